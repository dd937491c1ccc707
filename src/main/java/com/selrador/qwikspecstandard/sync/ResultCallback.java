/*
 * Callbacks reporting acceptance or rejection with a message, or dismissal.
 */
package com.selrador.qwikspecstandard.sync;

public interface ResultCallback {

    void onAccept(String message);

    void onReject(String message);

    void onDismiss();

}
