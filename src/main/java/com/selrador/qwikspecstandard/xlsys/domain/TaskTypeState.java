/*
 * Stores one ORMLite row that links identifiers for a task type, an asset, a sub-asset, a state
 * and a stage with their names, dates and a flag, all as nullable strings. There is no logic: each
 * column has a getter and a setter that copy the value in or out unchanged, so any format rules
 * for the dates or the flag must be kept by callers.
 */
package com.selrador.qwikspecstandard.xlsys.domain;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class TaskTypeState implements Serializable {

    /**
     * Primary key for the row. The separate id column below is an ordinary nullable column, so
     * lookups by id need a query on that column rather than the DAO's id-based methods.
     */
    @DatabaseField(id=true)
    String keyId;

    @DatabaseField(canBeNull = true)
            String identity;

    @DatabaseField(canBeNull = true)
            String assetSerialNumber;

    /**
     * Kept as separate text alongside assetKeyId; nothing in the class relates or checks the two.
     */
    @DatabaseField(canBeNull = true)
            String parentAssetKeyId;

    /**
     * Both dates are raw strings, with no parsing, ordering or time-zone handling here, so
     * comparing them as text only works if every writer uses one format.
     */
    @DatabaseField(canBeNull = true)
            String createdDate;

    @DatabaseField(canBeNull = true)
            String modifiedDate;

    @DatabaseField(canBeNull = true)
            String id;

    @DatabaseField(canBeNull = true)
            String stateId;

    @DatabaseField(canBeNull = true)
            String assetKeyId;

    @DatabaseField(canBeNull = true)
            String subassetId;

    @DatabaseField(canBeNull = true)
            String tasktypeId;

    /**
     * statename, stateId and state are three independent columns, and setting one leaves the
     * others unchanged.
     */
    @DatabaseField(canBeNull = true)
            String statename;

    /**
     * stageId and stageName are likewise stored independently, with no check that they match.
     */
    @DatabaseField(canBeNull = true)
            String stageId;

    @DatabaseField(canBeNull = true)
            String stageName;

    /**
     * Stored as its own column next to tasktypeId, so it changes only when this field is set
     * again.
     */
    @DatabaseField(canBeNull = true)
            String taskTypeName;

    @DatabaseField(canBeNull = true)
            String state;

    @DatabaseField(canBeNull = true)
            String plannedCloseDate;

    /**
     * Stored as a string rather than a boolean, so callers must agree on its text values; null is
     * allowed and is distinct from any of them.
     */
    @DatabaseField(canBeNull = true)
            String rfiEnabled;

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getAssetSerialNumber() {
        return assetSerialNumber;
    }

    public void setAssetSerialNumber(String assetSerialNumber) {
        this.assetSerialNumber = assetSerialNumber;
    }

    public String getParentAssetKeyId() {
        return parentAssetKeyId;
    }

    public void setParentAssetKeyId(String parentAssetKeyId) {
        this.parentAssetKeyId = parentAssetKeyId;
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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStateId() {
        return stateId;
    }

    public void setStateId(String stateId) {
        this.stateId = stateId;
    }

    public String getAssetKeyId() {
        return assetKeyId;
    }

    public void setAssetKeyId(String assetKeyId) {
        this.assetKeyId = assetKeyId;
    }

    public String getSubassetId() {
        return subassetId;
    }

    public void setSubassetId(String subassetId) {
        this.subassetId = subassetId;
    }

    public String getTasktypeId() {
        return tasktypeId;
    }

    public void setTasktypeId(String tasktypeId) {
        this.tasktypeId = tasktypeId;
    }

    public String getStatename() {
        return statename;
    }

    public void setStatename(String statename) {
        this.statename = statename;
    }

    public String getStageId() {
        return stageId;
    }

    public void setStageId(String stageId) {
        this.stageId = stageId;
    }

    public String getStageName() {
        return stageName;
    }

    public void setStageName(String stageName) {
        this.stageName = stageName;
    }

    public String getTaskTypeName() {
        return taskTypeName;
    }

    public void setTaskTypeName(String taskTypeName) {
        this.taskTypeName = taskTypeName;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPlannedCloseDate() {
        return plannedCloseDate;
    }

    public void setPlannedCloseDate(String plannedCloseDate) {
        this.plannedCloseDate = plannedCloseDate;
    }

    public String getRfiEnabled() {
        return rfiEnabled;
    }

    public void setRfiEnabled(String rfiEnabled) {
        this.rfiEnabled = rfiEnabled;
    }
}
