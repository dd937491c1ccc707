/*
 * Groups three rule objects that Gson fills, each created up front so a missing JSON key still
 * leaves a usable empty rule set.
 */
package com.selrador.qwikspecstandard.config.rules;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SyncRules {

    @Expose
    @SerializedName("sync_at_startup")
    private SyncDownloadRules syncAtStartup = new SyncDownloadRules();

    @Expose
    @SerializedName("sync_snag_upload")
    private SnagRules syncSnagUpload = new SnagRules();

    @Expose
    @SerializedName("download_data")
    private DownloadRules downloadData = new DownloadRules();

    /**
     * Returns the sync_at_startup object; download_data has no getter here.
     */
    public SyncDownloadRules getDownloadRules() {
        return syncAtStartup;
    }

    public SnagRules getSnagRules() {
        return syncSnagUpload;
    }
}
