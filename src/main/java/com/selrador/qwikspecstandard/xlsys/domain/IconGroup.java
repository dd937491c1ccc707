/*
 * Keeps one group of up to five result buttons as an ORMLite row keyed by id, each button a
 * nullable name/value pair. There are only getters and no setters, so the package-private fields
 * are filled by direct writes, such as ORMLite when it reads a row.
 */
package com.selrador.qwikspecstandard.xlsys.domain;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * A set of up to five result buttons for icon group items: each name is the result key shown and
 * each value the result it stands for.
 */
public class IconGroup implements Serializable {

    /**
     * Primary key, so two groups with the same id map to one row.
     */
    @DatabaseField(id = true)
    String id;

    /**
     * Each slot is independent and nullable, so a group with fewer than five buttons leaves its
     * later pairs null, and a reader must check every pair before using it.
     */
    @DatabaseField(canBeNull = true)
    String name1;

    @DatabaseField(canBeNull = true)
    String value1;

    @DatabaseField(canBeNull = true)
    String name2;

    @DatabaseField(canBeNull = true)
    String value2;

    @DatabaseField(canBeNull = true)
    String name3;

    @DatabaseField(canBeNull = true)
    String value3;

    @DatabaseField(canBeNull = true)
    String name4;

    @DatabaseField(canBeNull = true)
    String value4;

    @DatabaseField(canBeNull = true)
    String name5;

    @DatabaseField(canBeNull = true)
    String value5;

    /**
     * The getters return the stored columns unchanged.
     */
    public String getId() {
        return id;
    }

    public String getName1() {
        return name1;
    }

    public String getValue1() {
        return value1;
    }

    public String getName2() {
        return name2;
    }

    public String getValue2() {
        return value2;
    }

    public String getName3() {
        return name3;
    }

    public String getValue3() {
        return value3;
    }

    public String getName4() {
        return name4;
    }

    public String getValue4() {
        return value4;
    }

    public String getName5() {
        return name5;
    }

    public String getValue5() {
        return value5;
    }
}
