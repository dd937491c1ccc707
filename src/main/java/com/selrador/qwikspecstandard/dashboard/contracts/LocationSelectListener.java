/*
 * Single callback that receives the Location picked as the selected group.
 */
package com.selrador.qwikspecstandard.dashboard.contracts;

import com.selrador.qwikspecstandard.xlsys.domain.Location;

public interface LocationSelectListener {
    void onGroupSelected(Location selectedLocation);
}
