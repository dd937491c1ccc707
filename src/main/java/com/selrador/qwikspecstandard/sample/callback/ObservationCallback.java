/*
 * Listener that receives Observation objects one at a time, then a completion signal.
 */
package com.selrador.qwikspecstandard.sample.callback;

import com.selrador.qwikspecstandard.xlsys.domain.Observation;

public interface ObservationCallback {


    void onObservationReady(Observation observation);


    void onComplete();
}
