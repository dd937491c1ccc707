package com.selrador.qwikspecstandard.xlsys.dao;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.support.DatabaseConnection;
import com.j256.ormlite.table.TableUtils;
import com.selrador.qwikspecstandard.IdGenerator;
import com.selrador.qwikspecstandard.rfi.model.RfiEntry;
import com.selrador.qwikspecstandard.xlsys.domain.Activity;
import com.selrador.qwikspecstandard.xlsys.domain.AssetJson;
import com.selrador.qwikspecstandard.xlsys.domain.IconGroup;
import com.selrador.qwikspecstandard.xlsys.domain.Item;
import com.selrador.qwikspecstandard.xlsys.domain.Location;
import com.selrador.qwikspecstandard.xlsys.domain.Observation;
import com.selrador.qwikspecstandard.xlsys.domain.Sample;
import com.selrador.qwikspecstandard.xlsys.domain.Schedule;
import com.selrador.qwikspecstandard.xlsys.domain.Section;
import com.selrador.qwikspecstandard.xlsys.domain.SubAssetType;
import com.selrador.qwikspecstandard.xlsys.domain.Task;
import com.selrador.qwikspecstandard.xlsys.domain.TaskType;
import com.selrador.qwikspecstandard.xlsys.domain.User;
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

/**
 * Local database access for tasks, samples, activities and sub asset types.
 */
public class LocalDataStore implements TaskRepository {
    /**
     * Shared by every instance. Each method reopens it through the DBHelper singleton when it is
     * null or closed, so any method can be the first to run.
     */
    private static ConnectionSource connectionSource;
    private DBHelper dbHelper;

    private String parentIdsChain;
    private String parentNameChain;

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


}
