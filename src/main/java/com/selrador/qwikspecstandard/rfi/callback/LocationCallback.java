/*
 * Listener contract around a Location: a selection with observation totals and two keys, option
 * confirmation with several boolean switches, a snag comment update and a plain message.
 */
package com.selrador.qwikspecstandard.rfi.callback;

import com.selrador.qwikspecstandard.xlsys.domain.Location;

public interface LocationCallback {
    void onLocationSelected(int totalObservations, int completedObservations, Location location, String horizontalKey, String verticalKey, boolean actionRequired);
    void onOptionsConfirmed(String fieldKey, String prefixKey, boolean actionRequired, boolean addObservations, boolean bunchSize);
    void onSnagUpdated(String fieldKey, String comment, boolean actionRequired);
    void onMessage(String message);
}
