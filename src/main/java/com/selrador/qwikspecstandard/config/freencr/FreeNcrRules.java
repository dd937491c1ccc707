/*
 * Holds two role lists that Gson fills, with one check per list. Each check reads the "role" value
 * from AppUtils.getStringPref and tests it against its own list only, so the two checks share no
 * state and can be called in any order.
 */
package com.selrador.qwikspecstandard.config.freencr;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selrador.qwikspecstandard.config.RoleUtils;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import java.util.ArrayList;

public class FreeNcrRules {

    @Expose
    @SerializedName("add_free_ncr_enabled")
    private ArrayList<String> addFreeNcrRoles = new ArrayList<String>(){
    };

    @Expose
    @SerializedName("close_button_visibility_hide")
    private ArrayList<String> closeButtonRoles = new ArrayList<String>(){
    };

    /**
     * Example: with list ["QA","PM"], a stored role of "PM" gives true, while "pm" gives false
     * because contains compares with equals.
     */
    public boolean canAddFreeNcr(Context context) {
        return !RoleUtils.isRoleListEmpty(addFreeNcrRoles, context) && addFreeNcrRoles.contains(AppUtils.getStringPref(context, "role"));
    }

    public boolean canCloseButton(Context context) {
        return !RoleUtils.isRoleListEmpty(closeButtonRoles, context) && closeButtonRoles.contains(AppUtils.getStringPref(context, "role"));
    }
}
