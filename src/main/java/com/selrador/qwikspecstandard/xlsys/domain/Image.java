/*
 * Stores one image record per id as an ORMLite row, linking a file (name, path, blob key, type) to
 * the inspection records it belongs to and tracking its transfer state. The company, schedule,
 * section, task, item, sample, defect, snag, observation and RFI ids are all separate nullable
 * columns, so a row can point at any subset of them. Transfer progress is spread over six String
 * stage flags, plus an uploaded status and two availability fields. The class only stores these
 * values and never checks them against each other, so code that moves an image between stages has
 * to set the related flags itself.
 */
package com.selrador.qwikspecstandard.xlsys.domain;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class Image implements Serializable {

	/**
	 * Primary key with no generation, so each image needs an id before it is saved, and a repeated
	 * id collides with the existing row.
	 */
	@DatabaseField(id = true)
	String id;

	@DatabaseField(canBeNull = true)
	private String uploadedStatus;

	@DatabaseField(canBeNull = true)
	private String faultGroup;

	@DatabaseField(canBeNull = true)
	private String faultCategory;

	@DatabaseField(canBeNull = true)
	private String comment;

	/**
	 * These two fields keep their underscores and so do their getters and setters, so renaming a
	 * field means renaming its accessors too.
	 */
	@DatabaseField(canBeNull = true)
	private String image_client_availability;

	@DatabaseField(canBeNull = true)
	private String image_server_availability;

	/**
	 * The six stage flags are Strings rather than booleans, so their values are whatever text
	 * callers agree on.
	 */
	@DatabaseField(canBeNull = true)
	private String yetToBeDownloaded;

	@DatabaseField(canBeNull = true)
	private String downloadInitiated;

	@DatabaseField(canBeNull = true)
	private String downloadSuccessful;

	@DatabaseField(canBeNull = true)
	private String yetToBeUploaded;

	@DatabaseField(canBeNull = true)
	private String uploadInitiated;

	@DatabaseField(canBeNull = true)
	private String uploadSuccess;

	@DatabaseField(canBeNull = true)
	private String path;

	@DatabaseField(canBeNull = true)
	private String companyId;

	@DatabaseField(canBeNull = true)
	private String scheduleId;

	@DatabaseField(canBeNull = true)
	private String sectionId;

	@DatabaseField(canBeNull = true)
	private String taskId;

	@DatabaseField(canBeNull = true)
	private String itemId;

	@DatabaseField(canBeNull = true)
	private String sampleId;

	@DatabaseField(canBeNull = true)
	private String defectId;

	@DatabaseField(canBeNull = true)
	private String snagId;

	/**
	 * fileName, like id, is package-private, so classes in this package can reach it without the
	 * accessors.
	 */
	@DatabaseField(canBeNull = true)
	String fileName;

	@DatabaseField(canBeNull = true)
	private String blobKey;

	@DatabaseField(canBeNull = true)
	private String fileType;

	/**
	 * A boxed Long lets a date stay null when unset, unlike Item's primitive long dates, which
	 * read 0.
	 */
	@DatabaseField(canBeNull = true)
	private Long createdDate;

	@DatabaseField(canBeNull = true)
	private Long modifiedDate;

	/**
	 * Has no explicit canBeNull, but ORMLite allows null by default, so it stores like the fields
	 * around it.
	 */
	@DatabaseField
	private String observationId;

	@DatabaseField(canBeNull = true)
	private String rfiId;
	
	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getBlobKey() {
		return blobKey;
	}

	public void setBlobKey(String blobKey) {
		this.blobKey = blobKey;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public Long getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Long createdDate) {
		this.createdDate = createdDate;
	}

	public Long getModifiedDate() {
		return modifiedDate;
	}

	public void setModifiedDate(Long modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	public String getImage_server_availability() {
		return image_server_availability;
	}

	public void setImage_server_availability(String image_server_availability) {
		this.image_server_availability = image_server_availability;
	}

	public String getImage_client_availability() {
		return image_client_availability;
	}

	public void setImage_client_availability(String image_client_availability) {
		this.image_client_availability = image_client_availability;
	}

	public String getYetToBeDownloaded() {
		return yetToBeDownloaded;
	}

	public void setYetToBeDownloaded(String yetToBeDownloaded) {
		this.yetToBeDownloaded = yetToBeDownloaded;
	}

	public String getDownloadInitiated() {
		return downloadInitiated;
	}

	public void setDownloadInitiated(String downloadInitiated) {
		this.downloadInitiated = downloadInitiated;
	}

	public String getDownloadSuccessful() {
		return downloadSuccessful;
	}

	public void setDownloadSuccessful(String downloadSuccessful) {
		this.downloadSuccessful = downloadSuccessful;
	}

	public String getYetToBeUploaded() {
		return yetToBeUploaded;
	}

	public void setYetToBeUploaded(String yetToBeUploaded) {
		this.yetToBeUploaded = yetToBeUploaded;
	}

	public String getUploadInitiated() {
		return uploadInitiated;
	}

	public void setUploadInitiated(String uploadInitiated) {
		this.uploadInitiated = uploadInitiated;
	}

	public String getUploadSuccess() {
		return uploadSuccess;
	}

	public void setUploadSuccess(String uploadSuccess) {
		this.uploadSuccess = uploadSuccess;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getFaultGroup() {
		return faultGroup;
	}

	public void setFaultGroup(String faultGroup) {
		this.faultGroup = faultGroup;
	}

	public String getFaultCategory() {
		return faultCategory;
	}

	public void setFaultCategory(String faultCategory) {
		this.faultCategory = faultCategory;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUploadedStatus() {
		return uploadedStatus;
	}

	public void setUploadedStatus(String uploadedStatus) {
		this.uploadedStatus = uploadedStatus;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getScheduleId() {
		return scheduleId;
	}

	public void setScheduleId(String scheduleId) {
		this.scheduleId = scheduleId;
	}

	public String getSectionId() {
		return sectionId;
	}

	public void setSectionId(String sectionId) {
		this.sectionId = sectionId;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getItemId() {
		return itemId;
	}

	/**
	 * The parameter is called itemKey but it writes itemId; the item's own itemKey lives on Item
	 * and is separate.
	 */
	public void setItemId(String itemKey) {
		this.itemId = itemKey;
	}

	public String getSampleId() {
		return sampleId;
	}

	public void setSampleId(String sampleId) {
		this.sampleId = sampleId;
	}

	public String getDefectId() {
		return defectId;
	}

	public void setDefectId(String defectId) {
		this.defectId = defectId;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getSnagId() {
		return snagId;
	}

	public void setSnagId(String snagId) {
		this.snagId = snagId;
	}

	public String getObservationId() {
		return observationId;
	}

	public void setObservationId(String observationId) {
		this.observationId = observationId;
	}

	public String getRfiId() {
		return rfiId;
	}

	public void setRfiId(String rfiId) {
		this.rfiId = rfiId;
	}

}
