/*
 * Stores a company user as an ORMLite row keyed by keyId. The downloaded location list and its
 * comma-joined form are kept side by side, and only the joined form is a column.
 */
package com.selrador.qwikspecstandard.xlsys.domain;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.List;

/**
 * A user of the company. The location ids of userAssignedLocations, as downloaded, are stored
 * joined with commas in assignedLocations.
 */
public class User implements Serializable {

    @DatabaseField(id = true)
    String keyId;

    @DatabaseField(canBeNull = true)
    String name;

    @DatabaseField(canBeNull = true)
    String email;

    @DatabaseField(canBeNull = true)
    String designationName;

    @DatabaseField(canBeNull = true)
    String assignedLocations;

    /**
     * Not annotated, so it is null on a user read from the database; getAssignedLocations returns
     * the copy that survives a reload.
     */
    List<String> userAssignedLocations;

    public String getKeyId() {
        return keyId;
    }

    public String getName() {
        return name;
    }

    public String getDesignationName() {
        return designationName;
    }

    public String getAssignedLocations() {
        return assignedLocations;
    }

    public void setAssignedLocations(String assignedLocations) {
        this.assignedLocations = assignedLocations;
    }

    public List<String> getUserAssignedLocations() {
        return userAssignedLocations;
    }
}
