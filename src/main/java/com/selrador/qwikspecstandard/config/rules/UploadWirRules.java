/*
 * Gson fills one role list for upload_wir, and one check tests the "role" value from
 * AppUtils.getStringPref against it. The list has no initializer, so it is null when the key is
 * absent.
 */
package com.selrador.qwikspecstandard.config.rules;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selrador.qwikspecstandard.config.RoleUtils;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import java.util.ArrayList;

public class UploadWirRules {

    @Expose
    @SerializedName("upload_wir")
    private ArrayList<String> uploadWirRoles;

    public boolean canUploadWir(Context context) {
        return !RoleUtils.isRoleListEmpty(uploadWirRoles, context) && uploadWirRoles.contains(AppUtils.getStringPref(context, "role"));
    }
}
