/*
 * Single callback that receives the Location chosen as the selected asset.
 */
package com.selrador.qwikspecstandard.dashboard.contracts;

import com.selrador.qwikspecstandard.xlsys.domain.Location;

public interface LocationOpenListener {
    void onAssetSelected(Location selectedLocation);
}
