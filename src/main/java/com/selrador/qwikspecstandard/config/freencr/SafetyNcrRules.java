/*
 * Gson fills a pair of role lists, and a single check tests the "role" value from
 * AppUtils.getStringPref against the show_ncr_type_enabled list, which is the only list that check
 * reads.
 */
package com.selrador.qwikspecstandard.config.freencr;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selrador.qwikspecstandard.config.RoleUtils;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import java.util.ArrayList;

public class SafetyNcrRules {

    @Expose
    @SerializedName("is_safety_ncr_enabled")
    private ArrayList<String> safetyNcrRoles = new ArrayList<String>(){
    };

    @Expose
    @SerializedName("show_ncr_type_enabled")
    private ArrayList<String> showNcrTypeRoles = new ArrayList<String>(){
    };

    /**
     * Reads showNcrTypeRoles, and contains runs only when RoleUtils reports that list non-empty.
     */
    public boolean canAccessSafetyNcr(Context context) {
        return !RoleUtils.isRoleListEmpty(showNcrTypeRoles, context) && showNcrTypeRoles.contains(AppUtils.getStringPref(context, "role"));
    }
}
