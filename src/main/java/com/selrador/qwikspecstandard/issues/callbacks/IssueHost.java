package com.selrador.qwikspecstandard.issues.callbacks;

import android.support.v7.widget.Toolbar;

import com.selrador.qwikspecstandard.xlsys.domain.Observation;

/**
 * What the issue screens ask of the activity that hosts them (IssuesActivity or RfiActivity).
 */
public interface IssueHost {

    void setToolbar(Toolbar toolbar);

    void updateSnagBadge();

    boolean isTaskClosed(Observation observation);
}
