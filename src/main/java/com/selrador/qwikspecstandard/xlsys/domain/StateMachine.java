package com.selrador.qwikspecstandard.xlsys.domain;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.List;

/**
 * A workflow of states from /stateMachine. Its states are stored in the State table, so states
 * is not a column.
 */
public class StateMachine implements Serializable {

    @DatabaseField(id = true)
    String keyId;

    @DatabaseField(canBeNull = true)
    String stateMachineName;

    @DatabaseField(canBeNull = true)
    String firstStateKeyId;

    List<State> states;

    public String getKeyId() {
        return keyId;
    }

    public String getStateMachineName() {
        return stateMachineName;
    }

    public String getFirstStateKeyId() {
        return firstStateKeyId;
    }

    public List<State> getStates() {
        return states;
    }
}
