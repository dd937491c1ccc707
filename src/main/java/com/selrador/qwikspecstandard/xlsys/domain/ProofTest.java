/*
 * Stores a named entry with row and column numbers, a description, an optional company and a list
 * of ProofTestAttribute objects that is kept in the database as one JSON string. setAttributes
 * serializes the list with Gson into attributeJson, and getAttributes parses attributeJson back
 * into new objects on every call.
 */
package com.selrador.qwikspecstandard.xlsys.domain;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("serial")
public class ProofTest  extends AbstractEntity implements Serializable{

	@DatabaseField(id = true)
	String id;
	
	/**
	 * With foreignAutoRefresh, ORMLite loads the whole Company row when this entry is read, not
	 * just its key.
	 */
	@DatabaseField(canBeNull=true, foreign = true, foreignAutoRefresh = true)
	Company company;


	@DatabaseField(canBeNull=true)
	String name;

	@DatabaseField(canBeNull=true)
	String description;

	@DatabaseField(canBeNull=true)
	String rowNumber;

	@DatabaseField(canBeNull=true)
	String columnNumber;

	@DatabaseField(canBeNull=true)
	String attributeJson;

	@DatabaseField(canBeNull=true)
	String dirtyArchived;

	@DatabaseField(canBeNull=true)
	String createdDateEdited;

	@DatabaseField(canBeNull=true)
	String modifiedDateEdited;

	/**
	 * Not annotated, so it is not persisted; getAttributes never reads it and rebuilds the list
	 * from attributeJson instead.
	 */
	List<ProofTestAttribute> attributes;


	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Fills a missing company with a new Company whose id is "1" and keeps it in the field, so
	 * later calls and any save of this entry see that same object.
	 */
	public Company getCompany() {
		if(company != null)
			return company;
		else {
			company = new Company();
			company.setId("1");
		}
		return company;
	}
	public void setCompany(Company company) {
		this.company = company;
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
	public String getRowNumber() {
		return rowNumber;
	}
	public void setRowNumber(String rowNumber) {
		this.rowNumber = rowNumber;
	}
	public String getColumnNumber() {
		return columnNumber;
	}
	public void setColumnNumber(String columnNumber) {
		this.columnNumber = columnNumber;
	}
	public String getAttributeJson() {
		return attributeJson;
	}
	public void setAttributeJson(String attributeJson) {
		this.attributeJson = attributeJson;
	}
	/**
	 * Second property name for attributeJson; this pair and the attributeJson pair read and write
	 * the same field.
	 */
	public String getAssetTypeAttributesJson() {
		return attributeJson;
	}
	public void setAssetTypeAttributesJson(String jsonString) {
		attributeJson = jsonString;
	}
	/**
	 * Returns null for null or blank JSON, an empty list when the JSON is not an array, and
	 * otherwise one attribute per element, so a two-object array gives a list of two; malformed
	 * JSON makes Gson throw.
	 */
	public List<ProofTestAttribute> getAttributes() {

		if (getAttributeJson() == null || getAttributeJson().trim().equals("")){
			return null;
		}

		Gson gson = new Gson();
		JsonElement element = gson.fromJson(getAttributeJson(), JsonElement.class);
		List<ProofTestAttribute> components = new  ArrayList<ProofTestAttribute>();
		if(element.isJsonArray()){
			JsonArray array = element.getAsJsonArray();
			for(int i = 0; i<array.size(); i++){
				ProofTestAttribute component = gson.fromJson(array.get(i), ProofTestAttribute.class);
				components.add(component);
			}
		}
		return components;
	}
	/**
	 * A null list is ignored and leaves the stored JSON as it was; otherwise the JSON is replaced
	 * first and the list is then kept in the field.
	 */
	public void setAttributes(List<ProofTestAttribute> list) {
		if(list == null){
			return;
		}
		Gson gson = new Gson();
		setAttributeJson(gson.toJson(list, new ArrayList<ProofTestAttribute>().getClass()));
		this.attributes = list;
	}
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
