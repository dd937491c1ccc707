/*
 * Role lists gating sync actions, each bound to a JSON key by Gson and empty by default. Each
 * can... method checks its list with RoleUtils.isRoleListEmpty and, only if that returns false,
 * looks up the current role from the "role" preference. It then tests membership with exact,
 * case-sensitive equals.
 */
package com.selrador.qwikspecstandard.config.sync.roles;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selrador.qwikspecstandard.config.RoleUtils;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import java.util.ArrayList;

public class SyncRoles {

    @Expose
    @SerializedName("download_units")
    private ArrayList<String> downloadUnits = new ArrayList<String>() {{}};

    @Expose
    @SerializedName("upload_data")
    private ArrayList<String> uploadData = new ArrayList<String>() {{}};

    /**
     * Membership here is what turns hiding on, so canHideTaskUi is true for listed roles. An empty
     * list always gives false, since contains on an empty list is false whatever
     * RoleUtils.isRoleListEmpty reports.
     */
    @Expose
    @SerializedName("hide_task_ui")
    private ArrayList<String> hideTaskUi = new ArrayList<String>() {{}};

    @Expose
    @SerializedName("execute_results")
    private ArrayList<String> executeResults = new ArrayList<String>() {{}};

    public boolean canDownloadUnits(Context context) {
        return (!RoleUtils.isRoleListEmpty(downloadUnits, context) && downloadUnits.contains(AppUtils.getStringPref(context, "role")));
    }

    public boolean canUploadData(Context context) {
        return (!RoleUtils.isRoleListEmpty(uploadData, context) && uploadData.contains(AppUtils.getStringPref(context, "role")));
    }

    public boolean canHideTaskUi(Context context) {
        return (!RoleUtils.isRoleListEmpty(hideTaskUi, context) && hideTaskUi.contains(AppUtils.getStringPref(context, "role")));
    }

    public boolean canExecuteResults(Context context) {
        return (!RoleUtils.isRoleListEmpty(executeResults, context) && executeResults.contains(AppUtils.getStringPref(context, "role")));
    }

}
