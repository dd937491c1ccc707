/*
 * Groups the four sync configuration sections, each read from its own JSON key. Each is pre-built
 * with a no-argument instance, so a section missing from the JSON still yields a non-null object.
 * Only the UI and project item sections have getters here.
 */
package com.selrador.qwikspecstandard.config.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SyncSettings {
    @Expose
    @SerializedName("download_on_sync")
    private DownloadConfig downloadConfig = new DownloadConfig();

    @Expose
    @SerializedName("show_ui")
    private UiConfig uiConfig = new UiConfig();

    @Expose
    @SerializedName("project_item_click")
    private ProjectItemConfig projectItemConfig = new ProjectItemConfig();

    @Expose
    @SerializedName("sync_data")
    private SyncDataConfig syncDataConfig = new SyncDataConfig();

    public UiConfig getUiConfig() {
        return uiConfig;
    }

    public ProjectItemConfig getProjectItemConfig() {
        return projectItemConfig;
    }
}
