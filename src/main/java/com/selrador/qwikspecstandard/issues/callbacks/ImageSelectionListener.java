/*
 * Receives the image chosen for an observation and whether it may be edited.
 */
package com.selrador.qwikspecstandard.issues.callbacks;

public interface ImageSelectionListener {

    void onImageChosen(String observationId, String imageData, boolean canEdit);
}
