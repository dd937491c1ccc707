/*
 * Represents a task type as an ORMLite row: mostly nullable string columns, foreign references to
 * company, task group and proof test rows that ORMLite reloads automatically, and JSON text
 * columns. Accessors pass values straight through, except getChecklistNodes, which turns the
 * stored checklist JSON into Section objects on demand unless the in-memory checklistNodesLocal is
 * not null. Two setFolder overloads write two different fields.
 */
package com.selrador.qwikspecstandard.xlsys.domain;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TaskType extends AbstractEntity implements Serializable {

    /**
     * Primary key for the row; keyId below is a separate nullable column that ORMLite does not use
     * to identify the row.
     */
    @DatabaseField(id = true)
    String id;

    @DatabaseField(canBeNull = true)
    String keyId;

    /**
     * foreign = true stores only the referenced company's id in this row, and foreignAutoRefresh
     * makes ORMLite query the company row whenever a task type is loaded, so loading many task
     * types issues extra queries.
     */
    @DatabaseField(canBeNull = true, foreign = true, foreignAutoRefresh = true)
    Company company;

    @DatabaseField(canBeNull = true, foreign = true, foreignAutoRefresh = true)
    TaskGroup taskGroup;

    @DatabaseField(canBeNull = true, foreign = true, foreignAutoRefresh = true)
    ProofTest proofTest;

    /**
     * Stored as its own column beside the proofTest reference; nothing here keeps the two in step.
     */
    @DatabaseField(canBeNull = true)
    String proofTestName;

    @DatabaseField(canBeNull = true)
    String acronymCode;

    public String getAcronymCode() {
        return acronymCode;
    }

    @DatabaseField(canBeNull = true)
    String referenceStandard;

    @DatabaseField(canBeNull = true)
    String inspectionMethod;

    @DatabaseField(canBeNull = true)
    String recurrence;

    @DatabaseField(canBeNull = true)
    String taskGroupName;

    /**
     * Not annotated, so it is never persisted; getChecklistNodes returns it when it is not null
     * instead of parsing checklistNodesJson.
     */
    List<Section> checklistNodesLocal;

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @DatabaseField(canBeNull = true)
    String name;

    /**
     * JSON text stored as-is; this class parses only checklistNodesJson, never sectionsJson or
     * fileJson.
     */
    @DatabaseField(canBeNull = true)
    String sectionsJson;

    /**
     * Primitive boolean, false by default; only setFolder(boolean) sets it, while
     * setFolder(String) writes the separate folder column.
     */
    @DatabaseField(canBeNull = true)
    boolean isFolder;

    @DatabaseField(canBeNull = true)
    String folder;

    @DatabaseField(canBeNull = true)
    String checklistNodesJson;

    @DatabaseField(canBeNull = true)
    String fileJson;

    public String getSectionsJson() {
        return sectionsJson;
    }

    public void setSectionsJson(String sectionsJson) {
        this.sectionsJson = sectionsJson;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getReferenceStandard() {
        return referenceStandard;
    }

    public void setReferenceStandard(String referenceStandard) {
        this.referenceStandard = referenceStandard;
    }

    public String getRecurrence() {
        return recurrence;
    }

    public void setRecurrence(String recurrence) {
        this.recurrence = recurrence;
    }

    public Company getCompany() {
        return company;
    }

    public void setCompany(Company company) {
        this.company = company;
    }
    public TaskGroup getTaskGroup() {
        return taskGroup;
    }

    public void setTaskGroup(TaskGroup taskGroup) {
        this.taskGroup = taskGroup;
    }

    public String getFileJson() {
        return fileJson;
    }

    public void setFileJson(String fileJson) {
        this.fileJson = fileJson;
    }

    public String getInspectionMethod() {
        return inspectionMethod;
    }

    public void setInspectionMethod(String inspectionMethod) {
        this.inspectionMethod = inspectionMethod;
    }

    public boolean isFolder() {
        return isFolder;
    }

    /**
     * Overloads setFolder(String): passing a boolean changes the flag, and passing a string
     * changes the folder name.
     */
    public void setFolder(boolean folder) {
        isFolder = folder;
    }

    public ProofTest getProofTest() {
        return proofTest;
    }

    public void setProofTest(ProofTest proofTest) {
        this.proofTest = proofTest;
    }

    public String getChecklistNodesJson() {
        return checklistNodesJson;
    }

    public void setChecklistNodesJson(String checklistNodesJson) {
        this.checklistNodesJson = checklistNodesJson;
    }

    /**
     * Returns checklistNodesLocal directly when it is not null. Otherwise it parses the JSON into
     * a tree and, when that tree is an array, converts each element in order into a Section. A
     * non-array value such as a single object yields an empty list, and each parse builds a new
     * list, so changes to it do not affect this entity.
     */
    public List<Section> getChecklistNodes() {

        if(checklistNodesLocal != null) return checklistNodesLocal;

        // Parse the stored JSON array into sections
        Gson gson = new Gson();
        // Parsing to JsonElement first lets the shape be checked before mapping; for example, an
        // array holding two objects gives a list of two sections.
        JsonElement jsonElement =  gson.fromJson(getChecklistNodesJson(), JsonElement.class);

        List<Section> nodeList = new ArrayList<>();
        if(jsonElement.isJsonArray()) {
            JsonArray array = jsonElement.getAsJsonArray();
            for (int j = 0; j < array.size(); j++) {
                        Section newSection = gson.fromJson(array.get(j),Section.class);
                        nodeList.add(newSection);
            }
        }
        return nodeList;
    }
    public String getFolder() {
        return folder;
    }
    public void setFolder(String folderName) {
        this.folder = folderName;
    }

    public String getProofTestName() {
        return proofTestName;
    }

    public void setProofTestName(String proofTestName) {
        this.proofTestName = proofTestName;
    }

    public String getTaskGroupName() {
        return taskGroupName;
    }

    public void setTaskGroupName(String taskGroupName) {
        this.taskGroupName = taskGroupName;
    }

    @DatabaseField(canBeNull = true)
    String dirtyArchived;

    @DatabaseField(canBeNull = true)
    String createdDateEdited;

    @DatabaseField(canBeNull = true)
    String modifiedDateEdited;

    public String getDirtyArchived() {
        return dirtyArchived;
    }

    public void setDirtyArchived(String dirtyArchived) {
        this.dirtyArchived = dirtyArchived;
    }

    public String getCreatedDateEdited() {
        return createdDateEdited;
    }

    public void setCreatedDateEdited(String createdDateEdited) {
        this.createdDateEdited = createdDateEdited;
    }

    public String getModifiedDateEdited() {
        return modifiedDateEdited;
    }

    public void setModifiedDateEdited(String modifiedDateEdited) {
        this.modifiedDateEdited = modifiedDateEdited;
    }
}
