package com.selrador.qwikspecstandard.dashboard.contracts;

import com.selrador.qwikspecstandard.xlsys.domain.Location;

/**
 * One callback per location menu entry, each given the selected location. Every implementer must
 * handle all ten entries, even ones it ignores.
 */
public interface LocationMenuListener {
    void onLocationInfo(Location selectedLocation);
    void onLocationPhotos(Location selectedLocation);
    void onLocationNotes(Location selectedLocation);
    void onLocationObservations(Location selectedLocation);
    void onLocationDocuments(Location selectedLocation);
    void onLocationCopy(Location selectedLocation);
    void onLocationMove(Location selectedLocation);
    void onLocationRename(Location selectedLocation);
    void onLocationShare(Location selectedLocation);
    void onLocationArchive(Location selectedLocation);
}
