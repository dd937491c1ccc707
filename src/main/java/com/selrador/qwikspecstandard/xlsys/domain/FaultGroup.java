package com.selrador.qwikspecstandard.xlsys.domain;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * A fault group downloaded with the settings; only its id is used.
 */
public class FaultGroup implements Serializable {

    @DatabaseField(id = true)
    String id;
}
