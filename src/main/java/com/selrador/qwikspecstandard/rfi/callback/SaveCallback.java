/*
 * One notification reporting saved details: code, file name, date, a flag and location.
 */
package com.selrador.qwikspecstandard.rfi.callback;

public interface SaveCallback {
    void onDetailsSaved(String code, String fileName, String createdDate, boolean isFileAdded, String location);
}
