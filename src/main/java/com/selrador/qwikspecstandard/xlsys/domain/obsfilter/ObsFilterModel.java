/*
 * Holds four on/off switches, one each for NCRs, issues, observations and snags, as a serializable
 * entity built on AbstractEntity. Each flag is false until its setter is called, and each getter
 * reports only the stored value with no other logic.
 */
package com.selrador.qwikspecstandard.xlsys.domain.obsfilter;

import com.selrador.qwikspecstandard.xlsys.domain.AbstractEntity;

import java.io.Serializable;

public class ObsFilterModel extends AbstractEntity implements Serializable {


    private boolean enableNcr;
    private boolean enableIssues;
    private boolean enableObs;
    private boolean enableSnags;

    public boolean isEnableNcr() {
        return enableNcr;
    }

    public void setEnableNcr(boolean enableNcr) {
        this.enableNcr = enableNcr;
    }

    public boolean isEnableIssues() {
        return enableIssues;
    }

    public void setEnableIssues(boolean enableIssues) {
        this.enableIssues = enableIssues;
    }

    public boolean isEnableObs() {
        return enableObs;
    }

    public void setEnableObs(boolean enableObs) {
        this.enableObs = enableObs;
    }

    public boolean isEnableSnags() {
        return enableSnags;
    }

    public void setEnableSnags(boolean enableSnags) {
        this.enableSnags = enableSnags;
    }
}
