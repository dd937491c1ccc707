package com.selrador.qwikspecstandard.xlsys.dao;

import android.content.Context;
import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.selrador.qwikspecstandard.xlsys.domain.Activity;
import com.selrador.qwikspecstandard.xlsys.domain.Capability;
import com.selrador.qwikspecstandard.xlsys.domain.Image;
import com.selrador.qwikspecstandard.xlsys.domain.Item;
import com.selrador.qwikspecstandard.xlsys.domain.Location;
import com.selrador.qwikspecstandard.xlsys.domain.Observation;
import com.selrador.qwikspecstandard.xlsys.domain.Schedule;
import com.selrador.qwikspecstandard.xlsys.domain.Snag;
import com.selrador.qwikspecstandard.xlsys.domain.State;
import com.selrador.qwikspecstandard.xlsys.domain.Task;
import com.selrador.qwikspecstandard.xlsys.domain.TaskType;
import com.selrador.qwikspecstandard.xlsys.util.DBHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Read-side and delete helpers over the local SQLite store through ORMLite. Every method swallows
 * SQLException after printing it and falls back to 0, null or an empty list, so callers never see
 * a database error and must treat those values as "nothing found".
 */
public class LocalDataStore implements TaskRepository {

    /**
     * Shared by every instance while dbHelper is per instance, so whichever instance first reopens
     * a closed source decides which helper backs it for all the others.
     */
    private static ConnectionSource connectionSource;
    private DBHelper dbHelper;

    /**
     * Returns a blank Image when the Image table is missing or the query fails, but null when the
     * table exists and no row has that id, so callers need to handle both.
     */
    public Image loadImage(Context context, String imageId) {

        Image image = new Image();

        // Reopened lazily on each call, so a source closed elsewhere is replaced by a new one
        // wrapping the helper before any DAO is built.
        if (connectionSource == null || !connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }

        Dao<Image, String> itemDao = null;
        try {
            itemDao = DaoManager.createDao(connectionSource, Image.class);

            // Without this check, querying a table that was never created would throw. The new
            // Image from above is then returned.
            if(itemDao.isTableExists()) {
                image = itemDao.queryForId(imageId);
            }

        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }

        return image;
    }

    /**
     * Returns null when the Item table is missing or the query fails. An empty list means the
     * table exists but no item matched.
     */
    public List<Item> listItemsByTaskAndSection(Context context, String taskId, String sectionId) {

        if (connectionSource == null || !connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }

        List<Item> listItems = null;

        try {
            Dao<Item, String> itemDao = DaoManager.createDao(connectionSource, Item.class);

            if(itemDao.isTableExists()) {

                Map<String, Object> searchConditions = new HashMap<String, Object>();
                searchConditions.put("taskId", taskId);
                searchConditions.put("parentSectionId", sectionId);
                // queryForFieldValues joins every entry with AND on equality, so each key added
                // narrows the match. A null value in the map is compared with "=" and so matches
                // no rows.
                listItems = itemDao.queryForFieldValues(searchConditions);

            } else {
                System.out.println("Table name Item does not exists");
            }

        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }

        return  listItems;
    }

    public List<Item> listItemsByTaskSectionAndScope(Context context, String taskId, String sectionId, int scope) {

        if (connectionSource == null || !connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }

        List<Item> listItems = null;

        try {
            Dao<Item, String> itemDao = DaoManager.createDao(connectionSource, Item.class);

            if(itemDao.isTableExists()) {

                Map<String, Object> searchConditions = new HashMap<String, Object>();
                searchConditions.put("taskId", taskId);
                searchConditions.put("parentSectionId", sectionId);
                searchConditions.put("scope", scope);

                listItems = itemDao.queryForFieldValues(searchConditions);

            } else {
                System.out.println("Table name Item does not exists");
            }

        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }

        return  listItems;
    }

    public List<Item> listEditedItemsByTaskSectionAndScope(Context context, String taskId, String sectionId, int scope) {

        if (connectionSource == null || !connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }

        List<Item> listItems = null;

        try {
            Dao<Item, String> itemDao = DaoManager.createDao(connectionSource, Item.class);

            if(itemDao.isTableExists()) {

                Map<String, Object> searchConditions = new HashMap<String, Object>();
                searchConditions.put("taskId", taskId);
                searchConditions.put("parentSectionId", sectionId);
                searchConditions.put("scope", scope);
                // Only items with isEdited set to true are returned. Items never edited locally
                // are left out even when task, section and scope all match.
                searchConditions.put("isEdited", true);

                listItems = itemDao.queryForFieldValues(searchConditions);

            } else {
                System.out.println("Table name Item does not exists");
            }

        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }

        return  listItems;
    }

    public List<Item> listEditedItemsByTaskAndScope(Context context, String taskId, int scope) {

        if (connectionSource == null || !connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }

        List<Item> listItems = null;

        try {
            Dao<Item, String> itemDao = DaoManager.createDao(connectionSource, Item.class);

            if(itemDao.isTableExists()) {

                Map<String, Object> searchConditions = new HashMap<String, Object>();
                searchConditions.put("taskId", taskId);
                searchConditions.put("scope", scope);
                searchConditions.put("isEdited", true);

                listItems = itemDao.queryForFieldValues(searchConditions);

            } else {
                System.out.println("Table name Item does not exists");
            }

        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }

        return  listItems;
    }

    /**
     * Counts edited items of one task whose spotId contains the given value. Returns 0 when the
     * table is missing or the query fails.
     */
    public long countEditedItemsBySpot(Context context, String taskId, String spotId) {

        if (connectionSource == null || !connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }

        long countSpot = 0;

        try {

            Dao<Item, String> itemDao = DaoManager.createDao(connectionSource, Item.class);

            if(itemDao.isTableExists()) {

                QueryBuilder<Item, String> queryBuilder = itemDao.queryBuilder();
                // The pattern is wrapped in "%" on both sides, so this is a substring match. For
                // spotId "12" the count also takes in rows whose spotId is "112" or "120".
                queryBuilder.where().like("spotId", "%" + spotId + "%").and().eq("taskId", taskId).and().eq("isEdited", true);
                countSpot = queryBuilder.countOf();

            } else {
                System.out.println("Table name Item does not exists");
            }

        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }

        return countSpot;
    }

    /**
     * Counts active activities at one location whose task type has the given acronym, by joining
     * activity to tasktype on the type name.
     */
    public long countActiveActivitiesByLocationAndAcronym(Context context, String locationKeyId, String acronym) {

        if (connectionSource == null || !connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }

        long countTaskByTaskType = 0;

        try {

            Dao<Activity, String> activityDao = DaoManager.createDao(connectionSource, Activity.class);

            if(activityDao.isTableExists()) {
                // activityStatus is compared as the text '1' and acronymCode against the
                // upper-cased argument. Stored codes in lower or mixed case never match.
                String countsInMap = "Select count(*)  from activity INNER JOIN tasktype ON activity.taskTypeName = tasktype.name " +
                        " where activity.assetLocationKeyId=? and activity.activityStatus='1' and tasktype.acronymCode=?";

                // A null acronym throws NullPointerException here, which the SQLException catch
                // below does not stop. The DataType array sets how each result column is
                // converted, so count(*) comes back as an Integer.
                GenericRawResults<Object[]> rawResults =
                        activityDao.queryRaw(countsInMap, new DataType[] {DataType.INTEGER,DataType.STRING},
                                locationKeyId, acronym.toUpperCase());

                List<Object[]> results = rawResults.getResults();
                // Without this check an empty result would make get(0) throw. In that case the
                // count stays 0.
                if(results != null && results.size() > 0){
                    Object[] resultArray = results.get(0);
                    // The Integer unboxes and widens into the long result, for example 3 becomes
                    // 3L.
                    countTaskByTaskType = (Integer)resultArray[0];
                }
                // Releases the cursor behind the raw results. It is reached only when getResults
                // did not throw.
                rawResults.close();

            } else {
                System.out.println("Table name Item does not exists");
            }

        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }

        return countTaskByTaskType;
    }

    /**
     * Counts activities at the location with this task type name and activityStatus "1". The
     * status is compared as a string, as in the raw query above.
     */
    public long countActiveActivitiesByLocationAndType(Context context, String locationKeyId, String taskTypeName) {

        if (connectionSource == null || !connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }

        long countsTasksAtLocationByType = 0;

        try {

            Dao<Activity, String> activityDao = DaoManager.createDao(connectionSource, Activity.class);

            if(activityDao.isTableExists()) {

                QueryBuilder<Activity, String> queryBuilder = activityDao.queryBuilder();
                queryBuilder.where().eq("assetLocationKeyId", locationKeyId).and().eq("taskTypeName", taskTypeName).and().eq("activityStatus", "1");
                countsTasksAtLocationByType = queryBuilder.countOf();

            } else {
                System.out.println("Table name Item does not exists");
            }

        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }

        return countsTasksAtLocationByType;
    }

    /**
     * Same as above but filtered by tasktypeKeyId and assetTypeName as well. All four conditions
     * must hold.
     */
    public long countActivitiesByLocationTypeAndAssetType(Context context, String locationKeyId, String tasktypeKeyId, String assetTypeName) {

        if (connectionSource == null || !connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }

        long countActivitiesByLocationTypeAndAssetType = 0;

        try {

            Dao<Activity, String> activityDao = DaoManager.createDao(connectionSource, Activity.class);

            if(activityDao.isTableExists()) {

                QueryBuilder<Activity, String> queryBuilder = activityDao.queryBuilder();
                queryBuilder.where().eq("assetLocationKeyId", locationKeyId).and().eq("tasktypeKeyId", tasktypeKeyId).and().eq("assetTypeName", assetTypeName).and().eq("activityStatus", "1");
                countActivitiesByLocationTypeAndAssetType = queryBuilder.countOf();

            } else {
                System.out.println("Table name Item does not exists");
            }

        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }

        return countActivitiesByLocationTypeAndAssetType;
    }

    public List<Item> listItemsBySection(Context context, String sectionId) {

        if (connectionSource == null || !connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }

        List<Item> listItems = null;

        try {
            Dao<Item, String> itemDao = DaoManager.createDao(connectionSource, Item.class);

            if(itemDao.isTableExists()) {

                listItems = itemDao.queryForEq("parentSectionId", sectionId);

            } else {
                System.out.println("Table name Item does not exists");
            }

        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }

        return  listItems;
    }

    public List<Observation> listObservationsByTask(Context context, String taskId) {

        if (connectionSource == null || !connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }

        List<Observation> listObservations = null;

        try {
            Dao<Observation, String> observationDao = DaoManager.createDao(connectionSource, Observation.class);

            if(observationDao.isTableExists()) {

                Map<String, Object> searchConditions = new HashMap<String, Object>();
                searchConditions.put("taskId", taskId);
                listObservations = observationDao.queryForFieldValues(searchConditions);

            } else {
                System.out.println("Table name Item does not exists");
            }

        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }

        return  listObservations;
    }

    public List<Observation> listObservationsByItem(Context context, String itemId) {

        if (connectionSource == null || !connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }

        List<Observation> listObservations = null;

        try {
            Dao<Observation, String> observationDao = DaoManager.createDao(connectionSource, Observation.class);

            if(observationDao.isTableExists()) {

                Map<String, Object> searchConditions = new HashMap<String, Object>();
                searchConditions.put("itemId", itemId);
                listObservations = observationDao.queryForFieldValues(searchConditions);

            } else {
                System.out.println("Table name Item does not exists");
            }

        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }

        return  listObservations;
    }

    /**
     * Only observations whose isServerObservation is the string "0" are returned. Rows with that
     * flag set to any other value are left out.
     */
    public List<Observation> listLocalObservationsByTask(Context context, String taskId) {

        if (connectionSource == null || !connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }

        List<Observation> listObservations = null;

        try {
            Dao<Observation, String> observationDao = DaoManager.createDao(connectionSource, Observation.class);

            if(observationDao.isTableExists()) {

                Map<String, Object> searchConditions = new HashMap<String, Object>();
                searchConditions.put("taskId", taskId);
                searchConditions.put("isServerObservation", "0");
                listObservations = observationDao.queryForFieldValues(searchConditions);

            } else {
                System.out.println("Table name Item does not exists");
            }

        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }

        return  listObservations;
    }

    /**
     * Matches on task, section and item keys together. Returns null when the table is missing or
     * the query fails.
     */
    public List<Observation> listObservationsByItemAndSection(Context context, String taskId, String sectionKeyId, String itemKeyId) {

        if (connectionSource == null || !connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }

        List<Observation> listObservations = null;

        try {
            Dao<Observation, String> observationDao = DaoManager.createDao(connectionSource, Observation.class);

            if(observationDao.isTableExists()) {

                Map<String, Object> searchConditions = new HashMap<String, Object>();
                searchConditions.put("taskId", taskId);
                searchConditions.put("itemKeyId", itemKeyId);
                searchConditions.put("sectionKeyId", sectionKeyId);
                listObservations = observationDao.queryForFieldValues(searchConditions);

            } else {
                System.out.println("Table name Item does not exists");
            }

        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }


        return listObservations;
    }

    /**
     * Deletes the task whose primary key is deleteValue and returns the number of rows removed.
     * That is 1 when found and 0 when absent, when the table is missing or on error.
     */
    @Override
    public int countByStage(Context context, String deleteValue) {
        if (connectionSource == null || ! connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }

        int count = 0;

        try {
            Dao<Task, String> taskDao = DaoManager.createDao(connectionSource, Task.class);
            if(taskDao.isTableExists()) {
                count = taskDao.deleteById(deleteValue);
            } else {
                System.out.println("Table name Task Does not exists");
            }

        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * The helper is fetched only when none is held yet, so an existing dbHelper is reused to
     * rebuild a closed source.
     */
    public int deleteSchedulesByKeyId(Context context, String keyId) {
        if (connectionSource == null || ! connectionSource.isOpen()) {
            if(dbHelper == null) {
                dbHelper = DBHelper.getInstance(context);
            }
            connectionSource = new AndroidConnectionSource(dbHelper);
        }

        int count = 0;

        try {
            Dao<Schedule, String> scheduleDao = DaoManager.createDao(connectionSource, Schedule.class);
            if(scheduleDao.isTableExists()) {
                // Removes every schedule row whose keyId equals the argument. The return value is
                // the number of rows deleted, possibly more than one.
                DeleteBuilder<Schedule, String> db = scheduleDao.deleteBuilder();
                db.where().eq("keyId", keyId);
                count = db.delete();
            } else {
                System.out.println("Table name Task Does not exists");
            }

        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Removes all tasks linked to the given scheduleId and returns how many were deleted.
     */
    public int deleteTasksBySchedule(Context context, String scheduleId) {
        if (connectionSource == null || ! connectionSource.isOpen()) {
            if(dbHelper == null) {
                dbHelper = DBHelper.getInstance(context);
            }
            connectionSource = new AndroidConnectionSource(dbHelper);
        }

        int count = 0;

        try {
            Dao<Task, String> taskDao = DaoManager.createDao(connectionSource, Task.class);
            if(taskDao.isTableExists()) {
                DeleteBuilder<Task, String> db = taskDao.deleteBuilder();
                db.where().eq("scheduleId", scheduleId);
                count = db.delete();
            } else {
                System.out.println("Table name Task Does not exists");
            }

        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * isEdited is passed as a String and compared for equality against the stored column. Unlike
     * the Item lookups, this returns an empty list, not null, when the table is missing.
     */
    public List<Snag> listSnagsByEditAndAsset(Context context, String isEdited, String assetKeyId) {
        List<Snag> listSnag = new ArrayList<Snag>();

        if (connectionSource == null || ! connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }

        try {
            Dao<Snag, String> snagDao = DaoManager.createDao(connectionSource, Snag.class);
            if(snagDao.isTableExists()) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("isEdited", isEdited);
                map.put("assetKeyId", assetKeyId);
                listSnag = snagDao.queryForFieldValues(map);
            } else {
                System.out.println("Table name Snag Does not exists");
            }

        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return listSnag;
    }


    @Override
    public List<Task> getTasksByStage(Context context, String assetId) {
        if (connectionSource == null || !connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }

        List<Task> list = null;

        try {
            Dao<Task, String> taskDao = DaoManager.createDao(connectionSource, Task.class);
            if(taskDao.isTableExists()) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("asset_Id", assetId);
                list = taskDao.queryForFieldValues(map);
            } else {
                System.out.println("Table name Task Does not exists");
            }

        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }

        return list;
    }


    /**
     * Starts from an empty list, so a missing table or a failed query yields an empty list, not
     * null.
     */
    public List<Location> listLocationsByKeyId(Context context, String keyId) {
        List<Location> list = new ArrayList<Location>();

        if (connectionSource == null || ! connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }

        try {
            Dao<Location, String> dao = DaoManager.createDao(connectionSource, Location.class);
            if(dao.isTableExists()) {
                list = dao.queryForEq("keyId", keyId);
            } else {
                System.out.println("Table name Asset Does not exists");
            }

        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return list;
    }


    public List<Task> listTasksByAssetId(Context context, String assetId) {
        List<Task> list = new ArrayList<Task>();

        if (connectionSource == null || ! connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }

        try {
            Dao<Task, String> taskDao = DaoManager.createDao(connectionSource, Task.class);
            if(taskDao.isTableExists()) {
                list = taskDao.queryForEq("asset_Id", assetId);
            } else {
                System.out.println("Table name Task Does not exists");
            }

        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return list;
    }


    public List<TaskType> listAllTaskTypes(Context context) {
        List<TaskType> list = new ArrayList<TaskType>();

        if (connectionSource == null || !connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }

        try {
            Dao<TaskType, String> dao = DaoManager.createDao(connectionSource, TaskType.class);
            if (dao.isTableExists()) {
                list = dao.queryForAll();
            } else {
                System.out.println("Table name TaskType Does not exists");
            }

        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * Deletes the location with id assetId together with its tasks, but only when every task is
     * Closed or Reported. The status test ignores case. Returns the number of location rows
     * deleted: 1 on success and 0 when blocked, absent or on error.
     */
    @Override
    public int countByLocation(Context context, String assetId) {
        if (connectionSource == null || ! connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }

        int count = 0;

        try {
            Dao<Task, String> taskDao = DaoManager.createDao(connectionSource, Task.class);
            if(taskDao.isTableExists()) {

                // When the Task table is missing, or no task has this id, nothing blocks the
                // delete and the location below is removed directly.
                List<Task> taskList = taskDao.queryForEq("asset_id", assetId);

                if(taskList != null && !taskList.isEmpty()) {
                    // The location is only removed when all of its tasks are closed or reported
                    for(Task task:taskList) {
                        if(!"Closed".equalsIgnoreCase(task.getTaskStatus()) && !"Reported".equalsIgnoreCase(task.getTaskStatus())) {
                            // Returning here leaves every task and the location untouched. The
                            // caller gets 0, the same value as a location that did not exist.
                            return 0;
                        }
                    }

                    // Deleting only after the first loop has checked every task prevents a partial
                    // delete. Removing tasks inside the first loop would leave some of them gone
                    // when a later task turns out to be open.
                    for(Task task:taskList) {
                        // Each call deletes one task by key. Its count is ignored, and a failure
                        // is only printed inside that call.
                        countByStage(context, task.getKeyId());
                    }
                }

            }

        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }

        // This runs even when reading the tasks above threw an SQLException, because that
        // exception is caught and printed first.
        try {
            Dao<Location, String> dao = DaoManager.createDao(connectionSource, Location.class);
            if(dao.isTableExists()) {
                count = dao.deleteById(assetId);
            } else {
                System.out.println("Table name Asset Does not exists");
            }

        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Deletes the schedule by primary key. Returns 1 when it existed and 0 otherwise or on error.
     */
    public int deleteSchedule(Context context, String keyId) {
        if (connectionSource == null || ! connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }

        int count = 0;

        try {
            Dao<Schedule, String> scheduleDao = DaoManager.createDao(connectionSource, Schedule.class);
            if(scheduleDao.isTableExists()) {
                count = scheduleDao.deleteById(keyId);
            } else {
                System.out.println("Table name Schedule Does not exists");
            }

        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * The lookup uses taskTypeId as the primary key. Returns null when no row matches, the table
     * is missing or the query fails.
     */
    public TaskType getTaskType(Context context, String keyId, String taskTypeId) {
        if (connectionSource == null || ! connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }

        TaskType taskType = null;

        try {
            Dao<TaskType, String> taskTypeDao = DaoManager.createDao(connectionSource, TaskType.class);

            if(taskTypeDao.isTableExists()) {
                taskType = taskTypeDao.queryForId(taskTypeId);
            } else {
                System.out.println("Table name Schedule Does not exists");
            }

        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return taskType;
    }

    /**
     * Returns null, not an empty list, when the TaskType table is missing or the query fails. An
     * empty list means no type has that name.
     */
    public List<TaskType> listTaskTypesByName(Context context, String taskTypeName) {
        if (connectionSource == null || ! connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }

        try {
            Dao<TaskType, String> schedulesByTaskDao = DaoManager.createDao(connectionSource, TaskType.class);
            if(schedulesByTaskDao.isTableExists()) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("name", taskTypeName);
                List<TaskType> list = schedulesByTaskDao.queryForFieldValues(map);
                return list;
            }

        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Returns every location whose parent is towerKey. A missing table or a failed query yields an
     * empty list.
     */
    public List<Location> listChildLocationsByParentAndName(Context context, String towerKey, String floorName) {
        List<Location> list = new ArrayList<Location>();

        if (connectionSource == null || ! connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }

        try {
            Dao<Location, String> dao = DaoManager.createDao(connectionSource, Location.class);
            if(dao.isTableExists()) {
                list = dao.queryForEq("parentLocationKeyId", towerKey);
            } else {
                System.out.println("Table name Task Does not exists");
            }

        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * When several rows share the user id, only the first one the query returns is used. Null
     * means no capability is stored for that user.
     */
    public Capability getCapabilityByUser(Context context, String loggedInUserId) {

        if(connectionSource == null || ! connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource =  new AndroidConnectionSource(dbHelper);
        }

        Capability capability = null;
        try {

            Dao<Capability, String> capabilityDao = DaoManager.createDao(connectionSource, Capability.class);

            if(capabilityDao.isTableExists()) {
                List<Capability> list = capabilityDao.queryForEq("loggedInUserId", loggedInUserId);
                if(list != null && !list.isEmpty()) {
                    return list.get(0);
                }
            } else {
                System.out.println("Table name AssetType Does not exists");
            }

        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }

        return capability;
    }


    /**
     * Returns the first location whose keyId equals parentId, or null when none matches, the table
     * is missing or the query fails.
     */
    @Override
    public Location getLocation2(Context context, String parentId) {
        if(connectionSource == null || ! connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource =  new AndroidConnectionSource(dbHelper);
        }

        Location assetType = null;
        try {

            Dao<Location, String> assetTypeDao = DaoManager.createDao(connectionSource, Location.class);

            if(assetTypeDao.isTableExists()) {
                List<Location> list = assetTypeDao.queryForEq("keyId", parentId);
                if(list != null && !list.isEmpty()) {
                    return list.get(0);
                }
            } else {
                System.out.println("Table name AssetType Does not exists");
            }

        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }

        return assetType;
    }


    /**
     * Returns the first State with that keyId, or null when none matches or the lookup fails.
     */
    public State getState(Context context, String key) {

        if(connectionSource == null || ! connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource =  new AndroidConnectionSource(dbHelper);
        }

        State state = null;
        try {

            Dao<State, String> assetTypeDao = DaoManager.createDao(connectionSource, State.class);

            if(assetTypeDao.isTableExists()) {
                List<State> list = assetTypeDao.queryForEq("keyId", key);
                if(list != null && !list.isEmpty()) {
                    return list.get(0);
                }
            } else {
                System.out.println("Table name State Does not exists");
            }

        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }

        return state;
    }


    /**
     * Returns the direct children of parentId. The result is null when the table is missing or on
     * error, and an empty list when no child exists.
     */
    @Override
    public List<Location> getLocations(Context context, String parentId) {
        if(connectionSource == null || ! connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource =  new AndroidConnectionSource(dbHelper);
        }

        try {

            Dao<Location, String> assetTypeDao = DaoManager.createDao(connectionSource, Location.class);

            if(assetTypeDao.isTableExists()) {
                return assetTypeDao.queryForEq("parentLocationKeyId", parentId);
            } else {
                System.out.println("Table name AssetType Does not exists");
            }

        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * Walks project, phase, tower and floor through four self-joins of location. A tower is listed
     * only when it sits under a phase of this project and has at least one floor beneath it.
     */
    public List<Location> listTowersByProject(Context context, String projectKeyId) {
        List<Location> towers = new ArrayList<Location>();

        if (connectionSource == null || !connectionSource.isOpen()) {
            if(dbHelper == null) {
                dbHelper = DBHelper.getInstance(context);
            }

            connectionSource = new AndroidConnectionSource(dbHelper);
        }
        try {
            Dao<Location, String> dao = DaoManager.createDao(connectionSource, Location.class);
            if(dao.isTableExists()) {

                // GROUP BY tower.locationName collapses towers sharing a name into one row. For
                // example, two towers named "A" under different phases come back as a single
                // Location. The raw row mapper builds each Location from the tower.* columns.
                GenericRawResults<Location> rawResults =
                        dao.queryRaw("Select tower.* from location as tower, location as phase, location as project, location as floor " +
                                "where project.keyId = phase.parentLocationKeyId  AND phase.keyId = tower.parentLocationKeyId AND " +
                                "tower.keyId = floor.parentLocationKeyId AND project.keyId = ? GROUP BY tower.locationName;", dao.getRawRowMapper(), projectKeyId);
                for (Location towerLocation : rawResults) {
                    towers.add(towerLocation);
                }
                // Closes the underlying cursor once every row has been copied into the list.
                rawResults.close();
            } else {
                System.out.println("Table name Location Does not exists");
            }

        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }

        return towers;
    }


    /**
     * Counts schedule and task pairs: schedules at the location whose departmentLevel is not 4,
     * joined to tasks that are not "Confirmed" and whose roleListJson contains the given text.
     */
    public long countSchedulesAndTasks(Context context, String location_Id, String roleListJson) {
        if(connectionSource == null || ! connectionSource.isOpen()) {
            if(dbHelper == null) {
                dbHelper = DBHelper.getInstance(context);
            }
            connectionSource =  new AndroidConnectionSource(dbHelper);
        }

        long countSchedules = 0;
        try {
            Dao<Schedule, String> scheduleDao = DaoManager.createDao(connectionSource, Schedule.class);
            Dao<Task, String> taskDao = DaoManager.createDao(connectionSource, Task.class);

            // Both tables must exist. Joining against a missing table would fail, so in that case
            // the count stays 0.
            if(scheduleDao.isTableExists() && taskDao.isTableExists()) {
                QueryBuilder<Schedule, String> scheduleBuilder = scheduleDao.queryBuilder();
                scheduleBuilder.where().eq("location_Id", location_Id).and().ne("departmentLevel", 4);
                QueryBuilder<Task, String> taskBuilder = taskDao.queryBuilder();
                // roleListJson is matched as a substring of the stored JSON. Any role text
                // embedded anywhere in it, including inside a longer value, counts as a match.
                taskBuilder.where().ne("taskStatus", "Confirmed").and().like("roleListJson", "%"+roleListJson+"%");
                // ORMLite joins the two builders through the foreign field linking Schedule and
                // Task. countOf counts joined rows, so one schedule with three matching tasks adds
                // 3, not 1.
                countSchedules = scheduleBuilder.join(taskBuilder).countOf();
            } else {
                System.out.println("Table name Schedule or Task Does not exist");
            }

        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return countSchedules;
    }

    private String parentIdsChain;
    private String parentNameChain;

}
