/*
 * Stores one asset page as an ORMLite row holding the raw JSON text, its url and the company and
 * tower ids it is tagged with. Setters let the caller build the row before saving; url has only a
 * setter.
 */
package com.selrador.qwikspecstandard.xlsys.domain;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * One downloaded page of assets, kept as raw JSON until it is stored as locations.
 */
public class AssetJson implements Serializable {

    /**
     * The primary key, so ids must be unique across stored pages; the caller sets it, as it is not
     * generated.
     */
    @DatabaseField(id = true)
    String id;

    @DatabaseField(canBeNull = true)
    String assetJson;

    @DatabaseField(canBeNull = true)
    String companyId;

    @DatabaseField(canBeNull = true)
    String towerId;

    @DatabaseField(canBeNull = true)
    String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAssetJson() {
        return assetJson;
    }

    public void setAssetJson(String assetJson) {
        this.assetJson = assetJson;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getTowerId() {
        return towerId;
    }

    public void setTowerId(String towerId) {
        this.towerId = towerId;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
