/*
 * Gson fills two role lists, one for stats and one for charts, each with a check that tests the
 * "role" value from AppUtils.getStringPref against its own list.
 */
package com.selrador.qwikspecstandard.config.ui;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selrador.qwikspecstandard.config.RoleUtils;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import java.util.ArrayList;

public class UiStatsRules {

    @Expose
    @SerializedName("show_stats")
    private ArrayList<String> showStatsRoles;

    @Expose
    @SerializedName("show_charts")
    private ArrayList<String> showChartsRoles;

    /**
     * Example: with showStatsRoles ["PM"] and showChartsRoles ["QA"], a stored role of "PM" makes
     * canShowStats true and canShowCharts false.
     */
    public boolean canShowStats(Context context) {
        return !RoleUtils.isRoleListEmpty(showStatsRoles, context) && showStatsRoles.contains(AppUtils.getStringPref(context, "role"));
    }

    public boolean canShowCharts(Context context)  {
        return !RoleUtils.isRoleListEmpty(showChartsRoles, context) && showChartsRoles.contains(AppUtils.getStringPref(context, "role"));
    }
}
