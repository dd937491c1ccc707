/*
 * Gson request body with the email, new password and OTP under their own keys; a field never set
 * is left out, since Gson skips null fields by default.
 */
package com.selrador.qwikspecstandard.login.model.reset_password.request;

import com.google.gson.annotations.SerializedName;

public class ResetPasswordRequestModel {

    @SerializedName("email")
    private String email;

    @SerializedName("newPassword")
    private String newPassword;

    @SerializedName("otp")
    private String otp;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }
}
