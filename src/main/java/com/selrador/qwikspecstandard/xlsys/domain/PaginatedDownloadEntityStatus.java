/*
 * Keeps the progress of one paged download as an ORMLite row keyed by id: the url, its type, the
 * tower, the offset, limit and total, and two times. Every number and time is a string, so callers
 * must parse the values before any arithmetic, such as offset plus limit, and write the result
 * back through the setters.
 */
package com.selrador.qwikspecstandard.xlsys.domain;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * Where a paged download of one url (and tower) stands, so that it can go on from the next page.
 */
public class PaginatedDownloadEntityStatus implements Serializable {

    /**
     * Primary key, so there is one saved progress per id; reusing an id for another url maps to
     * the same row.
     */
    @DatabaseField(id = true)
    String id;

    @DatabaseField(canBeNull = true)
    String url;

    @DatabaseField(canBeNull = true)
    String urlType;

    @DatabaseField(canBeNull = true)
    String towerId;

    /**
     * Stored as text, so comparing or ordering in SQL is not numeric: "100" sorts before "20".
     */
    @DatabaseField(canBeNull = true)
    String offset;

    @DatabaseField(canBeNull = true)
    String limit;

    @DatabaseField(canBeNull = true)
    String total;

    @DatabaseField(canBeNull = true)
    String startTime;

    /**
     * The field name is also the default column name, so its spelling must stay as it is for
     * existing rows to be read.
     */
    @DatabaseField(canBeNull = true)
    String firstOcuurenceTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUrlType(String urlType) {
        this.urlType = urlType;
    }

    public void setTowerId(String towerId) {
        this.towerId = towerId;
    }

    public String getOffset() {
        return offset;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    public String getLimit() {
        return limit;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getFirstOcuurenceTime() {
        return firstOcuurenceTime;
    }

    public void setFirstOcuurenceTime(String firstOcuurenceTime) {
        this.firstOcuurenceTime = firstOcuurenceTime;
    }
}
