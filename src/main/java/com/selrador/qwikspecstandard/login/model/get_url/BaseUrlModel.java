package com.selrador.qwikspecstandard.login.model.get_url;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the "Base_Url_List" preference: a customer name and its server URL.
 */
public class BaseUrlModel {

    @SerializedName("customerName")
    private String customerName;

    @SerializedName("url")
    private String url;

    public String getCustomerName() {
        return customerName;
    }

    public String getUrl() {
        return url;
    }
}
