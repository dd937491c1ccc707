/*
 * Stores one result taken on a checklist item as an ORMLite row. The row holds the keyId primary
 * key, the ids of the company, location, schedule, task, section and item the sample belongs to,
 * and its result, rating, comment and fault values. Only keyId has a getter, so every other value
 * is written through this class and read back only from the stored columns. Unlike in Observation,
 * the created and modified times are numbers rather than text.
 */
package com.selrador.qwikspecstandard.xlsys.domain;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * One sample (result) taken on a checklist item at a spot. keyId, built from the item key, is
 * the primary key.
 */
public class Sample implements Serializable {

    /**
     * Primary key, while id below is an ordinary nullable column; a sample saved again with the
     * same keyId maps to the same row.
     */
    @DatabaseField(id = true)
    String keyId;

    /**
     * The server id is kept apart from the key, so it may be null for a sample that only exists
     * locally.
     */
    @DatabaseField(canBeNull = true)
    String id;

    @DatabaseField(canBeNull = true)
    String companyId;

    @DatabaseField(canBeNull = true)
    String locationId;

    @DatabaseField(canBeNull = true)
    String scheduleId;

    @DatabaseField(canBeNull = true)
    String taskId;

    @DatabaseField(canBeNull = true)
    String sectionId;

    @DatabaseField(canBeNull = true)
    String itemId;

    @DatabaseField(canBeNull = true)
    String parentIdsChain;

    @DatabaseField(canBeNull = true)
    String spotName;

    @DatabaseField(canBeNull = true)
    String comment;

    @DatabaseField(canBeNull = true)
    String rating;

    @DatabaseField(canBeNull = true)
    String result;

    @DatabaseField(canBeNull = true)
    String resultKey;

    @DatabaseField(canBeNull = true)
    String rangeValue;

    @DatabaseField(canBeNull = true)
    String isImage;

    @DatabaseField(canBeNull = true)
    String faultGroup;

    /**
     * The spelling matches Observation's field of the same name, and the field name is also the
     * default column name.
     */
    @DatabaseField(canBeNull = true)
    String faultCategeory;

    /**
     * A primitive long, so a sample whose setCreatedDate is never called has time 0. Because it is
     * numeric, ordering by it in a query follows numeric order, unlike Observation's text dates.
     */
    @DatabaseField(canBeNull = true)
    long createdDate;

    @DatabaseField(canBeNull = true)
    long modifiedDate;

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setParentIdsChain(String parentIdsChain) {
        this.parentIdsChain = parentIdsChain;
    }

    public void setSpotName(String spotName) {
        this.spotName = spotName;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setResultKey(String resultKey) {
        this.resultKey = resultKey;
    }

    public void setRangeValue(String rangeValue) {
        this.rangeValue = rangeValue;
    }

    public void setIsImage(String isImage) {
        this.isImage = isImage;
    }

    public void setFaultGroup(String faultGroup) {
        this.faultGroup = faultGroup;
    }

    public void setFaultCategeory(String faultCategeory) {
        this.faultCategeory = faultCategeory;
    }

    /**
     * The value is stored as given; no check is made for zero or negative numbers.
     */
    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public void setModifiedDate(long modifiedDate) {
        this.modifiedDate = modifiedDate;
    }
}
