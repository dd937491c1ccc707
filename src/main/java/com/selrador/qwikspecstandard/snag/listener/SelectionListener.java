package com.selrador.qwikspecstandard.snag.listener;

/**
 * A snag row was tapped (onItemSelected) or its edit button was (onError); both pass the snag id.
 */
public interface SelectionListener {
    void onItemSelected(String snagId);

    void onError(String snagId);
}
