/*
 * Role lists for the unit screen, each with a membership check against the "role" preference. All
 * six lists default to empty, so a key missing from the JSON makes its check true for the current
 * role, because RoleUtils adds that role to the list. A list the JSON sets to null makes its check
 * false.
 */
package com.selrador.qwikspecstandard.config.screens;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selrador.qwikspecstandard.config.RoleUtils;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import java.util.ArrayList;

@SuppressWarnings({"ConstantConditions", "SimplifiableIfStatement"})
public class UnitScreenRoles {

    // Each list is replaced as a whole when its key is present in the JSON, so an explicit empty
    // array there behaves like a missing key.
    @Expose
    @SerializedName("set_title_apartments")
    private ArrayList<String> setTitleApartmentsRoles = new ArrayList<String>() {
    };

    @Expose
    @SerializedName("schedule_download_tasks")
    private ArrayList<String> scheduleDownloadTasksRoles = new ArrayList<String>() {
    };

    @Expose
    @SerializedName("do_not_sync_tasks")
    private ArrayList<String> doNotSyncTasksRoles = new ArrayList<String>() {
    };

    @Expose
    @SerializedName("save_snag_assets")
    private ArrayList<String> saveSnagAssetsRoles = new ArrayList<String>() {
    };

    @Expose
    @SerializedName("save_task_assets")
    private ArrayList<String> saveTaskAssetsRoles = new ArrayList<String>() {
    };

    @Expose
    @SerializedName("set_unit_adapter_fields_empty")
    private ArrayList<String> setUnitAdapterFieldsEmptyRoles = new ArrayList<String>() {
    };

    // Example: with set_title_apartments set to ["A","B"] and a current role of "C", the result is
    // false. If "C" were listed, the result would be true.
    public boolean canSetTitleApartments(Context context) {
        if (RoleUtils.isRoleListEmpty(setTitleApartmentsRoles, context)) {
            return false;
        }

        return setTitleApartmentsRoles.contains(AppUtils.getStringPref(context, "role"));
    }

    public boolean canScheduleDownloadTasks(Context context) {
        if (RoleUtils.isRoleListEmpty(scheduleDownloadTasksRoles, context)) {
            return false;
        }

        return scheduleDownloadTasksRoles.contains(AppUtils.getStringPref(context, "role"));
    }

    // Uses the same membership test as the other checks. A true result means the current role is
    // listed in do_not_sync_tasks.
    public boolean canDoNotSyncTasks(Context context) {
        if (RoleUtils.isRoleListEmpty(doNotSyncTasksRoles, context)) {
            return false;
        }

        return doNotSyncTasksRoles.contains(AppUtils.getStringPref(context, "role"));
    }

    // With save_snag_assets absent, the empty default plus RoleUtils makes this true for the
    // current role.
    public boolean canSaveSnagAssets(Context context) {
        if (RoleUtils.isRoleListEmpty(saveSnagAssetsRoles, context)) {
            return false;
        }

        return saveSnagAssetsRoles.contains(AppUtils.getStringPref(context, "role"));
    }

    public boolean canSaveTaskAssets(Context context) {
        if (RoleUtils.isRoleListEmpty(saveTaskAssetsRoles, context)) {
            return false;
        }

        return saveTaskAssetsRoles.contains(AppUtils.getStringPref(context, "role"));
    }

    // Follows the same rule. A null list from the JSON returns false before contains is reached.
    public boolean canSetUnitAdapterFieldsEmpty(Context context) {
        if (RoleUtils.isRoleListEmpty(setUnitAdapterFieldsEmptyRoles, context)) {
            return false;
        }

        return setUnitAdapterFieldsEmptyRoles.contains(AppUtils.getStringPref(context, "role"));
    }
}
