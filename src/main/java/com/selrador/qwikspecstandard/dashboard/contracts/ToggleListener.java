/*
 * Callbacks for a checked-state toggle and for a changed name string.
 */
package com.selrador.qwikspecstandard.dashboard.contracts;

public interface ToggleListener {
    public void onToggle(boolean isChecked);
    public void onNameChanged(String string);
}
