/*
 * Gson-bound holder for eight role lists read from the sync_data section, each empty by default
 * when its key is missing. The Java field names do not all mirror their JSON keys, so any lookup
 * by key must use the @SerializedName strings. No method here reads these lists.
 */
package com.selrador.qwikspecstandard.config.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SyncDataConfig {

    @Expose
    @SerializedName("get_PhDph_data")
    private ArrayList<String> getPhDphData = new ArrayList<String>() {{}};

    @Expose
    @SerializedName("get_Harlow_data")
    private ArrayList<String> getPrincipalData = new ArrayList<String>() {{}};

    @Expose
    @SerializedName("get_Marsden_data")
    private ArrayList<String> getDirectorData = new ArrayList<String>() {{}};

    @Expose
    @SerializedName("get_Fic_data")
    private ArrayList<String> getFicData = new ArrayList<String>() {{}};

    @Expose
    @SerializedName("get_Ceo_data")
    private ArrayList<String> getCeoData = new ArrayList<String>() {{}};

    @Expose
    @SerializedName("exec_PhDph_data")
    private ArrayList<String> execPhDphData = new ArrayList<String>() {{}};

    @Expose
    @SerializedName("exec_Marsden_data")
    private ArrayList<String> execDirectorData = new ArrayList<String>() {{}};

    @Expose
    @SerializedName("exec_FicBic_data")
    private ArrayList<String> execFicBicData = new ArrayList<String>() {{}};

}
