/*
 * Holds an RFI summary row keyed by rfikeyId, with location, job status, job number, a chained
 * flag and a completion average stored as ORMLite columns. It also carries a list of task
 * summaries that is held only in memory. Both getRfikeyId/setRfikeyId and getRfiKeyId/setRfiKeyId
 * read and write the same field, so either spelling changes the key.
 */
package com.selrador.qwikspecstandard.xlsys.domain;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.List;

/**
 * class for rfi details
 * 
 */
public class HistoryRfi implements Serializable{

	/**
	 * The primary key is set by the caller, and both accessor pairs below change this one field.
	 */
	@DatabaseField(id=true)
	private String rfikeyId;
	
	@DatabaseField
	private String locationKeyId;
	
	@DatabaseField
	private String locationName;
	
	@DatabaseField
	private String jobStatus;
	
	@DatabaseField
	private String jobNumber;
	
	/**
	 * Defaults to false until it is set or loaded, and its accessors are isChained/setChained.
	 */
	@DatabaseField
	private boolean isChained;
	
	/**
	 * completionAverage is stored as text, so any arithmetic on it needs parsing first.
	 */
	@DatabaseField(canBeNull = true)
	String completionAverage;

	/**
	 * task summaries of this rfi
	 */
	private List<TaskSummary> taskSummaryList;

	public String getRfikeyId() {
		return rfikeyId;
	}

	public void setRfikeyId(String rfikeyId) {
		this.rfikeyId = rfikeyId;
	}

	public String getJobStatus() {
		return jobStatus;
	}

	public void setJobStatus(String jobStatus) {
		this.jobStatus = jobStatus;
	}

	public String getJobNumber() {
		return jobNumber;
	}

	public void setJobNumber(String jobNumber) {
		this.jobNumber = jobNumber;
	}

	public List<TaskSummary> getTaskSummaryList() {
		return taskSummaryList;
	}

	public void setTaskSummaryList(List<TaskSummary> taskSummaryList) {
		this.taskSummaryList = taskSummaryList;
	}

	public String getLocationKeyId() {
		return locationKeyId;
	}

	public void setLocationKeyId(String locationKeyId) {
		this.locationKeyId = locationKeyId;
	}

	public String getLocationName() {
		return locationName;
	}

	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}

	public String getRfiKeyId() {
		return rfikeyId;
	}

	public void setRfiKeyId(String historyRfiKeyId) {
		this.rfikeyId = historyRfiKeyId;
	}

	public boolean isChained() {
		return isChained;
	}

	public void setChained(boolean isChained) {
		this.isChained = isChained;
	}

	public String getCompletionAverage() {
		return completionAverage;
	}

	public void setCompletionAverage(String completionAverage) {
		this.completionAverage = completionAverage;
	}
	

}
