/*
 * Role lists for the sample edit screen, read from JSON, with three checks of whether the role in
 * the "role" preference appears in a list. Through RoleUtils, an empty list first gets the current
 * role added and so admits it, while a null list gives false.
 */
package com.selrador.qwikspecstandard.config.sample;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selrador.qwikspecstandard.config.RoleUtils;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import java.util.ArrayList;

@SuppressWarnings({"ConstantConditions", "SimplifiableIfStatement"})
public class SampleEditRoles {

    // Defaults to an empty list. So when show_is_strength is missing from the JSON,
    // isStrengthShown returns true for the role that is current at the first call.
    @Expose
    @SerializedName("show_is_strength")
    private ArrayList<String> showStrengthRoles = new ArrayList<String>() {
    };

    // Has no default, so an absent show_is_ncr leaves it null and isNcrShown returns false.
    // faultCategoryMandatoryRoles behaves the same way.
    @Expose
    @SerializedName("show_is_ncr")
    private ArrayList<String> showNcrRoles;

    @Expose
    @SerializedName("is_fault_categeory_mandatory")
    private ArrayList<String> faultCategoryMandatoryRoles;

    public boolean isFaultCategoryMandatory(Context context) {
        if (RoleUtils.isRoleListEmpty(faultCategoryMandatoryRoles, context)) {
            return false;
        }

        return faultCategoryMandatoryRoles.contains(AppUtils.getStringPref(context, "role"));
    }

    public boolean isStrengthShown(Context context) {
        if (RoleUtils.isRoleListEmpty(showStrengthRoles, context)) {
            return false;
        }

        return showStrengthRoles.contains(AppUtils.getStringPref(context, "role"));
    }

    public boolean isNcrShown(Context context) {
        if (RoleUtils.isRoleListEmpty(showNcrRoles, context)) {
            return false;
        }

        return showNcrRoles.contains(AppUtils.getStringPref(context, "role"));
    }
}
