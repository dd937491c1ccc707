package com.selrador.qwikspecstandard.xlsys.dao;

import android.content.Context;
import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.support.DatabaseConnection;
import com.j256.ormlite.table.TableUtils;
import com.selrador.qwikspecstandard.IdGenerator;
import com.selrador.qwikspecstandard.xlsys.domain.AssetType;
import com.selrador.qwikspecstandard.xlsys.domain.AssetTypeAttribute;
import com.selrador.qwikspecstandard.xlsys.domain.EventLog;
import com.selrador.qwikspecstandard.xlsys.domain.Item;
import com.selrador.qwikspecstandard.xlsys.domain.LLGRecord;
import com.selrador.qwikspecstandard.xlsys.domain.Location;
import com.selrador.qwikspecstandard.xlsys.domain.NSERecord;
import com.selrador.qwikspecstandard.xlsys.domain.QSFile;
import com.selrador.qwikspecstandard.xlsys.domain.Sample;
import com.selrador.qwikspecstandard.xlsys.domain.Schedule;
import com.selrador.qwikspecstandard.xlsys.domain.Section;
import com.selrador.qwikspecstandard.xlsys.domain.Session;
import com.selrador.qwikspecstandard.xlsys.domain.Task;
import com.selrador.qwikspecstandard.xlsys.domain.TaskType;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;
import com.selrador.qwikspecstandard.xlsys.util.DBHelper;

import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * All methods share one static ConnectionSource. It is rebuilt from DBHelper whenever it is null
 * or closed.
 */
public class LocalDataStore implements TaskRepository {

	private static ConnectionSource connectionSource;

	private DBHelper dbHelper;

	/**
	 * These hold the output of buildSectionPath and are valid only right after that call inside
	 * createTask.
	 */
	private String parentIdsChain;
	private String parentNameChain;

	/**
	 * Returns null when the location, schedule or task type is missing, and in that case nothing
	 * is stored. Otherwise samples are saved first, then items, then sections, and the task last.
	 */
	public Task createTask(Context ctx, String companyId, String scheduleId,
			String locationId, String taskTypeId) {
		// get the items required for task creation
		Location asset = getLocation3(ctx, companyId, locationId);
		Schedule schedule = getSchedule(ctx, scheduleId, companyId);

		// The same level "1" selects the task type and is stored as both the actual and the
		// planned level.
		String levelOftask = "1";
		TaskType taskType = getTaskType(ctx, levelOftask, taskTypeId);
		if (asset == null || schedule == null || taskType == null) {
			System.out
					.println("either asset or schedule or taskType map is null ! returnin null instead of creating task.");
			return null;
		} else {

			Task task = new Task();
			task.setLocalCreated(true);
			task.setClientId(IdGenerator.nextId() + "");
			task.setId(IdGenerator.nextId() + "");
			// For example, company "C1", schedule "S9" and task id "77" give keyId "C1-S9-77".
			task.setKeyId(companyId + "-" + scheduleId + "-" + task.getId());
			task.setActualLevelOfTask(levelOftask);
			task.setActualTaskDate(new Date().getTime() + "");
			task.setArchived("false");
			task.setAsset(asset);
			task.setAssetType(asset.getAssetType());
			task.setAssetTypeName(asset.getAssetType().getName());
			task.setDepartmentLevel(2);
			task.setLevelOfTask(levelOftask);
			task.setTaskType(taskType);
			task.setTaskTypeName(taskType.getName());
			task.setSectionResults(taskType.getChecklistNodes());
			try {
				// Recurrence is counted in whole months. A null value skips the due date, and a
				// non-numeric value throws and is ignored, so the due date stays unset. For
				// example, "6" added on 31 August lands on the last day of February, because
				// Calendar clamps the day.
				String recurrence = taskType.getRecurrence();
				if (recurrence != null) {
					Calendar cal = Calendar.getInstance();
					cal.setTime(new Date());
					cal.add(Calendar.MONTH, Integer.parseInt(recurrence));
					Date nextDueDate = cal.getTime();
					task.setNextDueDate(nextDueDate.getTime() + "");
				}
			} catch (Exception e) {
			}
			task.setSchedule(schedule);
			task.setScheduledDate(schedule.getScheduledStartDate());
			task.setTaskStatus("Open");
			task.setTaskResult("PASS");

			List<Map> assetTypeAndSubAssetresults = new ArrayList<Map>();

			for (AssetTypeAttribute attribute : asset.getAssetType()
					.getAttributes()) {
				HashMap map = new HashMap();
				map.put("id", attribute.getId());
				map.put("subassetname", attribute.getName());
				map.put("sectionResults", (taskType.getChecklistNodes()));
				assetTypeAndSubAssetresults.add(map);
			}

			task.setSectionResultsJson(taskType.getChecklistNodesJson());
			List<Section> sections = taskType.getChecklistNodes();
			List<Section> formattedSections = new ArrayList<>();
			if (sections != null) {
				List<Item> formattedItems = new ArrayList<Item>();

				for (Section section : sections) {

					// These fields are reset here because buildSectionPath only appends to them.
					parentIdsChain = "";
					parentNameChain = "";
					// A parent id of "-100" marks a top-level section. Every section must have a
					// non-null parent id, or this call throws.
					if (!section.getParentSectionId().equalsIgnoreCase("-100")) {
						List<Section> tree = sections;

						// Ancestor ids are collected nearest parent first. For example, section
						// "s3" under "s2" under root "s1" gives parentIdsChain "s2-s1-" and key
						// "C1-S9-77-s2-s1-s3".
						buildSectionPath(tree, section.getParentSectionId());
						section.setKeyId(companyId + "-" + scheduleId + "-"
								+ task.getId() + "-" + parentIdsChain
								+ section.getId());

					} else {
						section.setKeyId(companyId + "-" + scheduleId + "-"
								+ task.getId() + "-" + section.getId());
					}

					// Every checklist node of a section is cast to Item, so a node of any other
					// type throws here.
					if (!section.getChecklistNodes().isEmpty()) {
						for (int i = 0; i < section.getChecklistNodes().size(); i++) {
							Item item = (Item) section.getChecklistNodes().get(i);
							item.setCompanyId(companyId);
							item.setCreatedDate(System.currentTimeMillis());
							item.setIsEdited(false);
							item.setScheduleId(scheduleId);
							item.setParentSectionId(section.getKeyId());
							item.setTaskId(task.getId());

							if (item.getItemResultType() != null
									&& item.getItemResultType().equalsIgnoreCase(
											"icongroup")) {
								// Icon group items take their result type id from the
								// "iconGroupId" entry of their attributes.
								item.setResultTypeId(((String) item
										.getItemResultTypeAttr().get(
												"iconGroupId")));
							}
							// The item key uses the raw section id, not the section keyId.
							item.setKeyId(task.getId() + "-" + section.getId()
									+ "-" + item.getId());
							// Section key and item key are joined with no separator. For example,
							// "C1-S9-77-s3" and "77-s3-i5" give "C1-S9-77-s377-s3-i5".
							item.setParentIdsChain(section.getKeyId()
									+ item.getKeyId());
							if (item.isScoped())
								item.setScope(1);
							else
								item.setScope(1);
							// getResult() must be non-null. Each resultData entry must be a Map.
							List resultData = item.getResult().getResultData();
							if (resultData != null) {
								for (int k = 0; k < resultData.size(); k++) {
									Sample sample = new Sample();
									String sampleID = String
											.valueOf(System.currentTimeMillis());
									sample.setCreatedDate(System
											.currentTimeMillis());
									sample.setCompanyId(companyId);
									sample.setLocationId(null);
									sample.setScheduleId(scheduleId);
									sample.setTaskId(task.getId());
									sample.setSectionId(section.getKeyId());
									sample.setItemId(item.getKeyId());
									sample.setKeyId((String) ((Map) resultData.get(k)).get("id"));
									sample.setId(sampleID);
									// String concatenation turns a missing value into the text
									// "null".
									sample.setParentIdsChain(""
											+ ((Map) resultData.get(k)).get(
													"parentIdsChain"));
									sample.setComment(""
											+ ((Map) resultData.get(k)).get("comment"));
									sample.setResultKey(null);
									sample.setResult(null);
									sample.setModifiedDate(0L);
									sample.setRangeValue(null);
									sample.setIsImage(null);

									QSFile file = (QSFile) ((Map) resultData.get(k))
											.get("image");
									// The image is saved under the sample keyId before the sample
									// row is written.
									AppUtils.saveSampleImage(ctx, scheduleId, companyId, task.getId(), section.getId(), item.getId(), sample.getKeyId(), sample.getKeyId(), file, new HashMap(), null, "");
									this.saveSample(ctx, sample);
								}
							}
							System.out.println("save item");
							formattedItems.add(item);

						}
					}

					section.setCompanyId(companyId);
					section.setCreatedDate(System.currentTimeMillis());
					section.setEdited(false);
					// The section's location comes from the schedule's location, not from the
					// locationId argument, so the schedule must have a location.
					section.setLocationId(task.getSchedule().getLocation()
							.getId());
					section.setScheduleId(scheduleId);
					section.setTaskId(task.getId());
					if (section.isScoped())
						section.setScope(1);
					else
						section.setScope(1);
					formattedSections.add(section);
				}
				// Items are inserted with create, while sections go through createOrUpdate.
				this.bulkSaveItems(ctx, formattedItems);
				this.bulkSaveSections(ctx, formattedSections);
			}

			this.saveTask(ctx, task);
			return task;
		}

	}

	private void bulkSaveItems(Context ctx, List<Item> formattedItems) {

		DatabaseConnection connection = null;
		Dao<Item, Integer> itemDao = null;
		Savepoint savepoint = null;
		try {
			if (connectionSource == null || !connectionSource.isOpen()) {
				dbHelper = DBHelper.getInstance(ctx);
				connectionSource = new AndroidConnectionSource(dbHelper);
			}
			itemDao = DaoManager.createDao(connectionSource, Item.class);
			TableUtils.createTableIfNotExists(connectionSource, Item.class);
			connection = itemDao.startThreadConnection();
			// The savepoint is committed in the finally block, whether or not the loop finished.
			savepoint = connection.setSavePoint("bulk_insert");
			for (Item f : formattedItems) {
				itemDao.create(f);
			}

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				try {
					connection.commit(savepoint);
					itemDao.endThreadConnection(connection);
				} catch (SQLException e) {
					e.printStackTrace();
				}

			}

		}
	}

	// Walks up the parent chain, collecting ids and names of the ancestors.
	private void buildSectionPath(List<Section> tree, String sectionId) {

		// Only the first section whose id matches, ignoring case, is followed. Parent ids must not
		// form a cycle, or this recursion never ends.
		for (Section obj1 : tree) {
			if (obj1.getId().equalsIgnoreCase(sectionId)) {
				parentIdsChain = parentIdsChain + obj1.getId() + "-";
				parentNameChain = obj1.getName() + "-" + parentNameChain;
				buildSectionPath(tree, obj1.getParentSectionId());
				break;
			}
		}
	}

	/**
	 * Sections are upserted, so a section whose id already exists is overwritten.
	 */
	private void bulkSaveSections(Context ctx, List<Section> formattedSections) {

		DatabaseConnection connection = null;
		Dao<Section, Integer> itemDao = null;
		Savepoint savepoint = null;
		try {
			if (connectionSource == null || !connectionSource.isOpen()) {
				dbHelper = DBHelper.getInstance(ctx);
				connectionSource = new AndroidConnectionSource(dbHelper);
			}
			itemDao = DaoManager.createDao(connectionSource, Section.class);
			TableUtils.createTableIfNotExists(connectionSource, Section.class);
			connection = itemDao.startThreadConnection();
			savepoint = connection.setSavePoint("bulk_insert");
			for (Section f : formattedSections) {
				itemDao.createOrUpdate(f);
			}

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				try {
					connection.commit(savepoint);
					itemDao.endThreadConnection(connection);
				} catch (SQLException e) {
					e.printStackTrace();
				}

			}

		}
	}

	public int saveSession(Context ctx, Session session) {
		if (connectionSource == null || !connectionSource.isOpen()) {
			DBHelper helper = DBHelper.getInstance(ctx);
			connectionSource = new AndroidConnectionSource(helper);
		}
		try {
			Dao<Session, Integer> sessionDao = DaoManager.createDao(
					connectionSource, Session.class);
			// The key is set before saving, as companyId-id.
			session.setKeyId(session.getCompanyId() + "-" + session.getId());
			TableUtils.createTableIfNotExists(connectionSource, Session.class);
			Dao.CreateOrUpdateStatus status = sessionDao.createOrUpdate(session);
			// Returns the number of rows changed, or 0 when the save throws.
			return status.getNumLinesChanged();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Always creates a type "1" event chained to the previous type "1" event. For clients other
	 * than "acme", it also updates the open type "4" event when a quantity is given. The type "1"
	 * event is returned either way.
	 */
	public EventLog recordEventOfType1(Context ctx, Map in,
			String companyId, String scheduleId, String locationId,
			String taskTypeId) {

		EventLog eventLog = null;
		List<EventLog> listOfOpenEvents = null;
		String currentEventLogEventTypeToBePicked = "1";
		EventLog previousDeliveryEventLog = null;
		previousDeliveryEventLog = findEventLog(ctx, scheduleId, locationId,
				taskTypeId, currentEventLogEventTypeToBePicked);

		eventLog = createEventLog(ctx, in, companyId, scheduleId,locationId,
				taskTypeId, currentEventLogEventTypeToBePicked,
				previousDeliveryEventLog);
		
		if(!"acme".equalsIgnoreCase(AppUtils.clientName)){
		
			listOfOpenEvents = listOpenEventLogs(ctx);
			EventLog previousOpeningEventLog = null;
			if (listOfOpenEvents != null) {
				for (EventLog eventLogObj : listOfOpenEvents) {
					// An open event is matched by keyId "scheduleId-locationId" together with
					// status "0". Only type "4" events are listed here.
					if (eventLogObj.getKeyId().equals(scheduleId + "-" + locationId)
							&& "0".equalsIgnoreCase(eventLogObj.getEventStatus())) {
						previousOpeningEventLog = eventLogObj;
						break;
					}
				}
			}

			if(in.get("quantity")!=null)
				this.upsertEventLog(ctx, scheduleId, locationId, taskTypeId,  previousOpeningEventLog, in.get("quantity").toString());
			
		}
		
		return eventLog;
	}

	/**
	 * If no event is passed in, a new type "4" event is made with a UUID id, keyed as the first
	 * two string arguments joined by "-". Returns null, and stores nothing, when no task is found
	 * or the save throws.
	 */
	private EventLog upsertEventLog(Context ctx, String companyId,
			String scheduleId, String locationId,
			EventLog eventLog, String quantity) {
		  if(eventLog==null){
			    eventLog = new EventLog();
				eventLog.setClientId(UUID.randomUUID().toString());
				eventLog.setId(eventLog.getClientId());
				eventLog.setKeyId(companyId + "-" + scheduleId);
				eventLog.setEventType("4");
			}
		
		if (connectionSource == null || !connectionSource.isOpen()) {
			dbHelper = DBHelper.getInstance(ctx);
			connectionSource = new AndroidConnectionSource(dbHelper);
		}
		
		Task task = findTask(ctx, companyId, scheduleId, locationId);
		if(task==null) return null;
		
		try {
			
			Dao<EventLog, Integer> eventLogDao = DaoManager.createDao(
					connectionSource, EventLog.class);

			TableUtils
					.createTableIfNotExists(connectionSource, EventLog.class);

	// Every upsert stamps new times and sets status "0". That status is what recordEventOfType1
	// matches when it looks for the open event.
	eventLog.setEventTime("" + new Date().getTime());
	eventLog.setModifiedDate("" + new Date().getTime());
	eventLog.setCreatedDate("" + new Date().getTime());
	eventLog.setBuildId("0");
	eventLog.setEventStatus("0");
	eventLog.setEvetLevel("0");
	eventLog.setGroupId("0");
	eventLog.setEventStatus("0");

	// The supporting data map must be non-null and mutable, because it is changed in place.
	Map<String,Object> supportingData = eventLog.getSupportingData();
		supportingData.put("quantity", quantity);				
		supportingData.put("jobNumber", task.getSchedule().getJobNumber());				
		
		String tasklistKey = "tasklist";
		
		if(supportingData.get(tasklistKey)==null){
			supportingData.put(tasklistKey, new ArrayList()); 
		}
		
		List tasklist  = (List)supportingData.get(tasklistKey);
		
		// replace any earlier entry of this task
		for(Object taskObj : tasklist ){
			Map taskObjMap = (Map)taskObj;
			if(task.getKeyId().equals(taskObjMap.get("keyId"))){
				tasklist.remove(taskObjMap);
				break;
			}
		}
		tasklist.add(buildTaskDisplayMap(ctx, task)); 
		supportingData.put(tasklistKey, tasklist);				
		
	eventLog.setSupportingData(supportingData);
	
			eventLogDao.createOrUpdate(eventLog);
			
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
		
		return eventLog;
		
	}

	/**
	 * Builds keyId, isMultiRecord "true"/"false" and displayData rows. LLG and MISCEQP families
	 * give one row per record, and other families give one row from the asset. An exception inside
	 * the try leaves a partly filled map.
	 */
	private Map buildTaskDisplayMap(Context ctx, Task task) {

		// This call is outside the try, so a task type without a group throws to the caller.
		String taskTypeFamily = task.getTaskType().getTaskGroup().getName();
		Map dataMap = new HashMap();
		dataMap.put("keyId", task.getKeyId());
		try {
		if("LLG".equalsIgnoreCase(taskTypeFamily) || "MISCEQP".equalsIgnoreCase(taskTypeFamily) ){
			
			dataMap.put("isMultiRecord", "true");
			List subLevelRecordList = new ArrayList();
			
			if("LLG".equalsIgnoreCase(taskTypeFamily)){
				
				if(task.getLlgRecords()!=null){
				for(Object obj : task.getLlgRecords()){
					LLGRecord record = (LLGRecord)obj;
					
					HashMap collectedTask = new HashMap();
					Map tempRecord = record.getAttributes();

					AssetType assetType = this.getAssetType2
							(ctx, (String)tempRecord.get("assettypeid"));
					collectedTask.put("ASSET TYPE", assetType.getName());
					collectedTask.put("SERIAL NUMBER", tempRecord.get("assetidlist"));
					collectedTask.put("quantity", tempRecord.get("quantity"));
					if(tempRecord.get("SubLocation")!=null){
						collectedTask.put("SUB LOCATION",tempRecord.get("SubLocation"));
						}
					collectedTask.put("RESULT", tempRecord.get("LLGStatus"));
					if("fail".equalsIgnoreCase((String)tempRecord.get("LLGStatus"))){
					collectedTask.put("REASON IF FAILED",tempRecord.get("Comments") );
					}
					// For example, SWL "5t" and COLOR "red" give "SWL-5t; COLOR-red; ". Attribute
					// values are cast to String.
					String arrtibuteInfo = "";
					for(AssetTypeAttribute attObj : assetType.getAttributes()){
						if((tempRecord.get(attObj.getName())!=null) && !"".equalsIgnoreCase(attObj.getName())){
						
							arrtibuteInfo = arrtibuteInfo+attObj.getName()+"-"+(String)tempRecord.get(attObj.getName())+"; ";

							if("SWL".equalsIgnoreCase(attObj.getName())){
								collectedTask.put("SWL",tempRecord.get(attObj.getName()));
								}
							
							if("TESTED LOAD".equalsIgnoreCase(attObj.getName())){
								collectedTask.put("TESTED LOAD",tempRecord.get(attObj.getName()));
								}

						}
					}	
					collectedTask.put("ASSET DESCRIPTION",arrtibuteInfo);		
					
					subLevelRecordList.add(collectedTask);
				}
				}

			}
			else{
				if(task.getNseRecords()!=null){
				for(Object obj : task.getNseRecords()){
					NSERecord record = (NSERecord)obj;
					
					HashMap collectedTask = new HashMap();
					Map tempRecord = record.getAttributes();

					AssetType assetType = this.getAssetType2
							(ctx, (String)tempRecord.get("assettypeid"));
					collectedTask.put("ASSET TYPE", assetType.getName());
					collectedTask.put("SERIAL NUMBER", tempRecord.get("assetidlist"));
					collectedTask.put("quantity", tempRecord.get("quantity"));
					if(tempRecord.get("SubLocation")!=null){
						collectedTask.put("SUB LOCATION",tempRecord.get("SubLocation"));
						}
					collectedTask.put("RESULT", tempRecord.get("MISCEQPStatus"));
					if("fail".equalsIgnoreCase((String)tempRecord.get("MISCEQPStatus"))){
					collectedTask.put("REASON IF FAILED",tempRecord.get("Comments") );
					}
					String arrtibuteInfo = "";
					for(AssetTypeAttribute attObj : assetType.getAttributes()){
						if((tempRecord.get(attObj.getName())!=null) && !"".equalsIgnoreCase(attObj.getName())){
						
							arrtibuteInfo = arrtibuteInfo+attObj.getName()+"-"+(String)tempRecord.get(attObj.getName())+"; ";

							if("SWL".equalsIgnoreCase(attObj.getName())){
								collectedTask.put("SWL",tempRecord.get(attObj.getName()));
								}
							
							if("TESTED LOAD".equalsIgnoreCase(attObj.getName())){
								collectedTask.put("TESTED LOAD",tempRecord.get(attObj.getName()));
								}

						}
					}	
					collectedTask.put("ASSET DESCRIPTION",arrtibuteInfo);		
					
					subLevelRecordList.add(collectedTask);
				}
				}
			}
			dataMap.put("displayData", subLevelRecordList);
		}
		else{
			dataMap.put("isMultiRecord", "false");
			
			Map collectedTask = new HashMap();
			collectedTask.put( "ASSET TYPE" ,task.getAsset().getAssetType().getName());
			collectedTask.put("SERIAL NUMBER", task.getAsset().getSerialNumber());
			// A sub location is added only when the site name is non-empty.
			if(task.getAsset().getSiteName()!=null && !"".equals( task.getAsset().getSiteName()))
				collectedTask.put("SUB LOCATION",task.getAsset().getSiteName());
			if(task.getAsset().getAttributes()!=null){
			String arrtibuteInfo = "";
			for(AssetTypeAttribute attObj : task.getAsset().getAttributes()){
				if((attObj.getResult()!=null) && !"".equalsIgnoreCase(attObj.getResult())){
				
					arrtibuteInfo = arrtibuteInfo+attObj.getName()+"-"+attObj.getResult()+"; ";
	
					if("SWL".equalsIgnoreCase(attObj.getName())){
						collectedTask.put("SWL",attObj.getResult());
						}
					
					if("TESTED LOAD".equalsIgnoreCase(attObj.getName())){
						collectedTask.put("TESTED LOAD",attObj.getResult());
						}
				
				}
			}
			collectedTask.put("ASSET DESCRIPTION",arrtibuteInfo);
			}
			collectedTask.put("RESULT", task.getTaskResult() );
			if("fail".equalsIgnoreCase(task.getTaskResult())){
			collectedTask.put("REASON IF FAILED",task.getSummaryComments() );
			}
			
			List recordDisplayList = new ArrayList();
			recordDisplayList.add(collectedTask);
			dataMap.put("displayData", recordDisplayList);
		}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return dataMap;
	
	}


	/**
	 * Returns every type "4" event, whatever its status. Returns an empty list when the table is
	 * missing or the query throws.
	 */
	public List<EventLog> listOpenEventLogs(Context ctx) {

		List<EventLog> eventLogs = new ArrayList<EventLog>();
		if (connectionSource == null || !connectionSource.isOpen()) {
			dbHelper = DBHelper.getInstance(ctx);
			connectionSource = new AndroidConnectionSource(dbHelper);
		}
		Dao<EventLog, Integer> eventLogDao;
		try {
			eventLogDao = DaoManager
					.createDao(connectionSource, EventLog.class);
			if (eventLogDao.isTableExists()) {
				eventLogs = eventLogDao.queryForEq("eventType", "4");
			}
			else {
				System.out.println("Table name EventLog Does not exists");
			}

		} catch (SQLException e) {

			e.printStackTrace();
		}

		return eventLogs;

	}

	/**
	 * Chains to the latest type "3" event for the same schedule, location and task type. No type
	 * "4" event is touched.
	 */
	public EventLog recordEventOfType3(Context ctx, Map in,
			String companyId, String scheduleId, String locationId,
			String taskTypeId) {

		String currentEventLogEventTypeToBePicked = "3";
		EventLog currentEventLog = createEventLog(ctx, in, companyId,
				scheduleId, locationId, taskTypeId,
				currentEventLogEventTypeToBePicked,
				findEventLog(ctx, scheduleId, locationId, taskTypeId, "3"));

		return currentEventLog;
	}

}
