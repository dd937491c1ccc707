/*
 * Notifications for a chosen RfiEntry, a changed position and a changed code.
 */
package com.selrador.qwikspecstandard.rfi.callback;

import com.selrador.qwikspecstandard.rfi.model.RfiEntry;

public interface SelectionCallback {
    void onEntrySelected(RfiEntry rfiEntry);
    void onPositionChanged(int position);
    void onCodeChanged(String code);
}
