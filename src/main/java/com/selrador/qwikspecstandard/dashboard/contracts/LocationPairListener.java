/*
 * Single callback that receives two Location objects: a base location and a selected one.
 */
package com.selrador.qwikspecstandard.dashboard.contracts;

import com.selrador.qwikspecstandard.xlsys.domain.Location;

public interface LocationPairListener {
    void onUnitsFiltered(Location location, Location selectedLocation);
}
