/*
 * Stores a sub-asset type as an ORMLite row keyed by id and linked to its asset type through
 * assetTypeKeyId, which callers set with setAssetTypeKeyId.
 */
package com.selrador.qwikspecstandard.xlsys.domain;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * A sub-asset (room, spot) type of an asset type. nameWithCount is a display label, not a column.
 */
public class SubAssetType implements Serializable {

    @DatabaseField(id = true)
    String id;

    @DatabaseField(canBeNull = true)
    String name;

    @DatabaseField(canBeNull = true)
    String assetTypeKeyId;

    /**
     * Not annotated, so it is lost on save and is null on a loaded row until setNameWithCount
     * fills it.
     */
    String nameWithCount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setAssetTypeKeyId(String assetTypeKeyId) {
        this.assetTypeKeyId = assetTypeKeyId;
    }

    public String getNameWithCount() {
        return nameWithCount;
    }

    public void setNameWithCount(String nameWithCount) {
        this.nameWithCount = nameWithCount;
    }
}
