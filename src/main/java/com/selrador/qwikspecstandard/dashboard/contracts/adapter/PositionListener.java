/*
 * Callbacks that report an int position that was added or removed.
 */
package com.selrador.qwikspecstandard.dashboard.contracts.adapter;

public interface PositionListener {
    void onPositionAdded(int position);
    void onPositionRemoved(int position);
}
