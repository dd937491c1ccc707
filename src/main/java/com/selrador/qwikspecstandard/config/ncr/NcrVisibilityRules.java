package com.selrador.qwikspecstandard.config.ncr;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selrador.qwikspecstandard.config.RoleUtils;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import java.util.ArrayList;

/**
 * Role lists read from JSON under the serialized names. Each list starts empty, so a missing key
 * leaves an empty list, not null.
 */
public class NcrVisibilityRules {

    @Expose
    @SerializedName("add_ncr_enabled")
    private ArrayList<String> addNcrRoles = new ArrayList<String>(){
    };

    @Expose
    @SerializedName("close_visibility_hide")
    private ArrayList<String> closeVisibilityRoles = new ArrayList<String>(){
    };

    /**
     * True when the stored role is in the add_ncr_enabled list, the same check as the other can*
     * rules.
     */
    public boolean canAddNcr(Context context) {
        return !RoleUtils.isRoleListEmpty(addNcrRoles, context) && addNcrRoles.contains(AppUtils.getStringPref(context, "role"));
    }

}
