package com.selrador.qwikspecstandard.dashboard.contracts;

import com.selrador.qwikspecstandard.xlsys.domain.Location;

/**
 * One callback per tower card action, each given the selected location. Every implementer must
 * handle all ten entries, even ones it ignores.
 */
public interface LocationMenuListener {
    void onMultiAssetRfi(Location selectedLocation);
    void onAddSecondaryObservation(Location selectedLocation);
    void onAddObservation(Location selectedLocation);
    void onFirstInspection(Location selectedLocation);
    void onSecondInspection(Location selectedLocation);
    void onOpenDocuments(Location selectedLocation);
    void onUnitSearch(Location selectedLocation);
    void onQualityInspection(Location selectedLocation);
    void onOpenRfi(Location selectedLocation);
    void onUnitSelected(Location selectedLocation);
}
