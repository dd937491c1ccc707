package com.selrador.qwikspecstandard.xlsys.sync;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selrador.qwikspecstandard.config.AppConfig;
import com.selrador.qwikspecstandard.config.rules.SnagRules;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.dao.TaskRepository;
import com.selrador.qwikspecstandard.xlsys.domain.AssetJson;
import com.selrador.qwikspecstandard.xlsys.domain.AssetType;
import com.selrador.qwikspecstandard.xlsys.domain.Company;
import com.selrador.qwikspecstandard.xlsys.domain.Image;
import com.selrador.qwikspecstandard.xlsys.domain.Location;
import com.selrador.qwikspecstandard.xlsys.domain.LocationTask;
import com.selrador.qwikspecstandard.xlsys.domain.PaginatedDownloadEntityStatus;
import com.selrador.qwikspecstandard.xlsys.domain.QSFile;
import com.selrador.qwikspecstandard.xlsys.domain.Schedule;
import com.selrador.qwikspecstandard.xlsys.domain.Snag;
import com.selrador.qwikspecstandard.xlsys.domain.Task;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends edited snags and finished tasks to the server, and pulls asset pages per tower. Paging
 * progress is tracked in PaginatedDownloadEntityStatus records.
 */
public class SyncManager implements RequestHandler {

    public static String defaultCompanyId = "0";
    public static boolean running = false;
    private final Gson gson = new Gson();
    private ResponseListener listener;
    private boolean connected;
    private int retryCount = 0;
    /**
     * Kept as text because it is concatenated straight into request URLs.
     */
    private String pageSize = "10";
    private String activeKey;
    private String authToken;

    public boolean uploadSnags(Context context) {
        try {

            if (!AppUtils.isNetworkConnected(context)) return false;

            LocalDataStore dataStore = new LocalDataStore();
            List<Snag> snags = new ArrayList<>();

            SnagRules snagRules = AppConfig.load(context).getSyncImpl().getSnagRules();
            if (snagRules.canEditSnags(context)) {
                // getEditedSnags may return null. The later add or size calls would then throw,
                // and the catch returns false.
                snags = dataStore.getEditedSnags(context, "1");
            }
            if (snagRules.canViewOpenClosedSnags(context)) {
                List<Snag> snagList = dataStore.getEditedSnags(context, "1");
                if (snagList != null) {
                    for (Snag snag : snagList) {
                        if (snag.getStatus().equalsIgnoreCase("Open") || snag.getStatus().equalsIgnoreCase("Closed")) {
                            snags.add(snag);
                        }
                    }
                }
            }
            if (snagRules.canViewOpenFixedSnags(context)) {
                List<Snag> snagList = dataStore.getEditedSnags(context, "1");
                if (snagList != null) {
                    for (Snag snag : snagList) {
                        if (snag.getStatus().equalsIgnoreCase("Open") || snag.getStatus().equalsIgnoreCase("Fixed")) {
                            snags.add(snag);
                        }
                    }
                }
            }

            // Nothing to upload counts as success.
            if (snags == null || snags.isEmpty()) return true;


            for (Snag snag : snags) {
                List<Map<String, Object>> fileList = new ArrayList<>();
                // The same image list drives both the fileList names and the later uploads, so
                // both always cover the same images.
                List<Image> images = dataStore.getImagesBySnagAndStatus(context, snag.getId(), "0", "0");

                if (images != null && !images.isEmpty()) {
                    for (int i = 0; i < images.size(); i++) {
                        Map<String, Object> file = new HashMap<>();
                        file.put("fileName", images.get(i).getPath());
                        fileList.add(file);
                    }
                }
                // Only the image paths travel with the snag as fileName entries. The image bytes
                // are sent separately after the snag is accepted.
                snag.setFileList(fileList);

                JsonElement snagTree = gson.toJsonTree(snag, Snag.class);
                String snagURL = "/snag?assetLocationKey=" + snag.getFloorKeyId();

                ApiClient client = new ApiClient();
                JsonArray json = client.postJson(context, snagURL, snagTree.toString());
                // A null, non-array or empty reply ends the whole run with false. Snags before
                // this one are already deleted locally, and the rest are not tried.
                if (json != null && json.isJsonArray()) {
                    if (json.size() >= 1) {
                        System.out.print("  jsonResponseArray  " + json);
                        int syncCount = 0;
                        if ((images != null ? images.size() : 0) > 0) {
                            listener.onMessage("Snag Image Uploading...");
                            for (int i = 0; i < images.size(); i++) {
                                Map<String, String> fileMap = new HashMap<>();
                                fileMap.put("id", snag.getId());
                                fileMap.put("parentlocationKeyId", snag.getParentlocationKeyId());
                                fileMap.put("pathOnDisk", images.get(i).getPath());
                                fileMap.put("type", "SNAGFile");
                                boolean isUploaded = ApiClient.uploadFile(context, "/fileupload", fileMap);
                                System.out.print("isuploaded>>>> " + isUploaded);
                                if (isUploaded) syncCount++;
                                else return false;
                            }
                            // The local snag is deleted only when every image was uploaded. A
                            // single failed upload returns false above, so the snag stays queued
                            // and is posted again on the next run.
                            if (syncCount == images.size()) {
                                // The asset location is marked synced before the snag is deleted,
                                // so it stays marked even if the delete then fails.
                                List<Location> listLocation = new LocalDataStore().listLocationsByKeyId(context, snag.getAssetKeyId());
                                if (listLocation != null && !listLocation.isEmpty()) {
                                    listLocation.get(0).setAssetSyncStatus("1");
                                    listLocation.get(0).setAssetLocalStatus("synced");
                                    new LocalDataStore().saveLocation(context, listLocation.get(0));
                                }
                                if (dataStore.deleteSnag(context, snag.getId())) {

                                    Schedule schedule = dataStore.getSchedule(context, snag.getScheduleId(), snag.getCompanyId());
                                    if (schedule != null) {
                                        List<LocationTask> locationTaskList = schedule.getLocationTaskList();
                                        List<Location> locations = dataStore.listLocationsByKeyId(context, snag.getAssetKeyId());
                                        if (locations != null && !locations.isEmpty()) {
                                            // Only the first location task whose key matches the
                                            // asset's parent location key is decremented.
                                            String locationKeyId = locations.get(0).getParentLocationKeyId();
                                            for (int i = 0; i < locationTaskList.size(); i++) {
                                                if (locationTaskList.get(i).getKeyId().equalsIgnoreCase(locationKeyId)) {
                                                    locationTaskList.get(i).setNumofsnags(locationTaskList.get(i).getNumofsnags() - 1);
                                                    break;
                                                }
                                            }
                                            // Entries with no tasks and no snags are dropped so
                                            // the schedule stops listing that location. A count
                                            // that went negative is non-zero and is kept.
                                            List<LocationTask> locationFinalList = new ArrayList<>();
                                            for (int i = 0; i < locationTaskList.size(); i++) {
                                                if (locationTaskList.get(i).getNumoftasks() != 0 || locationTaskList.get(i).getNumofsnags() != 0) {
                                                    locationFinalList.add(locationTaskList.get(i));
                                                }
                                            }
                                            // The value returned by setLocationTaskList is what
                                            // gets stored as the schedule's other-details JSON.
                                            schedule.setOtherDetailsJson(schedule.setLocationTaskList(locationFinalList));
                                            dataStore.saveSchedule(context, schedule);
                                        }
                                    }

                                } else {
                                    return false;
                                }
                            }
                        } else {
                            // A snag without images gets the same bookkeeping as above, just with
                            // no uploads.
                            List<Location> listLocation = new LocalDataStore().listLocationsByKeyId(context, snag.getAssetKeyId());
                            if (listLocation != null && !listLocation.isEmpty()) {
                                listLocation.get(0).setAssetSyncStatus("1");
                                listLocation.get(0).setAssetLocalStatus("synced");
                                new LocalDataStore().saveLocation(context, listLocation.get(0));
                            }
                            if (dataStore.deleteSnag(context, snag.getId())) {

                                Schedule schedule = dataStore.getSchedule(context, snag.getScheduleId(), snag.getCompanyId());
                                if (schedule != null) {
                                    List<LocationTask> locationTaskList = schedule.getLocationTaskList();
                                    List<Location> locations = dataStore.listLocationsByKeyId(context, snag.getAssetKeyId());
                                    if (locations != null && !locations.isEmpty()) {
                                        String locationKeyId = locations.get(0).getParentLocationKeyId();
                                        for (int i = 0; i < locationTaskList.size(); i++) {
                                            if (locationTaskList.get(i).getKeyId().equalsIgnoreCase(locationKeyId)) {
                                                locationTaskList.get(i).setNumofsnags(locationTaskList.get(i).getNumofsnags() - 1);
                                                break;
                                            }
                                        }
                                        List<LocationTask> locationFinalList = new ArrayList<>();
                                        for (int i = 0; i < locationTaskList.size(); i++) {
                                            if (locationTaskList.get(i).getNumoftasks() != 0 || locationTaskList.get(i).getNumofsnags() != 0) {
                                                locationFinalList.add(locationTaskList.get(i));
                                            }
                                        }
                                        schedule.setOtherDetailsJson(schedule.setLocationTaskList(locationFinalList));
                                        dataStore.saveSchedule(context, schedule);
                                    }
                                }

                            } else {
                                return false;
                            }
                        }
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public boolean processTasks(Context context, String towerId) {
        try {

            if (!AppUtils.isNetworkConnected(context)) return false;

            TaskRepository taskRepository = new LocalDataStore();
            List<Task> uploadTasks = new ArrayList<>();

            List<Task> tasks = taskRepository.getTasksByStage(context, towerId);
            if (tasks != null && !tasks.isEmpty()) {
                for (Task task : tasks) {
                    // Only tasks in these three statuses are sent. Every other task stays local.
                    if ("Confirmed".equalsIgnoreCase(task.getTaskStatus()) ||
                            "Canceled".equalsIgnoreCase(task.getTaskStatus()) ||
                            "Reassigned".equalsIgnoreCase(task.getTaskStatus())) {
                        uploadTasks.add(task);
                    }
                }
            }

            if (!uploadTasks.isEmpty()) {
                // Connection and retry state are reset before each batch is handed to uploadTasks.
                connected = true;
                retryCount = 0;
                uploadTasks(uploadTasks, context);
            } else {
                // With nothing to send, the listener is told the run finished successfully. The
                // listener must be set, otherwise the exception is caught and the method returns
                // false.
                listener.onFinished(true);
            }
            // True means the batch was handed off, not that the tasks reached the server.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isOnline(Context context) {
        return AppUtils.isNetworkConnected(context);
    }

    private void deleteStaleTasks(Context context, String companyId, String towerId, List<String> availableTasks) {
        try {
            TaskRepository taskRepository = new LocalDataStore();
            List<Task> tasks = taskRepository.getTasks(context, companyId, towerId);
            if (tasks != null) {
                for (Task task : tasks) {
                    // Only tasks missing from availableTasks that are neither Closed nor created
                    // locally reach the count calls. A null status throws and ends the pass.
                    if (!availableTasks.contains(task.getId())
                            && !task.getTaskStatus().equalsIgnoreCase("Closed")
                            && !task.isLocalCreated()) {
                        taskRepository.countByStage(context, task.getKeyId());
                        taskRepository.countPending(context, task.getKeyId());
                        if (task.getAsset() != null) {
                            taskRepository.countByLocation(context, task.getAsset().getKeyId());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Location saveLocation(Context context, JsonElement parentJson, String companyId, String towerId) {
        LocalDataStore dataStore = new LocalDataStore();
        JsonObject jsonLocation = parentJson.getAsJsonObject();
        JsonElement companyJson = jsonLocation.get("company");
        //Store assetType
        JsonElement assetTypeJson = jsonLocation.get("assettype");
        if (assetTypeJson != null) {
            JsonObject assetTypeObj = assetTypeJson.getAsJsonObject();
            AssetType assetType = gson.fromJson(assetTypeJson, AssetType.class);
            if (assetType != null) {
                // The asset type key is "1-" followed by its id, so id 42 becomes "1-42".
                assetType.setKeyId(1 + "-" + assetType.getId());
                // "attributes" must be present as an array, otherwise this throws. "taskTypeMap"
                // below is optional, and any failure there is ignored.
                assetType.setAttributeJson(assetTypeObj.getAsJsonObject().get("attributes").getAsJsonArray().toString());
                try {
                    assetType.setTaskTypeMapJson(assetTypeObj.getAsJsonObject().get("taskTypeMap").getAsJsonArray().toString());
                    assetType.getTaskTypeMap();
                } catch (Exception e) {
                }
                saveAssetType(context, assetType);
            }
        }
        //Company
        Company company = gson.fromJson(companyJson, Company.class);
        Location location = gson.fromJson(parentJson, Location.class);
        if (company != null) {
            // A company with id "1" is still attached to the location but is never stored as a
            // separate company.
            if (!company.getId().equalsIgnoreCase("1")) {
                dataStore.saveCompany(context, company);
            }
        }
        location.setCompany(company);
        location.setAttributeJson(parentJson.getAsJsonObject().get("attributes").getAsJsonArray().toString());
        if (parentJson.getAsJsonObject().get("fileList") != null) {
            JsonElement fileJsonList = parentJson.getAsJsonObject().get("fileList");
            // This raw ArrayList holds Gson's generic map objects, not QSFile instances. Each
            // element is converted to QSFile separately, and only for the download.
            List<QSFile> fileList = gson.fromJson(fileJsonList, new ArrayList().getClass());
            if (fileJsonList != null && fileJsonList.isJsonArray()) {
                JsonArray jsonArray = fileJsonList.getAsJsonArray();
                for (JsonElement element : jsonArray) {
                    QSFile qsFile = gson.fromJson(element, QSFile.class);
                    try {
                        // A failed file download is only logged, and the location is still saved.
                        AppUtils.downloadFileAndMark(null, "", qsFile, null);
                    } catch (Exception te) {
                        te.printStackTrace();
                    }
                }
            }

            location.setFileList(fileList);
        }
        if (parentJson.getAsJsonObject().get("image") != null) {
            JsonElement fileJsonList = parentJson.getAsJsonObject().get("image");

            QSFile image = gson.fromJson(fileJsonList, QSFile.class);
            if (image != null) {
                try {
                    AppUtils.downloadFileAndMark(null, "", image, null);
                } catch (Exception te) {
                    te.printStackTrace();
                }
            }

            location.setImage(image);
        }
        LocalDataStore localDataStore = new LocalDataStore();
        if (location.getLocationKeyId() == null) {
            localDataStore.getLocation2(context, companyId + "-" + towerId);
        } else {
            localDataStore.getLocation2(context, location.getLocationKeyId());
        }
        // The parent location key is set to this location's own location key before saving.
        location.setParentLocationKeyId(location.getLocationKeyId());
        localDataStore.saveLocation(context, location);
        return location;
    }

    private boolean saveAssetPage(Context context, JsonObject jsonResponse, PaginatedDownloadEntityStatus downloadStatus) {
        try {
            if (jsonResponse == null || jsonResponse.get("response") == null) {
                return false;
            }
            JsonObject responseJSON = jsonResponse.get("response").getAsJsonObject();
            long currentTimeCount = System.currentTimeMillis();
            if (downloadStatus.getId() == null) {
                downloadStatus.setId(currentTimeCount + "");
            }
            // JsonElement text is stored as-is. A missing "offset" becomes "null", parseInt then
            // throws, and the catch returns false.
            downloadStatus.setOffset(responseJSON.get("offset") + "");
            // Only the page at offset 0 records the server time. That value later becomes the
            // start time for incremental downloads.
            if (!TextUtils.isEmpty(downloadStatus.getOffset()) && Integer.parseInt(downloadStatus.getOffset()) == 0) {
                downloadStatus.setFirstOcuurenceTime(responseJSON.get("servertime") + "");
            }
            downloadStatus.setLimit(responseJSON.get("limit") + "");
            downloadStatus.setTotal(responseJSON.get("totalRows") + "");
            downloadStatus.setUrl("/company/1/asset");
            downloadStatus.setUrlType("asset");

            if (responseJSON.get("data") != null && responseJSON.get("data").isJsonArray()) {
                JsonArray jsonArray = responseJSON.get("data").getAsJsonArray();
                ArrayList<AssetType> assetTypes = new ArrayList<>();
                ArrayList<Company> companies = new ArrayList<>();
                ArrayList<Location> locations = new ArrayList<>();
                for (int i = 0; i < jsonArray.size(); i++) {
                    JsonElement parentJson = jsonArray.get(i);
                    JsonObject jsonLocation = parentJson.getAsJsonObject();
                    JsonElement companyJson = jsonLocation.get("company");
                    //Store assetType
                    JsonElement assetTypeJson = jsonLocation.get("assettype");
                    if (assetTypeJson != null) {
                        JsonObject assetTypeObj = assetTypeJson.getAsJsonObject();
                        AssetType assetType = gson.fromJson(assetTypeJson, AssetType.class);
                        if (assetType != null) {
                            assetType.setKeyId(1 + "-" + assetType.getId());
                            assetType.setAttributeJson(assetTypeObj.getAsJsonObject().get("attributes").getAsJsonArray().toString());
                            try {
                                assetType.setTaskTypeMapJson(assetTypeObj.getAsJsonObject().get("taskTypeMap").getAsJsonArray().toString());
                                assetType.getTaskTypeMap();
                            } catch (Exception e) {
                            }
                            assetTypes.add(assetType);
                        }
                    }
                    //Company
                    Company company = gson.fromJson(companyJson, Company.class);
                    if (company != null) {
                        // Company "1" is left out of the batch save but stays attached to its
                        // location below.
                        if (!company.getId().equalsIgnoreCase("1")) {
                            companies.add(company);
                        }
                    }
                    Location location = gson.fromJson(parentJson, Location.class);
                    location.setCompany(company);
                    location.setAttributeJson(parentJson.getAsJsonObject().get("attributes").getAsJsonArray().toString());
                    if (parentJson.getAsJsonObject().get("fileList") != null) {
                        JsonElement fileJsonList = parentJson.getAsJsonObject().get("fileList");
                        List<QSFile> fileList = gson.fromJson(fileJsonList, new ArrayList().getClass());
                        if (fileJsonList != null && fileJsonList.isJsonArray()) {
                            JsonArray jsonArray1 = fileJsonList.getAsJsonArray();
                            for (JsonElement element : jsonArray1) {
                                QSFile qsFile = gson.fromJson(element, QSFile.class);
                                try {
                                    AppUtils.downloadFileAndMark(null, "", qsFile, null);
                                } catch (Exception te) {
                                    te.printStackTrace();
                                }
                            }
                        }

                        location.setFileList(fileList);
                    }
                    if (parentJson.getAsJsonObject().get("image") != null) {
                        JsonElement fileJsonList = parentJson.getAsJsonObject().get("image");

                        QSFile image = gson.fromJson(fileJsonList, QSFile.class);
                        if (image != null) {
                            try {
                                AppUtils.downloadFileAndMark(null, "", image, null);
                            } catch (Exception te) {
                                te.printStackTrace();
                            }
                        }

                        location.setImage(image);
                    }
                    locations.add(location);
                }

                new LocalDataStore().saveAssetTypes(context, assetTypes);
                new LocalDataStore().saveCompanies(context, companies);
                // The download status is saved only if the locations were stored.
                boolean result = new LocalDataStore().saveLocations(context, locations);
                if (result) {
                    // Progress is saved first. If the last page was reached, the status is saved
                    // again after the reset.
                    new LocalDataStore().saveDownloadStatus(context, downloadStatus);
                    // Once this page reaches the end of the data, the paging counters are zeroed
                    // and the start time moves to the server time seen on page one, so the next
                    // run asks only for rows changed since then. Example: total 25, limit 10,
                    // offset 20 gives 25 <= 30, so it resets.
                    if (Integer.parseInt(downloadStatus.getTotal()) <= (Integer.parseInt(downloadStatus.getLimit()) + Integer.parseInt(downloadStatus.getOffset()))) {
                        downloadStatus.setOffset("0");
                        downloadStatus.setLimit("0");
                        downloadStatus.setTotal("0");
                        downloadStatus.setStartTime(downloadStatus.getFirstOcuurenceTime());
                        new LocalDataStore().saveDownloadStatus(context, downloadStatus);
                    }
                }
            } else if (responseJSON.get("data") == null) {
                return false;
            } else if (responseJSON.get("data") != null && responseJSON.get("data").isJsonArray()) {
                JsonArray jsonArray = responseJSON.get("data").getAsJsonArray();
                if (jsonArray.size() == 0) {
                    return true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * A stored status for this tower resumes from the next page. Otherwise the download starts at
     * offset 0 with start time 0.
     */
    public boolean downloadAssets(Context context, String companyId, String towerId) throws Exception {
        ArrayList<AssetJson> assetJsonArrayList = new ArrayList<>();
        LocalDataStore dataStore = new LocalDataStore();
        PaginatedDownloadEntityStatus downloadStatus = new PaginatedDownloadEntityStatus();
        List<PaginatedDownloadEntityStatus> downloadStatusList = dataStore.findDownloadStatusesByUrlAndTowerId(context, "asset?towerkeyId=", towerId);
        if (downloadStatusList != null && !downloadStatusList.isEmpty()) {
            if (!downloadNextAssetPage(context, downloadStatusList, companyId, towerId, assetJsonArrayList)) {
                return false;
            }
        } else if (!downloadFirstAssetPage(context, downloadStatus, companyId, towerId, assetJsonArrayList)) {
            return false;
        }

        // Keep fetching pages while the stored status reports rows beyond the current offset
        downloadStatusList = dataStore.findDownloadStatusesByUrlAndTowerId(context, "asset?towerkeyId=", towerId);
        // Example: total 25, limit 10, offset 10 gives 25 > 20, so the page at offset 20 is
        // fetched. After a reset all three are 0, so the loop stops.
        while (downloadStatusList != null && !downloadStatusList.isEmpty() && Integer.parseInt(downloadStatusList.get(0).getTotal()) > Integer.parseInt(downloadStatusList.get(0).getLimit()) + Integer.parseInt(downloadStatusList.get(0).getOffset())) {
            if (!downloadNextAssetPage(context, downloadStatusList, companyId, towerId, assetJsonArrayList)) {
                return false;
            }
            downloadStatusList = dataStore.findDownloadStatusesByUrlAndTowerId(context, "asset?towerkeyId=", towerId);
        }
        // Raw pages are collected in memory and written only here. An earlier failure returns
        // before this point, so none of this run's pages are stored.
        dataStore.saveAssets(context, assetJsonArrayList);
        Log.e("assetJsonArrayList ", "assetJsonArrayList " + assetJsonArrayList.size());
        return true;
    }

    private boolean downloadFirstAssetPage(Context context, PaginatedDownloadEntityStatus downloadStatus, String companyId, String towerId, ArrayList<AssetJson> assetJsonArrayList) throws Exception {
        Log.e("Asset downlaod", "asset downlaod started time" + System.currentTimeMillis() + "TowerID " + towerId);
        String offsetValue = "0";
        String limitValue = pageSize;
        String startValue = "0";
        String url = "/company/1/asset?towerkeyId=" + companyId + "-" + towerId + "&limit=" + limitValue + "&offset=" + offsetValue + "&starttime=" + startValue + "&payload=true";
        ApiClient client = new ApiClient();
        JsonObject json = client.getJson(context, "/company/1/asset?towerkeyId=" + companyId + "-" + towerId + "&limit=" + limitValue + "&offset=" + offsetValue + "&starttime=" + startValue + "&payload=true", null);
        Log.e("Asset downlaod", "asset downloaed and Save started time" + System.currentTimeMillis() + "TowerID " + towerId);
        // This runs before the null check, so it can receive a null reply.
        saveTowerAssetPage(context, json, downloadStatus, towerId);
        if (json != null) {
            AssetJson assetJson = new AssetJson();
            assetJson.setId("" + System.currentTimeMillis());
            assetJson.setAssetJson(json.toString());
            assetJson.setTowerId(towerId);
            assetJson.setCompanyId(companyId);
            // The stored URL matches the request, so each saved page records which offset it came
            // from.
            assetJson.setUrl(url);
            assetJsonArrayList.add(assetJson);
            Log.e("Asset downlaod", "asset Saved " + " time" + System.currentTimeMillis() + "TowerID " + towerId);
        } else {
            return false;
        }
        return true;
    }

    private boolean downloadNextAssetPage(Context context, List<PaginatedDownloadEntityStatus> downloadStatusList, String companyId, String towerId, ArrayList<AssetJson> assetJsonArrayList) throws Exception {

        // An empty status list returns true without fetching anything.
        if (downloadStatusList != null && !downloadStatusList.isEmpty()) {
            String offset = downloadStatusList.get(0).getOffset();
            String limit = downloadStatusList.get(0).getLimit();

            String startValue = downloadStatusList.get(0).getStartTime();
            // With no recorded start time, the request asks from time 0, the same as a first
            // download.
            if (startValue == null) {
                startValue = "0";
            }
            // The next offset is the stored offset plus the stored limit. Example: offset 10 and
            // limit 10 request offset 20. The request itself always uses pageSize as its limit.
            String offsetValue = (Integer.parseInt(offset) + Integer.parseInt(limit)) + "";
            String url = "/company/1/asset?towerkeyId=" + companyId + "-" + towerId + "&limit=" + pageSize + "&offset=" + offsetValue + "&starttime=" + startValue + "&payload=true";
            Log.e("Asset downlaod", "asset download started time" + System.currentTimeMillis() + "TowerID " + towerId);
            ApiClient client = new ApiClient();
            JsonObject json = client.getJson(context, "/company/1/asset?towerkeyId=" + companyId + "-" + towerId + "&limit=" + pageSize + "&offset=" + offsetValue + "&starttime=" + startValue + "&payload=true", null);
            Log.e("Asset downlaod", "asset downlaoded and Save started time" + System.currentTimeMillis() + "TowerID " + towerId);
            saveTowerAssetPage(context, json, downloadStatusList.get(0), towerId);
            if (json != null) {
                AssetJson assetJson = new AssetJson();
                assetJson.setId("" + System.currentTimeMillis());
                assetJson.setAssetJson(json.toString());
                assetJson.setTowerId(towerId);
                assetJson.setCompanyId(companyId);
                assetJson.setUrl(url);
                assetJsonArrayList.add(assetJson);
                Log.e("Asset downlaod", "asset Saved " + " time" + System.currentTimeMillis() + "TowerID " + towerId);
            } else {
                return false;
            }
        }
        return true;
    }

}
