/*
 * Carries a record's task, asset type, asset group and record identifiers, a string-keyed
 * attribute map, certificate details, a status flag, a fail comment, a modified flag and a
 * quantity, as a Serializable bean with no database annotations. The typeOfExamination value is
 * static, so every instance shares it rather than holding its own.
 */
package com.selrador.qwikspecstandard.xlsys.domain;

import java.io.Serializable;
import java.util.HashMap;

public class NSERecord implements Serializable {

	private String taskId;
	private String assetTypeId;
	private String assetGroupId;
	private String recordType;
	private String recordId;
	/**
	 * Stays null until setAttributes is called; the getter hands back this same map, so edits made
	 * through it change the record.
	 */
	private HashMap<String, String> attributes;
	private String llgAssetIds;
	private String certificateNumber;
	private String certificateFileName;
	private boolean status;
	private String failComment;
	private boolean isModified;
	private int quantity;
	/**
	 * Java serialization skips static fields, so this value is not carried inside a serialized
	 * NSERecord.
	 */
	private static String typeOfExamination;

	public static String getTypeOfExamination() {
		return typeOfExamination;
	}

	public static void setTypeOfExamination(String typeOfExamination) {
		NSERecord.typeOfExamination = typeOfExamination;
	}

	/**
	 * Leaves every field at its Java default: null objects, false flags and zero quantity.
	 */
	public NSERecord () {

	}

	public String getRecordId() {
		return recordId;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getAssetTypeId() {
		return assetTypeId;
	}

	public void setAssetTypeId(String assetTypeId) {
		this.assetTypeId = assetTypeId;
	}

	public String getAssetGroupId() {
		return assetGroupId;
	}

	public void setAssetGroupId(String assetGroupId) {
		this.assetGroupId = assetGroupId;
	}

	public String getRecordType() {
		return recordType;
	}

	public void setRecordType(String recordType) {
		this.recordType = recordType;
	}

	public HashMap<String, String> getAttributes() {
		return attributes;
	}

	public void setAttributes(HashMap<String, String> attributes) {
		this.attributes = attributes;
	}

	public String getLlgAssetIds() {
		return llgAssetIds;
	}

	public void setLlgAssetIds(String llgAssetIds) {
		this.llgAssetIds = llgAssetIds;
	}

	public String getCertificateNumber() {
		return certificateNumber;
	}

	public void setCertificateNumber(String certificateNumber) {
		this.certificateNumber = certificateNumber;
	}

	public String getCertificateFileName() {
		return certificateFileName;
	}

	public void setCertificateFileName(String certificateFileName) {
		this.certificateFileName = certificateFileName;
	}

	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public String getFailComment() {
		return failComment;
	}

	public void setFailComment(String failComment) {
		this.failComment = failComment;
	}

	/**
	 * Reads the isModified field; together with setModified it follows bean naming for a boolean
	 * property called modified.
	 */
	public boolean isModified() {
		return isModified;
	}

	public void setModified(boolean isModified) {
		this.isModified = isModified;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
}
