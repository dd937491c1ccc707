/*
 * Persists a record keyed by keyId and tied to another record only through the plain scheduleKeyId
 * string, so ORMLite does no foreign loading for that link. Checklist sections live only as JSON
 * in checklistNodesJson: setChecklistNodes serializes a list into it, and getChecklistNodes builds
 * a new list from it on each call. sectionsJson is stored separately and is not converted here.
 */
package com.selrador.qwikspecstandard.xlsys.domain;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ScopedTaskType extends AbstractEntity implements Serializable {

	/**
	 * keyId is the ORMLite primary key, and id is a separate required column.
	 */
	@DatabaseField(id = true)
	String keyId;
	
	@DatabaseField(canBeNull = false)
	String id;
	@DatabaseField(canBeNull = true)
	String name;
	
	/**
	 * A plain string rather than a foreign field, so the referenced record must be loaded by the
	 * caller.
	 */
	@DatabaseField(canBeNull = true)
	String scheduleKeyId;
	
	@DatabaseField(canBeNull = true)
	String checklistNodesJson;
	List<Section> checklistNodes;
	
	@DatabaseField(canBeNull = true)
	String sectionsJson;
	@DatabaseField(canBeNull = true)
	String createdDateEdited;
	@DatabaseField(canBeNull = true)
	String modifiedDateEdited;
	@DatabaseField(canBeNull = true)
	String status;
	@DatabaseField(canBeNull = true)
	String taskTypeId;

	public String getScheduleKeyId() {
		return scheduleKeyId;
	}

	public void setScheduleKeyId(String scheduleKeyId) {
		this.scheduleKeyId = scheduleKeyId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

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

	public String getChecklistNodesJson() {
		return checklistNodesJson;
	}

	public void setChecklistNodesJson(String checklistNodesJson) {
		this.checklistNodesJson = checklistNodesJson;
	}

	/**
	 * Requires checklistNodesJson to be non-null, because a null parse result fails at
	 * isJsonArray. A non-array value yields an empty list. The list is built fresh each time, so
	 * edits to it are not saved unless it is passed back to setChecklistNodes.
	 */
	public List<Section> getChecklistNodes() {
		Gson gson= new Gson();
		JsonElement parsedChechlistNode = gson.fromJson(getChecklistNodesJson(), JsonElement.class);
		List<Section> checklistNodeses = new ArrayList<Section>();
		if (parsedChechlistNode.isJsonArray()) {

			JsonArray checkListNodesArray = parsedChechlistNode.getAsJsonArray();
			for (int count = 0; count < checkListNodesArray.size(); count++) {
				// Each array element is deserialized on its own as a Section.
				Section section = gson.fromJson(checkListNodesArray.get(count),Section.class);
				checklistNodeses.add(section);
			}			
		}
		return checklistNodeses;
	}

	public void setChecklistNodes(List<Section> checklistNodes) {
		// Goes through setChecklistNodesJson and does not store the list itself, so the JSON
		// string stays the only source of truth.
		this.setChecklistNodesJson(new Gson().toJson(checklistNodes, new ArrayList().getClass()));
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

	public String getKeyId() {
		return keyId;
	}

	public void setKeyId(String keyId) {
		this.keyId = keyId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTaskTypeId() {
		return taskTypeId;
	}

	public void setTaskTypeId(String taskTypeId) {
		this.taskTypeId = taskTypeId;
	}

}
