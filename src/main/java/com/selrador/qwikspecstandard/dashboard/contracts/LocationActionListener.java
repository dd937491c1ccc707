package com.selrador.qwikspecstandard.dashboard.contracts;

import com.selrador.qwikspecstandard.xlsys.domain.Location;

/**
 * Project card callbacks: open the project (per its item-click options) or show its chart.
 */
public interface LocationActionListener {
    void onTowerSelected(Location selectedLocation);
    void onShowChart(Location selectedLocation);
}
