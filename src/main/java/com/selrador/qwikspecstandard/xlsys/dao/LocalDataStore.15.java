package com.selrador.qwikspecstandard.xlsys.dao;

import android.content.Context;
import android.util.Log;
import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.stmt.ColumnArg;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.selrador.qwikspecstandard.xlsys.domain.Image;
import com.selrador.qwikspecstandard.xlsys.domain.Location;
import com.selrador.qwikspecstandard.xlsys.domain.Observation;
import com.selrador.qwikspecstandard.xlsys.domain.ObservationStatsModel;
import com.selrador.qwikspecstandard.xlsys.domain.RfiItem;
import com.selrador.qwikspecstandard.xlsys.domain.Schedule;
import com.selrador.qwikspecstandard.xlsys.domain.Stage;
import com.selrador.qwikspecstandard.xlsys.domain.Task;
import com.selrador.qwikspecstandard.xlsys.util.DBHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Local database queries and deletions for observations, RFI items, images, schedules,
// stages and locations.
@SuppressWarnings("unchecked")
public class LocalDataStore implements TaskRepository {
    /**
     * This is static, so every instance shares one connection source. Each method rebuilds it when
     * it is null or closed, so calls made after releaseConnectionSource reopen it on demand. Some
     * methods keep an existing dbHelper and others always reassign it before wrapping it.
     */
    private static ConnectionSource connectionSource;
    private DBHelper dbHelper;
    private String parentIdsChain;
    private String parentNameChain;

    public List<Observation> getEditedObservationsByType(Context mContext, int typeId) {
        List<Observation> lmsList = new ArrayList();
        if (connectionSource == null || !connectionSource.isOpen()) {
            dbHelper = DBHelper.a(mContext);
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
            dbHelper = DBHelper.a(mContext);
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
                dbHelper = DBHelper.a(mContext);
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
                dbHelper = DBHelper.a(mContext);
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
                dbHelper = DBHelper.a(mContext);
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
            dbHelper = DBHelper.a(mContext);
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
                dbHelper = DBHelper.a(mContext);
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
                dbHelper = DBHelper.a(mContext);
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
                    dbHelper = DBHelper.a(mContext);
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
            dbHelper = DBHelper.a(mContext);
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
                dbHelper = DBHelper.a(mContext);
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
                dbHelper = DBHelper.a(mContext);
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
                dbHelper = DBHelper.a(mContext);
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
                    dbHelper = DBHelper.a(mContext);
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

    @Override
    public List<Stage> getStages(Context mContext) {
        List<Stage> stageList = new ArrayList<>();
        try {
            if (connectionSource == null || !connectionSource.isOpen()) {
                dbHelper = DBHelper.a(mContext);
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
                dbHelper = DBHelper.a(mContext);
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
            dbHelper = DBHelper.a(mContext);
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
            dbHelper = DBHelper.a(mContext);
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
            dbHelper = DBHelper.a(mContext);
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
            dbHelper = DBHelper.a(mContext);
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
            dbHelper = DBHelper.a(mContext);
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
            dbHelper = DBHelper.a(mContext);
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
            dbHelper = DBHelper.a(mContext);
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
            DBHelper helper = DBHelper.a(mContext);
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
            dbHelper = DBHelper.a(mContext);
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
            dbHelper = DBHelper.a(mContext);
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
            dbHelper = DBHelper.a(mContext);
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
                dbHelper = DBHelper.a(mContext);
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
