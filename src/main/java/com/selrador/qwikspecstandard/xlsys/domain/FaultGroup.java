package com.selrador.qwikspecstandard.xlsys.domain;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * A fault group downloaded with the settings; only its id is used. The name column lets a later
 * sync update the stored row (an update needs a column besides the id).
 */
public class FaultGroup implements Serializable {

    @DatabaseField(id = true)
    String id;

    @DatabaseField
    String name;
}
