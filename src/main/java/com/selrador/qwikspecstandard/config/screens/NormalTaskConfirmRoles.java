/*
 * Role lists for the normal task confirm screen, each paired with a check that the current "role"
 * preference is in it. All five lists default to empty. So any key the JSON leaves out grants its
 * action to the current role, and RoleUtils stores that role in the list.
 */
package com.selrador.qwikspecstandard.config.screens;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selrador.qwikspecstandard.config.RoleUtils;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import java.util.ArrayList;

@SuppressWarnings({"ConstantConditions", "SimplifiableIfStatement"})
public class NormalTaskConfirmRoles {

    // Each JSON key feeds the method with the matching name; for example, set_toolbar feeds
    // canSetToolbar.
    @Expose
    @SerializedName("confirm_status")
    private ArrayList<String> confirmStatusRoles = new ArrayList<String>() {
    };

    @Expose
    @SerializedName("get_widgets")
    private ArrayList<String> widgetsRoles = new ArrayList<String>() {
    };

    @Expose
    @SerializedName("set_listeners")
    private ArrayList<String> listenersRoles = new ArrayList<String>() {
    };

    @Expose
    @SerializedName("set_toolbar")
    private ArrayList<String> toolbarRoles = new ArrayList<String>() {
    };

    @Expose
    @SerializedName("show_task_summary_ui")
    private ArrayList<String> taskSummaryUiRoles = new ArrayList<String>() {
    };

    // Example: with confirm_status set to ["A"], a current role of "A" gives true and "B" gives
    // false. With [], whichever role is current at the first call gives true.
    public boolean canConfirmStatus(Context context) {
        if (RoleUtils.isRoleListEmpty(confirmStatusRoles, context)) {
            return false;
        }

        return confirmStatusRoles.contains(AppUtils.getStringPref(context, "role"));
    }

    public boolean canGetWidgets(Context context) {
        if (RoleUtils.isRoleListEmpty(widgetsRoles, context)) {
            return false;
        }

        return widgetsRoles.contains(AppUtils.getStringPref(context, "role"));
    }

    public boolean canSetToolbar(Context context) {
        if (RoleUtils.isRoleListEmpty(toolbarRoles, context)) {
            return false;
        }

        return toolbarRoles.contains(AppUtils.getStringPref(context, "role"));
    }

    // Pairs with set_listeners, which the JSON declares before set_toolbar even though
    // canSetToolbar comes first in this class. The order makes no difference to the checks.
    public boolean canSetListeners(Context context) {
        if (RoleUtils.isRoleListEmpty(listenersRoles, context)) {
            return false;
        }

        return listenersRoles.contains(AppUtils.getStringPref(context, "role"));
    }

    // Shares the same empty-list rule, so the summary UI is shown to the current role when
    // show_task_summary_ui is missing.
    public boolean canShowTaskSummaryUi(Context context) {
        if (RoleUtils.isRoleListEmpty(taskSummaryUiRoles, context)) {
            return false;
        }

        return taskSummaryUiRoles.contains(AppUtils.getStringPref(context, "role"));
    }
}
