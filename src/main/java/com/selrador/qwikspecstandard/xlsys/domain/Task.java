/*
 * Persists one inspection task through ORMLite: its identity, schedule, asset, inspector,
 * certificate and result data. Structured data such as sections, test results, record lists, room
 * checklists, role lists and the watermark file is stored in a text column as JSON. A
 * non-persisted list or object field mirrors each of these. Setters for the structured form
 * serialize with Gson and write both the field and the column, while getters parse the JSON on
 * demand and several keep the parsed result as a cache. The raw-JSON setters for sections, test
 * results, NSE records and room checklists clear their cache, so the next getter call re-parses.
 * Location buckets live inside the inherited moreDetailsJson map, which is read and rewritten as a
 * whole.
 */
package com.selrador.qwikspecstandard.xlsys.domain;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Task extends AbstractEntity implements Serializable, Cloneable {

    /**
     * Primary-key column for ORMLite (id = true), so lookups and updates by id go through this
     * value rather than through the separate id field below.
     */
    @DatabaseField(id = true)
    String keyId;

    /**
     * A second identifier that must be non-null when the row is written; it is independent of
     * keyId and nothing here keeps the two in step.
     */
    @DatabaseField(canBeNull = false)
    String id;

    @DatabaseField(canBeNull = true)
    private String clientId;

    @DatabaseField(canBeNull = true)
    String taskName;

    @DatabaseField(canBeNull = true)
    String jobNumber;

    /**
     * JSON array of Section objects; this is the persisted form that getSectionResults parses and
     * setSectionResults rewrites.
     */
    @DatabaseField(canBeNull = true)
    String sectionResultsJson;

    /**
     * JSON array of LLGRecord objects; getLlgRecords parses it again on every call.
     */
    @DatabaseField(canBeNull = true)
    String llgRecordsJson;

    /**
     * Not a column, so it is null after loading until getLlgRecords or setLlgRecords fills it.
     */
    private List<LLGRecord> llgRecords;

    @DatabaseField(canBeNull = true)
    String assetGroupName;

    @DatabaseField(canBeNull = true)
    int completionPercent;

    @DatabaseField(canBeNull = true)
    boolean isLastState;//Is this result of the last state of the task

    @DatabaseField(canBeNull = true)
    boolean isLastTask;


    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getStateKeyId() {
        return stateKeyId;
    }

    public void setStateKeyId(String stateKeyId) {
        this.stateKeyId = stateKeyId;
    }

    @DatabaseField(canBeNull = true)
    String stateKeyId;

    @DatabaseField(canBeNull = true)
    double latitude;

    @DatabaseField(canBeNull = true)
    double longitude;

    @DatabaseField(canBeNull = true)
    boolean isParallelTask;

    /**
     * Not persisted; it holds only what was passed to setSubLocationList.
     */
    List<SubLocation> subLocationList;

    public boolean isParallelTask() {
        return isParallelTask;
    }

    public void setParallelTask(boolean parellelTask) {
        isParallelTask = parellelTask;
    }

    public List<SubLocation> getSubLocationList() {
        return subLocationList;
    }

    public void setSubLocationList(List<SubLocation> subLocationList) {
        this.subLocationList = subLocationList;
    }

    /**
     * Not persisted, so it reads zero after loading from the database until a caller sets it.
     */
    private int totalItems;

    public int getTotalItems() {
        return totalItems;
    }

    public void setTotalItems(int totalItems) {
        this.totalItems = totalItems;
    }

    public Boolean getSectionDownloaded() {
        return isSectionDownloaded;
    }

    public void setSectionDownloaded(Boolean sectionDownloaded) {
        isSectionDownloaded = sectionDownloaded;
    }

    /**
     * New instances start at false, but the column allows null, so both Boolean getters may return
     * null for a loaded row.
     */
    @DatabaseField(canBeNull = true)
    Boolean isSectionDownloaded = false;

    /**
     * Holds the names last parsed by getSubInspectorNames or assigned by setSubInspectorListName;
     * it is not a column.
     */
    List<String> subInspectorListName;

    List<String> assetKeyIdList;

    @DatabaseField(canBeNull = true)
    int maximum_tried = 0;

    @DatabaseField(canBeNull = true)
    String subInspectorListNameJson;

    public List<String> getSubInspectorListName() {
        return subInspectorListName;
    }

    public String getSubInspectorListNameJson() {
        return subInspectorListNameJson;
    }

    public List<String> getAssetKeyIdList() {
        return assetKeyIdList;
    }

    public void setAssetKeyIdList(List<String> assetKeyIdList) {
        this.assetKeyIdList = assetKeyIdList;
    }

    public int getMaximum_tried() {
        return maximum_tried;
    }

    public void setMaximum_tried(int maximum_tried) {
        this.maximum_tried = maximum_tried;
    }

    public List<String> getActivityIdList() {
        return activityIdList;
    }

    public void setActivityIdList(List<String> activityIdList) {
        this.activityIdList = activityIdList;
    }

    public String getActivityIdList_String() {
        return activityIdList_String;
    }

    public void setActivityIdList_String(String activityIdList_String) {
        this.activityIdList_String = activityIdList_String;
    }

    @DatabaseField
    private String companyId;

    @DatabaseField
    private String scheduleId;

    /**
     * Not persisted; the activityIdList_String column is stored separately, and this class does
     * not convert between the two.
     */
    List<String> activityIdList;

    @DatabaseField
    private String activityIdList_String;

    @DatabaseField
    private boolean isMultipleActivities;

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

    public boolean isMultipleActivities() {
        return isMultipleActivities;
    }

    public void setMultipleActivities(boolean multipleActivities) {
        isMultipleActivities = multipleActivities;
    }

    @DatabaseField(canBeNull = true)

    String signOff;


    public String getSignOff() {
        return signOff;
    }

    public void setSignOff(String signOff) {
        this.signOff = signOff;
    }

    @DatabaseField(canBeNull = true)
    String taskServerId;

    public String getTaskServerId() {
        return taskServerId;
    }

    public void setTaskServerId(String taskServerId) {
        this.taskServerId = taskServerId;
    }

    @DatabaseField(canBeNull = true)
    String uploadStatus;

    public String getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(String uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    /**
     * Not persisted; it holds related tasks supplied by callers and is never filled from the
     * database here.
     */
    private List<Task> taskList;

    public List<Task> getTaskList() {
        return taskList;
    }

    public void setTaskList(List<Task> taskList) {
        this.taskList = taskList;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getSectionResultsJson() {
        return sectionResultsJson;
    }

    /**
     * Clearing the cached list makes the next getSectionResults call parse the new text instead of
     * returning the old sections.
     */
    public void setSectionResultsJson(String sectionResultsJson) {
        this.sectionResultsJson = sectionResultsJson;
        this.sectionResults = null;
    }

    public String getLlgRecordsJson() {
        return llgRecordsJson;
    }

    public void setLlgRecordsJson(String llgRecordsJson) {
        // Only the text changes; llgRecords is left as is, but getLlgRecords parses the text on
        // every call anyway.
        this.llgRecordsJson = llgRecordsJson;
    }

    public String getTestResultsJson() {
        return testResultsJson;
    }

    /**
     * Clearing the cached list makes the next getTestResults call parse the new text.
     */
    public void setTestResultsJson(String testResultsJson) {
        this.testResultsJson = testResultsJson;
        this.testResults = null;
    }

    public String getCertificateFileJson() {
        return certificateFileJson;
    }

    public void setCertificateFileJson(String certificateFileJson) {
        this.certificateFileJson = certificateFileJson;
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

    /**
     * Parsed cache of sectionResultsJson; an empty list counts as not cached and causes a re-parse
     * on the next get.
     */
    List<Section> sectionResults;

    private List<NSERecord> nseRecords;

    private List<ProofTestAttribute> testResults;

    @DatabaseField(canBeNull = true)
    String testResultsJson;

    @DatabaseField(canBeNull = true)
    String certificateFileJson;

    /**
     * Parsed from certificateWatermarkFileJson; getCertificateWatermarkFile replaces it whenever
     * that text is non-empty.
     */
    private QSFile certificateWatermarkFile;

    @DatabaseField(canBeNull = true)
    private String certificateWatermarkFileJson;

    @DatabaseField(canBeNull = true)
    String equipmentUsed;

    @DatabaseField(canBeNull = true)
    String subContract;

    /**
     * foreignAutoRefresh makes ORMLite load the referenced Schedule row whenever this Task is
     * read, rather than filling only its id.
     */
    @DatabaseField(canBeNull = true, foreign = true, foreignAutoRefresh = true)
    Schedule schedule;

    @DatabaseField(canBeNull = true)
    String typeOfExamination;

    @DatabaseField(canBeNull = true)
    String scopeDeviation;

    @DatabaseField(canBeNull = true)
    String nextDueDate;

    @DatabaseField(canBeNull = true)
    String levelOfTask;

    @DatabaseField(canBeNull = true)
    String actualLevelOfTask;

    @DatabaseField(canBeNull = true)
    String assetTypeId;

    @DatabaseField(canBeNull = true)
    String assetTypeName;
    @DatabaseField(canBeNull = true)
    String assetOwner;

    @DatabaseField(canBeNull = true)
    String assetKeyId;

    @DatabaseField(canBeNull = true)
    String assetId;

    /**
     * Foreign Location loaded together with the task; setAsset also copies its id into assetId.
     */
    @DatabaseField(canBeNull = true, foreign = true, foreignAutoRefresh = true)
    Location asset;

    @DatabaseField(canBeNull = true)
    String assetGroupId;

    @DatabaseField(canBeNull = true)
    String scheduledInspectorId;

    @DatabaseField(canBeNull = true)
    String modifiedDateAsString;

    @DatabaseField(canBeNull = true)
    String scheduledDate;

    @DatabaseField(canBeNull = true)
    String taskGroupName;

    //the id of taskType
    @DatabaseField(canBeNull = true)
    String taskTypeId;

    /**
     * Public as well as reachable through getTaskType; it is loaded from its own table when the
     * task is read.
     */
    @DatabaseField(canBeNull = true, foreign = true, foreignAutoRefresh = true)
    public TaskType taskType;

    @DatabaseField(canBeNull = true, foreign = true, foreignAutoRefresh = true)
    AssetType assetType;

    @DatabaseField(canBeNull = true)
    String visualComments;

    @DatabaseField(canBeNull = true)
    String taskTypeName;

    @DatabaseField(canBeNull = true)
    String summaryComments;

    @DatabaseField(canBeNull = true)
    String taskResult;

    @DatabaseField(canBeNull = true)
    String taskStatus;

    @DatabaseField(canBeNull = true)
    String revertComments;

    @DatabaseField(canBeNull = true)
    String inspectorName;

    @DatabaseField(canBeNull = true)
    String actualInspectorName;

    /**
     * JSON array behind getRoomList; setRoomList rewrites it.
     */
    @DatabaseField(canBeNull = true)
    private String roomListJson;

    /**
     * JSON array of room objects behind getRoomCheckList; setRoomCheckList rewrites it.
     */
    @DatabaseField(canBeNull = true)
    private String roomCheckListJson;

    @DatabaseField(canBeNull = true)
    String reassignUserKeyId;

    @DatabaseField(canBeNull = true)
    Boolean printed;

    @DatabaseField(canBeNull = true)
    Boolean canEditAfterClosed;

    @DatabaseField(canBeNull = true)
    String certificateNumber;

    @DatabaseField(canBeNull = true)
    String certificateCreatedDate;

    @DatabaseField(canBeNull = true)
    String certificateModifiedDate;

    /**
     * JSON array of strings behind getViewRoleList.
     */
    @DatabaseField
    private String viewRoleListJson;

    /**
     * JSON array of strings behind getRoleList.
     */
    @DatabaseField
    private String roleListJson;

    @DatabaseField(canBeNull = true)
    private boolean isUploaded;

    /**
     * JSON array of NSERecord objects behind getNseRecords.
     */
    @DatabaseField(canBeNull = true)
    private String nseRecordsJson;

    /**
     * Not a column; it is filled by parsing roleListJson.
     */
    private List<String> roleList;

    /**
     * Not a column; it holds the room maps rebuilt from roomCheckListJson or assigned through
     * setRoomCheckList.
     */
    private List<Map> roomCheckList;

    private List<String> roomList;

    /**
     * Not persisted; it holds only what was passed to setEventLogList.
     */
    List<EventLog> eventLogList;

    List<SnagList> snagLists;

    @DatabaseField(canBeNull = true)
    boolean isLocalCreated;

    public List<SnagList> getSnagLists() {
        return snagLists;
    }

    public void setSnagLists(List<SnagList> snagLists) {
        this.snagLists = snagLists;
    }

    /**
     * Stored separately from assetKeyIdList; neither setter converts to the other.
     */
    @DatabaseField(canBeNull = true)
    private String assetKeyIdList_String;

    public String getAssetKeyIdList_String() {
        return assetKeyIdList_String;
    }

    public void setAssetKeyIdList_String(String assetKeyIdList_String) {
        this.assetKeyIdList_String = assetKeyIdList_String;
    }

    public boolean isLastState() {
        return isLastState;
    }

    public void setLastState(boolean lastState) {
        isLastState = lastState;
    }

    public boolean isLastTask() {
        return isLastTask;
    }

    public void setLastTask(boolean lastTask) {
        isLastTask = lastTask;
    }

    public int getCompletionPercent() {
        return completionPercent;
    }

    public void setCompletionPercent(int completionPercent) {
        this.completionPercent = completionPercent;
    }

    public String getActualLevelOfTask() {
        return actualLevelOfTask;
    }

    public void setActualLevelOfTask(String actualLevelOfTask) {
        this.actualLevelOfTask = actualLevelOfTask;
    }

    public String getActualTaskDate() {
        return actualTaskDate;
    }

    public void setActualTaskDate(String actualTaskDate) {
        this.actualTaskDate = actualTaskDate;
    }

    @DatabaseField(canBeNull = true)
    String actualTaskDate;

    public String getNextDueDate() {
        return nextDueDate;
    }

    public void setNextDueDate(String nextDueDate) {
        this.nextDueDate = nextDueDate;
    }

    public String getCertificateNumber() {
        return certificateNumber;
    }

    public void setCertificateNumber(String certificateNumber) {
        this.certificateNumber = certificateNumber;
    }

    public String getCertificateCreatedDate() {
        return certificateCreatedDate;
    }

    public void setCertificateCreatedDate(String certificateCreatedDate) {
        this.certificateCreatedDate = certificateCreatedDate;
    }

    public String getCertificateModifiedDate() {
        return certificateModifiedDate;
    }

    public void setCertificateModifiedDate(String certificateModifiedDate) {
        this.certificateModifiedDate = certificateModifiedDate;
    }

    public String getScopeDeviation() {
        return scopeDeviation;
    }

    public void setScopeDeviation(String scopeDeviation) {
        this.scopeDeviation = scopeDeviation;
    }

    public String getSubContract() {
        return subContract;
    }

    public void setSubContract(String subContract) {
        this.subContract = subContract;
    }

    public String getEquipmentUsed() {
        return equipmentUsed;
    }

    public void setEquipmentUsed(String equipmentUsed) {
        this.equipmentUsed = equipmentUsed;
    }

    public Schedule getSchedule() {
        return schedule;
    }

    public void setSchedule(Schedule schedule) {
        this.schedule = schedule;
    }

    public Location getAsset() {
        return asset;
    }

    public void setAsset(Location asset) {
        // Only a non-null asset with a non-null id overwrites assetId, so passing null clears the
        // asset reference but keeps the previous assetId.
        if (asset != null && asset.id != null) {
            this.assetId = asset.id;
        }
        this.asset = asset;
    }

    public AssetType getAssetType() {
        return assetType;
    }

    public void setAssetType(AssetType assetType) {
        this.assetType = assetType;
    }

    public TaskType getTaskType() {
        return taskType;
    }

    public void setTaskType(TaskType taskType) {
        this.taskType = taskType;
    }

    public int getDepartmentLevel() {
        return departmentLevel;
    }

    public void setDepartmentLevel(int departmentLevel) {
        this.departmentLevel = departmentLevel;
    }

    @DatabaseField(canBeNull = true)
    int departmentLevel;

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String id) {
        this.keyId = id;
    }

    public String getInspectorName() {
        return inspectorName;
    }

    public void setInspectorName(String inspectorName) {
        this.inspectorName = inspectorName;
    }

    public String getAssetGroupId() {
        return assetGroupId;
    }

    public void setAssetGroupId(String assetGroupId) {
        this.assetGroupId = assetGroupId;
    }

    /**
     * Sets the id and the display name together, for callers that hold both.
     */
    public void setAssetGroupId(String assetGroupId, String assetGroupName) {
        this.assetGroupId = assetGroupId;
        this.assetGroupName = assetGroupName;
    }

    public String getAssetId() {
        return assetId;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    public String getAssetTypeName() {
        return assetTypeName;
    }

    public void setAssetTypeName(String assetTypeName) {
        this.assetTypeName = assetTypeName;
    }

    public String getActualInspectorName() {
        return actualInspectorName;
    }

    public void setActualInspectorName(String actualInspectorName) {
        this.actualInspectorName = actualInspectorName;
    }

    public String getTaskTypeId() {
        return taskTypeId;
    }

    public void setTaskTypeId(String taskTypeId) {
        this.taskTypeId = taskTypeId;
    }

    public String getTaskGroupName() {
        return taskGroupName;
    }

    public void setTaskGroupName(String taskGroupName) {
        this.taskGroupName = taskGroupName;
    }

    public String getAssetGroupName() {
        return assetGroupName;
    }

    public void setAssetGroupName(String assetGroupName) {
        this.assetGroupName = assetGroupName;
    }

    public String getModifiedDateAsString() {
        return modifiedDateAsString;
    }

    public void setModifiedDateAsString(String modifiedDateAsString) {
        this.modifiedDateAsString = modifiedDateAsString;
    }

    public String getJobNumber() {
        return jobNumber;
    }

    public void setJobNumber(String jobNumber) {
        this.jobNumber = jobNumber;
    }

    public String getAssetTypeId() {
        return assetTypeId;
    }

    public void setAssetTypeId(String assetTypeId) {
        this.assetTypeId = assetTypeId;
    }

    public String getAssetOwner() {
        return assetOwner;
    }

    public void setAssetOwner(String assetOwner) {
        this.assetOwner = assetOwner;
    }

    public Boolean getPrinted() {
        return printed;
    }

    public void setPrinted(Boolean printed) {
        this.printed = printed;
    }

    public Boolean getCanEditAfterClosed() {
        return canEditAfterClosed;
    }

    public void setCanEditAfterClosed(Boolean canEditAfterClosed) {
        this.canEditAfterClosed = canEditAfterClosed;
    }

    public String getScheduledInspectorId() {
        return scheduledInspectorId;
    }

    public void setScheduledInspectorId(String scheduledInspectorId) {
        this.scheduledInspectorId = scheduledInspectorId;
    }

    public String getAssetKeyId() {
        return assetKeyId;
    }

    public void setAssetKeyId(String assetKeyId) {
        this.assetKeyId = assetKeyId;
    }

    public String getTaskTypeName() {
        return taskTypeName;
    }

    public void setTaskTypeName(String taskTypeName) {
        this.taskTypeName = taskTypeName;
    }

    private List<String> subInspectorList;

    public List<String> getSubInspectorList() {
        return subInspectorList;
    }

    public void setSubInspectorList(List<String> subInspectorList) {
        this.subInspectorList = subInspectorList;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getReassignUserKeyId() {
        return reassignUserKeyId;
    }

    public void setReassignUserKeyId(String reassignUserKeyId) {
        this.reassignUserKeyId = reassignUserKeyId;
    }

    /**
     * Returns the cached list when it holds at least one section; otherwise it parses
     * sectionResultsJson into a new list. For example, text holding a two-element array gives two
     * Sections, while null text, a non-array value or "[]" gives an empty list that is stored and
     * then parsed again on the next call. Callers receive the cached list itself, so edits to it
     * reach the JSON only after setSectionResults is called.
     */
    public List<Section> getSectionResults() {
        if (sectionResults != null && !sectionResults.isEmpty())
            return sectionResults;
        Gson gson = new Gson();
        JsonElement sectionResultsJson2 = gson.fromJson(this.getSectionResultsJson(), JsonElement.class);

        List<Section> results = new ArrayList<Section>();
        if (sectionResultsJson2 != null && !sectionResultsJson2.isJsonNull()
                && sectionResultsJson2.isJsonArray()) {
            JsonArray array = sectionResultsJson2.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                // Each array element is bound to Section on its own, in array order, so list order
                // matches the JSON.
                results.add(gson.fromJson(array.get(i), Section.class));
            }
        }
        this.sectionResults = results;
        return sectionResults;
    }

    /**
     * Serializes with the raw ArrayList class as the type and sets the field and the text
     * together. The column then matches the cache for the next database write.
     */
    public void setSectionResults(List<Section> sectionResults) {
        Gson gson = new Gson();
        Type listType = new ArrayList<Section>().getClass();
        String json = gson.toJson(sectionResults, listType);
        this.sectionResults = sectionResults;
        this.sectionResultsJson = json;

    }

    public Boolean getIsSectionDownloaded() {
        return isSectionDownloaded;
    }

    public void setIsSectionDownloaded(Boolean isSectionDownloaded) {
        this.isSectionDownloaded = isSectionDownloaded;
    }

    /**
     * Returns the cached list when non-empty; otherwise it rebuilds the list from
     * roomCheckListJson, an array of room objects. Each room becomes a map of its top-level
     * fields, its "id" is collected for the room list, and its "sectionResults" value is replaced
     * by a list of Section objects. The method returns the field, not the local list, so when the
     * text is null or not an array it returns whatever the field already held.
     */
    public List<Map> getRoomCheckList() {
        Gson gson = new Gson();
        if (roomCheckList != null && !roomCheckList.isEmpty()) {
            return roomCheckList;
        }
        // This local shadows the field and reaches it only through setRoomCheckList at the end of
        // the parse.
        List<Map> roomCheckList = new ArrayList<>();
        if (roomCheckListJson != null) {

            JsonElement roomCheckListJson2 = gson.fromJson(roomCheckListJson, JsonElement.class);

            List roomList = new ArrayList<>();
            if (roomCheckListJson2.isJsonArray()) {
                JsonArray roomCheckListJsonObjects1 = roomCheckListJson2.getAsJsonArray();
                for (JsonElement je : roomCheckListJsonObjects1) {


                    // Parsed with the raw HashMap class, so nested values come back as Gson's
                    // generic maps, lists, strings and Doubles.
                    Map roomCheckListObject = gson.fromJson(je, new HashMap().getClass());
                    // Ids are collected in array order; for example, rooms with ids "A" then "B"
                    // give a room list of "A", "B".
                    roomList.add(roomCheckListObject.get("id"));
                    List<Section> sectionResults = new ArrayList<>();
                    // Each room is read as a JSON object; a room without a "sectionResults" array
                    // keeps an empty section list.
                    JsonElement sectionResultsObj = je.getAsJsonObject().get("sectionResults");


                    if (sectionResultsObj != null && sectionResultsObj.isJsonArray()) {
                        JsonArray sectionResultsObjJson = sectionResultsObj.getAsJsonArray();
                        for (JsonElement sectionResultsObjJsonObjectE : sectionResultsObjJson) {
                            Section section = gson.fromJson(sectionResultsObjJsonObjectE, Section.class);

                            // Each section's "checklistNodesLocal" entries are parsed into Items
                            // together with their results.
                            JsonElement sectionResultsObjJsonObject = sectionResultsObjJsonObjectE.getAsJsonObject().get("checklistNodesLocal");
                            if (sectionResultsObjJsonObject != null && sectionResultsObjJsonObject.isJsonArray()) {
                                JsonArray sectionResultJsonObjects1 = sectionResultsObjJsonObject.getAsJsonArray();
                                ArrayList<Item> itemList = new ArrayList<>();
                                for (JsonElement je2 : sectionResultJsonObjects1) {


                                    Item item = gson.fromJson(je2, Item.class);
                                    JsonElement itemJson = je2.getAsJsonObject().get("result");
                                    Result result = gson.fromJson(itemJson, Result.class);


                                    JsonElement itemJson2 = itemJson.getAsJsonObject().get("resultData");
                                    if (itemJson2 != null && itemJson2.isJsonArray()) {


                                        // The generic "resultData" array is replaced by maps built
                                        // field by field, so the typed values survive in the
                                        // Result.
                                        JsonArray itemJsonResultDataArray = itemJson2.getAsJsonArray();
                                        List<Map<String, Object>> resultData = new ArrayList<>();

                                        for (JsonElement je3 : itemJsonResultDataArray) {

                                            String id = gson.fromJson(je3.getAsJsonObject().get("id"), String.class);

                                            String faultGroup = gson.fromJson(je3.getAsJsonObject().get("faultGroup"), String.class);
                                            String faultCategory = gson.fromJson(je3.getAsJsonObject().get("faultCategory"), String.class);
                                            String comment = gson.fromJson(je3.getAsJsonObject().get("comment"), String.class);
                                            QSFile image = gson.fromJson(je3.getAsJsonObject().get("image"), QSFile.class);

                                            // Each entry keeps only the keys id, faultGroup,
                                            // faultCategory, comment and image, with image bound
                                            // to QSFile rather than to a generic map; other keys
                                            // of the entry are dropped.
                                            Map<String, Object> resultObj = new HashMap<>();
                                            resultObj.put("id", id);
                                            resultObj.put("faultGroup", faultGroup);
                                            resultObj.put("faultCategory", faultCategory);
                                            resultObj.put("comment", comment);
                                            resultObj.put("image", image);
                                            resultData.add(resultObj);
                                        }
                                        result.setResultData(resultData);
                                    }

                                    item.setResult(result);


                                    itemList.add(item);
                                }

                            }
                            sectionResults.add(section);
                        }


                    }

                    // Replaces the raw "sectionResults" value in the room map with the typed
                    // Section list.
                    roomCheckListObject.put("sectionResults", sectionResults);
                    roomCheckList.add(roomCheckListObject);


                }
                // Both setters re-serialize, so roomListJson and roomCheckListJson are rewritten
                // from the rebuilt structures and both field caches are filled.
                setRoomList(roomList);
                setRoomCheckList(roomCheckList);


            }
        }

        return this.roomCheckList;
    }

    /**
     * Stores the list and re-serializes it, so the text column matches what getRoomCheckList will
     * return from its cache.
     */
    public void setRoomCheckList(List<Map> roomCheckList) {

        this.roomCheckList = roomCheckList;
        Gson gson = new Gson();
        Type listType = new ArrayList<Section>().getClass();
        String json = gson.toJson(roomCheckList, listType);
        roomCheckListJson = json;


    }

    /**
     * Parses roomListJson once and keeps the result. While the text is null the result stays null
     * and parsing is retried on each call. setRoomListJson changes only the text, so a list that
     * is already cached is returned as it is.
     */
    public List<String> getRoomList() {
        if (roomList == null) {
            Gson gson = new Gson();
            roomList = gson.fromJson(roomListJson, ArrayList.class);
            return roomList;
        } else {
            return roomList;
        }


    }

    /**
     * Writes the JSON through setRoomListJson before caching, so the column and the field change
     * together.
     */
    public void setRoomList(List<String> roomList) {
        Gson gson = new Gson();
        String json = gson.toJson(roomList, ArrayList.class);
        setRoomListJson(json);
        this.roomList = roomList;
    }

    public String getRoomListJson() {
        return roomListJson;
    }

    public void setRoomListJson(String roomListJson) {
        this.roomListJson = roomListJson;
    }

    public boolean isUploaded() {
        return isUploaded;
    }

    public void setUploaded(boolean uploaded) {
        isUploaded = uploaded;
    }

    /**
     * Parses llgRecordsJson on every call and returns a new list, which is also stored in
     * llgRecords. Blank or whitespace-only text gives null rather than an empty list, and a
     * non-array value gives an empty list.
     */
    public List<LLGRecord> getLlgRecords() {

        if (llgRecordsJson == null || llgRecordsJson.trim().equals("")) {
            return null;
        }
        Gson gson = new Gson();
        JsonElement llgRecordsJson2 = gson.fromJson(llgRecordsJson, JsonElement.class);

        List<LLGRecord> resultsLLGRecord = new ArrayList<LLGRecord>();
        if (llgRecordsJson2.isJsonArray()) {
            JsonArray array = llgRecordsJson2.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                resultsLLGRecord.add(gson.fromJson(array.get(i), LLGRecord.class));
            }
        }
        llgRecords = resultsLLGRecord;
        return llgRecords;
    }

    public void setLlgRecords(List<LLGRecord> llgRecords) {
        Gson gson = new Gson();
        Type listType = new ArrayList<LLGRecord>().getClass();
        String json = gson.toJson(llgRecords, listType);

        this.llgRecords = llgRecords;
        this.llgRecordsJson = json;

    }

    /**
     * Returns the cached list when non-empty. When the text is null or empty, it logs and returns
     * the field unchanged, which may be null or an empty list from an earlier parse. For example,
     * "[]" stores an empty list and logs a size of 0.
     */
    public List<ProofTestAttribute> getTestResults() {
        if (testResults != null && !testResults.isEmpty())
            return testResults;

        Gson gson = new Gson();
        JsonElement testResultsJson2 = null;
        if (testResultsJson != null && !testResultsJson.equalsIgnoreCase("")) {
            testResultsJson2 = gson.fromJson(testResultsJson, JsonElement.class);

            List<ProofTestAttribute> results = new ArrayList<ProofTestAttribute>();
            if (testResultsJson2 != null && !testResultsJson2.isJsonNull()
                    && testResultsJson2.isJsonArray()) {
                JsonArray array = testResultsJson2.getAsJsonArray();
                for (int i = 0; i < array.size(); i++) {
                    results.add(gson.fromJson(array.get(i),
                            ProofTestAttribute.class));
                }

            }
            testResults = results;
            Log.d("TAG", "Returning size of Test Results " + testResults.size());
        } else
            Log.d("TAG", "No test result Json");


        return testResults;
    }

    /**
     * A null argument is ignored, so the existing list and JSON stay in place; setTestResultsJson
     * is the way to replace the text with null.
     */
    public void setTestResults(List<ProofTestAttribute> testResults) {
        if (testResults == null)
            return;

        Gson gson = new Gson();
        Type listType = new ArrayList<ProofTestAttribute>().getClass();
        String json = gson.toJson(testResults, listType);

        this.testResults = testResults;
        this.testResultsJson = json;

    }

    /**
     * Returns the cached list when non-empty. Blank text returns the field as it is, and a
     * non-array value leaves the field unchanged, so the result may be null.
     */
    public List<NSERecord> getNseRecords() {
        if (nseRecords != null && !nseRecords.isEmpty())
            return nseRecords;


        if (nseRecordsJson == null || nseRecordsJson.trim().equalsIgnoreCase("")) {

            return nseRecords;
        }
        Gson gson = new Gson();
        JsonElement llgRecordsJson2 = gson.fromJson(nseRecordsJson, JsonElement.class);

        List<NSERecord> resultsNSERecord = new ArrayList<NSERecord>();
        if (llgRecordsJson2.isJsonArray()) {
            JsonArray array = llgRecordsJson2.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                resultsNSERecord.add(gson.fromJson(array.get(i), NSERecord.class));
            }
            nseRecords = resultsNSERecord;
        }

        return nseRecords;
    }

    /**
     * Unlike setTestResults, a null list is accepted and serialized.
     */
    public void setNseRecords(List<NSERecord> nseRecords) {
        Gson gson = new Gson();
        Type listType = new ArrayList<NSERecord>().getClass();
        String json = gson.toJson(nseRecords, listType);

        this.nseRecords = nseRecords;
        this.nseRecordsJson = json;

    }

    public String getNseRecordsJson() {
        return nseRecordsJson;
    }

    /**
     * Clearing the cache makes getNseRecords parse the new text on its next call.
     */
    public void setNseRecordsJson(String nseRecordsJson) {
        this.nseRecordsJson = nseRecordsJson;
        this.nseRecords = null;
    }

    public String getRoomCheckListJson() {
        return roomCheckListJson;
    }

    /**
     * Clearing the cache makes getRoomCheckList rebuild its maps from the new text.
     */
    public void setRoomCheckListJson(String roomCheckListJson) {
        this.roomCheckListJson = roomCheckListJson;
        this.roomCheckList = null;
    }

    /**
     * Re-parses the JSON on every call and stores the result. Null text returns a new empty list
     * that is not stored. getSubInspectorListName, by contrast, returns the field without parsing.
     */
    public List<String> getSubInspectorNames() {
        if (this.subInspectorListNameJson != null) {
            this.subInspectorListName = new Gson().fromJson(this.subInspectorListNameJson, ArrayList.class);
            return this.subInspectorListName;
        } else
            return new ArrayList<>();
    }

    /**
     * A null argument is ignored, so the stored names and JSON are kept.
     */
    public void setSubInspectorListName(List<String> subInspectorListNames) {
        if (subInspectorListNames == null) {
            return;
        }

        String json = new Gson().toJson(subInspectorListNames, new ArrayList<String>().getClass());

        this.subInspectorListName = subInspectorListNames;
        this.subInspectorListNameJson = json;

    }

    /**
     * Only the text changes; getSubInspectorNames reads it on its next call because it always
     * re-parses.
     */
    public void setSubInspectorListNameJson(String subInspectorListNameJson) {
        this.subInspectorListNameJson = subInspectorListNameJson;
    }

    /**
     * Parses the JSON on each call when it is non-empty and replaces the stored object. When the
     * text is null or empty, the method returns the object held from an earlier set or parse.
     */
    public QSFile getCertificateWatermarkFile() {
        if (certificateWatermarkFileJson != null
                && !certificateWatermarkFileJson.equalsIgnoreCase("")) {
            Gson gson = new Gson();
            JsonElement certificateWatermarkFileJson2 = gson.fromJson(
                    certificateWatermarkFileJson, JsonElement.class);
            QSFile certificateWatermarkFile = gson.fromJson(certificateWatermarkFileJson2,
                    QSFile.class);
            this.certificateWatermarkFile = certificateWatermarkFile;
        }
        return certificateWatermarkFile;
    }

    /**
     * Serializes and stores both forms, so the column written to the database matches the object.
     */
    public void setCertificateWatermarkFile(QSFile certificateWatermarkFile) {
        Gson gson = new Gson();

        String certificateWatermarkFileJson = gson.toJson(certificateWatermarkFile, QSFile.class);
        this.certificateWatermarkFileJson = certificateWatermarkFileJson;
        this.certificateWatermarkFile = certificateWatermarkFile;
    }

    public String getCertificateWatermarkFileJson() {
        return certificateWatermarkFileJson;
    }

    /**
     * Only the text changes; the next getCertificateWatermarkFile call parses it if it is
     * non-empty.
     */
    public void setCertificateWatermarkFileJson(String certificateWatermarkFileJson) {
        this.certificateWatermarkFileJson = certificateWatermarkFileJson;
    }

    /**
     * Delegates to the superclass clone, and declaring Cloneable lets Object.clone run without
     * throwing. No field of this class is copied separately, so lists and referenced entities are
     * shared between copies unless the superclass copies them.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public boolean isLocalCreated() {
        return isLocalCreated;
    }

    public void setLocalCreated(boolean localCreated) {
        isLocalCreated = localCreated;
    }

    /**
     * A section counts as a root when its parent id is null, empty or "-100". For example,
     * sections with parent ids null, "-100" and "S1" give the first two, in their original order.
     * The result is a new list, never null.
     */
    public List<Section> getRootSections() {


        List<Section> sectionDetails = this.getSectionResults();

        List<Section> rootSections = new ArrayList<Section>();


        if (sectionDetails != null && sectionDetails.size() > 0) {
            for (Section s : sectionDetails) {

                if (s.getParentSectionId() == null || "".equalsIgnoreCase(s.getParentSectionId()) || "-100".equalsIgnoreCase(s.getParentSectionId())) {
                    rootSections.add(s);
                }

            }
        }

        return rootSections;


    }

    /**
     * Returns the sections that are directly under the given parent section.
     *
     * @param parent
     * @return children of the parent section
     */
    public List<Section> getChildSections(Section parent) {
        // Matches parent ids case-insensitively and returns only direct children, not
        // grandchildren. A null parent or a parent with a null id gives an empty list.
        List<Section> sectionDetails = this.getSectionResults();

        List<Section> subSections = new ArrayList<Section>();


        if (parent != null && parent.getId() != null && sectionDetails != null && sectionDetails.size() > 0) {
            for (Section s : sectionDetails) {


                if (parent.getId().equalsIgnoreCase(s.getParentSectionId())) {
                    subSections.add(s);
                }

            }
        }

        return subSections;


    }

    public List<EventLog> getEventLogList() {
        return eventLogList;
    }

    public void setEventLogList( List<EventLog> eventLogArrayList) {
        this.eventLogList = eventLogArrayList;
    }

    /**
     * @param locationBucket
     */
    public void addLocationBucket(Map locationBucket) {

        // Appends to the bucket list parsed from moreDetailsJson and writes the whole map back.
        // getAllLocationBuckets and getMoreDetailsMap each parse the text anew, so the extended
        // list must be put into the freshly parsed map before serializing. Duplicates are not
        // checked. Example: with no moreDetailsJson, the result is a map whose "locationBuckets"
        // holds just the new bucket.
        List<Map> locationBuckets = getAllLocationBuckets();
        if (locationBuckets == null) {
            locationBuckets = new ArrayList<Map>();
        }
        locationBuckets.add(locationBucket);
        Map<String, Object> moreDetailsMap = getMoreDetailsMap();
        if (moreDetailsMap == null) {
            moreDetailsMap = new LinkedHashMap<String, Object>();
        }

        moreDetailsMap.put("locationBuckets", locationBuckets);

        moreDetailsJson = new Gson().toJson(moreDetailsMap, Map.class);
    }

    /**
     * @param locationId
     * @return
     */

    public Map getLocationBucket(String locationId) {

        // Linear search that returns the first bucket whose "id" equals locationId, which must be
        // non-null because equals is called on it. Gson parses numeric ids as Doubles, so only
        // string ids can match.
        List<Map> locationBuckets = getAllLocationBuckets();
        if (locationBuckets == null) {
            return null;
        }

        for (Map locationBucket : locationBuckets) {
            Object id = locationBucket.get("id");

            if (locationId.equals(id)) {
                return locationBucket;

            }

        }
        return null;
    }

    // Removing a location bucket is not supported; nothing is changed.
    public boolean deleteLocationBucket(String locationId) {
        return false;
    }

    /**
     * @return
     */
    public List<Map> getAllLocationBuckets() {


        // Returns null when there is no moreDetailsJson or when the map has no "locationBuckets"
        // key. The cast is unchecked: the value is whatever Gson built, which is a list of maps
        // when the JSON holds an array of objects.
        Map<String, Object> moreDetailsMap = getMoreDetailsMap();
        if (moreDetailsMap == null) {
            return null;
        }


        List<Map> locationBuckets = (List<Map>) moreDetailsMap.get("locationBuckets");
        return locationBuckets;
    }

    /**
     * @return
     */
    private Map<String, Object> getMoreDetailsMap() {
        // Parses a new map on each call, so changes to it persist only when they are serialized
        // back into moreDetailsJson. Null is returned only when the text is null; a JSON null
        // value gives an empty LinkedHashMap.
        Gson gson = new Gson();

        Map<String, Object> moreDetailsMap = null;
        if (getMoreDetailsJson() == null) {

            return null;
        }

        JsonElement json = gson.fromJson(getMoreDetailsJson(), JsonElement.class);

        moreDetailsMap = gson.fromJson(json, Map.class);

        if (moreDetailsMap == null) {

            moreDetailsMap = new LinkedHashMap<String, Object>();
        }

        return moreDetailsMap;
    }

    private List<String> viewRoleList;

    /**
     * Returns the cached list if present; otherwise it parses roleListJson as a list of strings,
     * and blank text gives null.
     */
    public List<String> getRoleList() {
        Gson gson = null;

        if (roleList != null) {
            return roleList;
        }
        if (getRoleListJson() == null || getRoleListJson().trim().equals("")) {
            return null;
        }


        gson = new Gson();
        Type listType = (new TypeToken<List<String>>() {
        }).getType();
        roleList = gson.fromJson(getRoleListJson(), listType);
        return roleList;
    }

    /**
     * A null argument is ignored. Only the JSON is updated, not the roleList field, so getRoleList
     * uses the new text only while its cached list is null.
     */
    public void setRoleList(List<String> roleList) {
        if (roleList == null) {
            return;
        }

        Gson gson = new Gson();
        String json = gson.toJson(roleList, new TypeToken<List<String>>() {
        }.getType());

        if (!TextUtils.isEmpty(json)) {
            this.setRoleListJson(json);
        }
    }


    public String getRoleListJson() {
        return roleListJson;
    }

    public void setRoleListJson(String roleListJson) {
        this.roleListJson = roleListJson;
    }


    /**
     * Only the text changes; viewRoleList is not cleared.
     */
    public void setViewRoleListJson(String viewRoleListJson) {
        this.viewRoleListJson = viewRoleListJson;
    }


    /**
     * Returns the cached list if present; otherwise it parses viewRoleListJson as a list of
     * strings, and blank text gives null.
     */
    public List<String> getViewRoleList() {
        Gson gson = null;

        if (viewRoleList != null) {
            return viewRoleList;
        }
        if (getViewRoleListJson() == null || getViewRoleListJson().trim().equals("")) {
            return null;
        }


        gson = new Gson();
        Type listType = (new TypeToken<List<String>>() {
        }).getType();
        viewRoleList = gson.fromJson(getViewRoleListJson(), listType);
        return viewRoleList;
    }

    /**
     * A null argument is ignored. Only the JSON is updated, so getViewRoleList uses it only while
     * its cached list is null.
     */
    public void setViewRoleList(List<String> viewRoleList) {
        if (viewRoleList == null) {
            return;
        }

        Gson gson = new Gson();
        String json = gson.toJson(viewRoleList, new TypeToken<List<String>>() {
        }.getType());

        if (!TextUtils.isEmpty(json)) {
            this.setViewRoleListJson(json);
        }
    }

    public String getViewRoleListJson() {
        return viewRoleListJson;
    }

    public String getTypeOfExamination() {
        return typeOfExamination;
    }

    public void setTypeOfExamination(String typeOfExamination) {
        this.typeOfExamination = typeOfExamination;
    }

    public String getLevelOfTask() {
        return levelOfTask;
    }

    public void setLevelOfTask(String levelOfTask) {
        this.levelOfTask = levelOfTask;
    }

    public String getScheduledDate() {
        return scheduledDate;
    }

    public void setScheduledDate(String scheduledDate) {
        this.scheduledDate = scheduledDate;
    }

    public String getSummaryComments() {
        return summaryComments;
    }

    public void setSummaryComments(String summaryComments) {
        this.summaryComments = summaryComments;
    }

    public String getRevertComments() {
        return revertComments;
    }

    public void setRevertComments(String revertComments) {
        this.revertComments = revertComments;
    }

    public String getVisualComments() {
        return visualComments;
    }

    public void setVisualComments(String visualComments) {
        this.visualComments = visualComments;
    }

}
