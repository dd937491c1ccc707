package com.selrador.qwikspecstandard.xlsys.sync;

import android.content.Context;
import android.util.Log;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.config.AppConfig;
import com.selrador.qwikspecstandard.config.rules.SyncDownloadRules;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.AssetGroup;
import com.selrador.qwikspecstandard.xlsys.domain.AssetType;
import com.selrador.qwikspecstandard.xlsys.domain.HistoryRfi;
import com.selrador.qwikspecstandard.xlsys.domain.IconGroup;
import com.selrador.qwikspecstandard.xlsys.domain.Image;
import com.selrador.qwikspecstandard.xlsys.domain.Location;
import com.selrador.qwikspecstandard.xlsys.domain.LocationTask;
import com.selrador.qwikspecstandard.xlsys.domain.Schedule;
import com.selrador.qwikspecstandard.xlsys.domain.Snag;
import com.selrador.qwikspecstandard.xlsys.domain.SubAssetType;
import com.selrador.qwikspecstandard.xlsys.domain.Task;
import com.selrador.qwikspecstandard.xlsys.domain.TaskGroup;
import com.selrador.qwikspecstandard.xlsys.domain.TaskSummary;
import com.selrador.qwikspecstandard.xlsys.domain.TaskType;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;
import com.selrador.qwikspecstandard.xlsys.util.DBHelper;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;

/**
 * Runs sync work against the server: logout through handle(), downloads of reference data into the
 * local store, and uploads of schedules, tasks and snags.
 */
public class SyncManager implements SyncHandler {

    /**
     * downloadRfiHistory overwrites this with the response's "servertime" element turned into a
     * string. If that element is missing, the value becomes "null".
     */
    public static String defaultCompanyId = "0";
    public static boolean running;
    /**
     * Shared by every instance. saveAssetType reopens it on demand when it is null or closed.
     */
    private static ConnectionSource connectionSource;
    private final Gson gson = new Gson();

    private SyncListener listener;
    private boolean connected;
    private String activeKey;
    private String pageSize = "10";

    /**
     * Index of the next task in the list passed to uploadTasks. It goes back to 0 after the last
     * task reports.
     */
    private int retryCount = 0;
    /**
     * Set to false as soon as any task upload reports failure. It is handed to listener.onFinished
     * as the overall result.
     */
    private boolean firstRun=true;

    private List<JsonObject> pendingObjects = new ArrayList<>();


    // Removes schedules missing from keyIdList; schedules with locally created tasks are kept
    private void cleanUpSchedules(Context context, List<String> keyIdList) {
        List<Schedule> allSchedules = new LocalDataStore().getAllSchedules(context);
        List<Schedule> multipletaskschedules = new ArrayList<>();
        for (int i = 0; i < allSchedules.size(); i++) {
            // Only schedules that came from the server and are absent from keyIdList are
            // candidates for removal.
            if (!keyIdList.contains(allSchedules.get(i).getKeyId()) && !allSchedules.get(i).isLocalCreated()) {
                boolean schedulehasnolocaltask = false;
                List<Task> tasksofSchedule = new LocalDataStore().getTasksOfSchedule(context, allSchedules.get(i).getId(), allSchedules.get(i).getCompany().getId());
                if (tasksofSchedule != null) {
                    for (Task task : tasksofSchedule) {
                        if (task.isLocalCreated()) {
                            // Set when a locally created task is found; that schedule is kept. It
                            // is added once per local task, so it may be saved more than once
                            // below.
                            schedulehasnolocaltask = true;
                            multipletaskschedules.add(allSchedules.get(i));
                        }
                    }
                    // Tasks are deleted only when none of them was created locally.
                    if (!schedulehasnolocaltask) {
                        for (Task task : tasksofSchedule) {
                            new LocalDataStore().deleteTask(context, task.getId());

                        }
                    }
                }
                // A schedule whose task lookup returned null is deleted too.
                if (!schedulehasnolocaltask) {
                    new LocalDataStore().deleteScheduleByKeyId(context, allSchedules.get(i).getKeyId());
                }

            }
        }

        // Kept schedules are saved with multipleTask turned off.
        for (Schedule schedule : multipletaskschedules) {
            schedule.setMultipleTask(false);
            new LocalDataStore().saveSchedule(context, schedule);
        }


    }

    /**
     * Only locally created schedules are posted. For any other schedule this returns false without
     * a network call. Any exception also gives false.
     */
    public Boolean uploadSchedule(Context context, String companyKeyId, Schedule schedule) {
        Boolean status = false;
        try {
            if (schedule.isLocalCreated()) {
                // The local row is removed before the post. It is only written back from the
                // server response, so the stored copy carries the server's ids.
                new LocalDataStore().deleteSchedule(context, schedule.getId());
                if (schedule.getTaskList1() != null) {
                    // Comma-joined strings are split into lists for the JSON body, e.g. "a,b"
                    // becomes [a, b]. A null task string leaves the task list as it is, while the
                    // two sub-asset lists fall back to empty lists.
                    schedule.setTaskList((new ArrayList<>(Arrays.asList(schedule.getTaskList1().split(",")))));
                }


                if (schedule.getSubAssetKeyIdList_String() != null) {
                    schedule.setSubAssetKeyIdList((new ArrayList<>(Arrays.asList(schedule.getSubAssetKeyIdList_String().split(",")))));
                } else {
                    schedule.setSubAssetKeyIdList(new ArrayList<>());
                }


                if (schedule.getSubAssetSerialNumberList_String() != null) {
                    schedule.setSubAssetSerialNumberList(new ArrayList<>(Arrays.asList(schedule.getSubAssetSerialNumberList_String().split(","))));
                } else {
                    schedule.setSubAssetSerialNumberList(new ArrayList<>());
                }

            String jsonString = gson.toJson(schedule);
            Log.e("QS", " befor schedule upload Sending Json " + jsonString);
            JsonArray jsonResponseArray = new ApiClient().postArray(context, "/company/" + companyKeyId + "/schedule", jsonString);
            if (jsonResponseArray != null && jsonResponseArray.size() > 0) {
                Log.e("QS", " after schedule upload responsearray Json " + jsonResponseArray);
                System.out.println("Uploading Of Schedule Success");
                System.out.println("jsonResponseArray " + jsonResponseArray);
                // Only the first element of the response is used.
                JsonObject jsonObject = jsonResponseArray.get(0).getAsJsonObject();
                Schedule scheduleTemp = gson.fromJson(jsonObject, Schedule.class);
                // Local status and location come from the uploaded object, not from the response.
                scheduleTemp.setLocalStatus(schedule.getLocalStatus());
                LocalDataStore localDataStore = new LocalDataStore();
                scheduleTemp.setLocation(schedule.getLocation());
                scheduleTemp.setViewed(false);
                localDataStore.saveSchedule(context, scheduleTemp);
                status = true;

            } else {
                System.out.println("Uploading Of Schedule Failed");
                status = false;
            }
            }
        } catch (Exception e) {
            status = false;
            e.printStackTrace();

        }
        return status;
    }

    /**
     * Logs out on the server, then clears login preferences.
     */
    @Override
    public void handle(Context context) throws ClientProtocolException {
        if (AppUtils.isNetworkConnected(context)) {
            Map<String, String> parameters = new HashMap<>();
            parameters.put("logout", "logout");
            try {
                new ApiClient().getArray(context, "/login", parameters);
            } catch (Exception e) {
                e.printStackTrace();
                // If the server call fails, nothing is cleared and the caller gets the exception.
                throw new ClientProtocolException("Logout failed");
            }

            // For these two brand names (matched ignoring case), stored credentials and the task
            // queue survive logout. Only the logged-in flag goes.
            if (AppUtils.brandName.equalsIgnoreCase("tata")
                    || AppUtils.brandName.equalsIgnoreCase("hallmark")) {
                AppUtils.removePref(context, "isloggedin");
            } else {
                AppUtils.removePref(context, "loggedInUserId");
                AppUtils.removePref(context, "loggedInUserPassword");
                AppUtils.removePref(context, "loggedInUserToken");
                AppUtils.removePref(context, "isloggedin");
                AppUtils.removePref(context, "syncTaskQueue");

            }

        } else {
            // When offline, no server call is made; only the logged-in flag and the task queue are
            // cleared.
            AppUtils.removePref(context, "isloggedin");
            AppUtils.removePref(context, "syncTaskQueue");
        }
    }

    /**
     * Returns the number of rows changed, or 0 on an SQL error. The table is created first if it
     * does not exist.
     */
    private int saveAssetType(Context context, AssetType assetType) {
        int result = 0;
        if (connectionSource == null || !connectionSource.isOpen()) {
            final DBHelper dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }
        try {
            Dao<AssetType, String> assetDao = DaoManager.createDao
                    (connectionSource, AssetType.class);
            TableUtils.createTableIfNotExists(connectionSource, AssetType.class);
            Dao.CreateOrUpdateStatus status = assetDao.createOrUpdate(assetType);
            result = status.getNumLinesChanged();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * A null response gives false, an empty array gives true without touching the store, and any
     * exception gives false.
     */
    public boolean downloadIconGroups(Context context) {

        try {

            Boolean status = false;

            JsonArray jsonArray = new ApiClient().getArray(context, "/icongroup", null);
            List<IconGroup> iconGroups = new ArrayList<>();
            if (jsonArray != null && jsonArray.size() > 0) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    JsonObject jsonObject = jsonArray.get(i).getAsJsonObject();
                    JsonElement assetJson = this.gson.fromJson(jsonObject, JsonElement.class);
                    IconGroup iconGroup = this.gson.fromJson(assetJson, IconGroup.class);
                    iconGroups.add(iconGroup);
                }

                LocalDataStore localDataStore = new LocalDataStore();

                List<IconGroup> iconGroupList = iconGroups;
                status = localDataStore.saveIconGroups(context, iconGroupList);
                return status;
            } else if(jsonArray == null) {
                System.out.println(context.getString(R.string.download_icon_group_failed_since_no_data_was_received_from_server));
                status = false;
                return status;
            }else if(jsonArray.size() == 0){
                status = true;
                return status;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Steps run in this fixed order, each only when its rule allows it. The first failing step
     * ends the run with false. Later steps are skipped, and data saved by earlier steps stays.
     */
    public boolean downloadAllData(Context context) throws Exception {

        AppConfig appConfig = AppConfig.load(context);

        SyncDownloadRules downloadRules = appConfig.getSyncImpl().getDownloadRules();

        //Download all Companies
        if (downloadRules.canDownloadCompany(context)) {
            final boolean downloadStatus_Company = downloadAllCompanies(context);
            if (!downloadStatus_Company) return false;

        }

        //Download paginated locations
        if (downloadRules.canDownloadPaginatedLocation(context)) {
            final Boolean downloadStatus_Locations = downloadLocations(context);
            if (!downloadStatus_Locations) return false;

        }

        //Download chart templates
        if (downloadRules.canDownloadChartTemplate(context)) {
            final boolean downloadStatus_ChartTemplates = downloadChartTemplates(context);

            if (!downloadStatus_ChartTemplates) return false;

        }
        //Download Asset Groups
        if (downloadRules.canDownloadAssetGroups(context)) {

            final boolean downloadStatus_AssetGroup = syncAssetGroups(context);
            if (!downloadStatus_AssetGroup) return false;

        }
        //Download Asset Types
        if (downloadRules.canDownloadAssetTypes(context)) {
            final boolean downloadStatus_AssetTypes = downloadAssetTypes(context);
            if (!downloadStatus_AssetTypes) return false;

        }

        //Download paginated assets
        if (downloadRules.canDownloadPaginatedAsset(context)) {
            final boolean downloadStatus_Assets = downloadAssets(context);
            if (!downloadStatus_Assets) return false;

        }

        //Download users
        if (downloadRules.canDownloadUser(context)) {
            final Boolean downloadStatus_users = syncUsers(context);
            if (!downloadStatus_users) return false;

        }

        //Download Tasktypes
        if (downloadRules.canDownloadTaskTypes(context)) {
            final boolean downloadStatus_TaskTypes = downloadTaskTypes(context);
            if (!downloadStatus_TaskTypes) return false;

        }

        if (downloadRules.canDownloadIconGroup(context)) {
            final boolean downloadStatus_IconGroup = downloadIconGroups(context);
            if (!downloadStatus_IconGroup) return false;

        }


        if (downloadRules.canDownloadFaultGroup(context)) {
            final Boolean downloadStatus_faultGroups = syncFaultGroups(context);
            if (!downloadStatus_faultGroups) return false;

        }

        //Sync Setting Categories
        if (downloadRules.canDownloadSettingCategory(context)) {
            final Boolean downloadStatus_settingCategories = syncSettingCategories(context);
            if (!downloadStatus_settingCategories) return false;

        }

        //Sync Stages
        if (downloadRules.canDownloadStage(context)) {
            final boolean downloadStatus_Stages = syncStages(context);
            if (!downloadStatus_Stages) return false;

        }


        // This is a separate step from the paginated location download above, with its own rule.
        if (downloadRules.canDownloadLocation(context)) {
            final boolean downloadStatus_Locations = downloadAllLocations(context);
            if (!downloadStatus_Locations)
                return false;
        }


        if (downloadRules.canDownloadState(context)) {

            final boolean downloadStatus_StateMachine = syncStateMachines(context);
            if (!downloadStatus_StateMachine)
                return false;

        }

        return true;
    }


    /**
     * Null response means failure. An empty array counts as success with nothing saved.
     */
    private boolean downloadTaskTypes(Context context) {
        try {
            JsonArray jsonArray = new ApiClient().getArray(context, "/company/1/tasktype", null);
            List<TaskType> taskTypes = new ArrayList<>();
            List<TaskType> pendingTaskTypes = new ArrayList<>();
            List<TaskGroup> taskGroups = new ArrayList<>();
            if (jsonArray == null) {
                return false;
            }
            if (jsonArray.size() == 0) {
                return true;
            }
            for (JsonElement taskTypeElement : jsonArray) {

                TaskType taskType = gson.fromJson(taskTypeElement, TaskType.class);
                TaskGroup task_group = gson.fromJson(taskTypeElement.getAsJsonObject().get("taskGroup"), TaskGroup.class);
                JsonElement checkListNodes = taskTypeElement.getAsJsonObject().get("checklistNodes");
                // A task type without a "checklistNodes" array throws. The whole batch is then
                // dropped and the method returns false.
                taskType.setChecklistNodesJson(checkListNodes.getAsJsonArray().toString());
                // One group is collected per task type, so a group shared by several types is
                // collected more than once.
                taskGroups.add(task_group);
                taskTypes.add(taskType);
            }

            // Groups are saved before the types that refer to them.
            new LocalDataStore().saveTaskGroups(context, taskGroups);
            new LocalDataStore().saveTaskTypes(context, taskTypes);
            return true;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns false when the response or its "response" object is missing, and true for an empty
     * "data" array. Exceptions from the client or the parsing reach the caller.
     */
    public boolean downloadRfiHistory(Context context, String companyKeyId, String towerKeyId, String locationKeyOnServer, String fromTime) throws Exception {

        // Ids and the time are put into the path and query as they are, without encoding.
        String urlString = "/company/" + companyKeyId + "/location/" + locationKeyOnServer + "/rfihistory";
        urlString = urlString
                + "?towerkeyId=" + towerKeyId + "&starttime=" + fromTime;

        ApiClient apiClient = new ApiClient();
        JsonObject jsonObject = apiClient.getObject(context, urlString.toString(), null);

        System.out.println( " asset response:  "+jsonObject );
        if (jsonObject != null && jsonObject.get("response") != null) {
            if (jsonObject.get("response").isJsonObject()) {
                JsonObject responseObject = jsonObject.get("response").getAsJsonObject();
                defaultCompanyId = responseObject.get("servertime") + "";
                JsonArray jsonArray = null;
                if (responseObject.get("data") != null && responseObject.get("data").isJsonArray()) {
                    if (responseObject.get("data") != null && responseObject.get("data").isJsonArray()) {
                        jsonArray = responseObject.get("data").getAsJsonArray();
                    }
                }
                System.out.println(jsonArray);
                List<HistoryRfi> historyRfiList = new ArrayList<>();
                List<TaskSummary> taskSummaryList = new ArrayList<>();

                if (jsonArray != null && jsonArray.size() > 0) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JsonObject rfiObject = jsonArray.get(i).getAsJsonObject();
                        JsonElement assetJson = gson.fromJson(rfiObject, JsonElement.class);
                        HistoryRfi historyRfi = gson.fromJson(assetJson, HistoryRfi.class);

                        List<TaskSummary> taskSummaries = historyRfi.getTaskSummaryList();

                        // Every RFI must carry a task summary list; a null list throws here.
                        for (TaskSummary taskSummary : taskSummaries) {
                            // Links each summary to its RFI by the RFI key id.
                            taskSummary.setHistoryRfiId(historyRfi.getRfiKeyId());
                        }

                        taskSummaryList.addAll(taskSummaries);

                        historyRfiList.add(historyRfi);
                    }

                    // Summaries are only saved when the RFIs were saved.
                    Boolean status = new LocalDataStore().saveHistoryRfis(context, historyRfiList);

                    if (status) {
                        status = new LocalDataStore().saveTaskSummaries(context, taskSummaryList);

                    }
                    return status;
                } else {
                    //No more records
                    return jsonArray != null || false;
                }
            } else {
                return false;
            }

        } else {
            return false;
        }
    }

    public boolean downloadAssetTypes(Context context) {
        try {
            LocalDataStore localDataStore = new LocalDataStore();
            // Null response means failure. An empty array counts as success.
            JsonArray jsonArray = new ApiClient().getArray(context, "/company/1/assettype?isall=true", null);
            List<SubAssetType> subAssetTypes = new ArrayList<>();
            if (jsonArray == null) {
                return false;
            }
            if (jsonArray.size() == 0) {
                return true;
            }
            for (JsonElement jsonElement : jsonArray) {
                final JsonObject assetObject = jsonElement.getAsJsonObject();
                AssetType asset = gson.fromJson(jsonElement, AssetType.class);
                // The key id prefixes the company id 1, e.g. id 7 becomes "1-7".
                asset.setKeyId(1 + "-" + asset.getId());
                AssetGroup asset_group = gson.fromJson(jsonElement.getAsJsonObject().get("assetGroup"), AssetGroup.class);

                // Asset types without "subAssetTypes" are skipped entirely: neither the type nor
                // its group is saved.
                if (assetObject != null && assetObject.getAsJsonObject() != null && assetObject.getAsJsonObject().get("subAssetTypes") != null) {
                    final JsonArray subAssets = assetObject.getAsJsonObject().get("subAssetTypes").getAsJsonArray();
                    for (int j = 0; j < subAssets.size(); j++) {
                        JsonObject subAssetObject = subAssets.get(j).getAsJsonObject();
                        SubAssetType sub_asset = gson.fromJson(subAssetObject, SubAssetType.class);
                        // Sub-asset ids are scoped by the parent key, e.g. sub id 3 under "1-7"
                        // becomes "1-7-3".
                        sub_asset.setId(asset.getKeyId() + "-" + sub_asset.getId());
                        sub_asset.setAssetTypeKeyId(asset.getKeyId());
                        subAssetTypes.add(sub_asset);
                    }

                    localDataStore.saveAssetGroup(context, asset_group);
                    JsonElement attributes = assetObject.getAsJsonObject().get("attributes");

                    // "attributes" must be an array, or the method returns false. Types saved
                    // before that point stay saved, but the sub-asset types collected so far are
                    // not saved.
                    asset.setAttributeJson(attributes.getAsJsonArray().toString());
                    JsonElement taskTypeMap = null;
                    asset.getAttributes();
                    try {
                        // taskTypeMap is optional; a missing or non-array value leaves it unset.
                        taskTypeMap = assetObject.getAsJsonObject().get("taskTypeMap");
                        asset.setTaskTypeMapJson(taskTypeMap.getAsJsonArray().toString());
                        asset.getTaskTypeMap();
                    } catch (Exception e) {
                        // ignored when taskTypeMap is absent or not an array
                    }

                    localDataStore.saveAssetType(context, asset);
                }

            }
            // All sub-asset types are saved in one call after every type has been handled.
            localDataStore.saveSubAssetTypes(context, subAssetTypes);

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }




    /**
     * The argument must be a SyncListener, or the cast throws ClassCastException.
     */
    public void setListener(Object listener) {
        this.listener = (SyncListener) listener;
    }


    // Uploads the tasks one after another and reports to the listener after the last one
    private void uploadTasks(final List<Task> tasks, final Context context) {
        try {
            // Each finished upload advances the index and starts the next task from the callback.
            // The field is instance state, so each instance should run only one upload sequence at
            // a time.
            final TaskUploader taskUploader = new TaskUploader() {
                @Override
                public void onUploadFinished(boolean isUploaded) {
                    retryCount++;
                    Log.e(" isUploaded " + isUploaded, "    isUploaded  " + isUploaded);

                    // After the last task, the index resets and the listener gets the combined
                    // result.
                    if (tasks.size() == retryCount) {
                        if (!isUploaded) {
                            firstRun = false;
                        }
                        retryCount = 0;
                        listener.onFinished(firstRun);
                    } else {
                        if (!isUploaded) {
                            firstRun = false;
                        }
                        uploadTasks(tasks, context);
                    }
                }
            };

            // The list must not be empty; an empty list throws IndexOutOfBoundsException, which is
            // rethrown.
            taskUploader.start(context, tasks.get(retryCount));
        } catch (Exception ex) {
            Log.e(" exception ", "ex " + ex.toString());
            ex.printStackTrace();
            throw ex;
        }
    }


    /**
     * Returns false when offline, on any failed post or image upload, or on any exception. Snags
     * after the failing one are not sent in this call.
     */
    public boolean uploadSnags(Context context, String assetKeyId) {

        try {


            if (!AppUtils.isNetworkConnected(context)) {
                return false;
            }
            LocalDataStore localDataStore = new LocalDataStore();
            // Pending snags are always read for company "1".
            String companyId = "1";


            List<Snag> snags = localDataStore.getPendingSnags(context, companyId, assetKeyId);

            if (snags != null && !snags.isEmpty()) {

                for (Snag snag : snags) {
                    List<Map<String, Object>> fileList = new ArrayList<>();

                    List<Image> images = localDataStore.getImages(context, snag.getId(), "0", "0");
                    if (images != null && !images.isEmpty()) {
                        for (int i = 0; i < images.size(); i++) {
                            Map<String, Object> fileNamemap = new HashMap<>();
                            fileNamemap.put("fileName", images.get(i).getPath());
                            fileList.add(fileNamemap);

                        }
                    }
                    // The posted snag lists its image paths as {"fileName": path} entries.
                    snag.setFileList(fileList);

                    final JsonElement element = this.gson.toJsonTree(snag, Snag.class);


                    final String subUrl = "/snag?assetLocationKey=" + snag.getFloorKeyId();
                    final JsonArray jsonArray = new ApiClient().postJson(context, subUrl, element.toString());

                    // The post counts as accepted only when the response has at least one element.
                    if (jsonArray != null && jsonArray.isJsonArray() && jsonArray.size() >= 1) {

                        System.out.print("  jsonResponseArray  " + jsonArray);
                        int numberOfUploadedFiles = 0;


                        if (images != null && images.size() > 0) {
                            for (int i = 0; i < images.size(); i++) {

                                Map<String, String> data2 = new HashMap<>();
                                data2.put("id", snag.getId());
                                data2.put("parentlocationKeyId", snag.getParentlocationKeyId());
                                data2.put("pathOnDisk", images.get(i).getPath());
                                data2.put("type", "SNAGFile");
                                boolean isUploadedImage = ApiClient.uploadFile(context, "/fileupload", data2);

                                System.out.print("isuploaded>>>> " + isUploadedImage);
                                if (isUploadedImage) {
                                    numberOfUploadedFiles++;
                                    continue;
                                }

                                // The first failed image upload stops everything. This snag stays
                                // pending for a later run.
                                return false;
                            }

                            // The snag is marked uploaded only when all of its images went up.
                            if (numberOfUploadedFiles == images.size()) {
                                boolean isSuccessfullyMarkRetryUploadPendingFalse = localDataStore.markSnagUploaded(context, snag.getId());

                                if(!isSuccessfullyMarkRetryUploadPendingFalse){
                                    return false;
                                }
                                Schedule schedule = localDataStore.getSchedule(context, snag.getScheduleId(), snag.getCompanyId());
                                if (schedule != null) {
                                    List<LocationTask> locationTaskList = schedule.getLocationTaskList();

                                    List<Location> floorlist = localDataStore.getLocationsOfAsset(context, snag.getAssetKeyId());
                                    if (floorlist != null && !floorlist.isEmpty()) {
                                        // The parent location of the asset's first location picks
                                        // the location task whose snag count goes down by one.
                                        String parentlocationKeyId = floorlist.get(0).getParentLocationKeyId();
                                        for (int j = 0; j < locationTaskList.size(); j++) {
                                            if (locationTaskList.get(j).getKeyId().equalsIgnoreCase(parentlocationKeyId)) {
                                                locationTaskList.get(j).setNumofsnags(locationTaskList.get(j).getNumofsnags() - 1);
                                                break;
                                            }
                                        }


                                        List<LocationTask> locationTaskListTemp = new ArrayList<>();

                                        for (int j = 0; j < locationTaskList.size(); j++) {

                                            // Location tasks left with no tasks and no snags are
                                            // dropped. For example, a task with 0 tasks and 1 snag
                                            // falls to 0 and 0 and is removed.
                                            if (!(locationTaskList.get(j).getNumoftasks() == 0 && locationTaskList.get(j).getNumofsnags() == 0)) {
                                                locationTaskListTemp.add(locationTaskList.get(j));
                                            }
                                        }


                                        // The returned string is stored as the schedule's other
                                        // details before saving.
                                        String localtaskdetails = schedule.setLocationTaskList(locationTaskListTemp);
                                        schedule.setOtherDetailsJson(localtaskdetails);
                                        localDataStore.saveSchedule(context, schedule);

                                    }
                                }
                            }
                        } else {
                            // Without images, the snag is marked uploaded right after the post,
                            // and the same schedule counts are updated.
                            boolean isSuccessfullyMarkRetryUploadPendingFalse = localDataStore.markSnagUploaded(context, snag.getId());

                            if(!isSuccessfullyMarkRetryUploadPendingFalse){
                                return false;
                            }

                            Schedule schedule = localDataStore.getSchedule(context, snag.getScheduleId(), snag.getCompanyId());
                            if (schedule != null) {
                                List<LocationTask> locationTaskList = schedule.getLocationTaskList();

                                List<Location> floorlist = localDataStore.getLocationsOfAsset(context, snag.getAssetKeyId());
                                if (floorlist != null && !floorlist.isEmpty()) {
                                    String parentlocationKeyId = floorlist.get(0).getParentLocationKeyId();
                                    for (int j = 0; j < locationTaskList.size(); j++) {
                                        if (locationTaskList.get(j).getKeyId().equalsIgnoreCase(parentlocationKeyId)) {
                                            locationTaskList.get(j).setNumofsnags(locationTaskList.get(j).getNumofsnags() - 1);
                                            break;
                                        }
                                    }


                                    List<LocationTask> locationTaskListTemp = new ArrayList<>();

                                    for (int j = 0; j < locationTaskList.size(); j++) {

                                        if (!(locationTaskList.get(j).getNumoftasks() == 0 && locationTaskList.get(j).getNumofsnags() == 0)) {
                                            locationTaskListTemp.add(locationTaskList.get(j));
                                        }
                                    }


                                    String localtaskdetails = schedule.setLocationTaskList(locationTaskListTemp);
                                    schedule.setOtherDetailsJson(localtaskdetails);
                                    localDataStore.saveSchedule(context, schedule);

                                }
                            }
                        }
                        continue;
                    } else {
                        return false;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

}
