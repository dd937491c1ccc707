/*
 * Single-method listener that is handed an Image once it is ready.
 */
package com.selrador.qwikspecstandard.sample.callback;

import com.selrador.qwikspecstandard.xlsys.domain.Image;

public interface ImageHandler {
    void onImageReady(Image image);
}
