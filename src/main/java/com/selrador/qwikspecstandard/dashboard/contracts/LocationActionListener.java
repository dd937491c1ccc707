package com.selrador.qwikspecstandard.dashboard.contracts;

import com.selrador.qwikspecstandard.xlsys.domain.Location;

/**
 * Open and delete callbacks, both given the selected location.
 */
public interface LocationActionListener {
    void onLocationOpen(Location selectedLocation);
    void onLocationDelete(Location selectedLocation);
}
