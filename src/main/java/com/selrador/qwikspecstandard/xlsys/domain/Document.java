/*
 * Holds a document as an ORMLite row keyed by keyId, with its active revision as a required
 * foreign reference that is loaded along with it. Stage and location key id lists are persisted as
 * JSON text in jsonStageKeyIdList and jsonLocationKeyIdList. The list setters write that text and
 * cache the list, and the getters return the cache or else parse the text. Because the JSON
 * setters do not clear those caches, mixing both ways of setting on one object can leave a list
 * and its JSON out of step.
 */
package com.selrador.qwikspecstandard.xlsys.domain;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class Document extends AbstractEntity implements Serializable {

    /**
     * Stored as a plain column; the primary key is keyId.
     */
    @DatabaseField(canBeNull = true)
    private long id;

    @DatabaseField(canBeNull = true)
    private String name;

    @DatabaseField(canBeNull = true)
    private String description;

    @DatabaseField(canBeNull = true)
    private String docCategoryName;

    @DatabaseField(canBeNull = true)
    private int type;

    @DatabaseField(canBeNull = true)
    private String subjectName;

    @DatabaseField(canBeNull = true)
    private String title;

    @DatabaseField(canBeNull = true)
    private String drawingNumber;

    @DatabaseField(canBeNull = true)
    private String proposedDOI;

    @DatabaseField(canBeNull = true)
    private String actualDOI;

    @DatabaseField(canBeNull = true)
    private String projectName;

    @DatabaseField(canBeNull = true)
    private int status;

    @DatabaseField(canBeNull = true)
    private String docCreationDate;

    @DatabaseField(canBeNull = true)
    private String doi;

    /**
     * Primary key of the table, not id.
     */
    @DatabaseField(id = true)
    private String keyId;

    @DatabaseField(canBeNull = true)
    private String projectKeyId;

    @DatabaseField(canBeNull = true)
    private String clientId;

    @DatabaseField(canBeNull = true)
    private String jsonStageKeyIdList; //Json String value of StageList

    /**
     * Not a column; a cache filled by setStageKeyIdList or by the first successful
     * getStageKeyIdList.
     */
    private List<String> stageKeyIdList;

    /**
     * canBeNull = false means a document cannot be saved without a revision. ORMLite stores the
     * revision's keyId in this column, and foreignAutoRefresh loads the full revision when the
     * document is read.
     */
    @DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true)
    private DocumentRevision activeQwikDocumentRevision;

    @DatabaseField(canBeNull = true)
    private String jsonLocationKeyIdList; //Json String value of LocationList

    private List<String> locationKeyIdList;

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDocCategoryName() {
        return docCategoryName;
    }

    public void setDocCategoryName(String docCategoryName) {
        this.docCategoryName = docCategoryName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDrawingNumber() {
        return drawingNumber;
    }

    public void setDrawingNumber(String drawingNumber) {
        this.drawingNumber = drawingNumber;
    }

    public String getProposedDOI() {
        return proposedDOI;
    }

    public void setProposedDOI(String proposedDOI) {
        this.proposedDOI = proposedDOI;
    }

    public String getActualDOI() {
        return actualDOI;
    }

    public void setActualDOI(String actualDOI) {
        this.actualDOI = actualDOI;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDocCreationDate() {
        return docCreationDate;
    }

    public void setDocCreationDate(String docCreationDate) {
        this.docCreationDate = docCreationDate;
    }

    public String getDoi() {
        return doi;
    }

    public void setDoi(String doi) {
        this.doi = doi;
    }

    public String getProjectKeyId() {
        return projectKeyId;
    }

    public void setProjectKeyId(String projectKeyId) {
        this.projectKeyId = projectKeyId;
    }

    public String getJsonStageKeyIdList() {
        return this.jsonStageKeyIdList;
    }

    /**
     * Only replaces the text; an already cached stageKeyIdList is kept and is still what
     * getStageKeyIdList returns.
     */
    public void setJsonStageKeyIdList(String s) {
        this.jsonStageKeyIdList = s;
    }

    public List<String> getStageKeyIdList() {
        // Once cached, the list is returned as it is, even if jsonStageKeyIdList changed
        // afterwards, and every caller gets the same list object.
        if (this.stageKeyIdList != null) return this.stageKeyIdList;
        // Null or blank JSON gives null and nothing is cached, so the next call tries to parse
        // again.
        if (this.getJsonStageKeyIdList() == null || this.getJsonStageKeyIdList().trim().equals(""))
            return null;
        Gson gson = new Gson();
        // The TypeToken subclass keeps List<String> as the full generic type, so Gson builds a
        // list of strings; text such as ["s1","s2"] becomes a two-element list.
        Type type = new TypeToken<List<String>>() {
        }.getType();
        List<String> stageKeyIdList = gson.fromJson(this.getJsonStageKeyIdList(), type);
        this.stageKeyIdList = stageKeyIdList;
        return stageKeyIdList;
    }

    public void setStageKeyIdList(List<String> sl) {
        System.out.println("Setting Asset Type Attributes");
        List<String> stageKeyIdList = sl;
        // Null leaves both the JSON and the cache unchanged, so this cannot clear the list.
        if (stageKeyIdList == null) {
            return;
        }
        Gson gson = new Gson();
        Type type = new TypeToken<List<String>>() {
        }.getType();
        String jsonStr = gson.toJson(stageKeyIdList, type);
        // Gson writes an empty list as [], so that text is stored and a later get returns an empty
        // list rather than null.
        if (!TextUtils.isEmpty(jsonStr))
            this.setJsonStageKeyIdList(jsonStr);
        this.stageKeyIdList = stageKeyIdList;
    }

    public String getJsonLocationKeyIdList() {
        return this.jsonLocationKeyIdList;
    }

    /**
     * As with setJsonStageKeyIdList, the cached location list is not cleared.
     */
    public void setJsonLocationKeyIdList(String s) {
        this.jsonLocationKeyIdList = s;
    }

    public List<String> getLocationKeyIdList() {
        // Same cache rule as getStageKeyIdList: a cached list wins over the JSON text.
        if (this.locationKeyIdList != null) return this.locationKeyIdList;
        if (this.getJsonLocationKeyIdList() == null || this.getJsonLocationKeyIdList().trim().equals(""))
            return null;
        Gson gson = new Gson();
        Type type = new TypeToken<List<String>>() {
        }.getType();
        List<String> LocationKeyIdList = gson.fromJson(this.getJsonLocationKeyIdList(), type);
        this.locationKeyIdList = LocationKeyIdList;
        return LocationKeyIdList;
    }

    public void setLocationKeyIdList(List<String> sl) {
        List<String> locationKeyIdList = sl;
        // Null is ignored, and the stored JSON and the cache stay as they were.
        if (locationKeyIdList == null) {
            return;
        }
        Gson gson = new Gson();
        Type type = new TypeToken<List<String>>() {
        }.getType();
        String jsonStr = gson.toJson(locationKeyIdList, type);
        if (!TextUtils.isEmpty(jsonStr))
            this.setJsonLocationKeyIdList(jsonStr);
        this.locationKeyIdList = locationKeyIdList;
    }

    public DocumentRevision getActiveQwikDocumentRevision() {
        return activeQwikDocumentRevision;
    }

    public void setActiveQwikDocumentRevision(DocumentRevision activeQwikDocumentRevision) {
        this.activeQwikDocumentRevision = activeQwikDocumentRevision;
    }

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }
}
