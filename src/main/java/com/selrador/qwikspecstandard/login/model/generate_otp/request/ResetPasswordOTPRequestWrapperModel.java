/*
 * Request body for requestResetPasswordOTP; with no @SerializedName, Gson uses the field name data
 * as the key.
 */
package com.selrador.qwikspecstandard.login.model.generate_otp.request;

public class ResetPasswordOTPRequestWrapperModel {

    private ResetPasswordOTPRequestModel data;

    public ResetPasswordOTPRequestModel getData() {
        return data;
    }

    public void setData(ResetPasswordOTPRequestModel data) {
        this.data = data;
    }
}
