/*
 * Gson request body holding only the email, written under the JSON key email.
 */
package com.selrador.qwikspecstandard.login.model.generate_otp.request;

import com.google.gson.annotations.SerializedName;

public class ResetPasswordOTPRequestModel {

    @SerializedName("email")
    private String email;

    public void setEmail(String email) {
        this.email = email;
    }
}
