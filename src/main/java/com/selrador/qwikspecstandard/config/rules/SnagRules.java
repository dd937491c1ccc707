/*
 * Gson fills three role lists for snag queries, each with its own check that tests the "role"
 * value from AppUtils.getStringPref against that list alone. The lists start empty, so a missing
 * key still yields a non-null list.
 */
package com.selrador.qwikspecstandard.config.rules;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selrador.qwikspecstandard.config.RoleUtils;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import java.util.ArrayList;

public class SnagRules {

    /**
     * Filled from get_all_edited_snags; this is the list that canEditSnags reads.
     */
    @Expose
    @SerializedName("get_all_edited_snags")
    private ArrayList<String> editedSnagsRoles = new ArrayList<String>(){
    };

    @Expose
    @SerializedName("get_all_open_closed_snags")
    private ArrayList<String> openClosedSnagsRoles = new ArrayList<String>(){
    };

    @Expose
    @SerializedName("get_all_open_fixed_snags")
    private ArrayList<String> openFixedSnagsRoles = new ArrayList<String>(){
    };

    /**
     * Example: with editedSnagsRoles ["QA"], a stored role of "QA" gives true, while "PM" fails
     * contains and gives false.
     */
    public boolean canEditSnags(Context context) {
        return !RoleUtils.isRoleListEmpty(editedSnagsRoles, context) && editedSnagsRoles.contains(AppUtils.getStringPref(context, "role"));
    }

    public boolean canViewOpenClosedSnags(Context context) {
        return !RoleUtils.isRoleListEmpty(openClosedSnagsRoles, context) && openClosedSnagsRoles.contains(AppUtils.getStringPref(context, "role"));
    }

    public boolean canViewOpenFixedSnags(Context context) {
        return !RoleUtils.isRoleListEmpty(openFixedSnagsRoles, context) && openFixedSnagsRoles.contains(AppUtils.getStringPref(context, "role"));
    }
}
