/*
 * Callbacks through which ImageSaveFragment hands its final image path to the hosting activity.
 */
package com.selrador.qwikspecstandard.image;

public interface ImageEditListener {

    void onSave(String path);

    void onEdited(String path);

    void onSaveAndCapture(String path);

}
