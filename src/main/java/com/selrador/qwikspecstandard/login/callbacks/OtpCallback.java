package com.selrador.qwikspecstandard.login.callbacks;

/**
 * This interface methods are used to notify the result of an OTP request.
 */
public interface OtpCallback {

    /**
     * Called when the OTP request succeeded.
     */
    void onSuccess();

    /**
     * Called when the OTP request failed.
     */
    void onFailure();
}
