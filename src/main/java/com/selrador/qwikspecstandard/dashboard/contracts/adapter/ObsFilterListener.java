/*
 * Single callback that delivers an updated ObsFilterModel to its receiver.
 */
package com.selrador.qwikspecstandard.dashboard.contracts.adapter;

import com.selrador.qwikspecstandard.xlsys.domain.obsfilter.ObsFilterModel;

public interface ObsFilterListener {
    void onObsFilterChanged(ObsFilterModel obsFilterModel);
}
