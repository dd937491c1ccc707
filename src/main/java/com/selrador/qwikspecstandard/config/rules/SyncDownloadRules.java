/*
 * Gson fills fourteen role lists, one per kind of data, with one check per list; loaded through
 * SyncRules, this object sits under the sync_at_startup key. Each check reads the "role" value
 * from AppUtils.getStringPref and asks RoleUtils whether its list counts as empty. Only if it does
 * not is the role looked up with contains. The checks share nothing but that preference, so they
 * may be called in any order, and each answers for its own list only.
 */
package com.selrador.qwikspecstandard.config.rules;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selrador.qwikspecstandard.config.RoleUtils;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import java.util.ArrayList;

public class SyncDownloadRules {

    /**
     * Every list starts as an empty anonymous ArrayList subclass, so a JSON object without this
     * key leaves the field empty rather than null.
     */
    @Expose
    @SerializedName("download_company")
    private ArrayList<String> downloadCompanyRoles = new ArrayList<String>(){
    };

    /**
     * Separate from download_location below: canDownloadPaginatedLocation and canDownloadLocation
     * each read only their own list, so granting one does not grant the other.
     */
    @Expose
    @SerializedName("download_paginated_location")
    private ArrayList<String> downloadPaginatedLocationRoles = new ArrayList<String>(){
    };

    @Expose
    @SerializedName("download_chart_template")
    private ArrayList<String> downloadChartTemplateRoles = new ArrayList<String>(){
    };

    @Expose
    @SerializedName("download_asset_groups")
    private ArrayList<String> downloadAssetGroupsRoles = new ArrayList<String>(){
    };

    @Expose
    @SerializedName("download_asset_types")
    private ArrayList<String> downloadAssetTypesRoles = new ArrayList<String>(){
    };

    /**
     * Independent of the asset groups and asset types lists; a role may appear here without
     * appearing in either of those.
     */
    @Expose
    @SerializedName("download_paginated_asset")
    private ArrayList<String> downloadPaginatedAssetRoles = new ArrayList<String>(){
    };

    @Expose
    @SerializedName("download_user")
    private ArrayList<String> downloadUserRoles = new ArrayList<String>(){
    };

    @Expose
    @SerializedName("download_task_types")
    private ArrayList<String> downloadTaskTypesRoles = new ArrayList<String>(){
    };

    @Expose
    @SerializedName("download_icon_group")
    private ArrayList<String> downloadIconGroupRoles = new ArrayList<String>(){
    };

    @Expose
    @SerializedName("download_fault_group")
    private ArrayList<String> downloadFaultGroupRoles = new ArrayList<String>(){
    };

    @Expose
    @SerializedName("download_setting_category")
    private ArrayList<String> downloadSettingCategoryRoles = new ArrayList<String>(){
    };

    @Expose
    @SerializedName("download_stage")
    private ArrayList<String> downloadStageRoles = new ArrayList<String>(){
    };

    @Expose
    @SerializedName("download_location")
    private ArrayList<String> downloadLocationRoles = new ArrayList<String>(){
    };

    @Expose
    @SerializedName("download_state")
    private ArrayList<String> downloadStateRoles = new ArrayList<String>(){
    };



    /**
     * Example: with downloadCompanyRoles ["Admin","QA"], a stored role of "QA" gives true, while
     * "Viewer" fails contains and the result is false.
     */
    public boolean canDownloadCompany(Context context) {
        return !RoleUtils.isRoleListEmpty(downloadCompanyRoles, context) && downloadCompanyRoles.contains(AppUtils.getStringPref(context, "role"));
    }

    /**
     * A role listed only under download_location gives false here, since this check never reads
     * downloadLocationRoles.
     */
    public boolean canDownloadPaginatedLocation(Context context) {
        return !RoleUtils.isRoleListEmpty(downloadPaginatedLocationRoles, context) && downloadPaginatedLocationRoles.contains(AppUtils.getStringPref(context, "role"));
    }

    public boolean canDownloadChartTemplate(Context context) {
        return !RoleUtils.isRoleListEmpty(downloadChartTemplateRoles, context) && downloadChartTemplateRoles.contains(AppUtils.getStringPref(context, "role"));
    }

    public boolean canDownloadAssetGroups(Context context) {
        return !RoleUtils.isRoleListEmpty(downloadAssetGroupsRoles, context) && downloadAssetGroupsRoles.contains(AppUtils.getStringPref(context, "role"));
    }

    public boolean canDownloadAssetTypes(Context context) {
        return !RoleUtils.isRoleListEmpty(downloadAssetTypesRoles, context) && downloadAssetTypesRoles.contains(AppUtils.getStringPref(context, "role"));
    }

    public boolean canDownloadPaginatedAsset(Context context) {
        return !RoleUtils.isRoleListEmpty(downloadPaginatedAssetRoles, context) && downloadPaginatedAssetRoles.contains(AppUtils.getStringPref(context, "role"));
    }

    /**
     * If RoleUtils reports the list empty, the && stops and false comes back without calling
     * contains.
     */
    public boolean canDownloadUser(Context context) {
        return !RoleUtils.isRoleListEmpty(downloadUserRoles, context) && downloadUserRoles.contains(AppUtils.getStringPref(context, "role"));
    }

    public boolean canDownloadTaskTypes(Context context) {
        return !RoleUtils.isRoleListEmpty(downloadTaskTypesRoles, context) && downloadTaskTypesRoles.contains(AppUtils.getStringPref(context, "role"));
    }

    public boolean canDownloadIconGroup(Context context) {
        return !RoleUtils.isRoleListEmpty(downloadIconGroupRoles, context) && downloadIconGroupRoles.contains(AppUtils.getStringPref(context, "role"));
    }

    public boolean canDownloadFaultGroup(Context context) {
        return !RoleUtils.isRoleListEmpty(downloadFaultGroupRoles, context) && downloadFaultGroupRoles.contains(AppUtils.getStringPref(context, "role"));
    }

    /**
     * The match is exact: " Admin" with a leading space, or "admin" in lower case, does not equal
     * "Admin", so contains returns false.
     */
    public boolean canDownloadSettingCategory(Context context) {
        return !RoleUtils.isRoleListEmpty(downloadSettingCategoryRoles, context) && downloadSettingCategoryRoles.contains(AppUtils.getStringPref(context, "role"));
    }

    public boolean canDownloadStage(Context context) {
        return !RoleUtils.isRoleListEmpty(downloadStageRoles, context) && downloadStageRoles.contains(AppUtils.getStringPref(context, "role"));
    }

    /**
     * Reads downloadLocationRoles only, not the paginated location list.
     */
    public boolean canDownloadLocation(Context context) {
        return !RoleUtils.isRoleListEmpty(downloadLocationRoles, context) && downloadLocationRoles.contains(AppUtils.getStringPref(context, "role"));
    }

    /**
     * Last of the fourteen checks; like the others, it returns false whenever the stored role is
     * absent from its list.
     */
    public boolean canDownloadState(Context context) {
        return !RoleUtils.isRoleListEmpty(downloadStateRoles, context) && downloadStateRoles.contains(AppUtils.getStringPref(context, "role"));
    }
}
