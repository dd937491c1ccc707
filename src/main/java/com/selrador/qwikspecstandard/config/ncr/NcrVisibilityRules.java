package com.selrador.qwikspecstandard.config.ncr;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Role lists read from JSON under the serialized names. Each list starts empty, so a missing key
 * leaves an empty list, not null.
 */
public class NcrVisibilityRules {

    @Expose
    @SerializedName("add_ncr_enabled")
    private ArrayList<String> addNcrRoles = new ArrayList<String>(){
    };

    @Expose
    @SerializedName("close_visibility_hide")
    private ArrayList<String> closeVisibilityRoles = new ArrayList<String>(){
    };


}
