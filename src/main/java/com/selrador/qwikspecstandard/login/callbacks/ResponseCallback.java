/*
 * Delivers a response's plain text, response code, step id and server URL.
 */
package com.selrador.qwikspecstandard.login.callbacks;

public interface ResponseCallback {

    void onDataReceived(String plainText, long responseCode, int stepId, String serverUrl);
}
