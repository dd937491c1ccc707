/*
 * Gson fills two role lists from JSON, and one check answers a yes/no question for the current
 * user: is the "role" value from AppUtils.getStringPref listed in the edit_button_visibility_hide
 * list.
 */
package com.selrador.qwikspecstandard.config.buttons;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selrador.qwikspecstandard.config.RoleUtils;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import java.util.ArrayList;

public class ButtonVisibilityRules {

    @Expose
    @SerializedName("close_button_visibility_hide")
    private ArrayList<String> closeButtonHideRoles = new ArrayList<String>(){
    };

    @Expose
    @SerializedName("edit_button_visibility_hide")
    private ArrayList<String> editButtonRoles = new ArrayList<String>(){
    };

    /**
     * The && short-circuits, so contains runs only after RoleUtils reports the list non-empty.
     */
    public boolean canCloseButtonHidden(Context context) {
        return !RoleUtils.isRoleListEmpty(editButtonRoles, context) && editButtonRoles.contains(AppUtils.getStringPref(context, "role"));
    }
}
