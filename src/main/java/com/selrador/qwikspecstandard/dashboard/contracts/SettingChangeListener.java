package com.selrador.qwikspecstandard.dashboard.contracts;

/**
 * Callback carrying an image path, its id and whether it may be edited.
 */
public interface SettingChangeListener {
    void onImageChosen(String setting, String configFileName, boolean status);
}
