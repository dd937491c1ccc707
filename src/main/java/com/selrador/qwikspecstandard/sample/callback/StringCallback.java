/*
 * Single-method listener that receives one text message per call.
 */
package com.selrador.qwikspecstandard.sample.callback;

public interface StringCallback {

    void onMessage(String message);
}
