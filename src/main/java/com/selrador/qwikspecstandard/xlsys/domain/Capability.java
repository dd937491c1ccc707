/*
 * Stores per-user capability flags as an ORMLite row keyed by loggedInUserId, so two rows cannot
 * share a user id. Three booleans switch features on or off, and two key ids record a state and a
 * state machine. All members are plain get/set pairs with no logic between them.
 */
package com.selrador.qwikspecstandard.xlsys.domain;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

@SuppressWarnings("serial")
public class Capability extends AbstractEntity implements Serializable {


    /**
     * Primary key of the table, one row per logged-in user id.
     */
    @DatabaseField(id = true)
    private String loggedInUserId;

    /**
     * @return the loggedInUserId
     */
    public String getLoggedInUserId() {
        return loggedInUserId;
    }

    /**
     * @param loggedInUserId the loggedInUserId to set
     */
    public void setLoggedInUserId(String loggedInUserId) {
        this.loggedInUserId = loggedInUserId;
    }


    /**
     * Primitive boolean, so a freshly built object has it false until it is set.
     */
    @DatabaseField(canBeNull = true)
    boolean isWirEnable;


    @DatabaseField(canBeNull = true)
    boolean isNcEnable;


    @DatabaseField(canBeNull = true)
    boolean isObsEnable;

    public boolean isWirEnable() {
        return isWirEnable;
    }

    public void setWirEnable(boolean isWirEnable) {
        this.isWirEnable = isWirEnable;
    }

    public boolean isNcEnable() {
        return isNcEnable;
    }

    public void setNcEnable(boolean isNcEnable) {
        this.isNcEnable = isNcEnable;
    }

    public boolean isObsEnable() {
        return isObsEnable;
    }

    public void setObsEnable(boolean isObsEnable) {
        this.isObsEnable = isObsEnable;
    }

    /**
     * Stored as plain text with no foreign reference, and nothing here checks that it matches any
     * other row.
     */
    @DatabaseField(canBeNull = true)
    String stateKeyId;

    @DatabaseField(canBeNull = true)
    String stateMachineKeyId;


    /**
     * @return the stateKeyId
     */
    public String getStateKeyId() {
        return stateKeyId;
    }

    /**
     * @param stateKeyId the stateKeyId to set
     */
    public void setStateKeyId(String stateKeyId) {
        this.stateKeyId = stateKeyId;
    }

    /**
     * @return the stateMachineKeyId
     */
    public String getStateMachineKeyId() {
        return stateMachineKeyId;
    }

    /**
     * @param stateMachineKeyId the stateMachineKeyId to set
     */
    public void setStateMachineKeyId(String stateMachineKeyId) {
        this.stateMachineKeyId = stateMachineKeyId;
    }
}
