package com.selrador.qwikspecstandard.dashboard.contracts;

/**
 * Callback carrying a setting name, its config file name and a boolean status.
 */
public interface SettingChangeListener {
    void onSettingChanged(String setting, String configFileName, boolean status);
}
