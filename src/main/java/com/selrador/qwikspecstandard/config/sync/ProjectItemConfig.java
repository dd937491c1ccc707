/*
 * Role lists for the project item click section. Each check passes only when
 * RoleUtils.isRoleListEmpty returns false for its list and the list holds the role stored under
 * the "role" preference.
 */
package com.selrador.qwikspecstandard.config.sync;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selrador.qwikspecstandard.config.RoleUtils;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import java.util.ArrayList;

public class ProjectItemConfig {

    @Expose
    @SerializedName("show_unit")
    private ArrayList<String> showUnit = new ArrayList<String>() {{}};

    // Left unset until provided by the parsed config
    @Expose
    @SerializedName("show_tower")
    private ArrayList<String> showTower;

    public boolean canShowUnit(Context context) {
        return (!RoleUtils.isRoleListEmpty(showUnit, context) && showUnit.contains(AppUtils.getStringPref(context, "role")));
    }

    /**
     * The && means contains is reached only after RoleUtils.isRoleListEmpty returns false for
     * showTower, which may still be null here.
     */
    public boolean canShowTower(Context context) {
        return (!RoleUtils.isRoleListEmpty(showTower, context) && showTower.contains(AppUtils.getStringPref(context, "role")));
    }

}
