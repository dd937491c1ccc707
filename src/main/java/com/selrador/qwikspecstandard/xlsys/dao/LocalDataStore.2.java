package com.selrador.qwikspecstandard.xlsys.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.support.DatabaseConnection;
import com.j256.ormlite.table.TableUtils;
import com.selrador.qwikspecstandard.xlsys.domain.Activity;
import com.selrador.qwikspecstandard.xlsys.domain.Item;
import com.selrador.qwikspecstandard.xlsys.domain.Location;
import com.selrador.qwikspecstandard.xlsys.domain.Observation;
import com.selrador.qwikspecstandard.xlsys.domain.RfiItem;
import com.selrador.qwikspecstandard.xlsys.domain.Schedule;
import com.selrador.qwikspecstandard.xlsys.domain.Section;
import com.selrador.qwikspecstandard.xlsys.domain.Session;
import com.selrador.qwikspecstandard.xlsys.domain.Snag;
import com.selrador.qwikspecstandard.xlsys.domain.Stage;
import com.selrador.qwikspecstandard.xlsys.domain.SubLocation;
import com.selrador.qwikspecstandard.xlsys.util.DBHelper;

import java.sql.SQLException;
import java.sql.Savepoint;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Local SQLite store behind TaskRepository, using ORMLite DAOs over one connection source shared
 * by every instance. Readers check that a table exists before querying, and the save methods
 * create their table on first use, so reads made before any save find nothing.
 */
public class LocalDataStore implements TaskRepository {
    /**
     * Static so that the many "new LocalDataStore()" calls share one source. Each method reopens
     * it when it is null or has been closed.
     */
    private static ConnectionSource connectionSource;

    private DBHelper dbHelper;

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

}
