/*
 * Pairs a status string with a boxed count, so an unset count stays null rather than 0. It has no
 * ORMLite columns and is not stored.
 */
package com.selrador.qwikspecstandard.xlsys.domain;

import java.io.Serializable;

/**
 * The number of observations in one status.
 */
public class ObservationStatsModel implements Serializable {

    Integer count;

    String status;

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
