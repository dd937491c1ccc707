/*
 * Wraps the set_ui object; the field has no initializer, so getUiSettings returns null when that
 * key is absent.
 */
package com.selrador.qwikspecstandard.config.ui;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UiConfig {

    @Expose
    @SerializedName("set_ui")
    private UiStatsRules uiSettings;

    public UiStatsRules getUiSettings() {
        return uiSettings;
    }
}
