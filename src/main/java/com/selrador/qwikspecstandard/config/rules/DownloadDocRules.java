/*
 * Gson fills four role lists, each paired with a check that tests the "role" value from
 * AppUtils.getStringPref against that one list. The lists carry no initializer, so a list stays
 * null when its JSON key is missing, and its check then passes null to RoleUtils.isRoleListEmpty.
 */
package com.selrador.qwikspecstandard.config.rules;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selrador.qwikspecstandard.config.RoleUtils;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import java.util.ArrayList;

public class DownloadDocRules {

    @Expose
    @SerializedName("download_wir")
    private ArrayList<String> downloadWirRoles;

    @Expose
    @SerializedName("download_task")
    private ArrayList<String> downloadTaskRoles;

    @Expose
    @SerializedName("download_doc")
    private ArrayList<String> downloadDocRoles;

    @Expose
    @SerializedName("download_rfi")
    private ArrayList<String> downloadRfiRoles;



    /**
     * Every check here takes the same two steps: RoleUtils must report the list non-empty, and
     * only then does contains look for an exact, case-sensitive match of the stored role.
     */
    public boolean canDownloadWir(Context context) {
        return !RoleUtils.isRoleListEmpty(downloadWirRoles, context) && downloadWirRoles.contains(AppUtils.getStringPref(context, "role"));
    }

    public boolean canDownloadTask(Context context) {
        return !RoleUtils.isRoleListEmpty(downloadTaskRoles, context) && downloadTaskRoles.contains(AppUtils.getStringPref(context, "role"));
    }

    public boolean canDownloadDoc(Context context) {
        return !RoleUtils.isRoleListEmpty(downloadDocRoles, context) && downloadDocRoles.contains(AppUtils.getStringPref(context, "role"));
    }

    public boolean canDownloadRfi(Context context) {
        return !RoleUtils.isRoleListEmpty(downloadRfiRoles, context) && downloadRfiRoles.contains(AppUtils.getStringPref(context, "role"));
    }
}
