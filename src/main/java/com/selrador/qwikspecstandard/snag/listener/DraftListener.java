package com.selrador.qwikspecstandard.snag.listener;

/**
 * Host side of the snag edit screen and its recent-image strip.
 */
public interface DraftListener {
    void onDraftDeleted(String path);

    void onDraftSaved(String snagId);

    void onDraftCleared();
}
