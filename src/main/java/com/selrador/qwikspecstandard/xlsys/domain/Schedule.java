/*
 * Persists one record through ORMLite. Its scalar fields are columns, and its list or map
 * properties are kept beside JSON text columns. setOtherDetails, setFileList and
 * setSubInspectorListName serialize their argument with Gson into the stored string. getFileList,
 * getSubInspectorNames and getLocationTaskList rebuild values from that string on each call. Other
 * list fields such as taskList, subAssetKeyIdList and assetKeyIdList live only in memory, and no
 * code here converts them to or from their string columns. setLocationTaskList changes nothing on
 * the object; it returns merged JSON that the caller must store with setOtherDetailsJson.
 */
package com.selrador.qwikspecstandard.xlsys.domain;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Schedule extends AbstractEntity implements Serializable{
	
	/**
	 * Plain string markers. holdOrGo is a free String, so nothing in this class limits it to these
	 * two values.
	 */
	public static final String HOLD = "HOLD";
	public static final String GO = "GO";
	
    /**
     * Distinct powers of two, so they can be OR-ed into one int without overlap, for example
     * ONE|THREE = 5, and tested with &. This class stores departmentLevel exactly as given and
     * does no masking itself.
     */
    public static final int DEPARTMWNT_ONE = 1;
    public static final int DEPARTMWNT_TWO = 2;
    public static final int DEPARTMWNT_THREE = 4;
    public static final int DEPARTMWNT_FOUR = 8;
    private static final long serialVersionUID = -3429010067272879030L;
	
	/**
	 * keyId is the ORMLite primary key. id below is a separate required column with no unique
	 * constraint in this mapping.
	 */
	@DatabaseField(id = true)
	private String keyId;

	@DatabaseField(canBeNull=false)
	public String id;
	
	/**
	 * canBeNull=false makes ORMLite reject a write while this is null, so it must be set before
	 * the record is saved.
	 */
	@DatabaseField(canBeNull = false)
	private String downloadedFor;
	@DatabaseField(canBeNull = true)
	private String clientId;
	@DatabaseField(canBeNull = true)
    private String activityId;
	@DatabaseField(canBeNull = true)
    private String identity;

	@DatabaseField(canBeNull = true)
	private String contractor;
	
	/**
	 * A primitive boolean can never hold null, so canBeNull has no effect here and an unset value
	 * is stored as false.
	 */
	@DatabaseField(canBeNull = true)
	boolean dayJob;
	@DatabaseField(canBeNull = true)
	boolean printWorkSiteAddress;
	@DatabaseField(canBeNull = true)
	int departmentLevel;

	@DatabaseField(canBeNull = true)
	boolean isLocalCreated;
	
	@DatabaseField(canBeNull = true)
    String locationKeyId;

	/**
	 * Held as an int rather than a boolean, so callers compare it against numbers.
	 */
	@DatabaseField(canBeNull = true)
	private int isMultipleAsset;
	
	@DatabaseField(canBeNull = true)
	private boolean isMultipleTask;
	
	@DatabaseField
    private String subAssetName;
	
	@DatabaseField(canBeNull = true)
    String subAssetTypeKeyId;
	/**
	 * The stored string and the in-memory subAssetKeyIdList are independent: setting one never
	 * updates the other.
	 */
	@DatabaseField(canBeNull = true)
    String subAssetKeyIdList_String;
    private List subAssetKeyIdList;

	@DatabaseField(canBeNull = true)
    String subAssetSerialNumberList_String;
	List subAssetSerialNumberList;
	
	/**
	 * The persisted form of subInspectorListName. setSubInspectorListName writes this, and
	 * getSubInspectorNames parses it back.
	 */
	@DatabaseField(canBeNull = true)
    String subInspectorListNameJson;
	List<String> subInspectorListName;

	/**
	 * Not annotated, so it is lost when the record is reloaded from the database.
	 */
	List<String> taskIdsForInspector;
	
	@DatabaseField
	private boolean isViewed;
	
	/**
	 * In-memory flag that defaults to false and is never stored.
	 */
	private boolean isSectionHeader = false;
	private String sectionHeaderName;
	
    /**
     * The dirty flags are persisted but are never set by the matching value setters, so callers
     * must raise and clear them explicitly.
     */
    @DatabaseField(canBeNull = true)
    boolean isDirtyContactPerson;
    @DatabaseField(canBeNull = true)
    String workSite;
    @DatabaseField(canBeNull = true)
    boolean isDirtyWorkSite;
    @DatabaseField(canBeNull = true)
    String jobComments;
    @DatabaseField(canBeNull = true)
    boolean isDirtyJobComments;
    @DatabaseField(canBeNull = true)
    String endUserCompany;
    @DatabaseField(canBeNull = true)
    boolean isDirtyEndUserCompany;
	
	/**
	 * taskList is memory-only, and taskList1 is the stored string; no code here converts between
	 * them.
	 */
	List taskList;
	@DatabaseField(canBeNull = true)
	String taskList1;
	
	String holdOrGo;
	
	@DatabaseField(canBeNull = true)
	String locationId;
	
	@DatabaseField(canBeNull = true)
	String scheduledStartDate;
	@DatabaseField(canBeNull = true)
	String scheduledEndDate;

	/**
	 * foreignAutoRefresh makes ORMLite store the related row's id and reload the Company when this
	 * record is read.
	 */
	@DatabaseField(canBeNull = true, foreign = true, foreignAutoRefresh = true)
	Company company;
	@DatabaseField(canBeNull = true, foreign = true, foreignAutoRefresh = true)
	Location location;
	
	/**
	 * Not persisted, and not derived from company, so it can differ from company's own id.
	 */
	String companyId;
	@DatabaseField(canBeNull = true)
	String jobNumber;
	@DatabaseField(canBeNull = true)
	String jobStatus;
	@DatabaseField(canBeNull = true)
	String lpoNumber;
	
	@DatabaseField(canBeNull = true)
	String contactPerson;
	
	@DatabaseField(canBeNull = true)
	String salesPerson;

	@DatabaseField(canBeNull = true)
	boolean dayJobClosed;
	
	@DatabaseField(canBeNull = true)
	int noOfTasks;
	@DatabaseField(canBeNull = true)
	int noOfTaskForInspector;
	
	@DatabaseField(canBeNull = true)
	String locationName;
	
	@DatabaseField(canBeNull = true)
	String completionAverage;
	
	/**
	 * Only setOtherDetails keeps this map and otherDetailsJson in step. setOtherDetailsJson leaves
	 * the map untouched, and nothing rebuilds the map from the stored JSON.
	 */
	private Map otherDetails;
	
	@DatabaseField(canBeNull = true)
	private String otherDetailsJson;
	
	@DatabaseField(canBeNull = true)
	String parentScheduleStatusKeyId;
	
	@DatabaseField(canBeNull = true)
	String parentLocationLevelScheduleStatusKeyId;
	
	@DatabaseField(canBeNull = true)
	String rfiType;
	
	@DatabaseField(canBeNull = true)
	String inspectorRFI;
	
	@DatabaseField(canBeNull = true, foreign = true, foreignAutoRefresh = true)
	JobGroup jobGroup;
	
	@DatabaseField(canBeNull = true)
	String fileListJson;
	
	/**
	 * Cache returned by getFileList only when fileListJson is null or empty; otherwise it is
	 * overwritten on each read.
	 */
	private List<QSFile> fileList;
	
	public int getDepartmentLevel(){
		return this.departmentLevel;
	}
	
	public void setDepartmentLevel(int departmentLevel){
		this.departmentLevel=departmentLevel;
	}
	
	public List<SubLocation> getSubLocationList() {
		return subLocationList;
	}

	public void setSubLocationList(List<SubLocation> subLocationList) {
		this.subLocationList = subLocationList;
	}

	/**
	 * Declared after its accessors and not annotated, so it is never stored.
	 */
	List<SubLocation> subLocationList;

	public List<String> getAssetKeyIdList() {
		return assetKeyIdList;
	}

	public void setAssetKeyIdList(List<String> assetKeyIdList) {
		this.assetKeyIdList = assetKeyIdList;
	}

	List<String> assetKeyIdList;
	
	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getLpoNumber() {
		return lpoNumber;
	}

	public void setLpoNumber(String lpoNumber) {
		this.lpoNumber = lpoNumber;
	}

	public List getSubAssetKeyIdList() {
		return subAssetKeyIdList;
	}

	public void setSubAssetKeyIdList(List subAssetKeyIdList) {
		this.subAssetKeyIdList = subAssetKeyIdList;
	}

	public List getSubAssetSerialNumberList() {
		return subAssetSerialNumberList;
	}

	public void setSubAssetSerialNumberList(List subAssetSerialNumberList) {
		this.subAssetSerialNumberList = subAssetSerialNumberList;
	}

	public List getTaskList() {
		return taskList;
	}
	
	/**
	 * Returns the cached list as is. It is null until setSubInspectorListName or
	 * getSubInspectorNames has run, unlike getSubInspectorNames, which parses the stored JSON.
	 */
	public List<String> getSubInspectorListName() {
		return subInspectorListName;
	}
	
	public String getSubInspectorListNameJson() {
		return subInspectorListNameJson;
	}

	public void setSubInspectorListNameJson(String subInspectorListNameJson) {
		this.subInspectorListNameJson = subInspectorListNameJson;
	}
	
	public String getSubAssetTypeKeyId() {
		return subAssetTypeKeyId;
	}

	public void setSubAssetTypeKeyId(String subAssetTypeKeyId) {
		this.subAssetTypeKeyId = subAssetTypeKeyId;
	}

	public String getSubAssetName() {
		return subAssetName;
	}

	public void setSubAssetName(String subAssetName) {
		this.subAssetName = subAssetName;
	}
	
	
	public String getSubAssetKeyIdList_String() {
		return subAssetKeyIdList_String;
	}

	public void setSubAssetKeyIdList_String(String subAssetKeyIdList_String) {
		this.subAssetKeyIdList_String = subAssetKeyIdList_String;
	}

	public String getSubAssetSerialNumberList_String() {
		return subAssetSerialNumberList_String;
	}

	public void setSubAssetSerialNumberList_String(String subAssetSerialNumberList_String) {
		this.subAssetSerialNumberList_String = subAssetSerialNumberList_String;
	}

	public int getIsMultipleAsset() {
		return isMultipleAsset;
	}

	public void setIsMultipleAsset(int isMultipleAsset) {
		this.isMultipleAsset = isMultipleAsset;
	}


	public String getIdentity() {
		return identity;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public String getParentLocationLevelScheduleStatusKeyId() {
		return parentLocationLevelScheduleStatusKeyId;
	}

	public void setParentLocationLevelScheduleStatusKeyId(
			String parentLocationLevelScheduleStatusKeyId) {
		this.parentLocationLevelScheduleStatusKeyId = parentLocationLevelScheduleStatusKeyId;
	}

	public String getParentScheduleStatusKeyId() {
		return parentScheduleStatusKeyId;
	}

	public void setParentScheduleStatusKeyId(String parentScheduleStatusKeyId) {
		this.parentScheduleStatusKeyId = parentScheduleStatusKeyId;
	}

	public String getContractor() {
		return contractor;
	}

	public void setContractor(String contractor) {
		this.contractor = contractor;
	}

	public String getTaskList1() {
		return taskList1;
	}

	public void setTaskList1(String taskList1) {
		this.taskList1 = taskList1;
	}

	public void setTaskList(List taskList) {
		this.taskList = taskList;
	}

	public String getRfiType() {
		return rfiType;
	}

	public void setRfiType(String rfiType) {
		this.rfiType = rfiType;
	}

	public String getInspectorRFI() {
		return inspectorRFI;
	}

	public void setInspectorRFI(String inspectorRFI) {
		this.inspectorRFI = inspectorRFI;
	}

	public String getLocationName() {
		return locationName;
	}

	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}

	public String getOtherDetailsJson() {
		return otherDetailsJson;
	}

	public void setOtherDetailsJson(String otherDetailsJson) {

		this.otherDetailsJson = otherDetailsJson;
	}

	public Map getOtherDetails() {
		return otherDetails;
	}

	public void setOtherDetails(Map otherDetails) {
		this.otherDetails = otherDetails;
		// Writes the JSON column immediately, so the map and its stored string agree after this
		// call.
		this.otherDetailsJson = new Gson().toJson(this.otherDetails,new HashMap().getClass());
	}

	public String getLocationKeyId() {
		return locationKeyId;
	}

	public void setLocationKeyId(String locationKeyId) {
		this.locationKeyId = locationKeyId;
	}

	public String getHoldOrGo() {
		return holdOrGo;
	}

	public void setHoldOrGo(String holdOrGo) {
		this.holdOrGo = holdOrGo;
	}

	public String getLocationId() {
		return locationId;
	}

	public void setLocationId(String locationId) {
		this.locationId = locationId;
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

	public void setSectionHeader(boolean isSectionHeader) {
		this.isSectionHeader = isSectionHeader;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getJobNumber() {
		return jobNumber;
	}

	public void setJobNumber(String jobNumber) {
		this.jobNumber = jobNumber;
	}

	public String getJobStatus() {
		return jobStatus;
	}

	public void setJobStatus(String jobStatus) {
		this.jobStatus = jobStatus;
	}

	public String getScheduledStartDate() {
		return scheduledStartDate;
	}

	public void setScheduledStartDate(String scheduledStartDate) {
		this.scheduledStartDate = scheduledStartDate;
	}

	public String getScheduledEndDate() {
		return scheduledEndDate;
	}

	public void setScheduledEndDate(String scheduledEndDate) {
		this.scheduledEndDate = scheduledEndDate;
	}

	public boolean isDayJobClosed() {
		return dayJobClosed;
	}

	public void setDayJobClosed(boolean dayJobClosed) {
		this.dayJobClosed = dayJobClosed;
	}

	public int getNoOfTasks() {
		return noOfTasks;
	}

	public void setNoOfTasks(int noOfTasks) {
		this.noOfTasks = noOfTasks;
	}

	public Company getCompany() {
		return company;
	}

	public void setCompany(Company company) {
		this.company = company;
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
		// Dereferences location, so a null argument throws NullPointerException. It also copies
		// the location's id into locationId so that column stays consistent.
		this.locationId = location.getId();
	}

	public String getSalesPerson() {
		return salesPerson;
	}

	public void setSalesPerson(String salesPerson) {
		this.salesPerson = salesPerson;
	}

	public int getNoOfTaskForInspector() {
		return noOfTaskForInspector;
	}

	public void setNoOfTaskForInspector(int noOfTaskForInspector) {
		this.noOfTaskForInspector = noOfTaskForInspector;
	}

	public String getWorkSite() {
		return workSite;
	}

	public void setWorkSite(String workSite) {
		this.workSite = workSite;
	}

	public String getContactPerson() {
		return contactPerson;
	}

	public void setContactPerson(String contactPerson) {
		this.contactPerson = contactPerson;
	}

	public String getJobComments() {
		return jobComments;
	}

	public void setJobComments(String jobComments) {
		this.jobComments = jobComments;
	}
	
	/**
	 * Each appended comment gets an "<EMERGENCY> " prefix and is joined to existing text with
	 * "\n\r". For example, "A" followed by append("B") gives "A\n\r<EMERGENCY> B". An existing
	 * empty string still receives the separator. isDirtyJobComments is not touched.
	 */
	public void appendJobComments(String comment){
		if(this.jobComments!=null){
			this.jobComments = this.jobComments +"\n\r<EMERGENCY> "+comment;
		}else{
			this.jobComments = "<EMERGENCY> "+comment;
		}
	}

	public String getEndUserCompany() {
		return endUserCompany;
	}

	public void setEndUserCompany(String endUserCompany) {
		this.endUserCompany = endUserCompany;
	}

	public boolean isDirtyWorkSite() {
		return isDirtyWorkSite;
	}

	public void setDirtyWorkSite(boolean isDirtyWorkSite) {
		this.isDirtyWorkSite = isDirtyWorkSite;
	}

	public boolean isDirtyContactPerson() {
		return isDirtyContactPerson;
	}

	public void setDirtyContactPerson(boolean isDirtyContactPerson) {
		this.isDirtyContactPerson = isDirtyContactPerson;
	}

	public boolean isDirtyJobComments() {
		return isDirtyJobComments;
	}

	public void setDirtyJobComments(boolean isDirtyJobComments) {
		this.isDirtyJobComments = isDirtyJobComments;
	}

	public boolean isDirtyEndUserCompany() {
		return isDirtyEndUserCompany;
	}

	public void setDirtyEndUserCompany(boolean isDirtyEndUserCompany) {
		this.isDirtyEndUserCompany = isDirtyEndUserCompany;
	}

	/**
	 * Re-parses fileListJson on every call when it is non-empty and replaces the cache with the
	 * result. When it is null or empty, the cached field is returned as is, possibly null.
	 * Malformed JSON makes Gson throw.
	 */
	public List<QSFile> getFileList() {
		if(fileListJson!=null && !fileListJson.equalsIgnoreCase("")){
			Gson gson= new Gson();
			List fileList=new ArrayList<QSFile>();
			JsonElement parsedChechlistNode = gson.fromJson(fileListJson, JsonElement.class);
			// A JSON value that is not an array, such as an object, produces an empty list that
			// still replaces the cache.
			if(parsedChechlistNode!=null && parsedChechlistNode.isJsonArray()){
				JsonArray array=parsedChechlistNode.getAsJsonArray();
				for(int cnt=0;cnt<array.size();cnt++){
					// Each element is deserialized separately as a QSFile.
					fileList.add(gson.fromJson(array.get(cnt),QSFile.class));
				}
			}
			this.fileList=fileList;
		}
		// The local list is out of scope here, so this returns the field.
		return fileList;
	}

	public void setFileList(List<QSFile> fileList) {
		// JSON is written before the cache, so getFileList later rebuilds equivalent objects from
		// the string rather than returning this same list.
		this.fileListJson = new Gson().toJson(fileList,new ArrayList().getClass());
		this.fileList = fileList;
	}

	public String getFileListJson() {
		return fileListJson;
	}

	public String getClientId() {
		return clientId;
	}
	
	public void setClientId(String clientId) {
		this.clientId = clientId;
	}
	
	public String getDownloadedFor() {
		return downloadedFor;
	}

	public void setDownloadedFor(String downloadedFor) {
		this.downloadedFor = downloadedFor;
	}

	/**
	 * Does not clear the cached fileList. It does not need to, because getFileList re-parses
	 * whenever this string is non-empty.
	 */
	public void setFileListJson(String fileListJson) {
		this.fileListJson = fileListJson;
	}
	
	public boolean isDayJob() {
		return dayJob;
	}

	public void setDayJob(boolean dayJob) {
		this.dayJob = dayJob;
	}
	
	public boolean isPrintWorkSiteAddress() {
		return printWorkSiteAddress;
	}

	public void setPrintWorkSiteAddress(boolean printWorkSiteAddress) {
		this.printWorkSiteAddress = printWorkSiteAddress;
	}

	public String getKeyId() {
		return keyId;
	}

	public void setKeyId(String keyId) {
		this.keyId = keyId;
	}

	public List<String> getTaskIdsForInspector() {
		return taskIdsForInspector;
	}

	public void setTaskIdsForInspector(List<String> taskIdsForInspector) {
		this.taskIdsForInspector = taskIdsForInspector;
	}
	
	/**
	 * Parsing into a raw ArrayList gives Gson's default element types: JSON strings become String,
	 * but numbers would become Double. When no JSON is stored, a fresh empty list is returned and
	 * not cached.
	 */
	public List<String> getSubInspectorNames() {
		if(this.subInspectorListNameJson!=null){
			subInspectorListName = new Gson().fromJson(this.subInspectorListNameJson, ArrayList.class);
			return subInspectorListName;
		}else{	
			return new ArrayList<String>();
		}
	}
	
	public void setSubInspectorListName(List<String> subInspectorListName) {
		// A null argument is ignored, leaving both the JSON and the list unchanged, so the list
		// cannot be cleared by passing null.
		if(subInspectorListName == null)
			return;
		this.subInspectorListNameJson = new Gson().toJson(subInspectorListName,new ArrayList().getClass());
		this.subInspectorListName = subInspectorListName;
	}


	public JobGroup getJobGroup() {
		return jobGroup;
	}

	public void setJobGroup(JobGroup jobGroup) {
		this.jobGroup = jobGroup;
	}
	
	/**
	 * Expects otherDetailsJson to be a JSON object holding a "locationTasks" array. A non-object,
	 * or a missing key, makes the calls below throw. null is returned only when otherDetailsJson
	 * itself is null, because Gson returns null for null input.
	 */
	public List<LocationTask> getLocationTaskList(){
		Gson gson=new Gson();
		JsonElement parsedChechlistNode = gson.fromJson(this.getOtherDetailsJson(), JsonElement.class);
		if(parsedChechlistNode!=null){
			JsonObject jsonObject=parsedChechlistNode.getAsJsonObject();
			// Deserializes the array in one step as LocationTask[], then copies it into a mutable
			// ArrayList.
			LocationTask locationTask[] = gson.fromJson(jsonObject.get("locationTasks").getAsJsonArray(), LocationTask[].class);
		    // return the converted list			 
			List<LocationTask> results = new ArrayList<LocationTask>();
	        Collections.addAll(results, locationTask);
	        return results; 
		}
		return null;
	}
	
	/**
	 * Does not modify this object; it returns the full otherDetails JSON with "locationTasks"
	 * replaced. The caller must pass the result to setOtherDetailsJson to keep it, and
	 * otherDetails is not updated. For example, {"a":1,"locationTasks":[]} with one task returns
	 * {"a":1,"locationTasks":[{...}]}, and other keys are kept.
	 */
	public String setLocationTaskList(List<LocationTask> locationTaskList){
		Gson gson= new Gson();
		// The TypeToken keeps the LocationTask element type, so each task is serialized with its
		// full field set.
		Type listOfLocationTask = new TypeToken<List<LocationTask>>() {}.getType();

		JsonElement locationTaskListJsonElement = gson.toJsonTree(locationTaskList, listOfLocationTask);
		JsonArray locationTaskListJsonArray=locationTaskListJsonElement.getAsJsonArray();

		// Requires otherDetailsJson to be a non-null JSON object; otherwise getAsJsonObject fails.
		JsonElement parsedOtherDetails = gson.fromJson(this.getOtherDetailsJson(), JsonElement.class);
		JsonObject jsonObject=parsedOtherDetails.getAsJsonObject();
		// JsonObject.add overwrites any existing "locationTasks" member rather than appending to
		// it.
		jsonObject.add("locationTasks", locationTaskListJsonArray);
		String otherDetailsToReturn=jsonObject.toString();
		return otherDetailsToReturn;
	}
	
	public boolean isMultipleTask() {
		return isMultipleTask;
	}

	public void setMultipleTask(boolean isMultipleTask) {
		this.isMultipleTask = isMultipleTask;
	}

	public String getCompletionAverage() {
		return completionAverage;
	}

	public void setCompletionAverage(String completionAverage) {
		this.completionAverage = completionAverage;
	}

	public boolean isViewed() {
		return isViewed;
	}

	public void setViewed(boolean isViewed) {
		this.isViewed = isViewed;
	}

	public boolean isLocalCreated() {
		return isLocalCreated;
	}

	public void setLocalCreated(boolean isLocalCreated) {
		this.isLocalCreated = isLocalCreated;
	}

}
