/*
 * Gson entry of the response's errors list, carrying only the error message text.
 */
package com.selrador.qwikspecstandard.login.model.common;

import com.google.gson.annotations.SerializedName;

public class ErrorModel {

    @SerializedName("errorMessage")
    private String errorMessage;

    public String getErrorMessage() {
        return errorMessage;
    }
}
