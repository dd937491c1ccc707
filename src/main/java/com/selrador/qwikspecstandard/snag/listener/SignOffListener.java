package com.selrador.qwikspecstandard.snag.listener;

/**
 * Host side of the snag detail screen: open an image, open the gallery, or edit the snag.
 */
public interface SignOffListener {
    void onSubmit(String path, String imageId, boolean isFileExists);

    void onCancel(String snagId);

    void onError(String snagId);
}
