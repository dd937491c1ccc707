package com.selrador.qwikspecstandard.xlsys.sync;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.selrador.qwikspecstandard.login.model.get_url.BaseUrlResponseWrapperModel;
import com.selrador.qwikspecstandard.network.RetrofitClient;
import com.selrador.qwikspecstandard.services.DownloadImageIntentService;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.EventLog;
import com.selrador.qwikspecstandard.xlsys.domain.Image;
import com.selrador.qwikspecstandard.xlsys.domain.Observation;
import com.selrador.qwikspecstandard.xlsys.domain.PaginatedDownloadEntityStatus;
import com.selrador.qwikspecstandard.xlsys.domain.QSFile;
import com.selrador.qwikspecstandard.xlsys.domain.Task;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Downloads observations page by page and uploads task observations and event signatures. Upload
 * steps are chained through asynchronous callbacks that finish by notifying the listener.
 */
public class SyncManager implements RequestHandler {

	private boolean connected, firstRun = true;
	private ResponseListener listener;
	public static boolean running;
	public static String defaultCompanyId = "0";
	private String authToken;

	
	private final Gson gson = new Gson();
	private int retryCount = 0;

	private List<JsonObject> pendingObjects = new ArrayList<>();

	private String activeKey;
	private String pageSize = "10";

	 /**
	  * Fetches one page of observations for a company and location, stores them with their files
	  * and images, and applies the server's delete list. It returns false when the response is
	  * missing or malformed. The method is synchronized, so only one page is processed at a time
	  * per instance.
	  */
	 public synchronized boolean downloadObservations(Context ctx, List<PaginatedDownloadEntityStatus> statusList, String companyId, String towerId) throws Exception {
        JsonArray array = new JsonArray();
        String baseUrl = "/obdownload?companyid=" + companyId + "&locationid=" + towerId;
        String url = baseUrl;
        List<Observation> obListToSave;
        ArrayList<Image> imageListToSave;
        ArrayList<QSFile> fileListToSave;
        boolean saved = false;
        LocalDataStore localDataStore = new LocalDataStore();
        PaginatedDownloadEntityStatus paginationStatus;

        if (statusList != null && !statusList.isEmpty()) {
            paginationStatus = statusList.get(0);
            String startTime = statusList.get(0).getStartTime();
            startTime = (startTime == null ? "0" : startTime);
            url = url + "&starttime=" + startTime;
            String offset = statusList.get(0).getOffset();
            String limit = statusList.get(0).getLimit();

            // The next page starts where the stored one ended. For example, a stored offset of
            // "200" with a limit of "100" requests offset 300. Both values must be numeric
            // strings. A null or non-numeric value throws NumberFormatException, and the exception
            // leaves this method.
            int mOffset = Integer.parseInt(offset) + Integer.parseInt(limit);
            offset = "" + mOffset;
            url = url + "&offset=" + offset;
			// A stored limit of "0" is the reset state written below. After a reset, offset 0 +
			// limit 0 gives offset 0, and the request asks for 100 rows again.
			if(limit == null || limit.equalsIgnoreCase("0")) {
				url = url + "&limit=100";
			} else {
				url = url + "&limit=" + limit;
			}
		} else {
            paginationStatus = new PaginatedDownloadEntityStatus();
            url = url + "&starttime=0";
            url = url + "&offset=0";
            url = url + "&limit=100";
        }

        ApiClient apiClient = new ApiClient();
        JsonObject responseObject = apiClient.fetchJson(ctx, url, null);
        String serverTime;

        if (responseObject != null && responseObject.get("response") != null) {
            if (responseObject.get("response").isJsonObject()) {
                JsonObject responseElement = responseObject.get("response").getAsJsonObject();
                long syncDate;


                serverTime = "" + responseElement.get("servertime");

                syncDate = System.currentTimeMillis();
                // The id is set once, from the time of the first successful fetch, and reused on
                // later pages.
                if (paginationStatus.getId() == null) {
                    paginationStatus.setId(syncDate + "");
                }
                // "" + JsonElement stores the element's JSON text. A number becomes plain digits.
                // A quoted string keeps its quotes, and a missing field becomes "null". In both of
                // those cases the Integer.parseInt calls below throw. The server must therefore
                // send offset, limit and totalRows as JSON numbers.
                paginationStatus.setOffset("" + responseElement.get("offset"));
                // Offset 0 marks the first page of a cycle. Its servertime is kept so the next
                // cycle can start from it.
                if (!TextUtils.isEmpty(paginationStatus.getOffset()) && Integer.parseInt(paginationStatus.getOffset()) == 0) {
                    paginationStatus.setFirstOcuurenceTime("" + responseElement.get("servertime"));
                }

                paginationStatus.setLimit("" + responseElement.get("limit"));
                paginationStatus.setTotal("" + responseElement.get("totalRows"));
                // The stored url has no paging parameters. Paging comes from the offset, limit and
                // start time fields.
                paginationStatus.setUrl(baseUrl);
                // The status is saved as soon as the page header is read, before any rows are
                // stored. Later failures in this method do not undo it.
                new LocalDataStore().saveDownloadStatus(ctx, paginationStatus);
                // last page reached: reset the pagination and start next time from the first server time
                if (Integer.parseInt(paginationStatus.getTotal()) <= (Integer.parseInt(paginationStatus.getLimit()) + Integer.parseInt(paginationStatus.getOffset()))) {
                    paginationStatus.setOffset("0");
                    paginationStatus.setLimit("0");
                    paginationStatus.setTotal("0");
                    // After the last page, the next cycle asks only for changes since the first
                    // page of this cycle was served.
                    paginationStatus.setStartTime(paginationStatus.getFirstOcuurenceTime());
                    new LocalDataStore().saveDownloadStatus(ctx, paginationStatus);
                }
                if (responseElement.get("data") != null && responseElement.get("data").isJsonArray()) {

                    if (responseElement.get("data") != null && responseElement.get("data").isJsonArray()) {
                        array = responseElement.get("data").getAsJsonArray();
                    }
                    // If the response has no deletelist array, nothing from data is stored and
                    // false is returned. The download status above has already been saved.
                    if (responseElement.get("deletelist") != null && responseElement.get("deletelist").isJsonArray()) {
                        JsonArray mDeleteList = responseElement.get("deletelist").getAsJsonArray();
                        Type listType = new TypeToken<List<String>>() {
                        }.getType();
                        List<String> deleteList = gson.fromJson(mDeleteList, listType);

                        String key;
                        Observation mObservation;

                        obListToSave = new ArrayList<>();
                        imageListToSave = new ArrayList<>();
                        fileListToSave = new ArrayList<>();

                        Image image;

                        if (array != null && array.size() > 0) {

                            for (int i = 0; i < array.size(); i++) {
                                JsonObject obj = array.get(i).getAsJsonObject();
                                JsonElement object = gson.fromJson(obj, JsonElement.class);
                                mObservation = gson.fromJson(object, Observation.class);
                                mObservation.setTowerId(towerId);
                                mObservation.setIsServerObservation("2");
                                mObservation.setObservationSubType("3");
                                mObservation.setNextStatusList(mObservation.getNextStatusList());
                                mObservation.setViewRoleList(mObservation.getViewRoleList());
                                mObservation.setAssigneeRoleNames(mObservation.getAssigneeRoleNames());
                                // These values overwrite whatever the server sent, so every
                                // downloaded observation is stored as not edited.
                                mObservation.setIsEdited("0");
                                obListToSave.add(mObservation);

                                key = mObservation.getId();

                                if (mObservation.getFileList() != null) {
                                    if (mObservation.getFileList().size() > 0) {
                                        for (int j = 0; j < mObservation.getFileList().size(); j++) {
                                            QSFile file = new QSFile();
                                            // Gson turns the untyped file entries into maps, so
                                            // each field is read by name and turned into text with
                                            // toString().
                                            if (((Map) mObservation.getFileList().get(j)).get("fileType") != null) {
                                                file.setFileType(((((Map) mObservation.getFileList().get(j)).get("fileType")).toString()));
                                            }
                                            if (((Map) mObservation.getFileList().get(j)).get("blobKey") != null) {

                                                file.setBlobKey((String) ((((Map) mObservation.getFileList().get(j)).get("blobKey").toString())));
                                            }
                                            if (((Map) mObservation.getFileList().get(j)).get("fileName") != null) {
                                                file.setFileName((String) ((((Map) mObservation.getFileList().get(j)).get("fileName").toString())));
                                            }
                                            file.setObservationId(mObservation.getId());
                                            file.setAssetKeyId(mObservation.getLocationKeyId());
                                            file.setId();
                                            // Only entries with a blob key become file and image
                                            // rows. Entries without one are dropped.
                                            if (file.getBlobKey() != null) {
                                                fileListToSave.add(file);
                                                image = new Image();
                                                // The image id joins the local file URL and the
                                                // observation id, so the same file under two
                                                // observations gives two image rows.
                                                key = file.getLocalFileURL() + "-" + mObservation.getId();
                                                image.setId(key);
                                                image.setObservationId(mObservation.getId());
                                                image.setSampleId(mObservation.getId());
                                                image.setComment("");
                                                image.setBlobKey(file.getBlobKey());
                                                image.setFileName(file.getFileName());
                                                image.setFileType(file.getFileType());
                                                image.setCompanyId(companyId);
                                                image.setFaultCategory("");
                                                image.setFaultGroup("");
                                                image.setPath(file.getLocalFileURL());
                                                image.setScheduleId(null);
                                                image.setUploadedStatus("0");
                                                image.setImage_server_availability("1");
                                                image.setImage_client_availability("1");
                                                image.setCreatedDate(System.currentTimeMillis());
                                                image.setModifiedDate(System.currentTimeMillis());
                                                imageListToSave.add(image);
                                            }

                                        }
                                    }
                                }

                            }


                            // The result reflects only the observation save. Image and file saves
                            // do not affect the return value.
                            saved = new LocalDataStore().saveObservations(ctx, obListToSave);
                            new LocalDataStore().saveImages(ctx, imageListToSave);
                            new LocalDataStore().saveFiles(ctx, fileListToSave);
                            // The download status is saved again only when the observations were
                            // stored.
                            if (saved) {
                                // persist a new download status
                                new LocalDataStore().saveDownloadStatus(ctx, paginationStatus);
                            }

                            // Deletions run after the saves. An id that appears both in data and
                            // in deletelist therefore ends up deleted.
                            removeObservations(ctx, deleteList);

                            // The image service is started only when at least one file with a blob
                            // key arrived.
                            if (fileListToSave.size() > 0) {
                                // keep downloading images after metrics finished downloading

                                Intent downloadIntent = new Intent(ctx, DownloadImageIntentService.class);
                                ctx.startService(downloadIntent);
                            }

                            return saved;
                        } else {
                            removeObservations(ctx, deleteList);
                            // array is never null here. It starts as an empty JsonArray and is
                            // only replaced by getAsJsonArray(). A page with no data rows still
                            // applies its deletions and returns true.
                            return array != null;
                        }


                    } else {
                        // no delete list in the response
                        return false;
                    }
                } else {
                    // no data array in the response
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Deletes the observations with the given key ids, with their images and image files.
     */
    private void removeObservations(Context ctx, List<String> obIdsToDelete) {
        try {
            LocalDataStore localDataStore = new LocalDataStore();
            List<Observation> observationList = null;
            if(obIdsToDelete != null){
                for (String keyId : obIdsToDelete){
                    // The observation is read before it is deleted because its local id is needed
                    // to find its images. Only the first match's images are removed.
                    observationList = localDataStore.getObservationByKeyId(ctx, keyId);
                    localDataStore.deleteObservation(ctx, keyId);
                    if(observationList != null && observationList.size() > 0){
                        List<Image> imageList = localDataStore.getImages(ctx, observationList.get(0).getId(), "0", "0");
                        if(imageList != null && imageList.size() > 0){
                            // Image files are removed from disk before their rows are deleted.
                            new AppUtils().deleteImageFiles(ctx, imageList);
                            for (int k=0;k < imageList.size(); k++){
                                localDataStore.deleteImage(ctx, imageList.get(k).getId());
                            }
                        }

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * This returns the count of submitted observations of type 4, not a timestamp.
     */
    public long getLastSyncTime(Context ctx) {
		LocalDataStore localDataStore = new LocalDataStore();
		return localDataStore.countSubmittedObservationsByType(ctx, 4);
	}


	/**
	 * Uploads the observations of a task processed on the device, each with its image files.
	 * When all observations are answered, the event signatures are uploaded
	 * or the task upload is finished.
	 *
	 * @param context
	 * @param task
	 * @param resultSet
	 * @param updateSet
	 * @param listener
	 * @param reportStatus
	 * @param apierrorCode
	 */
	public synchronized void uploadObservationsForTask(final Context context, final Task task, final int[] resultSet,
                                                       final int[] updateSet, final ResponseListener listener, final boolean[] reportStatus, final int[] apierrorCode) {
        Log.e("Sync ", " in the observationsUploadForTask_Retrofit");
        // Single-element arrays let the anonymous callbacks change shared state, because captured
        // locals must be effectively final. These are separate from the reportStatus and
        // apierrorCode parameters, which are only passed on.
        final boolean[] reportStatus1 = new boolean[]{true};
        final int[] apierrorCode1 = {0};
        try {
            LocalDataStore localDataStore = new LocalDataStore();
            List<Observation> obList = localDataStore.getObservationsByTaskId(context, task.getId());
            if (obList != null && obList.size() > 0) {
                // obupdateSet holds the number of requests sent and obresultSet counts finished
                // ones. Only the callback that makes the two equal moves the task on to
                // signatures, re-login or finish.
                final int[] obupdateSet = {obList.size()};
                final int[] obresultSet = {0};
                for (final Observation observation : obList) {
                    Map<String, Object> resultData = new HashMap<>();

                    if (observation.getResultDataString() != null) {
                        // resultDataString must be a JSON object. Invalid JSON throws, and the
                        // catch below reports the whole task as failed.
                        resultData = new Gson().fromJson(observation.getResultDataString(), new TypeToken<HashMap<String, Object>>() {
                        }.getType());

                    }
                    observation.setResultData(resultData);
                    // An empty or missing location key id is taken from the task's asset. A task
                    // without an asset then throws into the catch below.
                    if (observation.getLocationKeyId() == null || observation.getLocationKeyId().length() < 1) {
                        observation.setLocationKeyId(task.getAsset().getKeyId());
                    }

                    if(observation.getRootSectionOneId() == null) {
                        observation.setRootSectionOneId(observation.getSectionKeyId());
                    }

                    if(observation.getRootSectionOneName() == null) {
                        observation.setRootSectionOneName(observation.getSectionName());
                    }

                    if(observation.getTaskTypeId() == null) {
                        observation.setTaskTypeId(task.getTaskType().getId());
                    }

                    if(observation.getTaskTypeKeyId() == null) {
                        observation.setTaskTypeKeyId(task.getTaskType().getKeyId());
                    }

                    if(observation.getTaskTypeName() == null) {
                        observation.setTaskTypeName(task.getTaskType().getName());
                    }

                    observation.setOpenDate(observation.getCreatedDate());

                    if(observation.getResolution() == null) {
                        observation.setResolution("2");
                    }

                    // fileList is sent empty. The image files travel as "uploadFile" parts of the
                    // same multipart request instead.
                    ArrayList<Map<String, Object>> fileList = new ArrayList<>();
                    List<Image> imagesList = localDataStore.getImages(context, observation.getId(), "0", "0");
                    observation.setFileList(fileList);
                    // The actual task date is the moment of upload, not the moment of inspection.
                    observation.setActualTaskDate("" + System.currentTimeMillis());
                    final JsonElement obElement = gson.toJsonTree(observation, Observation.class);
                    MultipartBody.Builder formData = new MultipartBody.Builder();
                    formData.setType(MultipartBody.FORM);
                    formData.addFormDataPart("id", observation.getId());
                    formData.addFormDataPart("type", "obsimage");
                    formData.addFormDataPart("data", obElement.toString());
                    // the observation's image files go in the same request
                    for (int i = 0; i < imagesList.size(); i++) {
                        String imagePath = imagesList.get(i).getPath();
                        File file = new File(imagePath);
                        // Image rows whose file is missing on disk are skipped. The observation is
                        // still uploaded without them.
                        if(file.exists()) {
                            formData.addFormDataPart("uploadFile", file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file));
                        }
                    }
                    MultipartBody body = formData.build();
                    // The token is read for each observation, so a token changed by a re-login is
                    // picked up by later requests.
                    String AuthToken = AppUtils.getStringPref(context, "loggedInUserToken");
                    Call<BaseUrlResponseWrapperModel> call = RetrofitClient.getApiStore().uploadFile(AuthToken, body);
                    call.enqueue(new Callback<BaseUrlResponseWrapperModel>() {
                        @Override
                        public void onResponse(Call<BaseUrlResponseWrapperModel> call, Response<BaseUrlResponseWrapperModel> response) {
                            Log.e("Sync", " Obupload in Task case");

                            // A 401 is recorded in apierrorCode1 but does not advance obresultSet.
                            // Whichever counted response completes the total sees the 401 and logs
                            // in again.
                            if (response.code() == 401) {
                                apierrorCode1[0] = response.code();

                                if (obresultSet[0] == obupdateSet[0]) {
                                    // Removes the oauth token from appprefs
                                    AppUtils.removePref(context, "loggedInUserToken");

                                    // Initializes the services again using the appprefs user credentials
                                    SyncManager syncManager = new SyncManager();
                                    LoginResult loginResult = syncManager.login(context, AppUtils.getStringPref(context, "loggedInUserId"),
                                            AppUtils.getStringPref(context, "loggedInUserPassword"));

                                    // Initiates the upload tasks again
                                    if (loginResult != null && loginResult.getCode() == 0) {
                                        uploadTasks(context, listener);
                                    } else {
                                        finishTaskUpload(context, task, resultSet, updateSet, listener, reportStatus, apierrorCode);
                                    }
                                }
                            } else {
                                synchronized (obresultSet) {
                                    obresultSet[0]++;
                                }
                                // status
                                if (response.body() != null) {
                                    BaseUrlResponseWrapperModel saveResultModelWrapper = response.body();
                                    if (saveResultModelWrapper != null && saveResultModelWrapper.getResponse().getStatus() == 0) {
                                        // A child observation clears the task data of its parent
                                        // key id. Any other observation is checked for sync on its
                                        // own.
                                        if (observation.getParentObservationKeyId() != null) {
                                            clearTaskData(context, observation.getParentObservationKeyId());
                                        } else {
                                            isObservationSynced(context, observation);
                                        }

                                        if (obresultSet[0] == obupdateSet[0]) {
                                            if (apierrorCode1[0] == 401) {
                                                // Removes the oauth token from appprefs
                                                AppUtils.removePref(context, "loggedInUserToken");

                                                // Initializes the services again using the appprefs user credentials
                                                SyncManager syncManager = new SyncManager();
                                                LoginResult loginResult = syncManager.login(context, AppUtils.getStringPref(context, "loggedInUserId"),
                                                        AppUtils.getStringPref(context, "loggedInUserPassword"));

                                                // Initiates the upload tasks again
                                                if (loginResult != null && loginResult.getCode() == 0) {
                                                    uploadTasks(context, listener);
                                                } else {
                                                    finishTaskUpload(context, task, resultSet, updateSet, listener, reportStatus, apierrorCode);
                                                }

                                            } else {
                                                // Signatures are uploaded only when every
                                                // observation request succeeded. Any failure clears
                                                // reportStatus1 and the task is finished without
                                                // them.
                                                if (reportStatus1[0]) {
                                                    // The status string is stored as spelled. The task
                                                    // is saved before the signature uploads start.
                                                    task.setUploadStatus("intiated");
                                                    new LocalDataStore().saveTask(context, task);
                                                    uploadEventSignatures(context, task, resultSet, updateSet, listener, reportStatus, apierrorCode);
                                                } else {
                                                    finishTaskUpload(context, task, resultSet, updateSet, listener, reportStatus, apierrorCode);
                                                }
                                            }
                                        }
                                    } else {
                                        reportStatus1[0] = false;
                                        if (obresultSet[0] == obupdateSet[0]) {

                                            if (apierrorCode1[0] == 401) {
                                                // Removes the oauth token from appprefs
                                                AppUtils.removePref(context, "loggedInUserToken");

                                                // Initializes the services again using the appprefs user credentials
                                                SyncManager syncManager = new SyncManager();
                                                LoginResult loginResult = syncManager.login(context, AppUtils.getStringPref(context, "loggedInUserId"),
                                                        AppUtils.getStringPref(context, "loggedInUserPassword"));

                                                // Initiates the upload tasks again
                                                if (loginResult != null && loginResult.getCode() == 0) {
                                                    uploadTasks(context, listener);
                                                } else {
                                                    finishTaskUpload(context, task, resultSet, updateSet, listener, reportStatus, apierrorCode);
                                                }

                                            } else {
                                                finishTaskUpload(context, task, resultSet, updateSet, listener, reportStatus, apierrorCode);
                                            }
                                        }
                                    }

                                } else {
                                    reportStatus1[0] = false;
                                    if (obresultSet[0] == obupdateSet[0]) {
                                        if (apierrorCode1[0] == 401) {
                                            // Removes the oauth token from appprefs
                                            AppUtils.removePref(context, "loggedInUserToken");

                                            // Initializes the services again using the appprefs user credentials
                                            SyncManager syncManager = new SyncManager();
                                            LoginResult loginResult = syncManager.login(context, AppUtils.getStringPref(context, "loggedInUserId"),
                                                    AppUtils.getStringPref(context, "loggedInUserPassword"));

                                            // Initiates the upload tasks again
                                            if (loginResult != null && loginResult.getCode() == 0) {
                                                uploadTasks(context, listener);
                                            } else {
                                                finishTaskUpload(context, task, resultSet, updateSet, listener, reportStatus, apierrorCode);
                                            }

                                        }
                                        finishTaskUpload(context, task, resultSet, updateSet, listener, reportStatus, apierrorCode);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<BaseUrlResponseWrapperModel> call, Throwable t) {
                            // Method Failed Report error and move on
                            synchronized (obresultSet) {
                                obresultSet[0]++;
                            }
                            reportStatus1[0] = false;
                            if (obresultSet[0] == obupdateSet[0]) {
                                // Removes the oauth token from appprefs if oauth token is expired
                                if (apierrorCode1[0] == 401) {
                                    AppUtils.removePref(context, "loggedInUserToken");

                                    // Initializes the services again using the appprefs user credentials
                                    SyncManager syncManager = new SyncManager();
                                    LoginResult loginResult = syncManager.login(context, AppUtils.getStringPref(context, "loggedInUserId"),
                                            AppUtils.getStringPref(context, "loggedInUserPassword"));

                                    // Initiates the upload tasks again
                                    if (loginResult != null && loginResult.getCode() == 0) {
                                        uploadTasks(context, listener);
                                    } else {
                                        finishTaskUpload(context, task, resultSet, updateSet, listener, reportStatus, apierrorCode);
                                    }

                                } else {
                                    finishTaskUpload(context, task, resultSet, updateSet, listener, reportStatus, apierrorCode);
                                }
                            }
                        }
                    });

                }
            } else {
                // no observations to upload, go on with the task's event signatures
                uploadEventSignatures(context, task, resultSet, updateSet, listener, reportStatus, apierrorCode);
            }

        } catch (Exception e) {
            // Requests already enqueued before the exception still complete and run their
            // callbacks after the listener has been told false.
            e.printStackTrace();
            listener.onResponse(false, task, resultSet, updateSet);
        }

    }

    /**
     * Uploads the signature files of the task's event logs, then confirms the task on the server.
     */
    public synchronized void uploadEventSignatures(final Context context, final Task task, final int[]resultSet,
                                                   final int[] updateSet, final ResponseListener listener, final boolean[] reportStatus, final int[] apierrorCode){
        try {
            LocalDataStore localDataStore = new LocalDataStore();
            // Schedule and company must be set on the task. A null throws, and the task is
            // reported as failed below.
            List<EventLog> eventLogList = localDataStore.getEventLogs(context,task.getSchedule().getCompany().getId(),task.getSchedule().getId(),task.getId());
            task.setEventLogList(eventLogList);
            if(task.getEventLogList() != null && task.getEventLogList().size() > 0){
                // Every event log ends in its own confirmTaskOnServer or finishTaskUpload call. A
                // task with three logs therefore triggers three such calls.
                for(EventLog eventLog: task.getEventLogList()){
                    if(eventLog.getUserInputData() != null && eventLog.getUserInputData().get("signaturePath") != null){
                        File signatureFile = new File((String)eventLog.getUserInputData().get("signaturePath"));
                        if(signatureFile.exists()){
                            MultipartBody.Builder formData = new MultipartBody.Builder();
                            formData.setType(MultipartBody.FORM);
                            formData.addFormDataPart("type", eventLog.getEventType());
                            formData.addFormDataPart("clientId", eventLog.getClientId());
                            // The device-local path of the signature is sent along with the file
                            // itself.
                            formData.addFormDataPart("pathOnDisk",(String)eventLog.getUserInputData().get("signaturePath"));
                            File file = new File((String)eventLog.getUserInputData().get("signaturePath"));
                            formData.addFormDataPart("uploadFile", file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file));
                            MultipartBody body = formData.build();
                            String authToken = AppUtils.getStringPref(context, "loggedInUserToken");

                            Call<BaseUrlResponseWrapperModel> fileUploadCall = RetrofitClient.getApiStore().fileupload(authToken,body);
                            fileUploadCall.enqueue(new Callback<BaseUrlResponseWrapperModel>() {
                                @Override
                                public void onResponse(Call<BaseUrlResponseWrapperModel> call, Response<BaseUrlResponseWrapperModel> response) {
                                    // Only a 401 stops the confirmation. Any other response code,
                                    // including server errors, still goes on to
                                    // confirmTaskOnServer.
                                    if(response.code() == 401){
                                        apierrorCode[0] = response.code();
                                        finishTaskUpload(context, task, resultSet, updateSet, listener, reportStatus, apierrorCode);
                                    }else{
                                        confirmTaskOnServer(context,task,resultSet,updateSet,listener,reportStatus,apierrorCode);
                                    }

                                }

                                @Override
                                public void onFailure(Call<BaseUrlResponseWrapperModel> call, Throwable t) {
                                    finishTaskUpload(context, task, resultSet, updateSet, listener, reportStatus, apierrorCode);
                                }
                            });
                        }else{
                            confirmTaskOnServer(context,task,resultSet,updateSet,listener,reportStatus,apierrorCode);
                        }
                    }else{
                        confirmTaskOnServer(context,task,resultSet,updateSet,listener,reportStatus,apierrorCode);

                    }

                }
            }else{
                confirmTaskOnServer(context,task,resultSet,updateSet,listener,reportStatus,apierrorCode);

            }

        }catch (Exception e){
            e.printStackTrace();
            listener.onResponse(false, task, resultSet, updateSet);
        }
    }
}
