/*
 * Holds eleven Gson-filled role lists that gate actions such as the RFI button, adding first and
 * second RFIs, adding WIRs, the add button, skipping, hiding the right arrow, status counts, stats
 * and unit search. Every check reads the role from the "role" preference at call time. It returns
 * true only when RoleUtils.isRoleListEmpty returns false for the list and the list holds that
 * exact role string. All eleven fields start as empty lists, so an omitted JSON key makes that
 * check false for every role.
 */
package com.selrador.qwikspecstandard.tower;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selrador.qwikspecstandard.config.RoleUtils;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import java.util.ArrayList;

public class SetUiPermissions {

    /**
     * Each field maps to the JSON key named in its SerializedName, not to its Java name; for
     * example, add_btn_allowed fills addButtonAllowed.
     */
    @Expose
    @SerializedName("show_rfi_button")
    private ArrayList<String> showRfiButton = new ArrayList<String>() {};

    @Expose
    @SerializedName("add_first_rfi_allowed")
    private ArrayList<String> addFirstRfiAllowed = new ArrayList<String>() {};

    @Expose
    @SerializedName("add_second_rfi_allowed")
    private ArrayList<String> addSecondRfiAllowed = new ArrayList<String>() {};

    @Expose
    @SerializedName("add_wir_allowed")
    private ArrayList<String> addWirAllowed = new ArrayList<String>() {};

    @Expose
    @SerializedName("add_btn_allowed")
    private ArrayList<String> addButtonAllowed = new ArrayList<String>() {};

    @Expose
    @SerializedName("skip_allowed")
    private ArrayList<String> skipAllowed = new ArrayList<String>() {};

    @Expose
    @SerializedName("hide_right_arrow_allowed")
    private ArrayList<String> hideRightArrowAllowed = new ArrayList<String>() {};

    @Expose
    @SerializedName("status_count_allowed")
    private ArrayList<String> statusCountAllowed = new ArrayList<String>() {};

    @Expose
    @SerializedName("show_status_stats_allowed")
    private ArrayList<String> showStatusStatsAllowed = new ArrayList<String>() {};

    /**
     * goToUnitSearch and showStats drop the Allowed suffix from their field names, but
     * isGoToUnitSearchAllowed and isShowStatsAllowed read them.
     */
    @Expose
    @SerializedName("go_to_unit_search")
    private ArrayList<String> goToUnitSearch = new ArrayList<String>() {};

    /**
     * This class and UiPermissions each have their own show_stats list, so granting a role in one
     * does not affect the other.
     */
    @Expose
    @SerializedName("show_stats")
    private ArrayList<String> showStats = new ArrayList<String>() {};

    /**
     * Because && short-circuits, contains is never evaluated once isRoleListEmpty returns true.
     * Matching is also case-sensitive: a stored role of "Engineer" against the list ["ENGINEER"]
     * returns false.
     */
    public boolean isAddFirstRfiAllowed(Context context) {
        return !RoleUtils.isRoleListEmpty(addFirstRfiAllowed, context) &&
                addFirstRfiAllowed.contains(AppUtils.getStringPref(context, "role"));
    }

    /**
     * Reads the list filled from the show_stats key, not from a key named after this method.
     */
    public boolean isShowStatsAllowed(Context context) {
        return !RoleUtils.isRoleListEmpty(showStats, context) &&
                showStats.contains(AppUtils.getStringPref(context, "role"));
    }

    public boolean isShowRfiButton(Context context) {
        return !RoleUtils.isRoleListEmpty(showRfiButton, context) &&
                showRfiButton.contains(AppUtils.getStringPref(context, "role"));
    }

    public boolean isAddSecondRfiAllowed(Context context) {
        return !RoleUtils.isRoleListEmpty(addSecondRfiAllowed, context) &&
                addSecondRfiAllowed.contains(AppUtils.getStringPref(context, "role"));
    }

    public boolean isAddWirAllowed(Context context) {
        return !RoleUtils.isRoleListEmpty(addWirAllowed, context) &&
                addWirAllowed.contains(AppUtils.getStringPref(context, "role"));
    }

    public boolean isAddButtonAllowed(Context context) {
        return !RoleUtils.isRoleListEmpty(addButtonAllowed, context) &&
                addButtonAllowed.contains(AppUtils.getStringPref(context, "role"));
    }

    public boolean isSkipAllowed(Context context) {
        return !RoleUtils.isRoleListEmpty(skipAllowed, context) &&
                skipAllowed.contains(AppUtils.getStringPref(context, "role"));
    }

    public boolean isHideRightArrowAllowed(Context context) {
        return !RoleUtils.isRoleListEmpty(hideRightArrowAllowed, context) &&
                hideRightArrowAllowed.contains(AppUtils.getStringPref(context, "role"));
    }

    /**
     * Status counts and status stats are gated by separate lists, status_count_allowed and
     * show_status_stats_allowed, so a role may get one without the other.
     */
    public boolean isStatusCountAllowed(Context context) {
        return !RoleUtils.isRoleListEmpty(statusCountAllowed, context) &&
                statusCountAllowed.contains(AppUtils.getStringPref(context, "role"));
    }

    public boolean isShowStatusStatsAllowed(Context context) {
        return !RoleUtils.isRoleListEmpty(showStatusStatsAllowed, context) &&
                showStatusStatsAllowed.contains(AppUtils.getStringPref(context, "role"));
    }

    public boolean isGoToUnitSearchAllowed(Context context) {
        return !RoleUtils.isRoleListEmpty(goToUnitSearch, context) &&
                goToUnitSearch.contains(AppUtils.getStringPref(context, "role"));
    }
}
