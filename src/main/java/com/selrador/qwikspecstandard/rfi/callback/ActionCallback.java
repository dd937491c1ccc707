/*
 * Listener contract for record changes: adding or detailing moves a record between group keys and
 * positions, with update, position-change and refresh notifications.
 */
package com.selrador.qwikspecstandard.rfi.callback;

public interface ActionCallback {
    void onRecordAdded(String oldGroupKey, String newGroupKey, int oldPosition, int newPosition);
    void onRecordDetailed(String oldGroupKey, String newGroupKey, int oldPosition, int newPosition, String formKey, String groupType);
    void onRecordUpdated(String seedString, String groupKey, int position, int action, boolean isProgress);
    void onPositionChanged(int position);
    void onRefresh();
}
