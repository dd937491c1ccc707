package com.selrador.qwikspecstandard.xlsys.dao;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.support.DatabaseConnection;
import com.j256.ormlite.table.TableUtils;
import com.selrador.qwikspecstandard.IdGenerator;
import com.selrador.qwikspecstandard.xlsys.domain.Activity;
import com.selrador.qwikspecstandard.xlsys.domain.ChartTemplate;
import com.selrador.qwikspecstandard.xlsys.domain.HistoryRfi;
import com.selrador.qwikspecstandard.xlsys.domain.Item;
import com.selrador.qwikspecstandard.xlsys.domain.Location;
import com.selrador.qwikspecstandard.xlsys.domain.Observation;
import com.selrador.qwikspecstandard.xlsys.domain.Sample;
import com.selrador.qwikspecstandard.xlsys.domain.Schedule;
import com.selrador.qwikspecstandard.xlsys.domain.Section;
import com.selrador.qwikspecstandard.xlsys.domain.Session;
import com.selrador.qwikspecstandard.xlsys.domain.Snag;
import com.selrador.qwikspecstandard.xlsys.domain.Stage;
import com.selrador.qwikspecstandard.xlsys.domain.State;
import com.selrador.qwikspecstandard.xlsys.domain.Task;
import com.selrador.qwikspecstandard.xlsys.domain.TaskSummary;
import com.selrador.qwikspecstandard.xlsys.domain.TaskType;
import com.selrador.qwikspecstandard.xlsys.domain.TaskTypeState;
import com.selrador.qwikspecstandard.xlsys.util.DBHelper;
import com.selrador.qwikspecstandard.xlsys.util.TimeUtils;

import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// ORMLite-backed local storage for tasks, activities, observations and related records.
public class LocalDataStore implements TaskRepository {
    
    /**
     * Static, so every LocalDataStore, including the extra instances created inside createTask,
     * shares one connection source.
     */
    private static ConnectionSource connectionSource;
    private DBHelper dbHelper;
    private String parentIdsChain;
    private String parentNameChain;
    


	/**
	 * Builds a task from the first activity's asset, the schedule and the task type, then saves
	 * its checklist items, its sections and the task itself. activityList must not be empty
	 * because activityList.get(0) is read below. Returns null without saving anything if the
	 * asset, schedule or task type is not found.
	 */
	public Task createTask(Context applicationContext, String companyId,
			String scheduleId, String scheduledDate, String dueDate,
			boolean assetScanned, String taskType, String assetId,
			TaskTypeState taskTypeState,
			List<Activity> activityList, String sessionId) 
{
		
		List<String> activityIdList=new ArrayList<String>();
		List<String> assetKeyIdList=new ArrayList<String>();
		
		for(Activity activity: activityList)
		{
			activityIdList.add(activity.getId());
			assetKeyIdList.add(activity.getAssetKeyId());
		}
		
		String actvityIdListString=android.text.TextUtils.join(",", activityIdList);
		String assetKeyIdListString=android.text.TextUtils.join(",", assetKeyIdList);
		
		List<Location> assetMapTemp=listLocationsByKeyId(applicationContext, activityList.get(0).getAssetKeyId());
		Location asset=null;
		
		if(assetMapTemp!=null && assetMapTemp.size()>0)
		{
			asset=assetMapTemp.get(0);
		}
		
	
		Schedule scheduleMap=getSchedule(applicationContext, scheduleId, companyId);	
		
		// taskType must contain at least one "-", or indexing [1] throws. Only the second segment
		// is looked up, so "a-b-c" finds task type "b".
		TaskType taskTypeMap=findTaskType(applicationContext, taskType.split("-")[1]);
		
		

	
		if(asset!=null && scheduleMap!=null && taskTypeMap!=null){
			
			
		
		
		Task task =new Task();	
		
		LocalDataStore localDataStore=new LocalDataStore();
		
		Session s=localDataStore.getSession(applicationContext);
		
		ArrayList<String> roles=new ArrayList<String>();
		roles.add(s.getDesignation());
		
		task.setRoleList(roles);
		
		task.setLocalCreated(true);
		task.setClientId(IdGenerator.nextId()+"");
		task.setId(IdGenerator.nextId()+"");
		task.setKeyId(companyId+"-"+scheduleId+"-"+task.getId());
		task.setScheduleId(scheduleId);

		
		// An empty or null session id leaves the session segment out of the task name.
		if(sessionId!=null && sessionId.length()>0)
		{
			task.setTaskName(asset.getSerialNumber()+"_"+sessionId+"_"+taskTypeMap.getName()+"_"+TimeUtils.formatTimestamp(String.valueOf(System.currentTimeMillis())));
		}
		else
		{
			task.setTaskName(asset.getSerialNumber()+"_"+taskTypeMap.getName()+"_"+TimeUtils.formatTimestamp(String.valueOf(System.currentTimeMillis())));
		}
		
		if (activityList.size() > 0) {
			task.setMultipleActivities(true);
		} else {
			task.setMultipleActivities(false);
		}

		Stage stage = new LocalDataStore().getStageByKeyId(applicationContext,activityList.get(0).getStageKeyId());

		if (stage != null) {

			if (stage.isParallelTask()) {
				task.setParallelTask(true);
			}

             
		}
		
		// key id of the first terminating state of the stage's state machine
		String terminationFlag=null;
		
		// The state key stays null when the stage is missing or no state of its state machine has
		// the termination flag set.
		if(stage!=null)
		{
			List<State> stateMapList = new LocalDataStore().getStatesByParent(applicationContext,stage.getStateMachineKeyId());
			
			if(stateMapList!=null && stateMapList.size()>0)
			{
				for(int i = 0;i<stateMapList.size();i++)
				{
					// getTerminationFlag can be null. Checking it first avoids unboxing null.
					if(stateMapList.get(i).getTerminationFlag() !=null && stateMapList.get(i).getTerminationFlag())
					{
						terminationFlag=stateMapList.get(i).getKeyId();
						break;
					}
					
				}
			}
		}
		
		task.setStateKeyId(terminationFlag);
		task.setAssetKeyIdList_String(assetKeyIdListString);
		task.setActivityIdList_String(actvityIdListString);
		task.setCompanyId(companyId);
		task.setActualLevelOfTask("1");
		task.setActualTaskDate(""+new Date().getTime());
		task.setArchived("false");
		task.setAsset(asset);
		task.setLastTask(false);
		task.setLastState(false);
		task.setAssetKeyId(asset.getKeyId());
		task.setAssetId(asset.getId());
		task.setAssetType(asset.getAssetType());
		task.setDepartmentLevel(scheduleMap.getDepartmentLevel());
		task.setLevelOfTask("1");
		task.setTaskType(taskTypeMap);
		task.setTaskTypeName(taskTypeMap.getName());
		
		try {
			
			String recurrence = taskTypeMap.getRecurrence();
		 
			// Recurrence counts months from now and replaces the dueDate argument, e.g. "6" gives
			// the epoch millis of now plus six months. A non-numeric value is caught, and the task
			// keeps no next due date.
			if (recurrence != null) {
				
				Calendar cal=Calendar.getInstance();
				cal .setTime(new Date());
				cal.add(Calendar.MONTH, Integer.parseInt(recurrence));
				dueDate=cal.getTime().getTime()+"";
				task.setNextDueDate(dueDate);
			}

		} catch (Exception E) {
			E.printStackTrace();
		}
		
		task.setSchedule(scheduleMap);
	
		task.setScheduledDate(scheduleMap.getScheduledStartDate());
		task.setTaskStatus("Open");
		task.setTaskResult("PASS");
		

		task.setSectionResultsJson(taskTypeMap.getChecklistNodesJson());

		new LocalDataStore();

		Gson gson = new Gson();
		JsonParser jsonParser = new JsonParser();
		// The parse result is discarded, but malformed checklist JSON throws here and ends
		// createTask before any item, section or task is saved.
		jsonParser.parse(taskTypeMap.getChecklistNodesJson());
		
		task.setSectionResultsJson(taskTypeMap.getChecklistNodesJson());

		List<Section> checkListNodes = taskTypeMap.getChecklistNodes();
	
		List<Item> items = new ArrayList<>();
			

		if (checkListNodes != null) {

			for (Section section : checkListNodes) {
				
				// parentIdsChain and parentNameChain are instance fields read at the section key,
				// the name chain and each item. Resetting them per section keeps one section's
				// path from leaking into the next.
				parentIdsChain="";
				parentNameChain = "";
				
				// getParentSectionId must not be null. A parent id of "-100" skips building the
				// path, so the chains stay empty.
				if(!section.getParentSectionId().equalsIgnoreCase("-100"))
				{
					buildSectionPath(checkListNodes, section.getParentSectionId());
					
					// The chain is inserted verbatim between the task prefix and the section id.
					// With no chain this matches the else branch, e.g. "7-42-1001-5".
					section.setKeyId(companyId+"-"+scheduleId+"-"+task.getId()+"-"+parentIdsChain+section.getId());
				}
				else
				{
					section.setKeyId(companyId+"-"+scheduleId+"-"+task.getId()+"-"+section.getId());	
				}
				
				
				section.setParentNameChain(parentNameChain+section.getName());
                 
				if (section.getChecklistNodes().size() > 0) {
					for (int i1 = 0; i1 < section.getChecklistNodes().size(); i1++) {
						// Every child node of a section must be an Item. Any other node type
						// throws ClassCastException here.
						Item item=(Item)(section.getChecklistNodes().get(i1));
						item.setCompanyId(companyId);
						item.setCreatedDate(System.currentTimeMillis());
						item.setIsEdited(false);
						item.setScheduleId(scheduleId);
						item.setParentSectionId(section.getKeyId());
						item.setParentIdsChain(parentIdsChain);
						item.setTaskId(task.getId());
						
						
						// IconGroup, None, Number and TextBox all take resultTypeId from the
						// "iconGroupId" attribute, matched case-insensitively. Other result types
						// leave it unset. The attribute value must be a String or null.
						if(item.getItemResultType()!=null && (item.getItemResultType().equalsIgnoreCase("IconGroup")  || item.getItemResultType().equalsIgnoreCase("None")) )
						{
							if(item.getItemResultTypeAttr()!=null)
							{
								item.setResultTypeId((String) item.getItemResultTypeAttr().get("iconGroupId"));
							}
							
						}
						
						if(item.getItemResultType()!=null &&  item.getItemResultType().equalsIgnoreCase("Number"))
						{
							if(item.getItemResultTypeAttr()!=null)
							{
								item.setResultTypeId((String) item.getItemResultTypeAttr().get("iconGroupId"));
							}
							
						}
						
						if(item.getItemResultType()!=null &&  item.getItemResultType().equalsIgnoreCase("TextBox"))
						{
							if(item.getItemResultTypeAttr()!=null)
							{
								item.setResultTypeId((String) item.getItemResultTypeAttr().get("iconGroupId"));
							}
							
						}
						// The item key is taskId-sectionId-itemId, e.g. "1001-5-9".
						item.setKeyId(task.getId()+"-"+section.getId()+"-"+item.getId());
						// This overwrites the chain set above and must follow setKeyId, since it
						// reads the new key. It joins the two keys with no separator, e.g.
						// "7-42-1001-5" + "1001-5-9" gives "7-42-1001-51001-5-9".
						item.setParentIdsChain(section.getKeyId()+item.getKeyId());
						
					
						
						// Both branches store scope 1.
						if(item.isScoped())
						{
							item.setScope(1);
						}
						else
						{
							item.setScope(1);
						}
	                   
						 // getResult() must not be null for any item.
						 List<Map<String, Object>> list= item.getResult().getResultData();
								
						 if(list!=null)
						 {
							for(int i2=0;i2<list.size();i2++)
							{
							}
						 }
						
						 System.out.println("save item");
						 
						 items.add(item);
						 

					}

					
				}
				
				
				section.setCompanyId(companyId);
				section.setCreatedDate(System.currentTimeMillis());
				section.setEdited(false);
				// Reads the schedule set on the task above, so that schedule's location must not
				// be null.
				section.setLocationId(task.getSchedule().getLocation().getId());
				section.setScheduleId(scheduleId);
				section.setTaskId(task.getId());
				
				if(section.isScoped())
				{
					
					section.setScope(1);
				}
				else
				{
					section.setScope(1);
				}
				
			}
			
			// Items are saved first, then sections. The task is saved last, even when the task
			// type has no checklist nodes.
			bulkSaveItems(applicationContext, items);
			
			bulkSaveSections(applicationContext, checkListNodes);
			
		}
		
		saveTask(applicationContext,task);
		
		return task;
		
		
		
		}
		
		else
		
		{
			System.out.println("either asset or schedule or taskType map is null ! returnin null instead of creating task.");
			
			return null;
		}
		
		
	
}
    
    

	public boolean saveActivity(Context context, Activity activity) {

		boolean returnFlag = false;
		// Creates the shared connection source on first use and again after it has been closed.
		// Every method below repeats this check.
		if (connectionSource == null || !connectionSource.isOpen()) {
			dbHelper = DBHelper.getInstance(context);
			connectionSource = new AndroidConnectionSource(dbHelper);
		}

		try {
			Dao<Activity, String> activityDao = DaoManager.createDao(
					connectionSource, Activity.class);

			TableUtils.createTableIfNotExists(connectionSource, Activity.class);

			// createOrUpdate reports lines changed. Any value above zero means the row was
			// inserted or updated.
			if (activityDao.createOrUpdate(activity).getNumLinesChanged() > 0) {
				returnFlag = true;
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return returnFlag;

	}
	
	public long countCompletedRfis(Context context, String locationKeyId) 
	{
		long count = 0;

		if (connectionSource == null || !connectionSource.isOpen()) 
		{
			dbHelper = DBHelper.getInstance(context);
			connectionSource = new AndroidConnectionSource(dbHelper);
		}
	
		try {
			Dao<HistoryRfi, String> historyRfiDao = DaoManager.createDao(connectionSource, HistoryRfi.class);
					
			if (historyRfiDao.isTableExists()) 
			{
				// Rows with a null jobStatus match neither this count nor countUncompletedRfis,
				// because SQL inequality excludes NULL.
				count = historyRfiDao.queryBuilder().where().eq("locationKeyId", locationKeyId).and().eq("jobStatus", "COMPLETED").countOf();	
			}

		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		
		return count;

	}
	
	public List<TaskSummary> getTaskSummaries(Context context, String historyRfiId, String assetNames) {

	
		if (connectionSource == null || !connectionSource.isOpen()) {
			dbHelper = DBHelper.getInstance(context);
			connectionSource = new AndroidConnectionSource(dbHelper);
		}

		try {
			Dao<TaskSummary, String> taskSummaryDao = DaoManager.createDao(
					connectionSource, TaskSummary.class);
	
			// Returns null when the table is missing or the query fails, not an empty list.
			if (taskSummaryDao.isTableExists()) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("historyRfiId", historyRfiId);
				
				// A null assetNames drops that filter, so summaries match on historyRfiId alone.
				if(assetNames!= null) {
					
					map.put("assetNames", assetNames);
				}
				

				List<TaskSummary> taskSummaries = taskSummaryDao
						.queryForFieldValues(map);
				return taskSummaries;

			}

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return null;

	}
	
	/**
	 * Writes all activities between one savepoint and commit on a single thread connection.
	 * Returns true only if every row changed.
	 */
	public boolean saveActivities(Context context, List<Activity> activityList) 
	{
		boolean status = false;
		Dao<Activity, String> dao = null;
		DatabaseConnection conn = null;
		Savepoint savePoint = null;

		if (connectionSource == null || !connectionSource.isOpen()) 
		{
			dbHelper = DBHelper.getInstance(context);
			connectionSource = new AndroidConnectionSource(dbHelper);
		}

		try {
			dao = DaoManager.createDao(connectionSource, Activity.class);

			TableUtils.createTableIfNotExists(connectionSource, Activity.class);
			conn = dao.startThreadConnection();
			savePoint = conn.setSavePoint("bulk_insert");

			for (Activity activity : activityList) {
				// This return still runs the finally block, which commits. Activities written
				// before the one that changed no row stay stored. An SQLException is also followed
				// by the commit.
				if (!(dao.createOrUpdate(activity).getNumLinesChanged() >= 1))
					return false;
			}
			status = true;

		} catch (SQLException e) {

			e.printStackTrace();
		}

		finally {
			if (conn != null) {
				try {
					conn.commit(savePoint);
					dao.endThreadConnection(conn);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}

		return status;
	}
	
	public long countSchedulesForLocation(Context context, String locationId) 
	{
		long count = 0;

		if (connectionSource == null || !connectionSource.isOpen()) 
		{
			dbHelper = DBHelper.getInstance(context);
			connectionSource = new AndroidConnectionSource(dbHelper);
		}
	
		try {
			Dao<Schedule, Long> scheduleDao = DaoManager.createDao(connectionSource, Schedule.class);
					
			if (scheduleDao.isTableExists()) 
			{
				// Counts schedules at the location except those with departmentLevel 4.
				count = scheduleDao.queryBuilder().where().eq("location_Id", locationId).and().ne("departmentLevel", 4).countOf();	
			}

		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		
		return count;

	}

	public long countUncompletedRfis(Context context, String locationKeyId) 
	{
		long count = 0;

		if (connectionSource == null || !connectionSource.isOpen()) 
		{
			dbHelper = DBHelper.getInstance(context);
			connectionSource = new AndroidConnectionSource(dbHelper);
		}
	
		try {
			Dao<HistoryRfi, String> historyRfiDao = DaoManager.createDao(connectionSource, HistoryRfi.class);
					
			if (historyRfiDao.isTableExists()) 
			{
				count = historyRfiDao.queryBuilder().where().eq("locationKeyId", locationKeyId).and().ne("jobStatus", "COMPLETED").countOf();	
			}

		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		
		return count;

	}

	public List<TaskType> getTaskTypesByAcronym(Context context, String acronymCode) {

	
		if (connectionSource == null || !connectionSource.isOpen()) {
			dbHelper = DBHelper.getInstance(context);
			connectionSource = new AndroidConnectionSource(dbHelper);
		}

		try {
			Dao<TaskType, String> taskTypeDao = DaoManager.createDao(
					connectionSource, TaskType.class);
	
			if (taskTypeDao.isTableExists()) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("acronymCode", acronymCode);
			

				List<TaskType> taskTypes = taskTypeDao
						.queryForFieldValues(map);
				return taskTypes;

			}

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return null;

	}

	public int countItemsForTask(Context context, String taskId) 
	{
		int count = 0;

		if (connectionSource == null || !connectionSource.isOpen()) 
		{
			dbHelper = DBHelper.getInstance(context);
			connectionSource = new AndroidConnectionSource(dbHelper);
		}

		try {
			Dao<Item, String> itemDao = DaoManager.createDao(connectionSource, Item.class);
						
			if (itemDao.isTableExists()) 
			{
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("taskId", taskId);
				// Loads every matching row just to count it. Returns 0 when the table is missing.
				count = itemDao.queryForFieldValues(map).size();
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return count;

	}

	public int countEditedItemsForTask(Context context, String taskId) 
	{
		int count = 0;

		if (connectionSource == null || !connectionSource.isOpen()) 
		{
			dbHelper = DBHelper.getInstance(context);
			connectionSource = new AndroidConnectionSource(dbHelper);
		}

		try {
			Dao<Item, String> itemDao = DaoManager.createDao(connectionSource, Item.class);
						
			if (itemDao.isTableExists()) 
			{
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("taskId", taskId);
				map.put("isEdited", true);
				count = itemDao.queryForFieldValues(map).size();
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return count;

	}
	
	public int countUneditedItemsForTask(Context context, String taskId) 
	{
		int count = 0;

		if (connectionSource == null || !connectionSource.isOpen()) 
		{
			// Unlike the other methods, this reuses a dbHelper that is already set.
			if(dbHelper==null)
			{
				dbHelper = DBHelper.getInstance(context);
			}
			
			connectionSource = new AndroidConnectionSource(dbHelper);
		}

		try {
			Dao<Item, String> itemDao = DaoManager.createDao(connectionSource, Item.class);
						
			if (itemDao.isTableExists()) 
			{
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("taskId", taskId);
				map.put("isEdited", false);
				count = itemDao.queryForFieldValues(map).size();
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return count;

	}

	public int countSamplesForTask(Context context, String taskId) 
	{
		int count = 0;

		if (connectionSource == null || !connectionSource.isOpen()) 
		{
			dbHelper = DBHelper.getInstance(context);
			connectionSource = new AndroidConnectionSource(dbHelper);
		}

		try {
			Dao<Sample, String> sampleDao = DaoManager.createDao(connectionSource, Sample.class);
						
			if (sampleDao.isTableExists()) 
			{
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("taskId", taskId);
				count = sampleDao.queryForFieldValues(map).size();
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return count;

	}
	
	public int saveChartTemplates(Context context, List<ChartTemplate> chartTemplateList) 
	{

		int count = 0;

		if (connectionSource == null || !connectionSource.isOpen()) 
		{
			dbHelper = DBHelper.getInstance(context);
			connectionSource = new AndroidConnectionSource(dbHelper);
		}

		try {
			TableUtils.createTableIfNotExists(connectionSource,
					ChartTemplate.class);

			Dao<ChartTemplate, String> chartTemplateDao = DaoManager.createDao(
					connectionSource, ChartTemplate.class);

			// Always true after createTableIfNotExists above. The method returns how many
			// templates were written.
			if (chartTemplateDao.isTableExists()) 
			{

				for (ChartTemplate chartTemplate : chartTemplateList) 
				{
					if (chartTemplateDao.createOrUpdate(chartTemplate)
							.getNumLinesChanged() > 0)
						count++;
				}

			}

		} 
		
		catch (SQLException e) 
		{
			e.printStackTrace();
		}

		return count;

	}

	/**
	 * Returns an empty list, not null, when the table is missing or the query fails.
	 */
	public List<ChartTemplate> getChartTemplatesToDisplay(Context context) {

		List<ChartTemplate> chartTemplateList = new ArrayList<ChartTemplate>();
	
		if (connectionSource == null || !connectionSource.isOpen()) {
			dbHelper = DBHelper.getInstance(context);
			connectionSource = new AndroidConnectionSource(dbHelper);
		}

		try {
			Dao<ChartTemplate, String> chartTemplateDao = DaoManager.createDao(
					connectionSource, ChartTemplate.class);
	
			if (chartTemplateDao.isTableExists()) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("chartDisplay", true);
			

				List<ChartTemplate> chartTemplates = chartTemplateDao
						.queryForFieldValues(map);
				return chartTemplates;

			}

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return chartTemplateList;

	}
	
	public Snag getSnag(Context context, String snagId) {
		
		Snag snag=new Snag();

		if (connectionSource == null || !connectionSource.isOpen()) {
			dbHelper = DBHelper.getInstance(context);
			connectionSource = new AndroidConnectionSource(dbHelper);
		}

		try {
			Dao<Snag, String> taskDao = DaoManager.createDao(connectionSource,
					Snag.class);
		
			
			if (taskDao.isTableExists()) {
				
				// queryForId returns null when no row has this id. A missing table or an
				// SQLException instead returns the new, empty Snag.
				snag = (Snag) taskDao.queryForId(snagId);

			} else {
				System.out.println("Table name Snag Does not exists");
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return snag;
	}
	
	public List<Snag> getChildSnags(Context context, String parentSnagId) {
		
		List<Snag> childSnags=new ArrayList<Snag>();

		if (connectionSource == null || !connectionSource.isOpen()) {
			dbHelper = DBHelper.getInstance(context);
			connectionSource = new AndroidConnectionSource(dbHelper);
		}

		try {
			Dao<Snag, String> snagDao = DaoManager.createDao(connectionSource,
					Snag.class);
	
			if (snagDao.isTableExists()) {
				
				QueryBuilder<Snag, String> queryBuilder = snagDao.queryBuilder();
				queryBuilder.where().eq("parentSnagId",parentSnagId);
				// Oldest child snag first.
				queryBuilder.orderBy("createdDate", true);
			    childSnags = queryBuilder.query();

			} else {
				System.out.println("Table name Snag Does not exists");
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return childSnags;
	}
	
	
	public int saveLocation2(Context context,
			Location location) 
	{
		if (connectionSource == null || !connectionSource.isOpen()) 
		{
			// Uses a local helper, so the dbHelper field is left unchanged.
			DBHelper helper = DBHelper.getInstance(context);
			connectionSource = new AndroidConnectionSource(helper);
		}

		int count = 0;
		try {
			Dao<Location, String> containerDao = DaoManager.createDao(
					connectionSource, Location.class);
			
			TableUtils.createTableIfNotExists(connectionSource, Location.class);
			
			List<Location> locations=containerDao.queryForEq("keyId", location.getKeyId());
			
			// keep a locally edited location name
			if(locations!=null && locations.size()>0)
			{
				// Only the first row with this keyId is checked, and localStatus is compared
				// case-insensitively.
				if(locations.get(0).getLocalStatus()!=null && locations.get(0).getLocalStatus().equalsIgnoreCase("edited"))
				{
					location.setLocationName(locations.get(0).getLocationName());
				}
			}
			
			
			count = containerDao.createOrUpdate(location).getNumLinesChanged();

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return count;
	}
	
	public List<Observation> findObservationsByTypeAndTower(Context context, int observationType, String observationSubtype, String towerId) 
	{	
		List<Observation> observationList = new ArrayList<Observation>();

		if (connectionSource == null || !connectionSource.isOpen()) 
		{
			DBHelper helper = DBHelper.getInstance(context);
			connectionSource = new AndroidConnectionSource(helper);
		}

		try {
			Dao<Observation, String> observationDao = DaoManager.createDao(
					connectionSource, Observation.class);
			
			if (observationDao.isTableExists()) 
			{
				
				Where<Observation, String> query = observationDao.queryBuilder().where();
				// Matches (observationType = given OR observationType = 11) AND subtype AND tower.
				// The OR pair is grouped, so type 11 rows are returned with the requested type.
				observationList=query.or(query.eq("observationType", observationType),query.eq("observationType", 11)).and().eq("observationSubType",observationSubtype).and().eq("towerId",towerId).query();
			}

			else
			{
				System.out.println("Table name Observation Does not exists");
			}
			

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return observationList;

	}
	
	public long countObservations(Context context, int observationType1, int observationType2, int observationType3, int observationType4, String observationSubtype, String towerId, String locationName) 
	{	
		long count = 0;

		if (connectionSource == null || !connectionSource.isOpen()) 
		{
			dbHelper = DBHelper.getInstance(context);
			connectionSource = new AndroidConnectionSource(dbHelper);
		}

		try {
			Dao<Observation, String> observationDao = DaoManager.createDao(
					connectionSource, Observation.class);			
			if (observationDao.isTableExists()) 
			{
				
				Where<Observation, String> query = observationDao.queryBuilder().where();
				// The four types are ORed as one group, then ANDed with subtype, tower and
				// location name.
				count = query.or(query.eq("observationType", observationType1), 
						query.eq("observationType", observationType2), 
						query.eq("observationType", observationType3), 
						query.eq("observationType", observationType4)).and().eq("observationSubType",observationSubtype).and().eq("towerId",towerId).and().eq("locationName",locationName).countOf();
			}

			

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return count;

	}
    

}
