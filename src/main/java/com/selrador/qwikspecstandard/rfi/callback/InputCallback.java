/*
 * Three notifications: a comment with a boolean for a field key, a keyed boolean flag, and a keyed
 * integer range.
 */
package com.selrador.qwikspecstandard.rfi.callback;

public interface InputCallback {
    void onSnagUpdated(String comment, String fieldKey, boolean actionRequired);
    void onFieldFlagChanged(String fieldKey, boolean fieldFlag);
    void onRangeChanged(String rangeKey, int rangeFrom, int rangeTo);
}
