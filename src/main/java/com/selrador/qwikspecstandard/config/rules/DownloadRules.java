/*
 * Gson data holder for eight role lists keyed by download_* names; unlike the other rule classes,
 * it defines no check or getter methods.
 */
package com.selrador.qwikspecstandard.config.rules;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DownloadRules {

    /**
     * Each field starts as an anonymous ArrayList subclass with an empty body, so it behaves as a
     * plain empty list. Gson keeps it when the key is absent and replaces it when the key is
     * present.
     */
    @Expose
    @SerializedName("download_ncr")
    private ArrayList<String> downloadNcrRoles = new ArrayList<String>(){
    };

    @Expose
    @SerializedName("download_corp_observation")
    private ArrayList<String> downloadCorpObservationRoles = new ArrayList<String>(){
    };

    @Expose
    @SerializedName("download_rfi_history")
    private ArrayList<String> downloadRfiHistoryRoles = new ArrayList<String>(){
    };

    @Expose
    @SerializedName("download_issue")
    private ArrayList<String> downloadIssueRoles = new ArrayList<String>(){
    };

    @Expose
    @SerializedName("download_paginated_document")
    private ArrayList<String> downloadPaginatedDocumentRoles = new ArrayList<String>(){
    };

    @Expose
    @SerializedName("download_paginated_rfi")
    private ArrayList<String> downloadPaginatedRfiRoles = new ArrayList<String>(){
    };

    @Expose
    @SerializedName("download_schedule")
    private ArrayList<String> downloadScheduleRoles = new ArrayList<String>(){
    };

    @Expose
    @SerializedName("download_task_for_schedule")
    private ArrayList<String> downloadTaskForScheduleRoles = new ArrayList<String>(){
    };


}
