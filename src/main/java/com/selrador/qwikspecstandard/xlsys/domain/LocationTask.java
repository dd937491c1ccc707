/*
 * Holds a location's name, a task count, a snag count and two identifiers as a plain Serializable
 * bean whose fields ORMLite maps to table columns through @DatabaseField.
 */
package com.selrador.qwikspecstandard.xlsys.domain;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class LocationTask implements Serializable {

    /**
     * ORMLite treats keyId, not id, as the primary key.
     */
    @DatabaseField(id = true)
    String keyId;

    @DatabaseField(canBeNull = true)
    int numoftasks;

    @DatabaseField(canBeNull = true)
    int numofsnags;

    @DatabaseField(canBeNull = true)
    String name;

    /**
     * Starts as an empty string, so getId returns that rather than null until setId is called.
     */
    @DatabaseField(canBeNull = true)
    String id = "";

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getNumofsnags() {
        return numofsnags;
    }

    public void setNumofsnags(int numofsnags) {
        this.numofsnags = numofsnags;
    }

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public int getNumoftasks() {
        return numoftasks;
    }

    public void setNumoftasks(int numoftasks) {
        this.numoftasks = numoftasks;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
