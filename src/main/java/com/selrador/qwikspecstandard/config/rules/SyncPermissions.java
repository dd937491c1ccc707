/*
 * Gson fills two nested rule objects under "upload" and "download", and two getters return them as
 * they are. Neither field has an initializer, so a missing key makes its getter return null.
 */
package com.selrador.qwikspecstandard.config.rules;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SyncPermissions {

    @Expose
    @SerializedName("upload")
    private UploadWirRules upload;

    @Expose
    @SerializedName("download")
    private DownloadDocRules download;


    public UploadWirRules getUpload() {
        return upload;
    }

    public DownloadDocRules getDownload() {
        return download;
    }
}
