/*
 * Holds one push notification as an ORMLite row keyed by id. Its text fields carry the message,
 * type, two timestamps and the tower, asset and location keys it points to, and a flag records
 * whether it was viewed. Callers fill it through the setters before storing it. Only keyId, type,
 * message and locationLevel6KeyId have getters, so the other values are written here but not read
 * back through this class.
 */
package com.selrador.qwikspecstandard.xlsys.domain;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * A push notification as received and stored until the user has seen it.
 */
public class NotificationPayload implements Serializable {

    /**
     * Primary key, set only through setId; a second payload with the same id maps to the same row.
     */
    @DatabaseField(id = true)
    String id;

    @DatabaseField(canBeNull = true)
    String keyId;

    @DatabaseField(canBeNull = true)
    String type;

    @DatabaseField(canBeNull = true)
    String message;

    /**
     * Both times are kept as plain strings, so ordering by these columns in a query compares text
     * rather than time.
     */
    @DatabaseField(canBeNull = true)
    String createdDate;

    @DatabaseField(canBeNull = true)
    String sentServerTime;

    @DatabaseField(canBeNull = true)
    String towerKeyId;

    @DatabaseField(canBeNull = true)
    String assetKeyId;

    /**
     * Unlike the other location keys, this one has a getter, so it is the only location key read
     * back through this class.
     */
    @DatabaseField(canBeNull = true)
    String locationLevel6KeyId;

    @DatabaseField(canBeNull = true)
    String locationKeyId;

    /**
     * A primitive boolean defaults to false, so a new payload counts as not viewed until
     * setViewed(true) is called.
     */
    @DatabaseField(canBeNull = true)
    boolean isViewed;

    public void setId(String id) {
        this.id = id;
    }

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setSentServerTime(String sentServerTime) {
        this.sentServerTime = sentServerTime;
    }

    public void setTowerKeyId(String towerKeyId) {
        this.towerKeyId = towerKeyId;
    }

    public void setAssetKeyId(String assetKeyId) {
        this.assetKeyId = assetKeyId;
    }

    public String getLocationLevel6KeyId() {
        return locationLevel6KeyId;
    }

    public void setLocationLevel6KeyId(String locationLevel6KeyId) {
        this.locationLevel6KeyId = locationLevel6KeyId;
    }

    public void setLocationKeyId(String locationKeyId) {
        this.locationKeyId = locationKeyId;
    }

    public void setViewed(boolean viewed) {
        isViewed = viewed;
    }
}
