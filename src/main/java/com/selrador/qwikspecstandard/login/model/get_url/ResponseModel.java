package com.selrador.qwikspecstandard.login.model.get_url;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the "response" object; status 0 means success.
 */
public class ResponseModel {

    @SerializedName("status")
    private int status;

    public int getStatus() {
        return status;
    }
}
