/*
 * Holds one snag as a flat ORMLite row in which every column is a String except createdDate, a
 * long, and id is the primary key. Each getter and setter reads or writes its field directly, with
 * no checks, defaults or conversion, so null and empty values pass through unchanged. The
 * assignee, section, tower, floor, asset and task type are kept as copied keys and names rather
 * than foreign objects, so nothing here loads or checks the rows they point at. fileList is the
 * only field without @DatabaseField, so it is never written to or read from the table.
 */
package com.selrador.qwikspecstandard.xlsys.domain;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class Snag implements Serializable {
	
	/**
	 * Primary key: ORMLite saves, updates and looks up rows by this string, so it must be set
	 * before the row is saved, and two snags given the same id map to the same row.
	 */
	@DatabaseField(id = true)
	String id;
	/**
	 * Fields with no access modifier, like this one, are package-private, so classes in this
	 * package can read and write them without the setters. canBeNull = true is ORMLite's default,
	 * so the bare annotations below accept null as well.
	 */
	@DatabaseField(canBeNull = true)
	String comment;
	@DatabaseField(canBeNull = true)
	String isEdited;
	@DatabaseField(canBeNull = true)
	String location;
	@DatabaseField(canBeNull = true)
	String assigneeKeyId;
	@DatabaseField(canBeNull = true)
	String assigneeName;
	@DatabaseField(canBeNull = true)
	String companyId;
	/**
	 * Kept as a String apart from the long createdDate; nothing here keeps the two in step, so
	 * each must be set on its own.
	 */
	@DatabaseField
	private String createdDateEdited;
	@DatabaseField(canBeNull = true)
	String scheduleId;
	@DatabaseField(canBeNull = true)
	String status;
	@DatabaseField(canBeNull = true)
	String taskTypeId;
	@DatabaseField(canBeNull = true)
	String assetId;
	@DatabaseField
	private String parentSnagId;
	/**
	 * A primitive long, so a Snag whose date was never set holds and stores 0 rather than null.
	 */
	@DatabaseField
	private long createdDate;
	
	/**
	 * raisedByUser and createdByUser are separate columns with their own accessors; setting one
	 * never fills the other.
	 */
	@DatabaseField
	private String raisedByUser;
    @DatabaseField
    private String createdByUser;
	
	@DatabaseField(canBeNull = true)
	String assetKeyId;
	@DatabaseField(canBeNull = true)
	String floorKeyId;
	@DatabaseField(canBeNull = true)
	String itemId;
	@DatabaseField(canBeNull = true)
	String itemName;
	@DatabaseField(canBeNull = true)
	String planDate;
	/**
	 * The three root section names are stored as plain text beside sectionId and sectionName, and
	 * each is set on its own.
	 */
	@DatabaseField(canBeNull = true)
	String rootSectionOneName;
	@DatabaseField(canBeNull = true)
	String rootSectionThreeName;
	@DatabaseField(canBeNull = true)
	String rootSectionTwoName;
	@DatabaseField(canBeNull = true)
	String sectionId;
	@DatabaseField(canBeNull = true)
	String sectionName;
	@DatabaseField(canBeNull = true)
	String taskTypeKeyId;
	@DatabaseField(canBeNull = true)
	String towerKeyId;
	@DatabaseField(canBeNull = true)
	String parentlocationKeyId;
	@DatabaseField(canBeNull = true)
    String lastComment;
	/**
	 * Not annotated, so ORMLite skips it: after a query it is null until setFileList is called,
	 * and saving a Snag does not store it.
	 */
	List<Map<String, Object>> fileList;
	
	public long getCreatedDate() {
		return createdDate;
	}
	public void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
	}
	
	public String getParentSnagId() {
		return parentSnagId;
	}
	public void setParentSnagId(String parentSnagId) {
		this.parentSnagId = parentSnagId;
	}
	
    public String getRaisedByUser() {
        return raisedByUser;
    }
    public void setRaisedByUser(String raisedByUser) {
        this.raisedByUser = raisedByUser;
    }
    
	public String getCreatedDateEdited() {
		return createdDateEdited;
	}
	public void setCreatedDateEdited(String createdDateEdited) {
		this.createdDateEdited = createdDateEdited;
	}
	public String getScheduleId() {
		return scheduleId;
	}
	public void setScheduleId(String scheduleId) {
		this.scheduleId = scheduleId;
	}
	public String getCompanyId() {
		return companyId;
	}
	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}
	public String getAssigneeName() {
		return assigneeName;
	}
	public void setAssigneeName(String assigneeName) {
		this.assigneeName = assigneeName;
	}
	public String getAssigneeKeyId() {
		return assigneeKeyId;
	}
	public void setAssigneeKeyId(String assigneeKeyId) {
		this.assigneeKeyId = assigneeKeyId;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public String getIsEdited() {
		return isEdited;
	}
	public void setIsEdited(String isEdited) {
		this.isEdited = isEdited;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getTowerKeyId() {
		return towerKeyId;
	}
	public void setTowerKeyId(String towerKeyId) {
		this.towerKeyId = towerKeyId;
	}
	public String getFloorKeyId() {
		return floorKeyId;
	}
	public void setFloorKeyId(String floorKeyId) {
		this.floorKeyId = floorKeyId;
	}
	public String getAssetKeyId() {
		return assetKeyId;
	}
	public void setAssetKeyId(String assetKeyId) {
		this.assetKeyId = assetKeyId;
	}
	public String getPlanDate() {
		return planDate;
	}
	public void setPlanDate(String planDate) {
		this.planDate = planDate;
	}
	public String getItemName() {
		return itemName;
	}
	public void setItemName(String itemName) {
		this.itemName = itemName;
	}
	public String getRootSectionOneName() {
		return rootSectionOneName;
	}
	public void setRootSectionOneName(String rootSectionOneName) {
		this.rootSectionOneName = rootSectionOneName;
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
	public void setRootSectionThreeName(String rootSectionThreeName) {
		this.rootSectionThreeName = rootSectionThreeName;
	}
	public String getAssetId() {
		return assetId;
	}
	public void setAssetId(String assetId) {
		this.assetId = assetId;
	}
	public String getParentlocationKeyId() {
		return parentlocationKeyId;
	}
	public void setParentlocationKeyId(String parentlocationKeyId) {
		this.parentlocationKeyId = parentlocationKeyId;
	}

    /**
     * Returns the held list itself, not a copy, so changes the caller makes show up in this Snag.
     */
    public List<Map<String, Object>> getFileList() {
        return fileList;
    }

    public void setFileList(List<Map<String, Object>> fileList) {
        this.fileList = fileList;
    }

    public String getLastComment() {
        return lastComment;
    }

    public void setLastComment(String lastComment) {
        this.lastComment = lastComment;
    }
    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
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

    public String getTaskTypeKeyId() {
        return taskTypeKeyId;
    }

    public void setTaskTypeKeyId(String taskTypeKeyId) {
        this.taskTypeKeyId = taskTypeKeyId;
    }

    public String getTaskTypeId() {
        return taskTypeId;
    }

    public void setTaskTypeId(String taskTypeId) {
        this.taskTypeId = taskTypeId;
    }
    public String getCreatedByUser() {
        return createdByUser;
    }
    public void setCreatedByUser(String createdByUser) {
        this.createdByUser = createdByUser;
    }

    
}
