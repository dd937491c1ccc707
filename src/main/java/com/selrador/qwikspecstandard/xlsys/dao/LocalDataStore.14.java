package com.selrador.qwikspecstandard.xlsys.dao;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.support.DatabaseConnection;
import com.j256.ormlite.table.TableUtils;
import com.selrador.qwikspecstandard.IdGenerator;
import com.selrador.qwikspecstandard.xlsys.domain.Image;
import com.selrador.qwikspecstandard.xlsys.domain.Item;
import com.selrador.qwikspecstandard.xlsys.domain.Location;
import com.selrador.qwikspecstandard.xlsys.domain.NotificationPayload;
import com.selrador.qwikspecstandard.xlsys.domain.Observation;
import com.selrador.qwikspecstandard.xlsys.domain.QSFile;
import com.selrador.qwikspecstandard.xlsys.domain.Schedule;
import com.selrador.qwikspecstandard.xlsys.domain.Section;
import com.selrador.qwikspecstandard.xlsys.domain.Task;
import com.selrador.qwikspecstandard.xlsys.domain.TaskType;
import com.selrador.qwikspecstandard.xlsys.util.DBHelper;

import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Local SQLite store for tasks, checklists, notifications, observations, images and files, built
 * on ORMLite DAOs. Every method first reopens the shared connection source if it is null or
 * closed, so callers need no setup beyond passing a Context.
 */
public class LocalDataStore implements TaskRepository {

    /**
     * Static, so one connection source is shared by every LocalDataStore instance, including the
     * one created inside createTask.
     */
    private static ConnectionSource connectionSource;
    private DBHelper dbHelper;
    /**
     * Scratch output of buildSectionPath, reset before each section in createTask, which makes
     * concurrent createTask calls on one instance unsafe.
     */
    private String parentIdsChain;
    private String parentNameChain;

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
            // Client id and id come from two separate generateId calls.
            task.setClientId(""+IdGenerator.generateId());
            task.setId(""+IdGenerator.generateId());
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

}
