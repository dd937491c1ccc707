/*
 * Gson fills three role lists for upload actions, and only upload_observations has a check here;
 * that check tests the "role" value from AppUtils.getStringPref against that list.
 */
package com.selrador.qwikspecstandard.config.upload;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selrador.qwikspecstandard.config.RoleUtils;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import java.util.ArrayList;

public class UploadRules {

    /**
     * The instance initializer seeds one default role, which is kept only when the JSON lacks
     * upload_schedule; a present key replaces the whole list, default included.
     */
    @Expose
    @SerializedName("upload_schedule")
    private ArrayList<String> uploadScheduleRoles = new ArrayList<String>(){
        {
            add("DPH-P");
        }
    };

    @Expose
    @SerializedName("upload_task_for_confirm_asset")
    private ArrayList<String> uploadTaskConfirmRoles = new ArrayList<String>(){
    };

    @Expose
    @SerializedName("upload_observations")
    private ArrayList<String> uploadObservationRoles = new ArrayList<String>(){
    };

    public boolean canUploadObservations(Context context) {
        return !RoleUtils.isRoleListEmpty(uploadObservationRoles, context) && uploadObservationRoles.contains(AppUtils.getStringPref(context, "role"));
    }
}
