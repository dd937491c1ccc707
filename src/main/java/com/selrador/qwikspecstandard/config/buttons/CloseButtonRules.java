/*
 * Gson fills one role list from the close_button_visibility_hide key, and one check reports
 * whether the "role" value from AppUtils.getStringPref appears in that list.
 */
package com.selrador.qwikspecstandard.config.buttons;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selrador.qwikspecstandard.config.RoleUtils;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import java.util.ArrayList;

public class CloseButtonRules {

    /**
     * The empty default stays in place when the JSON omits the key, so the check then sees an
     * empty list rather than null.
     */
    @Expose
    @SerializedName("close_button_visibility_hide")
    private ArrayList<String> closeButtonVisibilityRoles = new ArrayList<String>(){
    };

    public boolean canCloseButtonVisible(Context context) {
        return !RoleUtils.isRoleListEmpty(closeButtonVisibilityRoles, context) && closeButtonVisibilityRoles.contains(AppUtils.getStringPref(context, "role"));
    }
}
