/*
 * Single-method listener told when a boolean enabled state changes.
 */
package com.selrador.qwikspecstandard.sample.callback;

public interface FlagCallback {
    public void onStateChanged(boolean enable);

}
