/*
 * Holds one activity record as an ORMLite-mapped, Serializable row. Each annotated field becomes a
 * column, with id as the primary key and the rest nullable. Nearly all values, including dates and
 * the completion percentage, are kept as strings, so nothing here parses or validates them and
 * callers must convert them. The accessors only read or write their own field, and no method keeps
 * one field in step with another.
 */
package com.selrador.qwikspecstandard.xlsys.domain;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class Activity implements Serializable {

    /**
     * Primary key of the table, used by ORMLite for lookups, updates and deletes by id. It is not
     * generated, so the caller must supply it before the row is created. The separate keyid column
     * further down is an ordinary nullable field and is not the key.
     */
    @DatabaseField(id = true)
    String id;

    /**
     * Dates here are stored as plain text. Ordering rows by one of these columns follows string
     * order, which matches date order only if every stored value uses a format that sorts that
     * way.
     */
    @DatabaseField(canBeNull = true)
    String plannedCompletionDate;

    /**
     * A primitive cannot hold null, so an activity whose flag is never set is stored and read back
     * as false.
     */
    @DatabaseField(canBeNull = true)
    boolean isMultipleTask;

    @DatabaseField(canBeNull = true)
    String modifiedDate;
    @DatabaseField(canBeNull = true)
    String userKeyId;
    @DatabaseField(canBeNull = true)
    String processedRFIKeyId;
    @DatabaseField(canBeNull = true)
    String stageName;
    @DatabaseField(canBeNull = true)
    String locationName;
    @DatabaseField(canBeNull = true)
    String assetKeyId;

    @DatabaseField(canBeNull = true)
    String parentLocationKeyId;

    @DatabaseField(canBeNull = true)
    String parentScheduleStatusKeyId;
    @DatabaseField(canBeNull = true)
    String parentLocationLevelScheduleStatusKeyId;

    @DatabaseField(canBeNull = true)
    String stageKeyId;
    /**
     * Stored as a string, not a number. Any arithmetic needs an explicit parse by the caller, and
     * that parse fails on a null, blank or non-numeric value.
     */
    @DatabaseField(canBeNull = true)
    String completionPercent;
    @DatabaseField(canBeNull = true)
    String taskTypeKeyId;

    @DatabaseField(canBeNull = true)
    String locationKeyId;
    @DatabaseField(canBeNull = true)
    String acronymCode;

    @DatabaseField(canBeNull = true)
    String rfiname;
    @DatabaseField(canBeNull = true)
    String createdDate;
    @DatabaseField(canBeNull = true)
    String clientId;
    @DatabaseField(canBeNull = true)
    String activityStatus;

    /**
     * Kept independently of createdDate and modifiedDate. No method copies between the plain and
     * the edited forms, so each one must be set on its own.
     */
    @DatabaseField(canBeNull = true)
    String createdDateEdited;
    @DatabaseField(canBeNull = true)
    String modifiedDateEdited;

    /**
     * Unrelated to the id primary key above. Setting one does not set the other, so code that
     * looks rows up by id must not assume keyid holds the same value.
     */
    @DatabaseField(canBeNull = true)
    String keyid;

    /**
     * A text column rather than a boolean, so callers compare its string value.
     */
    @DatabaseField(canBeNull = true)
    String archived;


    @DatabaseField(canBeNull = true)
    String assetSerialNumber;
    @DatabaseField(canBeNull = true)
    String assetLocationKeyId;

    /**
     * The accessors follow the boolean bean pattern, so the property name is multipleTask. ORMLite
     * reads the field directly unless useGetSet is enabled, which it is not here, so these names
     * do not affect the column.
     */
    public boolean isMultipleTask() {
        return isMultipleTask;
    }

    public void setMultipleTask(boolean multipleTask) {
        isMultipleTask = multipleTask;
    }

    public String getParentLocationLevelScheduleStatusKeyId() {
        return parentLocationLevelScheduleStatusKeyId;
    }

    public void setParentLocationLevelScheduleStatusKeyId(String parentLocationLevelScheduleStatusKeyId) {
        this.parentLocationLevelScheduleStatusKeyId = parentLocationLevelScheduleStatusKeyId;
    }


    public String getParentScheduleStatusKeyId() {
        return parentScheduleStatusKeyId;
    }

    public void setParentScheduleStatusKeyId(String parentScheduleStatusKeyId) {
        this.parentScheduleStatusKeyId = parentScheduleStatusKeyId;
    }

    public String getAssetKeyId() {
        return assetKeyId;
    }

    public void setAssetKeyId(String assetKeyId) {
        this.assetKeyId = assetKeyId;
    }


    public String getArchived() {
        return archived;
    }

    public void setArchived(String archived) {
        this.archived = archived;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(String modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public String getAcronymCode() {
        return acronymCode;
    }

    public void setAcronymCode(String acronymCode) {
        this.acronymCode = acronymCode;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getActivityStatus() {
        return activityStatus;
    }

    public void setActivityStatus(String activityStatus) {
        this.activityStatus = activityStatus;
    }

    public String getPlannedCompletionDate() {
        return plannedCompletionDate;
    }

    public void setPlannedCompletionDate(String plannedCompletionDate) {
        this.plannedCompletionDate = plannedCompletionDate;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getStageName() {
        return stageName;
    }

    public void setStageName(String stageName) {
        this.stageName = stageName;
    }

    /**
     * Declared among the methods, but the annotation still makes it a nullable column like the
     * fields above.
     */
    @DatabaseField(canBeNull = true)
    String taskTypeName;

    public String getTaskTypeName() {
        return taskTypeName;
    }

    public void setTaskTypeName(String taskTypeName) {
        this.taskTypeName = taskTypeName;
    }

    public String getLocationKeyId() {
        return locationKeyId;
    }

    public void setLocationKeyId(String locationKeyId) {
        this.locationKeyId = locationKeyId;
    }

    public String getParentLocationKeyId() {
        return parentLocationKeyId;
    }

    public void setParentLocationKeyId(String parentLocationKeyId) {
        this.parentLocationKeyId = parentLocationKeyId;
    }

    public String getTaskTypeKeyId() {
        return taskTypeKeyId;
    }

    public void setTaskTypeKeyId(String taskTypeKeyId) {
        this.taskTypeKeyId = taskTypeKeyId;
    }

    public String getStageKeyId() {
        return stageKeyId;
    }

    public void setStageKeyId(String stageKeyId) {
        this.stageKeyId = stageKeyId;
    }


    public String getUserKeyId() {
        return userKeyId;
    }

    public void setUserKeyId(String userKeyId) {
        this.userKeyId = userKeyId;
    }

    public String getRfiname() {
        return rfiname;
    }

    public void setRfiname(String rfiname) {
        this.rfiname = rfiname;
    }

    public String getProcessedRFIKeyId() {
        return processedRFIKeyId;
    }

    public void setProcessedRFIKeyId(String processedRFIKeyId) {
        this.processedRFIKeyId = processedRFIKeyId;
    }

    public String getCreatedDateEdited() {
        return createdDateEdited;
    }

    public void setCreatedDateEdited(String createdDateEdited) {
        this.createdDateEdited = createdDateEdited;
    }

    public String getModifiedDateEdited() {
        return modifiedDateEdited;
    }

    public void setModifiedDateEdited(String modifiedDateEdited) {
        this.modifiedDateEdited = modifiedDateEdited;
    }

    public String getKeyid() {
        return keyid;
    }

    public void setKeyid(String keyid) {
        this.keyid = keyid;
    }

    public String getAssetLocationKeyId() {
        return assetLocationKeyId;
    }

    public void setAssetLocationKeyId(String assetLocationKeyId) {
        this.assetLocationKeyId = assetLocationKeyId;
    }

    public String getAssetSerialNumber() {
        return assetSerialNumber;
    }

    public void setAssetSerialNumber(String assetSerialNumber) {
        this.assetSerialNumber = assetSerialNumber;
    }

    public String getCompletionPercent() {
        return completionPercent;
    }

    public void setCompletionPercent(String completionPercent) {
        this.completionPercent = completionPercent;
    }

    /**
     * The annotation has no canBeNull, and ORMLite's default for that is true, so this column is
     * as nullable as the others. Being private does not matter to ORMLite, which reaches fields by
     * reflection.
     */
    @DatabaseField
    private String assetTypeId;

    public String getAssetTypeId() {
        return assetTypeId;
    }

    public void setAssetTypeId(String assetTypeId) {
        this.assetTypeId = assetTypeId;
    }

    public String getAssetTypeName() {
        return assetTypeName;
    }

    public void setAssetTypeName(String assetTypeName) {
        this.assetTypeName = assetTypeName;
    }

    /**
     * Declared after its accessors, but it is still a persisted nullable column.
     */
    @DatabaseField
    private String assetTypeName;
}
