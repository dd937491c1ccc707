/*
 * Single-method callback with no arguments that signals a sync.
 */
package com.selrador.qwikspecstandard.doument.contracts;

public interface RfiSyncListener {

    void onSync();
}
