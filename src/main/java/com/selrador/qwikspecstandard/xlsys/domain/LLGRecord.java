/*
 * Plain serializable holder for an LLG record with no database annotations. It carries record,
 * asset type, asset group and task ids, along with a quantity, a certificate number, a boolean
 * status with a fail comment, a modified flag, an llgStatus string and a free-form attribute map.
 * Every member is a field with a getter and setter, and no method checks or derives a value.
 */
package com.selrador.qwikspecstandard.xlsys.domain;

import java.io.Serializable;
import java.util.HashMap;

public class LLGRecord implements Serializable {

	private String recordId;
	/**
	 * Defaults to 0 until set; nothing here rejects a negative value.
	 */
	private int quantity;

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	private String certificateNumber;

	public String getCertificateNumber() {
		return certificateNumber;
	}

	public void setCertificateNumber(String certificateNumber) {
		this.certificateNumber = certificateNumber;
	}

	private String recordType;

	public String getRecordType() {
		return recordType;
	}

	public void setRecordType(String recordType) {
		this.recordType = recordType;
	}

	public String getRecordId() {
		return recordId;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	private String assetTypeId;

	public String getAssetTypeId() {
		return assetTypeId;
	}

	public void setAssetTypeId(String assetTypeId) {
		this.assetTypeId = assetTypeId;
	}

	private String assetGroupId;
	public String getAssetGroupId() {
		return assetGroupId;
	}

	public void setAssetGroupId(String assetGroupId) {
		this.assetGroupId = assetGroupId;
	}

	/**
	 * Typed as HashMap rather than Map, so callers must pass a HashMap; the setter keeps the given
	 * instance, not a copy.
	 */
	private HashMap<String, String> attributes;

	public HashMap<String, String> getAttributes() {
		return attributes;
	}

	public void setAttributes(HashMap<String, String> attributes) {
		this.attributes = attributes;
	}

	private String taskId;

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	/**
	 * A single String, which this class neither splits nor validates.
	 */
	private String llgAssetIds;

	public String getLlgAssetIds() {
		return llgAssetIds;
	}

	public void setLlgAssetIds(String llgAssetIds) {
		this.llgAssetIds = llgAssetIds;
	}

	/**
	 * Defaults to false. It is kept apart from the llgStatus string below, and nothing here keeps
	 * the two in step.
	 */
	private boolean status;

	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	private String failComment;

	public String getFailComment() {
		return failComment;
	}

	public void setFailComment(String failComment) {
		this.failComment = failComment;
	}

	/**
	 * Defaults to false, and the setter is setModified, so the "is" prefix appears only on the
	 * getter.
	 */
	private boolean isModified;

	public boolean isModified() {
		return isModified;
	}

	public void setModified(boolean isModified) {
		this.isModified = isModified;
	}

	private String llgStatus;

	public String getLlgStatus() {
		return llgStatus;
	}

	public void setLlgStatus(String llgStatus) {
		this.llgStatus = llgStatus;
	}

}
