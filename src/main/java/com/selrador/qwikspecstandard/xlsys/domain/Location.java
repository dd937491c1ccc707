package com.selrador.qwikspecstandard.xlsys.domain;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;

/**
 * A node of the location tree (tower, floor, unit, ...) or an asset placed in it. The asset
 * columns and the keyId primary key come from Asset. stats is kept as JSON text in statsJson.
 */
public class Location extends Asset implements Serializable {

    @DatabaseField(canBeNull = true)
    String parentLocationKeyId;

    @DatabaseField(canBeNull = true)
    String locationLevel;

    @DatabaseField(canBeNull = true)
    String statsJson;

    LinkedHashMap<String, LinkedHashMap<String, Object>> stats;

    public String getParentLocationKeyId() {
        return parentLocationKeyId;
    }

    public void setParentLocationKeyId(String parentLocationKeyId) {
        this.parentLocationKeyId = parentLocationKeyId;
    }

    public String getLocationLevel() {
        return locationLevel;
    }

    /**
     * Decoded from statsJson once and cached. Null when there are no stats.
     */
    public LinkedHashMap<String, LinkedHashMap<String, Object>> getStats() {
        if (stats == null && statsJson != null && !statsJson.trim().equals("")) {
            Type type = new TypeToken<LinkedHashMap<String, LinkedHashMap<String, Object>>>() {
            }.getType();
            stats = new Gson().fromJson(statsJson, type);
        }
        return stats;
    }

    public void setStats(LinkedHashMap<String, LinkedHashMap<String, Object>> stats) {
        this.stats = stats;
        this.statsJson = stats == null ? null : new Gson().toJson(stats);
    }
}
