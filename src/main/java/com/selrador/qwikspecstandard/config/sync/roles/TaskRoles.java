/*
 * Role lists for task screens and actions, parsed by Gson and each defaulting to an empty list,
 * with a boolean check reading each one. Most checks are true only when RoleUtils.isRoleListEmpty
 * returns false and the list contains the role string stored under the "role" preference. The two
 * QA submit checks add a second gate on a QA level string passed by the caller. The task signoff
 * check also narrows what the CCS role may approve. Keys such as create_dialog_users and
 * upload_data also appear in DialogRoles and SyncRoles, but those are separate fields in separate
 * objects.
 */
package com.selrador.qwikspecstandard.config.sync.roles;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selrador.qwikspecstandard.config.RoleUtils;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import java.util.ArrayList;

public class TaskRoles {

    /**
     * An empty list always yields false from its check, since contains on an empty list is false
     * whatever RoleUtils.isRoleListEmpty reports.
     */
    @Expose
    @SerializedName("generate_schedule_list_for_project")
    private ArrayList<String> generateScheduleListForProject = new ArrayList<String>() {{}};

    @Expose
    @SerializedName("download_task_for_project")
    private ArrayList<String> downloadTaskForProject = new ArrayList<String>() {{}};

    @Expose
    @SerializedName("download_issue_for_asset")
    private ArrayList<String> downloadIssueForAsset = new ArrayList<String>() {{}};

    @Expose
    @SerializedName("unit_menu_with_showall_1st_css_inspection")
    private ArrayList<String> unitMenuWithShowAll1stCssInspection = new ArrayList<String>() {{}};

    @Expose
    @SerializedName("populate_ui_get_asset_from_location")
    private ArrayList<String> populateUiGetAssetFromLocation = new ArrayList<String>() {{}};


    @Expose
    @SerializedName("populate_ui_get_task_asset_from_location")
    private ArrayList<String> populateUiGetTaskAssetFromLocation = new ArrayList<String>() {{}};

    @Expose
    @SerializedName("populate_ui_get_task_asset_from_location_in_floorlist")
    private ArrayList<String> populateUiGetTaskAssetFromLocationInFloorList = new ArrayList<String>() {{}};

    @Expose
    @SerializedName("unit_task_screen_without_company_id")
    private ArrayList<String> unitTaskScreenWithoutCompanyId = new ArrayList<String>() {{}};

    @Expose
    @SerializedName("update_no_snags_available")
    private ArrayList<String> updateNoSnagsAvailable = new ArrayList<String>() {{}};

    @Expose
    @SerializedName("upload_data")
    private ArrayList<String> uploadData = new ArrayList<String>() {{}};

    @Expose
    @SerializedName("execute_results")
    private ArrayList<String> executeResults = new ArrayList<String>() {{}};

    @Expose
    @SerializedName("create_dialog_users")
    private ArrayList<String> createDialogUsers = new ArrayList<String>() {{}};

    /**
     * canDisableTaskButton returns true for listed roles, so listing a role here switches the
     * disabling on rather than granting an action.
     */
    @Expose
    @SerializedName("task_button_disable")
    private ArrayList<String> taskButtonDisable = new ArrayList<String>() {{}};

    @Expose
    @SerializedName("reassigned_enable")
    private ArrayList<String> reassignedEnable = new ArrayList<String>() {{}};

    @Expose
    @SerializedName("closed_fixed_snag_count")
    private ArrayList<String> closedFixedSnagCount = new ArrayList<String>() {{}};

    @Expose
    @SerializedName("open_fixed_snag_count")
    private ArrayList<String> openFixedSnagCount = new ArrayList<String>() {{}};

    @Expose
    @SerializedName("move_to_asset_complete_dialog_screen")
    private ArrayList<String> moveToAssetCompleteDialogScreen = new ArrayList<String>() {{}};

    @Expose
    @SerializedName("move_to_section_screen")
    private ArrayList<String> moveToSectionScreen = new ArrayList<String>() {{}};

    /**
     * This list has no plain check of its own. It is read only by canSubmitAssetCompleteWithQa,
     * which also filters by QA level.
     */
    @Expose
    @SerializedName("submit_move_to_asset_complete_screen")
    private ArrayList<String> submitMoveToAssetCompleteScreen = new ArrayList<String>() {{}};

    /**
     * This list is read only by canSubmitTaskSignoffWithQa, which combines membership with the QA
     * level and a narrower rule for the CCS role.
     */
    @Expose
    @SerializedName("submit_move_to_task_signoff_screen")
    private ArrayList<String> submitMoveToTaskSignoffScreen = new ArrayList<String>() {{}};

    @Expose
    @SerializedName("show_project_stats")
    private ArrayList<String> showProjectStats = new ArrayList<String>() {{}};

    public boolean canGenerateScheduleListForProject(Context context) {
        return (!RoleUtils.isRoleListEmpty(generateScheduleListForProject, context) && generateScheduleListForProject.contains(AppUtils.getStringPref(context, "role")));
    }

    public boolean canDownloadTaskForProject(Context context) {
        return (!RoleUtils.isRoleListEmpty(downloadTaskForProject, context) && downloadTaskForProject.contains(AppUtils.getStringPref(context, "role")));
    }

    public boolean canDownloadIssueForAsset(Context context) {
        return (!RoleUtils.isRoleListEmpty(downloadIssueForAsset, context) && downloadIssueForAsset.contains(AppUtils.getStringPref(context, "role")));
    }

    public boolean canShowUnitMenuWithShowAll1stCssInspection(Context context) {
        return (!RoleUtils.isRoleListEmpty(unitMenuWithShowAll1stCssInspection, context) && unitMenuWithShowAll1stCssInspection.contains(AppUtils.getStringPref(context, "role")));
    }

    public boolean canPopulateUiGetAssetFromLocation(Context context) {
        return (!RoleUtils.isRoleListEmpty(populateUiGetAssetFromLocation, context) && populateUiGetAssetFromLocation.contains(AppUtils.getStringPref(context, "role")));
    }

    public boolean canPopulateUiGetTaskAssetFromLocation(Context context) {
        return (!RoleUtils.isRoleListEmpty(populateUiGetTaskAssetFromLocation, context) && populateUiGetTaskAssetFromLocation.contains(AppUtils.getStringPref(context, "role")));
    }

    public boolean canPopulateUiGetTaskAssetFromLocationInFloorList(Context context) {
        return (!RoleUtils.isRoleListEmpty(populateUiGetTaskAssetFromLocationInFloorList, context) && populateUiGetTaskAssetFromLocationInFloorList.contains(AppUtils.getStringPref(context, "role")));
    }

    public boolean canViewUnitTaskScreenWithoutCompanyId(Context context) {
        return (!RoleUtils.isRoleListEmpty(unitTaskScreenWithoutCompanyId, context) && unitTaskScreenWithoutCompanyId.contains(AppUtils.getStringPref(context, "role")));
    }

    public boolean canUpdateNoSnagsAvailable(Context context) {
        return (!RoleUtils.isRoleListEmpty(updateNoSnagsAvailable, context) && updateNoSnagsAvailable.contains(AppUtils.getStringPref(context, "role")));
    }

    public boolean canUploadData(Context context) {
        return (!RoleUtils.isRoleListEmpty(uploadData, context) && uploadData.contains(AppUtils.getStringPref(context, "role")));
    }

    public boolean canExecuteResults(Context context) {
        return (!RoleUtils.isRoleListEmpty(executeResults, context) && executeResults.contains(AppUtils.getStringPref(context, "role")));
    }

    public boolean canCreateDialogUsers(Context context) {
        return (!RoleUtils.isRoleListEmpty(createDialogUsers, context) && createDialogUsers.contains(AppUtils.getStringPref(context, "role")));
    }

    public boolean canDisableTaskButton(Context context) {
        return (!RoleUtils.isRoleListEmpty(taskButtonDisable, context) && taskButtonDisable.contains(AppUtils.getStringPref(context, "role")));
    }

    public boolean canEnableReassigned(Context context) {
        return (!RoleUtils.isRoleListEmpty(reassignedEnable, context) && reassignedEnable.contains(AppUtils.getStringPref(context, "role")));
    }

    public boolean canViewClosedFixedSnagCount(Context context) {
        return (!RoleUtils.isRoleListEmpty(closedFixedSnagCount, context) && closedFixedSnagCount.contains(AppUtils.getStringPref(context, "role")));
    }

    public boolean canViewOpenFixedSnagCount(Context context) {
        return (!RoleUtils.isRoleListEmpty(openFixedSnagCount, context) && openFixedSnagCount.contains(AppUtils.getStringPref(context, "role")));
    }

    public boolean canMoveToAssetCompleteDialogScreen(Context context) {
        return (!RoleUtils.isRoleListEmpty(moveToAssetCompleteDialogScreen, context) && moveToAssetCompleteDialogScreen.contains(AppUtils.getStringPref(context, "role")));
    }

    public boolean canMoveToSectionScreen(Context context) {
        return (!RoleUtils.isRoleListEmpty(moveToSectionScreen, context) && moveToSectionScreen.contains(AppUtils.getStringPref(context, "role")));
    }

    /**
     * The method shares its name with the field it reads but is not a getter: it returns the same
     * role check as the others.
     */
    public boolean showProjectStats(Context context) {
        return (!RoleUtils.isRoleListEmpty(showProjectStats, context) && showProjectStats.contains(AppUtils.getStringPref(context, "role")));
    }

    /**
     * The role check on submitMoveToAssetCompleteScreen comes first. A listed role then passes for
     * a null or empty QA level, or for "1-QA", "2-QA" or "2-QA-Approve" in any letter case.
     * Example: with role "PM" listed, level "2-qa" gives true and "3-QA" falls through to false.
     * An unlisted role gives false whatever the level.
     */
    public boolean canSubmitAssetCompleteWithQa(Context context, String strQaLevel) {
        if (!RoleUtils.isRoleListEmpty(submitMoveToAssetCompleteScreen, context) && submitMoveToAssetCompleteScreen.contains(AppUtils.getStringPref(context, "role"))) {
            // Null is tested before equals, so equals is never called on null, and an empty string
            // counts the same as having no QA level.
            if (strQaLevel == null || strQaLevel.equals("")) {
                return true;
            } else {
                // Putting the literal first in equalsIgnoreCase keeps the test case-insensitive.
                // Any other level leaves the if without returning and reaches the final false.
                if ("2-QA".equalsIgnoreCase(strQaLevel) || "1-QA".equalsIgnoreCase(strQaLevel) || "2-QA-Approve".equalsIgnoreCase(strQaLevel))
                    return true;
            }
        }
        return false;
    }

    /**
     * This applies the same gate as canSubmitAssetCompleteWithQa, but on
     * submitMoveToTaskSignoffScreen, with the role read once into strRole and reused for both the
     * list check and the CCS test. Example with "CCS" listed: level null gives true, "1-qa" gives
     * true, and "2-QA" gives false. With "PM" listed, "2-QA-Approve" gives true.
     */
    public boolean canSubmitTaskSignoffWithQa(Context context, String strQaLevel) {
        String strRole = AppUtils.getStringPref(context, "role");
        // contains is case-sensitive, so the role must match a list entry exactly to get here,
        // while the CCS comparison below ignores case.
        if (!RoleUtils.isRoleListEmpty(submitMoveToTaskSignoffScreen, context) && submitMoveToTaskSignoffScreen.contains(strRole)) {
            if (strQaLevel == null || strQaLevel.equals("")) {
                return true;
            } else {
                // The CCS role may only sign off first-level QA
                if (strRole.equalsIgnoreCase("CCS")) {
                    // For CCS, "2-QA" and "2-QA-Approve" skip this return and end at the false
                    // below.
                    if ("1-QA".equalsIgnoreCase(strQaLevel))
                        return true;
                } else {
                    if ("2-QA".equalsIgnoreCase(strQaLevel) || "1-QA".equalsIgnoreCase(strQaLevel) || "2-QA-Approve".equalsIgnoreCase(strQaLevel))
                        return true;
                }
            }
        }
        // This is reached when RoleUtils.isRoleListEmpty returns true, when the role is not in the
        // list, or when the QA level is not one the role may submit.
        return false;
    }

}
