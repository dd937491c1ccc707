/*
 * Receives changed int or flag values keyed by a data string, plus snag count and status updates.
 */
package com.selrador.qwikspecstandard.issues.callbacks;

public interface FieldChangeListener {

    void onFieldIntChanged(String data, int selectedValue);

    void onSnagUpdated(String snagCount, String status, boolean filterApplied);

    void onFieldFlagChanged(String data, boolean flag);
}
