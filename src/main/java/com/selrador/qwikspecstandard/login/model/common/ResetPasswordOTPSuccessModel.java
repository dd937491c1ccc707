/*
 * Gson fills each field from the JSON key of the same name; a missing key leaves the numbers at
 * zero and the mobile number null.
 */
package com.selrador.qwikspecstandard.login.model.common;

import com.google.gson.annotations.SerializedName;

/**
 * One element of "data" in the OTP reply; the two times are epoch milliseconds.
 */
public class ResetPasswordOTPSuccessModel {

    @SerializedName("mobileNumber")
    private String mobileNumber;

    /**
     * expiryTime minus serverTime is the time left as measured on the server's clock; values
     * 300000 apart mean five minutes.
     */
    @SerializedName("expiryTime")
    private long expiryTime;

    @SerializedName("serverTime")
    private long serverTime;

    @SerializedName("maxAttempts")
    private int maxAttempts;

    public String getMobileNumber() {
        return mobileNumber;
    }

    public long getExpiryTime() {
        return expiryTime;
    }

    public long getServerTime() {
        return serverTime;
    }

    public int getMaxAttempts() {
        return maxAttempts;
    }
}
