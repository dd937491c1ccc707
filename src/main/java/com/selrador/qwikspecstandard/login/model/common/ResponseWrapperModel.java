/*
 * Gson model wrapping the JSON "response" object; APIStore's reset-password OTP and reset calls
 * return it.
 */
package com.selrador.qwikspecstandard.login.model.common;

import com.google.gson.annotations.SerializedName;

public class ResponseWrapperModel {

    @SerializedName("response")
    private ResponseModel response;

    public ResponseModel getResponse() {
        return response;
    }

    public void setResponse(ResponseModel response) {
        this.response = response;
    }
}
