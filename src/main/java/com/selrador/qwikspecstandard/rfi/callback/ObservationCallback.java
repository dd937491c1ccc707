/*
 * Single notification passing one Observation to the listener.
 */
package com.selrador.qwikspecstandard.rfi.callback;

import com.selrador.qwikspecstandard.xlsys.domain.Observation;

public interface ObservationCallback {
    void onObservationSelected(Observation observation);
}
