/*
 * Request body for APIStore's resetPassword call; Gson writes the request model under the JSON key
 * "data".
 */
package com.selrador.qwikspecstandard.login.model.reset_password.request;

import com.google.gson.annotations.SerializedName;

public class ResetPasswordWrapperModel {
    @SerializedName("data")
    private ResetPasswordRequestModel data;

    public ResetPasswordRequestModel getData() {
        return data;
    }

    public void setData(ResetPasswordRequestModel data) {
        this.data = data;
    }

}
