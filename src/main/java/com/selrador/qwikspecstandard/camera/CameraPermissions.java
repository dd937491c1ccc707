/*
 * Decides whether the camera and gallery buttons show for the role saved under the "role"
 * preference, using two role lists that Gson fills from the show_camera_button and
 * show_gallery_button keys.
 */
package com.selrador.qwikspecstandard.camera;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selrador.qwikspecstandard.config.RoleUtils;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import java.util.ArrayList;

public class CameraPermissions {

    /**
     * Neither list has an initializer, so a key missing from the JSON leaves its field null. The
     * && short-circuits, so contains runs only after isRoleListEmpty returns false.
     */
    @Expose
    @SerializedName("show_camera_button")
    private ArrayList<String> cameraButton;

    @Expose
    @SerializedName("show_gallery_button")
    private ArrayList<String> galleryButton;

    public boolean isCameraButtonVisible(Context context) {
        return !RoleUtils.isRoleListEmpty(cameraButton, context) &&
                cameraButton.contains(AppUtils.getStringPref(context, "role"));
    }

    public boolean isGalleryButtonVisible(Context context) {
        return !RoleUtils.isRoleListEmpty(galleryButton, context) &&
                galleryButton.contains(AppUtils.getStringPref(context, "role"));
    }
}
