/*
 * Decides which issue statuses (open, checked, fixed, approved, dbh, cbd, closed) show for the
 * current role, using seven role lists that Gson fills. Every check pairs
 * RoleUtils.isRoleListEmpty with an exact contains on the role read from the "role" preference at
 * call time. Because && short-circuits, contains runs only after isRoleListEmpty returns false.
 */
package com.selrador.qwikspecstandard.issues2;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selrador.qwikspecstandard.config.RoleUtils;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import java.util.ArrayList;

public class IssueStatusPermissions {

    /**
     * The six lists from here through cbdIssue start empty. When the JSON omits one of their keys,
     * the list stays empty, and its check returns false whatever the role is.
     */
    @Expose
    @SerializedName("show_open_issue")
    private ArrayList<String> openIssue = new ArrayList<String>() {};

    @Expose
    @SerializedName("show_checked_issue")
    private ArrayList<String> checkedIssue = new ArrayList<String>() {};

    @Expose
    @SerializedName("show_fixed_issue")
    private ArrayList<String> fixedIssue = new ArrayList<String>() {};

    @Expose
    @SerializedName("show_approved_issue")
    private ArrayList<String> approvedIssue = new ArrayList<String>() {};

    @Expose
    @SerializedName("show_dbh_issue")
    private ArrayList<String> dbhIssue = new ArrayList<String>() {};

    @Expose
    @SerializedName("show_cbd_issue")
    private ArrayList<String> cbdIssue = new ArrayList<String>() {};

    /**
     * Unlike the six lists above, this one has no initializer, so it is null when the JSON omits
     * show_closed_issue. In that case isClosedIssueVisible passes null to isRoleListEmpty.
     */
    @Expose
    @SerializedName("show_closed_issue")
    private ArrayList<String> closedIssue;

    public boolean isOpenIssueVisible(Context context) {
        return !RoleUtils.isRoleListEmpty(openIssue, context) &&
                openIssue.contains(AppUtils.getStringPref(context, "role"));
    }

    public boolean isCheckedIssueVisible(Context context) {
        return !RoleUtils.isRoleListEmpty(checkedIssue, context) &&
                checkedIssue.contains(AppUtils.getStringPref(context, "role"));
    }

    public boolean isFixedIssueVisible(Context context) {
        return !RoleUtils.isRoleListEmpty(fixedIssue, context) &&
                fixedIssue.contains(AppUtils.getStringPref(context, "role"));
    }

    public boolean isApprovedIssueVisible(Context context) {
        return !RoleUtils.isRoleListEmpty(approvedIssue, context) &&
                approvedIssue.contains(AppUtils.getStringPref(context, "role"));
    }

    public boolean isDbhIssueVisible(Context context) {
        return !RoleUtils.isRoleListEmpty(dbhIssue, context) &&
                dbhIssue.contains(AppUtils.getStringPref(context, "role"));
    }

    public boolean isCbdIssueVisible(Context context) {
        return !RoleUtils.isRoleListEmpty(cbdIssue, context) &&
                cbdIssue.contains(AppUtils.getStringPref(context, "role"));
    }

    public boolean isClosedIssueVisible(Context context) {
        return !RoleUtils.isRoleListEmpty(closedIssue, context) &&
                closedIssue.contains(AppUtils.getStringPref(context, "role"));
    }
}
