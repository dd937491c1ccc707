/*
 * Holds a response payload that Gson maps to and from the JSON key "data".
 */
package com.selrador.qwikspecstandard.xlsys.net.response;

import com.google.gson.annotations.SerializedName;

public class ResponseEnvelope {

    @SerializedName("data")
    private Object data;

    public void setData(Object data) {
        this.data = data;
    }
}
