package com.selrador.qwikspecstandard.xlsys.domain;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * The job group of a schedule. Only the id, which the foreign column holds, is used.
 */
public class JobGroup implements Serializable {

    @DatabaseField(id = true)
    String id;
}
