/*
 * Listener that receives an Image together with an integer image type.
 */
package com.selrador.qwikspecstandard.sample.callback;

import com.selrador.qwikspecstandard.xlsys.domain.Image;

public interface ImageCallback {
    public void notifyImage(int imageType, Image image);
}
