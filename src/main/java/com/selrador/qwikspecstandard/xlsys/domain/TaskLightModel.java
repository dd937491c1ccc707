/*
 * Stores a minimal ORMLite row per task: a key as primary key, a name and a checked flag, each
 * reached through plain accessors.
 */
package com.selrador.qwikspecstandard.xlsys.domain;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class TaskLightModel implements Serializable {

    @DatabaseField(id = true)
    String keyId;

    @DatabaseField(canBeNull = true)
    String taskName;

    /**
     * As a primitive boolean it defaults to false on a new object and cannot hold null.
     */
    @DatabaseField(canBeNull = true)
    boolean checkedStatus;

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public boolean isCheckedStatus() {
        return checkedStatus;
    }

    public void setCheckedStatus(boolean checkedStatus) {
        this.checkedStatus = checkedStatus;
    }
}
