package com.selrador.qwikspecstandard.xlsys.domain;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * A client company. Company "1" is the default company, which is never stored on its own.
 */
public class Company implements Serializable {

    @DatabaseField(id = true)
    String id;

    @DatabaseField(canBeNull = true)
    String orgName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrgName() {
        return orgName;
    }
}
