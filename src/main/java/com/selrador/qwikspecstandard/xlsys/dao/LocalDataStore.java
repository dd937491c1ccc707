package com.selrador.qwikspecstandard.xlsys.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.Log;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.stmt.ColumnArg;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.support.DatabaseConnection;
import com.j256.ormlite.table.TableUtils;
import com.selrador.qwikspecstandard.IdGenerator;
import com.selrador.qwikspecstandard.rfi.model.RfiEntry;
import com.selrador.qwikspecstandard.xlsys.domain.Activity;
import com.selrador.qwikspecstandard.xlsys.domain.AssetGroup;
import com.selrador.qwikspecstandard.xlsys.domain.AssetJson;
import com.selrador.qwikspecstandard.xlsys.domain.AssetType;
import com.selrador.qwikspecstandard.xlsys.domain.AssetTypeAttribute;
import com.selrador.qwikspecstandard.xlsys.domain.Capability;
import com.selrador.qwikspecstandard.xlsys.domain.ChartTemplate;
import com.selrador.qwikspecstandard.xlsys.domain.Company;
import com.selrador.qwikspecstandard.xlsys.domain.Document;
import com.selrador.qwikspecstandard.xlsys.domain.DocumentRevision;
import com.selrador.qwikspecstandard.xlsys.domain.EventLog;
import com.selrador.qwikspecstandard.xlsys.domain.FaultGroup;
import com.selrador.qwikspecstandard.xlsys.domain.HistoryRfi;
import com.selrador.qwikspecstandard.xlsys.domain.IconGroup;
import com.selrador.qwikspecstandard.xlsys.domain.Image;
import com.selrador.qwikspecstandard.xlsys.domain.Item;
import com.selrador.qwikspecstandard.xlsys.domain.JobGroup;
import com.selrador.qwikspecstandard.xlsys.domain.LLGRecord;
import com.selrador.qwikspecstandard.xlsys.domain.Location;
import com.selrador.qwikspecstandard.xlsys.domain.NSERecord;
import com.selrador.qwikspecstandard.xlsys.domain.NotificationPayload;
import com.selrador.qwikspecstandard.xlsys.domain.Observation;
import com.selrador.qwikspecstandard.xlsys.domain.ObservationStatsModel;
import com.selrador.qwikspecstandard.xlsys.domain.PaginatedDownloadEntityStatus;
import com.selrador.qwikspecstandard.xlsys.domain.QSFile;
import com.selrador.qwikspecstandard.xlsys.domain.RfiItem;
import com.selrador.qwikspecstandard.xlsys.domain.Sample;
import com.selrador.qwikspecstandard.xlsys.domain.Schedule;
import com.selrador.qwikspecstandard.xlsys.domain.ScopedTaskType;
import com.selrador.qwikspecstandard.xlsys.domain.Section;
import com.selrador.qwikspecstandard.xlsys.domain.Session;
import com.selrador.qwikspecstandard.xlsys.domain.SettingCategory;
import com.selrador.qwikspecstandard.xlsys.domain.Snag;
import com.selrador.qwikspecstandard.xlsys.domain.SnagList;
import com.selrador.qwikspecstandard.xlsys.domain.Stage;
import com.selrador.qwikspecstandard.xlsys.domain.State;
import com.selrador.qwikspecstandard.xlsys.domain.StateMachine;
import com.selrador.qwikspecstandard.xlsys.domain.SubAssetType;
import com.selrador.qwikspecstandard.xlsys.domain.SubLocation;
import com.selrador.qwikspecstandard.xlsys.domain.Task;
import com.selrador.qwikspecstandard.xlsys.domain.TaskGroup;
import com.selrador.qwikspecstandard.xlsys.domain.TaskSummary;
import com.selrador.qwikspecstandard.xlsys.domain.TaskType;
import com.selrador.qwikspecstandard.xlsys.domain.TaskTypeState;
import com.selrador.qwikspecstandard.xlsys.domain.User;
import com.selrador.qwikspecstandard.xlsys.sync.SyncManager;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;
import com.selrador.qwikspecstandard.xlsys.util.DBHelper;

import java.sql.SQLException;
import java.sql.Savepoint;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

// Local database persistence through ORMLite: saves, lookups, counts and deletes for tasks,
// schedules, locations, observations, images and the other synced entities.
@SuppressWarnings("unchecked")
public class LocalDataStore implements TaskRepository {
    private DBHelper dbHelper;
    /**
     * Shared by every instance. Each method rebuilds it through the DBHelper singleton when it is
     * null or closed, so the first call after a close reopens it. dbHelper is set only on those
     * rebuilds, so it stays null on an instance that never rebuilt the source.
     */
    private static ConnectionSource connectionSource;
    private String storedText;
    private String storedLabel;

    public LocalDataStore() {
        Log.d("DevTag", "To b p");
    }

    /**
     * Saves each asset with create-or-update on one thread connection under the "bulk_insert"
     * savepoint. Returns true only when every item changed at least one row. An empty list returns
     * true with no writes. Only SQLException is caught, so a null list throws a
     * NullPointerException to the caller.
     */
    public boolean saveAssets(Context context, List<AssetJson> assets) {
        DatabaseConnection conn = null;
        Dao<AssetJson, Integer> assetDao = null;
        Savepoint savepoint = null;
        try {
            if (connectionSource == null || !connectionSource.isOpen()) {
                dbHelper = DBHelper.getInstance(context);
                connectionSource = new AndroidConnectionSource(dbHelper);
            }
            assetDao = DaoManager.createDao(connectionSource, AssetJson.class);
            // The table is created before the thread connection starts, so the first save on a
            // fresh database has a table to write to.
            TableUtils.createTableIfNotExists(connectionSource, AssetJson.class);
            conn = assetDao.startThreadConnection();
            savepoint = conn.setSavePoint("bulk_insert");
            for (AssetJson asset : assets) {
                // The first item that changes zero rows ends the loop with false, and the
                // remaining items are not attempted.
                if (assetDao.createOrUpdate(asset).getNumLinesChanged() < 1) {
                    return false;
                }
            }
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        } finally {
            // This runs on every exit once a connection exists, including a false return and a
            // caught exception. The commit comes before the thread connection is ended.
            if (conn != null) {
                try {
                    conn.commit(savepoint);
                    assetDao.endThreadConnection(conn);
                } catch (SQLException ec) {
                    ec.printStackTrace();
                }
            }
        }
    }

    /**
     * Same pattern as saveAssets, for RfiEntry rows: true only if every item changed a row, and
     * true for an empty list.
     */
    public boolean saveRfiItems(Context context, List<RfiEntry> rfis) {
        DatabaseConnection conn = null;
        Dao<RfiEntry, Integer> rfiDao = null;
        Savepoint savepoint = null;
        try {
            if (connectionSource == null || !connectionSource.isOpen()) {
                dbHelper = DBHelper.getInstance(context);
                connectionSource = new AndroidConnectionSource(dbHelper);
            }
            rfiDao = DaoManager.createDao(connectionSource, RfiEntry.class);
            TableUtils.createTableIfNotExists(connectionSource, RfiEntry.class);
            conn = rfiDao.startThreadConnection();
            savepoint = conn.setSavePoint("bulk_insert");
            for (RfiEntry rfiEntry : rfis) {
                if (rfiDao.createOrUpdate(rfiEntry).getNumLinesChanged() < 1) {
                    return false;
                }
            }
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (conn != null) {
                try {
                    conn.commit(savepoint);
                    rfiDao.endThreadConnection(conn);
                } catch (SQLException ec) {
                    ec.printStackTrace();
                }
            }
        }
    }

    /**
     * Same pattern as saveAssets, for StateMachine rows.
     */
    public boolean saveStateMachines(Context context, List<StateMachine> stateMachines) {
        DatabaseConnection conn = null;
        Dao<StateMachine, Integer> stateMachinesDao = null;
        Savepoint savepoint = null;
        try {
            if (connectionSource == null || !connectionSource.isOpen()) {
                dbHelper = DBHelper.getInstance(context);
                connectionSource = new AndroidConnectionSource(dbHelper);
            }
            stateMachinesDao = DaoManager.createDao(connectionSource, StateMachine.class);
            TableUtils.createTableIfNotExists(connectionSource, StateMachine.class);
            conn = stateMachinesDao.startThreadConnection();
            savepoint = conn.setSavePoint("bulk_insert");
            for (StateMachine stateMachine : stateMachines) {
                if (stateMachinesDao.createOrUpdate(stateMachine).getNumLinesChanged() < 1) {
                    return false;
                }
            }
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (conn != null) {
                try {
                    conn.commit(savepoint);
                    stateMachinesDao.endThreadConnection(conn);
                } catch (SQLException ec) {
                    ec.printStackTrace();
                }
            }
        }
    }

    /**
     * Same pattern as saveAssets, for State rows.
     */
    public boolean saveStates(Context context, List<State> states) {
        DatabaseConnection conn = null;
        Dao<State, Integer> stateDao = null;
        Savepoint savepoint = null;
        try {
            if (connectionSource == null || !connectionSource.isOpen()) {
                dbHelper = DBHelper.getInstance(context);
                connectionSource = new AndroidConnectionSource(dbHelper);
            }
            stateDao = DaoManager.createDao(connectionSource, State.class);
            TableUtils.createTableIfNotExists(connectionSource, State.class);
            conn = stateDao.startThreadConnection();
            savepoint = conn.setSavePoint("bulk_insert");
            for (State state : states) {
                if (stateDao.createOrUpdate(state).getNumLinesChanged() < 1) {
                    return false;
                }
            }
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (conn != null) {
                try {
                    conn.commit(savepoint);
                    stateDao.endThreadConnection(conn);
                } catch (SQLException ec) {
                    ec.printStackTrace();
                }
            }
        }
    }

    /**
     * Same pattern as saveAssets, for Stage rows.
     */
    public boolean saveStages(Context context, List<Stage> stages) {
        DatabaseConnection conn = null;
        Dao<Stage, Integer> stageDao = null;
        Savepoint savepoint = null;
        try {
            if (connectionSource == null || !connectionSource.isOpen()) {
                dbHelper = DBHelper.getInstance(context);
                connectionSource = new AndroidConnectionSource(dbHelper);
            }
            stageDao = DaoManager.createDao(connectionSource, Stage.class);
            TableUtils.createTableIfNotExists(connectionSource, Stage.class);
            conn = stageDao.startThreadConnection();
            savepoint = conn.setSavePoint("bulk_insert");
            for (Stage stage : stages) {
                if (stageDao.createOrUpdate(stage).getNumLinesChanged() < 1) {
                    return false;
                }
            }
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (conn != null) {
                try {
                    conn.commit(savepoint);
                    stageDao.endThreadConnection(conn);
                } catch (SQLException ec) {
                    ec.printStackTrace();
                }
            }
        }
    }

    /**
     * Same pattern as saveAssets, for HistoryRfi rows.
     */
    @Override
    public boolean saveRfiHistory(Context context, List<HistoryRfi> historyRfis) {
        DatabaseConnection conn = null;
        Dao<HistoryRfi, Integer> rfiHistoryDao = null;
        Savepoint savepoint = null;
        try {
            if (connectionSource == null || !connectionSource.isOpen()) {
                dbHelper = DBHelper.getInstance(context);
                connectionSource = new AndroidConnectionSource(dbHelper);
            }
            rfiHistoryDao = DaoManager.createDao(connectionSource, HistoryRfi.class);
            TableUtils.createTableIfNotExists(connectionSource, HistoryRfi.class);
            conn = rfiHistoryDao.startThreadConnection();
            savepoint = conn.setSavePoint("bulk_insert");
            for (HistoryRfi historyRfi : historyRfis) {
                if (rfiHistoryDao.createOrUpdate(historyRfi).getNumLinesChanged() < 1) {
                    return false;
                }
            }
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (conn != null) {
                try {
                    conn.commit(savepoint);
                    rfiHistoryDao.endThreadConnection(conn);
                } catch (SQLException ec) {
                    ec.printStackTrace();
                }
            }
        }
    }

    /**
     * Same pattern as saveAssets, except that each summary's asset and sub-asset lists are
     * flattened into comma-joined name fields before it is written.
     */
    public boolean saveTaskSummaries(Context context, List<TaskSummary> taskSummaries) {
        DatabaseConnection conn = null;
        Dao<TaskSummary, Integer> taskDao = null;
        Savepoint savepoint = null;
        try {
            if (connectionSource == null || !connectionSource.isOpen()) {
                dbHelper = DBHelper.getInstance(context);
                connectionSource = new AndroidConnectionSource(dbHelper);
            }
            taskDao = DaoManager.createDao(connectionSource, TaskSummary.class);
            TableUtils.createTableIfNotExists(connectionSource, TaskSummary.class);
            conn = taskDao.startThreadConnection();
            savepoint = conn.setSavePoint("bulk_insert");

            for (TaskSummary task: taskSummaries) {
                // convert asset and subAssetLists to "," separated Strings
                if (task.getAssetList() != null) {
                    // For example, a list of "A" and "B" becomes "A,B", and an empty list becomes
                    // an empty string. A null list leaves the stored asset names as they were.
                    String assetNames = TextUtils.join(",", task.getAssetList());
                    task.setAssetNames(assetNames);
                }
                // A null sub-asset list likewise leaves the sub-asset names unchanged.
                if (task.getSubAssetList() != null) {
                    String assetNames = TextUtils.join(",", task.getSubAssetList());
                    task.setSubAssetNames(assetNames);
                }
                // The joining runs before the write, so the saved row carries the joined strings.
                if (taskDao.createOrUpdate(task).getNumLinesChanged() < 1) {
                   return false;
                }
            }
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (conn != null) {
                try {
                    conn.commit(savepoint);
                    taskDao.endThreadConnection(conn);
                } catch (SQLException ec) {
                    ec.printStackTrace();
                }
            }
        }
    }

    /**
     * Looks up one Task by its String key. Returns null when the table does not exist, when no row
     * has that id, or when a SQLException is caught.
     */
    @Override
    public Task findTask(Context context, String id) {
        if (connectionSource == null || !connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }

        try {
            Dao<Task, String> taskDao = DaoManager.createDao(connectionSource, Task.class);
            // This only checks for the table and never creates it, so a lookup on a fresh database
            // returns null and leaves the schema unchanged.
            if (taskDao.isTableExists()) {
                return taskDao.queryForId(id);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    private String firstCachedValue;

    private String secondCachedValue;

    /**
     * Builds a locally created day job from the first activity in activitiesToAdd, saves it, and
     * returns it. Returns null when the save reports no row written. activitiesToAdd must hold at
     * least one element.
     */
    public Schedule buildSchedule(Context context, String locationName, String jobCommments, String problemLocationName, String locationId, String activityName, String rfiType,
                                  String startDate, String assetName, String rtsKeyId, String jobType, String schedularName, String identity, String subAssetSerialNumberList,
                                  String subAssetKeyIdList, int assetQty, String activityId, String parentScheduleLocationKeyId, String parentScheduleScheduleKeyId,
                                  String parentScheduleKeyId, List<Activity> activitiesToAdd, boolean isMultipleTask, String ctrName, String lpo) {

        Schedule schedule;

        //to get Asset Type name from location table.
        List<Location> assetTypeNamlocList = new LocalDataStore().listLocationsByKeyId(context, activitiesToAdd.get(0).getAssetKeyId());
        String assetTypeName = "";
        if (assetTypeNamlocList != null && assetTypeNamlocList.size() > 0) {
            if (assetTypeNamlocList.get(0).getAssetType() != null) {
                assetTypeName = assetTypeNamlocList.get(0).getAssetType().getName();
                // With exactly one activity, the asset's serial number replaces its type name in
                // the title.
                if (activitiesToAdd.size() == 1) {
                    assetTypeName = assetTypeNamlocList.get(0).getSerialNumber();
                }
            }
        }
        Session session = new LocalDataStore().getSession(context);

        //getting the location from row and building the Job name..
        Location location = getLocation2(context, locationId);
        // The job name is taken from two parent levels above the task location, with the session
        // acronym appended when there is one. For example, building "Block B" and acronym "XL"
        // give "Block B-XL". If any level is missing, the locationName argument is kept as passed.
        if (location != null) {
            Location location_left = getLocation2(context, location.getParentLocationKeyId());
            if (location_left != null) {
                Location location_building = getLocation2(context, location_left.getParentLocationKeyId());
                if (location_building != null) {
                    if (session.getAcronymCode() != null) {
                        locationName = location_building.getLocationName() + "-" + session.getAcronymCode();
                    } else
                        locationName = location_building.getLocationName();
                }
            }
        }

        //Date Formate to have time stamp while creating jobs(task)
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd-HHmm");
        // The stamp has minute precision, so two jobs for the same location and asset built within
        // one minute get the same title.
        String currentTimeStamp = dateFormat.format(new Date());
        Activity activityToAdd = activitiesToAdd.get(0);
        Stage stage = new LocalDataStore().getStageByKeyId(context, activityToAdd.getStageKeyId());
        String jobTitle;
        // Chained stages put the parent stage name where jobType goes otherwise, and leave an
        // empty segment when the parent stage is not found. Example title: "Block
        // B-XL-Pump-Inspection-" followed by the yyyyMMdd-HHmm stamp.
        if (stage != null && stage.isChained()) {
            Stage parentStage = new LocalDataStore().getStageByKeyId(context, stage.getParentStageKeyId());
            jobTitle = locationName + "-" + assetTypeName + "-" + (parentStage != null ? parentStage.getName() : "") + "-" + currentTimeStamp;
        } else if ((assetTypeName != null && !assetTypeName.equalsIgnoreCase("none"))) {
            jobTitle = locationName + "-" + assetTypeName + "-" + jobType + "-" + currentTimeStamp;
        } else {
            jobTitle = locationName + "-" + assetTypeName + "-" + jobType + "-" + currentTimeStamp;
        }

        schedule = new Schedule();
        schedule.setLocalCreated(true);
        schedule.setContactPerson(ctrName);
        schedule.setLpoNumber(lpo);
        schedule.setMultipleTask(isMultipleTask);
        if (session != null)
            schedule.setContractor(session.getAcronymCode());
        schedule.setSubAssetTypeKeyId(rtsKeyId);
        schedule.setSubAssetName(assetName);

        schedule.setViewed(true);
        schedule.setSubAssetKeyIdList_String(subAssetKeyIdList);
        schedule.setSubAssetSerialNumberList_String(subAssetSerialNumberList);
        schedule.setIsMultipleAsset(assetQty);
        schedule.setJobComments(jobCommments);
        schedule.setIdentity(identity);
        schedule.setActivityId(activityId);
        schedule.setParentLocationLevelScheduleStatusKeyId(parentScheduleLocationKeyId);
        schedule.setParentScheduleStatusKeyId(parentScheduleScheduleKeyId);
        schedule.setJobComments(schedularName);
        schedule.setTaskList1(activityName);
        schedule.setLocationId(locationId);
        schedule.setRfiType(rfiType);
        schedule.setCompany(location.getCompany());
        schedule.setLocation(location);
        schedule.setLocationName(location.getLocationName());
        schedule.setJobNumber(jobTitle);
        // set dates for 30 days start end
        schedule.setScheduledStartDate(new Date().getTime() + "");
        // The 30L keeps the arithmetic in long. Thirty days is 2,592,000,000 ms, which is above
        // Integer.MAX_VALUE (2,147,483,647), so int arithmetic would wrap to a negative offset.
        schedule.setScheduledEndDate((new Date().getTime() + (30L * 24 * 60 * 60 * 1000)) + "");
        schedule.setJobStatus("Ongoing");
        schedule.setDayJob(true);
        schedule.setDayJobClosed(false);
        schedule.setCreatedDate(System.currentTimeMillis() + "");
        // A save result of zero or less is treated as not saved.
        if (saveSchedule(context, schedule) > 0) {
            return schedule;
        } else
            return null;
    }

    /**
     * Returns null, not an empty list, when the Observation table does not exist or the query
     * fails, so callers must check for null.
     */
    public List<Observation> getObservationsByScheduleId(Context context, String scheduleId) {
        if (connectionSource == null || !connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }

        List<Observation> observations = null;

        try {
            Dao observationDao = DaoManager.createDao(connectionSource, Observation.class);

            if (observationDao.isTableExists()) {
                observations = observationDao.queryBuilder()
                        .where().eq("scheduleId", scheduleId)
                        .query();
            } else {
                System.out.println("Table name Item does not exists");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return observations;
    }

    /**
     * Same null-on-missing-table and null-on-failure contract as getObservationsByScheduleId,
     * matched on taskId instead.
     */
    public List<Observation> getObservationsByTaskId2(Context context, String taskId) {
        if (connectionSource == null || !connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }

        List<Observation> observations = null;

        try {
            Dao observationDao = DaoManager.createDao(connectionSource, Observation.class);

            if (observationDao.isTableExists()) {
                observations = observationDao.queryBuilder()
                        .where().eq("taskId", taskId)
                        .query();
            } else {
                System.out.println("Table name Item does not exists");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return observations;
    }


    /**
     * Counts with raw SQL on the Task table, bypassing the ORM. Any failure yields 0, including a
     * missing table or a null assetId, which bindString rejects. A 0 therefore does not prove the
     * asset has no tasks.
     */
    public long countTasksForAsset(Context context, String assetId) {

        long count = 0;
        try {
            String sql = "select count(*) from Task where asset_Id=?";
            SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
            SQLiteStatement statement = db.compileStatement(sql);
            statement.bindString(1, assetId);

            count = statement.simpleQueryForLong();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return count;

    }

    /**
     * Keys are database column names. Each entry adds an equality, and all entries are combined
     * with AND. Returns an empty list when the table is missing or the query fails.
     */
    public List<Schedule> getSchedulesByLocationId(Context context, String locationId) {
        List<Schedule> schedules = new ArrayList<>();
        if (connectionSource == null || !connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }
        try {
            Dao schedelDao = DaoManager.createDao(connectionSource, Schedule.class);
            if (schedelDao.isTableExists()) {
                Map<String, Object> map = new HashMap<>();
                map.put("location_Id", locationId);
                schedules = schedelDao.queryForFieldValues(map);

            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return schedules;
    }

    public List<SubLocation> getSubLocationsByScheduleId(Context context, String scheduleId) {

        List<SubLocation> subLocations = new ArrayList<>();
        if (connectionSource == null || !connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }
        try {
            Dao sublocationDao = DaoManager.createDao(connectionSource, SubLocation.class);
            if (sublocationDao.isTableExists()) {
                Map<String, Object> map = new HashMap<>();
                map.put("scheduleId", scheduleId);
                subLocations = sublocationDao.queryForFieldValues(map);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return subLocations;
    }

    /**
     * Only rows where both the sub-asset name and the asset key match are returned.
     */
    public List<SubLocation> getSubLocationsByNameAndAsset(Context context, String subLocationName, String assetId) {

        List<SubLocation> subLocations = new ArrayList<>();
        if (connectionSource == null || !connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }
        try {
            Dao sublocationDao = DaoManager.createDao(connectionSource, SubLocation.class);
            if (sublocationDao.isTableExists()) {
                Map<String, Object> map = new HashMap<>();
                map.put("subAssetName", subLocationName);
                map.put("assetKeyId", assetId);
                subLocations = sublocationDao.queryForFieldValues(map);

            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return subLocations;
    }

    /**
     * Both the serial number and the schedule must match. The result is a list, so repeated
     * serials within one schedule all come back.
     */
    public List<SubLocation> getSubLocationsBySerialAndSchedule(Context context, String subLocationSerial, String scheduleId) {

        List<SubLocation> subLocations = new ArrayList<>();
        if (connectionSource == null || !connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }
        try {
            Dao sublocationDao = DaoManager.createDao(connectionSource, SubLocation.class);
            if (sublocationDao.isTableExists()) {
                Map<String, Object> map = new HashMap<>();
                map.put("assetSerialNumber", subLocationSerial);
                map.put("scheduleId", scheduleId);

                subLocations = sublocationDao.queryForFieldValues(map);

            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return subLocations;
    }


    public List<SubLocation> getSubLocationsByAssetKeyId(Context context, String assetKeyId) {

        List<SubLocation> subLocations = new ArrayList<>();
        if (connectionSource == null || !connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }
        try {
            Dao sublocationDao = DaoManager.createDao(connectionSource, SubLocation.class);
            if (sublocationDao.isTableExists()) {
                Map<String, Object> map = new HashMap<>();
                map.put("assetKeyId", assetKeyId);
                subLocations = sublocationDao.queryForFieldValues(map);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return subLocations;
    }

    public List<SubLocation> getSubLocationsByTaskId(Context context, String taskId) {

        List<SubLocation> subLocations = new ArrayList<>();
        if (connectionSource == null || !connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }
        try {
            Dao sublocationDao = DaoManager.createDao(connectionSource, SubLocation.class);
            if (sublocationDao.isTableExists()) {
                Map<String, Object> map = new HashMap<>();
                map.put("taskId", taskId);
                subLocations = sublocationDao.queryForFieldValues(map);

            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return subLocations;
    }


    /**
     * Looked up by keyId but returned as a list. If keyId is not unique in the table, every
     * matching row is included.
     */
    public List<Observation> getObservationByKeyId(Context context, String KeyId) {

        List<Observation> observations = new ArrayList<>();
        if (connectionSource == null || !connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }
        try {
            Dao observationDao = DaoManager.createDao(connectionSource, Observation.class);
            if (observationDao.isTableExists()) {
                Map<String, Object> map = new HashMap<>();
                map.put("keyId", KeyId);
                observations = observationDao.queryForFieldValues(map);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return observations;
    }


    // Saves all rows under one savepoint; stops with false at the first row that was not written.
    public boolean saveSnags(Context context, List<Snag> snags) {
        if (connectionSource == null || !connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }
        Dao snagDao = null;
        DatabaseConnection conn = null;
        Savepoint savePoint = null;
        try {
            snagDao = DaoManager.createDao(connectionSource, Snag.class);
            // Creating the table here is what makes the readers' isTableExists checks pass after
            // the first save.
            TableUtils.createTableIfNotExists(connectionSource, Snag.class);

            conn = snagDao.startThreadConnection();
            // The savepoint is committed in finally on every path, including the early false
            // returns. Rows written before the failing one therefore stay saved. Exceptions thrown
            // by the commit itself are only printed.
            savePoint = conn.setSavePoint("bulk_insert");

            // An empty list writes nothing and returns true.
            for (Snag snag : snags) {
                Dao.CreateOrUpdateStatus result = null;
                try {
                    result = snagDao.createOrUpdate(snag);
                    // createOrUpdate inserts or updates by the entity's id. A result with no
                    // changed line counts as a failure and stops the loop.
                    if (result.getNumLinesChanged() < 1) {
                        return false;
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
            return false;
        } finally {
            if (conn != null) {
                try {
                    conn.commit(savePoint);
                    snagDao.endThreadConnection(conn);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * Same bulk pattern as saveSnags: all rows go under one savepoint on a thread connection, the
     * method returns false at the first row not written, and it returns true for an empty list.
     */
    public boolean saveSections(Context context, List<Section> sections) {
        if (connectionSource == null || !connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }
        Dao sectionDao = null;
        DatabaseConnection conn = null;
        Savepoint savePoint = null;
        try {
            sectionDao = DaoManager.createDao(connectionSource, Section.class);
            TableUtils.createTableIfNotExists(connectionSource, Section.class);
            conn = sectionDao.startThreadConnection();
            // Rows saved before an early false return are still committed by the finally block.
            savePoint = conn.setSavePoint("bulk_insert");
            for (Section section : sections) {
                Dao.CreateOrUpdateStatus result = null;
                try {
                    result = sectionDao.createOrUpdate(section);
                    if (result.getNumLinesChanged() < 1) {
                        return false;
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
            return false;
        } finally {
            if (conn != null) {
                try {
                    conn.commit(savePoint);
                    sectionDao.endThreadConnection(conn);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * Same bulk pattern as saveSections, for Item rows. A false result can leave some items saved.
     */
    public boolean saveItems(Context context, List<Item> items) {
        if (connectionSource == null || !connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }
        Dao itemDao = null;
        DatabaseConnection conn = null;
        Savepoint savePoint = null;
        try {
            itemDao = DaoManager.createDao(connectionSource, Item.class);
            TableUtils.createTableIfNotExists(connectionSource, Item.class);
            conn = itemDao.startThreadConnection();
            savePoint = conn.setSavePoint("bulk_insert");
            for (Item item : items) {
                Dao.CreateOrUpdateStatus result = null;
                try {
                    result = itemDao.createOrUpdate(item);
                    if (result.getNumLinesChanged() < 1) {
                        return false;
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
            return false;
        } finally {
            if (conn != null) {
                try {
                    conn.commit(savePoint);
                    itemDao.endThreadConnection(conn);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * Same bulk pattern as saveSections, for RfiItem rows. A false result can leave some items
     * saved.
     */
    public boolean saveRfiItems2(Context context, List<RfiItem> rfiItems) {
        if (connectionSource == null || !connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }
        Dao rfiItemDao = null;
        DatabaseConnection conn = null;
        Savepoint savePoint = null;
        try {
            rfiItemDao = DaoManager.createDao(connectionSource, RfiItem.class);
            TableUtils.createTableIfNotExists(connectionSource, RfiItem.class);
            conn = rfiItemDao.startThreadConnection();
            savePoint = conn.setSavePoint("bulk_insert");
            for (RfiItem rfiItem : rfiItems) {
                Dao.CreateOrUpdateStatus result = null;
                try {
                    result = rfiItemDao.createOrUpdate(rfiItem);
                    if (result.getNumLinesChanged() < 1) {
                        return false;
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
            return false;
        } finally {
            if (conn != null) {
                try {
                    conn.commit(savePoint);
                    rfiItemDao.endThreadConnection(conn);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    // --- Synchronous calls --- //

    @Override
    public boolean saveDocuments(Context context, List<Document> list) {

        Dao<Document, String> documentDao = null;
        Dao<DocumentRevision, Integer> revisionDao = null;
        Savepoint pool = null;
        DatabaseConnection connection = null;

        try {
            //establish connection source
            if(connectionSource == null || !connectionSource.isOpen()){
                // Overwritten on every rebuild. It is only used to construct the connection
                // source.
                dbHelper = DBHelper.getInstance(context);
                connectionSource = new AndroidConnectionSource(dbHelper);
            }

            documentDao = DaoManager.createDao(connectionSource, Document.class);
            revisionDao = DaoManager.createDao(connectionSource, DocumentRevision.class);
            // Runs on every call, so a save also works against a fresh database that has no tables
            // yet.
            TableUtils.createTableIfNotExists(connectionSource, Document.class);
            TableUtils.createTableIfNotExists(connectionSource, DocumentRevision.class);

            // Binds one connection to this thread so both DAOs' createOrUpdate calls go through it
            // and fall under the savepoint below.
            connection = documentDao.startThreadConnection();
            pool = connection.setSavePoint("bulk_insert");

            // An empty list touches no rows, still commits and returns true. A null list throws a
            // NullPointerException that is not caught here, after the finally block commits.
            for (Document document : list) {
                //create or update document
                Dao.CreateOrUpdateStatus statusDocument = documentDao.createOrUpdate(document);

                //create or update active revision
                DocumentRevision revision = document.getActiveQwikDocumentRevision();
                // Both upserts run before either status check, so the revision is written even
                // when its document changed no rows.
                Dao.CreateOrUpdateStatus statusRevision = revisionDao.createOrUpdate(revision);

                // Fewer than one changed row counts as failure. Items after this one are never
                // attempted.
                if(statusDocument.getNumLinesChanged() < 1){
                    //stop on document failure
                    return false;
                }

                if(statusRevision.getNumLinesChanged() < 1){
                    //stop on revision failure
                    return false;
                }
            }

        } catch (SQLException e) {
            // Also reached when table creation or DAO creation fails. In that case no connection
            // exists, so finally does nothing.
            e.printStackTrace();
            return false;
        } finally {
            // Runs on every exit, including the early returns above, so rows written before a
            // failure are committed, not rolled back.
            try {
                if (connection != null) {
                    // When commit throws, endThreadConnection is skipped, the error is only
                    // printed, and the method's return value stands.
                    connection.commit(pool);
                    documentDao.endThreadConnection(connection);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        // Reached only when every item changed at least one row, or the list was empty.
        return true;
    }

    /**
     * Same savepoint-and-upsert steps as saveDocuments, with a single Location write per item.
     */
    @Override
    public boolean saveLocations(Context context, List<Location> list) {

        Dao<Location, String> locationDao = null;
        Savepoint pool = null;
        DatabaseConnection connection = null;

        try {
            //establish connection source
            if(connectionSource == null || !connectionSource.isOpen()){
                dbHelper = DBHelper.getInstance(context);
                connectionSource = new AndroidConnectionSource(dbHelper);
            }

            locationDao = DaoManager.createDao(connectionSource, Location.class);
            TableUtils.createTableIfNotExists(connectionSource, Location.class);

            connection = locationDao.startThreadConnection();
            pool = connection.setSavePoint("bulk_insert");

            for (Location location : list) {
                //create or update location
                Dao.CreateOrUpdateStatus statusLocation = locationDao.createOrUpdate(location);

                if (statusLocation.getNumLinesChanged() < 1) {
                    //stop on location failure
                    return false;
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (connection != null) {
                    connection.commit(pool);
                    locationDao.endThreadConnection(connection);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Identical to saveLocations. Nothing is deleted, so stored locations absent from the list
     * remain in the table.
     */
    @Override
    public boolean replaceLocations(Context context, List<Location> list) {

        Dao<Location, String> locationDao = null;
        Savepoint pool = null;
        DatabaseConnection connection = null;

        try {
            //establish connection source
            if(connectionSource == null || !connectionSource.isOpen()){
                dbHelper = DBHelper.getInstance(context);
                connectionSource = new AndroidConnectionSource(dbHelper);
            }

            locationDao = DaoManager.createDao(connectionSource, Location.class);
            TableUtils.createTableIfNotExists(connectionSource, Location.class);

            connection = locationDao.startThreadConnection();
            pool = connection.setSavePoint("bulk_insert");

            for (Location location : list) {
                //create or update location
                Dao.CreateOrUpdateStatus statusLocation = locationDao.createOrUpdate(location);

                if (statusLocation.getNumLinesChanged() < 1) {
                    //stop on location failure
                    return false;
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (connection != null) {
                    connection.commit(pool);
                    locationDao.endThreadConnection(connection);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Same steps as saveLocations, for SettingCategory rows.
     */
    @Override
    public boolean saveSettingCategories(Context context, List<SettingCategory> list) {

        Dao<SettingCategory, String> settingCategoryDao = null;
        Savepoint pool = null;
        DatabaseConnection connection = null;

        try {
            //establish connection source
            if(connectionSource == null || !connectionSource.isOpen()){
                dbHelper = DBHelper.getInstance(context);
                connectionSource = new AndroidConnectionSource(dbHelper);
            }

            settingCategoryDao = DaoManager.createDao(connectionSource, SettingCategory.class);
            TableUtils.createTableIfNotExists(connectionSource, SettingCategory.class);

            connection = settingCategoryDao.startThreadConnection();
            pool = connection.setSavePoint("bulk_insert");

            for (SettingCategory category : list) {
                //create or update setting category
                Dao.CreateOrUpdateStatus statusCategory = settingCategoryDao.createOrUpdate(category);

                if (statusCategory.getNumLinesChanged() < 1) {
                    //stop on setting category failure
                    return false;
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (connection != null) {
                    connection.commit(pool);
                    settingCategoryDao.endThreadConnection(connection);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Same steps as saveLocations, for FaultGroup rows.
     */
    @Override
    public boolean saveFaultGroups(Context context, List<FaultGroup> list) {

        Dao<FaultGroup, String> faultGroupDao = null;
        Savepoint pool = null;
        DatabaseConnection connection = null;

        try {
            //establish connection source
            if(connectionSource == null || !connectionSource.isOpen()){
                dbHelper = DBHelper.getInstance(context);
                connectionSource = new AndroidConnectionSource(dbHelper);
            }

            faultGroupDao = DaoManager.createDao(connectionSource, FaultGroup.class);
            TableUtils.createTableIfNotExists(connectionSource, FaultGroup.class);

            connection = faultGroupDao.startThreadConnection();
            pool = connection.setSavePoint("bulk_insert");

            for (FaultGroup group : list) {
                //create or update fault group
                Dao.CreateOrUpdateStatus statusCategory = faultGroupDao.createOrUpdate(group);

                if (statusCategory.getNumLinesChanged() < 1) {
                    //stop on fault group failure
                    return false;
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (connection != null) {
                    connection.commit(pool);
                    faultGroupDao.endThreadConnection(connection);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Same steps as saveLocations, for IconGroup rows.
     */
    @Override
    public boolean saveIconGroups(Context context, List<IconGroup> list) {

        Dao<IconGroup, String> iconGroupDao = null;
        Savepoint pool = null;
        DatabaseConnection connection = null;

        try {
            //establish connection source
            if(connectionSource == null || !connectionSource.isOpen()){
                dbHelper = DBHelper.getInstance(context);
                connectionSource = new AndroidConnectionSource(dbHelper);
            }

            iconGroupDao = DaoManager.createDao(connectionSource, IconGroup.class);
            TableUtils.createTableIfNotExists(connectionSource, IconGroup.class);

            connection = iconGroupDao.startThreadConnection();
            pool = connection.setSavePoint("bulk_insert");

            for (IconGroup group : list) {
                //create or update icon group
                Dao.CreateOrUpdateStatus statusCategory = iconGroupDao.createOrUpdate(group);

                if (statusCategory.getNumLinesChanged() < 1) {
                    //stop on icon group failure
                    return false;
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (connection != null) {
                    connection.commit(pool);
                    iconGroupDao.endThreadConnection(connection);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Same steps as saveLocations, for TaskType rows.
     */
    @Override
    public boolean saveTaskTypes(Context context, List<TaskType> list) {

        Dao<TaskType, String> taskTypeDao = null;
        Savepoint pool = null;
        DatabaseConnection connection = null;

        try {
            //establish connection source
            if(connectionSource == null || !connectionSource.isOpen()){
                dbHelper = DBHelper.getInstance(context);
                connectionSource = new AndroidConnectionSource(dbHelper);
            }

            taskTypeDao = DaoManager.createDao(connectionSource, TaskType.class);
            TableUtils.createTableIfNotExists(connectionSource, TaskType.class);

            connection = taskTypeDao.startThreadConnection();
            pool = connection.setSavePoint("bulk_insert");

            for (TaskType type : list) {
                //create or update task type
                Dao.CreateOrUpdateStatus statusCategory = taskTypeDao.createOrUpdate(type);

                if (statusCategory.getNumLinesChanged() < 1) {
                    //stop on task type failure
                    return false;
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (connection != null) {
                    connection.commit(pool);
                    taskTypeDao.endThreadConnection(connection);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    private String parentIdsChain;
    private String parentNameChain;

    /**
     * Writes all task groups on one thread-bound connection under a savepoint. Returns true only
     * when every row reported at least one changed line. An empty list writes nothing and returns
     * true. A null list throws NullPointerException, which is not caught here.
     */
    public boolean saveTaskGroups(Context context, List<TaskGroup> taskGroups)
    {
        Dao<TaskGroup, String> taskGroupDao = null;
        DatabaseConnection connection = null;
        boolean result = false;
        Savepoint savePoint = null;

        try
        {
            // Rebuilt when null or closed, so a closed source is replaced rather than used.
            if(connectionSource == null || !connectionSource.isOpen())
            {
                dbHelper = DBHelper.getInstance(context);
                connectionSource = new AndroidConnectionSource(dbHelper);
            }
            taskGroupDao = DaoManager.createDao(connectionSource, TaskGroup.class);

            // The table must exist before the thread connection is taken and rows are written;
            // reads elsewhere in this class never create it.
            TableUtils.createTableIfNotExists(connectionSource, TaskGroup.class);

            // Binds the connection to this thread so every createOrUpdate in the loop uses it and
            // its savepoint, instead of a separate connection each.
            connection = taskGroupDao.startThreadConnection();

            savePoint = connection.setSavePoint("bulk_insert");

            for (TaskGroup taskGroup : taskGroups)
            {
                // Zero changed lines stops the loop at this row. Later rows are not attempted.
                int numOfLines = taskGroupDao.createOrUpdate(taskGroup).getNumLinesChanged();
                if(numOfLines < 1)
                {
                    result = false;
                    // The finally block still runs on this return, so rows written before this one
                    // are committed and the method reports false.
                    return result;
                }
            }
            result = true;
        }
        catch (SQLException exception)
        {
            result = false;
            exception.printStackTrace();
        }
        finally
        {
            // Runs on success, on the early return and after a caught SQLException. Commit and
            // release are tied to the connection having been obtained.
            try
            {
                if(connection != null)
                {
                    // This commit must come before endThreadConnection, which releases the thread
                    // binding.
                    connection.commit(savePoint);
                    taskGroupDao.endThreadConnection(connection);
                }
            }
            catch (SQLException e)
            {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Same savepoint batch as saveTaskGroups, for asset groups: true only if every row changed at
     * least one line, true for an empty list.
     */
    public boolean saveAssetGroups(Context context, List<AssetGroup> assetGroups)
    {
        Dao<AssetGroup, String> assetGroupDao = null;
        DatabaseConnection connection = null;
        boolean result = false;
        Savepoint savePoint = null;

        try
        {
            if(connectionSource == null || !connectionSource.isOpen())
            {
                dbHelper = DBHelper.getInstance(context);
                connectionSource = new AndroidConnectionSource(dbHelper);
            }
            assetGroupDao = DaoManager.createDao(connectionSource, AssetGroup.class);

            TableUtils.createTableIfNotExists(connectionSource, AssetGroup.class);

            connection = assetGroupDao.startThreadConnection();

            savePoint = connection.setSavePoint("bulk_insert");

            for (AssetGroup assetGroup : assetGroups)
            {
                int numOfLines = assetGroupDao.createOrUpdate(assetGroup).getNumLinesChanged();
                if(numOfLines < 1)
                {
                    result = false;
                    return result;
                }
            }
            result = true;
        }
        catch (SQLException exception)
        {
            result = false;
            exception.printStackTrace();
        }
        finally
        {
            try
            {
                if(connection != null)
                {
                    connection.commit(savePoint);
                    assetGroupDao.endThreadConnection(connection);
                }
            }
            catch (SQLException e)
            {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Same savepoint batch as saveTaskGroups, for users: true only if every row changed at least
     * one line, true for an empty list.
     */
    public boolean saveUsers(Context context, List<User> users)
    {
        Dao<User, String> userDao = null;
        DatabaseConnection connection = null;
        boolean result = false;
        Savepoint savePoint = null;

        try
        {
            if(connectionSource == null || !connectionSource.isOpen())
            {
                dbHelper = DBHelper.getInstance(context);
                connectionSource = new AndroidConnectionSource(dbHelper);
            }
            userDao = DaoManager.createDao(connectionSource, User.class);

            TableUtils.createTableIfNotExists(connectionSource, User.class);

            connection = userDao.startThreadConnection();

            savePoint = connection.setSavePoint("bulk_insert");

            for (User user : users)
            {
                int numOfLines = userDao.createOrUpdate(user).getNumLinesChanged();
                if(numOfLines < 1)
                {
                    result = false;
                    return result;
                }
            }
            result = true;
        }
        catch (SQLException exception)
        {
            result = false;
            exception.printStackTrace();
        }
        finally
        {
            try
            {
                if(connection != null)
                {
                    connection.commit(savePoint);
                    userDao.endThreadConnection(connection);
                }
            }
            catch (SQLException e)
            {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Same savepoint batch as saveTaskGroups, for companies: true only if every row changed at
     * least one line, true for an empty list.
     */
    public boolean saveCompanies(Context context, List<Company> companies)
    {
        Dao<Company, String> companyDao = null;
        DatabaseConnection connection = null;
        boolean result = false;
        Savepoint savePoint = null;

        try
        {
            if(connectionSource == null || !connectionSource.isOpen())
            {
                dbHelper = DBHelper.getInstance(context);
                connectionSource = new AndroidConnectionSource(dbHelper);
            }
            companyDao = DaoManager.createDao(connectionSource, Company.class);

            TableUtils.createTableIfNotExists(connectionSource, Company.class);

            connection = companyDao.startThreadConnection();

            savePoint = connection.setSavePoint("bulk_insert");

            for (Company company : companies)
            {
                int numOfLines = companyDao.createOrUpdate(company).getNumLinesChanged();
                if(numOfLines < 1)
                {
                    result = false;
                    return result;
                }
            }
            result = true;
        }
        catch (SQLException exception)
        {
            result = false;
            exception.printStackTrace();
        }
        finally
        {
            try
            {
                if(connection != null)
                {
                    connection.commit(savePoint);
                    companyDao.endThreadConnection(connection);
                }
            }
            catch (SQLException e)
            {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Same savepoint batch as saveTaskGroups, for asset types: true only if every row changed at
     * least one line, true for an empty list.
     */
    public boolean saveAssetTypes(Context context, List<AssetType> assetType)
    {
        Dao<AssetType, String> assetTypeDao = null;
        DatabaseConnection connection = null;
        boolean result = false;
        Savepoint savePoint = null;

        try
        {
            if(connectionSource == null || !connectionSource.isOpen())
            {
                dbHelper = DBHelper.getInstance(context);
                connectionSource = new AndroidConnectionSource(dbHelper);
            }
            assetTypeDao = DaoManager.createDao(connectionSource, AssetType.class);

            TableUtils.createTableIfNotExists(connectionSource, AssetType.class);

            connection = assetTypeDao.startThreadConnection();

            savePoint = connection.setSavePoint("bulk_insert");

            for (AssetType tempData : assetType)
            {
                int numOfLines = assetTypeDao.createOrUpdate(tempData).getNumLinesChanged();
                if(numOfLines < 1)
                {
                    result = false;
                    return result;
                }
            }
            result = true;
        }
        catch (SQLException exception)
        {
            result = false;
            exception.printStackTrace();
        }
        finally
        {
            try
            {
                if(connection != null)
                {
                    connection.commit(savePoint);
                    assetTypeDao.endThreadConnection(connection);
                }
            }
            catch (SQLException e)
            {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Single-row upsert without a thread connection or savepoint. True only when at least one line
     * changed. False on SQLException.
     */
    public boolean saveDownloadStatus(Context context, PaginatedDownloadEntityStatus downloadStatus)
    {
        boolean result = false;

        // This check sits outside the try, unlike the batch savers, because building the source
        // throws no SQLException here.
        if(connectionSource == null || !connectionSource.isOpen())
        {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }

        try
        {
            Dao<PaginatedDownloadEntityStatus, String> downloadStatusDao = DaoManager.createDao(connectionSource, PaginatedDownloadEntityStatus.class);
            TableUtils.createTableIfNotExists(connectionSource, PaginatedDownloadEntityStatus.class);

            int numOfLines = downloadStatusDao.createOrUpdate(downloadStatus).getNumLinesChanged();
            if(numOfLines > 0)
            {
                result = true;
            }
        }
        catch (SQLException exception)
        {
            result = false;
            exception.printStackTrace();
        }
        return result;
    }

    /**
     * Returns every status row whose url column equals the argument. The result is an empty list,
     * never null, when the table does not exist or the query fails.
     */
    public List<PaginatedDownloadEntityStatus> findDownloadStatusesByUrl(Context context, String url)
    {
        List<PaginatedDownloadEntityStatus> downloadStatusList = new ArrayList<>();

        if(connectionSource == null || !connectionSource.isOpen())
        {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }

        try
        {
            Dao<PaginatedDownloadEntityStatus, String> downloadStatusDao = DaoManager.createDao(connectionSource, PaginatedDownloadEntityStatus.class);
            // Reads never create the table, so a missing table leaves the empty default.
            if(downloadStatusDao.isTableExists())
            {
                Map<String, Object> fieldValues = new HashMap<String, Object>();
                // Map keys are column names, and all entries must match, joined with AND.
                fieldValues.put("url", url);

                downloadStatusList = downloadStatusDao.queryForFieldValues(fieldValues);
            }
        }
        catch (SQLException exception)
        {
            exception.printStackTrace();
        }
        return downloadStatusList;
    }

    /**
     * Matches both url and towerId. Both must equal the row's values, and the result is empty,
     * never null, on a missing table or an error.
     */
    public List<PaginatedDownloadEntityStatus> findDownloadStatusesByUrlAndTowerId(Context context, String url, String towerId)
    {
        List<PaginatedDownloadEntityStatus> downloadStatusList = new ArrayList<>();

        if(connectionSource == null || !connectionSource.isOpen())
        {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }

        try
        {
            Dao<PaginatedDownloadEntityStatus, String> downloadStatusDao = DaoManager.createDao(connectionSource, PaginatedDownloadEntityStatus.class);
            if(downloadStatusDao.isTableExists())
            {
                Map<String, Object> fieldValues = new HashMap<String, Object>();
                fieldValues.put("url", url);
                fieldValues.put("towerId", towerId);

                downloadStatusList = downloadStatusDao.queryForFieldValues(fieldValues);
            }
        }
        catch (SQLException exception)
        {
            exception.printStackTrace();
        }
        return downloadStatusList;
    }

    /**
     * Returns unlocked locations whose assetLocalStatus is "confirmed". The result is an empty
     * list, never null, when the table is missing or the query fails.
     */
    public List<Location> findConfirmedLocations(Context context)
    {
        List<Location> locations  = new ArrayList<>();

        if(connectionSource == null || !connectionSource.isOpen())
        {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }
        try
        {
            Dao<Location, String> locationsDao = DaoManager.createDao(connectionSource, Location.class);
            if(locationsDao.isTableExists())
            {
                Map<String, Object> fieldValues = new HashMap<String, Object>();
                // Matched exactly as written, so the value must use the same spelling and case
                // that was stored.
                fieldValues.put("assetLocalStatus", "confirmed");
                // Only rows with lock equal to 0 are returned.
                fieldValues.put("lock", 0);

                locations = locationsDao.queryForFieldValues(fieldValues);
            }
            else
            {
                System.out.println("Table name Asset Does not exists");
            }
        }
        catch (SQLException exception)
        {
            exception.printStackTrace();
        }
        return locations;
    }

    /**
     * Returns unlocked locations whose assetLocalStatus is "Reassigned". The capital R is part of
     * the stored value being matched.
     */
    public List<Location> findReassignedLocations(Context context)
    {
        List<Location> locations  = new ArrayList<>();

        if(connectionSource == null || !connectionSource.isOpen())
        {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }
        try
        {
            Dao<Location, String> locationsDao = DaoManager.createDao(connectionSource, Location.class);
            if(locationsDao.isTableExists())
            {
                Map<String, Object> fieldValues = new HashMap<String, Object>();
                fieldValues.put("assetLocalStatus", "Reassigned");
                fieldValues.put("lock", 0);

                locations = locationsDao.queryForFieldValues(fieldValues);
            }
            else
            {
                System.out.println("Table name Asset Does not exists");
            }
        }
        catch (SQLException exception)
        {
            exception.printStackTrace();
        }
        return locations;
    }


    /**
     * Unlike the other finders, this returns null, not an empty list, when the table does not
     * exist or the query throws. Callers must check for null.
     */
    public List<Image> findImagesByPathAndTaskId(Context context, String path, String taskId)
    {
        List<Image> images = null;

        if(connectionSource == null || !connectionSource.isOpen())
        {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }

        try
        {
            Dao<Image, String> imageDao = DaoManager.createDao(connectionSource, Image.class);
            if(imageDao.isTableExists())
            {
                Map<String, Object> fieldValues = new HashMap<String, Object>();
                fieldValues.put("path", path);
                fieldValues.put("taskId", taskId);

                images = imageDao.queryForFieldValues(fieldValues);
            }
        }
        catch (SQLException exception)
        {
            exception.printStackTrace();
        }
        return images;
    }

    /**
     * Returns null, not an empty list, on a missing table or an SQLException. Otherwise it returns
     * rows matching both path and rfiId.
     */
    public List<Image> findImagesByPathAndRfiId(Context context, String path, String rfiId)
    {
        List<Image> images = null;

        if(connectionSource == null || !connectionSource.isOpen())
        {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }

        try
        {
            Dao<Image, String> imageDao = DaoManager.createDao(connectionSource, Image.class);
            if(imageDao.isTableExists())
            {
                Map<String, Object> fieldValues = new HashMap<String, Object>();
                fieldValues.put("path", path);
                fieldValues.put("rfiId", rfiId);

                images = imageDao.queryForFieldValues(fieldValues);
            }
        }
        catch (SQLException exception)
        {
            exception.printStackTrace();
        }
        return images;
    }

    /**
     * Returns null, not an empty list, on a missing table or an SQLException. Otherwise it returns
     * rows matching both path and observationId.
     */
    public List<Image> findImagesByPathAndObservationId(Context context, String path, String observationId)
    {
        List<Image> images = null;

        if(connectionSource == null || !connectionSource.isOpen())
        {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }

        try
        {
            Dao<Image, String> imageDao = DaoManager.createDao(connectionSource, Image.class);
            if(imageDao.isTableExists())
            {
                Map<String, Object> fieldValues = new HashMap<String, Object>();
                fieldValues.put("path", path);
                fieldValues.put("observationId", observationId);

                images = imageDao.queryForFieldValues(fieldValues);
            }
        }
        catch (SQLException exception)
        {
            exception.printStackTrace();
        }
        return images;
    }

    /**
     * Returns null, not an empty list, on a missing table or an SQLException. Otherwise it returns
     * rows matching both path and snagId.
     */
    public List<Image> findImagesByPathAndSnagId(Context context, String path, String snagId)
    {
        List<Image> images = null;

        if(connectionSource == null || !connectionSource.isOpen())
        {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }

        try
        {
            Dao<Image, String> imageDao = DaoManager.createDao(connectionSource, Image.class);
            if(imageDao.isTableExists())
            {
                Map<String, Object> fieldValues = new HashMap<String, Object>();
                fieldValues.put("path", path);
                fieldValues.put("snagId", snagId);

                images = imageDao.queryForFieldValues(fieldValues);
            }
        }
        catch (SQLException exception)
        {
            exception.printStackTrace();
        }
        return images;
    }

    /**
     * Returns every stored user. The result is an empty list, never null, when the table is
     * missing or the query fails.
     */
    public List<User> findAllUsers(Context context)
    {
        List<User> users  = new ArrayList<>();

        if(connectionSource == null || !connectionSource.isOpen())
        {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }
        try
        {
            Dao<User, String> userDao = DaoManager.createDao(connectionSource, User.class);
            if(userDao.isTableExists())
            {
                users = userDao.queryForAll();
            }
            else
            {
                System.out.println("Table name AssetGroup Does not exists");
            }
        }
        catch (SQLException exception)
        {
            exception.printStackTrace();
        }
        return users;
    }

    /**
     * Upserts one RFI entry and returns the number of lines changed, widened to long. 0 means
     * either no change or a caught SQLException; the caller cannot tell which.
     */
    public long saveRfiRecord(Context context, RfiEntry record)
    {
        int result = 0;
        if(connectionSource == null || !connectionSource.isOpen())
        {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }
        Dao<RfiEntry,String> observationDao = null;
        try
        {
            observationDao = DaoManager.createDao(connectionSource, RfiEntry.class);
            TableUtils.createTableIfNotExists(connectionSource, RfiEntry.class);

            /*
             * try to create if already exists it will update
             */
            result = observationDao.createOrUpdate(record).getNumLinesChanged();
        } catch (SQLException e)
        {
            e.printStackTrace();
        }
        return result;
    }

    public String saveLocation(Context context, Location location) {
        String clientId = "";

        // Every public method repeats this open-if-needed check before touching a DAO, so any of
        // them may be called first.
        if ((connectionSource == null) || (!connectionSource.isOpen())) {
            this.dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(this.dbHelper);
        }

        // A location with no company is never written, and "" is returned. "" is also returned
        // when the write fails.
        if ((location.getCompany() == null) || (location.getCompany().equals("")))
            return "";


        try {
            Dao locationDao = DaoManager.createDao(connectionSource, Location.class);
            // The table is created before writing, so a first save works on an empty database. The
            // read methods instead check isTableExists and return their default.
            TableUtils.createTableIfNotExists(connectionSource, Location.class);

            // clientId must be filled before id, because a missing id is copied from clientId. A
            // new location therefore gets id == clientId, a random UUID.
            if ((location.getClientId() == null)
                    || (location.getClientId().equalsIgnoreCase(""))) {
                location.setClientId(UUID.randomUUID().toString());
            }

            if ((location.getId() == null)
                    || (location.getId().equalsIgnoreCase("")))
                location.setId(location.getClientId());

            // keyId is companyId-id and is recomputed on every save. getLocation3 looks locations
            // up by this shape.
            location.setKeyId(location.getCompany().getId() + "-"
                    + location.getId());

            // createOrUpdate matches on the DAO id field, so saving again replaces the row instead
            // of duplicating it.
            locationDao.createOrUpdate(location);
            clientId = location.getClientId();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return clientId;
    }

    public List<QSFile> findDownloadableFilesByAsset(Context context, String assetKeyId) {
        List resultList = new ArrayList();

        if ((connectionSource == null) || (!connectionSource.isOpen())) {
            this.dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(this.dbHelper);
        }

        try {
            Dao fileDao = DaoManager.createDao(connectionSource, QSFile.class);
            if (fileDao.isTableExists()) {
                QueryBuilder fileQB = fileDao.queryBuilder();
                // limit(1) means this returns at most one file, not every match.
                fileQB.limit(1L);
                fileQB.where().eq("isDownloadable", Boolean.valueOf(true)).and().eq("assetKeyId", assetKeyId);
                resultList = fileQB.query();
            } else {
                System.out.println("Table name QsFile Does not exists");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return resultList;
    }

    public List<QSFile> findFilesByObservation(Context context, String observationId) {
        List resultList = new ArrayList();

        if ((connectionSource == null) || (!connectionSource.isOpen())) {
            this.dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(this.dbHelper);
        }

        try {
            Dao fileDao = DaoManager.createDao(connectionSource, QSFile.class);
            if (fileDao.isTableExists()) {
                QueryBuilder fileQB = fileDao.queryBuilder();
                // At most one file per observation is returned, because of limit(1).
                fileQB.limit(1L);
                fileQB.where().eq("observationId", observationId);
                resultList = fileQB.query();
            } else {
                System.out.println("Table name QsFile Does not exists");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return resultList;
    }

    public List<QSFile> findDownloadableFiles(Context context) {
        List resultList = new ArrayList();

        if ((connectionSource == null) || (!connectionSource.isOpen())) {
            this.dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(this.dbHelper);
        }

        try {
            Dao fileDao = DaoManager.createDao(connectionSource, QSFile.class);
            if (fileDao.isTableExists()) {
                QueryBuilder fileQB = fileDao.queryBuilder();
                // At most one downloadable file is returned, because of limit(1).
                fileQB.limit(1L);
                fileQB.where().eq("isDownloadable", Boolean.valueOf(true));
                resultList = fileQB.query();
            } else {
                System.out.println("Table name QsFile Does not exists");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return resultList;
    }

    public long countDownloadableFilesByAsset(Context context, String assetKeyId) {
        if ((connectionSource == null) || (!connectionSource.isOpen())) {
            this.dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(this.dbHelper);
        }

        try {
            Dao fileDao = DaoManager.createDao(connectionSource, QSFile.class);
            if (fileDao.isTableExists()) {
                QueryBuilder fileQB = fileDao.queryBuilder();
                fileQB.where().eq("isDownloadable", Boolean.valueOf(true)).and().eq("assetKeyId", assetKeyId);
                // Counts every match, with no limit, unlike findDownloadableFilesByAsset. A
                // missing table or an SQLException gives 0.
                return fileQB.countOf();
            } else {
                System.out.println("Table name QsFile Does not exists");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public long countFilesOfTypesByAsset(Context context, String assetKeyId) {
        if ((connectionSource == null) || (!connectionSource.isOpen())) {
            this.dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(this.dbHelper);
        }

        try {
            Dao fileDao = DaoManager.createDao(connectionSource, QSFile.class);
            if (fileDao.isTableExists()) {
                QueryBuilder fileQB = fileDao.queryBuilder();
                Where fileW = fileQB.where();
                // ORMLite wraps the or() terms in parentheses, so the assetKeyId condition applies
                // to every type. Types 5 through 10 inclusive are counted.
                fileW.or(fileW.eq("observationType", 5),
                        fileW.eq("observationType", 6),
                        fileW.eq("observationType", 7),
                        fileW.eq("observationType", 8),
                        fileW.eq("observationType", 9),
                        fileW.eq("observationType", 10)
                ).and().eq("assetKeyId", assetKeyId);
                return fileW.countOf();
            } else {
                System.out.println("Table name QsFile Does not exists");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public long countDownloadableFiles(Context context) {
        if ((connectionSource == null) || (!connectionSource.isOpen())) {
            this.dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }
        try {
            Dao fileDao = DaoManager.createDao(connectionSource, QSFile.class);
            if (fileDao.isTableExists()) {
                QueryBuilder fileQB = fileDao.queryBuilder();
                fileQB.where().eq("isDownloadable", Boolean.valueOf(true));
                return fileQB.countOf();
            } else {
                System.out.println("Table name QsFile Does not exists");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public boolean deleteFile(Context context, QSFile file) {
        if ((connectionSource == null) || (!connectionSource.isOpen())) {
            this.dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }
        try {
            Dao fileDao = DaoManager.createDao(connectionSource, QSFile.class);
            if (fileDao.isTableExists()) {
                // True only when exactly one row was removed. Any exception, or a table that does
                // not exist, gives false.
                if (fileDao.delete(file) == 1) {
                    return true;
                }
            } else {
                System.out.println("Table name QsFile Does not exists");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean updateFile(Context context, QSFile file) {
        if ((connectionSource == null) || (!connectionSource.isOpen())) {
            this.dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }
        try {
            Dao fileDao = DaoManager.createDao(connectionSource, QSFile.class);
            if (fileDao.isTableExists()) {
                // True only when exactly one row matched the object's id.
                if (fileDao.update(file) == 1) {
                    return true;
                }
            } else {
                System.out.println("Table name QsFile Does not exists");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    public Location getLocation3(Context context, String companyId, String locationId) {
        // Returns an empty Location, never null, when nothing matches or the query fails, so
        // callers cannot test for null.
        Location result = new Location();

        if ((connectionSource == null) ||
                (!connectionSource.isOpen())) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(this.dbHelper);
        }

        try {
            Dao locationDao = DaoManager.createDao(connectionSource, Location.class);
            if (locationDao.isTableExists()) {
                // keyId has the shape companyId-locationId that saveLocation writes.
                List locList = locationDao.queryForEq("keyId", companyId + "-" + locationId);
                if ((locList != null) && (!locList.isEmpty()))
                    result = (Location) locList.get(0);
            } else {
                System.out.println("Table name Asset Does not exists");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return result;
    }

    public List<Location> findLocationsByParent(Context context, String parentLocationKeyId) {
        List resultList = new ArrayList();

        if ((connectionSource == null) || (!connectionSource.isOpen())) {
            this.dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(this.dbHelper);
        }

        try {
            Dao assetDao = DaoManager.createDao(connectionSource, Location.class);
            if (assetDao.isTableExists()) {
                resultList = assetDao.queryForEq("parentLocationKeyId", parentLocationKeyId);
            } else {
                System.out.println("Table name Asset Does not exists");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return resultList;
    }

    public List<Location> findLocationsByParentAndStatus(Context context, String parentLocationKeyId,
                                                         String assetStatus) {
        List resultList = new ArrayList();

        if ((connectionSource == null) || (!connectionSource.isOpen())) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(this.dbHelper);
        }

        try {
            Dao assetDao = DaoManager.createDao(connectionSource, Location.class);
            if (assetDao.isTableExists()) {
                Map fieldValues = new HashMap();
                fieldValues.put("parentLocationKeyId", parentLocationKeyId);
                fieldValues.put("assetStatus", assetStatus);
                // Both fields must match exactly. A null value in the map is not treated as a
                // wildcard.
                resultList = assetDao.queryForFieldValues(fieldValues);
            } else {
                System.out.println("Table name Asset Does not exists");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return resultList;
    }

    public Task getTask(Context context, String keyId) {
        Task resultTask = null;
        if ((connectionSource == null) || (!connectionSource.isOpen())) {
            this.dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(this.dbHelper);
        }
        try {
            Dao taskDao = DaoManager.createDao(connectionSource, Task.class);
            if (taskDao.isTableExists()) {
                Map fieldValues = new HashMap();
                fieldValues.put("keyId", keyId);
                List aList = taskDao.queryForFieldValues(fieldValues);
                if ((aList != null) && (!aList.isEmpty()))
                    resultTask = (Task) aList.get(0);

            } else {
                System.out.println("Table name Task Does not exists");
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return resultTask;
    }

    public List<Task> findTasksBySchedule(Context context, String scheduleId) {
        // Stays null when the table is missing or the query fails, unlike the list methods that
        // start from an empty list.
        List resultList = null;

        if ((connectionSource == null) || (!connectionSource.isOpen())) {
            this.dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(this.dbHelper);
        }

        try {
            Dao taskDao = DaoManager.createDao(connectionSource, Task.class);
            if (taskDao.isTableExists()) {
                Map fieldValues = new HashMap();
                fieldValues.put("schedule_Id", scheduleId);
                resultList = taskDao.queryForFieldValues(fieldValues);
            } else {
                System.out.println("Table name Task Does not exists");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return resultList;
    }

    public List<Task> findUnconfirmedTasksBySchedule(Context context, String scheduleId) {
        // Null, not an empty list, when the table is missing or the query fails.
        List resultList = null;
        if ((connectionSource == null) || (!connectionSource.isOpen())) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }

        try {
            Dao taskDao = DaoManager.createDao(connectionSource, Task.class);
            if (taskDao.isTableExists()) {
                QueryBuilder taskQB = taskDao.queryBuilder();
                Where taskW = taskQB.where();
                resultList = taskW.eq("schedule_Id", scheduleId).and().ne("taskStatus", "Confirmed").query();
            } else {
                System.out.println("Table name Task Does not exists");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return resultList;
    }

    public long countTasksByRole(Context context, String scheduleId, String role) {
        long taskCount = 0;
        //FINDING BY ROLE
        if ((connectionSource == null) || (!connectionSource.isOpen())) {
            this.dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(this.dbHelper);
        }

        try {
            Dao taskDao = DaoManager.createDao(connectionSource, Task.class);
            if (taskDao.isTableExists()) {
                QueryBuilder taskQB = taskDao.queryBuilder();
                Where taskW = taskQB.where();
                // LIKE with wildcards is a substring match over the stored JSON text, not a
                // comparison per list element. Confirmed tasks are not counted.
                taskCount = taskW.like("roleListJson", "%" + role + "%").
                        and().eq("schedule_Id", scheduleId).and().ne("taskStatus", "Confirmed").countOf();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return taskCount;
    }

    public List<Task> findTasksByScheduleAndStatus(Context context, String scheduleId,
                                                   String taskStatus) {
        // Null when the table is missing or the query fails. Tasks of type
        // MAKE-OF-MATERIAL-CHECKLIST are always excluded, whatever the status.
        List resultList = null;

        if ((connectionSource == null) || (!connectionSource.isOpen())) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }

        try {
            Dao taskDao = DaoManager.createDao(connectionSource, Task.class);
            if (taskDao.isTableExists()) {
                QueryBuilder taskQB = taskDao.queryBuilder();
                Where taskW = taskQB.where();
                resultList = taskW.eq("schedule_Id", scheduleId).and().
                        eq("taskStatus", taskStatus).and().
                        ne("taskTypeName", "MAKE-OF-MATERIAL-CHECKLIST").query();

            } else {
                System.out.println("Table named Table Does not exists");
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return resultList;
    }

    public List<Snag> getAllSnags(Context context) {
        List resultList = new ArrayList();

        if ((connectionSource == null) || (!connectionSource.isOpen())) {
            this.dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(this.dbHelper);
        }

        try {
            Dao snagDAO = DaoManager.createDao(connectionSource, Snag.class);
            // There is no table-existence check here. A missing table raises SQLException, and the
            // empty list is returned.
            resultList = snagDAO.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return resultList;
    }

    public List<Schedule> findLocalSchedules(Context context) {
        List resultList = new ArrayList();

        if ((connectionSource == null) || (!connectionSource.isOpen())) {
            this.dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(this.dbHelper);
        }

        try {
            Dao scheduleDAO = DaoManager.createDao(connectionSource, Schedule.class);
            if (scheduleDAO.isTableExists()) {
                QueryBuilder scheduleQB = scheduleDAO.queryBuilder();
                Where scheduleW = scheduleQB.where();
                scheduleW.eq("isLocalCreated", true);

                // Oldest createdDate first, the opposite of the modifiedDate order used by
                // findSchedulesForUser.
                scheduleQB.orderBy("createdDate", true);
                resultList = scheduleQB.query();
            } else {
                System.out.println("No Schedule data found locally");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return resultList;
    }

    public List<Schedule> findSchedulesForUser(Context context) {
        List<Schedule> resultList = new ArrayList<>();

        if ((connectionSource == null) || (!connectionSource.isOpen())) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }

        try {
            Dao scheduleDAO = DaoManager.createDao(connectionSource, Schedule.class);
            // Requires a stored session. With none, getSession returns null and getEmail throws
            // NullPointerException, which the SQLException handler does not catch.
            Session thisSession = getSession(context);
            String email = thisSession.getEmail();
            if (scheduleDAO.isTableExists()) {
                resultList = scheduleDAO.queryForAll();
                Iterator scheduleIterator = resultList.iterator();
                while (true) {
                    if (!scheduleIterator.hasNext())
                        break;
                    Schedule schedule = (Schedule) scheduleIterator.next();
                    // Keeps only schedules downloaded for the current session's email, ignoring
                    // case and surrounding spaces. Every schedule needs a non-null downloadedFor
                    // here; saveSchedule always sets it.
                    if (!email.trim().equalsIgnoreCase(schedule.getDownloadedFor().trim())) {
                        System.out.println("Removing one schedule since it does not belong to "
                                + email + " but belongs to "
                                + schedule.getDownloadedFor());
                        scheduleIterator.remove();
                    }
                }
            } else {
                System.out.println("No Schedule data found locally");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        //sorting the modified dates to latest
        Collections.sort(resultList, (schedule1, schedule2) ->
                compareSchedulesByModifiedDate(schedule1, schedule2));

        return resultList;
    }

    /**
     * Orders newest first: the result is the seconds between schedule2's and schedule1's
     * modifiedDate, so 2500 vs 5000 gives (5000-2500)/1000 = 2 and puts schedule1 after schedule2.
     * Dates less than a second apart compare equal, and a date that does not parse as a long makes
     * the pair equal. findSchedulesForUser calls this for its sort, which runs even when the list
     * is empty or the query failed.
     */
    private static int compareSchedulesByModifiedDate(Schedule schedule1, Schedule schedule2) {
        long count = 0;
        try {
            long modifiedDateTs1 = Long.parseLong(schedule2.getModifiedDate());
            long modifiedDateTs2 = Long.parseLong(schedule1.getModifiedDate());
            count = (modifiedDateTs1 - modifiedDateTs2) / 1000;
        } catch (Exception e) {
            return 0;
        }

        return ((int) count);
    }

    public List<Document> getAllDocuments(Context context) {
        List resultList = new ArrayList();
        if ((this.connectionSource == null)
                || (!this.connectionSource.isOpen())) {
            this.dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(this.dbHelper);
        }
        try {
            Dao documentDAO = DaoManager.createDao(this.connectionSource, Document.class);
            if (documentDAO.isTableExists()) {
                resultList = documentDAO.queryForAll();
            } else {
                System.out.println("No Document data found locally");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return resultList;
    }

    public Document getDocument(Context context, String documentId) {
        Document resultDocument = null;
        if ((this.connectionSource == null)
                || (!this.connectionSource.isOpen())) {
            this.dbHelper = DBHelper.getInstance(context);
            this.connectionSource = new AndroidConnectionSource(
                    this.dbHelper);
        }
        try {
            Dao documentDAO = DaoManager
                    .createDao(this.connectionSource, Document.class);
            if (documentDAO.isTableExists()) {
                // Looks up by the DAO id field. Null is returned when there is no match, no table,
                // or an error.
                resultDocument = (Document) documentDAO
                        .queryForId(documentId);
            } else {
                System.out.println("No Document data found locally");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return resultDocument;
    }

    public List<Document> findDocumentsByStage(Context context, String stageKeyid) {
        List resultList = new ArrayList();
        if ((connectionSource == null)
                || (!connectionSource.isOpen())) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }
        try {
            Dao documentDAO = DaoManager
                    .createDao(connectionSource, Document.class);
            if (documentDAO.isTableExists()) {
                // distinct() stops one document being returned more than once.
                QueryBuilder documentQB = documentDAO.queryBuilder().distinct();
                // The stage key is wrapped in double quotes, so only a whole JSON string element
                // matches. "12" does not match inside "123".
                resultList = documentQB.where().like("jsonStageKeyIdList",
                        "%" + "\"" + stageKeyid + "\"" + "%").query();
            } else {
                System.out.println("No Document data found locally");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return resultList;
    }

    public Schedule getSchedule(Context context, String scheduleId, String companyId) {
        Schedule resultSchedule = null;

        if ((connectionSource == null) || (!connectionSource.isOpen())) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }

        try {
            Dao scheduleDao = DaoManager.createDao(connectionSource, Schedule.class);
            if (scheduleDao.isTableExists()) {
                // Builds the key as companyId-scheduleId, so companyId takes the company
                // id position used by saveSchedule and scheduleId the schedule id.
                List aList = scheduleDao.queryForEq("keyId", companyId + "-" + scheduleId);
                if ((aList != null) && (!aList.isEmpty()))
                    resultSchedule = (Schedule) aList.get(0);

            } else {
                System.out.println("Table name Schedule Does not exists");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return resultSchedule;
    }

    public Task findTask(Context context, String compId, String scheduleId, String taskId) {
        Task theTask = null;
        if ((connectionSource == null) || (!connectionSource.isOpen())) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }

        try {
            Dao taskDAO = DaoManager.createDao(connectionSource, Task.class);
            if (taskDAO.isTableExists()) {
                // Must match the companyId-scheduleId-taskId shape that saveTask writes, e.g.
                // "7-42-99".
                List aList = taskDAO.queryForEq("keyId", compId + "-" + scheduleId + "-" + taskId);
                if ((aList != null) && (!aList.isEmpty()))
                    theTask = (Task) aList.get(0);

            } else {
                System.out.println("Table name Task Does not exists");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return theTask;
    }

    public int saveTask(Context context, Task task) {
        // Dates are stored as millisecond timestamp strings and are set only when null. An empty
        // string is kept, and the comparators then treat it as equal to everything.
        if (task.getModifiedDate() == null) {
            task.setModifiedDate("" + new Date().getTime());
        }

        if (task.getCreatedDate() == null) {
            task.setCreatedDate("" + new Date().getTime());
        }

        int i = 0;

        if ((connectionSource == null) || (!connectionSource.isOpen())) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }

        try {
            Dao taskDao = DaoManager.createDao(connectionSource, Task.class);
            TableUtils.createTableIfNotExists(connectionSource, Task.class);
            if ((task.getClientId() == null) || (task.getClientId().equalsIgnoreCase(""))) {
                // clientId and id come from separate nextId calls, so for a new task they differ.
                task.setClientId("" + IdGenerator.nextId());
            }

            if ((task.getId() == null) || (task.getId().equalsIgnoreCase(""))) {
                task.setId("" + IdGenerator.nextId());

                // keyId is set only when a new id is generated. A task that arrives with an id
                // keeps whatever keyId it already has, so callers must fill it in themselves. The
                // schedule and its company must be non-null here.
                task.setKeyId(task.getSchedule().getCompany().getId() + "-" +
                        task.getSchedule().getId() + "-" + task.getId());
            }

            task.setSectionResults(task.getSectionResults());
            // Returns 1 when a row was inserted or updated, and 0 when an SQLException occurred.
            i = taskDao.createOrUpdate(task).getNumLinesChanged();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return i;
    }

    public int saveSchedule(Context context, Schedule schedule) {
        int i = 0;
        if (schedule.getModifiedDate() == null) {
            schedule.setModifiedDate("" + new Date().getTime());
        }
        if (schedule.getCreatedDate() == null) {
            schedule.setCreatedDate("" + new Date().getTime());
        }

        SyncManager syncManager = new SyncManager();
        if ((connectionSource == null) || (!connectionSource.isOpen())) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }

        try {
            Dao scheduleDAO = DaoManager.createDao(connectionSource, Schedule.class);
            TableUtils.createTableIfNotExists(connectionSource, Schedule.class);
            // jobGroup is a foreignAutoRefresh field, so reading a schedule needs its table.
            TableUtils.createTableIfNotExists(connectionSource, JobGroup.class);
            Session thisSession = getSession(context);
            // downloadedFor is overwritten on every save, so re-saving a schedule under another
            // login moves it to that user for findSchedulesForUser. This needs a stored session,
            // just as findSchedulesForUser does.
            schedule.setDownloadedFor(thisSession.getEmail());
            if ((schedule.getClientId() == null)
                    || (schedule.getClientId().equalsIgnoreCase(""))) {
                schedule.setClientId("" + IdGenerator.nextId());
            }
            if ((schedule.getId() == null)
                    || (schedule.getId().equalsIgnoreCase("")))
                schedule.setId("" + IdGenerator.nextId());

            // keyId is rebuilt on every save as companyId-id, e.g. company 7 and id 42 give
            // "7-42". getSchedule, getTasks and findTask look records up by this shape. A null
            // company throws outside the SQLException handler.
            schedule.setKeyId(schedule.getCompany().getId() + "-"
                    + schedule.getId());


            // Returns 1 on insert or update, and 0 when an SQLException occurred.
            i = scheduleDAO.createOrUpdate(schedule).getNumLinesChanged();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return i;
    }

    @Override
    public List<Task> getTasks(Context context, String scheduleId, String compId) {
        List result = new ArrayList();
        if ((connectionSource == null) || (!connectionSource.isOpen())) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }

        try {
            Dao taskDAO = DaoManager.createDao(connectionSource, Task.class);
            if (taskDAO.isTableExists()) {
                // The value has the schedule keyId shape compId-scheduleId, e.g. "7-42", not the
                // bare schedule id.
                result = taskDAO.queryForEq("schedule_id", compId + "-" + scheduleId);
            } else {
                System.out.println("Table name Task Does not exists");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return result;
    }

    public int clearSessions(Context context) {
        int count = 0;
        if ((connectionSource == null) || (!connectionSource.isOpen())) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }
        try {
            Dao sessionDao = DaoManager.createDao(connectionSource, Session.class);
            if (sessionDao.isTableExists()) {
                // Returns the number of rows removed, and 0 when there is no session table.
                count = TableUtils.clearTable(connectionSource, Session.class);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return count;
    }

    public List<Task> getAllTasks(Context context) {
        List<Task> resultList = new ArrayList<>();
        if ((connectionSource == null) || (!connectionSource.isOpen())) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }

        try {
            Dao taskDAO = DaoManager.createDao(connectionSource, Task.class);
            if (taskDAO.isTableExists())
                resultList = taskDAO.queryForAll();
            else {
                System.out.println("No task data found locally");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Sorting happens after the catch, so a failed query still yields an empty, already-sorted
        // list rather than null.
        Collections.sort(resultList, (task1, task2) ->
                compareTasksByModifiedDate(task1, task2));

        return resultList;
    }

    /**
     * Same rule as compareSchedulesByModifiedDate, applied to tasks: newest modifiedDate first,
     * whole seconds only, and a missing or non-numeric date compares equal. saveTask stores the
     * dates as millisecond strings, so tasks it saved always parse.
     */
    private static int compareTasksByModifiedDate(Task task1, Task task2) {
        long count = 0;
        try {
            long modifiedDateTs1 = Long.parseLong(task2.getModifiedDate());
            long modifiedDateTs2 = Long.parseLong(task1.getModifiedDate());

            count = (modifiedDateTs1 - modifiedDateTs2) / 1000;

        } catch (Exception e) {
            return 0;
        }
        return (int) count;
    }

    public Session getSession(Context context) {
        Session userSession = null;

        if ((connectionSource == null) || (!connectionSource.isOpen())) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }
        try {
            Dao sessionDao = DaoManager.createDao(connectionSource,
                    Session.class);
            if (sessionDao.isTableExists()) {
                // Only the first row returned is used, and no ordering is requested. Null is
                // returned when there are no sessions or no table.
                List<Session> sessions = sessionDao.queryForAll();
                if ((sessions != null) && (!sessions.isEmpty()))
                    userSession = (Session) sessions.get(0);

            } else {
                System.out.println("No logged In User found locally");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return userSession;
    }

	
	
	
	/**
	 * Returns every row, or an empty list when the table is missing or on an error.
	 */
	public List<IconGroup> getIconGroups(Context context) {
		List<IconGroup> groups = new ArrayList<IconGroup>();
		if( connectionSource == null || !connectionSource.isOpen() ){
			dbHelper = DBHelper.getInstance(context);	
			connectionSource = new AndroidConnectionSource(dbHelper);
		}

		try {
			// DaoManager caches DAOs per connection source and class, so creating one on each call
			// does not rebuild the mapping.
			Dao<IconGroup, Integer> groupDao = DaoManager.createDao(connectionSource,
					IconGroup.class);
			
			if(groupDao.isTableExists()){
				groups = groupDao.queryForAll();
			}else{
				System.out.println("Table name IconGroup Does not exists");
			}		
		} catch (SQLException e) {			
			e.printStackTrace();
		}
		
		return groups;
	}
	
	/**
	 * Returns the row count from createOrUpdate, or 0 on an SQL error. A null or empty id is
	 * replaced by a random UUID on the caller's object before the write. That turns the save into
	 * an insert, and the caller can read the new id back.
	 */
	public int saveSection(Context context, Section section){
		int saved =0;
		if( connectionSource == null || !connectionSource.isOpen() ){
			dbHelper = DBHelper.getInstance(context);		
			connectionSource = new AndroidConnectionSource(dbHelper);
		}
		try {
			Dao<Section, String> dao = DaoManager.createDao(connectionSource,
					Section.class);
			TableUtils.createTableIfNotExists(connectionSource, Section.class);
			
			if(section.getId()==null || section.getId().equalsIgnoreCase(""))
			{
				section.setId(UUID.randomUUID().toString());
				// clientId is set equal to the generated id only when a new id is assigned. A
				// section that already has an id keeps whatever clientId it carries.
				section.setClientId(section.getId());
			}
			saved = dao.createOrUpdate(section).getNumLinesChanged();			
		} catch (SQLException e) {
			saved = 0;
			e.printStackTrace();
		}		
		return saved;
	}
	
	/**
	 * Works like saveSection, but only the id is generated. No clientId is set here.
	 */
	public int saveItem(Context context, Item item){
		int saved =0;
		if( connectionSource == null || !connectionSource.isOpen() ){
			dbHelper = DBHelper.getInstance(context);		
			connectionSource = new AndroidConnectionSource(dbHelper);
		}
		try {
			Dao<Item, String> dao = DaoManager.createDao(connectionSource,
					Item.class);
			TableUtils.createTableIfNotExists(connectionSource, Item.class);
			
			if(item.getId()==null || item.getId().equalsIgnoreCase(""))
			{
				item.setId(UUID.randomUUID().toString());
			}
			saved = dao.createOrUpdate(item).getNumLinesChanged();			
		} catch (SQLException e) {
			saved = 0;
			e.printStackTrace();
		}		
		return saved;
	}
	
	/**
	 * Returns true only when at least one row was deleted. False means the table was missing, no
	 * item had this scheduleId, or any exception occurred, not just an SQL one.
	 */
	public boolean deleteItemsBySchedule(Context context, String scheduleId) {
		int deleted =0;
		try {
			if (connectionSource == null || !connectionSource.isOpen()) {
				// Unlike the other methods, an existing helper is reused and only the connection
				// is rebuilt.
				if (dbHelper == null)
					dbHelper = DBHelper.getInstance(context);
				connectionSource = new AndroidConnectionSource(dbHelper);
			}

			Dao<Item, String> dao = DaoManager.createDao(connectionSource,
					Item.class);	
			
			
			if(dao.isTableExists()){
				DeleteBuilder<Item, String> deleteBuilder = dao.deleteBuilder();
				deleteBuilder.where()
					.eq("scheduleId", scheduleId);
				deleted = deleteBuilder.delete();				
			}
			else
			{
				System.out.println("Table name Item Does not exists");
			}
			
		} catch (Exception e) {
			System.out.println("Exception during deleting item");
			e.printStackTrace();
			return false;
		}
		return deleted>0;
	}	
	
	/**
	 * Returns every row, or an empty list when the table is missing or on an error.
	 */
	public List<SettingCategory> getSettingCategories(Context context) {
		List<SettingCategory> categories = new ArrayList<SettingCategory>();
		if( connectionSource == null || !connectionSource.isOpen() ){
			dbHelper = DBHelper.getInstance(context);	
			connectionSource = new AndroidConnectionSource(dbHelper);
		}

		try {
			Dao<SettingCategory, Integer> categoryDao = DaoManager.createDao(connectionSource,
					SettingCategory.class);
			if(categoryDao.isTableExists()){
				categories = categoryDao.queryForAll();
			}else{
				System.out.println("Table name SettingCategory Does not exists");
			}		
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return categories;
	}	
	
	/**
	 * Returns the number of changed rows, or 0 on an SQL error. The id is taken from the object as
	 * is.
	 */
	public int saveAssetType(Context context, AssetType assetType){
		int saved =0;
		if( connectionSource == null || !connectionSource.isOpen() ){
			dbHelper = DBHelper.getInstance(context);	
			connectionSource = new AndroidConnectionSource(dbHelper);
		}
		try {
			Dao<AssetType, String> assetTypeDao = DaoManager.createDao(connectionSource,
					AssetType.class);	
			TableUtils.createTableIfNotExists(connectionSource, AssetType.class);
			saved = assetTypeDao.createOrUpdate(assetType).getNumLinesChanged();			
		} catch (SQLException e) {
			saved = 0;
			e.printStackTrace();
		}
		return saved;
	}
		
	/**
	 * Returns the number of changed rows, or 0 on an SQL error. The id is taken from the object as
	 * is.
	 */
	public int saveAssetGroup(Context context, AssetGroup assetGroup){
		int saved =0;
		if( connectionSource == null || !connectionSource.isOpen() ){
			dbHelper = DBHelper.getInstance(context);	
			connectionSource = new AndroidConnectionSource(dbHelper);
		}
		
		try {
			Dao<AssetGroup, String> assetGroupDao = DaoManager.createDao(connectionSource,
					AssetGroup.class);
			
			
			TableUtils.createTableIfNotExists(connectionSource, AssetGroup.class);
			saved = assetGroupDao.createOrUpdate(assetGroup).getNumLinesChanged();			
		} catch (SQLException e) {
			saved = 0;
			e.printStackTrace();
		}	
		
		return saved;
	}

	/**
	 * Null when the id is not found, when the table is missing, or on an SQL error.
	 */
	public Company getCompany2(Context context, String companyId) {
		
		if( connectionSource == null || !connectionSource.isOpen() ){
			dbHelper = DBHelper.getInstance(context);	
			connectionSource = new AndroidConnectionSource(dbHelper);
		}
		
		Company company = null;

		try {
			Dao<Company, String> companyDao = DaoManager.createDao(connectionSource,
					Company.class);
			
			if(companyDao.isTableExists()){
				company = companyDao.queryForId(companyId);				
			}else{
				System.out.println("Table name Company does not exists");
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return company;
	}

	/**
	 * Returns the number of changed rows, or 0 on an SQL error.
	 */
	public int saveCompany(Context context, Company company) {
		int saved =0;
		if( connectionSource == null || !connectionSource.isOpen() ){
			dbHelper = DBHelper.getInstance(context);	
			connectionSource = new AndroidConnectionSource(dbHelper);
		}
		try {
			Dao<Company, String> companyDao = DaoManager.createDao(connectionSource,
					Company.class);	
			
			TableUtils.createTableIfNotExists(connectionSource, Company.class);
			saved = companyDao.createOrUpdate(company).getNumLinesChanged();			
		} catch (SQLException e) {
			saved = 0;
			e.printStackTrace();
		}
		return saved;
	}
	
	/**
	 * Null when the id is not found, when the table is missing, or on an SQL error.
	 */
	public AssetType getAssetType2(Context context, String assetTypeId) {
		
		if( connectionSource == null || !connectionSource.isOpen() ){
			dbHelper = DBHelper.getInstance(context);	
			connectionSource = new AndroidConnectionSource(dbHelper);
		}
		
		AssetType assetType = null;

		try {
			Dao<AssetType, String> assetTypeDao = DaoManager.createDao(connectionSource,
					AssetType.class);
			
			if(assetTypeDao.isTableExists()){
				assetType = assetTypeDao.queryForId(assetTypeId);				
			}else{
				System.out.println("Table name AssetType Does not exists");
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return assetType;
	}
	
	
	/**
	 * Null when the id is not found, when the table is missing, or on an SQL error.
	 */
	public Section getSection(Context context, String sectionId) {
		
		if( connectionSource == null || !connectionSource.isOpen() ){
			dbHelper = DBHelper.getInstance(context);	
			connectionSource = new AndroidConnectionSource(dbHelper);
		}
		
		Section section = null;

		try {
			Dao<Section, String> sectionDao = DaoManager.createDao(connectionSource,
					Section.class);
			
			if(sectionDao.isTableExists()){
				section = sectionDao.queryForId(sectionId);				
			}else{
				System.out.println("Table name Section does not exists");
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return section;
	}
	
	public List<Item> getItemsByTask(Context context, String taskId) {
		
		if( connectionSource == null || !connectionSource.isOpen() ){
			dbHelper = DBHelper.getInstance(context);	
			connectionSource = new AndroidConnectionSource(dbHelper);
		}
		
		// Stays null, not empty, when the table is missing or the query fails. Callers must
		// null-check it.
		List<Item> items = null;

		try {
			Dao<Item, String> itemDao = DaoManager.createDao(connectionSource,
					Item.class);
			
			if(itemDao.isTableExists()){
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("taskId", taskId);			
				items = itemDao.queryForFieldValues(params);				
			}else{
				System.out.println("Table name Section does not exists");
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return items;
	}
	
	public List<Item> getItemsBySchedule(Context context, String scheduleId) {
		
		if( connectionSource == null || !connectionSource.isOpen() ){
			dbHelper = DBHelper.getInstance(context);	
			connectionSource = new AndroidConnectionSource(dbHelper);
		}
		
		// Null, not an empty list, when the table is missing or on an error.
		List<Item> items = null;

		try {
			Dao<Item, String> itemDao = DaoManager.createDao(connectionSource,
					Item.class);
			
			if(itemDao.isTableExists()){
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("scheduleId", scheduleId);			
				items = itemDao.queryForFieldValues(params);				
			}else{
				System.out.println("Table name Section does not exists");
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return items;
	}
	
	public List<Section> getSectionsBySchedule(Context context, String scheduleId) {
		
		if( connectionSource == null || !connectionSource.isOpen() ){
			dbHelper = DBHelper.getInstance(context);	
			connectionSource = new AndroidConnectionSource(dbHelper);
		}
		
		// Null, not an empty list, when the table is missing or on an error.
		List<Section> sections = null;
		try {
			Dao<Section, String> sectionDao = DaoManager.createDao(connectionSource,
					Section.class);
			
			if(sectionDao.isTableExists()){
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("scheduleId", scheduleId);				
				sections = sectionDao.queryForFieldValues(params);
				
			}else{
				System.out.println("Table name Section does not exists");
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return sections;
	}	
	
	public List<Section> getSectionsByTask(Context context, String taskId) {
		
		if( connectionSource == null || !connectionSource.isOpen() ){
			dbHelper = DBHelper.getInstance(context);	
			connectionSource = new AndroidConnectionSource(dbHelper);
		}
		
		// Null when the table is missing or on an error. The result is the same as
		// getSectionsForTask, which uses queryForEq on the same column.
		List<Section> sections = null;
		try {
			Dao<Section, String> sectionDao = DaoManager.createDao(connectionSource,
					Section.class);
			
			if(sectionDao.isTableExists()){
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("taskId", taskId);				
				sections = sectionDao.queryForFieldValues(params);
				
			}else{
				System.out.println("Table name Section does not exists");
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return sections;
	}


	public List<Section> getSectionsForTask(Context context, String taskId) {
		
		if( connectionSource == null || !connectionSource.isOpen() ){
			dbHelper = DBHelper.getInstance(context);	
			connectionSource = new AndroidConnectionSource(dbHelper);
		}
		
		// Null when the table is missing or on an error.
		List<Section> sections = null;
		try {
			Dao<Section, String> sectionDao = DaoManager.createDao(connectionSource,
					Section.class);
			
			if(sectionDao.isTableExists()){
				sections = sectionDao.queryForEq("taskId", taskId);				
			}else{
				System.out.println("Table name Section does not exists");
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return sections;
	}
	
	/**
	 * parentItemNo is matched against parentSectionId, searchType against nodeType and scope
	 * against the int scope column. All four must match. Returns an empty list, never null, when
	 * the table is missing or an error occurs.
	 */
	public List<Section> findChildSections(Context context, String taskId, 
			String parentItemNo, String searchType, int scope) {
		
		List<Section> sections = new ArrayList<Section>();
		if( connectionSource == null || !connectionSource.isOpen() ){
			dbHelper = DBHelper.getInstance(context);		
			connectionSource = new AndroidConnectionSource(dbHelper);
		}
		
		try {
			Dao<Section, String> sectionDao = DaoManager.createDao(connectionSource,
					Section.class);
			if (sectionDao.isTableExists()) {
								
				
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("taskId", taskId);
				params.put("parentSectionId", parentItemNo);
				params.put("nodeType", searchType);
				params.put("scope", scope);
				
				sections = sectionDao.queryForFieldValues(params);				
				

			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return sections;
	}
	
	/**
	 * itemNo is compared with itemId and fromSpot with spotName. Returns an empty list when the
	 * table is missing.
	 */
	public List<Sample> getSamplesByItemAndSpot(Context context, String itemNo, String fromSpot){
		List<Sample> samples = new ArrayList<Sample>();
		if( connectionSource == null || !connectionSource.isOpen() ){
			dbHelper = DBHelper.getInstance(context);		
			connectionSource = new AndroidConnectionSource(dbHelper);
		}
		
		try {
			Dao<Sample, String> sampleDao = DaoManager.createDao(connectionSource,
					Sample.class);
			if (sampleDao.isTableExists()) {
								
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("itemId", itemNo);
				params.put("spotName", fromSpot);				
				samples = sampleDao.queryForFieldValues(params);				
				 
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return samples;
	}
		
	/**
	 * All four values must match. itemRefNo is compared with itemKeyId and spotName with spotId.
	 * The result is unordered, and it is an empty list when the table is missing.
	 */
	public List<Observation> getObservations(Context context, 
			String itemRefNo, String type, String taskId, String spotName){
		List<Observation> observations = new ArrayList<Observation>();
		if( connectionSource == null || !connectionSource.isOpen() ){
			dbHelper = DBHelper.getInstance(context);		
			connectionSource = new AndroidConnectionSource(dbHelper);
		}
		
		try {
			Dao<Observation, String> observationDao = DaoManager.createDao(connectionSource,
					Observation.class);
			
			if (observationDao.isTableExists()) {								
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("itemKeyId", itemRefNo);
				params.put("observationSubType", type);
				params.put("taskId", taskId);
				params.put("spotId", spotName);
				
				observations = observationDao.queryForFieldValues(params);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return observations;
	}
	
	/**
	 * Identical to getObservations except that itemRefNo is compared with itemId instead of
	 * itemKeyId.
	 */
	public List<Observation> getObservationsByItem(Context context, 
			String itemRefNo, String type, String taskId, String spotName){
		List<Observation> observations = new ArrayList<Observation>();
		if( connectionSource == null || !connectionSource.isOpen() ){
			dbHelper = DBHelper.getInstance(context);		
			connectionSource = new AndroidConnectionSource(dbHelper);
		}
		
		try {
			Dao<Observation, String> observationDao = DaoManager.createDao(connectionSource,
					Observation.class);
			
			if (observationDao.isTableExists()) {								
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("itemId", itemRefNo);
				params.put("observationSubType", type);
				params.put("taskId", taskId);
				params.put("spotId", spotName);
				
				observations = observationDao.queryForFieldValues(params);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return observations;
	}
	
	/**
	 * All five conditions are ANDed. imageType is compared with the isServerObservation column.
	 * Results are sorted by createdDate, oldest first.
	 */
	public List<Observation> findObservations(Context context,
			String itemKeyId, 
			String attributeId, 
			String taskId, 
			String imageType,
			String spotId
			) {
		List<Observation> observations = new ArrayList<Observation>();
		if( connectionSource == null || !connectionSource.isOpen() ){
			dbHelper = DBHelper.getInstance(context);		
			connectionSource = new AndroidConnectionSource(dbHelper);
		}
		
		try {
			Dao<Observation, String> observationDao = DaoManager.createDao(connectionSource,
					Observation.class);			
			
			if (observationDao.isTableExists()) {													
				QueryBuilder<Observation, String> itemQb = observationDao.queryBuilder();
				Where<Observation, String> where = itemQb.where();
				
				where.eq("itemKeyId", itemKeyId);
				where.and();
				where.eq("observationSubType", attributeId);
				where.and();
				where.eq("taskId", taskId);
				where.and();			
				where.eq("isServerObservation", imageType);
				where.and();
				where.eq("spotId", spotId);
				
				itemQb.orderBy("createdDate", true);	
				
				observations = itemQb.query();								
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return observations;
	}
	
	/**
	 * Same as findObservations but keyed on itemId instead of itemKeyId.
	 */
	public List<Observation> findObservationsByItem(Context context,
			String itemNo, 
			String attributeId, 
			String taskId,
			String imageType,
			String spotId
			) {
		List<Observation> observations = new ArrayList<Observation>();
		if( connectionSource == null || !connectionSource.isOpen() ){
			dbHelper = DBHelper.getInstance(context);		
			connectionSource = new AndroidConnectionSource(dbHelper);
		}
		
		try {
			Dao<Observation, String> observationDao = DaoManager.createDao(connectionSource,
					Observation.class);			
			
			if (observationDao.isTableExists()) {													
				QueryBuilder<Observation, String> itemQb = observationDao.queryBuilder();
				Where<Observation, String> where = itemQb.where();
				
				where.eq("itemId", itemNo);
				where.and();
				where.eq("observationSubType", attributeId);
				where.and();
				where.eq("taskId", taskId);
				where.and();			
				where.eq("isServerObservation", imageType);
				where.and();
				where.eq("spotId", spotId);
				
				itemQb.orderBy("createdDate", true);	
				
				observations = itemQb.query();								
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return observations;
	}
	
	/**
	 * sectionId is matched against observationSubType and imageType against isServerObservation.
	 * There is no spot filter here, so observations from every spot are returned.
	 */
	public List<Observation> listObservationsByItemAndSection(Context context,
			String itemNo, String sectionId, String taskId,
			String imageType) {
		List<Observation> observations = new ArrayList<Observation>();
		if( connectionSource == null || !connectionSource.isOpen() ){
			dbHelper = DBHelper.getInstance(context);		
			connectionSource = new AndroidConnectionSource(dbHelper);
		}
		
		try {
			Dao<Observation, String> observationDao = DaoManager.createDao(connectionSource,
					Observation.class);

			if (observationDao.isTableExists()) {								

				QueryBuilder<Observation, String> itemQb = observationDao.queryBuilder();
				Where<Observation, String> where = itemQb.where();
				
				where.eq("itemId", itemNo);
				where.and();
				where.eq("observationSubType", sectionId);
				where.and();
				where.eq("taskId", taskId);
				where.and();			
				where.eq("isServerObservation", imageType);
				
				itemQb.orderBy("createdDate", true);	
				
				observations = itemQb.query();
				
			}
        } catch (SQLException e) {
			e.printStackTrace();
		}
		return observations;
	}

	/**
	 * itemNo is matched against observationType, not itemId. imageType is matched against
	 * isServerObservation. The result order is whatever the database returns.
	 */
	public List<Observation> findServerObservations(Context context,
			String itemKeyId, String itemNo, String attributeId, 
			String taskId,
			String imageType) {
		List<Observation> observations = new ArrayList<Observation>();
		if( connectionSource == null || !connectionSource.isOpen() ){
			dbHelper = DBHelper.getInstance(context);		
			connectionSource = new AndroidConnectionSource(dbHelper);
		}
		
		try {
			Dao<Observation, String> observationDao = DaoManager.createDao(connectionSource,
					Observation.class);			
			
			if (observationDao.isTableExists()) {								
				
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("itemKeyId", itemKeyId);
				params.put("observationType", itemNo);
				params.put("observationSubType", attributeId);
				params.put("taskId", taskId);
				params.put("isServerObservation", imageType);
				
				observations = observationDao.queryForFieldValues(params);
				
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return observations;
	}
	
	/**
	 * Every parameter is an equality filter combined with AND. imageType is compared with
	 * isServerObservation.
	 */
	public List<Observation> getObservationsByType(Context context,
			String itemNo, String type, String subtype, String taskId,
			String imageType) {
		List<Observation> observations = new ArrayList<Observation>();
		if( connectionSource == null || !connectionSource.isOpen() ){
			dbHelper = DBHelper.getInstance(context);		
			connectionSource = new AndroidConnectionSource(dbHelper);
		}
		
		try {
			Dao<Observation, String> observationDao = DaoManager.createDao(connectionSource,
					Observation.class);			
			
			if (observationDao.isTableExists()) {								
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("itemId", itemNo);
				params.put("observationType", type);
				params.put("observationSubType", subtype);
				params.put("taskId", taskId);
				params.put("isServerObservation", imageType);

				observations = observationDao.queryForFieldValues(params);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return observations;
	}
	
	/**
	 * Active means taskStatus is exactly "Confirmed" or "Reassigned", sorted by createdDate,
	 * oldest first. countActiveTasks uses the same filter, and the two must be changed together.
	 */
	public List<Task> getActiveTasks(Context context) {			
		List<Task> tasks = new ArrayList<Task>();
		if( connectionSource == null || !connectionSource.isOpen() ){
			dbHelper = DBHelper.getInstance(context);		
			connectionSource = new AndroidConnectionSource(dbHelper);
		}
		

		try {
			Dao<Task, String> taskDao = DaoManager.createDao(connectionSource,
					Task.class);		
			
			if( taskDao.isTableExists() ){				
				QueryBuilder<Task, String> taskQB = taskDao.queryBuilder();				
				taskQB.where().eq("taskStatus", "Confirmed")
					.or()
					.eq("taskStatus", "Reassigned");				
				
				taskQB.orderBy("createdDate", true);
				
				tasks = taskQB.query();					
								
			}			
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return tasks;
	}	
	
	/**
	 * Counts the same statuses as getActiveTasks without loading the rows. Returns 0 when the
	 * table is missing or on an error.
	 */
	public long countActiveTasks(Context context) {			
		List<Task> tasks = new ArrayList<Task>();
		if( connectionSource == null || !connectionSource.isOpen() ){
			dbHelper = DBHelper.getInstance(context);		
			connectionSource = new AndroidConnectionSource(dbHelper);
		}
		long count = 0;

		try {
			Dao<Task, String> taskDao = DaoManager.createDao(connectionSource,
					Task.class);		
			
			if( taskDao.isTableExists() ){				
				count = taskDao.queryBuilder().where().eq("taskStatus", "Confirmed")
					.or()
					.eq("taskStatus", "Reassigned")
					.countOf();
								
			}			
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return count;
	}

	/**
	 * attributeId is matched against resultKey, status against result and imageType against
	 * isServerObservation. All six conditions must match.
	 */
	public long countObservationsByItemKey(Context context,
			String itemKeyId, String taskId, String attributeId,
			String status, String imageType, String spotId) {
		
		if( connectionSource == null || !connectionSource.isOpen() ){
			dbHelper = DBHelper.getInstance(context);		
			connectionSource = new AndroidConnectionSource(dbHelper);
		}
		long count = 0;
		try {
			Dao<Observation, String> observationDao = DaoManager.createDao(connectionSource,
					Observation.class);			
			
			if (observationDao.isTableExists()) {								
				count = observationDao.queryBuilder().where().eq("itemKeyId", itemKeyId)
					.and()
					.eq("taskId", taskId)
					.and()
					.eq("result", status)
					.and()
					.eq("resultKey", attributeId)			
					.and()
					.eq("isServerObservation", imageType)
					.and()
					.eq("spotId", spotId)
					.countOf();		
								
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return count;
	}

	/**
	 * Same as countObservationsByItemKey but keyed on itemId. observationType is compared with
	 * isServerObservation.
	 */
	public long countObservationsByItem(Context context,
			String itemId, String taskId, String attributeId,
			String status, String observationType, String spotId) {
		
		if( connectionSource == null || !connectionSource.isOpen() ){
			dbHelper = DBHelper.getInstance(context);		
			connectionSource = new AndroidConnectionSource(dbHelper);
		}
		long count = 0;
		try {
			Dao<Observation, String> observationDao = DaoManager.createDao(connectionSource,
					Observation.class);			
			
			if (observationDao.isTableExists()) {								
				count = observationDao.queryBuilder().where().eq("itemId", itemId)
					.and()
					.eq("taskId", taskId)
					.and()
					.eq("result", status)
					.and()
					.eq("resultKey", attributeId)			
					.and()
					.eq("isServerObservation", observationType)
					.and()
					.eq("spotId", spotId)
					.countOf();		
								
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return count;
	}

	/**
	 * Like countObservationsByItemKey without the resultKey condition, so all result keys are
	 * counted together.
	 */
	public long countObservationsByResult(Context context, String itemKeyId,
			String taskId, String status, String isServerObservation,
			String spotId) {
		if( connectionSource == null || !connectionSource.isOpen() ){
			dbHelper = DBHelper.getInstance(context);		
			connectionSource = new AndroidConnectionSource(dbHelper);
		}
		long count = 0;
		try {
			Dao<Observation, String> observationDao = DaoManager.createDao(connectionSource,
					Observation.class);			
			
			if (observationDao.isTableExists()) {								
				count = observationDao.queryBuilder().where().eq("itemKeyId", itemKeyId)
					.and()
					.eq("taskId", taskId)
					.and()
					.eq("result", status)
					.and()
					.eq("isServerObservation", isServerObservation)
					.and()
					.eq("spotId", spotId)
					.countOf();		
								
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return count;
	}

	/**
	 * Same as countObservationsByResult but keyed on itemId instead of itemKeyId.
	 */
	public long countObservationsByItemId(Context context, String itemNo,
			String taskId, String status, String isServerObservation,
			String spotId) {
		
		if( connectionSource == null || !connectionSource.isOpen() ){
			dbHelper = DBHelper.getInstance(context);		
			connectionSource = new AndroidConnectionSource(dbHelper);
		}
		long count = 0;
		try {
			Dao<Observation, String> observationDao = DaoManager.createDao(connectionSource,
					Observation.class);			
			
			if (observationDao.isTableExists()) {								
				count = observationDao.queryBuilder().where().eq("itemId", itemNo)
					.and()
					.eq("taskId", taskId)
					.and()
					.eq("result", status)
					.and()
					.eq("isServerObservation", isServerObservation)
					.and()
					.eq("spotId", spotId)
					.countOf();		
								
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return count;
	}

	/**
	 * Counts every row. The result is 0 both for an empty table and for a missing one.
	 */
	public long countLocations(Context context) {
		
		if( connectionSource == null || !connectionSource.isOpen() ){
			dbHelper = DBHelper.getInstance(context);		
			connectionSource = new AndroidConnectionSource(dbHelper);
		}
		
		long count = 0;
		
		try {
			Dao<Location, String> locationDao = DaoManager.createDao(connectionSource,
					Location.class);
			if (locationDao.isTableExists()) {
				count = locationDao.countOf();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return count;
	}

	/**
	 * Counts the stored units, i.e. the locations that are assets (they carry an asset type).
	 * The result is 0 for a missing table or on an error.
	 */
	public long countDownloadedUnits(Context context) {

		if( connectionSource == null || !connectionSource.isOpen() ){
			dbHelper = DBHelper.getInstance(context);
			connectionSource = new AndroidConnectionSource(dbHelper);
		}

		long count = 0;

		try {
			Dao<Location, String> locationDao = DaoManager.createDao(connectionSource,
					Location.class);
			if (locationDao.isTableExists()) {
				count = locationDao.queryBuilder().where().isNotNull("assettype_id").countOf();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return count;
	}

	/**
	 * True only if createOrUpdate reported at least one changed row. No id is generated here, so
	 * the sample must already carry its id.
	 */
	public boolean saveSample(Context context, Sample sample) {
		if( connectionSource == null || !connectionSource.isOpen() ){
			dbHelper = DBHelper.getInstance(context);		
			connectionSource = new AndroidConnectionSource(dbHelper);
		}
		boolean status = false;
		try {
			Dao<Sample, String> sampleDao = DaoManager.createDao(connectionSource,
					Sample.class);
			
			
			TableUtils.createTableIfNotExists(connectionSource, Sample.class);
			int updated = sampleDao.createOrUpdate(sample).getNumLinesChanged();
			
			status = updated > 0;
			
		} catch (SQLException e) {
			e.printStackTrace();
			status = false;
		}
		
		return status;
	}

	/**
	 * When the table exists, the query result is returned as is. The empty list is returned only
	 * when the table is missing or on an error.
	 */
	public List<Image> getImages(Context context, String sampleId) {

		ArrayList<Image> images = new ArrayList<Image>();
		if( connectionSource == null || !connectionSource.isOpen() ){
			dbHelper = DBHelper.getInstance(context);		
			connectionSource = new AndroidConnectionSource(dbHelper);
		}
		
		try {
			Dao<Image, String> imageDao = DaoManager.createDao(connectionSource,
					Image.class);
			
			if( imageDao.isTableExists() ){
				Map<String, Object> params = new HashMap<String, Object>();
				// Only images whose sampleId equals the argument are returned.
				params.put("sampleId", sampleId);
				
				return imageDao.queryForFieldValues(params);
			}
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return images;
	}
	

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
									AppUtils.downloadFileRecord(ctx, scheduleId, companyId, task.getId(), section.getId(), item.getId(), sample.getKeyId(), sample.getKeyId(), file, new HashMap(), null, "");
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
		for (Section section : tree) {
			if (section.getId().equalsIgnoreCase(sectionId)) {
				parentIdsChain = parentIdsChain + section.getId() + "-";
				parentNameChain = section.getName() + "-" + parentNameChain;
				buildSectionPath(tree, section.getParentSectionId());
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
		previousDeliveryEventLog = getEventLog(ctx, scheduleId, locationId,
				taskTypeId, currentEventLogEventTypeToBePicked);

		eventLog = createEventLog(ctx, in, companyId, scheduleId,locationId,
				taskTypeId, currentEventLogEventTypeToBePicked,
				previousDeliveryEventLog);
		
		if(!"acme".equalsIgnoreCase(AppUtils.brandName)){
		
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
				getEventLog(ctx, scheduleId, locationId, taskTypeId, "3"));

		return currentEventLog;
	}

    /**
     * Creates or updates an event log for the task identified by the given ids.
     * Returns null when the task is not found or saving fails.
     */
    private EventLog createEventLog(Context context, Map userInputData, String eventLocation, String clientId,
                                    String scheduleId, String taskId, String eventType, EventLog eventLog) {
        // A new log gets a random UUID that serves as both clientId and id. Because the id is
        // fresh, createOrUpdate below inserts a new row. A log passed in keeps its id, schedule
        // and type, so the same row is updated.
        if (eventLog == null) {
            eventLog = new EventLog();
            eventLog.setClientId(UUID.randomUUID().toString());
            eventLog.setId(eventLog.getClientId());
            eventLog.setScheduleId(scheduleId);
            eventLog.setEventType(eventType);
        }
        eventLog.setUserInputData(userInputData);

        if (connectionSource == null || !connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }

        // The task is looked up before anything is written. When it is missing, nothing is saved
        // and null is returned, so callers cannot tell a missing task from a failed save.
        Task task = findTask(context, clientId, scheduleId, taskId);
        if (task == null) {
            return null;
        }

        try {
            Dao daoEventLog = DaoManager.createDao(connectionSource, EventLog.class);
            // Write paths create the table on first use. Read paths only check isTableExists and
            // return an empty result instead of creating it.
            TableUtils.createTableIfNotExists(connectionSource, EventLog.class);
            // Times are stored as strings of epoch milliseconds. The created date is rewritten on
            // every call, including updates to an existing log.
            eventLog.setEventTime("" + new Date().getTime());
            eventLog.setEventLocation(eventLocation);
            // The readers below look logs up by keyId in the form clientId + "-" + scheduleId +
            // "-" + taskId, for example "c1-s2-t3". They match only if the task's keyId has that
            // form.
            eventLog.setKeyId(task.getKeyId());
            eventLog.setModifiedDate("" + new Date().getTime());
            eventLog.setCreatedDate("" + new Date().getTime());
            eventLog.setBuildId("0");
            eventLog.setEventStatus("0");
            eventLog.setEvetLevel("0");
            eventLog.setGroupId("0");
            eventLog.setEventStatus("0");
            daoEventLog.createOrUpdate(eventLog);
            return eventLog;
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns an empty list both when the table does not exist and when the query fails, so
     * callers cannot tell these cases apart.
     */
    public List<EventLog> getEventLogs(Context context, String clientId, String scheduleId, String taskId) {

        List<EventLog> eventLogs = new ArrayList<EventLog>();

        if (connectionSource == null || !connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }

        try {
            Dao daoEventLog = DaoManager.createDao(connectionSource, EventLog.class);

            // Checking for the table first avoids a query error on a database where no event log
            // was ever written.
            if (daoEventLog.isTableExists()) {
                eventLogs = daoEventLog.queryForEq("keyId", clientId + "-" + scheduleId + "-" + taskId);
            } else {
                System.out.println("Table name EventLog Does not exists");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return eventLogs;
    }

    /**
     * Returns the first log for the task whose eventType equals the argument, or null when there
     * is none, the table is missing or the query fails. A null eventType throws
     * NullPointerException once any log exists, because only SQLException is caught.
     */
    private EventLog getEventLog(Context context, String clientId, String scheduleId, String taskId, String eventType) {

        if (connectionSource == null || !connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }

        try {
            Dao daoEventLog = DaoManager.createDao(connectionSource, EventLog.class);

            if (daoEventLog.isTableExists()) {
                // All logs for the task are loaded and filtered by type in memory.
                List<EventLog> eventLogs = daoEventLog.queryForEq("keyId", clientId + "-" + scheduleId + "-" + taskId);
                if (eventLogs != null) {
                    for (EventLog eventLog : eventLogs) {
                        if (eventType.equals(eventLog.getEventType())) {
                            return eventLog;
                        }
                    }
                }
            } else {
                System.out.println("Table name EventLog Does not exists");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Inserts the log or updates the row with the same id. Returns the number of rows changed,
     * which is 0 on failure.
     */
    public int saveEventLog(Context context, EventLog eventLog) {
        if (connectionSource == null || !connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }
        int rowsUpdated = 0;

        try {
            Dao daoEventLog = DaoManager.createDao(connectionSource, EventLog.class);
            TableUtils.createTableIfNotExists(connectionSource, EventLog.class);
            // createOrUpdate inserts when no row has this id and updates otherwise.
            rowsUpdated = daoEventLog.createOrUpdate(eventLog).getNumLinesChanged();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return rowsUpdated;
    }

    /**
     * Returns every company; the id argument does not filter the result.
     */
    public List<Company> getCompanies(Context context, int id) {

        List<Company> companies = new ArrayList<Company>();

        if (connectionSource == null || !connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }

        try {
            Dao daoCompany = DaoManager.createDao(connectionSource, Company.class);

            if (daoCompany.isTableExists()) {
                companies = daoCompany.queryForAll();
            } else {
                System.out.println("Table name company Does not exists");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return companies;
    }

    /**
     * Create schedule for a location. When the location is found, the job number is built
     * from the names of up to two parent locations and the location itself; otherwise the
     * given job number is used.
     */
    public Schedule createSchedule(Context context, String jobNumber, String companyId, String locationId,
                                   String taskList1, String inspectionType, String inspectorRFI, String scheduledStartDate) {

        Location location1 = getLocation2(context,locationId);

        // When the location is not found, the caller's jobNumber is kept as given and the schedule
        // gets a null company and location.
        if(location1!=null){
            Location location2 = getLocation2(context,location1.getParentLocationKeyId());
            if(location2 !=null) {
                Location location3 = getLocation2(context,location2.getParentLocationKeyId());
                // The job number joins at most three location names with "-", grandparent first.
                // For example, "Tower A", "Floor 2" and "Flat 3" give "Tower A-Floor 2-Flat 3".
                // Ancestors above the grandparent are ignored, and with no parent only the
                // location's own name is used.
                jobNumber = (location3!=null)?location3.getLocationName() +"-"+ location2.getLocationName() +"-"+ location1.getLocationName():location2.getLocationName() +"-"+ location1.getLocationName();
            } else {
                jobNumber = location1.getLocationName();
            }
        }

        Schedule schedule = new Schedule();
        schedule.setTaskList1(taskList1);
        schedule.setLocationId(locationId);
        schedule.setRfiType(inspectionType);
        schedule.setInspectorRFI(inspectorRFI);
        schedule.setCompany(location1 != null ? location1.getCompany() : null);
        schedule.setLocation(location1);
        schedule.setJobNumber(jobNumber);
        schedule.setScheduledStartDate(scheduledStartDate);
        // The L suffix keeps the product in long arithmetic: 30 days is 30*24*60*60*1000 =
        // 2,592,000,000 ms, which is above the int maximum of 2,147,483,647. The end date counts
        // from now, not from scheduledStartDate, and is stored as a string of epoch milliseconds.
        schedule.setScheduledEndDate(30L*24*60*60*1000 + (new Date().getTime())+"");
        schedule.setJobStatus("Ongoing");
        schedule.setDayJob(true);
        schedule.setDayJobClosed(false);
        // made on the device: the sync uploads it (uploadSchedule) and keeps it until then
        schedule.setLocalCreated(true);

        // Null means saveSchedule reported no rows changed. The schedule is returned only after it
        // has been stored.
        if (saveSchedule(context, schedule)>0)return schedule;
        return null;
    }

    @Override
    public List<Location> getLocationsByStage(Context context, String stage) {

        List<Location> locations = new ArrayList<Location>();
        if (connectionSource == null || !connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }

        try {
            Dao daoLocation = DaoManager.createDao(connectionSource, Location.class);

            if (daoLocation.isTableExists()) {
                Map<String, Object> values = new HashMap<String, Object>();
                values.put("locationLevel", stage);
                // archived is matched against the string "false", not a boolean.
                values.put("archived", "false");
                // queryForFieldValuesArgs passes the values as bound arguments, so names
                // containing quotes need no escaping.
                locations = daoLocation.queryForFieldValuesArgs(values);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return locations;
    }

    @Override
    public int countByType(Context context, ScopedTaskType scopedTaskType) {
        int rowsUpdated = 0;
        if (connectionSource == null || !connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }

        try {
            Dao<ScopedTaskType, Integer> dao = DaoManager.createDao(connectionSource, ScopedTaskType.class);
            TableUtils.createTableIfNotExists(connectionSource, ScopedTaskType.class);
            rowsUpdated = dao.createOrUpdate(scopedTaskType).getNumLinesChanged();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return rowsUpdated;
    }

    public int saveSnagList(Context context, SnagList snagList) {
        int rowsUpdated = 0;
        if (connectionSource == null || !connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }

        try {
            Dao<SnagList, Integer> dao = DaoManager.createDao(connectionSource, SnagList.class);
            TableUtils.createTableIfNotExists(connectionSource, SnagList.class);
            rowsUpdated = dao.createOrUpdate(snagList).getNumLinesChanged();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return rowsUpdated;
    }

    public boolean saveImage(Context context, Image image) {
        boolean rowsUpdated = false;
        if (connectionSource == null || !connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }

        try {
            Dao<Image, Integer> dao = DaoManager.createDao(connectionSource, Image.class);
            TableUtils.createTableIfNotExists(connectionSource, Image.class);
            // True when at least one row was inserted or updated.
            rowsUpdated = dao.createOrUpdate(image).getNumLinesChanged() > 0;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return rowsUpdated;
    }

    public boolean saveSubLocation(Context context, SubLocation subLocation) {
        boolean rowsUpdated = false;
        if (connectionSource == null || !connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }

        try {
            Dao<SubLocation, String> dao = DaoManager.createDao(connectionSource, SubLocation.class);
            TableUtils.createTableIfNotExists(connectionSource, SubLocation.class);
            // True when at least one row was inserted or updated; false on failure.
            rowsUpdated = dao.createOrUpdate(subLocation).getNumLinesChanged() > 0;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return rowsUpdated;
    }

    public boolean deleteSubLocationsBySchedule(Context context, String scheduleId) {
        boolean rowsUpdated = false;
        if (connectionSource == null || !connectionSource.isOpen()) {
            // Unlike most methods here, this keeps an existing dbHelper and fetches one only when
            // none is set.
            if (dbHelper == null) {
                dbHelper = DBHelper.getInstance(context);
            }
            connectionSource = new AndroidConnectionSource(dbHelper);
        }

        try {
            Dao<SubLocation, String> dao = DaoManager.createDao(connectionSource, SubLocation.class);
            TableUtils.createTableIfNotExists(connectionSource, SubLocation.class);
            DeleteBuilder<SubLocation, String> db = dao.deleteBuilder();
            // Deletes every sub location of the schedule in a single statement.
            db.where().eq("scheduleId", scheduleId);
            // True only when at least one row was deleted. A schedule with no sub locations gives
            // false, the same as a failure.
            rowsUpdated = db.delete() > 0;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return rowsUpdated;
    }

    public List<State> getStatesByParent(Context context, String parentId) {

        List<State> states = new ArrayList<State>();

        if (connectionSource == null || !connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }

        try {
            Dao daoState = DaoManager.createDao(connectionSource, State.class);

            if (daoState.isTableExists()) {
                Map<String, Object> values = new HashMap<String, Object>();
                values.put("parentKeyId", parentId);
                // The query result is returned directly. The empty list below is used only when
                // the table is missing or the query fails.
                return daoState.queryForFieldValues(values);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return states;
    }

    public List<State> getStatesByKeyIdAndDesignation(Context context, String parentId, String designation) {

        List<State> states = new ArrayList<State>();

        if (connectionSource == null || !connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }

        try {
            Dao daoState = DaoManager.createDao(connectionSource, State.class);

            if (daoState.isTableExists()) {
                Map<String, Object> values = new HashMap<String, Object>();
                values.put("keyId", parentId);
                values.put("authorisedDesignationToClose", designation);
                // Both keyId and authorisedDesignationToClose must match.
                return daoState.queryForFieldValues(values);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return states;
    }

    public List<Image> getImagesByRfi(Context context, String rfiId) {

        List<Image> images = new ArrayList<Image>();

        if (connectionSource == null || !connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }

        try {
            Dao daoImage = DaoManager.createDao(connectionSource, Image.class);

            if (daoImage.isTableExists()) {
                Map<String, Object> values = new HashMap<String, Object>();
                values.put("rfiId", rfiId);
                return daoImage.queryForFieldValues(values);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return images;
    }

    /**
     * The limit caps how many rows are returned. No ordering is set, so which rows come back is up
     * to the database.
     */
    public List<AssetJson> getAssets(Context context, int limit) {

        List<AssetJson> assets = new ArrayList<AssetJson>();

        if (connectionSource == null || !connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }

        try {
            Dao dao = DaoManager.createDao(connectionSource, AssetJson.class);
            if (dao.isTableExists()) {
                QueryBuilder<AssetJson, String> builder = dao.queryBuilder();
                // A limit of 0 or less is passed through to the query as is.
                builder.limit(limit);
                PreparedQuery<AssetJson> preparedQuery = builder.prepare();
                return dao.query(preparedQuery);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return assets;
    }

    public List<Image> getImagesBySnagAndStatus(Context context, String snagId, String uploadedStatus, String imageServerAvailability) {

        List<Image> images = new ArrayList<Image>();

        if (connectionSource == null || !connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }

        try {
            Dao daoImage = DaoManager.createDao(connectionSource, Image.class);

            if (daoImage.isTableExists()) {
                Map<String, Object> values = new HashMap<String, Object>();
                values.put("snagId", snagId);
                values.put("uploadedStatus", uploadedStatus);
                values.put("image_server_availability",imageServerAvailability);
                // All three fields must match. The availability column is named
                // image_server_availability in the table.
                return daoImage.queryForFieldValues(values);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return images;
    }

    public List<Image> getImagesBySnag(Context context, String snagId) {

        List<Image> images = new ArrayList<Image>();

        if (connectionSource == null || !connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }

        try {
            Dao daoImage = DaoManager.createDao(connectionSource, Image.class);

            if (daoImage.isTableExists()) {
                Map<String, Object> values = new HashMap<String, Object>();
                values.put("snagId", snagId);
                return daoImage.queryForFieldValues(values);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return images;
    }

    public List<Image> getImagesByTask(Context context, String taskId) {

        List<Image> images = new ArrayList<Image>();

        if (connectionSource == null || !connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }

        try {
            Dao daoImage = DaoManager.createDao(connectionSource, Image.class);

            if (daoImage.isTableExists()) {
                Map<String, Object> values = new HashMap<String, Object>();
                values.put("taskId", taskId);
                return daoImage.queryForFieldValues(values);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return images;
    }

    public List<Image> getImagesBySchedule(Context context, String scheduleId) {

        List<Image> images = new ArrayList<Image>();

        if (connectionSource == null || !connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }

        try {
            Dao daoImage = DaoManager.createDao(connectionSource, Image.class);

            if (daoImage.isTableExists()) {
                Map<String, Object> values = new HashMap<String, Object>();
                values.put("scheduleId", scheduleId);
                return daoImage.queryForFieldValues(values);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return images;
    }

    /**
     * Returns the number of deleted images, which is 0 when the table is missing, nothing matched,
     * or the delete failed.
     */
    public int deleteImagesByObservation(Context context, String observationId) {
        int rowsAffected = 0;
        if (connectionSource == null || !connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }

        try {
            Dao<Image, String> imageDao = DaoManager.createDao(connectionSource, Image.class);
            if (imageDao.isTableExists()) {
                DeleteBuilder<Image, String> db = imageDao.deleteBuilder();
                Where<Image, String> where = db.where();
                where.eq("observationId", observationId);
                rowsAffected = db.delete();
            } else {
                System.out.println("Table named Observation Does not exists");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return rowsAffected;
    }

    /**
     * Any exception, not only SQLException, is caught and turned into false. False also means no
     * image had this id.
     */
    public boolean deleteImage(Context context, String imageId) {
        int rowsAffected = 0;
        try {
            if (connectionSource == null || !connectionSource.isOpen()) {
                dbHelper = DBHelper.getInstance(context);
                connectionSource = new AndroidConnectionSource(dbHelper);
            }
            Dao<Image, String> imageDao = DaoManager.createDao(connectionSource, Image.class);
            if (imageDao.isTableExists()) {

                rowsAffected = imageDao.deleteById(imageId);

            } else {
                System.out.println("Table name location Does not exists");
            }
        } catch (Exception e) {
            System.out.println("Exception during deleting location");
            e.printStackTrace();
            return false;
        }
        return rowsAffected > 0;
    }

    /**
     * Any exception is caught and turned into false. False also means no section had this id.
     */
    public boolean deleteSection(Context context, String sectionId) {
        int rowsAffected = 0;
        try {
            if (connectionSource == null || !connectionSource.isOpen()) {
                dbHelper = DBHelper.getInstance(context);
                connectionSource = new AndroidConnectionSource(dbHelper);
            }
            Dao<Section, String> sectionDao2 = DaoManager.createDao(connectionSource, Section.class);
            if (sectionDao2.isTableExists()) {

                rowsAffected = sectionDao2.deleteById(sectionId);

            } else {
                System.out.println("Table name location Does not exists");
            }
        } catch (Exception e) {
            System.out.println("Exception during deleting location");
            e.printStackTrace();
            return false;
        }
        return rowsAffected > 0;
    }

    public boolean deleteSectionsBySchedule(Context context, String scheduleId) {
        int rowsAffected = 0;
        try {
            if (connectionSource == null || !connectionSource.isOpen()) {
                if (dbHelper == null) {
                    dbHelper = DBHelper.getInstance(context);
                }
                connectionSource = new AndroidConnectionSource(dbHelper);
            }
            Dao<Section, String> sectionDao = DaoManager.createDao(connectionSource, Section.class);
            if (sectionDao.isTableExists()) {
                DeleteBuilder<Section, String> db = sectionDao.deleteBuilder();
                db.where().eq("scheduleId", scheduleId);
                // Deletes every section of the schedule in a single statement. False covers no
                // matching rows, a missing table and any exception.
                rowsAffected = db.delete();
            } else {
                System.out.println("Table name Schedule Does not exists");
            }
        } catch (Exception e) {
            System.out.println("Exception during deleting schedule");
            e.printStackTrace();
            return false;
        }
        return rowsAffected > 0;
    }

    /**
     * Any exception is caught and turned into false. False also means no snag had this id.
     */
    public boolean deleteSnag(Context context, String snagId) {
        int rowsAffected = 0;
        try {
            if (connectionSource == null || !connectionSource.isOpen()) {
                dbHelper = DBHelper.getInstance(context);
                connectionSource = new AndroidConnectionSource(dbHelper);
            }
            Dao<Snag, String> snagDao = DaoManager.createDao(connectionSource, Snag.class);
            if (snagDao.isTableExists()) {

                rowsAffected = snagDao.deleteById(snagId);

            } else {
                System.out.println("Table name location Does not exists");
            }
        } catch (Exception e) {
            System.out.println("Exception during deleting location");
            e.printStackTrace();
            return false;
        }
        return rowsAffected > 0;
    }

    /**
     * Only taskId, uploadedStatus and imageServerAvailability filter the query; the other
     * arguments do not change the result. Returns null rather than an empty list when the table is
     * missing or the query fails.
     */
    public List<Image> getImagesByTaskAndStatus(Context context, String clientId, String assetId, String taskId
            , String hashMap, String image, String uri, String taskUrl, String uploadedStatus, String imageServerAvailability) {

        List<Image> images = null;

        if (connectionSource == null || !connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }

        try {
            Dao daoImage = DaoManager.createDao(connectionSource, Image.class);

            if (daoImage.isTableExists()) {
                Map<String, Object> values = new HashMap<String, Object>();
                values.put("taskId", taskId);
                values.put("uploadedStatus", uploadedStatus);
                values.put("image_server_availability",imageServerAvailability);
                return daoImage.queryForFieldValues(values);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return images;
    }

    /**
     * Returns null rather than an empty list when the table is missing or the query fails, so
     * callers must check for null.
     */
    public List<Image> getAllImages(Context context) {

        List<Image> images = null;

        if (connectionSource == null || !connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }

        try {
            Dao daoImage = DaoManager.createDao(connectionSource, Image.class);

            if (daoImage.isTableExists()) {
                return daoImage.queryForAll();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return images;
    }

    public List<Snag> getEditedSnags(Context context, String isEdited) {

        List<Snag> snags = new ArrayList<Snag>();

        if (connectionSource == null || !connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }

        try {
            Dao daoSnag = DaoManager.createDao(connectionSource, Snag.class);

            if (daoSnag.isTableExists()) {
                Map<String, Object> values = new HashMap<String, Object>();
                values.put("isEdited", isEdited);
                snags = daoSnag.queryForFieldValues(values);
            } else {
                System.out.println("Table name Snag Does not exists");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return snags;
    }

    public List<Snag> getSnagsByAsset(Context context, String assetId) {

        List<Snag> snags = new ArrayList<Snag>();

        if (connectionSource == null || !connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }

        try {
            Dao daoSnag = DaoManager.createDao(connectionSource, Snag.class);

            if (daoSnag.isTableExists()) {
                Map<String, Object> values = new HashMap<String, Object>();
                values.put("assetKeyId", assetId);
                snags = daoSnag.queryForFieldValues(values);
            } else {
                System.out.println("Table name Snag Does not exists");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return snags;
    }

    public List<Snag> getSnagsByAssetAndLocation(Context context, String assetId, String locationId) {

        List<Snag> snags = new ArrayList<Snag>();

        if (connectionSource == null || !connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }

        try {
            Dao daoSnag = DaoManager.createDao(connectionSource, Snag.class);

            if (daoSnag.isTableExists()) {
                Map<String, Object> values = new HashMap<String, Object>();
                values.put("assetKeyId", assetId);
                // The location id is compared against the column named "location".
                values.put("location", locationId);
                snags = daoSnag.queryForFieldValues(values);
            } else {
                System.out.println("Table name Snag Does not exists");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return snags;
    }

    public long countSamples(Context context, String itemId, String taskId, String sampleId) {

        long count = 0;
        if (connectionSource == null || !connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }

        try {
            Dao<Sample, String> dao = DaoManager.createDao(connectionSource, Sample.class);
            if (dao.isTableExists()) {
                QueryBuilder<Sample, String> queryBuilder = dao.queryBuilder();
                Where<Sample, String> where = queryBuilder.where();
                where.like("parentIdsChain", "%" + itemId + "%");
                where.and().eq("taskId", taskId);
                where.and().eq("spotName", sampleId);

                // Counts matching rows without loading them. Returns 0 when the table is missing
                // or the query fails.
                count = queryBuilder.countOf();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return count;
    }

    public long countItems(Context context, String locationId, String taskId) {

        long count = 0;
        if (connectionSource == null || !connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }

        try {
            Dao<Item, String> dao = DaoManager.createDao(connectionSource, Item.class);
            if (dao.isTableExists()) {
                QueryBuilder<Item, String> queryBuilder = dao.queryBuilder();
                Where<Item, String> where = queryBuilder.where();
                where.like("parentIdsChain", "%" + locationId + "%");
                where.and().eq("taskId", taskId);

                count = queryBuilder.countOf();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return count;
    }

    public long countEditedItems(Context context, String locationId, String taskId, String itemId) {

        long count = 0;
        if (connectionSource == null || !connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }

        try {
            Dao<Item, String> dao = DaoManager.createDao(connectionSource, Item.class);
            if (dao.isTableExists()) {
                QueryBuilder<Item, String> queryBuilder = dao.queryBuilder();
                Where<Item, String> where = queryBuilder.where();
                where.like("parentIdsChain", "%" + locationId + "%");
                where.and().eq("taskId", taskId);
                where.and().like("spotId", "%" + itemId + "%");
                where.and().eq("isEdited", true);

                count = queryBuilder.countOf();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Counts Sample rows for one task and spot whose parentIdsChain contains keyId. Returns 0 when
     * the table does not exist or the query fails.
     */
    public long countPassSamples(Context context, String keyId, String taskId, String spotName) {
        if (connectionSource == null || !connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }
        Dao<Sample, String> dao = null;
        long result = 0;
        try {
            dao = DaoManager.createDao(connectionSource, Sample.class);
            if (dao.isTableExists()) {
                // The LIKE pattern matches keyId anywhere in the stored chain, so a key that
                // appears inside a longer key also matches. This count filters on the "result"
                // column.
                result = dao.queryBuilder().where().like("parentIdsChain", "%" + keyId + "%").and().eq("result", "PASS").and()
                        .eq("taskId", taskId).and()
                        .eq("spotName", spotName).countOf();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    public long countFailSamples(Context context, String keyId, String taskId, String spotName) {
        if (connectionSource == null || !connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }
        Dao<Sample, String> dao = null;
        long result = 0;
        try {
            dao = DaoManager.createDao(connectionSource, Sample.class);
            if (dao.isTableExists()) {
                // Unlike countPassSamples, this count filters on the "rangeValue" column rather
                // than "result".
                result = dao.queryBuilder().where().like("parentIdsChain", "%" + keyId + "%").and().eq("rangeValue", "FAIL").and()
                        .eq("taskId", taskId).and()
                        .eq("spotName", spotName).countOf();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }


    public long countNaSamples(Context context, String keyId, String taskId, String spotName) {
        if (connectionSource == null || !connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }
        Dao<Sample, String> dao = null;
        long result = 0;
        try {
            dao = DaoManager.createDao(connectionSource, Sample.class);
            if (dao.isTableExists()) {
                // Counts rows whose rangeValue is the literal "N/A". As in the other counts, keyId
                // may match anywhere in parentIdsChain.
                result = dao.queryBuilder().where().like("parentIdsChain", "%" + keyId + "%").and().eq("rangeValue", "N/A").and()
                        .eq("taskId", taskId).and()
                        .eq("spotName", spotName).countOf();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }


    public IconGroup getIconGroup(Context context, String resultTypeId) {
        if (connectionSource == null || !connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }
        Dao<IconGroup, String> dao = null;
        List<IconGroup> result = null;
        try {
            dao = DaoManager.createDao(connectionSource, IconGroup.class);
            if (dao.isTableExists()) {
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("id", resultTypeId);
                result = dao.queryForFieldValues(params);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Returns the first matching icon group. Returns null when none matches, the table is
        // missing or the query fails.
        if (result != null && result.size() > 0) return result.get(0);
        return null;
    }


    public List<SubAssetType> getSubAssetTypes(Context context, String parentAssetId) {
        List<SubAssetType> list = new ArrayList<>();
        if (connectionSource == null || !connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }
        Dao<SubAssetType, String> dao = null;
        try {
            dao = DaoManager.createDao(connectionSource, SubAssetType.class);
            if (dao.isTableExists()) {
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("assetTypeKeyId", parentAssetId);
                // The list stays empty when the table does not exist or the query fails.
                list = dao.queryForFieldValues(params);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Inserts or updates every element of list. The table is created first if it is missing.
     */
    public void saveSubAssetTypes(Context context, List<SubAssetType> list) {

        Dao<SubAssetType, String> dao;
        try {
            if (connectionSource == null || !connectionSource.isOpen()) {
                dbHelper = DBHelper.getInstance(context);
                connectionSource = new AndroidConnectionSource(dbHelper);
            }
            dao = DaoManager.createDao(connectionSource, SubAssetType.class);
        } catch (SQLException e) {
            e.printStackTrace();
            return;
        }
        Savepoint savePoint = null;
        DatabaseConnection conn = null;
        try {
            // Creating the table here lets the first save succeed on a fresh database.
            TableUtils.createTableIfNotExists(connectionSource, SubAssetType.class);
            conn = dao.startThreadConnection();
            // All writes go through one thread connection with a savepoint, so they share a single
            // commit.
            savePoint = conn.setSavePoint("bulk_insert");
            for (SubAssetType assetJson : list) {
                dao.createOrUpdate(assetJson);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                try {
                    // The commit runs in finally, so rows written before an SQLException are still
                    // committed.
                    conn.commit(savePoint);
                    dao.endThreadConnection(conn);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    public int deleteAssetJson(Context context, String id) {
        Dao<AssetJson, String> dao = null;
        int result = 0;
        if (connectionSource == null || !connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }
        try {
            dao = DaoManager.createDao(connectionSource, AssetJson.class);
            if (dao.isTableExists()) {
                // Returns the number of rows deleted. That is 0 when the id is absent, the table
                // is missing or the delete fails.
                result = dao.deleteById(id);
            } else {
                System.out.println("Table named Sample Does not exists");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Keeps only the newest stored page (highest id) for each url, so a page stored twice is
     * parsed once. Rows without a url are left alone.
     */
    public void prepareAssetDownload(Context context) {
        if (connectionSource == null || !connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }
        try {
            Dao<AssetJson, String> dao = DaoManager.createDao(connectionSource, AssetJson.class);
            if (dao.isTableExists()) {
                dao.executeRaw("DELETE FROM assetjson WHERE url IS NOT NULL AND EXISTS (SELECT 1 FROM assetjson AS newer "
                        + "WHERE newer.url = assetjson.url AND CAST(newer.id AS INTEGER) > CAST(assetjson.id AS INTEGER))");
            } else {
                System.out.println("Table named AssetJson Does not exists");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the Observation with this id and returns the number of rows removed. That number is
     * 0 when the table does not exist or the delete fails.
     */
    @Override
    public int countPending(Context context, String id) {
        Dao<Observation, String> dao = null;
        int result = 0;
        if (connectionSource == null || !connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }
        try {
            dao = DaoManager.createDao(connectionSource, Observation.class);
            if (dao.isTableExists()) {
                result = dao.deleteById(id);
            } else {
                System.out.println("Table named Sample Does not exists");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    public User getUserByEmail(Context context, String email) {
        User user = null;
        Dao<User, String> dao = null;
        if (connectionSource == null || !connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }
        try {
            dao = DaoManager.createDao(connectionSource, User.class);
            if (dao.isTableExists()) {
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("email", email);
                List list = dao.queryForFieldValues(params);
                // Only the first user with this email is returned; null when none matches.
                if (list != null && list.size() > 0) {
                    user = (User) list.get(0);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return user;
    }

    public List<Activity> getActivitiesByLocation(Context context, String locationKeyId) {
        List<Activity> activityList = new ArrayList<Activity>();
        if (connectionSource == null || !connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }
        Dao<Activity, String> dao = null;
        try {
            dao = DaoManager.createDao(connectionSource, Activity.class);
            if (dao.isTableExists()) {
                HashMap<String, Object> keyValueMap = new HashMap<String, Object>();
                keyValueMap.put("assetLocationKeyId", locationKeyId);
                keyValueMap.put("activityStatus", "1");

                List list = dao.queryBuilder().distinct().where().eq("assetLocationKeyId", locationKeyId).and()
                        .eq("activityStatus", "1").query();

                dao.queryBuilder();
                System.out.print("" + list);
                // The returned list holds only activities with status "1" at this location.
                activityList = dao.queryForFieldValues(keyValueMap);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return activityList;
    }

    public List<Activity> getActivitiesByLocationAndAssetType(Context context, String locationKeyId, String assetTypeId) {
        List<Activity> activityList = new ArrayList<Activity>();
        if (connectionSource == null || !connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }
        Dao<Activity, String> dao = null;
        try {
            dao = DaoManager.createDao(connectionSource, Activity.class);
            if (dao.isTableExists()) {
                HashMap<String, Object> keyValueMap = new HashMap<String, Object>();
                keyValueMap.put("assetLocationKeyId", locationKeyId);
                keyValueMap.put("activityStatus", "1");
                keyValueMap.put("assetTypeId", assetTypeId);
                List list = dao.queryBuilder().distinct().where().eq("assetLocationKeyId", locationKeyId).and()
                        .eq("activityStatus", "1").and().eq("assetTypeId", assetTypeId).query();

                dao.queryBuilder();
                System.out.print("" + list);
                // Filters on location, status "1" and asset type together.
                activityList = dao.queryForFieldValues(keyValueMap);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return activityList;
    }

    public RfiEntry getRfiEntity(Context context, String id) {
        RfiEntry rfiEntry = null;
        if (connectionSource == null || !connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }
        Dao<RfiEntry, String> dao = null;
        try {
            dao = DaoManager.createDao(connectionSource, RfiEntry.class);
            if (dao.isTableExists()) {
                // Null when the table is missing, no row has this id, or the query fails.
                rfiEntry = dao.queryForId(id);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return rfiEntry;
    }

    public Activity getActivity(Context context, String id) {
        Activity activity = null;
        if (connectionSource == null || !connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }
        Dao<Activity, String> dao = null;
        try {
            dao = DaoManager.createDao(connectionSource, Activity.class);
            if (dao.isTableExists()) {
                activity = dao.queryForId(id);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return activity;
    }

    public Item getItem(Context context, String id) {
        Item item = null;
        if (connectionSource == null || !connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }
        Dao<Item, String> dao = null;
        try {
            dao = DaoManager.createDao(connectionSource, Item.class);
            if (dao.isTableExists()) {
                item = dao.queryForId(id);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return item;
    }


    /**
     * atype is matched against the stageName column, together with the location and status "1".
     */
    public List<Activity> getActivitiesByStage(Context context, String atype, String locId) {
        List<Activity> list = new ArrayList<Activity>();
        if (connectionSource == null || !connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }
        Dao<Activity, String> dao = null;
        try {
            dao = DaoManager.createDao(connectionSource, Activity.class);
            if (dao.isTableExists()) {
                HashMap<String, Object> keyValueMap = new HashMap<String, Object>();
                keyValueMap.put("stageName", atype);
                keyValueMap.put("assetLocationKeyId", locId);
                keyValueMap.put("activityStatus", "1");
                list = dao.queryForFieldValues(keyValueMap);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * All four conditions must hold. Returns an empty list when the table is missing or the query
     * fails.
     */
    public List<Activity> getActivitiesByTaskTypeLocationAssetType(Context context, String taskTypeKey, String locationId, String assetTypeId) {
        List<Activity> list = new ArrayList<Activity>();
        if (connectionSource == null || !connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }
        Dao<Activity, String> dao = null;
        try {
            dao = DaoManager.createDao(connectionSource, Activity.class);
            if (dao.isTableExists()) {
                HashMap<String, Object> keyValueMap = new HashMap<String, Object>();
                keyValueMap.put("taskTypeKeyId", taskTypeKey);
                keyValueMap.put("assetLocationKeyId", locationId);
                keyValueMap.put("activityStatus", "1");
                keyValueMap.put("assetTypeId", assetTypeId);
                list = dao.queryForFieldValues(keyValueMap);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public List<Activity> getActivitiesByTaskTypeAndLocation(Context context, String taskTypeKey, String locationId) {
        List<Activity> list = new ArrayList<Activity>();
        if (connectionSource == null || !connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }
        Dao<Activity, String> dao = null;
        try {
            dao = DaoManager.createDao(connectionSource, Activity.class);
            if (dao.isTableExists()) {
                HashMap<String, Object> keyValueMap = new HashMap<String, Object>();
                keyValueMap.put("taskTypeKeyId", taskTypeKey);
                keyValueMap.put("assetLocationKeyId", locationId);
                keyValueMap.put("activityStatus", "1");
                list = dao.queryForFieldValues(keyValueMap);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Builds a task from the first matching location, the schedule and the task type. It stamps
     * keys on every checklist section and item and saves items, sections and the task. Returns
     * null, and saves nothing, when any of the three lookups finds nothing.
     */
    public Task createTask(Context context, String companyId, String scheduleId, String taskTypeKeyId, String activityIdList_String, String assetKeyIdList_String, String taskPrefixName) {

        // assetKeyIdList_String may resolve to several locations; only the first becomes the
        // task's asset.
        List<Location> assets = listLocationsByKeyId(context, assetKeyIdList_String);
        Location asset = null;
        if (assets != null && assets.size() > 0) {
            asset = assets.get(0);
        }
        Schedule schedule = getSchedule(context, scheduleId, companyId);
        TaskType taskType = findTaskType(context, taskTypeKeyId);


        if (asset != null && schedule != null && taskType != null) {


            final Task task = new com.selrador.qwikspecstandard.xlsys.domain.Task();
            task.setLocalCreated(true);

            // clientId and id come from two separate nextId calls, so they are not required to be
            // equal.
            task.setClientId(IdGenerator.nextId() + "");
            task.setId(IdGenerator.nextId() + "");
            // For example, companyId "7", scheduleId "42" and id "1001" give the key "7-42-1001".
            // Section keys below start with this same prefix.
            task.setKeyId(companyId + "-" + scheduleId + "-" + task.getId());
            task.setScheduleId(scheduleId);

            if (taskPrefixName != null && taskPrefixName.length() > 0) {
                // The name is serial number, optional prefix, task type name and the formatted
                // creation time, all joined by underscores.
                task.setTaskName(asset.getSerialNumber() + "_" + taskPrefixName + "_" + taskType.getName() + "_" + AppUtils.formatTimestampString(System.currentTimeMillis() + ""));
            } else {
                task.setTaskName(asset.getSerialNumber() + "_" + taskType.getName() + "_" + AppUtils.formatTimestampString(System.currentTimeMillis() + ""));
            }
            task.setMultipleActivities(false);

            task.setAssetKeyIdList_String(assetKeyIdList_String);
            // The name check ignores case. Tasks of this type always store an empty activity list,
            // whatever the caller passes.
            if ("MAKE-OF-MATERIAL-CHECKLIST".equalsIgnoreCase(taskType.getName())) {
                task.setActivityIdList_String("");
            } else {
                task.setActivityIdList_String(activityIdList_String);
            }

            task.setCompanyId(companyId);
            task.setActualLevelOfTask("1");
            task.setActualTaskDate(new Date().getTime() + "");
            task.setArchived("false");

            task.setAsset(asset);
            task.setAssetKeyId(asset.getKeyId());
            task.setAssetId(asset.getId());
            task.setAssetType(asset.getAssetType());
            task.setDepartmentLevel(schedule.getDepartmentLevel());
            task.setLevelOfTask("1");

            task.setTaskType(taskType);
            task.setTaskTypeName(taskType.getName());

            try {
                String objRecurrence = taskType.getRecurrence();
                // Recurrence is read as a whole number of months added to now. For example, "6"
                // gives a due time six months after creation. A non-numeric value is caught below
                // and leaves the next due date unset.
                if (objRecurrence != null) {
                    Calendar cal1 = Calendar.getInstance();
                    cal1.setTime(new java.util.Date());
                    cal1.add(Calendar.MONTH, Integer.parseInt(objRecurrence));
                    task.setNextDueDate(cal1.getTime().getTime() + "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            task.setSchedule(schedule);
            task.setScheduledDate(schedule.getScheduledStartDate());
            task.setTaskStatus("Open");
            task.setTaskResult("PASS");
            task.setSectionResultsJson(taskType.getChecklistNodesJson());


            LocalDataStore store = new LocalDataStore();

            Gson gson = new Gson();
            JsonParser parser = new JsonParser();
            // Gson throws an unchecked JsonSyntaxException here on malformed checklist JSON. The
            // method then fails before anything is saved.
            parser.parse(taskType.getChecklistNodesJson());


            task.setSectionResultsJson(taskType.getChecklistNodesJson());
            List<Section> checklistNodes = taskType.getChecklistNodes();
            if (checklistNodes != null) {
                List<Item> items = new ArrayList<>();
                for (Section section : checklistNodes) {
                    // The two chains are instance fields and are reset for every section. After
                    // buildSectionPath returns, the values they hold are used for this section's
                    // key and name chain.
                    parentIdsChain = "";
                    parentNameChain = "";
                    // A parent id of "-100" skips the path lookup, so the key has no chain between
                    // the task id and the section id.
                    if (!section.getParentSectionId().equalsIgnoreCase("-100")) {
                        buildSectionPath(checklistNodes, section.getParentSectionId());
                        // The chain is inserted directly before the section id with no separator
                        // added here.
                        section.setKeyId(companyId + "-" + scheduleId + "-" + task.getId() + "-" + parentIdsChain + section.getId());

                    } else {
                        section.setKeyId(companyId + "-" + scheduleId + "-" + task.getId() + "-" + section.getId());
                    }

                    // Top-level sections get just their own name, because the chain was reset to
                    // empty above.
                    section.setParentNameChain(parentNameChain + section.getName());

                    if (section.getChecklistNodes().size() > 0) {
                        for (int c = 0; c < section.getChecklistNodes().size(); c++) {
                            // Every child node of a section must be an Item; any other node type
                            // throws ClassCastException here.
                            Item item = (Item) section.getChecklistNodes().get(c);
                            item.setCompanyId(companyId);
                            item.setCreatedDate(System.currentTimeMillis());
                            item.setIsEdited(false);
                            item.setScheduleId(scheduleId);
                            item.setParentSectionId(section.getKeyId());
                            item.setParentIdsChain(parentIdsChain);
                            item.setTaskId(task.getId());

                            // For result types IconGroup, None, Number and TextBox, the result
                            // type id is taken from the "iconGroupId" attribute. Other types, or a
                            // null type, leave it as it was.
                            if (item.getItemResultType() != null && (item.getItemResultType().equalsIgnoreCase("IconGroup") || item.getItemResultType().equalsIgnoreCase("None"))) {
                                if (item.getItemResultTypeAttr() != null) {
                                    item.setResultTypeId((String) item.getItemResultTypeAttr().get("iconGroupId"));
                                }
                            }

                            if (item.getItemResultType() != null && item.getItemResultType().equalsIgnoreCase("Number")) {
                                if (item.getItemResultTypeAttr() != null) {
                                    item.setResultTypeId((String) item.getItemResultTypeAttr().get("iconGroupId"));
                                }
                            }

                            if (item.getItemResultType() != null && item.getItemResultType().equalsIgnoreCase("TextBox")) {
                                if (item.getItemResultTypeAttr() != null) {
                                    item.setResultTypeId((String) item.getItemResultTypeAttr().get("iconGroupId"));
                                }
                            }

                            // For example, task "1001", section "5" and item "9" give "1001-5-9".
                            item.setKeyId(task.getId() + "-" + section.getId() + "-" + item.getId());
                            // This replaces the chain set a few lines above. The stored chain is
                            // the section key immediately followed by the item key, for example
                            // "7-42-1001-5" + "1001-5-9" = "7-42-1001-51001-5-9".
                            item.setParentIdsChain(section.getKeyId() + item.getKeyId());
                            if (item.isScoped()) {
                                item.setScope(1);
                            } else {
                                item.setScope(1);
                            }

                            // The item must already carry a result object, or this call throws.
                            List<Map<String, Object>> region = item.getResult().getResultData();

                            if (region != null) {
                                for (int h = 0; h < region.size(); h++) {

                                }
                            }

                            System.out.println("save item");
                            items.add(item);
                        }
                    }

                    section.setCompanyId(companyId);
                    section.setCreatedDate(System.currentTimeMillis());
                    section.setEdited(false);
                    // The schedule's location must be set, or this throws for every section.
                    section.setLocationId(task.getSchedule().getLocation().getId());
                    section.setScheduleId(scheduleId);
                    section.setTaskId(task.getId());
                    if (section.isScoped()) {
                        section.setScope(1);
                    } else {
                        section.setScope(1);
                    }
                }
                // Items are written before their sections, and both are written before the task
                // itself.
                bulkSaveItems(context, items);
                bulkSaveSections(context, checklistNodes);
            }


            // Saved last, after every section and item has been given its task-based key.
            saveTask(context, task);
            return task;
        } else {
            // Any one of asset, schedule or task type being absent aborts creation.
            System.out.println("either asset or schedule or taskType map is null ! returnin null instead of creating task.");
            return null;
        }
    }

    
    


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
			task.setTaskName(asset.getSerialNumber()+"_"+sessionId+"_"+taskTypeMap.getName()+"_"+AppUtils.formatTimestampString(String.valueOf(System.currentTimeMillis())));
		}
		else
		{
			task.setTaskName(asset.getSerialNumber()+"_"+taskTypeMap.getName()+"_"+AppUtils.formatTimestampString(String.valueOf(System.currentTimeMillis())));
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
					for (int nodeIndex = 0; nodeIndex < section.getChecklistNodes().size(); nodeIndex++) {
						// Every child node of a section must be an Item. Any other node type
						// throws ClassCastException here.
						Item item=(Item)(section.getChecklistNodes().get(nodeIndex));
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
							for(int rowIndex=0;rowIndex<list.size();rowIndex++)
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
    

    /** Returns the list of observations by task type (or type 13), subtype and tower */

    public List<Observation> getObservationsByTypeAndSubType(Context context, int taskType, String subType, String towerId) {
        List<Observation> obsList = new ArrayList<>();

        // The check is repeated in every method so that a source closed elsewhere is replaced
        // before the DAO is built.
        if (connectionSource == null || (connectionSource != null && !connectionSource.isOpen())) {
            DBHelper helper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(helper);

        }


        try {
            Dao<Observation, Integer> observationDao = DaoManager.createDao(connectionSource, Observation.class);
            if (observationDao.isTableExists()) {
                Where<Observation, Integer> query = observationDao.queryBuilder().where();
                // ORMLite pulls the two eq clauses into the or(), then each and() joins the clause
                // before it with the one after. The result is (observationType = taskType OR
                // observationType = 13) AND observationSubType = subType AND towerId = towerId.
                // Type 13 rows are returned for every taskType.
                obsList = query.or(query.eq("observationType", taskType),query.eq("observationType", 13)).and().eq("observationSubType", subType).and().eq("towerId", towerId).query();

            } else {
                // A missing table is only printed to standard output; the caller still gets the
                // empty list created above.
                System.out.println("Table name Observation Does not exists");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }


        return obsList;
    }

    /** Returns observations grouped by location key, by types and subtypes */

    public List<Observation> getObservationsByTypesGrouped(Context context, int taskType, int taskType2, int taskType3, String subType, String subType2, String towerId) {
        List<Observation> obsList = new ArrayList<>();

        if (connectionSource == null || (connectionSource != null && !connectionSource.isOpen())) {
            DBHelper helper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(helper);

        }

        try {
            Dao<Observation, Integer> observationDao = DaoManager.createDao(connectionSource, Observation.class);
            if (observationDao.isTableExists()) {
                // This stays null when taskType is -1, and the null check below turns that into an
                // empty result.
                List<Observation> dataList = null;
                // A taskType of -1 skips the query entirely, so no other argument is read.
                if (taskType != -1) {
                    // Grouping by locationKeyId yields one row per location key. SQLite chooses
                    // which observation in each group supplies the other columns, so each returned
                    // object stands for a location rather than a particular observation.
                    QueryBuilder<Observation, Integer> queryBuilder = observationDao.queryBuilder().groupBy("locationKeyId");
                    Where<Observation, Integer> query = queryBuilder.where();
                    // This reads as (type is taskType, taskType2 or taskType3) AND (subtype is
                    // subType or subType2) AND towerId matches.
                    dataList = query.or(query.eq("observationType", taskType), query.eq("observationType", taskType2), query.eq("observationType", taskType3)).and().or(query.eq("observationSubType", subType), query.eq("observationSubType", subType2)).and().eq("towerId", towerId).query();

                }
                if (dataList != null) {
                    obsList.addAll(dataList);
                }

            } else {
                System.out.println("Table name Observation Does not exists");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return obsList;
    }

    /** Returns the sectionwise observations */

    public List<Observation> getObservationsBySection(Context context, int taskType, String levelName, String sectionName) {
        List<Observation> obsList = new ArrayList<>();
        if (connectionSource == null || (connectionSource != null && !connectionSource.isOpen())) {
            DBHelper helper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(helper);

        }
        try {
            Dao<Observation, Integer> observationDao = DaoManager.createDao(connectionSource, Observation.class);
            if (observationDao.isTableExists()) {
                // levelName is matched against the locationKeyId column.
                obsList = observationDao.queryBuilder().where().eq("observationType", taskType).and().eq("locationKeyId", levelName)
                        .and().eq("rootSectionOneName", sectionName).query();

            } else {
                System.out.println("Table name Observation Does not exists");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return obsList;
    }

    /** Returns the list of observations by status */

    public List<Observation> getObservationsByStatuses(Context context, int taskType, String levelName, String levelValue, String levelValue1, List<String> statuses) {
        List<Observation> obsList = new ArrayList<>();
        if (connectionSource == null || (connectionSource != null && !connectionSource.isOpen())) {
            DBHelper helper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(helper);

        }
        try {
            Dao<Observation, Integer> observationDao = DaoManager.createDao(connectionSource, Observation.class);
            if (observationDao.isTableExists()) {
               // A null or empty statuses list means no status filter at all, not "match nothing".
               if (statuses != null && statuses.size() > 0) {
                    // Runs one query per status and appends the results in list order. Nothing
                    // removes duplicates, so a status listed twice adds its rows twice.
                    for (int i = 0; i < statuses.size(); i++) {
                        String status = statuses.get(i);
                        // levelValue1 only narrows the query when levelValue is also set; with
                        // levelValue null, both section filters are dropped.
                        if (levelValue != null && levelValue1 != null) {
                            obsList.addAll(observationDao.queryBuilder().where().eq("observationType", taskType)
                                    .and().eq("locationKeyId", levelName)
                                    .and().eq("rootSectionOneName", levelValue)
                                    .and().eq("rootSectionTwoName", levelValue1)
                                    .and().eq("currentStatus", status).query());
                        } else if (levelValue != null && levelValue1 == null) {
                            obsList.addAll(observationDao.queryBuilder().where().eq("observationType", taskType)
                                    .and().eq("locationKeyId", levelName)
                                    .and().eq("rootSectionOneName", levelValue)
                                    .and().eq("currentStatus", status).query());
                        } else if (levelValue == null) {
                            obsList.addAll(observationDao.queryBuilder().where().eq("observationType", taskType)
                                    .and().eq("locationKeyId", levelName)
                                    .and().eq("currentStatus", status).query());
                        }

                    }
                }
                else {
                   if (levelValue != null && levelValue1 != null) {
                       obsList.addAll(observationDao.queryBuilder().where().eq("observationType", taskType)
                               .and().eq("locationKeyId", levelName)
                               .and().eq("rootSectionOneName", levelValue)
                               .and().eq("rootSectionTwoName", levelValue1)
                               .query());
                   } else if (levelValue != null && levelValue1 == null) {
                       obsList.addAll(observationDao.queryBuilder().where().eq("observationType", taskType)
                               .and().eq("locationKeyId", levelName)
                               .and().eq("rootSectionOneName", levelValue)
                               .query());
                   } else if (levelValue == null) {
                       obsList.addAll(observationDao.queryBuilder().where().eq("observationType", taskType)
                               .and().eq("locationKeyId", levelName)
                               .query());
                   }
               }

            } else {
                System.out.println("Table name Observation Does not exists");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return obsList;
    }

    /** Returns the list of observations for four task types, subtype, tower and location key */

    public List<Observation> getObservationsByFourTypes(Context context, int taskType1, int taskType2, int taskType3, int taskType4, String subType, String towerId, String locationKey) {
        List<Observation> obsList = new ArrayList<>();

        if (connectionSource == null || (connectionSource != null && !connectionSource.isOpen())) {
            DBHelper helper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(helper);

        }

        try {
            Dao<Observation, Integer> observationDao = DaoManager.createDao(connectionSource, Observation.class);
            if (observationDao.isTableExists()) {
                Where<Observation, Integer> query = observationDao.queryBuilder().where();
                // Same or/and pattern: any of the four types AND subtype AND tower AND location
                // key. Passing the same type more than once does not change the result.
                obsList = query.or(query.eq("observationType", taskType1), query.eq("observationType", taskType2),query.eq("observationType", taskType3),query.eq("observationType", taskType4)).and().eq("observationSubType", subType).and().eq("towerId", towerId).and().eq("locationKeyId", locationKey).query();

            } else {
                System.out.println("Table name Observation Does not exists");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }


        return obsList;
    }

    /** Returns the list of observations by types, subtype, tower, location key and root section */

    public List<Observation> getUnaddressedObservationCount(Context context, int taskType1, int taskType2, int taskType3, int taskType4, String subType, String towerId, String subSectionValue, String sectionName) {
        List<Observation> obsList = new ArrayList<>();

        if (connectionSource == null || (connectionSource != null && !connectionSource.isOpen())) {
            DBHelper helper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(helper);

        }
        try {
            Dao<Observation, Integer> observationDao = DaoManager.createDao(connectionSource, Observation.class);
            if (observationDao.isTableExists()) {
                Where<Observation, Integer> query = observationDao.queryBuilder().where();
                // Returns the matching rows themselves, not a number, and applies no isAddressed
                // filter. subSectionValue is matched against locationKeyId and sectionName against
                // rootSectionOneName.
                obsList = query.or(query.eq("observationType", taskType1), query.eq("observationType", taskType2),query.eq("observationType", taskType3),query.eq("observationType", taskType4)).and().eq("observationSubType", subType).and().eq("towerId", towerId).and().eq("locationKeyId", subSectionValue).and().eq("rootSectionOneName",sectionName).query();

            } else {
                System.out.println("Table name Observation Does not exists");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return obsList;
    }

    /** Returns count of unaddressed observations throughout the tower for various task types*/

    public long countUnaddressedObservations(Context context, int taskType1, int taskType2, int taskType3, int taskType4, String subType, String towerId, String rootSection, String sectionTwo,String subSectionValue) {
        if (connectionSource == null || (connectionSource != null && !connectionSource.isOpen())) {
            DBHelper helper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(helper);

        }
        try {
            Dao<Observation, Integer> observationDao = DaoManager.createDao(connectionSource, Observation.class);
            if (observationDao.isTableExists()) {
                // The three branches cover every combination of rootSection and sectionTwo, so the
                // final return 0 is reached only when the table is missing or a query throws.
                // sectionTwo is ignored whenever rootSection is null.
                if(rootSection != null && sectionTwo != null) {
                    Where<Observation, Integer> query = observationDao.queryBuilder().where();
                    // This builds (any of the four types) AND subtype AND tower AND section one
                    // AND section two AND isAddressed = false.
                    Where<Observation, Integer> finalQuery = query.or(query.eq("observationType", taskType1), query.eq("observationType", taskType2), query.eq("observationType", taskType3), query.eq("observationType", taskType4)).and().eq("observationSubType", subType).and().eq("towerId", towerId).and().eq("rootSectionOneName", rootSection).and().eq("rootSectionTwoName", sectionTwo).and().eq("isAddressed", false);
                    // The Where is changed in place, so the value returned by this and() chain
                    // need not be kept. A null subSectionValue leaves every location key included.
                    if (subSectionValue!= null) {
                        finalQuery.and().eq("locationKeyId", subSectionValue);
                    }


                    // countOf issues a COUNT query on the built conditions without loading any
                    // rows.
                    long count = finalQuery.countOf();
                    return count;
                }else if(rootSection != null && sectionTwo== null)  {
                    Where<Observation, Integer> query = observationDao.queryBuilder().where();
                    Where<Observation, Integer> finalQuery = query.or(query.eq("observationType", taskType1), query.eq("observationType", taskType2), query.eq("observationType", taskType3), query.eq("observationType", taskType4)).and().eq("observationSubType", subType).and().eq("towerId", towerId).and().eq("rootSectionOneName", rootSection).and().eq("isAddressed", false);
                    if (subSectionValue!= null) {
                        finalQuery.and().eq("locationKeyId", subSectionValue);
                    }


                    long sectionOneWiseCount = finalQuery.countOf();
                    return sectionOneWiseCount;

        }
                else if(rootSection == null) {
                    Where<Observation, Integer> query = observationDao.queryBuilder().where();
                    Where<Observation, Integer> finalQuery = query.or(query.eq("observationType", taskType1), query.eq("observationType", taskType2), query.eq("observationType", taskType3), query.eq("observationType", taskType4)).and().eq("observationSubType", subType).and().eq("towerId", towerId).and().eq("isAddressed", false);
                    if (subSectionValue!= null) {
                        finalQuery.and().eq("locationKeyId", subSectionValue);
                    }


                    long count = finalQuery.countOf();
                    return count;
                }

            } else {
                System.out.println("Table name Observation Does not exists");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /** Returns count of all observations throughout the tower for various task types*/

    public long getObservationCount(Context context, int taskType1, int taskType2, int taskType3, int taskType4, String subType, String towerId, String rootSection, String sectionTwo,String subSectionValue) {
        if (connectionSource == null || (connectionSource != null && !connectionSource.isOpen())) {
            DBHelper helper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(helper);

        }
        try {
            Dao<Observation, Integer> observationDao = DaoManager.createDao(connectionSource, Observation.class);
            if (observationDao.isTableExists()) {
                // Same branches as countUnaddressedObservations but without the isAddressed
                // filter. If isAddressed is never null, then for equal arguments this equals the
                // unaddressed count plus the addressed count, e.g. 7 + 5 = 12.
                if(rootSection != null && sectionTwo != null) {
                    Where<Observation, Integer> query = observationDao.queryBuilder().where();
                    Where<Observation, Integer> finalQuery = query.or(query.eq("observationType", taskType1), query.eq("observationType", taskType2), query.eq("observationType", taskType3), query.eq("observationType", taskType4)).and().eq("observationSubType", subType).and().eq("towerId", towerId).and().eq("rootSectionOneName", rootSection).and().eq("rootSectionTwoName", sectionTwo);
                    if (subSectionValue!= null) {
                        finalQuery.and().eq("locationKeyId", subSectionValue);
                    }


                    long count = finalQuery.countOf();
                    return count;
                }else if(rootSection != null && sectionTwo== null)  {
                    Where<Observation, Integer> query = observationDao.queryBuilder().where();
                    Where<Observation, Integer> finalQuery = query.or(query.eq("observationType", taskType1), query.eq("observationType", taskType2), query.eq("observationType", taskType3), query.eq("observationType", taskType4)).and().eq("observationSubType", subType).and().eq("towerId", towerId).and().eq("rootSectionOneName", rootSection);
                    if (subSectionValue!= null) {
                        finalQuery.and().eq("locationKeyId", subSectionValue);
                    }


                    long sectionOneWiseCount = finalQuery.countOf();
                    return sectionOneWiseCount;

                }
                else if(rootSection == null) {
                    Where<Observation, Integer> query = observationDao.queryBuilder().where();
                    Where<Observation, Integer> finalQuery = query.or(query.eq("observationType", taskType1), query.eq("observationType", taskType2), query.eq("observationType", taskType3), query.eq("observationType", taskType4)).and().eq("observationSubType", subType).and().eq("towerId", towerId);
                    if (subSectionValue!= null) {
                        finalQuery.and().eq("locationKeyId", subSectionValue);
                    }


                    long count = finalQuery.countOf();
                    return count;
                }

            } else {
                System.out.println("Table name Observation Does not exists");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /** Returns count of addressed observations throughout the tower for various task types*/

    public long getAddressedObservationCount(Context context, int taskType1, int taskType2, int taskType3, int taskType4, String subType, String towerId, String rootSection,String sectionTwo,String subSectionValue) {
        if (connectionSource == null || (connectionSource != null && !connectionSource.isOpen())) {
            DBHelper helper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(helper);

        }
        try {
            Dao<Observation, Integer> observationDao = DaoManager.createDao(connectionSource, Observation.class);
            if (observationDao.isTableExists()) {
                // Mirrors countUnaddressedObservations with isAddressed = true in place of false.
                if(rootSection != null && sectionTwo != null) {
                    Where<Observation, Integer> query = observationDao.queryBuilder().where();
                    Where<Observation, Integer> finalQuery = query.or(query.eq("observationType", taskType1), query.eq("observationType", taskType2), query.eq("observationType", taskType3), query.eq("observationType", taskType4)).and().eq("observationSubType", subType).and().eq("towerId", towerId).and().eq("rootSectionOneName", rootSection).and().eq("rootSectionTwoName", sectionTwo).and().eq("isAddressed", true);
                    if(subSectionValue!=null){
                        finalQuery.and().eq("locationKeyId", subSectionValue);
                    }

                    long count = finalQuery.countOf();
                    return count;
                }else if(rootSection != null && sectionTwo== null)  {
                    Where<Observation, Integer> query = observationDao.queryBuilder().where();
                    Where<Observation, Integer> finalQuery = query.or(query.eq("observationType", taskType1), query.eq("observationType", taskType2), query.eq("observationType", taskType3), query.eq("observationType", taskType4)).and().eq("observationSubType", subType).and().eq("towerId", towerId).and().eq("rootSectionOneName", rootSection).and().eq("isAddressed", true);
                    if(subSectionValue!=null){
                        finalQuery.and().eq("locationKeyId", subSectionValue);
                    }

                    long sectionOneWiseCount = finalQuery.countOf();
                    return sectionOneWiseCount;

                }
                else if(rootSection == null) {
                    Where<Observation, Integer> query = observationDao.queryBuilder().where();
                    Where<Observation, Integer> finalQuery = query.or(query.eq("observationType", taskType1), query.eq("observationType", taskType2), query.eq("observationType", taskType3), query.eq("observationType", taskType4)).and().eq("observationSubType", subType).and().eq("towerId", towerId).and().eq("isAddressed", true);
                    if(subSectionValue!=null){
                        finalQuery.and().eq("locationKeyId", subSectionValue);
                    }
                    long count = finalQuery.countOf();
                    return count;
                }

            } else {
                System.out.println("Table name Observation Does not exists");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /** Returns count of observations of types 9 and 5 by status for the tower*/

    public long countByStatuses(Context context, int taskType, String subType, String towerId, String levelName, String rootSection,String sectionTwo,List<String> statuses) {

        if (connectionSource == null || (connectionSource != null && !connectionSource.isOpen())) {
            DBHelper helper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(helper);

        }
        // Starting at 0 means a missing table, a failed query or an unmatched branch all return 0.
        long totalCount = 0;

        try {
            Dao <Observation, Integer> observationDao = DaoManager.createDao(connectionSource, Observation.class);
            if (observationDao.isTableExists()) {

                // With a null or empty statuses list, a single count is taken with no status
                // filter. Otherwise the per-status counts are summed, e.g. 4 rows in one status
                // plus 3 in another gives 7. A status listed twice is counted twice.
                if (statuses != null && statuses.size() > 0) {
                    totalCount = 0;
                    for (int i = 0; i < statuses.size(); i++) {
                        String status = statuses.get(i);
                        // sectionTwo only narrows the count when rootSection is also set.
                        if (rootSection != null && sectionTwo != null) {
                            Where<Observation, Integer> query = observationDao.queryBuilder().where();
                            // Observation types 9 and 5 are fixed in every query here. levelName
                            // is matched against locationName, whereas the other methods match
                            // against locationKeyId.
                            long count = query.or(query.eq("observationType", 9), query.eq("observationType", 5)).and().eq("observationSubType", subType).and().eq("towerId", towerId).and().eq("locationName", levelName).and().eq("rootSectionOneName", rootSection).and().eq("rootSectionTwoName", sectionTwo).and().eq("currentStatus", status).countOf();
                            totalCount = totalCount + count;
                        } else if (rootSection != null && sectionTwo == null) {
                            Where<Observation, Integer> query = observationDao.queryBuilder().where();
                            long count = query.or(query.eq("observationType", 9), query.eq("observationType", 5)).and().eq("observationSubType", subType).and().eq("towerId", towerId).and().eq("locationName", levelName).and().eq("rootSectionOneName", rootSection).and().eq("currentStatus", status).countOf();
                            totalCount = totalCount + count;
                        } else if (rootSection == null) {
                            Where<Observation, Integer> query = observationDao.queryBuilder().where();
                            long count = query.or(query.eq("observationType", 9), query.eq("observationType", 5)).and().eq("observationSubType", subType).and().eq("towerId", towerId).and().eq("locationName", levelName).and().eq("currentStatus",status).countOf();
                            totalCount = totalCount + count;
                        }

                    }
                }
                else {
                    if (rootSection != null && sectionTwo != null) {
                        Where<Observation, Integer> query = observationDao.queryBuilder().where();
                        totalCount = query.or(query.eq("observationType", 9), query.eq("observationType", 5)).and().eq("observationSubType", subType).and().eq("towerId", towerId).and().eq("locationName", levelName).and().eq("rootSectionOneName", rootSection).and().eq("rootSectionTwoName", sectionTwo).countOf();
                    } else if (rootSection != null && sectionTwo == null) {
                        Where<Observation, Integer> query = observationDao.queryBuilder().where();
                        totalCount = query.or(query.eq("observationType", 9), query.eq("observationType", 5)).and().eq("observationSubType", subType).and().eq("towerId", towerId).and().eq("locationName", levelName).and().eq("rootSectionOneName", rootSection).countOf();
                    } else if (rootSection == null) {
                        Where<Observation, Integer> query = observationDao.queryBuilder().where();
                        totalCount = query.or(query.eq("observationType", 9), query.eq("observationType", 5)).and().eq("observationSubType", subType).and().eq("towerId", towerId).and().eq("locationName", levelName).countOf();
                    }
                }


            }//end of outer if
            else {
                System.out.println("Table name Observation Does not exists");
                totalCount = 0;
            }


        }catch (SQLException e) {
            e.printStackTrace();
        }
        return totalCount;
    }

    /**
     * Returns observations of any of four types for the subtype, tower and location key, narrowed
     * by section names and, when given, by sub-asset name.
     */
    public List<Observation> getObservationsBySubAsset(Context context, int taskType1, int taskType2, int taskType3, int taskType4, String subType, String towerId, String rootSection, String sectionTwo,String subSectionValue, List<String> statuses, String subAssetName) {
        List<Observation> obsList = new ArrayList<>();

        if (connectionSource == null || (connectionSource != null && !connectionSource.isOpen())) {
            DBHelper helper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(helper);

        }

        try {
            Dao<Observation, Integer> observationDao = DaoManager.createDao(connectionSource, Observation.class);
            if (observationDao.isTableExists()) {
                // With both sections set, rows are returned whether addressed or not; the other
                // two branches keep only rows with isAddressed = false.
                if(rootSection != null && sectionTwo != null) {
                    // Unlike the count methods, subSectionValue is always applied to locationKeyId
                    // here.
                    Where<Observation, Integer> where = observationDao.queryBuilder().where();
                    where.or(where.eq("observationType", taskType1), where.eq("observationType", taskType2), where.eq("observationType", taskType3), where.eq("observationType", taskType4)).and().eq("observationSubType", subType).and().eq("towerId", towerId).and().eq("locationKeyId", subSectionValue).and().eq("rootSectionOneName", rootSection).and().eq("rootSectionTwoName", sectionTwo);
                    // A null subAssetName leaves sub-assets unfiltered.
                    if(subAssetName != null) {
                        where.and().eq("subAssetName", subAssetName);
                    }
                    obsList = (List<Observation>) where.query();
                }
                else if(rootSection != null && sectionTwo == null) {
                    // Section two is not filtered in this branch, so every sectionTwo under
                    // rootSection matches.
                    Where<Observation, Integer> where = observationDao.queryBuilder().where();
                    where.or(where.eq("observationType", taskType1), where.eq("observationType", taskType2), where.eq("observationType", taskType3), where.eq("observationType", taskType4)).and().eq("observationSubType", subType).and().eq("towerId", towerId).and().eq("locationKeyId", subSectionValue).and().eq("rootSectionOneName", rootSection).and().eq("isAddressed", false);
                    if(subAssetName != null) {
                        where.and().eq("subAssetName", subAssetName);
                    }
                    obsList = (List<Observation>) where.query();

                }
                 else if(rootSection == null ) {
                    Where<Observation, Integer> where = observationDao.queryBuilder().where();
                    where.or(where.eq("observationType", taskType1), where.eq("observationType", taskType2), where.eq("observationType", taskType3), where.eq("observationType", taskType4)).and().eq("observationSubType", subType).and().eq("towerId", towerId).and().eq("locationKeyId", subSectionValue).and().eq("isAddressed", false);
                    if(subAssetName != null) {
                        where.and().eq("subAssetName", subAssetName);
                    }
                    obsList = (List<Observation>) where.query();

                }

            } else {
                System.out.println("Table name Observation Does not exists");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return obsList;
    }

    /**
     * Returns unaddressed observations (isAddressed false) whose type matches any of the four type
     * arguments and whose subtype, tower and location all match. When level1 and level2 are both
     * set, both root section names are matched. When only level1 is set, only section one is
     * matched. A null level1 ignores level2 entirely. A non-null analyticsSubComponent adds a
     * subAssetName match. A missing table or a failed query gives an empty list.
     */
    public List<Observation> findUnaddressedObservations(Context context, int observationType1, int observationType2, int observationType3, int observationType4, String tagSubType,
                                                         String towerId, String locationId, String level1, String level2, List<String> statusNames, String analyticsSubComponent) {
        List<Observation> observationList = new ArrayList<>();
        try {
            if (connectionSource == null || !connectionSource.isOpen()) {
                DBHelper dbHelper = DBHelper.getInstance(context);
                connectionSource = new AndroidConnectionSource(dbHelper);
            }
            Dao<Observation, String> dao = DaoManager.createDao(connectionSource, Observation.class);

            if (dao.isTableExists()) {
                if (level1 != null && level2 != null) {
                    // The four eq clauses are built first, and or(...) folds them into one group.
                    // The and() chain that follows then joins that group with the other matches,
                    // giving (type1 OR type2 OR type3 OR type4) AND subtype AND tower and so on.
                    // Reordering these steps changes what ends up grouped. Passing the same type
                    // twice only repeats an OR term.
                    Where<Observation, String> where = dao.queryBuilder().where();
                    where.or(
                            where.eq("observationType", observationType1),
                            where.eq("observationType", observationType2),
                            where.eq("observationType", observationType3),
                            where.eq("observationType", observationType4));

                    where.and().eq("observationSubType", tagSubType).and().eq("towerId", towerId).and().eq("locationKeyId", locationId).and()
                            .eq("rootSectionOneName", level1).and().eq("rootSectionTwoName", level2).and()
                            .eq("isAddressed", false);
                    // This is appended after the main chain as one more AND term. A null value
                    // means no sub-asset filter at all; it does not match rows whose subAssetName
                    // is null.
                    if (analyticsSubComponent != null) {
                        where.and().eq("subAssetName", analyticsSubComponent);
                    }
                    observationList = where.query();
                } else if (level1 != null && level2 == null) {
                    Where<Observation, String> where = dao.queryBuilder().where();
                    where.or(
                            where.eq("observationType", observationType1),
                            where.eq("observationType", observationType2),
                            where.eq("observationType", observationType3),
                            where.eq("observationType", observationType4));

                    where.and().eq("observationSubType", tagSubType).and().eq("towerId", towerId).and().eq("locationKeyId", locationId).and()
                            .eq("rootSectionOneName", level1).and().eq("isAddressed", false);

                    if (analyticsSubComponent != null) {
                        where.and().eq("subAssetName", analyticsSubComponent);
                    }
                    observationList = where.query();
                } else if (level1 == null) {
                    // level2 is not consulted here, so a level2 given without level1 has no
                    // effect.
                    Where<Observation, String> where = dao.queryBuilder().where();
                    where.or(
                            where.eq("observationType", observationType1),
                            where.eq("observationType", observationType2),
                            where.eq("observationType", observationType3),
                            where.eq("observationType", observationType4));

                    where.and().eq("observationSubType", tagSubType).and().eq("towerId", towerId).and().eq("locationKeyId", locationId).and()
                            .eq("isAddressed", false);
                    if (analyticsSubComponent != null) {
                        where.and().eq("subAssetName", analyticsSubComponent);
                    }
                    observationList = where.query();
                }
            } else System.out.println(("Table name Observation Does not exists"));
        } catch (SQLException e) {
            // The exception is only printed. The caller gets the empty list and cannot tell a
            // failure from no matches.
            e.printStackTrace();
        }
        return observationList;
    }

    /**
     * Uses the same filters and level rules as findUnaddressedObservations, but keeps only rows
     * with isAddressed true.
     */
    public List<Observation> findAddressedObservations(Context context, int observationType1, int observationType2, int observationType3, int observationType4, String tagSubType,
                                                       String towerId, String locationId, String level1, String level2, List<String> statusNames, String analyticsSubComponent) {
        List<Observation> observationList = new ArrayList<>();
        try {
            if (connectionSource == null || !connectionSource.isOpen()) {
                DBHelper dbHelper = DBHelper.getInstance(context);
                connectionSource = new AndroidConnectionSource(dbHelper);
            }
            Dao<Observation, String> dao = DaoManager.createDao(connectionSource, Observation.class);

            if (dao.isTableExists()) {
                if (level1!= null && level2!= null) {
                    Where<Observation, String> where = dao.queryBuilder().where();
                    where.or(
                            where.eq("observationType", observationType1),
                            where.eq("observationType", observationType2),
                            where.eq("observationType", observationType3),
                            where.eq("observationType", observationType4)
                    );
                    where.and().eq("observationSubType", tagSubType).and().eq("towerId", towerId).and().eq("locationKeyId", locationId).and()
                            .eq("rootSectionOneName", level1).and().eq("rootSectionTwoName", level2).and()
                            .eq("isAddressed", true);
                    if (analyticsSubComponent != null) {
                        where.and().eq("subAssetName", analyticsSubComponent);
                    }
                    observationList = where.query();
                } else if (level1!= null && level2== null) {
                    Where<Observation, String> where = dao.queryBuilder().where();
                    where.or(
                            where.eq("observationType", observationType1),
                            where.eq("observationType", observationType2),
                            where.eq("observationType", observationType3),
                            where.eq("observationType", observationType4)
                    );

                    where.and().eq("observationSubType", tagSubType).and().eq("towerId", towerId).and().eq("locationKeyId", locationId).and()
                            .eq("rootSectionOneName", level1).and().eq("isAddressed", true);

                    if (analyticsSubComponent != null) {
                        where.and().eq("subAssetName", analyticsSubComponent);
                    }
                    observationList = where.query();
                } else if (level1 == null) {
                    Where<Observation, String> where = dao.queryBuilder().where();

                    where.or(
                            where.eq("observationType", observationType1),
                            where.eq("observationType", observationType2),
                            where.eq("observationType", observationType3),
                            where.eq("observationType", observationType4)
                    );

                    where.and().eq("observationSubType", tagSubType).and().eq("towerId", towerId).and().eq("locationKeyId", locationId).and()
                            .eq("isAddressed", true);
                    if (analyticsSubComponent != null) {
                        where.and().eq("subAssetName", analyticsSubComponent);
                    }
                    observationList = where.query();
                }
            } else System.out.println(("Table name Observation Does not exists"));
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return observationList;
    }

    /**
     * Matches on type, subtype, tower and the same level1/level2 section rules, plus each status
     * in statusNames when any are given. Unlike the addressed lookups, locationId is optional
     * here: a null value drops the location filter. A null or empty statusNames returns rows of
     * every status.
     */
    public List<Observation> findObservationsByStatuses(Context context, int observationType1, int observationType2, int observationType3, int observationType4, String tagSubType,
                                                        String towerId, String locationId, String level1, String level2, List<String> statusNames) {
        List<Observation> observationList = new ArrayList<>();
        try {
            if (connectionSource == null || !connectionSource.isOpen()) {
                DBHelper dbHelper = DBHelper.getInstance(context);
                connectionSource = new AndroidConnectionSource(dbHelper);
            }
            Dao<Observation, String> dao = DaoManager.createDao(connectionSource, Observation.class);
            if (dao.isTableExists()) {
                // Runs one query per status name and appends the rows in list order, so results
                // come grouped by status. A status listed twice returns its rows twice. If a later
                // query throws, rows already collected for earlier statuses are still returned.
                if (statusNames != null && statusNames.size() > 0) {
                    for (int i = 0; i < statusNames.size(); i++) {
                        String statusName = statusNames.get(i);
                        if (level1 != null && level2 != null) {
                            // A fresh Where is built for each status, so each query carries only
                            // that status's currentStatus term.
                            Where<Observation, String> where = dao.queryBuilder().where();
                            where.or(
                                    where.eq("observationType", observationType1),
                                    where.eq("observationType", observationType2),
                                    where.eq("observationType", observationType3),
                                    where.eq("observationType", observationType4)
                            );
                            Where<Observation, String> where1 = where.and().eq("observationSubType", tagSubType).and().eq("towerId", towerId).and()
                                    .eq("rootSectionOneName", level1).and().eq("rootSectionTwoName", level2).and()
                                    .eq("currentStatus", statusName);
                            // Appended as one more AND term. A null locationId leaves rows from
                            // every location in the result.
                            if (locationId != null)
                                where1.and().eq("locationKeyId", locationId);
                            observationList.addAll(where1.query());
                        } else if (level1 != null && level2 == null) {
                            Where<Observation, String> where = dao.queryBuilder().where();
                            where.or(
                                    where.eq("observationType", observationType1),
                                    where.eq("observationType", observationType2),
                                    where.eq("observationType", observationType3),
                                    where.eq("observationType", observationType4)
                            );
                            Where<Observation, String> where1 = where.and().eq("observationSubType", tagSubType).and().eq("towerId", towerId).and()
                                    .eq("rootSectionOneName", level1).and()
                                    .eq("currentStatus", statusName);
                            if (locationId != null)
                                where1.and().eq("locationKeyId", locationId);
                            observationList.addAll(where1.query());
                        } else if (level1 == null) {
                            Where<Observation, String> where = dao.queryBuilder().where();
                            where.or(
                                    where.eq("observationType", observationType1),
                                    where.eq("observationType", observationType2),
                                    where.eq("observationType", observationType3),
                                    where.eq("observationType", observationType4)
                            );

                            Where<Observation, String> where1 = where.and().eq("observationSubType", tagSubType).and().eq("towerId", towerId).and()
                                    .eq("currentStatus", statusName);
                            if (locationId != null)
                                where1.and().eq("locationKeyId", locationId);
                            observationList.addAll(where1.query());
                        }
                    }
                } else {
                    // Without statuses, a single query is run and its result replaces the
                    // initially empty list.
                    if (level1 != null && level2 != null) {
                        Where<Observation, String> where = dao.queryBuilder().where();
                        where.or(
                                where.eq("observationType", observationType1),
                                where.eq("observationType", observationType2),
                                where.eq("observationType", observationType3),
                                where.eq("observationType", observationType4)
                        );

                        Where<Observation, String> where1 = where.and().eq("observationSubType", tagSubType).and().eq("towerId", towerId).and()
                                .eq("rootSectionOneName", level1).and().eq("rootSectionTwoName", level2);
                        if (locationId != null)
                            where1.and().eq("locationKeyId", locationId);
                        observationList = where1.query();
                    } else if (level1 != null && level2 == null) {
                        Where<Observation, String> where = dao.queryBuilder().where();
                        where.or(
                                where.eq("observationType", observationType1),
                                where.eq("observationType", observationType2),
                                where.eq("observationType", observationType3),
                                where.eq("observationType", observationType4)
                        );

                        Where<Observation, String> where1 = where.and().eq("observationSubType", tagSubType).and().eq("towerId", towerId).and()
                                .eq("rootSectionOneName", level1);
                        if (locationId != null)
                            where1.and().eq("locationKeyId", locationId);
                        observationList = where1.query();
                    } else if (level1 == null) {
                        Where<Observation, String> where = dao.queryBuilder().where();
                        where.or(
                                where.eq("observationType", observationType1),
                                where.eq("observationType", observationType2),
                                where.eq("observationType", observationType3),
                                where.eq("observationType", observationType4)
                        );

                        Where<Observation, String> where1 = where.and().eq("observationSubType", tagSubType).and().eq("towerId", towerId);
                        if (locationId != null)
                            where1.and().eq("locationKeyId", locationId);
                        observationList = where1.query();
                    }
                }
            } else System.out.println(("Table name Observation Does not exists"));
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return observationList;
    }

    /**
     * Works like findObservationsByStatuses, plus a subAssetName match when analyticsSubComponent
     * is non-null. Both optional filters are ANDed after the status match, so the order in which
     * they are added does not change the result.
     */
    public List<Observation> findObservationsByStatusesAndSubAsset(Context context, int observationType1, int observationType2, int observationType3, int observationType4, String tagSubType,
                                                                   String towerId, String locationId, String level1, String level2, List<String> statusNames, String analyticsSubComponent) {
        List<Observation> observationList = new ArrayList<>();
        try {
            if (connectionSource == null || !connectionSource.isOpen()) {
                DBHelper dbHelper = DBHelper.getInstance(context);
                connectionSource = new AndroidConnectionSource(dbHelper);
            }
            Dao<Observation, String> dao = DaoManager.createDao(connectionSource, Observation.class);

            if (dao.isTableExists()) {
                if (statusNames != null && statusNames.size() > 0) {
                    for (int i = 0; i < statusNames.size(); i++) {
                        String statusName = statusNames.get(i);
                        if (level1 != null && level2 != null) {
                            Where<Observation, String> where = dao.queryBuilder().where();
                            where.or(
                                    where.eq("observationType", observationType1),
                                    where.eq("observationType", observationType2),
                                    where.eq("observationType", observationType3),
                                    where.eq("observationType", observationType4)
                            );
                            Where<Observation, String> where1 = where.and().eq("observationSubType", tagSubType).and().eq("towerId", towerId).and()
                                    .eq("rootSectionOneName", level1).and().eq("rootSectionTwoName", level2).and()
                                    .eq("currentStatus", statusName);
                            if (analyticsSubComponent != null)
                                where1.and().eq("subAssetName", analyticsSubComponent);
                            if (locationId != null)
                                where1.and().eq("locationKeyId", locationId);
                            // Rows from each status query are appended, so a status repeated in
                            // statusNames repeats its rows here too.
                            observationList.addAll(where1.query());
                        } else if (level1 != null && level2 == null) {
                            Where<Observation, String> where = dao.queryBuilder().where();
                            where.or(
                                    where.eq("observationType", observationType1),
                                    where.eq("observationType", observationType2),
                                    where.eq("observationType", observationType3),
                                    where.eq("observationType", observationType4)
                            );
                            Where<Observation, String> where1 = where.and().eq("observationSubType", tagSubType).and().eq("towerId", towerId).and()
                                    .eq("rootSectionOneName", level1).and()
                                    .eq("currentStatus", statusName);
                            if (analyticsSubComponent != null)
                                where1.and().eq("subAssetName", analyticsSubComponent);
                            if (locationId != null)
                                where1.and().eq("locationKeyId", locationId);
                            observationList.addAll(where1.query());
                        } else if (level1 == null) {
                            Where<Observation, String> where = dao.queryBuilder().where();
                            where.or(
                                    where.eq("observationType", observationType1),
                                    where.eq("observationType", observationType2),
                                    where.eq("observationType", observationType3),
                                    where.eq("observationType", observationType4)
                            );
                            Where<Observation, String> where1 = where.and().eq("observationSubType", tagSubType).and().eq("towerId", towerId).and()
                                    .eq("currentStatus", statusName);
                            if (analyticsSubComponent != null)
                                where1.and().eq("subAssetName", analyticsSubComponent);
                            if (locationId != null)
                                where1.and().eq("locationKeyId", locationId);
                            observationList.addAll(where1.query());
                        }
                    }
                } else {
                    if (level1 != null && level2 != null) {
                        Where<Observation, String> where = dao.queryBuilder().where();
                        where.or(
                                where.eq("observationType", observationType1),
                                where.eq("observationType", observationType2),
                                where.eq("observationType", observationType3),
                                where.eq("observationType", observationType4)
                        );
                        Where<Observation, String> where1 = where.and().eq("observationSubType", tagSubType).and().eq("towerId", towerId).and()
                                .eq("rootSectionOneName", level1).and().eq("rootSectionTwoName", level2);
                        if (analyticsSubComponent != null)
                            where1.and().eq("subAssetName", analyticsSubComponent);
                        if (locationId != null)
                            where1.and().eq("locationKeyId", locationId);
                        observationList = where1.query();
                    } else if (level1 != null && level2 == null) {
                        Where<Observation, String> where = dao.queryBuilder().where();
                        where.or(
                                where.eq("observationType", observationType1),
                                where.eq("observationType", observationType2),
                                where.eq("observationType", observationType3),
                                where.eq("observationType", observationType4)
                        );
                        Where<Observation, String> where1 = where.and().eq("observationSubType", tagSubType).and().eq("towerId", towerId).and()
                                .eq("rootSectionOneName", level1);
                        if (analyticsSubComponent != null)
                            where1.and().eq("subAssetName", analyticsSubComponent);
                        if (locationId != null)
                            where1.and().eq("locationKeyId", locationId);
                        observationList = where1.query();
                    } else if (level1 == null) {
                        Where<Observation, String> where = dao.queryBuilder().where();
                        where.or(
                                where.eq("observationType", observationType1),
                                where.eq("observationType", observationType2),
                                where.eq("observationType", observationType3),
                                where.eq("observationType", observationType4)
                        );
                        Where<Observation, String> where1 = where.and().eq("observationSubType", tagSubType).and().eq("towerId", towerId);
                        if (analyticsSubComponent != null)
                            where1.and().eq("subAssetName", analyticsSubComponent);

                        if (locationId != null)
                            where1.and().eq("locationKeyId", locationId);
                        observationList = where1.query();
                    }
                }
            } else System.out.println(("Table name Observation Does not exists"));
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return observationList;
    }

    /**
     * Returns observations of one type on one task whose currentStatus is not "CLOSED".
     */
    public List<Observation> findOpenObservationsByTypeAndTask(Context context, int observationType, String taskId) {
        List<Observation> observationList = new ArrayList<>();
        try {
            if (connectionSource == null || !connectionSource.isOpen()) {
                DBHelper dbHelper = DBHelper.getInstance(context);
                connectionSource = new AndroidConnectionSource(dbHelper);
            }
            Dao<Observation, String> dao = DaoManager.createDao(connectionSource, Observation.class);
            // The comparison is exact, so a status stored as "Closed" or "closed" still counts as
            // open. In SQL a NULL currentStatus fails the <> test, so rows with no status are left
            // out as well. A missing table or a failed query gives an empty list.
            if (dao.isTableExists())
                observationList = dao.queryBuilder().where().eq("observationType", observationType)
                        .and().ne("currentStatus", "Closed".toUpperCase()).and().eq("taskKeyId", taskId).query();
            else System.out.println("Table name Observation Does not exists");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return observationList;
    }


    /**
     * Returns the first schedule whose location_Id and departmentLevel both match. No row order is
     * set, so with several matches the one returned is not fixed. Returns null when nothing
     * matches, the table is missing or the query fails.
     */
    public Schedule findScheduleByLocationAndLevel(Context context, String locationKeyId, int locationLevel) {
        try {
            if (connectionSource == null || !connectionSource.isOpen()) {
                DBHelper dbHelper = DBHelper.getInstance(context);
                connectionSource = new AndroidConnectionSource(dbHelper);
            }
            Dao<Schedule, String> dao = DaoManager.createDao(connectionSource, Schedule.class);
            if (dao.isTableExists()) {
                Map<String, Object> fieldValues = new HashMap<String, Object>();
                fieldValues.put("location_Id", locationKeyId);
                fieldValues.put("departmentLevel", locationLevel);
                List<Schedule> scheduleList = (List) dao.queryForFieldValues(fieldValues);
                if (scheduleList != null && scheduleList.size() > 0)
                    return scheduleList.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Counts tasks whose taskStatus equals statusName. A missing table or a failed query also
     * yields 0, so those cases look the same as having no matching tasks.
     */
    public long countTasksByStatus(Context context, String statusName) {
        long unplannedTaskCount = 0;
        try {
            if (connectionSource == null || !connectionSource.isOpen()) {
                // This method stores the helper in the dbHelper field, while the other lookups
                // keep it in a local.
                dbHelper = DBHelper.getInstance(context);
                connectionSource = new AndroidConnectionSource(dbHelper);
            }
            Dao<Task, String> dao = DaoManager.createDao(connectionSource, Task.class);
            if (dao.isTableExists())
                unplannedTaskCount = dao.queryBuilder().where().eq("taskStatus", statusName).countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return unplannedTaskCount;
    }

    /**
     * Returns tasks matching both taskTypeName and schedule_Id. The result is an empty list when
     * none match, but null when the table is missing or the query fails, so callers must check for
     * null.
     */
    public List<Task> findTasksByTypeAndSchedule(Context context, String taskType, String scheduleId) {
        try {
            if (connectionSource == null || !connectionSource.isOpen()) {
                DBHelper dbHelper = DBHelper.getInstance(context);
                connectionSource = new AndroidConnectionSource(dbHelper);
            }
            Dao<Task, String> dao = DaoManager.createDao(connectionSource, Task.class);
            if (dao.isTableExists()) {
                Map<String, Object> fieldValues = new HashMap<String, Object>();
                fieldValues.put("taskTypeName", taskType);
                fieldValues.put("schedule_Id", scheduleId);
                List<Task> taskList = (List) dao.queryForFieldValues(fieldValues);
                // Logs the whole list at error level on every successful call.
                Log.e(" task list ", " task list >>>>>>>>>>  "+ taskList);
                return taskList;
            }
        } catch (SQLException e) {
            Log.e("exception ", "exception>>>>>>>>>>>>>>>>>>>>");
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Finds the schedule through an "id" field match and returns the first row. Returns null when
     * nothing matches, the table is missing or the query fails.
     */
    public Schedule findScheduleById(Context context, String scheduleId) {
        try {
            if (connectionSource == null || !connectionSource.isOpen()) {
                DBHelper dbHelper = DBHelper.getInstance(context);
                connectionSource = new AndroidConnectionSource(dbHelper);
            }
            Dao<Schedule, String> dao = DaoManager.createDao(connectionSource, Schedule.class);
            if (dao.isTableExists()) {
                Map<String, Object> fieldValues = new HashMap<String, Object>();
                fieldValues.put("id", scheduleId);
                List<Schedule> scheduleList = (List) dao.queryForFieldValues(fieldValues);
                if (scheduleList != null && scheduleList.size() > 0)
                    return scheduleList.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns schedules with the given location_Id. A missing table or a failed query gives an
     * empty list, never null.
     */
    public List<Schedule> findSchedulesByLocation(Context context, String locationId) {
        List<Schedule> scheduleList = new ArrayList<>();
        try {
            if (connectionSource == null || !connectionSource.isOpen()) {
                DBHelper dbHelper = DBHelper.getInstance(context);
                connectionSource = new AndroidConnectionSource(dbHelper);
            }
            Dao<Schedule, String> dao = DaoManager.createDao(connectionSource, Schedule.class);
            if (dao.isTableExists()) {
                Map<String, Object> fieldValues = new HashMap<String, Object>();
                fieldValues.put("location_Id", locationId);
                // Returns the library's list directly. The empty list built above is returned only
                // on the missing-table and failure paths.
                return (List) dao.queryForFieldValues(fieldValues);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return scheduleList;
    }

    /**
     * Returns HistoryRfi rows by locationKeyId. Unlike findSchedulesByLocation, a missing table or
     * a failed query returns null instead of an empty list.
     */
    public List<HistoryRfi> findHistoryRfisByLocation(Context context, String locationId) {
        try {
            if (connectionSource == null || !connectionSource.isOpen()) {
                DBHelper dbHelper = DBHelper.getInstance(context);
                connectionSource = new AndroidConnectionSource(dbHelper);
            }
            Dao<HistoryRfi, String> dao = DaoManager.createDao(connectionSource, HistoryRfi.class);
            if (dao.isTableExists()) {
                Map<String, Object> fieldValues = new HashMap<String, Object>();
                fieldValues.put("locationKeyId", locationId);
                return (List) dao.queryForFieldValues(fieldValues);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns images linked to observationId. A missing table or a failed query gives an empty
     * list.
     */
    public List<Image> findImagesByObservation(Context context, String observationId) {
        List<Image> imageList = new ArrayList<>();
        try {
            if (connectionSource == null || !connectionSource.isOpen()) {
                DBHelper dbHelper = DBHelper.getInstance(context);
                connectionSource = new AndroidConnectionSource(dbHelper);
            }
            Dao<Image, String> dao = DaoManager.createDao(connectionSource, Image.class);
            if (dao.isTableExists()) {
                Map<String, Object> fieldValues = new HashMap<String, Object>();
                fieldValues.put("observationId", observationId);
                return (List) dao.queryForFieldValues(fieldValues);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return imageList;
    }

    /**
     * Looks the observation up by primary key. queryForId returns null when no row has that id,
     * and null is also returned for a missing table or a failed query.
     */
    public Observation findObservationById(Context context, String observationId) {
        try {
            if (connectionSource == null || !connectionSource.isOpen()) {
                DBHelper dbHelper = DBHelper.getInstance(context);
                connectionSource = new AndroidConnectionSource(dbHelper);
            }
            Dao<Observation, String> dao = DaoManager.createDao(connectionSource, Observation.class);
            if (dao.isTableExists())
                return dao.queryForId(observationId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns children of parentKeyId whose isEdited column equals the given string, oldest
     * createdDate first. A missing table or a failed query gives an empty list.
     */
    public List<Observation> findChildObservations(Context context, String parentKeyId, String isEdited) {
        List<Observation> observationList = new ArrayList<>();
        try {
            if (connectionSource == null || !connectionSource.isOpen()) {
                DBHelper dbHelper = DBHelper.getInstance(context);
                connectionSource = new AndroidConnectionSource(dbHelper);
            }
            Dao<Observation, String> dao = DaoManager.createDao(connectionSource, Observation.class);
            if (dao.isTableExists()) {
                QueryBuilder<Observation, String> queryBuilder = dao.queryBuilder();
                Where<Observation, String> where = queryBuilder.where();
                where.eq("parentObservationKeyId", parentKeyId);
                where.and();
                where.eq("isEdited", isEdited);
                // Ascending order puts the earliest child first.
                queryBuilder.orderBy("createdDate", true);
                observationList = queryBuilder.query();
            } else System.out.println(("Table name Observation Does not exists"));
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return observationList;
    }

    /**
     * Builds the same query as findChildObservations. Which children come back depends only on the
     * isEdited argument passed in.
     */
    public List<Observation> findEditedChildObservations(Context context, String parentKeyId, String isEdited) {
        List<Observation> observationList = new ArrayList<>();
        try {
            if (connectionSource == null || !connectionSource.isOpen()) {
                DBHelper dbHelper = DBHelper.getInstance(context);
                connectionSource = new AndroidConnectionSource(dbHelper);
            }
            Dao<Observation, String> dao = DaoManager.createDao(connectionSource, Observation.class);
            if (dao.isTableExists()) {
                QueryBuilder<Observation, String> queryBuilder = dao.queryBuilder();
                Where<Observation, String> where = queryBuilder.where();
                where.eq("parentObservationKeyId", parentKeyId);
                where.and();
                where.eq("isEdited", isEdited);
                queryBuilder.orderBy("createdDate", true);
                observationList = queryBuilder.query();
            } else System.out.println(("Table name Observation Does not exists"));
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return observationList;
    }

    /**
     * Builds a task and its checklist items and sections, saving items, then sections, then the
     * task. Returns null without saving anything when the asset, schedule or task type cannot be
     * found.
     */
    public Task createTask(Context ctx,String companyID,String scheduleId,boolean isLocalCreated, String taskTypeId,List<Location>assetsList) {

        List<String> activityIdsList = new ArrayList<>();
        List<String> assetKeyIdsList = new ArrayList<>();
        for (Location loc: assetsList) {
            assetKeyIdsList.add(loc.getKeyId());
        }
        String activityIdString = TextUtils.join(",", activityIdsList);
        String assetKeyIdsString = TextUtils.join(",", assetKeyIdsList);
         Location theAsset = null;
        // assetsList must be non-empty; get(0) throws IndexOutOfBoundsException on an empty list.
        // Only the first asset is loaded and attached to the task.
        List<Location> assetsFromDb = this.listLocationsByKeyId(ctx, assetsList.get(0).getKeyId());
        if(assetsFromDb != null && assetsFromDb.size() > 0){

            theAsset = assetsFromDb.get(0);
        }
        Schedule theSchedule =  this.getSchedule(ctx,scheduleId, companyID);
        TaskType theTaskType = findTaskType(ctx, taskTypeId);

        // The setters below dereference all three objects, so this guard is what keeps them from
        // throwing NullPointerException.
        if(theAsset!= null && theSchedule != null && theTaskType != null) {
            Task task = new Task();
            task.setLocalCreated(true);
            // Client id and id come from two separate nextId calls.
            task.setClientId(""+IdGenerator.nextId());
            task.setId(""+IdGenerator.nextId());
            // Example: company "C1", schedule "S9", id "123" gives keyId "C1-S9-123".
            task.setKeyId(companyID + "-" + scheduleId + "-" +task.getId());// set task keyID

            task.setScheduleId(scheduleId);

            // assetsList is already non-empty by this point, since get(0) above would have thrown
            // on an empty list.
            if(assetsList.size() > 0){
                task.setMultipleActivities(true);
            }else{ task.setMultipleActivities(false); }

            task.setAssetKeyIdList_String(assetKeyIdsString);
            task.setActivityIdList_String(activityIdString);

            task.setCompanyId(companyID);
            task.setActualLevelOfTask("1");
            task.setActualTaskDate(""+(new Date().getTime()));
            task.setArchived("false");
            task.setAsset(theAsset);
            task.setAssetKeyId(theAsset.getKeyId());
            task.setAssetId(theAsset.getId());
            task.setAssetType(theAsset.getAssetType());
            task.setDepartmentLevel(theSchedule.getDepartmentLevel());

            task.setLevelOfTask("1");
            task.setTaskType(theTaskType);
            task.setTaskTypeName(theTaskType.getName());

            try{
                // Recurrence is a whole number of months added to now. Example: "3" gives a next
                // due date three months ahead, in epoch milliseconds. A non-numeric value throws
                // NumberFormatException, is caught, and leaves nextDueDate unset; a null
                // recurrence also leaves it unset.
                String taskTypeRecurrence = theTaskType.getRecurrence();
                if(taskTypeRecurrence != null){

                    Calendar c = Calendar.getInstance();
                    c.setTime(new Date());
                    c.add(Calendar.MONTH, Integer.parseInt(taskTypeRecurrence));
                    task.setNextDueDate("" + c.getTime().getTime());
                }
            }catch (Exception e){ e.printStackTrace(); }

            task.setSchedule(theSchedule);
            task.setScheduledDate(theSchedule.getScheduledStartDate());
            task.setTaskStatus("Open");
            task.setTaskResult("PASS");
            task.setSectionResultsJson(theTaskType.getChecklistNodesJson());


            LocalDataStore s = new LocalDataStore();
            Gson gson = new Gson();
            JsonParser parser = new JsonParser();
            // Malformed checklist JSON throws JsonSyntaxException here, uncaught, so createTask
            // exits before anything is written.
            JsonElement jsonElement = parser.parse(theTaskType.getChecklistNodesJson());
            task.setSectionResultsJson(theTaskType.getChecklistNodesJson());
            List<Section> nodeSections = theTaskType.getChecklistNodes();
            if (nodeSections != null) {
                List<Item> listItems = new ArrayList<>();
                for (Section checklist : nodeSections) {
                    // buildSectionPath fills these two fields, so they must be cleared per section
                    // or one section's path would leak into the next.
                    parentIdsChain = "";
                    parentNameChain = "";
                    // A parent id of "-100" takes the top-level branch: no path is built and the
                    // key has no chain. getParentSectionId must not be null.
                    if (!checklist.getParentSectionId().equalsIgnoreCase("-100")) {
                        buildSectionPath(nodeSections, checklist.getParentSectionId());
                        // Example: company "C1", schedule "S9", task "123", section "7" at top
                        // level gives "C1-S9-123-7"; nested sections insert parentIdsChain before
                        // "7".
                        checklist.setKeyId(companyID + "-" + scheduleId + "-" + task.getId() + "-" + parentIdsChain + checklist.getId());
                    } else {
                        checklist.setKeyId(companyID + "-" + scheduleId + "-" + task.getId() + "-" + checklist.getId());
                    }

                    // Set for every section; at top level parentNameChain is still empty, so this
                    // is just the section name.
                    checklist.setParentNameChain(parentNameChain + checklist.getName());

                    // getChecklistNodes must not return null, or this throws NullPointerException.
                    if (checklist.getChecklistNodes().size() > 0) {
                        for (int i = 0; i < checklist.getChecklistNodes().size(); i++) {
                            Item item = checklist.getChecklistNodes().get(i);
                            item.setCompanyId(companyID);
                            item.setCreatedDate(System.currentTimeMillis());
                            item.setIsEdited(false);
                            item.setScheduleId(scheduleId);
                            // Items point at the section's full keyId, so the section key must be
                            // assigned above before items are processed.
                            item.setParentSectionId(checklist.getKeyId());
                            item.setTaskId(task.getId());
                            // For IconGroup, None, Number and TextBox alike, resultTypeId is read
                            // from the "iconGroupId" attribute; a missing key yields null. The
                            // null checks on getItemResultType keep equalsIgnoreCase from
                            // throwing.
                            if (item.getItemResultType() != null && item.getItemResultType().equalsIgnoreCase("IconGroup") || item.getItemResultType() != null && item.getItemResultType().equalsIgnoreCase("None")) {
                                if (item.getItemResultTypeAttr() != null) {
                                    Map<String, String> mapObj = item.getItemResultTypeAttr();
                                    String iconGroupId = mapObj.get("iconGroupId");
                                    item.setResultTypeId(iconGroupId);

                                }
                            }
                            if (item.getItemResultType() != null && item.getItemResultType().equalsIgnoreCase("Number")) {
                                if (item.getItemResultTypeAttr() != null) {
                                    Map<String, String> mapObj = item.getItemResultTypeAttr();
                                    String iconGroupId = mapObj.get("iconGroupId");
                                    item.setResultTypeId(iconGroupId);

                                }
                            }
                            if (item.getItemResultType() != null && item.getItemResultType().equalsIgnoreCase("TextBox")) {
                                if (item.getItemResultTypeAttr() != null) {
                                    Map<String, String> mapObj = item.getItemResultTypeAttr();
                                    String iconGroupId = mapObj.get("iconGroupId");
                                    item.setResultTypeId(iconGroupId);

                                }
                            }
                            // Item keys omit company and schedule. Example: task "123", section
                            // "7", item "4" gives "123-7-4".
                            item.setKeyId(task.getId() + "-" + checklist.getId() + "-" + item.getId());
                            if (item.isScoped()) {
                                item.setScope(1);
                            } else {
                                item.setScope(1);
                            }
                            // getResult must not return null for any item.
                            List<Map<String, Object>> resArrayList = item.getResult().getResultData();

                            if (resArrayList != null) {

                                for (int j = 0; j < resArrayList.size(); j++) {
                                }

                            }
                            System.out.println("save item");
                            listItems.add(item);//create item array
                        }
                    }

                    checklist.setCompanyId(companyID);
                    checklist.setCreatedDate(System.currentTimeMillis());
                    checklist.setEdited(false);
                    // The schedule must have a non-null location, or this throws
                    // NullPointerException before any save.
                    checklist.setLocationId(task.getSchedule().getLocation().getId());
                    checklist.setScheduleId(scheduleId);
                    checklist.setTaskId(task.getId());
                    if (checklist.isScoped())
                        checklist.setScope(1);
                    else
                        checklist.setScope(1);

                }
                 // Items and sections are written before the task row, so a failure in saveTask
                 // leaves them stored.
                 this.bulkSaveItems(ctx,listItems);
                this.bulkSaveSections(ctx, nodeSections);

            }
            this.saveTask(ctx, task);
            return task;


        }else{
            System.out.println("either asset or schedule or taskType map is null ! returnin null instead of creating task.");
        }

        return null;
    }
    /**
     * Returns the first task type whose id matches, or null when the table is missing, no row
     * matches, or a SQLException occurs. The table is never created here.
     */
    public TaskType findTaskType(Context ctx, String taskTypeId){

        if (connectionSource == null || !connectionSource.isOpen()) {
            DBHelper dbHelper = DBHelper.getInstance(ctx);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }

        try {
            Dao<TaskType, String> tStypeDao= DaoManager.createDao(connectionSource, TaskType.class);
            if(tStypeDao.isTableExists()){
                Map<String, Object> fieldValues = new HashMap<String, Object>();
                fieldValues.put("id", taskTypeId);

                List<TaskType> tasks = tStypeDao.queryForFieldValues(fieldValues);
                if (tasks != null && tasks.size() > 0) {
                    return tasks.get(0);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }
    /**
     * Creates the table on first use, then inserts or updates by the DAO's id field. True only
     * when at least one row changed.
     */
    public boolean saveNotification(Context context,NotificationPayload notification){
        if (connectionSource == null || !connectionSource.isOpen()) {
            DBHelper dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }
        try {

            Dao<NotificationPayload, String> notificationDAO= DaoManager.createDao(connectionSource, NotificationPayload.class);
            TableUtils.createTableIfNotExists(connectionSource, NotificationPayload.class);
            int i = notificationDAO.createOrUpdate(notification).getNumLinesChanged();
            if (i > 0)
                return true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Sets isViewed on every row with this keyId. False when no row matched, the table is missing,
     * or the update fails.
     */
    public boolean markNotificationViewed(Context context,String keyID){
        if (connectionSource == null || !connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }
        try {
            Dao<NotificationPayload, String> notificationDAO= DaoManager.createDao(connectionSource, NotificationPayload.class);
            if(notificationDAO.isTableExists()){
                UpdateBuilder<NotificationPayload, String> updateBuilder = notificationDAO.updateBuilder();
                updateBuilder.where().eq("keyId", keyID);
                updateBuilder.updateColumnValue("isViewed", true);
                int i = updateBuilder.update();
                if (i > 0)
                    return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The flag column here is "isView", not "isViewed" as on notifications and schedules.
     */
    public boolean markObservationViewed(Context context,String keyID){
        if (connectionSource == null || !connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }
        try {
            Dao<Observation, String> observationDAO= DaoManager.createDao(connectionSource, Observation.class);
            if(observationDAO.isTableExists()){
                UpdateBuilder<Observation, String> updateBuilder = observationDAO.updateBuilder();
                updateBuilder.where().eq("keyId", keyID);
                updateBuilder.updateColumnValue("isView", true);
                int i = updateBuilder.update();
                if (i > 0)
                    return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean markScheduleViewed(Context context,String keyID){
        if (connectionSource == null || !connectionSource.isOpen()) {
            // Unlike most methods here, an existing dbHelper field is reused rather than fetched
            // again.
            if(dbHelper == null){
                dbHelper = DBHelper.getInstance(context);
            }
            connectionSource = new AndroidConnectionSource(dbHelper);
        }
        try {
            Dao<Schedule, String> ScheduleDao= DaoManager.createDao(connectionSource, Schedule.class);
            if(ScheduleDao.isTableExists()){
                UpdateBuilder<Schedule, String> updateBuilder = ScheduleDao.updateBuilder();
                updateBuilder.where().eq("keyId", keyID);
                updateBuilder.updateColumnValue("isViewed", true);
                int i = updateBuilder.update();
                if (i > 0)
                    return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Clears the sign-off of the task with this keyId, so it is signed off again. False when no
     * task matched, the table is missing or the update failed.
     */
    public boolean resetSignOff(Context context, String taskKeyId) {
        if (connectionSource == null || !connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }
        try {
            Dao<Task, String> taskDao = DaoManager.createDao(connectionSource, Task.class);
            if (taskDao.isTableExists()) {
                UpdateBuilder<Task, String> updateBuilder = taskDao.updateBuilder();
                updateBuilder.where().eq("keyId", taskKeyId);
                updateBuilder.updateColumnValue("signOff", null);
                return updateBuilder.update() > 0;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns null when the table is missing or a query fails, but an empty list when the table
     * exists and every notification has been viewed.
     */
    public List<NotificationPayload> getUnviewedNotifications(Context context){
        List<NotificationPayload> notificationPayloadList = null;
        if (connectionSource == null || !connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }
        try {

            Dao<NotificationPayload, String> notificationDAO= DaoManager.createDao(connectionSource, NotificationPayload.class);
            if(notificationDAO.isTableExists()) {
                notificationPayloadList = notificationDAO.queryForAll();
                notificationPayloadList =  notificationDAO.queryBuilder().where().eq("isViewed", false).query();

                return notificationPayloadList;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the number of rows deleted; 0 covers an empty table, a missing table and a
     * SQLException alike.
     */
    public long deleteAllNotifications(Context context){
        if (connectionSource == null || !connectionSource.isOpen()) {
            DBHelper dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }
        try {

            Dao<NotificationPayload, String> notificationDAO= DaoManager.createDao(connectionSource, NotificationPayload.class);
            if(notificationDAO.isTableExists()) {
                DeleteBuilder<NotificationPayload, String> deleteStatements = notificationDAO.deleteBuilder();
                return deleteStatements.delete();
            }
            else
                System.out.println("Table name NotificationPayload Does not exists");

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public boolean saveObservation(Context context,Observation observation){
        if (connectionSource == null || !connectionSource.isOpen()) {
            DBHelper dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);

        }
        try {

            Dao<Observation, String> observationDao= DaoManager.createDao(connectionSource, Observation.class);
            TableUtils.createTableIfNotExists(connectionSource, Observation.class);
            int i = observationDao.createOrUpdate(observation).getNumLinesChanged();
            if (i > 0)
                return true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Never returns null; an empty list means no table, no match or a query error.
     */
    public List<Observation> getEditedObservations(Context context, String keyID, int obType){
        List<Observation> observationList =  new ArrayList<Observation>();

        if (connectionSource == null || !connectionSource.isOpen()) {
            DBHelper dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }

        try {
            Dao<Observation, String> observationDao= DaoManager.createDao(connectionSource, Observation.class);
            if(observationDao.isTableExists()){
                // All three conditions must hold: same parent key, isEdited stored as "1", and the
                // given type. Results are sorted oldest first by createdDate.
                QueryBuilder<Observation, String> qb = observationDao.queryBuilder();
                Where<Observation, String> where = qb.where();
                where.eq("parentObservationKeyId", keyID);
                where.and();
                where.eq("isEdited", "1");
                where.and();
                where.eq("observationType", obType);
                qb.orderBy("createdDate", true);
                PreparedQuery<Observation> preparedQuery = qb.prepare();
                observationList = observationDao.query(preparedQuery);
            }
            else
                System.out.println("Table name Observation Does not exists");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return observationList;
    }

    /**
     * All three fields must match exactly. Returns an empty list, never null, when the table is
     * missing or the query fails.
     */
    public List<Image> getImages(Context context, String observationId, String uploadStatus, String serverAvailibility){
        List<Image> images = new ArrayList<Image>();
        if (connectionSource == null || !connectionSource.isOpen()) {
            DBHelper helper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(helper);

        }
        try {
            Dao<Image, String> imageDao= DaoManager.createDao(connectionSource, Image.class);
            if(imageDao.isTableExists()){
                Map<String, Object> fieldValues = new HashMap<String, Object>();
                fieldValues.put("observationId", observationId);
                fieldValues.put("uploadedStatus", uploadStatus);
                fieldValues.put("image_server_availability", serverAvailibility);
                images = imageDao.queryForFieldValues(fieldValues);
                return images;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return images;
    }

    /**
     * Any exception, not only SQLException, is caught here and reported as false. True only when
     * at least one row was removed.
     */
    public boolean deleteObservation(Context context, String keyId){
        int i=0;
        try{
            if (connectionSource == null || !connectionSource.isOpen()) {
                dbHelper = DBHelper.getInstance(context);
                connectionSource = new AndroidConnectionSource(dbHelper);
            }

            Dao<Observation, String> auditsDao = DaoManager.createDao(connectionSource, Observation.class);
            if(auditsDao.isTableExists()) {
                DeleteBuilder<Observation, String> deleteStatements = auditsDao.deleteBuilder();
                deleteStatements.where().eq("keyId",keyId);
                i = deleteStatements.delete();
            }
            else
                System.out.println("Table name observation Does not exists");
        }catch (Exception e) {
            System.out.println("Exception during deleting location");
            e.printStackTrace();
            return false;
        }
        if(i>0)
            return true;
        else
            return false;
    }

    /**
     * Writes all images inside one savepoint on a thread-bound connection. An empty list returns
     * true. Returning false from the loop still runs the finally block, so images written before
     * the failing one stay committed.
     */
    public boolean saveImages(Context ctx,List<Image> images) {
        DatabaseConnection conn = null;
        Savepoint savePoint = null;
        Dao<Image, String> auditsDao = null;

        try {
            if (connectionSource == null || !connectionSource.isOpen()) {
                if(dbHelper == null){
                    dbHelper = DBHelper.getInstance(ctx);
                }
                connectionSource = new AndroidConnectionSource(dbHelper);
            }
            // The DAO is assigned before the connection, so whenever conn is non-null in finally,
            // auditsDao is too.
            auditsDao = DaoManager.createDao(connectionSource, Image.class);
            TableUtils.createTableIfNotExists(connectionSource, Image.class);
            conn = auditsDao.startThreadConnection();
            // start save point
            savePoint = conn.setSavePoint("bulk_insert");
            for (Image image: images) {
                int numLinesInserted = auditsDao.createOrUpdate(image).getNumLinesChanged();
                if (numLinesInserted < 1) {
                    // error here on any linesInserted < 1
                    return false; // return false exits...
                }
            }
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            try {
                if (conn != null) {
                    // whether or not there was an error, the save point is committed and the connection released
                    conn.commit(savePoint);
                    auditsDao.endThreadConnection(conn);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        // fall through
        return false;

    }


    /**
     * Same savepoint pattern as saveImages: stops at the first observation that changes no row,
     * and earlier rows remain committed. An empty list returns true.
     */
    public boolean saveObservations(Context ctx,List<Observation> observations) {
        DatabaseConnection conn = null;
        Savepoint savePoint = null;
        Dao<Observation, String> auditsDao = null;

        try {
            if (connectionSource == null || !connectionSource.isOpen()) {
                dbHelper = DBHelper.getInstance(ctx);
                connectionSource = new AndroidConnectionSource(dbHelper);
            }
            auditsDao = DaoManager.createDao(connectionSource, Observation.class);
            TableUtils.createTableIfNotExists(connectionSource, Observation.class);
            conn = auditsDao.startThreadConnection();
            // start save point
            savePoint = conn.setSavePoint("bulk_insert");
            for (Observation obs: observations) {
                int numLinesInserted = auditsDao.createOrUpdate(obs).getNumLinesChanged();
                if (numLinesInserted < 1) {
                    // error here on any linesInserted < 1
                    return false; // return false exits...
                }
            }
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            try {
                if (conn != null) {
                    // whether or not there was an error, the save point is committed and the connection released
                    conn.commit(savePoint);
                    auditsDao.endThreadConnection(conn);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        // fall through
        return false;

    }

    /**
     * Same savepoint pattern as saveImages, for QSFile rows. An empty list returns true, and a
     * partial failure keeps the rows already written.
     */
    public boolean saveFiles(Context ctx,List<QSFile> files) {
        DatabaseConnection conn = null;
        Savepoint savePoint = null;
        Dao<QSFile, String> auditsDao = null;

        try {
            if (connectionSource == null || !connectionSource.isOpen()) {
                dbHelper = DBHelper.getInstance(ctx);
                connectionSource = new AndroidConnectionSource(dbHelper);
            }
            auditsDao = DaoManager.createDao(connectionSource, QSFile.class);
            TableUtils.createTableIfNotExists(connectionSource, QSFile.class);
            conn = auditsDao.startThreadConnection();
            // start save point
            savePoint = conn.setSavePoint("bulk_insert");
            for (QSFile obs: files) {
                int numLinesInserted = auditsDao.createOrUpdate(obs).getNumLinesChanged();
                if (numLinesInserted < 1) {
                    // error here on any linesInserted < 1
                    return false; // return false exits...
                }
            }
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            try {
                if (conn != null) {
                    // whether or not there was an error, the save point is committed and the connection released
                    conn.commit(savePoint);
                    auditsDao.endThreadConnection(conn);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        // fall through
        return false;

    }

    public List<Observation> getEditedObservationsByType(Context mContext, int typeId) {
        List<Observation> lmsList = new ArrayList();
        if (connectionSource == null || !connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(mContext);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }
        try {
            Dao<Observation, String> lmsDao = DaoManager.createDao(connectionSource, Observation.class);

            boolean exists = lmsDao.isTableExists();
            if (exists) {
                // queryForFieldValues joins all map entries with AND. The edit flags are matched
                // as the strings "1" and "0", while observationType is matched as an int.
                Map<String, Object> fieldValues = new HashMap<String, Object>();
                fieldValues.put("isEdited", "1");
                fieldValues.put("isServerObservation", "0");
                fieldValues.put("observationType", typeId);
                lmsList = lmsDao.queryForFieldValues(fieldValues);
            } else {
                System.out.println("Table name Snag Does not exists");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return lmsList;
    }

    /**
     * This uses the same filters as getEditedObservationsByType, narrowed to one location.
     */
    public List<Observation> getEditedObservationsByTypeAndLocation(Context mContext, int typeId, String locationKeyId) {
        List<Observation> lmsList = new ArrayList();
        if (connectionSource == null || !connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(mContext);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }
        try {
            Dao<Observation, String> lmsDao = DaoManager.createDao(connectionSource, Observation.class);

            boolean exists = lmsDao.isTableExists();
            if (exists) {
                Map<String, Object> fieldValues = new HashMap<String, Object>();
                fieldValues.put("isEdited", "1");
                fieldValues.put("isServerObservation", "0");
                fieldValues.put("observationType", typeId);
                fieldValues.put("locationKeyId", locationKeyId);
                lmsList = lmsDao.queryForFieldValues(fieldValues);
            } else {
                System.out.println("Table name Snag Does not exists");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return lmsList;
    }

    /**
     * This counts submitted rows of one type whether or not they came from the server, because
     * isServerObservation is not filtered. It returns 0 when the table is missing or the query
     * throws.
     */
    public long countSubmittedObservationsByType(Context mContext, int typeId) {
        List<Observation> lmsList = new ArrayList();
        if (connectionSource == null || !connectionSource.isOpen()) {
            if (dbHelper == null) {
                dbHelper = DBHelper.getInstance(mContext);
            }
            connectionSource = new AndroidConnectionSource(dbHelper);
        }
        try {
            Dao<Observation, String> lmsDao = DaoManager.createDao(connectionSource, Observation.class);
            boolean exists = lmsDao.isTableExists();
            if (exists) {
                return lmsDao.queryBuilder().where().eq("isSubmitted", true).and().eq("observationType", typeId).countOf();
            } else {
                System.out.println("Table name Observation Does not exists");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return 0;
    }

    public List<Observation> getObservationsByTaskId(Context mContext, String taskId) {
        List<Observation> obsList = new ArrayList();
        if (connectionSource == null || !connectionSource.isOpen()) {
            if (dbHelper == null) {
                dbHelper = DBHelper.getInstance(mContext);
            }
            connectionSource = new AndroidConnectionSource(dbHelper);
        }
        try {
            Dao<Observation, String> obsDao = DaoManager.createDao(connectionSource, Observation.class);
            boolean exists = obsDao.isTableExists();
            if (exists) {
                QueryBuilder<Observation, String> queryBuilder = obsDao.queryBuilder();
                // Each Where call adds one clause, and and() joins the clause before it with the
                // one after. Only locally created observations (isServerObservation "0") are
                // returned for the task.
                Where where = queryBuilder.where();
                where.eq("taskId", taskId);
                where.and();
                where.eq("isServerObservation", "0");
                // Results are sorted oldest first by createdDate.
                queryBuilder.orderBy("createdDate", true);
                obsList = queryBuilder.query();
            } else {
                System.out.println("Table name Observation Does not exists");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return obsList;
    }

    /**
     * This returns only locally created, submitted observations, sorted oldest first. It returns
     * an empty list when the table is missing or on error.
     */
    public List<Observation> getSubmittedObservations(Context mContext) {
        List<Observation> obsList = new ArrayList();
        if (connectionSource == null || !connectionSource.isOpen()) {
            if (dbHelper == null) {
                dbHelper = DBHelper.getInstance(mContext);
            }
            connectionSource = new AndroidConnectionSource(dbHelper);
        }
        try {
            Dao<Observation, String> obsDao = DaoManager.createDao(connectionSource, Observation.class);
            boolean exists = obsDao.isTableExists();
            if (exists) {
                QueryBuilder<Observation, String> queryBuilder = obsDao.queryBuilder();
                Where where = queryBuilder.where();
                where.eq("isSubmitted", true);
                where.and();
                where.eq("isServerObservation", "0");
                queryBuilder.orderBy("createdDate", true);
                obsList = queryBuilder.query();
            } else {
                System.out.println("Table name Observation Does not exists");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return obsList;
    }

    /**
     * This counts RFI items flagged as edited, matched as the string "1". It returns 0 when the
     * table is missing or on error.
     */
    public long countEditedRfiItems(Context mContext) {
        if (connectionSource == null || !connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(mContext);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }
        try {
            Dao<RfiItem, String> lmsDao = DaoManager.createDao(connectionSource, RfiItem.class);

            boolean exists = lmsDao.isTableExists();
            if (exists) {
                return lmsDao.queryBuilder().where().eq("isEdited", "1").countOf();

            } else {
                System.out.println("Table name Rfi Does not exists");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * This returns true only when at least one image row was deleted. It returns false when
     * nothing matched, when the table is missing, or on any exception.
     */
    public boolean deleteImagesByRfiId(Context mContext, String rfiItemId) {
        int delete = 0;
        try {
            if (connectionSource == null || !connectionSource.isOpen()) {
                dbHelper = DBHelper.getInstance(mContext);
                connectionSource = new AndroidConnectionSource(dbHelper);
            }
            Dao<Image, String> lmsDao = DaoManager.createDao(connectionSource, Image.class);

            boolean exists = lmsDao.isTableExists();
            if (exists) {
                DeleteBuilder<Image, String> deleteBuilderWhere = lmsDao.deleteBuilder();
                deleteBuilderWhere.where().eq("rfiId", rfiItemId);
                delete = deleteBuilderWhere.delete();
            } else {
                System.out.println("Table name Image Does not exists");
            }

        } catch (Exception e) {
            System.out.println("Exception during deleting location");
            e.printStackTrace();
            return false;
        }
        return delete > 0 ? true : false;
    }

    /**
     * This returns true only if one or more images for the observation were deleted. A missing
     * table or any exception gives false.
     */
    public boolean deleteImagesByObservationId(Context mContext, String observationId) {
        int delete = 0;
        try {
            if (connectionSource == null || !connectionSource.isOpen()) {
                dbHelper = DBHelper.getInstance(mContext);
                connectionSource = new AndroidConnectionSource(dbHelper);
            }
            Dao<Image, String> lmsDao = DaoManager.createDao(connectionSource, Image.class);

            boolean exists = lmsDao.isTableExists();
            if (exists) {
                DeleteBuilder<Image, String> deleteBuilderWhere = lmsDao.deleteBuilder();
                deleteBuilderWhere.where().eq("observationId", observationId);
                delete = deleteBuilderWhere.delete();
            } else {
                System.out.println("Table name Image Does not exists");
            }
        } catch (Exception e) {
            System.out.println("Exception during deleting location");
            e.printStackTrace();
            return false;
        }
        return delete > 0 ? true : false;
    }

    /**
     * This returns true only if at least one image row was removed. A missing table, no match, or
     * any exception yields false.
     */
    public boolean deleteImagesByScheduleId(Context mContext, String scheduleId) {
        int delete = 0;
        try {
            if (connectionSource == null || !connectionSource.isOpen()) {
                if (dbHelper == null) {
                    dbHelper = DBHelper.getInstance(mContext);
                }
                connectionSource = new AndroidConnectionSource(dbHelper);
            }
            Dao<Image, String> imgDao = DaoManager.createDao(connectionSource, Image.class);

            boolean exists = imgDao.isTableExists();
            if (exists) {
                DeleteBuilder<Image, String> deleteBuilderWhere = imgDao.deleteBuilder();
                deleteBuilderWhere.where().eq("scheduleId", scheduleId);
                delete = deleteBuilderWhere.delete();
            } else {
                System.out.println("Table name Image Does not exists");
            }
        } catch (Exception e) {
            System.out.println("Exception during deleting location");
            e.printStackTrace();
            return false;
        }
        return delete > 0 ? true : false;
    }

    /**
     * This returns every observation under the parent key, server rows included, sorted oldest
     * first. It returns an empty list when the table is missing or the query fails.
     */
    public List<Observation> getChildObservations(Context mContext, String parentKeyId) {
        List<Observation> obsList = new ArrayList();
        if (connectionSource == null || !connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(mContext);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }
        try {
            Dao<Observation, String> obsDao = DaoManager.createDao(connectionSource, Observation.class);
            boolean exists = obsDao.isTableExists();
            if (exists) {
                QueryBuilder<Observation, String> queryBuilder = obsDao.queryBuilder();
                Where where = queryBuilder.where();
                where.eq("parentObservationKeyId", parentKeyId);
                queryBuilder.orderBy("createdDate", true);
                obsList = queryBuilder.query();
            } else {
                System.out.println("Table name Observation Does not exists");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return obsList;
    }

    /**
     * This removes all child observations of the given parent key. It returns true only when at
     * least one row went, and false on no match, a missing table, or any exception.
     */
    public boolean deleteObservationsByParentKeyId(Context mContext, String parentObservationKeyId) {
        int delete = 0;
        try {
            if (connectionSource == null || !connectionSource.isOpen()) {
                dbHelper = DBHelper.getInstance(mContext);
                connectionSource = new AndroidConnectionSource(dbHelper);
            }
            Dao<Observation, String> lmsDao = DaoManager.createDao(connectionSource, Observation.class);

            boolean exists = lmsDao.isTableExists();
            if (exists) {
                DeleteBuilder<Observation, String> deleteBuilderWhere = lmsDao.deleteBuilder();
                deleteBuilderWhere.where().eq("parentObservationKeyId", parentObservationKeyId);
                delete = deleteBuilderWhere.delete();
            } else {
                System.out.println("Table name observation Does not exists");
            }
        } catch (Exception e) {
            System.out.println("Exception during deleting location");
            e.printStackTrace();
            return false;
        }
        return delete > 0 ? true : false;
    }

    /**
     * deleteById removes at most the one row with this id. It returns false when no row had that
     * id, when the table is missing, or on error.
     */
    public boolean deleteRfiItemById(Context mContext, String rfiItemId) {
        int delete = 0;
        try {
            if (connectionSource == null || !connectionSource.isOpen()) {
                dbHelper = DBHelper.getInstance(mContext);
                connectionSource = new AndroidConnectionSource(dbHelper);
            }
            Dao<RfiItem, String> lmsDao = DaoManager.createDao(connectionSource, RfiItem.class);

            boolean exists = lmsDao.isTableExists();
            if (exists) {
                delete = lmsDao.deleteById(rfiItemId);
            } else {
                System.out.println("Table name RFI Does not exists");
            }

        } catch (Exception e) {
            System.out.println("Exception during deleting location");
            e.printStackTrace();
            return false;
        }
        return delete > 0 ? true : false;
    }

    /**
     * This returns true only when a row with this id existed and was deleted. Any exception is
     * caught and reported as false.
     */
    public boolean deleteObservationById(Context mContext, String observationId) {
        int delete = 0;
        try {
            if (connectionSource == null || !connectionSource.isOpen()) {
                dbHelper = DBHelper.getInstance(mContext);
                connectionSource = new AndroidConnectionSource(dbHelper);
            }
            Dao<Observation, String> lmsDao = DaoManager.createDao(connectionSource, Observation.class);

            boolean exists = lmsDao.isTableExists();
            if (exists) {
                delete = lmsDao.deleteById(observationId);
            } else {
                System.out.println("Table name Task Does not exists");
            }

        } catch (Exception e) {
            System.out.println("Exception during deleting location");
            e.printStackTrace();
            return false;
        }
        return delete > 0 ? true : false;
    }


    /**
     * This deletes every observation tied to the schedule. It returns true if any row was removed,
     * and false otherwise or on exception.
     */
    public boolean deleteObservationsByScheduleId(Context mContext, String scheduleId) {
        int delete = 0;
        try {
            if (connectionSource == null || !connectionSource.isOpen()) {
                if (dbHelper == null) {
                    dbHelper = DBHelper.getInstance(mContext);
                }
                connectionSource = new AndroidConnectionSource(dbHelper);
            }
            Dao<Observation, String> obsDao = DaoManager.createDao(connectionSource, Observation.class);

            boolean exists = obsDao.isTableExists();
            if (exists) {
                DeleteBuilder<Observation, String> deleteBuilderWhere = obsDao.deleteBuilder();
                deleteBuilderWhere.where().eq("scheduleId", scheduleId);
                delete = deleteBuilderWhere.delete();
            } else {
                System.out.println("Table name Observation Does not exists");
            }
        } catch (Exception e) {
            System.out.println("Exception during deleting observation");
            e.printStackTrace();
            return false;
        }
        return delete > 0 ? true : false;
    }

    /**
     * Deletes the sign-off event logs (recordEventOfType1/3) of the schedule. True if any row was
     * removed; false otherwise or on exception.
     */
    public boolean deleteSignOffsByScheduleId(Context mContext, String scheduleId) {
        int delete = 0;
        try {
            if (connectionSource == null || !connectionSource.isOpen()) {
                dbHelper = DBHelper.getInstance(mContext);
                connectionSource = new AndroidConnectionSource(dbHelper);
            }
            Dao<EventLog, String> logDao = DaoManager.createDao(connectionSource, EventLog.class);
            if (logDao.isTableExists()) {
                DeleteBuilder<EventLog, String> deleteBuilderWhere = logDao.deleteBuilder();
                deleteBuilderWhere.where().eq("scheduleId", scheduleId);
                delete = deleteBuilderWhere.delete();
            } else {
                System.out.println("Table name EventLog Does not exists");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return delete > 0;
    }

    @Override
    public List<Stage> getStages(Context mContext) {
        List<Stage> stageList = new ArrayList<>();
        try {
            if (connectionSource == null || !connectionSource.isOpen()) {
                dbHelper = DBHelper.getInstance(mContext);
                connectionSource = new AndroidConnectionSource(dbHelper);
            }
            Dao<Stage, String> stageDao = DaoManager.createDao(connectionSource, Stage.class);
            boolean exists = stageDao.isTableExists();
            if (exists) {
                // SQL <> is never true against NULL, so stages whose stageType is NULL are also
                // left out, along with those equal to 2.
                stageList = stageDao.queryBuilder().where().ne("stageType", 2).query();
            } else {
                System.out.println("Table name Stage does not exists");
            }
        } catch (Exception e) {
            System.out.println("Exception during deleting Stage table");
            e.printStackTrace();
        }
        return stageList;
    }

    /**
     * When several stages share the keyId, only the first row returned is used. This returns null
     * when nothing matches, the table is missing, or an exception occurs.
     */
    public Stage getStageByKeyId(Context mContext, String stageKeyId) {
        Stage stage = null;
        try {
            if (connectionSource == null || !connectionSource.isOpen()) {
                dbHelper = DBHelper.getInstance(mContext);
                connectionSource = new AndroidConnectionSource(dbHelper);
            }
            Dao<Stage, String> stageDao = DaoManager.createDao(connectionSource, Stage.class);
            boolean exists = stageDao.isTableExists();
            if (exists) {
                Map<String, Object> fieldValues = new HashMap<String, Object>();
                fieldValues.put("keyId", stageKeyId);
                List<Stage> stages = stageDao.queryForFieldValues(fieldValues);
                if (!stages.isEmpty() && stages.size() > 0) {
                    stage = stages.get(0);
                }
            } else {
                System.out.println("Table name Stage does not exists");
            }
        } catch (Exception e) {
            System.out.println("Exception during deleting Stage table");
            e.printStackTrace();
        }
        return stage;
    }

    /**
     * This returns the first task whose id matches, or null when there is none, the table is
     * missing, or on SQLException.
     */
    public Task getTaskById(Context mContext, String id) {
        if (connectionSource == null || !connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(mContext);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }
        Task task = null;
        try {
            Dao<Task, String> taskDao = DaoManager.createDao(connectionSource, Task.class);

            boolean exists = taskDao.isTableExists();
            if (exists) {
                Map<String, Object> fieldValues = new HashMap<String, Object>();
                fieldValues.put("id", id);
                List<Task> taskList = taskDao.queryForFieldValues(fieldValues);

                if (taskList != null && !taskList.isEmpty()) {
                    task = taskList.get(0);
                }
            } else {
                System.out.println("Table name Task Does not exists");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return task;
    }

    public int saveRfiItem(Context mContext, RfiItem item) {

        item.setFile(item.getFile());
        if (connectionSource == null || !connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(mContext);
            connectionSource = new AndroidConnectionSource(dbHelper);

        }
        int updated = 0;
        try {
            Dao<RfiItem, String> summarisedDao = DaoManager.createDao(connectionSource, RfiItem.class);
            // The table is created here if needed, so a first save on an empty database does not
            // fail. The read methods instead return defaults when the table is absent.
            TableUtils.createTableIfNotExists(connectionSource, RfiItem.class);
            // createOrUpdate inserts or updates by the id field. The lines-changed count is
            // returned, and 0 means nothing was written or an SQLException occurred.
            Dao.CreateOrUpdateStatus databaseSize = summarisedDao.createOrUpdate(item);
            updated = databaseSize.getNumLinesChanged();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return updated;
    }

    public List<RfiItem> getRfiItemsByType(Context mContext, String rfiCategoryId) {
        List<RfiItem> rfiItemList = new ArrayList();
        Map<String, Object> fieldValues = new HashMap<String, Object>();
        if (connectionSource == null || !connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(mContext);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }
        try {
            Dao<RfiItem, String> rfiDao = DaoManager.createDao(connectionSource, RfiItem.class);

            boolean exists = rfiDao.isTableExists();
            if (exists) {
                fieldValues.put("type", 1);
                rfiItemList = rfiDao.queryForFieldValues(fieldValues);

            } else {
                System.out.println("Table name RFI Does not exists");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return rfiItemList;
    }

    public List<RfiItem> getRfiItemsByParentKeyId(Context mContext, String parentKeyId) {
        // This stays null when the table is missing or the query throws, so callers get null
        // rather than an empty list.
        List<RfiItem> rfiItemList = null;
        if (connectionSource == null || !connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(mContext);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }
        try {
            Dao<RfiItem, String> obnDao = DaoManager.createDao(connectionSource, RfiItem.class);

            boolean exists = obnDao.isTableExists();
            if (exists) {
                QueryBuilder<RfiItem, String> queryBuilder = obnDao.queryBuilder();
                rfiItemList = queryBuilder.where()
                        .eq("parentQwikDocumentRFIKeyId", parentKeyId)
                        .query();
            } else {
                System.out.println("Table name Schedule Does not exists");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return rfiItemList;
    }

    public List<RfiItem> getEditedRfiItemsByParentKeyId(Context mContext, String parentKeyId) {
        // Like the unfiltered variant, this returns null rather than an empty list when the table
        // is missing or the query fails.
        List<RfiItem> rfiItemList = null;
        if (connectionSource == null || !connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(mContext);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }
        try {
            Dao<RfiItem, String> obnDao = DaoManager.createDao(connectionSource, RfiItem.class);

            boolean exists = obnDao.isTableExists();
            if (exists) {
                QueryBuilder<RfiItem, String> queryBuilder = obnDao.queryBuilder();
                rfiItemList = queryBuilder.where()
                        .eq("parentQwikDocumentRFIKeyId", parentKeyId)
                        .and()
                        .eq("isEdited", "1")
                        .query();
            } else {
                System.out.println("Table name Schedule Does not exists");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return rfiItemList;
    }

    /**
     * This returns 0 both when the table is missing and when the query fails.
     */
    public long countSchedules(Context mContext) {
        if (connectionSource == null || !connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(mContext);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }
        try {
            Dao<Schedule, String> scheduleDao = DaoManager.createDao(connectionSource, Schedule.class);

            boolean exists = scheduleDao.isTableExists();
            if (exists) {
                QueryBuilder<Schedule, String> queryBuilder = scheduleDao.queryBuilder();
                // Counts schedules whose id column equals their keyId column
                long count = queryBuilder.where().eq("id", new ColumnArg("keyId")).countOf();
                return count;
            }

        } catch (SQLException e) {
            e.printStackTrace();

        }
        return 0;
    }

    public List<Location> searchLocationsBySerialNumber(Context mContext, String searchName) {
        List<Location> locationList = null;
        if (connectionSource == null || !connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(mContext);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }
        try {
            Dao<Location, String> locationDao = DaoManager.createDao(connectionSource, Location.class);
            boolean exists = locationDao.isTableExists();
            if (exists) {
                QueryBuilder<Location, String> queryBuilder = locationDao.queryBuilder();
                // The search term is wrapped in % on both sides, so any substring matches. For
                // example, "12" matches serial "A-123". A % or _ inside searchName acts as a LIKE
                // wildcard. An empty searchName matches every row with a non-null serial number.
                locationList = queryBuilder.where()
                        .like("serialNumber", "%" + searchName + "%")
                        .query();
                return locationList;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // This returns null, not an empty list, when the table is missing or the query throws.
        // Callers must check for null.
        return null;
    }

    /**
     * Each status in statusList is counted with its own query and the counts are added, so a
     * status listed twice is counted twice. For example, statuses "Open" and "Closed" with 3 and 2
     * matching rows give 5. A null or empty list drops the status filter entirely. A null
     * sectionOneName drops both section filters, even when sectionTwoName is set.
     */
    public long countObservationsByStatuses(Context mContext, int observationType, String locationKeyId, String sectionOneName, String sectionTwoName, List<String> statusList) {
        if (connectionSource == null || !connectionSource.isOpen()) {
            DBHelper helper = DBHelper.getInstance(mContext);
            connectionSource = new AndroidConnectionSource(helper);
        }
        long obsCount = 0;
        try {
            Dao<Observation, String> obsDao = DaoManager.createDao(connectionSource, Observation.class);

            boolean exists = obsDao.isTableExists();
            if (exists) {
                if (statusList != null && statusList.size() > 0) {
                    for (int i = 0; i < statusList.size(); i++) {
                        String status = statusList.get(i);
                        if (sectionOneName != null && sectionTwoName != null) {
                            obsCount = obsCount + obsDao.queryBuilder().where()
                                    .eq("observationType", observationType).and()
                                    .eq("locationKeyId", locationKeyId).and()
                                    .eq("rootSectionOneName", sectionOneName).and()
                                    .eq("rootSectionTwoName", sectionTwoName).and()
                                    .eq("currentStatus", status).countOf();
                        } else if (sectionOneName != null && sectionTwoName == null) {
                            obsCount = obsCount + obsDao.queryBuilder().where()
                                    .eq("observationType", observationType).and()
                                    .eq("locationKeyId", locationKeyId).and()
                                    .eq("rootSectionOneName", sectionOneName).and()
                                    .eq("currentStatus", status).countOf();
                        } else if (sectionOneName == null) {
                            obsCount = obsCount + obsDao.queryBuilder().where()
                                    .eq("observationType", observationType).and()
                                    .eq("locationKeyId", locationKeyId).and()
                                    .eq("currentStatus", status).countOf();
                        }
                    }
                } else {
                    if (sectionOneName != null && sectionTwoName != null) {
                        obsCount = obsDao.queryBuilder().where()
                                .eq("observationType", observationType).and()
                                .eq("locationKeyId", locationKeyId).and()
                                .eq("rootSectionOneName", sectionOneName).and()
                                .eq("rootSectionTwoName", sectionTwoName).countOf();
                    } else if (sectionOneName != null && sectionTwoName == null) {
                        obsCount = obsDao.queryBuilder().where()
                                .eq("observationType", observationType).and()
                                .eq("locationKeyId", locationKeyId).and()
                                .eq("rootSectionOneName", sectionOneName).countOf();
                    } else if (sectionOneName == null) {
                        obsCount = obsDao.queryBuilder().where()
                                .eq("observationType", observationType).and()
                                .eq("locationKeyId", locationKeyId).countOf();
                    }
                }

            } else {
                System.out.println("Table name Observation Does not exists");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return obsCount;
    }

    /**
     * This closes the shared source and clears it, and errors on close are ignored. The next data
     * call on any instance creates a fresh source, and DaoManager then builds DAOs for that new
     * source.
     */
    public static void releaseConnectionSource() {
        if (connectionSource != null) {
            connectionSource.closeQuietly();
            connectionSource = null;
        }
        Log.d("Jordan", "Set to null");
    }

    /**
     * This counts all observations for the task with the given result, server rows included. It
     * returns 0 if the table is missing or on error.
     */
    public long countObservationsByTaskAndResult(Context mContext, String taskId, String result) {
        if (connectionSource == null || !connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(mContext);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }

        try {
            Dao<Observation, String> observationDao = DaoManager.createDao(connectionSource, Observation.class);

            boolean exists = observationDao.isTableExists();
            if (exists) {

                long count = observationDao.queryBuilder()
                        .where().eq("taskId", taskId).and()
                        .eq("result", result).countOf();
                return count;

            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * This differs from countObservationsByTaskAndResult only in counting locally created rows
     * (isServerObservation "0").
     */
    public long countLocalObservationsByTaskAndResult(Context mContext, String taskId, String result) {
        if (connectionSource == null || !connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(mContext);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }

        try {
            Dao<Observation, String> observationDao = DaoManager.createDao(connectionSource, Observation.class);

            boolean exists = observationDao.isTableExists();
            if (exists) {

                long count = observationDao.queryBuilder()
                        .where().eq("taskId", taskId).and()
                        .eq("result", result).and()
                        .eq("isServerObservation", "0")
                        .countOf();
                return count;

            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * This returns 0 when the table is missing. Unlike most methods here, it catches every
     * exception, not just SQLException.
     */
    public long countObservationsAssignedTo(Context mContext, int observationType, String locationId, String assigneeId, String assigneeRoleScm) {
        if (connectionSource == null || !connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(mContext);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }

        try {
            Dao<Observation, String> observationDao = DaoManager.createDao(connectionSource, Observation.class);

            boolean exists = observationDao.isTableExists();
            if (exists) {
                QueryBuilder<Observation, String> queryBuilder = observationDao.queryBuilder();
                Where<Observation, String> where = queryBuilder.where();
                // where.or takes the two clauses just built and wraps them as (assignee match OR
                // role match). The later and() calls then join that group with the type and tower
                // filters. The role test is a substring match against the JSON text, so a role
                // name contained in a longer one also matches. The locationId argument is compared
                // with the towerId column.
                long count = where.or(where.eq("assigneeKeyId", assigneeId), where.like("assigneeRoleNamesJson", "%" + assigneeRoleScm + "%"))
                        .and().eq("observationType", observationType).and()
                        .eq("towerId", locationId).countOf();
                return count;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * This builds one stats entry per currentStatus for the location. It returns an empty list
     * when the table is missing or on SQLException.
     */
    public List<ObservationStatsModel> getObservationStatsByLocation(Context mContext, String locationKeyId) {
        List<ObservationStatsModel> obStatsList = new ArrayList();
        if (connectionSource == null || !connectionSource.isOpen()) {
            if (dbHelper == null) {
                dbHelper = DBHelper.getInstance(mContext);
            }
            connectionSource = new AndroidConnectionSource(dbHelper);
        }
        try {
            Dao<Observation, String> obsDao = DaoManager.createDao(connectionSource, Observation.class);

            boolean exists = obsDao.isTableExists();
            if (exists) {
                // The DataType array must list the columns in the same order as the select list:
                // count first, then currentStatus. The casts below depend on that order. There is
                // one result row per distinct status, and only for statuses that actually occur.
                GenericRawResults<Object[]> rawResults =
                        obsDao.queryRaw(
                                "Select count(id),currentStatus from observation where (observationType = 9  OR observationType = 5) AND locationKeyId = ? " +
                                        "AND observationSubType = '3' group by currentStatus;", new DataType[]{
                                        DataType.INTEGER, DataType.STRING}, locationKeyId);
                List<Object[]> results = rawResults.getResults();
                for (int i = 0; i < results.size(); i++) {
                    ObservationStatsModel stats = new ObservationStatsModel();
                    // Index 0 is an Integer only because the first column is declared
                    // DataType.INTEGER. Changing that entry to LONG would make this cast fail at
                    // runtime.
                    stats.setCount((Integer) results.get(i)[0]);
                    stats.setStatus((String) results.get(i)[1]);
                    obStatsList.add(stats);
                }
                // The raw results are closed here to release the underlying cursor once every row
                // has been copied into the list.
                rawResults.close();
            } else {
                System.out.println("Table name Observation Does not exists");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return obStatsList;
    }
}
