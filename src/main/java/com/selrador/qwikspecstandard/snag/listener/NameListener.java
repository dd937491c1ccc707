package com.selrador.qwikspecstandard.snag.listener;

/**
 * Opens an image of a snag by its local path.
 */
public interface NameListener {
    void onNameChanged(String path);
}
