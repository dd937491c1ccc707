/*
 * Reports an error message or the completion of an operation.
 */
package com.selrador.qwikspecstandard.login.callbacks;

public interface MessageCallback {

    void showError(String error);

    void onComplete();
}
