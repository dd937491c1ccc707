/*
 * Two notifications: a plain refresh and a progress event carrying an integer id.
 */
package com.selrador.qwikspecstandard.rfi.callback;

public interface CompletionCallback {
    void onRefresh();
    void onProgress(int rfiId);
}
