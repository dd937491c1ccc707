/*
 * Holds the logged-in user's identity and server session as one ORMLite row keyed by keyId. Apart
 * from setKeyId, every field is exposed only through a getter, so the values are filled from
 * outside this class, by mapping or by same-package code.
 */
package com.selrador.qwikspecstandard.xlsys.domain;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * The logged-in user's session, read from the login response. keyId (companyId-id) is set when
 * it is saved.
 */
public class Session implements Serializable {

    /**
     * Primary key: it must be set before the row is written, and two sessions with equal keyId
     * values map to the same row.
     */
    @DatabaseField(id = true)
    String keyId;

    @DatabaseField(canBeNull = true)
    String id;

    @DatabaseField(canBeNull = true)
    String companyId;

    @DatabaseField(canBeNull = true)
    String name;

    @DatabaseField(canBeNull = true)
    String email;

    @DatabaseField(canBeNull = true)
    String designation;

    /**
     * Kept as a String rather than a boolean, so callers compare its text.
     */
    @DatabaseField(canBeNull = true)
    String isPrimary;

    @DatabaseField(canBeNull = true)
    String acronymCode;

    @DatabaseField(canBeNull = true)
    String namespace;

    @DatabaseField(canBeNull = true)
    String jsessionid;

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public String getId() {
        return id;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getDesignation() {
        return designation;
    }

    public String getIsPrimary() {
        return isPrimary;
    }

    public String getAcronymCode() {
        return acronymCode;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getJsessionid() {
        return jsessionid;
    }
}
