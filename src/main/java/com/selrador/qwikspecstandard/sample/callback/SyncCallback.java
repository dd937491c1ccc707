/*
 * Listener for a sync run: close requests, status text with an error flag, saved-file reports with
 * optional modified and update-required flags, and a finish signal.
 */
package com.selrador.qwikspecstandard.sample.callback;

public interface SyncCallback {
    void onCloseRequested();

    void onStatusChanged(String status, boolean isError);

    void onFileSaved(String fileName, String transactionId, boolean isExport);

    void onFileSavedDetailed(String fileName, String transactionId, boolean isExport, boolean modified, boolean updateRequired);

    void onFinish();
}
