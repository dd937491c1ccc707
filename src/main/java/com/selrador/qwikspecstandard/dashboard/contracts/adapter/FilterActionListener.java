/*
 * Callbacks for resetting a filter, or for filtering by search text or by a flag.
 */
package com.selrador.qwikspecstandard.dashboard.contracts.adapter;

public interface FilterActionListener {
    void onFilterReset();
    void onFilterText(String searchText);
    void onFilterFlag(boolean isChecked);
}
