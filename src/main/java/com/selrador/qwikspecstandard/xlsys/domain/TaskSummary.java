/*
 * Carries a summary of one task for display and local storage. ORMLite persists the annotated
 * string columns keyed by the task key, while the asset and sub-asset lists and the section-header
 * fields exist only on the Java object. Because those unannotated fields are not written, a row
 * read back from the database has them null or false, and only assetNames and subAssetNames
 * survive the round trip. All values, dates and percentages included, are plain strings set and
 * read through accessors with no conversion.
 */
package com.selrador.qwikspecstandard.xlsys.domain;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.List;

public class TaskSummary implements Serializable {

    /**
     * Primary key, so each task key identifies at most one stored row.
     */
    @DatabaseField(id = true)
    private String taskKeyId;
    @DatabaseField
    private String taskName;
    /**
     * Not annotated, so ORMLite neither writes nor reads it, and it is lost when the row is stored
     * and reloaded.
     */
    private List<String> assetList;
    /**
     * Persisted string counterpart to the asset list; the class never derives one from the other,
     * so callers must set both if they need both.
     */
    @DatabaseField
    private String assetNames;

    @DatabaseField
    private String rfiStateName;
    @DatabaseField
    private String taskResult;

    @DatabaseField
    private String taskStatus;


    /**
     * Dates are kept as strings in whatever form the caller supplies; nothing here parses or
     * validates them.
     */
    @DatabaseField
    private String createDate;

    @DatabaseField
    private String closeDate;

    @DatabaseField
    private String closedByName;

    @DatabaseField
    private String closedByEmail;

    @DatabaseField
    private String closedByPhone;

    @DatabaseField
    private String historyRfiId;

    @DatabaseField
    private String activityId;

    /**
     * Neither of these two fields is persisted, so a reloaded object has a null name and a false
     * flag.
     */
    private String sectionHeaderName;
    private boolean isSectionHeader;

    /**
     * Stored as text rather than a number, so any arithmetic on it needs the caller to parse it
     * first.
     */
    @DatabaseField(canBeNull =true)
    String completionPercent;


    @DatabaseField
    private String subAssetNames;

    @DatabaseField
    private String taskOutcome;


    /**
     * Like the asset list, held only in memory; subAssetNames is the stored counterpart and is
     * maintained separately.
     */
    private List<String> subAssetList;

    public String getTaskKeyId() {
        return taskKeyId;
    }

    public void setTaskKeyId(String taskKeyId) {
        this.taskKeyId = taskKeyId;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    /**
     * Returns the held list itself, so a caller that modifies it changes this summary's list too.
     */
    public List<String> getAssetList() {
        return assetList;
    }

    public void setAssetList(List<String> assetList) {
        this.assetList = assetList;
    }

    public String getAssetNames() {
        return assetNames;
    }

    public void setAssetNames(String assetNames) {
        this.assetNames = assetNames;
    }

    public String getRfiStateName() {
        return rfiStateName;
    }

    public void setRfiStateName(String rfiStateName) {
        this.rfiStateName = rfiStateName;
    }

    public String getTaskResult() {
        return taskResult;
    }

    public void setTaskResult(String taskResult) {
        this.taskResult = taskResult;
    }

    public String getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(String taskStatus) {
        this.taskStatus = taskStatus;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getCloseDate() {
        return closeDate;
    }

    public void setCloseDate(String closeDate) {
        this.closeDate = closeDate;
    }

    public String getClosedByName() {
        return closedByName;
    }

    public void setClosedByName(String closedByName) {
        this.closedByName = closedByName;
    }

    public String getClosedByEmail() {
        return closedByEmail;
    }

    public void setClosedByEmail(String closedByEmail) {
        this.closedByEmail = closedByEmail;
    }

    public String getClosedByPhone() {
        return closedByPhone;
    }

    public void setClosedByPhone(String closedByPhone) {
        this.closedByPhone = closedByPhone;
    }

    public String getHistoryRfiId() {
        return historyRfiId;
    }

    public void setHistoryRfiId(String historyRfiId) {
        this.historyRfiId = historyRfiId;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getSectionHeaderName() {
        return sectionHeaderName;
    }

    public void setSectionHeaderName(String sectionHeaderName) {
        this.sectionHeaderName = sectionHeaderName;
    }

    public boolean isSectionHeader() {
        return isSectionHeader;
    }

    public void setSectionHeader(boolean sectionHeader) {
        isSectionHeader = sectionHeader;
    }

    public List<String> getSubAssetList() {
        return subAssetList;
    }

    public void setSubAssetList(List<String> subAssetList) {
        this.subAssetList = subAssetList;
    }

    public String getSubAssetNames() {
        return subAssetNames;
    }

    public void setSubAssetNames(String subAssetNames) {
        this.subAssetNames = subAssetNames;
    }

    public String getTaskOutcome() {
        return taskOutcome;
    }

    public void setTaskOutcome(String taskOutcome) {
        this.taskOutcome = taskOutcome;
    }
    public String getCompletionPercent() {
        return completionPercent;
    }

    public void setCompletionPercent(String completionPercent) {
        this.completionPercent = completionPercent;
    }
}
