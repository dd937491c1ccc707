package com.selrador.qwikspecstandard.dashboard.contracts;

import com.selrador.qwikspecstandard.xlsys.domain.Location;

/**
 * Project stats card callbacks: open the project, or show its chart.
 */
public interface LocationEditListener {
    public void onProjectSelected(Location editedLocation);
    public void onShowChart(Location selectedLocation);
}
