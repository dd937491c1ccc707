/*
 * Receives events for records under a snag, each identified by snag and record ids: count changes,
 * saves carrying a page, value and key, toggles, removals and moves at a position, plus a location
 * pick for a data type and a reset.
 */
package com.selrador.qwikspecstandard.issues.callbacks;

import com.selrador.qwikspecstandard.xlsys.domain.Location;

public interface IssueEventListener {

    void onLocationPicked(int dataType, Location location, Location selected);

    void onCountChanged(String snagId, String recordId, int count);

    void onRecordSaved(String snagId, String recordId, int page, String recordValue, String recordKey);

    void onRecordToggled(String snagId, String recordId, int adapterPosition, boolean flag);

    void onRecordRemoved(String snagId, String recordId, int position);

    void onRecordMoved(String snagId, String recordId, int position);

    void onReset();
}
