/*
 * Holds role lists that Gson fills from JSON, one list per dialog action, and reports whether the
 * current user's role may perform each action. Every can... method works the same way. It first
 * asks RoleUtils.isRoleListEmpty about its list. Only if that returns false does it read the role
 * string saved under the "role" preference through AppUtils.getStringPref and check that the list
 * contains it. The && short-circuits, so the preference is not read when the list is reported
 * empty. The role is fetched on every call rather than cached here.
 */
package com.selrador.qwikspecstandard.config.dialog;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selrador.qwikspecstandard.config.RoleUtils;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import java.util.ArrayList;

public class DialogRoles {
    @Expose
    @SerializedName("create_dialog_users")
    private ArrayList<String> createDialogUsers = new ArrayList<String>() {{}};

    @Expose
    @SerializedName("submit_move_to_asset_complete_dialog_screen")
    private ArrayList<String> submitMoveToAssetCompleteDialogScreen = new ArrayList<String>() {{}};

    @Expose
    @SerializedName("move_task_signoff_screen_with_local_companyid")
    private ArrayList<String> moveTaskSignoffScreenWithLocalCompanyId = new ArrayList<String>() {{}};

    @Expose
    @SerializedName("move_task_signoff_screen_with_global_companyid")
    private ArrayList<String> moveTaskSignoffScreenWithGlobalCompanyId = new ArrayList<String>() {{}};

    @Expose
    @SerializedName("move_to_section_screen_with_item_companyid")
    private ArrayList<String> moveToSectionScreenWithItemCompanyId = new ArrayList<String>() {{}};

    @Expose
    @SerializedName("closed_fixed_snag_count")
    private ArrayList<String> closedFixedSnagCount = new ArrayList<String>() {{}};

    @Expose
    @SerializedName("open_fixed_snag_count")
    private ArrayList<String> openFixedSnagCount = new ArrayList<String>() {{}};

    public boolean canCreateDialogUsers(Context context) {
        // ArrayList.contains compares with equals, so matching is exact and case-sensitive: a
        // stored role "pm" does not match a list entry "PM".
        return (!RoleUtils.isRoleListEmpty(createDialogUsers, context) && createDialogUsers.contains(AppUtils.getStringPref(context, "role")));
    }

    public boolean canSubmitMoveToAssetCompleteDialog(Context context) {
        return (!RoleUtils.isRoleListEmpty(submitMoveToAssetCompleteDialogScreen, context) && submitMoveToAssetCompleteDialogScreen.contains(AppUtils.getStringPref(context, "role")));
    }

    public boolean canMoveTaskSignoffWithLocalCompanyId(Context context) {
        return (!RoleUtils.isRoleListEmpty(moveTaskSignoffScreenWithLocalCompanyId, context) && moveTaskSignoffScreenWithLocalCompanyId.contains(AppUtils.getStringPref(context, "role")));
    }

    public boolean canMoveTaskSignoffWithGlobalCompanyId(Context context) {
        return (!RoleUtils.isRoleListEmpty(moveTaskSignoffScreenWithGlobalCompanyId, context) && moveTaskSignoffScreenWithGlobalCompanyId.contains(AppUtils.getStringPref(context, "role")));
    }

    public boolean canMoveToSectionWithItemCompanyId(Context context) {
        return (!RoleUtils.isRoleListEmpty(moveToSectionScreenWithItemCompanyId, context) && moveToSectionScreenWithItemCompanyId.contains(AppUtils.getStringPref(context, "role")));
    }

    public boolean canViewClosedFixedSnagCount(Context context) {
        return (!RoleUtils.isRoleListEmpty(closedFixedSnagCount, context) && closedFixedSnagCount.contains(AppUtils.getStringPref(context, "role")));
    }

    public boolean canViewOpenFixedSnagCount(Context context) {
        return (!RoleUtils.isRoleListEmpty(openFixedSnagCount, context) && openFixedSnagCount.contains(AppUtils.getStringPref(context, "role")));
    }
}
