/*
 * Represents an asset row stored by ORMLite. Besides plain columns, it holds three foreign
 * references (asset type, company and location), which ORMLite stores by id and reloads on each
 * query. The setters for these references also copy names and ids into flat text columns.
 * Attribute and file lists and a single image are not stored as objects: their setters turn them
 * into JSON with Gson, and their getters parse that JSON back on every call and cache the result
 * in fields that are not persisted. Several fields carry no annotation, so ORMLite never writes
 * them to the table.
 */
package com.selrador.qwikspecstandard.xlsys.domain;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Asset extends AbstractEntity implements Serializable {

    /**
     * Primary key of the asset table. The separate id column below is an ordinary nullable field
     * that starts as an empty string and is not the key.
     */
    @DatabaseField(id = true)
    private String keyId;

    @DatabaseField(canBeNull = true)
    String assetSyncStatus;

    public int getIsTask() {
        return isTask;
    }

    public void setIsTask(int isTask) {
        this.isTask = isTask;
    }

    public int getIsSnag() {
        return isSnag;
    }

    public void setIsSnag(int isSnag) {
        this.isSnag = isSnag;
    }

    /**
     * Stored as int rather than boolean, so callers compare these flags against numbers. As
     * primitives, they store 0 when never set.
     */
    @DatabaseField(canBeNull = true)
    int isTask;

    @DatabaseField(canBeNull = true)
    int isSnag;

    public String getAssetLocalStatus() {
        return assetLocalStatus;
    }

    public void setAssetLocalStatus(String assetLocalStatus) {
        this.assetLocalStatus = assetLocalStatus;
    }

    public String getAssetSyncStatus() {
        return assetSyncStatus;
    }

    public void setAssetSyncStatus(String assetSyncStatus) {
        this.assetSyncStatus = assetSyncStatus;
    }

    @DatabaseField(canBeNull = true)
    String assetLocalStatus;

    /**
     * A foreign reference: ORMLite writes only the AssetType's id into this column. With
     * foreignAutoRefresh, every query also loads the full AssetType, which costs one extra lookup
     * per asset.
     */
    @DatabaseField(canBeNull = true, foreign = true, foreignAutoRefresh = true)
    AssetType assettype;

    /**
     * Holds the asset group's id, which setAssetType fills in. Despite the name, it is not a group
     * object.
     */
    @DatabaseField(canBeNull = true)
    String assetGroup;
    @DatabaseField(canBeNull = true)
    String assetTypeName;
    @DatabaseField(canBeNull = true)
    String locationName;
    /**
     * These four fields have no annotation, so ORMLite neither writes nor reads them. Their values
     * exist only in memory or through Java serialization.
     */
    String locationKeyId;
    String companyId;
    String assetTypeId;
    private String assetGroupName;


    /**
     * A plain accessor pair for the same field that getAssetType and setAssetType use. This setter
     * does not refresh assetGroup, assetGroupName or assetTypeName, so those columns can fall out
     * of step with the reference.
     */
    public AssetType getAssettype() {
        return assettype;
    }

    public void setAssettype(AssetType assettype) {
        this.assettype = assettype;
    }

    /**
     * Both are unpersisted caches. The stored forms are fileListJson and imageJson, and the
     * getters below rebuild these fields from them.
     */
    private List<QSFile> fileList;
    private QSFile image;

    @DatabaseField(canBeNull = true)
    String id = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @DatabaseField(canBeNull = true)
    String rfidNumber;

    @DatabaseField(canBeNull = true)
    String siteName;
    @DatabaseField(canBeNull = true)
    String serialNumber;
    @DatabaseField(canBeNull = true)
    String trackingNumber;

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getRfidNumber() {
        return rfidNumber;
    }

    public void setRfidNumber(String rfidNumber) {
        this.rfidNumber = rfidNumber;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getTrackingNumber() {
        return trackingNumber;
    }

    public void setTrackingNumber(String trackingNumber) {
        this.trackingNumber = trackingNumber;
    }

    public String getAssetStatus() {
        return assetStatus;
    }

    public void setAssetStatus(String assetStatus) {
        this.assetStatus = assetStatus;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    @DatabaseField(canBeNull = true)
    String assetStatus;
    @DatabaseField(canBeNull = true)
    String comments;
    @DatabaseField(canBeNull = true)
    String purchaseDate;

    public String getPurchaseDate() {
        return purchaseDate;
    }

    public void setPurchaseDate(String purchaseDate) {
        this.purchaseDate = purchaseDate;
    }

    /**
     * Foreign references loaded the same way as assettype: only the referenced id is stored, and a
     * query refreshes the full object.
     */
    @DatabaseField(canBeNull = true, foreign = true, foreignAutoRefresh = true)
    Company company;
    @DatabaseField(canBeNull = true, foreign = true, foreignAutoRefresh = true)
    Location location;

    public Company getCompany() {
        return company;
    }

    /**
     * Also copies the company's organisation name into ownerName, so the name is saved as plain
     * text with the asset. A null company throws NullPointerException before any field is cleared.
     */
    public void setCompany(Company company) {
        this.company = company;
        this.ownerName = company.getOrgName();
    }

    public Location getLocation() {
        return location;
    }

    /**
     * Copies the location's name and id into the locationName and locationId columns. A null
     * location throws NullPointerException.
     */
    public void setLocation(Location location) {
        this.location = location;
        this.locationName = location.getLocationName();
        this.locationId = location.getId();
    }

    public AssetType getAssetType() {
        return assettype;
    }

    /**
     * Besides setting the reference, it copies the group's id into assetGroup, the group's name
     * into assetGroupName and the type's name into assetTypeName. The type and its asset group
     * must both be non-null, or a NullPointerException is thrown partway through.
     */
    public void setAssetType(AssetType assettype) {
        this.assettype = assettype;
        this.assetGroup = assettype.getAssetGroup().getId();
        this.setAssetGroupName(assettype.getAssetGroup().getName());
        this.assetTypeName = assettype.getName();
    }

    @DatabaseField(canBeNull = true)
    String description;
    @DatabaseField(canBeNull = true)
    String enggRevision;
    @DatabaseField(canBeNull = true)
    String fieldRevision;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEnggRevision() {
        return enggRevision;
    }

    public void setEnggRevision(String enggRevision) {
        this.enggRevision = enggRevision;
    }

    public String getFieldRevision() {
        return fieldRevision;
    }

    public void setFieldRevision(String fieldRevision) {
        this.fieldRevision = fieldRevision;
    }

    @DatabaseField(canBeNull = true)
    String area;

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    @DatabaseField(canBeNull = true)
    String projectLocation;
    @DatabaseField(canBeNull = true)
    String subLocation;
    @DatabaseField(canBeNull = true)
    String system;
    @DatabaseField(canBeNull = true)
    String subSystem;
    @DatabaseField(canBeNull = true)
    String withinPkgYN;
    @DatabaseField(canBeNull = true)
    String poNo;

    public String getProjectLocation() {
        return projectLocation;
    }

    public void setProjectLocation(String projectLocation) {
        this.projectLocation = projectLocation;
    }

    public String getSubLocation() {
        return subLocation;
    }

    public void setSubLocation(String subLocation) {
        this.subLocation = subLocation;
    }

    public String getSystem() {
        return system;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    public String getSubSystem() {
        return subSystem;
    }

    public void setSubSystem(String subSystem) {
        this.subSystem = subSystem;
    }

    public String getWithinPkgYN() {
        return withinPkgYN;
    }

    public void setWithinPkgYN(String withinPkgYN) {
        this.withinPkgYN = withinPkgYN;
    }

    public String getPoNo() {
        return poNo;
    }

    public void setPoNo(String poNo) {
        this.poNo = poNo;
    }

    @DatabaseField(canBeNull = true)
    String discipline;

    public String getDiscipline() {
        return discipline;
    }

    public void setDiscipline(String discipline) {
        this.discipline = discipline;
    }

    public String getAssetGroup() {
        return assetGroup;
    }

    public void setAssetGroup(String assetGroup) {
        this.assetGroup = assetGroup;
    }

    public String getAssetTypeName() {
        return assetTypeName;
    }

    public void setAssetTypeName(String assetTypeName) {
        this.assetTypeName = assetTypeName;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    /**
     * An unpersisted cache of the attribute list. The stored form is attributeJson.
     */
    List<AssetTypeAttribute> attributes;

    /**
     * Returns null when attributeJson is null or only whitespace. Otherwise it parses the text
     * with Gson, turning each array element into an AssetTypeAttribute. For example, a two-element
     * JSON array gives a list of two, and "{}" gives an empty list. Malformed JSON makes Gson
     * throw JsonSyntaxException.
     */
    public List<AssetTypeAttribute> getAttributes() {
        if(getAttributeJson()==null || getAttributeJson().trim().equals(""))
            return null;
        Gson gson = new Gson();
        JsonElement eleAttrList = gson
                .fromJson(getAttributeJson(), JsonElement.class);
        List<AssetTypeAttribute> attrList = new ArrayList<AssetTypeAttribute>();
        // A value that parses but is not an array gives an empty list rather than null.
        if (eleAttrList.isJsonArray()) {
            JsonArray jsonArray = eleAttrList.getAsJsonArray();
            for (int i = 0; i < jsonArray.size(); i++) {
                JsonElement eleAttr = jsonArray.get(i);
                AssetTypeAttribute attr = gson.fromJson(eleAttr,
                        AssetTypeAttribute.class);
                attrList.add(attr);
            }
        }
        // The result is cached, but every call parses the JSON again. Edits to a returned list are
        // lost unless the list is passed back through setAttributes.
        attributes = attrList;
        return attrList;
    }

    /**
     * A null list is ignored and leaves attributeJson unchanged, so this method cannot empty the
     * column. Use setAttributeJson to do that.
     */
    public void setAttributes(List<AssetTypeAttribute> attributes) {
        if (attributes == null)
            return;
        // Serialized using the ArrayList class as the type, so the text is a JSON array that
        // getAttributes can read back element by element.
        String attribStr = new Gson().toJson(attributes, new ArrayList<AssetTypeAttribute>()
                .getClass());
        setAttributeJson(attribStr);
        this.attributes = attributes;
    }

    public String getAttributeJson() {
        return attributeJson;
    }

    public void setAttributeJson(String attributeJson) {
        this.attributeJson = attributeJson;
    }

    /**
     * The persisted form of the attribute list, written by setAttributes and read by
     * getAttributes.
     */
    @DatabaseField(canBeNull = true)
    String attributeJson;

    /**
     * Filled by setCompany from the company's organisation name, or set directly through
     * setOwnerName.
     */
    @DatabaseField(canBeNull = true)
    String ownerName;

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    @DatabaseField(canBeNull = true)
    private String clientId;
    /**
     * Filled by setLocation from the location's id, or set directly through setLocationId.
     */
    @DatabaseField(canBeNull = true)
    private String locationId;

    @DatabaseField(canBeNull = true)
    private String parentAssetKeyId;


    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getAssetTypeId() {
        return assetTypeId;
    }

    public void setAssetTypeId(String assetTypeId) {
        this.assetTypeId = assetTypeId;
    }

    /**
     * @return the assetGroupName
     */
    public String getAssetGroupName() {
        return assetGroupName;
    }

    /**
     * @param assetGroupName the assetGroupName to set
     */
    public void setAssetGroupName(String assetGroupName) {
        this.assetGroupName = assetGroupName;
    }

    /**
     * When fileListJson is null or empty, it returns the last cached list, which may be null.
     * Otherwise it parses the JSON again, replaces the cache and returns the new list. Unlike
     * getAttributes, it does not trim the text first.
     */
    public List<QSFile> getFileList() {

        if (this.fileListJson != null && !this.fileListJson.equalsIgnoreCase("")) {
            Gson gson = new Gson();
            ArrayList<QSFile> arrfileList = new ArrayList<QSFile>();
            JsonElement eleFileList = gson
                    .fromJson(fileListJson, JsonElement.class);
            // A parse that yields null, or a value that is not an array, leaves the cache as an
            // empty list.
            if (eleFileList != null && eleFileList.isJsonArray()) {
                JsonArray jsonArray = eleFileList.getAsJsonArray();
                for (int i = 0; i < jsonArray.size(); i++) {
                    JsonElement eleQSFile = jsonArray.get(i);
                    QSFile qsFile = gson.fromJson(eleQSFile, QSFile.class);
                    arrfileList.add(qsFile);
                }
            }
            fileList = arrfileList;
        }
        return fileList;
    }

    /**
     * Unlike setAttributes, a null list is not skipped. It is passed to Gson too, and the result
     * overwrites fileListJson.
     */
    public void setFileList(List<QSFile> fileList) {

        String fileStr = new Gson().toJson(fileList, new ArrayList<QSFile>()
                .getClass());
        this.fileListJson = fileStr;
        this.fileList = fileList;
    }

    public String getFileListJson() {
        return fileListJson;
    }

    public void setFileListJson(String str) {
        this.fileListJson = str;
    }

    @DatabaseField(canBeNull = true)
    private String fileListJson;

    /**
     * Parses imageJson in two steps, first into a JsonElement and then into a QSFile, and caches
     * the result. When the column is null or empty, it returns whatever image was cached last.
     */
    public QSFile getImage() {

        if (this.imageJson != null && !this.imageJson.equalsIgnoreCase(""))
        {
            Gson gson = new Gson();
            JsonElement imgJson = gson.fromJson(imageJson, JsonElement.class);
            QSFile qsFile = gson.fromJson(imgJson, QSFile.class);
            image = qsFile;
        }

        return image;
    }

    /**
     * Serializes the image as a single QSFile object rather than an array, which is the shape
     * getImage expects.
     */
    public void setImage(QSFile image) {
        String imageStr = new Gson().toJson(image, QSFile.class);
        this.imageJson = imageStr;
        this.image = image;
    }

    public String getImageJson() {
        return imageJson;
    }

    public void setImageJson(String str) {
        this.imageJson = str;
    }

    @DatabaseField(canBeNull = true)
    private String imageJson;

    public String getLocationKeyId() {
        return locationKeyId;
    }

    public void setLocationKeyId(String locationKeyId) {
        this.locationKeyId = locationKeyId;
    }

    public String getParentAssetKeyId() {
        return parentAssetKeyId;
    }

    public void setParentAssetKeyId(String parentAssetKeyId) {
        this.parentAssetKeyId = parentAssetKeyId;
    }


    public int getLock() {
        return lock;
    }

    public void setLock(int lock) {
        this.lock = lock;
    }

    /**
     * The only column declared with canBeNull false. Since it is a primitive, it is stored as 0
     * when never set.
     */
    @DatabaseField(canBeNull = false)
    private int  lock;

}
