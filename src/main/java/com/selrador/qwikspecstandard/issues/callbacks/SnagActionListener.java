/*
 * Receives snag events: selecting a snag for an observation, count and status updates, submitting
 * with its update and include flags, and cancelling.
 */
package com.selrador.qwikspecstandard.issues.callbacks;

public interface SnagActionListener {

    void onSnagSelected(String observationId, String snagData);

    void onSnagUpdated(String snagCount, String status, boolean filterApplied);

    void onSnagSubmitted(String snagId, String snagData,
                         boolean canUpdate, boolean includeImages, boolean includeLocations);

    void onSnagCancelled();
}
