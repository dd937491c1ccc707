/*
 * Holds one observation as an ORMLite row keyed by id. Its many nullable string columns place it
 * under a company, schedule, task, section, item, location, spot and sub-asset, and also hold its
 * result, status and audit values. Each list setter writes the list and its JSON column together,
 * and each list getter decodes the column once and then caches the list, so an observation read
 * from the database gets its lists on first use. compareTo orders observations by createdDate read
 * as a number of milliseconds, and clone gives a copy that shares every list and map.
 */
package com.selrador.qwikspecstandard.xlsys.domain;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * An observation (sample, NC, issue, snag...) on a task, item or location. It is read from and
 * sent to the server as JSON with these field names, and stored locally with id as primary key.
 * The lists are stored as JSON text in their companion columns; resultData and fileList are only
 * filled for an upload or right after a download, so they are not columns.
 */
public class Observation implements Serializable, Cloneable, Comparable<Observation> {

    /**
     * Primary key, so two observations with the same id map to one row; keyId below is an ordinary
     * nullable column, unlike in Sample where keyId is the key.
     */
    @DatabaseField(id = true)
    String id;

    @DatabaseField(canBeNull = true)
    String keyId;

    /**
     * Has only a setter, so it is written here and read only through the stored column or the
     * JSON.
     */
    @DatabaseField(canBeNull = true)
    String clientId;

    @DatabaseField(canBeNull = true)
    String companyId;

    @DatabaseField(canBeNull = true)
    String scheduleId;

    @DatabaseField(canBeNull = true)
    String taskId;

    /**
     * Task, task type, section and item links are each kept twice, as the server id and as a key
     * id. The two are set separately and nothing here keeps them in step.
     */
    @DatabaseField(canBeNull = true)
    String taskKeyId;

    @DatabaseField(canBeNull = true)
    String taskTypeId;

    @DatabaseField(canBeNull = true)
    String taskTypeKeyId;

    @DatabaseField(canBeNull = true)
    String taskTypeName;

    @DatabaseField(canBeNull = true)
    String sectionId;

    @DatabaseField(canBeNull = true)
    String sectionKeyId;

    @DatabaseField(canBeNull = true)
    String sectionName;

    @DatabaseField(canBeNull = true)
    String itemId;

    @DatabaseField(canBeNull = true)
    String itemKeyId;

    @DatabaseField(canBeNull = true)
    String itemName;

    @DatabaseField(canBeNull = true)
    String name;

    @DatabaseField(canBeNull = true)
    String locationId;

    /**
     * locationId and locationKeyId are also independent columns; setting one leaves the other
     * unchanged.
     */
    @DatabaseField(canBeNull = true)
    String locationKeyId;

    // The unit the observation is on, as the server sends it; the unit list counts issues by it.
    @DatabaseField(canBeNull = true)
    String assetKeyId;

    @DatabaseField(canBeNull = true)
    String locationName;

    @DatabaseField(canBeNull = true)
    String locationLevel7Name;

    /**
     * towerId has only a setter, so it is written here but not read back through this class.
     */
    @DatabaseField(canBeNull = true)
    String towerId;

    @DatabaseField(canBeNull = true)
    String spotId;

    @DatabaseField(canBeNull = true)
    String spotName;

    @DatabaseField(canBeNull = true)
    String subAssetId;

    @DatabaseField(canBeNull = true)
    String subAssetKeyId;

    @DatabaseField(canBeNull = true)
    String subAssetName;

    @DatabaseField(canBeNull = true)
    String subAssetSerialNumber;

    /**
     * Three serial numbers are kept apart: this one has only a setter, while serialNumber and
     * subAssetSerialNumber also have getters.
     */
    @DatabaseField(canBeNull = true)
    String assetSerialNumber;

    @DatabaseField(canBeNull = true)
    String serialNumber;

    @DatabaseField(canBeNull = true)
    String parentIdsChain;

    @DatabaseField(canBeNull = true)
    String parentObservationKeyId;

    /**
     * Only the first two root section levels have id columns. The third keeps just a name and has
     * no setter, so it is filled only by direct writes such as a JSON read or ORMLite loading a
     * row.
     */
    @DatabaseField(canBeNull = true)
    String rootSectionOneId;

    @DatabaseField(canBeNull = true)
    String rootSectionOneName;

    @DatabaseField(canBeNull = true)
    String rootSectionTwoId;

    @DatabaseField(canBeNull = true)
    String rootSectionTwoName;

    @DatabaseField(canBeNull = true)
    String rootSectionThreeName;

    /**
     * A primitive int, so an observation built without setObservationType has type 0.
     */
    @DatabaseField(canBeNull = true)
    int observationType;

    @DatabaseField(canBeNull = true)
    String observationSubType;

    @DatabaseField(canBeNull = true)
    String ncrType;

    @DatabaseField(canBeNull = true)
    String naCategory;

    @DatabaseField(canBeNull = true)
    String comment;

    @DatabaseField(canBeNull = true)
    String unitComment;

    @DatabaseField(canBeNull = true)
    String rating;

    @DatabaseField(canBeNull = true)
    String result;

    @DatabaseField(canBeNull = true)
    String resultKey;

    /**
     * The text companion of the resultData map. setResultData does not touch it, so the two agree
     * only if callers set both.
     */
    @DatabaseField(canBeNull = true)
    String resultDataString;

    @DatabaseField(canBeNull = true)
    String rangeValue;

    /**
     * A string rather than a boolean, as are isEdited and isServerObservation, so its value is
     * whatever text the server or a caller puts in.
     */
    @DatabaseField(canBeNull = true)
    String isImage;

    @DatabaseField(canBeNull = true)
    String faultGroup;

    /**
     * The spelling is part of the field name and therefore of the default column name and the JSON
     * name, so renaming the field would change both.
     */
    @DatabaseField(canBeNull = true)
    String faultCategeory;

    /**
     * inputNumber and inputText have only getters, so they are filled only by direct writes such
     * as a JSON read or ORMLite loading a row.
     */
    @DatabaseField(canBeNull = true)
    String inputNumber;

    @DatabaseField(canBeNull = true)
    String inputText;

    @DatabaseField(canBeNull = true)
    String resolution;

    @DatabaseField(canBeNull = true)
    String resolutionText;

    /**
     * status and currentStatus are separate columns with separate setters; nothing here derives
     * one from the other.
     */
    @DatabaseField(canBeNull = true)
    String status;

    @DatabaseField(canBeNull = true)
    String currentStatus;

    /**
     * Has only a getter, so its value comes from the server JSON or a stored row.
     */
    @DatabaseField(canBeNull = true)
    String assigneeKeyId;

    @DatabaseField(canBeNull = true)
    String createByUserKeyId;

    @DatabaseField(canBeNull = true)
    String createdByUserName;

    @DatabaseField(canBeNull = true)
    String lastModifiedByNameEmail;

    @DatabaseField(canBeNull = true)
    String actualInspectorNameEmail;

    /**
     * Kept as text. compareTo parses it as a whole number of milliseconds, so a date written in
     * any other form sorts as 0.
     */
    @DatabaseField(canBeNull = true)
    String createdDate;

    @DatabaseField(canBeNull = true)
    String modifiedDate;

    @DatabaseField(canBeNull = true)
    String openDate;

    @DatabaseField(canBeNull = true)
    String planDate;

    @DatabaseField(canBeNull = true)
    String actualTaskDate;

    /**
     * Read as a string through getIsEdited, so callers compare text and a missing value is null,
     * not false.
     */
    @DatabaseField(canBeNull = true)
    String isEdited;

    @DatabaseField(canBeNull = true)
    String isServerObservation;

    /**
     * Primitive flags default to false, so a new observation is not addressed, submitted, locally
     * submitted, viewed or a strength until its setter is called. isLocallySubmitted has only a
     * setter.
     */
    @DatabaseField(canBeNull = true)
    boolean isAddressed;

    @DatabaseField(canBeNull = true)
    boolean isSubmitted;

    @DatabaseField(canBeNull = true)
    boolean isLocallySubmitted;

    @DatabaseField(canBeNull = true)
    boolean isView;

    @DatabaseField(canBeNull = true)
    boolean isStrength;

    /**
     * Many fields below have only a getter or only a setter. A field without a setter is filled
     * only by direct writes, and a field without a getter is only written through this class.
     */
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

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskKeyId() {
        return taskKeyId;
    }

    public void setTaskKeyId(String taskKeyId) {
        this.taskKeyId = taskKeyId;
    }

    public String getTaskTypeId() {
        return taskTypeId;
    }

    public void setTaskTypeId(String taskTypeId) {
        this.taskTypeId = taskTypeId;
    }

    public String getTaskTypeKeyId() {
        return taskTypeKeyId;
    }

    public void setTaskTypeKeyId(String taskTypeKeyId) {
        this.taskTypeKeyId = taskTypeKeyId;
    }

    public String getTaskTypeName() {
        return taskTypeName;
    }

    public void setTaskTypeName(String taskTypeName) {
        this.taskTypeName = taskTypeName;
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public String getSectionKeyId() {
        return sectionKeyId;
    }

    public void setSectionKeyId(String sectionKeyId) {
        this.sectionKeyId = sectionKeyId;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemKeyId() {
        return itemKeyId;
    }

    public void setItemKeyId(String itemKeyId) {
        this.itemKeyId = itemKeyId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public String getLocationKeyId() {
        return locationKeyId;
    }

    public void setLocationKeyId(String locationKeyId) {
        this.locationKeyId = locationKeyId;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getLocationLevel7Name() {
        return locationLevel7Name;
    }

    public void setLocationLevel7Name(String locationLevel7Name) {
        this.locationLevel7Name = locationLevel7Name;
    }

    public void setTowerId(String towerId) {
        this.towerId = towerId;
    }

    public String getSpotId() {
        return spotId;
    }

    public void setSpotId(String spotId) {
        this.spotId = spotId;
    }

    public String getSpotName() {
        return spotName;
    }

    public void setSpotName(String spotName) {
        this.spotName = spotName;
    }

    public String getSubAssetId() {
        return subAssetId;
    }

    public void setSubAssetId(String subAssetId) {
        this.subAssetId = subAssetId;
    }

    public String getSubAssetKeyId() {
        return subAssetKeyId;
    }

    public void setSubAssetKeyId(String subAssetKeyId) {
        this.subAssetKeyId = subAssetKeyId;
    }

    public String getSubAssetName() {
        return subAssetName;
    }

    public void setSubAssetName(String subAssetName) {
        this.subAssetName = subAssetName;
    }

    public String getSubAssetSerialNumber() {
        return subAssetSerialNumber;
    }

    public void setSubAssetSerialNumber(String subAssetSerialNumber) {
        this.subAssetSerialNumber = subAssetSerialNumber;
    }

    public void setAssetSerialNumber(String assetSerialNumber) {
        this.assetSerialNumber = assetSerialNumber;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getParentIdsChain() {
        return parentIdsChain;
    }

    public void setParentIdsChain(String parentIdsChain) {
        this.parentIdsChain = parentIdsChain;
    }

    public String getParentObservationKeyId() {
        return parentObservationKeyId;
    }

    public void setParentObservationKeyId(String parentObservationKeyId) {
        this.parentObservationKeyId = parentObservationKeyId;
    }

    public String getRootSectionOneId() {
        return rootSectionOneId;
    }

    public void setRootSectionOneId(String rootSectionOneId) {
        this.rootSectionOneId = rootSectionOneId;
    }

    public String getRootSectionOneName() {
        return rootSectionOneName;
    }

    public void setRootSectionOneName(String rootSectionOneName) {
        this.rootSectionOneName = rootSectionOneName;
    }

    public String getRootSectionTwoId() {
        return rootSectionTwoId;
    }

    public void setRootSectionTwoId(String rootSectionTwoId) {
        this.rootSectionTwoId = rootSectionTwoId;
    }

    public String getRootSectionTwoName() {
        return rootSectionTwoName;
    }

    public void setRootSectionTwoName(String rootSectionTwoName) {
        this.rootSectionTwoName = rootSectionTwoName;
    }

    public String getRootSectionThreeName() {
        return rootSectionThreeName;
    }

    public int getObservationType() {
        return observationType;
    }

    public void setObservationType(int observationType) {
        this.observationType = observationType;
    }

    public String getObservationSubType() {
        return observationSubType;
    }

    public void setObservationSubType(String observationSubType) {
        this.observationSubType = observationSubType;
    }

    public String getNcrType() {
        return ncrType;
    }

    public void setNcrType(String ncrType) {
        this.ncrType = ncrType;
    }

    public String getNaCategory() {
        return naCategory;
    }

    public void setNaCategory(String naCategory) {
        this.naCategory = naCategory;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setUnitComment(String unitComment) {
        this.unitComment = unitComment;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getResultKey() {
        return resultKey;
    }

    public void setResultKey(String resultKey) {
        this.resultKey = resultKey;
    }

    public String getResultDataString() {
        return resultDataString;
    }

    public void setResultDataString(String resultDataString) {
        this.resultDataString = resultDataString;
    }

    public void setRangeValue(String rangeValue) {
        this.rangeValue = rangeValue;
    }

    public void setIsImage(String isImage) {
        this.isImage = isImage;
    }

    public String getFaultGroup() {
        return faultGroup;
    }

    public void setFaultGroup(String faultGroup) {
        this.faultGroup = faultGroup;
    }

    public String getFaultCategeory() {
        return faultCategeory;
    }

    public void setFaultCategeory(String faultCategeory) {
        this.faultCategeory = faultCategeory;
    }

    public String getInputNumber() {
        return inputNumber;
    }

    public String getInputText() {
        return inputText;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getResolutionText() {
        return resolutionText;
    }

    public void setResolutionText(String resolutionText) {
        this.resolutionText = resolutionText;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCurrentStatus() {
        return currentStatus;
    }

    public void setCurrentStatus(String currentStatus) {
        this.currentStatus = currentStatus;
    }

    public String getAssigneeKeyId() {
        return assigneeKeyId;
    }

    public String getCreateByUserKeyId() {
        return createByUserKeyId;
    }

    public void setCreateByUserKeyId(String createByUserKeyId) {
        this.createByUserKeyId = createByUserKeyId;
    }

    public String getCreatedByUserName() {
        return createdByUserName;
    }

    public void setCreatedByUserName(String createdByUserName) {
        this.createdByUserName = createdByUserName;
    }

    public String getLastModifiedByNameEmail() {
        return lastModifiedByNameEmail;
    }

    public String getActualInspectorNameEmail() {
        return actualInspectorNameEmail;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(String modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public void setOpenDate(String openDate) {
        this.openDate = openDate;
    }

    public void setPlanDate(String planDate) {
        this.planDate = planDate;
    }

    public void setActualTaskDate(String actualTaskDate) {
        this.actualTaskDate = actualTaskDate;
    }

    /**
     * Returns the raw text, so a caller must compare it as a string.
     */
    public String getIsEdited() {
        return isEdited;
    }

    public void setIsEdited(String isEdited) {
        this.isEdited = isEdited;
    }

    public String getIsServerObservation() {
        return isServerObservation;
    }

    public void setIsServerObservation(String isServerObservation) {
        this.isServerObservation = isServerObservation;
    }

    public boolean isAddressed() {
        return isAddressed;
    }

    public void setAddressed(boolean addressed) {
        isAddressed = addressed;
    }

    public boolean isSubmitted() {
        return isSubmitted;
    }

    public void setSubmitted(boolean submitted) {
        isSubmitted = submitted;
    }

    public void setLocallySubmitted(boolean locallySubmitted) {
        isLocallySubmitted = locallySubmitted;
    }

    public boolean isView() {
        return isView;
    }

    public void setView(boolean view) {
        isView = view;
    }

    public boolean isStrength() {
        return isStrength;
    }

    public void setStrength(boolean strength) {
        isStrength = strength;
    }

    /**
     * These three text columns are what ORMLite stores for the lists. The List fields below are
     * not columns and are rebuilt from this text by the getters.
     */
    @DatabaseField(canBeNull = true)
    String assigneeRoleNamesJson;

    @DatabaseField(canBeNull = true)
    String jsonViewRoleList;

    @DatabaseField(canBeNull = true)
    String jsonNextStatusList;

    /**
     * Cache of the decoded list. Null means either not yet decoded or no data, so on an empty
     * column each getter call tries decoding again and still returns null.
     */
    List<String> assigneeRoleNames;

    List<String> viewRoleList;

    List<String> nextStatusList;

    /**
     * Each file is a loose map of keys to values, passed through unchanged. Because it is not a
     * column, it is null on an observation freshly read from a stored row.
     */
    List<Map<String, Object>> fileList;

    Map<String, Object> resultData;

    /**
     * Decodes assigneeRoleNamesJson on the first call and caches the result. Later calls return
     * the same list instance, so changing it changes what they see but not the JSON column, which
     * only setAssigneeRoleNames rewrites.
     */
    public List<String> getAssigneeRoleNames() {
        if (assigneeRoleNames == null) {
            assigneeRoleNames = fromJson(assigneeRoleNamesJson);
        }
        return assigneeRoleNames;
    }

    /**
     * Sets the list and its column together, so a store right after keeps both in step; passing
     * null clears both.
     */
    public void setAssigneeRoleNames(List<String> assigneeRoleNames) {
        this.assigneeRoleNames = assigneeRoleNames;
        this.assigneeRoleNamesJson = toJson(assigneeRoleNames);
    }

    /**
     * Same lazy decode and cache as getAssigneeRoleNames, from jsonViewRoleList.
     */
    public List<String> getViewRoleList() {
        if (viewRoleList == null) {
            viewRoleList = fromJson(jsonViewRoleList);
        }
        return viewRoleList;
    }

    public void setViewRoleList(List<String> viewRoleList) {
        this.viewRoleList = viewRoleList;
        this.jsonViewRoleList = toJson(viewRoleList);
    }

    /**
     * Same lazy decode and cache, from jsonNextStatusList.
     */
    public List<String> getNextStatusList() {
        if (nextStatusList == null) {
            nextStatusList = fromJson(jsonNextStatusList);
        }
        return nextStatusList;
    }

    public void setNextStatusList(List<String> nextStatusList) {
        this.nextStatusList = nextStatusList;
        this.jsonNextStatusList = toJson(nextStatusList);
    }

    public List<Map<String, Object>> getFileList() {
        return fileList;
    }

    /**
     * Keeps the caller's list itself, so later changes made by the caller show through
     * getFileList.
     */
    public void setFileList(List<Map<String, Object>> fileList) {
        this.fileList = fileList;
    }

    /**
     * There is no getter, so only code that reads the field directly uses the map, and
     * resultDataString stays as it was.
     */
    public void setResultData(Map<String, Object> resultData) {
        this.resultData = resultData;
    }

    // Oldest created first, so the lists' Collections.reverseOrder() shows the newest first.
    @Override
    public int compareTo(Observation another) {
        // For example, createdDate "1000" against "2000" gives a negative result. A null or
        // non-numeric date counts as 0 and sorts before any positive time. Long.compare avoids the
        // overflow that subtracting the two values could cause.
        return Long.compare(createdMillis(), another.createdMillis());
    }

    /**
     * Long.parseLong(null) also throws NumberFormatException, so null, text with a decimal point
     * and text with letters all give 0.
     */
    private long createdMillis() {
        try {
            return Long.parseLong(createdDate);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // A shallow copy: the copy shares the lists and maps of this observation.
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies every field, including id and the JSON columns, so the copy would
        // map to the same row if stored.
        return super.clone();
    }

    // A null or blank JSON column gives a null list, as does a null list the other way round.
    private static List<String> fromJson(String json) {
        // Blank means only whitespace, so "  " gives null without calling Gson. Malformed text is
        // not caught here, so a bad column makes the calling getter throw Gson's
        // JsonSyntaxException.
        if (json == null || json.trim().equals("")) {
            return null;
        }
        // The anonymous TypeToken subclass carries List<String> as the target type at run time,
        // which a plain List.class could not express.
        Type listType = new TypeToken<List<String>>() {
        }.getType();
        return new Gson().fromJson(json, listType);
    }

    /**
     * For example, a list of A and B becomes the text ["A","B"]; null stays null, so the column is
     * cleared.
     */
    private static String toJson(List<String> list) {
        return list == null ? null : new Gson().toJson(list);
    }
}
