/*
 * Describes one checklist item node, extending CheckListNodeAbstract, whose place in the hierarchy
 * and inspection outcome are ORMLite columns. Parent links are held as parentSectionId,
 * parentNodeId and a parentIdsChain string, alongside the schedule, task, company, location and
 * spot ids. Six fields have no @DatabaseField and are not stored with the row: inputsMap, result,
 * iconGroup, itemResultTypeAttr, idTouched and checklistNodes. They are still non-transient, so
 * Java serialization carries them. hasSpotSegment is the only method with logic of its own; every
 * other member is a plain accessor.
 */
package com.selrador.qwikspecstandard.xlsys.domain;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * class for item details
 * 
 */
public class Item extends CheckListNodeAbstract implements Serializable {

    @DatabaseField(canBeNull = true)
    String parentSectionId;

    @DatabaseField(canBeNull = true)
    String parentNodeId;

    @DatabaseField(canBeNull = true)
    String scheduleId;

    @DatabaseField(canBeNull = true)
    String taskId;

    @DatabaseField(canBeNull = true)
    String companyId;

    @DatabaseField(canBeNull = true)
    String locationId;

    @DatabaseField(canBeNull = true)
    String spotId;

    @DatabaseField(canBeNull = true)
    String itemName;

    @DatabaseField(canBeNull = true)
    String resultType;

    @DatabaseField(canBeNull = true)
    String resultTypeId;

    @DatabaseField(canBeNull = true)
    String colorCodeLevel;

    @DatabaseField(canBeNull = true)
    String spotName;

    /**
     * As a primitive long, an unset date reads 0 rather than null, and the same holds for
     * modifiedDate.
     */
    @DatabaseField(canBeNull = true)
    long createdDate;

    @DatabaseField(canBeNull = true)
    long modifiedDate;

    /**
     * Stored as an int, so it reads 0 when unset.
     */
    @DatabaseField(canBeNull = true)
    int containSample;

    /**
     * This field is not a column, so after a load it stays null until a caller sets it.
     */
    Map<String, String> inputsMap;

    Result result;

    @DatabaseField(canBeNull = true)
    String punchListKeyId;

    @DatabaseField(canBeNull = true)
    String levelOfTask;

    /**
     * Its accessors are getIsEdited/setIsEdited rather than isEdited, which matters for any code
     * that finds properties by name.
     */
    @DatabaseField(canBeNull = true)
    boolean isEdited;

    @DatabaseField(canBeNull = true)
    String faultGroup;

    @DatabaseField(canBeNull = true)
    String faultCode;

    @DatabaseField(canBeNull = true)
    String faultCategory;

    @DatabaseField(canBeNull = true)
    String correctionGroup;

    @DatabaseField(canBeNull = true)
    String passComments;

    /**
     * The pass image and the image fields that follow are single Strings, and the class neither
     * splits nor checks them.
     */
    @DatabaseField(canBeNull = true)
    String passImage;

    @DatabaseField(canBeNull = true)
    String imagestmp;

    @DatabaseField(canBeNull = true)
    String viewImages;

    @DatabaseField(canBeNull = true)
    String itemKey;

    @DatabaseField(canBeNull = true)
    String itemResult;

    @DatabaseField(canBeNull = true)
    String itemComments;

    @DatabaseField(canBeNull = true)
    String deleteImage;

    /**
     * A single String of parent ids; this class neither builds nor parses it.
     */
    @DatabaseField(canBeNull = true)
    String parentIdsChain;

    /**
     * Not annotated, so the icon group is kept only on the object and is not stored with the row.
     */
    private IconGroup iconGroup;

    @DatabaseField(canBeNull = true)
    String itemResultType;

    /**
     * This field is also not a column, and it stays null after a load until set.
     */
    Map<String, String> itemResultTypeAttr;

    @DatabaseField(canBeNull = true)
    String isImage;

    /**
     * Has no column, but because the field is not transient, Java serialization still carries it.
     */
    boolean idTouched;

    public boolean isIdTouched() {
        return idTouched;
    }

    public void setIdTouched(boolean idTouched) {
        this.idTouched = idTouched;
    }

    public String getParentIdsChain() {
        return parentIdsChain;
    }

    public void setParentIdsChain(String parentIdsChain) {
        this.parentIdsChain = parentIdsChain;
    }

    public String getResultTypeId() {
        return resultTypeId;
    }

    public void setResultTypeId(String resultTypeId) {
        this.resultTypeId = resultTypeId;
    }

    public int getContainSample() {
        return containSample;
    }

    public void setContainSample(int containSample) {
        this.containSample = containSample;
    }

    /**
     * id is inherited from CheckListNodeAbstract, and these overrides read and write it directly.
     */
    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public String getParentSectionId() {
        return parentSectionId;
    }

    public void setParentSectionId(String parentSectionId) {
        this.parentSectionId = parentSectionId;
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

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public String getSpotId() {
        return spotId;
    }

    public void setSpotId(String spotId) {
        this.spotId = spotId;
    }

    /**
     * Whether the "_"-joined spot ids already hold this one whole: "U1_U2" holds "U2" but not "U".
     */
    public boolean hasSpotSegment(String segment) {
        // Padding both sides with "_" means only whole parts match. For example, spotId "A1_B22"
        // becomes "_A1_B22_", which holds "_A1_" at its start but not "_B2_". A null spotId
        // becomes "_null_", so only the segment "null" matches. An empty segment matches only
        // where spotId has an empty part, such as "A1__B2" or a leading "_".
        return ("_" + spotId + "_").contains("_" + segment + "_");
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public boolean getIsEdited() {
        return isEdited;
    }

    public void setIsEdited(boolean isEdited) {
        this.isEdited = isEdited;
    }

    public String getColorCodeLevel() {
        return colorCodeLevel;
    }

    public void setColorCodeLevel(String colorCodeLevel) {
        this.colorCodeLevel = colorCodeLevel;
    }

    public String getSpotName() {
        return spotName;
    }

    public void setSpotName(String spotName) {
        this.spotName = spotName;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public long getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(long modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public Map<String, String> getInputsMap() {
        return inputsMap;
    }

    /**
     * Keeps the caller's map itself, not a copy, so later changes through either reference show up
     * in both.
     */
    public void setInputsMap(Map<String, String> inputs) {
        this.inputsMap = inputs;
    }

    public String getParentNodeId() {
        return parentNodeId;
    }

    public void setParentNodeId(String parentNodeId) {
        this.parentNodeId = parentNodeId;
    }

    public String getResultType() {
        return resultType;
    }

    public void setResultType(String resultType) {
        this.resultType = resultType;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    /**
     * Declared among the methods and typed List<Object>, so it can hold any kind of node; it is
     * not a column.
     */
    List<Object> checklistNodes;

    public List<Object> getChecklistNodes() {
        return checklistNodes;
    }

    public void setChecklistNodes(List<Object> checklistNodes) {
        this.checklistNodes = checklistNodes;
    }

    public String getLevelOfTask() {
        return levelOfTask;
    }

    public void setLevelOfTask(String levelOfTask) {
        this.levelOfTask = levelOfTask;
    }

    public String getPunchListKeyId() {
        return punchListKeyId;
    }

    public void setPunchListKeyId(String punchListKeyId) {
        this.punchListKeyId = punchListKeyId;
    }

    public String getPassComments() {
        return passComments;
    }

    public void setPassComments(String passComments) {
        this.passComments = passComments;
    }

    public String getPassImage() {
        return passImage;
    }

    public void setPassImage(String passImage) {
        this.passImage = passImage;
    }

    public String getImagestmp() {
        return imagestmp;
    }

    public void setImagestmp(String imagestmp) {
        this.imagestmp = imagestmp;
    }

    public String getViewImages() {
        return viewImages;
    }

    public void setViewImages(String viewImages) {
        this.viewImages = viewImages;
    }

    public String getFaultGroup() {
        return faultGroup;
    }

    public void setFaultGroup(String faultGroup) {
        this.faultGroup = faultGroup;
    }

    public String getFaultCode() {
        return faultCode;
    }

    public void setFaultCode(String faultCode) {
        this.faultCode = faultCode;
    }

    public String getCorrectionGroup() {
        return correctionGroup;
    }

    public void setCorrectionGroup(String correctionGroup) {
        this.correctionGroup = correctionGroup;
    }

    public String getItemResult() {
        return itemResult;
    }

    public void setItemResult(String itemResult) {
        this.itemResult = itemResult;
    }

    public String getItemComments() {
        return itemComments;
    }

    public void setItemComments(String itemComments) {
        this.itemComments = itemComments;
    }

    public String getFaultCategory() {
        return faultCategory;
    }

    public void setFaultCategory(String faultCategory) {
        this.faultCategory = faultCategory;
    }

    public String getItemKey() {
        return itemKey;
    }

    public void setItemKey(String itemKey) {
        this.itemKey = itemKey;
    }

    public String getDeleteImage() {
        return deleteImage;
    }

    public void setDeleteImage(String deleteImage) {
        this.deleteImage = deleteImage;
    }

    public IconGroup getIconGroup() {
        return iconGroup;
    }

    public void setIconGroup(IconGroup iconGroup) {
        this.iconGroup = iconGroup;
    }

    public String getItemResultType() {
        return itemResultType;
    }

    public void setItemResultType(String itemResultType) {
        this.itemResultType = itemResultType;
    }

    public Map<String, String> getItemResultTypeAttr() {
        return itemResultTypeAttr;
    }

    public void setItemResultTypeAttr(Map<String, String> itemResultTypeAttr) {
        this.itemResultTypeAttr = itemResultTypeAttr;
    }

    public String getIsImage() {
        return isImage;
    }

    public void setIsImage(String isImage) {
        this.isImage = isImage;
    }

}
