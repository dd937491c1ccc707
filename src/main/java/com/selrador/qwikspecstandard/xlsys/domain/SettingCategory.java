package com.selrador.qwikspecstandard.xlsys.domain;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * A settings category; its descriptions list the observation types.
 */
public class SettingCategory implements Serializable {

    @DatabaseField(id = true)
    String id;

    @DatabaseField(canBeNull = true)
    String description;

    public String getDescription() {
        return description;
    }
}
