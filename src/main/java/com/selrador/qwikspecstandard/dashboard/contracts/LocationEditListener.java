package com.selrador.qwikspecstandard.dashboard.contracts;

import com.selrador.qwikspecstandard.xlsys.domain.Location;

/**
 * Edit receives the edited location; remove receives the selected one.
 */
public interface LocationEditListener {
    public void onLocationEdit(Location editedLocation);
    public void onLocationRemove(Location selectedLocation);
}
