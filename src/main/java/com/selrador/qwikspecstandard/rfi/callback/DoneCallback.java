/*
 * Single no-argument notification that some operation has finished.
 */
package com.selrador.qwikspecstandard.rfi.callback;

public interface DoneCallback {
    void onDone();
}
