/*
 * Persisted record whose annotated fields ORMLite maps to table columns, with keyId as the id
 * column. It carries a code, created, modified and sync times, a count and a total split into
 * passed, failed and skipped, a selection flag, and a location name and key, while the observation
 * list stays in memory only. Equality compares code alone.
 */
package com.selrador.qwikspecstandard.rfi.model;

import com.j256.ormlite.field.DatabaseField;
import com.selrador.qwikspecstandard.xlsys.domain.Observation;

import java.util.List;

public class RfiEntry {

    /**
     * As the id column, keyId is what ORMLite uses to find and update this row.
     */
    @DatabaseField(id = true)
    private String keyId;
    @DatabaseField(canBeNull = true)
    String code;
    /**
     * Primitive longs can never be null despite canBeNull; an unset one reads as 0.
     */
    @DatabaseField(canBeNull = true)
    long createdTime;
    @DatabaseField(canBeNull = true)
    long modifiedTime;
    @DatabaseField(canBeNull = true)
    long syncTime;
    /**
     * Nothing in this class writes count, total, passed, failed or skipped; only getters are
     * shown, so their values come from loading the row or from code in this package.
     */
    @DatabaseField(canBeNull = true)
    long count;
    @DatabaseField(canBeNull = true)
    long total;
    @DatabaseField(canBeNull = true)
    long passed;
    @DatabaseField(canBeNull = true)
    long failed;
    @DatabaseField(canBeNull = true)
    long skipped;
    @DatabaseField(canBeNull = true)
    boolean selected;
    @DatabaseField(canBeNull = true)
    String locationName;
    @DatabaseField(canBeNull = true)
    String locationKeyId;
    /**
     * The location's observations; kept in memory only, not a column.
     */
    List<Observation> items;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    public long getSyncTime() {
        return syncTime;
    }

    public long getCount() {
        return count;
    }

    public long getTotal() {
        return total;
    }

    public long getPassed() {
        return passed;
    }

    public long getFailed() {
        return failed;
    }

    public long getSkipped() {
        return skipped;
    }

    /**
     * Two entries with the same code are equal even when keyId or the counts differ.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof RfiEntry && this.code.equals(((RfiEntry) o).code);
    }

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public void setLocationKeyId(String locationKeyId) {
        this.locationKeyId = locationKeyId;
    }

    public void setItems(List<Observation> items) {
        this.items = items;
    }

}
