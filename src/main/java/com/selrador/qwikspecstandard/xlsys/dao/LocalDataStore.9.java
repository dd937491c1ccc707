package com.selrador.qwikspecstandard.xlsys.dao;

import android.content.Context;
import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.selrador.qwikspecstandard.xlsys.domain.AssetJson;
import com.selrador.qwikspecstandard.xlsys.domain.Company;
import com.selrador.qwikspecstandard.xlsys.domain.EventLog;
import com.selrador.qwikspecstandard.xlsys.domain.Image;
import com.selrador.qwikspecstandard.xlsys.domain.Item;
import com.selrador.qwikspecstandard.xlsys.domain.Location;
import com.selrador.qwikspecstandard.xlsys.domain.Sample;
import com.selrador.qwikspecstandard.xlsys.domain.Schedule;
import com.selrador.qwikspecstandard.xlsys.domain.ScopedTaskType;
import com.selrador.qwikspecstandard.xlsys.domain.Section;
import com.selrador.qwikspecstandard.xlsys.domain.Snag;
import com.selrador.qwikspecstandard.xlsys.domain.SnagList;
import com.selrador.qwikspecstandard.xlsys.domain.State;
import com.selrador.qwikspecstandard.xlsys.domain.SubLocation;
import com.selrador.qwikspecstandard.xlsys.domain.Task;
import com.selrador.qwikspecstandard.xlsys.util.DBHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 *
 * This class implements the methods defined in the TaskRepository interface
 * using the local database as a source of data
 */
public class LocalDataStore implements TaskRepository {

    private DBHelper dbHelper;
    /**
     * The connection source is static, so every instance of this class shares one connection,
     * while dbHelper is per instance. Each method reopens it when it is null or closed, so a
     * caller may close it and the next call still works.
     */
    private static ConnectionSource connectionSource;
    private String parentNameChain;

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
        Task task = getTask(context, clientId, scheduleId, taskId);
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
}
