/*
 * Gson model for the "response" object returned by getbaseURl, fileupload, uploadFile and
 * uploadWir.
 */
package com.selrador.qwikspecstandard.login.model.get_url;

import com.google.gson.annotations.SerializedName;

public class BaseUrlResponseWrapperModel {

    @SerializedName("response")
    private ResponseModel response;

    public ResponseModel getResponse() {
        return response;
    }

    public void setResponse(ResponseModel response) {
        this.response = response;
    }

}
