/*
 * Single notification handing one Image instance to the listener.
 */
package com.selrador.qwikspecstandard.rfi.callback;

import com.selrador.qwikspecstandard.xlsys.domain.Image;

public interface ImageCallback {
    void onImageSelected(Image image);
}
