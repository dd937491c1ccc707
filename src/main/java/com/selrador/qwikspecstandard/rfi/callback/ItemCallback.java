/*
 * One notification carrying a field key, a start time string and a boolean.
 */
package com.selrador.qwikspecstandard.rfi.callback;

public interface ItemCallback {
    void onImageChosen(String fieldKey, String startTime, boolean isProgress);
}
