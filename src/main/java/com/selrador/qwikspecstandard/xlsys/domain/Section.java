/*
 * Maps one checklist section to an ORMLite row: every annotated field is a nullable column, while
 * checklistNodes has no annotation and so is neither saved nor loaded. On a section read back from
 * the database it stays null until setChecklistNodes is called. The fields are package-private
 * with one-line accessors, so same-package code and reflection-based mappers can fill the ones
 * that have no setter. The ids tie the section to its schedule, task, company, location, client
 * and parent section.
 */
package com.selrador.qwikspecstandard.xlsys.domain;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.List;

/**
 * A section of a task's checklist. Its items are kept in the Item table, so checklistNodes is
 * not a column: it is filled from the server JSON or set by the caller.
 */
public class Section extends CheckListNodeAbstract implements Serializable {

    /**
     * Only read here: there is no setter, so it is filled by mapping or by same-package code.
     */
    @DatabaseField(canBeNull = true)
    String parentSectionId;

    @DatabaseField(canBeNull = true)
    String nodeType;

    @DatabaseField(canBeNull = true)
    String scheduleId;

    @DatabaseField(canBeNull = true)
    String taskId;

    @DatabaseField(canBeNull = true)
    String companyId;

    @DatabaseField(canBeNull = true)
    String locationId;

    @DatabaseField(canBeNull = true)
    String clientId;

    @DatabaseField(canBeNull = true)
    String parentNameChain;

    @DatabaseField(canBeNull = true)
    String sectionColorCodeLevel;

    /**
     * A primitive, so canBeNull has no effect here: an unset flag reads false until
     * setEdited(true) is called.
     */
    @DatabaseField(canBeNull = true)
    boolean isEdited;

    /**
     * Also a primitive, so a section never given a date holds 0.
     */
    @DatabaseField(canBeNull = true)
    long createdDate;

    List<Item> checklistNodes;

    public List<Item> getChecklistNodes() {
        return checklistNodes;
    }

    public void setChecklistNodes(List<Item> checklistNodes) {
        this.checklistNodes = checklistNodes;
    }

    public String getParentSectionId() {
        return parentSectionId;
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

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setParentNameChain(String parentNameChain) {
        this.parentNameChain = parentNameChain;
    }

    public void setSectionColorCodeLevel(String sectionColorCodeLevel) {
        this.sectionColorCodeLevel = sectionColorCodeLevel;
    }

    public void setEdited(boolean edited) {
        isEdited = edited;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }
}
