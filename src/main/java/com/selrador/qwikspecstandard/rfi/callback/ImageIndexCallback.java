/*
 * Notification carrying an index together with the Image for that index.
 */
package com.selrador.qwikspecstandard.rfi.callback;

import com.selrador.qwikspecstandard.xlsys.domain.Image;

public interface ImageIndexCallback {
    void onImageReplaced(int index, Image image);
}
