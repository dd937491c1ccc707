/*
 * Callback pair for submitted and changed search query text.
 */
package com.selrador.qwikspecstandard.rfi.fragment;

public interface SearchListener {
    void onQuerySubmitted(String query);

    void onQueryChanged(String query);
}
