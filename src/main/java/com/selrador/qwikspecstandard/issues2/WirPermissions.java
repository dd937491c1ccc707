/*
 * Decides which WIR-related views (active and history WIR, NCR, GC and issue) show for the role in
 * the "role" preference, and nests the issue tab's IssuesConfig under issue_tab. All five
 * visibility lists start empty, so an omitted key leaves an empty list and that check returns
 * false for every role.
 */
package com.selrador.qwikspecstandard.issues2;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selrador.qwikspecstandard.config.RoleUtils;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import java.util.ArrayList;

public class WirPermissions {

    @Expose
    @SerializedName("show_active_wir")
    private ArrayList<String> activeWir = new ArrayList<String>() {};

    @Expose
    @SerializedName("show_history_wir")
    private ArrayList<String> historyWir = new ArrayList<String>() {};

    @Expose
    @SerializedName("show_ncr")
    private ArrayList<String> ncr = new ArrayList<String>() {};

    @Expose
    @SerializedName("show_gc")
    private ArrayList<String> gc = new ArrayList<String>() {};

    @Expose
    @SerializedName("show_issue")
    private ArrayList<String> issue = new ArrayList<String>() {};

    /**
     * Initialized so that getIssueTab returns a usable object, with its own default asset_list,
     * even when the JSON has no issue_tab key.
     */
    @Expose
    @SerializedName("issue_tab")
    private IssuesConfig issueTab = new IssuesConfig();

    /**
     * contains compares with String.equals, so the stored role must match a list entry exactly,
     * including case.
     */
    public boolean isActiveWirVisible(Context context) {
        return !RoleUtils.isRoleListEmpty(activeWir, context) &&
                activeWir.contains(AppUtils.getStringPref(context, "role"));
    }

    public boolean isHistoryWirVisible(Context context) {
        return !RoleUtils.isRoleListEmpty(historyWir, context) &&
                historyWir.contains(AppUtils.getStringPref(context, "role"));
    }

    public boolean isNcrVisible(Context context) {
        return !RoleUtils.isRoleListEmpty(ncr, context) &&
                ncr.contains(AppUtils.getStringPref(context, "role"));
    }

    public boolean isGcVisible(Context context) {
        return !RoleUtils.isRoleListEmpty(gc, context) &&
                gc.contains(AppUtils.getStringPref(context, "role"));
    }

    public boolean isIssueVisible(Context context) {
        return !RoleUtils.isRoleListEmpty(issue, context) &&
                issue.contains(AppUtils.getStringPref(context, "role"));
    }

    public IssuesConfig getIssueTab() {
        return issueTab;
    }
}
