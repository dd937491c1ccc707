/*
 * Gates the floor and WIR views, read from the tower_click object in TowerConfig, for the role
 * saved under the "role" preference. Both lists start empty, so a missing JSON key hides that view
 * for every role.
 */
package com.selrador.qwikspecstandard.tower;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selrador.qwikspecstandard.config.RoleUtils;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import java.util.ArrayList;

public class TowerClickPermissions {

    @Expose
    @SerializedName("show_floor")
    private ArrayList<String> floor = new ArrayList<String>() {};

    @Expose
    @SerializedName("show_wir")
    private ArrayList<String> wir = new ArrayList<String>() {};

    public boolean isFloorVisible(Context context) {
        return !RoleUtils.isRoleListEmpty(floor, context) &&
                floor.contains(AppUtils.getStringPref(context, "role"));
    }

    /**
     * Matches the role exactly, including case.
     */
    public boolean isWirVisible(Context context) {
        return !RoleUtils.isRoleListEmpty(wir, context) &&
                wir.contains(AppUtils.getStringPref(context, "role"));
    }
}
