package com.selrador.qwikspecstandard.xlsys.domain;

import java.io.Serializable;

/**
 * A task type offered for an asset type, read from JSON.
 */
public class TaskTypeMap implements Serializable {

    String id;

    String displayName;

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }
}
