/*
 * Holds an asset type as an ORMLite row whose primary key is id, with company and asset group
 * stored as foreign references that are loaded along with the row. The attribute list and task
 * type map are not columns themselves. Their setters turn them into JSON text in attributeJson and
 * taskTypeMapJson, and their getters rebuild lists from that text, so the JSON columns are what
 * persists. setAssetGroup also copies the group's name into assetGroupName, so the name is stored
 * as a plain column beside the reference.
 */
package com.selrador.qwikspecstandard.xlsys.domain;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AssetType extends AbstractEntity implements Serializable {

    @DatabaseField(id = true)
    String id;

    @DatabaseField(canBeNull = true)
    String name;

    @DatabaseField(canBeNull = true)
    String description;

    @DatabaseField(canBeNull = true)
    String otherInformation;

    @DatabaseField(canBeNull = true)
    String referenceStandard;

    @DatabaseField(canBeNull = true)
    String inspectionMethod;

    /**
     * foreignAutoRefresh makes ORMLite fetch the referenced Company whenever this row is read,
     * instead of filling in only its id.
     */
    @DatabaseField(canBeNull = true, foreign = true, foreignAutoRefresh = true)
    Company company;

    /**
     * setAssetGroup copies this from the group, but setAssetGroupName can change it on its own, so
     * the two may differ.
     */
    @DatabaseField(canBeNull = true)
    String assetGroupName;

    @DatabaseField(canBeNull = true, foreign = true, foreignAutoRefresh = true)
    AssetGroup assetGroup;

    @DatabaseField(canBeNull = true)
    String keyId;

    @DatabaseField(canBeNull = true)
    String imageJson;

    @DatabaseField(canBeNull = true)
    String fileJson;

    @DatabaseField(canBeNull = true)
    String attributeJson;     // Json value of Attributes

    @DatabaseField(canBeNull = true)
    String taskTypeMapJson;     // Json value of TaskTypeMap


    /**
     * Not a database column; attributeJson is what gets stored, and getAttributes reads the JSON
     * rather than this field.
     */
    List<AssetTypeAttribute> attributes;

    /**
     * Not a column either; getTaskTypeMap overwrites it from taskTypeMapJson on every call.
     */
    List<TaskTypeMap> taskTypeMap;

    public String getId() {
        return id;
    }

    public void setId(String id) {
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

    public String getOtherInformation() {
        return otherInformation;
    }

    public void setOtherInformation(String otherInformation) {
        this.otherInformation = otherInformation;
    }

    public String getReferenceStandard() {
        return referenceStandard;
    }

    public void setReferenceStandard(String referenceStandard) {
        this.referenceStandard = referenceStandard;
    }

    public String getInspectionMethod() {
        return inspectionMethod;
    }

    public void setInspectionMethod(String inspectionMethod) {
        this.inspectionMethod = inspectionMethod;
    }

    public String getImageJson() {
        return imageJson;
    }

    public void setImageJson(String imageJson) {
        this.imageJson = imageJson;
    }

    public String getFileJson() {
        return fileJson;
    }

    public void setFileJson(String fileJson) {
        this.fileJson = fileJson;
    }

    public Company getCompany() {
        return this.company;
    }

    public void setCompany(Company c) {
        this.company = c;
    }

    public AssetGroup getAssetGroup() {
        return assetGroup;
    }

    public void setAssetGroup(AssetGroup a) {
        // The group must not be null, since its name is read right after. The name is copied once
        // and does not follow later renames of the group.
        assetGroup = a;
        assetGroupName = a.getName();
    }

    public String getAssetGroupName() {
        return assetGroupName;
    }

    public void setAssetGroupName(String s) {
        assetGroupName = s;
    }

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public List<AssetTypeAttribute> getAttributes() {
        // Null or whitespace-only JSON yields null rather than an empty list, so callers must
        // check for null.
        if (this.getAttributeJson() == null || this.getAttributeJson().trim().equals("")) return null;
        List<AssetTypeAttribute> attributes = null;
        Gson gson = new Gson();
        // The text is parsed afresh on every call, so each call returns a new list, and changes to
        // that list are not stored until it is passed back to setAttributes. Malformed text makes
        // Gson throw JsonSyntaxException.
        JsonElement json = gson.fromJson(this.getAttributeJson(), JsonElement.class);
        attributes = new ArrayList<>();
        // Valid JSON that is not an array, such as an object, gives an empty list; an array of two
        // objects gives a two-element list.
        if (json.isJsonArray()) {
            JsonArray jsonArr = json.getAsJsonArray();
            for (int i = 0; i < jsonArr.size(); i++) {
                JsonElement jsonElmt = jsonArr.get(i);
                AssetTypeAttribute at = gson.fromJson(jsonElmt, AssetTypeAttribute.class);
                attributes.add(at);
            }
        }
        return attributes;
    }

    /**
     * @param attributes the attributes to set
     */
    public void setAttributes(List<AssetTypeAttribute> attributes) {
        // A null list leaves the existing attributeJson as it is, so this cannot clear the stored
        // attributes; setAttributeJson(null) does that.
        if (attributes == null) {
            return;
        }
        Gson gson = new Gson();
        // This is the raw ArrayList class, so the type handed to Gson carries no element type.
        java.lang.reflect.Type type = new ArrayList<AssetTypeAttribute>().getClass();
        String jsonStr = gson.toJson(attributes, type);
        this.setAttributeJson(jsonStr);
        this.attributes = attributes;
    }

    public String getAttributeJson() {
        return attributeJson;
    }

    public void setAttributeJson(String attributeJson) {
        this.attributeJson = attributeJson;
    }


    public List<TaskTypeMap> getTaskTypeMap() {
        // Works like getAttributes: null or blank text gives null, and JSON that is not an array
        // gives an empty list.
        if (this.getTaskTypeMapJson() == null || this.getTaskTypeMapJson().trim().equals("")) return null;
        List<TaskTypeMap> taskTypeMap = null;
        Gson gson = new Gson();
        JsonElement json = gson.fromJson(this.getTaskTypeMapJson(), JsonElement.class);
        taskTypeMap = new ArrayList<>();
        if (json.isJsonArray()) {
            JsonArray jsonArr = json.getAsJsonArray();
            for (int i = 0; i < jsonArr.size(); i++) {
                JsonElement jsonElmt = jsonArr.get(i);
                TaskTypeMap at = gson.fromJson(jsonElmt, TaskTypeMap.class);
                taskTypeMap.add(at);
            }
        }
        // The parsed list is also kept in the field, replacing any list given earlier to
        // setTaskTypeMap.
        this.taskTypeMap = taskTypeMap;
        return taskTypeMap;
    }

    /**
     * @param taskTypeMap the taskTypeMap to set
     */
    public void setTaskTypeMap(List<TaskTypeMap> taskTypeMap) {
        // Null is ignored, so the stored JSON is kept and cannot be cleared this way.
        if (taskTypeMap == null) {
            return;
        }
        Gson gson = new Gson();
        java.lang.reflect.Type type = new ArrayList<TaskTypeMap>().getClass();
        String jsonStr = gson.toJson(taskTypeMap, type);
        this.setTaskTypeMapJson(jsonStr);
        this.taskTypeMap = taskTypeMap;
    }

    public String getTaskTypeMapJson() {
        return taskTypeMapJson;
    }

    public void setTaskTypeMapJson(String taskTypeMapJson) {
        this.taskTypeMapJson = taskTypeMapJson;
    }

}
