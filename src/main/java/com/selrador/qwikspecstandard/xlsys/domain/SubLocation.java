/*
 * Holds one ORMLite-mapped row of plain string columns that tie an id to task, asset, schedule,
 * task-type and activity identifiers plus a sub-asset name. Each field has a getter and a setter
 * with no logic between them. Because the class is Serializable, the whole object can also be
 * passed where Java serialization is used.
 */
package com.selrador.qwikspecstandard.xlsys.domain;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class SubLocation implements Serializable {

    /**
     * Every column except the id sets canBeNull = true, so a row can be stored with any of them
     * unset.
     */
    @DatabaseField(canBeNull = true)
    String taskId;
    /**
     * Primary key: ORMLite inserts, updates and looks up rows by this value, so objects sharing an
     * id map to the same row.
     */
    @DatabaseField(id = true)
    String id;
    @DatabaseField(canBeNull = true)
    String assetKeyId;
    @DatabaseField(canBeNull = true)
    String assetSerialNumber;
    @DatabaseField(canBeNull = true)
    String scheduleId;
    @DatabaseField(canBeNull = true)
    String taskTypeId;
    @DatabaseField(canBeNull = true)
    String subAssetName;
    @DatabaseField(canBeNull = true)
    String activityId;

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getTaskTypeId() {
        return taskTypeId;
    }

    public void setTaskTypeId(String taskTypeId) {
        this.taskTypeId = taskTypeId;
    }


    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAssetKeyId() {
        return assetKeyId;
    }

    public void setAssetKeyId(String assetKeyId) {
        this.assetKeyId = assetKeyId;
    }

    public String getAssetSerialNumber() {
        return assetSerialNumber;
    }

    public void setAssetSerialNumber(String assetSerialNumber) {
        this.assetSerialNumber = assetSerialNumber;
    }

    public String getSubAssetName() {
        return subAssetName;
    }

    public void setSubAssetName(String subAssetName) {
        this.subAssetName = subAssetName;
    }
}
