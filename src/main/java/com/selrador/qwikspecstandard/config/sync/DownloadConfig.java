/*
 * Gson-bound holder for four role lists read from the download_on_sync section, each an empty list
 * when its key is absent. It has no accessors or checks of its own.
 */
package com.selrador.qwikspecstandard.config.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DownloadConfig {

    @Expose
    @SerializedName("continue_download")
    private ArrayList<String> continueDownload = new ArrayList<String>() {{}};

    @Expose
    @SerializedName("upload_task_by_asset")
    private ArrayList<String> uploadTaskByAsset = new ArrayList<String>() {{}};

    @Expose
    @SerializedName("download_assets_for")
    private ArrayList<String> downloadAssetsFor = new ArrayList<String>() {{}};

    @Expose
    @SerializedName("download_schedule_for")
    private ArrayList<String> downloadScheduleFor = new ArrayList<String>() {{}};

}
