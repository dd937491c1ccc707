package com.selrador.qwikspecstandard.xlsys.domain;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * A node of a task's checklist: a Section or an Item. id is the node id from the server; keyId,
 * which the callers build from the task and section, is the primary key.
 */
public class CheckListNodeAbstract implements Serializable {

    @DatabaseField(id = true)
    String keyId;

    @DatabaseField(canBeNull = true)
    String id;

    @DatabaseField(canBeNull = true)
    String name;

    @DatabaseField(canBeNull = true)
    int scope;

    @DatabaseField(canBeNull = true)
    boolean isScoped;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setScope(int scope) {
        this.scope = scope;
    }

    public boolean isScoped() {
        return isScoped;
    }

    public void setScoped(boolean scoped) {
        isScoped = scoped;
    }
}
