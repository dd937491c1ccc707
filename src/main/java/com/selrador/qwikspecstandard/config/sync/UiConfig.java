/*
 * Role lists for the show_ui section, with three checks over them. Each check is true only when
 * RoleUtils.isRoleListEmpty returns false for its list and that list holds the role read from the
 * "role" preference at call time.
 */
package com.selrador.qwikspecstandard.config.sync;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selrador.qwikspecstandard.config.RoleUtils;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import java.util.ArrayList;

public class UiConfig {

    @Expose
    @SerializedName("show_project")
    private ArrayList<String> showProject = new ArrayList<String>() {{}};

    @Expose
    @SerializedName("show_phase")
    private ArrayList<String> showPhase = new ArrayList<String>() {{}};

    /**
     * This has the same JSON key as ProjectItemConfig's show_tower but is a separate field in a
     * separate section, and here it defaults to an empty list rather than null.
     */
    @Expose
    @SerializedName("show_tower")
    private ArrayList<String> showTower = new ArrayList<String>() {{}};

    public boolean canShowProject(Context context) {
        return (!RoleUtils.isRoleListEmpty(showProject, context) && showProject.contains(AppUtils.getStringPref(context, "role")));
    }

    public boolean canShowPhase(Context context) {
        return (!RoleUtils.isRoleListEmpty(showPhase, context) && showPhase.contains(AppUtils.getStringPref(context, "role")));
    }

    public boolean canShowTower(Context context) {
        return (!RoleUtils.isRoleListEmpty(showTower, context) && showTower.contains(AppUtils.getStringPref(context, "role")));
    }
}
