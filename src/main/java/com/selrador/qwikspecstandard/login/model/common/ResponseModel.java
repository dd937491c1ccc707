/*
 * Gson fills all three fields from their keys; a key missing from the JSON leaves its list null
 * and status zero, so callers must check a list before using it.
 */
package com.selrador.qwikspecstandard.login.model.common;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the "response" object: {"status": int, "data": [...], "errors": [...]}.
 */
public class ResponseModel {

    @SerializedName("status")
    private int status;

    @SerializedName("data")
    private List<ResetPasswordOTPSuccessModel> data;

    @SerializedName("errors")
    private List<ErrorModel> errors;

    public int getStatus() {
        return status;
    }

    public List<ResetPasswordOTPSuccessModel> getData() {
        return data;
    }

    public List<ErrorModel> getErrors() {
        return errors;
    }
}
