package com.selrador.qwikspecstandard.snag.listener;

/**
 * Asks to delete the image with the given id.
 */
public interface TextListener {
    void onTextChanged(String imageId);
}
