/*
 * Single notification passing one Schedule to the listener.
 */
package com.selrador.qwikspecstandard.rfi.callback;

import com.selrador.qwikspecstandard.xlsys.domain.Schedule;

public interface ScheduleCallback {
    void onScheduleSelected(Schedule schedule);
}
