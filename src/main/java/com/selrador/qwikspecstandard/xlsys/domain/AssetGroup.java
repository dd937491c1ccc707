/*
 * Maps an ORMLite row keyed by id with a nullable name; having only getters, it is filled when
 * ORMLite reads the table.
 */
package com.selrador.qwikspecstandard.xlsys.domain;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * A group of asset types.
 */
public class AssetGroup implements Serializable {

    @DatabaseField(id = true)
    String id;

    @DatabaseField(canBeNull = true)
    String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
