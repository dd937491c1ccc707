/*
 * Groups the issue tab's settings: the per-status lists in IssueStatusPermissions, plus role-keyed
 * maps and lists read through role-aware getters. getActiveState and getPassState upper-case the
 * stored role with the default locale before the lookup, but isCbdVisible and isDbhVisible match
 * the role exactly. So a role stored as "qc" finds the map key "QC", yet needs the literal "qc" in
 * cbdVisible.
 */
package com.selrador.qwikspecstandard.issues2;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selrador.qwikspecstandard.config.RoleUtils;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IssuesConfig {

    @Expose
    @SerializedName("asset_list")
    private IssueStatusPermissions assetList = new IssueStatusPermissions();

    @SerializedName("issues_active_state")
    private Map<String, List<String>> activeState;

    @SerializedName("issues_pass_state")
    private Map<String, String> passState;

    @SerializedName("is_cbd_visible")
    private ArrayList<String> cbdVisible;

    @SerializedName("is_dbh_visible")
    private ArrayList<String> dbhVisible;

    public IssueStatusPermissions getAssetList() {
        return assetList;
    }

    /**
     * Returns null when the stored role is empty, when the map is null, when the upper-cased role
     * is absent, or when its mapped list is null. Callers must handle a null result.
     */
    public List<String> getActiveState(Context context) {
        String stringPref = AppUtils.getStringPref(context, "role");
        if (!TextUtils.isEmpty(stringPref) && activeState != null && activeState.containsKey(stringPref.toUpperCase())
                && activeState.get(stringPref.toUpperCase()) != null) {
            return activeState.get(stringPref.toUpperCase());
        }
        return null;
    }

    /**
     * Performs the same lookup as getActiveState, but a mapped empty string also returns null, so
     * any non-null result is a non-empty string.
     */
    public String getPassState(Context context) {
        String stringPref = AppUtils.getStringPref(context, "role");
        if (!TextUtils.isEmpty(stringPref) && passState != null && passState.containsKey(stringPref.toUpperCase())
                && !TextUtils.isEmpty(passState.get(stringPref.toUpperCase()))) {
            return passState.get(stringPref.toUpperCase());
        }
        return null;
    }

    public boolean isCbdVisible(Context context) {
        return !RoleUtils.isRoleListEmpty(cbdVisible, context) &&
                cbdVisible.contains(AppUtils.getStringPref(context, "role"));
    }

    public boolean isDbhVisible(Context context) {
        return !RoleUtils.isRoleListEmpty(dbhVisible, context) &&
                dbhVisible.contains(AppUtils.getStringPref(context, "role"));
    }
}
