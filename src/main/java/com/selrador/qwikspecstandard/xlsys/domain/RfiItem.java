/*
 * An ORMLite-mapped record whose annotated fields become nullable table columns, with keyId as the
 * row key. Four list properties (next statuses, locations, level 6 and level 7 locations) each
 * pair an in-memory List cache with a persisted JSON string column. Each list setter stores the
 * list and writes its Gson serialization into the column. Each list getter returns the cache or
 * parses the column on first read. The file property is handled the same way through imageJson.
 * The other list fields have no column and live only in memory.
 */
package com.selrador.qwikspecstandard.xlsys.domain;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

/**
 * Row identity is keyId, not id; id is an ordinary nullable column with no uniqueness enforced
 * here.
 */
public class RfiItem extends AbstractEntity implements Serializable {

    /**
     * Edited flag kept as a String rather than a boolean, and package-private unlike most fields.
     */
    @DatabaseField(canBeNull = true)
    String isEdited;
    @DatabaseField(canBeNull = true)
    private String towerKeyId;
    @DatabaseField(canBeNull = true)
    private String floortKeyId;

    @DatabaseField(canBeNull = true)
    private String id;
    @DatabaseField(canBeNull = true)
    private String clientId;
    @DatabaseField(canBeNull = true)
    private String projectKeyId;
    @DatabaseField(canBeNull = true)
    private String parentQwikDocumentRFIKeyId;
    @DatabaseField(canBeNull = true)
    private String parentQwikDocumentKeyId;
    /**
     * Primary key column for ORMLite, so it must be set before the DAO creates or updates this
     * row; two items sharing a keyId map to the same row.
     */
    @DatabaseField(id = true)
    private String keyId;
    /**
     * As a primitive this reads 0 when never set, so canBeNull cannot make it null.
     */
    @DatabaseField(canBeNull = true)
    private int type;
    /**
     * Holds the JSON array behind getNextStatusList. Calling setAttributeJson directly does not
     * clear an already cached nextStatusList, so the getter keeps returning the old list.
     */
    @DatabaseField(canBeNull = true)
    String attributeJson;
    @DatabaseField(canBeNull = true)
    private String currentStatus;
    @DatabaseField(canBeNull = true)
    private String status;
    @DatabaseField(canBeNull = true)
    private String parentQwikDocumentRevisionKeyId;
    @DatabaseField(canBeNull = true)
    private String name;
    @DatabaseField(canBeNull = true)
    private String comment;
    @DatabaseField(canBeNull = true)
    private String rfiNumber;
    @DatabaseField(canBeNull = true)
    private String stageName;
    @DatabaseField(canBeNull = true)
    private String drawingNumber;

    public String getStageKeyId() {
        return stageKeyId;
    }

    public void setStageKeyId(String stageKeyId) {
        this.stageKeyId = stageKeyId;
    }

    /**
     * Column backing the stage key accessors declared above it.
     */
    @DatabaseField(canBeNull = true)
    private String stageKeyId;
    /**
     * Primitive long, so it is 0 when the creation date was never supplied.
     */
    @DatabaseField(canBeNull = true)
    private long docCreationDate;
    @DatabaseField(canBeNull = true)
    private String projectName;
    @DatabaseField(canBeNull = true)
    private String lastModifiedByNameEmail;
    /**
     * Serialized QSFile read by getFile and written by setFile.
     */
    @DatabaseField(canBeNull = true)
    private String imageJson;
    /**
     * JSON array text behind getLocationKeyIdList; the level 6 and level 7 columns below follow
     * the same scheme.
     */
    @DatabaseField(canBeNull = true)
    private String jsonLocationKeyIdList;

    @DatabaseField(canBeNull = true)
    private String jsonlocationLevel6KeyIdList;
    @DatabaseField(canBeNull = true)
    private String jsonlocationLevel7KeyIdList;

    /**
     * Cache for the parsed status list; it stays null until set or first parsed from
     * attributeJson.
     */
    List<String> nextStatusList;

    /**
     * Cache of the parsed image file, refreshed by getFile whenever imageJson is non-empty.
     */
    private QSFile file;
    /**
     * No database column, so these role names are lost when the item is reloaded from the table.
     */
    private List<String> assigneeRoleNames;
    private List<String> locationKeyIdList;
    private List<String> locationLevel6KeyIdList;
    private List<String> locationLevel7KeyIdList;

    public String getCurrentStatus() {
        return currentStatus;
    }

    public void setCurrentStatus(String currentStatus) {
        this.currentStatus = currentStatus;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Lazy parse. For example, attributeJson ["Open","Closed"] becomes a two-element list that is
     * cached and returned on later calls. A null or blank column returns null without caching, so
     * a later setAttributeJson still takes effect. Malformed JSON makes Gson throw.
     */
    public List<String> getNextStatusList() {
        if (this.nextStatusList != null) {
            return this.nextStatusList;
        } else {
            if ((this.getAttributeJson() == null) || (this.getAttributeJson().trim().equals(""))) {
                return null;
            } else {

                Gson gson = new Gson();

                // The anonymous TypeToken subclass keeps the generic List<String> type, which a
                // plain class literal loses to erasure.
                Type type = new TypeToken<List<String>>() {
                }.getType();
                this.nextStatusList = gson.fromJson(this.getAttributeJson(), type);
            }
        }
        return this.nextStatusList;
    }

    /**
     * A null list clears the cache but leaves attributeJson unchanged, so the next
     * getNextStatusList call parses the old column again. An empty list is stored as "[]".
     */
    public void setNextStatusList(List<String> list) {

        // Writes to standard output on every call, including when the list is null.
        System.out.println("Setting Asset Type Attributes");
        this.nextStatusList = list;
        if (this.nextStatusList == null) {
            return;
        }

        Gson gson = new Gson();
        Type type = new TypeToken<List<String>>() {
        }.getType();

        String json = gson.toJson(this.nextStatusList, type);

        if (!TextUtils.isEmpty(json)) {
            setAttributeJson(json);
        }
    }

    public String getAttributeJson() {
        return attributeJson;
    }

    public void setAttributeJson(String attributeJson) {
        this.attributeJson = attributeJson;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getProjectKeyId() {
        return projectKeyId;
    }

    public void setProjectKeyId(String projectKeyId) {
        this.projectKeyId = projectKeyId;
    }

    public String getParentQwikDocumentRFIKeyId() {
        return parentQwikDocumentRFIKeyId;
    }

    public void setParentQwikDocumentRFIKeyId(String parentQwikDocumentRFIKeyId) {
        this.parentQwikDocumentRFIKeyId = parentQwikDocumentRFIKeyId;
    }

    public String getParentQwikDocumentKeyId() {
        return parentQwikDocumentKeyId;
    }

    public void setParentQwikDocumentKeyId(String parentQwikDocumentKeyId) {
        this.parentQwikDocumentKeyId = parentQwikDocumentKeyId;
    }

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<String> getAssigneeRoleNames() {
        return assigneeRoleNames;
    }

    public void setAssigneeRoleNames(List<String> assigneeRoleNames) {
        this.assigneeRoleNames = assigneeRoleNames;
    }

    public String getJsonLocationKeyIdList() {
        return jsonLocationKeyIdList;
    }

    public void setJsonLocationKeyIdList(String jsonLocationKeyIdList) {
        this.jsonLocationKeyIdList = jsonLocationKeyIdList;
    }

    /**
     * Same lazy parse as getNextStatusList, reading jsonlocationLevel6KeyIdList. Once cached,
     * later changes to that column are not seen through this getter.
     */
    public List<String> getlocationLevel6KeyIdList() {
        if (this.locationLevel6KeyIdList != null) {
            return this.locationLevel6KeyIdList;
        } else {
            if ((this.getJsonlocationLevel6KeyIdList() == null) || (this.getJsonlocationLevel6KeyIdList().trim().equals(""))) {
                return null;
            } else {

                Gson gson = new Gson();

                Type type = new TypeToken<List<String>>() {
                }.getType();
                this.locationLevel6KeyIdList = gson.fromJson(this.getJsonlocationLevel6KeyIdList(), type);
            }
        }
        return this.locationLevel6KeyIdList;
    }

    /**
     * Keeps the list and mirrors it into the level 6 JSON column. A null argument clears only the
     * cache, not the stored JSON.
     */
    public void setlocationLevel6KeyIdList(List<String> list) {

        this.locationLevel6KeyIdList = list;
        if (this.locationLevel6KeyIdList == null) {
            return;
        }

        Gson gson = new Gson();
        Type type = new TypeToken<List<String>>() {
        }.getType();

        String json = gson.toJson(this.locationLevel6KeyIdList, type);

        if (!TextUtils.isEmpty(json)) {
            this.setJsonlocationLevel6KeyIdList(json);
        }
    }

    /**
     * Level 7 counterpart of getlocationLevel6KeyIdList, with the same null, blank and caching
     * rules.
     */
    public List<String> getlocationLevel7KeyIdList() {
        if (this.locationLevel7KeyIdList != null) {
            return this.locationLevel7KeyIdList;
        } else {
            if ((this.getJsonlocationLevel7KeyIdList() == null) || (this.getJsonlocationLevel7KeyIdList().trim().equals(""))) {
                return null;
            } else {

                Gson gson = new Gson();

                Type type = new TypeToken<List<String>>() {
                }.getType();
                this.locationLevel7KeyIdList = gson.fromJson(this.getJsonlocationLevel7KeyIdList(), type);
            }
        }
        return this.locationLevel7KeyIdList;
    }

    /**
     * Level 7 counterpart of setlocationLevel6KeyIdList, with the same null handling.
     */
    public void setlocationLevel7KeyIdList(List<String> list) {

        this.locationLevel7KeyIdList = list;
        if (this.locationLevel7KeyIdList == null) {
            return;
        }

        Gson gson = new Gson();
        Type type = new TypeToken<List<String>>() {
        }.getType();

        String json = gson.toJson(this.locationLevel7KeyIdList, type);

        if (!TextUtils.isEmpty(json)) {
            this.setJsonlocationLevel7KeyIdList(json);
        }
    }

    public String getJsonlocationLevel6KeyIdList() {
        return jsonlocationLevel6KeyIdList;
    }

    public void setJsonlocationLevel6KeyIdList(String jsonlocationLevel6KeyIdList) {
        this.jsonlocationLevel6KeyIdList = jsonlocationLevel6KeyIdList;
    }

    public String getJsonlocationLevel7KeyIdList() {
        return jsonlocationLevel7KeyIdList;
    }

    public void setJsonlocationLevel7KeyIdList(String jsonlocationLevel7KeyIdList) {
        this.jsonlocationLevel7KeyIdList = jsonlocationLevel7KeyIdList;
    }

    /**
     * Lazy parse of jsonLocationKeyIdList. A blank or null column yields null rather than an empty
     * list, so callers must null-check.
     */
    public List<String> getLocationKeyIdList() {
        if (this.locationKeyIdList != null) {
            return this.locationKeyIdList;
        } else {
            if ((this.getJsonLocationKeyIdList() == null) || (this.getJsonLocationKeyIdList().trim().equals(""))) {
                return null;
            } else {

                Gson gson = new Gson();

                Type type = new TypeToken<List<String>>() {
                }.getType();
                this.locationKeyIdList = gson.fromJson(this.getJsonLocationKeyIdList(), type);
            }
        }
        return this.locationKeyIdList;
    }

    /**
     * Writes the location list and its JSON form together, keeping the cache and the column in
     * step. A null argument leaves the old JSON in place.
     */
    public void setLocationKeyIdList(List<String> list) {

        this.locationKeyIdList = list;
        if (this.locationKeyIdList == null) {
            return;
        }

        Gson gson = new Gson();
        Type type = new TypeToken<List<String>>() {
        }.getType();

        String json = gson.toJson(this.locationKeyIdList, type);

        if (!TextUtils.isEmpty(json)) {
            this.setJsonLocationKeyIdList(json);
        }
    }

    public String getImageJson() {

        return imageJson;
    }

    public void setImageJson(String imageJson) {

        this.imageJson = imageJson;
    }

    /**
     * Unlike the list getters, this parses again on every call when imageJson is non-empty and
     * replaces the cached file. A QSFile changed after an earlier call is therefore discarded
     * unless it is passed back through setFile. When imageJson is null or empty, the last cached
     * file (possibly null) is returned.
     */
    public QSFile getFile() {

        if ((this.imageJson != null) && (!this.imageJson.equalsIgnoreCase(""))) {
            Gson gson = new Gson();
            // Parses to a generic JSON tree first, then binds that tree to QSFile.
            JsonElement element = gson.fromJson(this.imageJson, JsonElement.class);
            this.file = gson.fromJson(element, QSFile.class);
        }
        return file;

    }

    /**
     * Serializes first, then caches, so imageJson and file describe the same object. Unlike the
     * list setters, a null argument is still written to imageJson.
     */
    public void setFile(QSFile file) {

        Gson gson = new Gson();
        this.imageJson = gson.toJson(file, QSFile.class);

        this.file = file;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public long getDocCreationDate() {
        return docCreationDate;
    }

    public void setDocCreationDate(long docCreationDate) {
        this.docCreationDate = docCreationDate;
    }

    public String getLastModifiedByNameEmail() {
        return lastModifiedByNameEmail;
    }

    public void setLastModifiedByNameEmail(String lastModifiedByNameEmail) {
        this.lastModifiedByNameEmail = lastModifiedByNameEmail;
    }

    public String getParentQwikDocumentRevisionKeyId() {
        return parentQwikDocumentRevisionKeyId;
    }

    public void setParentQwikDocumentRevisionKeyId(String parentQwikDocumentRevisionKeyId) {
        this.parentQwikDocumentRevisionKeyId = parentQwikDocumentRevisionKeyId;
    }

    public String getRfiNumber() {
        return rfiNumber;
    }

    public void setRfiNumber(String rfiNumber) {
        this.rfiNumber = rfiNumber;
    }

    public String getStageName() {
        return stageName;
    }

    public void setStageName(String stageName) {
        this.stageName = stageName;
    }

    public String getDrawingNumber() {
        return drawingNumber;
    }

    public void setDrawingNumber(String drawingNumber) {
        this.drawingNumber = drawingNumber;
    }

    public String getIsEdited() {
        return isEdited;
    }

    public void setIsEdited(String isEdited) {
        this.isEdited = isEdited;
    }

    /**
     * Plain tower and floor columns with no JSON cache. The floor accessors keep the floortKeyId
     * spelling, which is also the ORMLite column name.
     */
    public String getTowerKeyId() {
        return towerKeyId;
    }

    public void setTowerKeyId(String towerKeyId) {
        this.towerKeyId = towerKeyId;
    }

    public String getFloortKeyId() {
        return floortKeyId;
    }

    public void setFloortKeyId(String floortKeyId) {
        this.floortKeyId = floortKeyId;
    }
}
