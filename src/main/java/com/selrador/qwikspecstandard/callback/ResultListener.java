/*
 * Callback reporting a success flag together with an integer action code.
 */
package com.selrador.qwikspecstandard.callback;

public interface ResultListener {

    void onResult(boolean isSucceed, int action);
}
