/*
 * Callback contract for status text with an error flag, and for saved files marked as exports or
 * not.
 */
package com.selrador.qwikspecstandard.sample.callback;

public interface FileCallback {
    void onStatusChanged(String status, boolean isError);

    void onFileSaved(String fullPath, String fileName, boolean isExport);
}
