/*
 * Describes one stored file with a name, blob key and type, tied to an asset and an observation
 * and optionally to a job and a snag, and mapped to a table by ORMLite. Its primary key is built
 * from observationId and fileName by setId(), and getLocalFileURL places the file under a QwikSpec
 * folder in external storage.
 */
package com.selrador.qwikspecstandard.xlsys.domain;

import android.os.Environment;

import com.j256.ormlite.field.DatabaseField;

import java.io.File;
import java.io.Serializable;

public class QSFile implements Serializable {

	/**
	 * Names for two file kinds; fileType is a free string, so nothing in this class makes it match
	 * either one.
	 */
	public static final String FILE_TYPE_PDF = "PDF";
	public static final String FILE_TYPE_IMG = "IMG";

	@DatabaseField(id = true)
	private String id;

	@DatabaseField
	private String assetKeyId;

	@DatabaseField(canBeNull = true)
	private String jobId;
	
	@DatabaseField
	private String observationId;
	
	/**
	 * Declared as a Boolean object, so the field is null until set or loaded; the column default
	 * is "true".
	 */
	@DatabaseField(defaultValue = "true")
	private Boolean isDownloadable;
	
	@DatabaseField
	private int observationType;

	@DatabaseField(canBeNull = true)
	String fileName;

	@DatabaseField(canBeNull = true)
	String blobKey;

	@DatabaseField(canBeNull = true)
	String fileType;
	
	@DatabaseField(canBeNull = true)
	private String snagId;

	
	public QSFile() {}


	public String getSnagId() {
		return snagId;
	}


	public void setSnagId(String snagId) {
		this.snagId = snagId;
	}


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

	public String getJobId() {
		return jobId;
	}

	public void setJobId(String jobId) {
		this.jobId = jobId;
	}

	/**
	 * Builds the path from the external storage root, then QwikSpec, then the file name, giving
	 * e.g. <root>/QwikSpec/a.pdf; it only builds the string and does not check that the file
	 * exists.
	 */
	public String getLocalFileURL(){
		String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "QwikSpec"+File.separator + this.getFileName();

		return filePath;
	}

	public String getObservationId() {
		return observationId;
	}

	public void setObservationId(String observationId) {
		this.observationId = observationId;
	}

	public String getId() {
		return id;
	}

	// set id as a concatenation of observationId and fileName
	public void setId() {
		// Call only after observationId and fileName are set: observationId "42" and fileName
		// "a.jpg" give "42-a.jpg", and a null part becomes the text "null".
		this.id = observationId + "-" + fileName;
	}

	public String getAssetKeyId() {
		return assetKeyId;
	}

	public void setAssetKeyId(String assetKeyId) {
		this.assetKeyId = assetKeyId;
	}
	
	public boolean isDownloadable() {
		return isDownloadable;
	}


	public void setDownloadable(boolean isDownloadable) {
		this.isDownloadable = isDownloadable;
	}
	
	public int getObservationType() {
		return observationType;
	}

	public void setObservationType(int observationType) {
		this.observationType = observationType;
	}
}
