/*
 * Pushes one task from the local store to the server in three stages that can resume: the task
 * body is sent, its pending images are uploaded, and the task is confirmed. onUploadFinished tells
 * the subclass the outcome. start reads the task's saved upload status to pick the stage:
 * "intiated" resumes at image upload, "imageUploaded" resumes at confirmation, and anything else,
 * or a task with no server id, begins with submission. Each network stage runs as an AsyncTask on
 * the thread pool, and its main-thread callback starts the next stage. Between stages the status
 * is saved locally, and the image counters and batch fields are shared by every callback of a run.
 */
package com.selrador.qwikspecstandard.xlsys.sync;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.EventLog;
import com.selrador.qwikspecstandard.xlsys.domain.Image;
import com.selrador.qwikspecstandard.xlsys.domain.Location;
import com.selrador.qwikspecstandard.xlsys.domain.Observation;
import com.selrador.qwikspecstandard.xlsys.domain.ProofTestAttribute;
import com.selrador.qwikspecstandard.xlsys.domain.Schedule;
import com.selrador.qwikspecstandard.xlsys.domain.Section;
import com.selrador.qwikspecstandard.xlsys.domain.SubLocation;
import com.selrador.qwikspecstandard.xlsys.domain.Task;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * Subclasses supply onUploadFinished. One instance holds the state of a run: start overwrites the
 * identifiers but not the counters or the batch window.
 */
public abstract class TaskUploader {
    private Task task;
    private Context context;
    private String companyId;
    private String scheduleId;
    private String taskId;
    private String locationId;
    /**
     * Server-side id of the task. It is filled from the first element of the submit response in
     * syncTask and copied onto the task in start's submit callback.
     */
    private String taskServerId;
    /**
     * uploadedCount and totalCount track the current image group. totalCount is reset by the small
     * path of uploadImages, by uploadBatch and by uploadAll, so its meaning changes with the
     * stage.
     */
    private int uploadedCount;
    private int totalCount;

    /**
     * Set by the first failed or throwing image callback. Later callbacks in the same group then
     * neither count nor call finishUpload, so parallel uploads report at most one failure.
     */
    private boolean hasError = false;
    /**
     * Batches are windows [batchStart, batchEnd) over the full-batch part of the image list.
     * batchTotal is the window size and batchDone counts successes in it, plus one extra when the
     * last full batch completes (see uploadBatch).
     */
    private int batchSize = 5;
    private int batchTotal = 0;
    private int batchDone = 0;
    private int batchStart;
    private int batchEnd;

    private String taskTypeId;
    private Gson gson = new Gson();


    /**
     * Captures ids from the task graph, marks the asset sync status ".5" and dispatches to the
     * stage named by the stored upload status. Any exception during dispatch ends the run with
     * onUploadFinished(false).
     */
    public void start(final Context pContext, final Task pTask) {

        context = pContext;
        companyId = pTask.getSchedule().getCompany().getId();
        scheduleId = pTask.getSchedule().getId();
        taskId = pTask.getId();
        locationId = pTask.getSchedule().getLocation().getId();
        taskTypeId = pTask.getTaskTypeId();
        task = pTask;
        try {
            pTask.getAsset().setAssetSyncStatus(".5");
            // A task without a server id counts as never submitted, whatever status it carries, so
            // it always starts at submission. A null status also maps to the empty string.
            String uploadStatus = pTask.getTaskServerId() == null ? "" : (pTask.getUploadStatus() == null ? "" : pTask.getUploadStatus());

            // The server already accepted the task body, so only images and confirmation remain.
            if (uploadStatus.equalsIgnoreCase("intiated")) {

                uploadImages();

            } else if (uploadStatus.equalsIgnoreCase("imageUploaded")) {

                // Images are already uploaded, so only the confirmation PUT remains.
                new TaskConfirmTask() {
                    @Override
                    public void onConfirmResult(boolean syncOk, int instance, List<Image> syncImages) {
                        if (syncOk) {
                            onUploadFinished(true);
                        } else {
                            onUploadFinished(false);
                        }
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{0});

            } else {
                // Fresh upload: syncTask runs on a pool thread, and this callback runs afterwards
                // on the main thread.
                new TaskSubmitTask() {
                    @Override
                    public void onSyncResult(boolean syncOk, int instance, List<Image> syncImages) {

                        if (syncOk) {
                            // taskServerId was set by syncTask during the background work, so it
                            // is available here. It must be on the task before uploadImages,
                            // because buildImageParams and confirmTask read it from the task.
                            pTask.setTaskServerId(TaskUploader.this.taskServerId);

                            // Saving "intiated" before images go out lets a later start skip
                            // resubmitting the body. If the save returns 0 or less, the run stops
                            // instead of uploading images.
                            pTask.setUploadStatus("intiated");

                            LocalDataStore local = new LocalDataStore();
                            int isTaskSaved = local.saveTask(pContext, pTask);

                            System.out.print(pContext.getString(R.string.is_task_saved_after_data_upload) + isTaskSaved);

                            if (isTaskSaved > 0) {
                                uploadImages();
                            } else {
                                onUploadFinished(false);
                            }


                        } else {
                            onUploadFinished(false);
                        }
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{0});
            }
        } catch (Exception e) {
            e.printStackTrace();
            onUploadFinished(false);
        }
    }

    /**
     * Rebuilds the full task from the local store and sends it as JSON, returning true on a usable
     * response. It returns false when the task id is missing, the task is not found, the response
     * is empty, a signature upload is rejected, or anything throws.
     */
    private boolean syncTask() {
        try {
            // Starts true, so a task with a null type or one of the excluded types returns success
            // without being sent.
            Boolean result = true;

            if (taskId == null) return false;

            LocalDataStore localDataStore = new LocalDataStore();
            Task serverTask = localDataStore.findTask(context, companyId, scheduleId, taskId);

            // Without a stored copy there is nothing to serialize.
            if (serverTask == null) {

                return false;
            }


            List<SubLocation> subLocations = new LocalDataStore().getSubLocationsByTaskId(context, serverTask.getId());

            if (subLocations != null) {
                serverTask.setSubLocationList(subLocations);
            }

            // The stored comma-joined ids become lists: "a,b" gives [a, b], while null or empty
            // gives an empty list. The JSON then carries an empty array instead of dropping the
            // field, since Gson omits null fields by default.
            if (serverTask.getActivityIdList_String() != null && serverTask.getActivityIdList_String().length() > 0) {
                List<String> list = new ArrayList<String>(Arrays.asList(serverTask.getActivityIdList_String().split(",")));

                serverTask.setActivityIdList(list);
            } else {
                List<String> list = new ArrayList<String>();
                serverTask.setActivityIdList(list);
            }

            if (serverTask.getAssetKeyIdList_String() != null && serverTask.getAssetKeyIdList_String().length() > 0) {
                List<String> list = new ArrayList<String>(Arrays.asList(serverTask.getAssetKeyIdList_String().split(",")));
                serverTask.setAssetKeyIdList(list);
            } else {
                List<String> list = new ArrayList<String>();
                serverTask.setAssetKeyIdList(list);
            }


            // Event logs are attached for the body and are reused below for the signature uploads.
            serverTask.setEventLogList(new LocalDataStore().getEventLogs(context, companyId, scheduleId, taskId));

            JsonArray jsonArray;

            // Type and asset ids are copied from the nested objects into the flat id fields of the
            // body.
            if (serverTask.getTaskType() != null) {

                serverTask.setTaskTypeId(serverTask.getTaskType().getId());
            }

            if (serverTask.getAsset() != null) {
                serverTask.setAssetId(serverTask.getAsset().getId());
            }

            /*FSE, LLG and MISCEQP tasks and tasks with a room check list are not sent from here*/
            if (serverTask.getTaskType() != null
                    && !serverTask.getTaskType().getName().equalsIgnoreCase("FSE")
                    && !serverTask.getTaskType().getName().equalsIgnoreCase("LLG")
                    && !serverTask.getTaskType().getName().equalsIgnoreCase("MISCEQP")
                    && (serverTask.getRoomCheckList() == null || serverTask.getRoomCheckList().size() == 0)) {

                if (serverTask.getSectionResultsJson() != null) {
                    ArrayList<Section> sList = (ArrayList<Section>) serverTask.getSectionResults();

                }

                if (serverTask.getTestResultsJson()!= null) {

                    ArrayList<ProofTestAttribute> sList = (ArrayList<ProofTestAttribute>) serverTask.getTestResults();
                }

                // The stored LLG JSON is parsed into an untyped list of Gson maps and primitives,
                // so it serializes as a nested array rather than a string. The NSE records below
                // are handled the same way.
                if (serverTask.getLlgRecordsJson()!= null) {
                    JsonElement records = gson.fromJson(serverTask.getLlgRecordsJson(), JsonElement.class);
                    List sList = gson.fromJson(records, new ArrayList().getClass());
                    serverTask.setLlgRecords(sList);
                }

                if (serverTask.getNseRecordsJson()!= null) {
                    JsonElement records = gson.fromJson(serverTask.getNseRecordsJson(), JsonElement.class);
                    List sList = gson.fromJson(records, new ArrayList().getClass());
                    serverTask.setNseRecords(sList);
                }

                // Event log ids are cleared so the body carries no local ids. After a successful
                // response they are restored from clientId.
                if (serverTask.getEventLogList() != null) {
                    for (EventLog eventLog : serverTask.getEventLogList()) {
                        eventLog.setId(null);
                    }
                }

                // Tasks created on the device are POSTed as new. The others are PUT to the same
                // path.
                if (serverTask.isLocalCreated()) {

                    /*Modify task to Ongoing state*/
                    String taskStatus = serverTask.getTaskStatus();
                    // The sent body always says "Ongoing". The real status is put back on the
                    // object right after serialization, and confirmTask sends it later.
                    serverTask.setTaskStatus("Ongoing");
                    JsonElement jsonTree = gson.toJsonTree(serverTask, Task.class);
                    // The raw room check list JSON is added under sectionResultsArray next to the
                    // serialized fields.
                    if (serverTask.getRoomCheckListJson() != null) {
                        jsonTree.getAsJsonObject().add("sectionResultsArray", gson.fromJson(serverTask.getRoomCheckListJson(), JsonElement.class));
                    }

                    String taskJson = jsonTree.toString();
                    serverTask.setTaskStatus(taskStatus);

                    jsonArray = new ApiClient().postJson(context, "/company/" + companyId + "/schedule/" + scheduleId + "/task", taskJson);

                } else {

                    Location assetlocation = serverTask.getAsset();

                    /*The asset is left out of the sent task and put back afterwards*/
                    serverTask.setAsset(null);

                    /*Modify task to Ongoing state*/
                    String taskStatus = serverTask.getTaskStatus();
                    serverTask.setTaskStatus("Ongoing");
                    JsonElement jsonTree = gson.toJsonTree(serverTask, Task.class);
                    if (serverTask.getRoomCheckListJson() != null) {
                        jsonTree.getAsJsonObject().add("sectionResultsArray", gson.fromJson(serverTask.getRoomCheckListJson(), JsonElement.class));
                    }
                    String taskJson = jsonTree.toString();
                    serverTask.setTaskStatus(taskStatus);

                    serverTask.setAsset(assetlocation);

                    // Update of an existing task, with the same body rules as the POST branch.
                    jsonArray = new ApiClient().putJson(context, "/company/" + companyId + "/schedule/" + scheduleId + "/task", taskJson);
                }


                // Only the first element of the response array is read, and its id becomes
                // taskServerId.
                if (jsonArray != null && jsonArray.isJsonArray() && jsonArray.size() >= 1) {
                    JsonElement jsonElement = jsonArray.get(0);
                    Task newServerTask = gson.fromJson(jsonElement, Task.class);


                    taskServerId = newServerTask.getId();

                    // Each event log gets its id back from clientId and takes the server task's
                    // keyId, then is saved locally.
                    if (serverTask.getEventLogList() != null) {
                        for (EventLog eventLog : serverTask.getEventLogList()) {
                            eventLog.setId(eventLog.getClientId());
                            eventLog.setKeyId(newServerTask.getKeyId());
                            new LocalDataStore().saveEventLog(context, eventLog);
                        }
                    }

                    // Signature images go to /fileupload, keyed by event type and clientId, and a
                    // handover image is sent only for logs that also have a signature path. A
                    // rejected upload fails the whole sync, but an exception in this loop is only
                    // printed and the sync still succeeds.
                    try {
                        if (serverTask.getEventLogList() != null) {
                            for (EventLog eventLog : serverTask.getEventLogList()) {

                                if (eventLog.getUserInputData() != null && eventLog.getUserInputData().get("signaturePath") != null) {
                                    Map<String, String> fileParams = new HashMap<String, String>();
                                    fileParams.put("type", eventLog.getEventType());
                                    fileParams.put("clientId", eventLog.getClientId());
                                    fileParams.put("pathOnDisk", eventLog.getUserInputData().get("signaturePath"));
                                    if (!ApiClient.uploadFile(context, "/fileupload", fileParams)) {
                                        return false;
                                    }
                                    if (eventLog.getUserInputData() != null && eventLog.getUserInputData().get("handover_image") != null) {
                                        Map<String, String> handoverImg = new HashMap<String, String>();
                                        handoverImg.put("type", eventLog.getEventType());
                                        handoverImg.put("clientId", eventLog.getClientId());
                                        handoverImg.put("pathOnDisk", eventLog.getUserInputData().get("handover_image"));
                                        if (!ApiClient.uploadFile(context, "/fileupload", handoverImg)) {
                                            return false;
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception exx) {
                        exx.printStackTrace();
                    }

                    if (serverTask.getTaskType() != null) {
                        serverTask.setTaskTypeId(serverTask.getTaskType().getId());
                    }

                    if (jsonArray == null || jsonArray.size() <= 0) {
                        result = false;
                    }

                } else {
                    result = false;
                }

            }
            return result;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }


    /**
     * Outcome hook for subclasses. It is reached from each stage's callback or from start's
     * exception handler.
     */
    public abstract void onUploadFinished(boolean success);


    /**
     * Uploads the task's pending images in parallel and hands the outcome to finishUpload. Up to
     * batchSize images go all at once, and larger sets go batchwise. With no pending images it
     * calls finishUpload(true) at once, so confirmation still runs.
     */
    final void uploadImages() {
        try {
            List<Image> images = loadImages();
            if (images != null && images.size() > 0) {

                /*Upload in batches when there are more images than the batch size*/
                if (images.size() > batchSize) {
                    // Example: 12 images give remainder 2. The first 10 go through uploadBatch in
                    // windows 0-5 and 5-10, and the last 2 are sent by uploadAll once those
                    // finish.
                    int remainder = images.size() % batchSize;
                    batchStart = 0;
                    batchEnd = batchSize;
                    uploadBatch(images, remainder, images.subList(0, images.size() - remainder));
                } else {
                    totalCount = images.size();
                    uploadedCount = 0;
                    hasError = false;
                    // Every image starts at once on the thread pool. The index passed to
                    // executeOnExecutor comes back as instance so the callback can find its image.
                    // Callbacks run on the main thread, so the shared counters are updated one at
                    // a time.
                    for (int i = 0; i < images.size(); i++) {
                        new ImageUploadTask(buildImageParams(images.get(i)), images) {
                            @Override
                            public void onUploadResult(boolean syncOk, int instance, List<Image> syncImages) {
                                try {
                                    if (syncOk && !hasError) {
                                        uploadedCount++;
                                        markImageUploaded(syncImages.get(instance));

                                        // Success is reported only after every image in the group
                                        // has succeeded.
                                        if (totalCount == uploadedCount) {
                                            finishUpload(true);
                                        }

                                    } else if (!hasError) {
                                        hasError = true;
                                        finishUpload(false);
                                    }
                                } catch (Exception ex) {
                                    hasError = true;
                                    ex.printStackTrace();
                                    finishUpload(false);
                                }
                            }
                        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{i});
                    }
                }

            } else if (images != null && images.size() < 1) {        /*This branch occurs when there no images to upload*/
                finishUpload(true);
            }

        } catch (Exception ex) {
            // Any exception while loading images or starting uploads ends the run as failed.
            finishUpload(false);

        }
    }

    /**
     * Final stage: PUTs a short status body to the task endpoint, then updates local data from the
     * server's reply. It returns false for an empty response or any exception, including a reply
     * whose task has no asset.
     */
    private boolean confirmTask() {

        try {
            LocalDataStore dataStore = new LocalDataStore();
            Map<String, Object> dataBinding = new HashMap<String, Object>();
            dataBinding.put("clientId", task.getClientId());
            dataBinding.put("taskStatus",task.getTaskStatus());
            dataBinding.put("isLastTask" , task.isLastTask());
            // keyId joins company id, schedule id and task server id with dashes; for example, ids
            // c1, s9 and t42 give "c1-s9-t42".
            dataBinding.put("keyId", task.getSchedule().getCompany().getId() + "-" + task.getSchedule().getId() + "-" + task.getTaskServerId());
            dataBinding.put("reassignUserKeyId",task.getReassignUserKeyId());

            String dataBindingJson = gson.toJson(dataBinding);

            System.out.println(">>>>>>>>>>>>>>>. mTask confirming  " + System.currentTimeMillis());

            JsonArray jsonArray = new ApiClient().putJson(context, "/company/" + companyId + "/schedule/" + scheduleId + "/task", dataBindingJson);

            if (jsonArray == null || jsonArray.size() < 1) {
                return false;
            }

            JsonElement jsonElement = jsonArray.get(0);
            Task newTaskServerId = gson.fromJson(jsonElement, Task.class);
            // The count is taken before the schedule check. A count of exactly 1 together with no
            // remaining tasks for the schedule deletes the local schedule.
            int i = dataStore.countByStage(context, task.getKeyId());
            System.out.println("Task Deleted Result : " + i);

            // The asset returned by the server is saved with sync status "1", and its parent
            // location key id is set to its own location key id.
            Location locationAsset = newTaskServerId.getAsset();
            locationAsset.setParentLocationKeyId(locationAsset.getLocationKeyId());
            locationAsset.setAssetSyncStatus("1");
            dataStore.saveLocation(context, locationAsset);

            List<Task> tasks = dataStore.findTasksBySchedule(context,scheduleId);
            Schedule schedule = dataStore.findScheduleById(context,scheduleId);

            if ( i == 1 && tasks.size() == 0 ){
                dataStore.deleteSchedule(context,schedule.getKeyId());
            }

            // The task's observations are removed together with their images. A failed first
            // delete is retried once, and the images are deleted whether or not either delete
            // succeeded.
            List<Observation> observations = dataStore.listObservationsByTask(context, task.getId());

            if (observations != null && observations.size() > 0) {
                for (Observation observation : observations) {
                    if( !dataStore.deleteObservationById(context,observation.getId()) ){
                        dataStore.deleteObservationById(context,observation.getId());
                        new LocalDataStore().deleteImagesByObservation(context,observation.getId());
                    } else{
                      new LocalDataStore().deleteImagesByObservation(context,observation.getId());
                    }
                }
            }

            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Builds the form fields for one image upload. The task's server id goes in "id", the schedule
     * id in "parentid", and a null comment, fault group or fault category is sent as an empty
     * string. postFile reads pathOnDisk from this map to find the file.
     */
    private Map<String, String> buildImageParams(Image image) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "TaskItem");
        params.put("companyId", image.getCompanyId());
        params.put("parentid", image.getScheduleId());
        params.put("id", task.getTaskServerId());
        params.put("sectionId", image.getSectionId());
        params.put("itemId", image.getItemId());
        params.put("pathOnDisk", image.getPath());
        params.put("sampleId", image.getSampleId());
        params.put("observationId", image.getObservationId());
        if (image.getComment() != null)
            params.put("comment", image.getComment());
        else {
            params.put("comment", "");
        }
        if (image.getFaultGroup() != null)
            params.put("faultGroup", image.getFaultGroup());
        else {
            params.put("faultGroup", "");
        }
        if (image.getFaultCategory() != null)
            params.put("faultCategory", image.getFaultCategory());
        else {
            params.put("faultCategory", "");
        }
        params.put("pathOnDisk", image.getPath());
        return params;
    }

    /**
     * Uploads one window realImages[batchStart, batchEnd) in parallel. images is the full list,
     * and remainder is the count of images past the last full batch. uploadedCount runs across
     * batches, while batchDone restarts for each batch.
     */
    public void uploadBatch(final List<Image> images, final int remainder, final List<Image> realImages) throws Exception {
        totalCount = images.size();
        List<Image> currentBatch = realImages.subList(batchStart, batchEnd);
        batchTotal = currentBatch.size();
        batchDone = 0;

        hasError = false;
        for (int i = 0; i < currentBatch.size(); i++) {
            new ImageUploadTask(buildImageParams(currentBatch.get(i)), currentBatch) {
                @Override
                public void onUploadResult(boolean syncOk, int instance, List<Image> syncImages) {
                    try {

                        if (syncOk && !hasError) {
                            uploadedCount++;
                            batchDone++;
                            markImageUploaded(syncImages.get(instance));

                            // On the success that reaches totalCount - remainder, batchDone is
                            // pushed past batchTotal so the last full batch does not call
                            // nextBatch. With 12 images and remainder 2, the tenth success gives
                            // uploadedCount 10 and batchDone 6, which misses batchTotal 5, so the
                            // next branch sends the last 2 images through uploadAll.
                            if (uploadedCount == (totalCount - remainder)) {
                                batchDone++;
                            }

                            /*Move to next batch*/
                            if (batchTotal == batchDone) {
                                nextBatch(images, realImages, remainder);
                            } else if (remainder > 0 && images.size() - uploadedCount == remainder) {
                                List<Image> residueImages = images.subList(images.size() - remainder, images.size());

                                uploadAll(residueImages);
                            } else if (images.size() == uploadedCount) {
                                finishUpload(true);
                            }
                        } else if (!hasError) {
                            hasError = true;
                            finishUpload(false);
                        }
                    } catch (Exception ex) {
                        hasError = true;
                        ex.printStackTrace();
                        finishUpload(false);
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{i});
        }
    }

    /**
     * Slides the window forward by batchSize; for example, with 10 full-batch images, window 0-5
     * becomes 5-10. If the new end passes the full-batch list, the run ends as failed; otherwise
     * the next window is uploaded.
     */
    private void nextBatch(final List<Image> images, final List<Image> realImages, int remainder) throws Exception {
        batchStart = batchEnd;
        batchEnd += batchSize;
        if (batchEnd > realImages.size()) {
            finishUpload(false);
            Log.e("Nothing will happen ", "  nothing will happen ");
        } else
            uploadBatch(images, remainder, realImages);
    }

    /**
     * Marks both upload flags with the current time and saves the image. Each success is recorded
     * even if a later image fails.
     */
    private void markImageUploaded(Image image) {
        image.setUploadedStatus("1");
        image.setImage_server_availability("1");
        image.setModifiedDate(System.currentTimeMillis());
        new LocalDataStore().saveImage(context, image);
    }

    /**
     * Uploads the images left after the last full batch. It resets the counters, so totalCount now
     * counts only these images, and the run finishes successfully once all of them succeed.
     */
    private void uploadAll(final List<Image> images) {

        totalCount = images.size();
        uploadedCount = 0;
        hasError = false;
        for (int i = 0; i < images.size(); i++) {
            new ImageUploadTask(buildImageParams(images.get(i)), images) {
                @Override
                public void onUploadResult(boolean syncOk, int instance, List<Image> syncImages) {
                    try {
                        if (syncOk && !hasError) {
                            System.out.print(">>>>>>>******>>>>>uploaded " + syncImages.get(instance).getPath());

                            markImageUploaded(syncImages.get(instance));
                            uploadedCount++;

                            if (totalCount == uploadedCount) {
                                finishUpload(true);
                            }
                        } else if (!hasError) {
                            System.out.print(">>>>>>>******>>>>>uploaded " + syncImages.get(instance).getPath());
                            hasError = true;
                            finishUpload(false);
                        }
                    } catch (Exception ex) {
                        hasError = true;
                        ex.printStackTrace();
                        finishUpload(false);
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{i});
        }
    }

    /**
     * Returns the task's images from the local store, filtered by the status arguments shown. The
     * result is never null and is empty when nothing matches.
     */
    private List<Image> loadImages() {

        List<Image> images = new ArrayList<Image>();
        List<Image> taskImages = new LocalDataStore().getImagesByTaskAndStatus(context, companyId, task.getSchedule().getId(), task.getId(), "", "", "", "", "0", "0");

        if (taskImages != null) {
            images.addAll(taskImages);
        }

        return images;
    }

    /**
     * Closes the image stage. On success it saves "imageUploaded" and runs the confirm stage only
     * if that save works, so a later start can go straight to confirmation. A failed save or a
     * failed image stage ends the run with failure.
     */
    public void finishUpload(boolean success) {
        if (success) {
            task.setUploadStatus("imageUploaded");
            int isTaskSaved = new LocalDataStore().saveTask(context, task);
            if (isTaskSaved > 0) {
                new TaskConfirmTask() {
                    @Override
                    public void onConfirmResult(boolean syncOk, int instance, List<Image> syncImages) {
                        if (syncOk) {
                            onUploadFinished(true);
                        } else {
                            onUploadFinished(false);
                        }
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{0});
            } else {
                onUploadFinished(false);
            }
        } else {
            onUploadFinished(false);
        }
    }

    /**
     * Uploads one image in the background. The executor argument is an index that doInBackground
     * returns; onUploadResult then receives it as instance, together with the list the image came
     * from.
     */
    private abstract class ImageUploadTask extends AsyncTask {

        boolean uploaded = false;
        Map<String, String> params;
        List<Image> images;


        public ImageUploadTask(Map<String, String> params, List<Image> images) {
            super();
            this.params = params;
            this.images = images;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected Object doInBackground(Object[] params) {
            return runUpload((Integer[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            handleUploadResult((Integer) o);
        }

        /**
         * Any exception from postFile, including a rethrown 4xx, counts as a failed upload.
         */
        protected Integer runUpload(Integer... args) {
            try {
                uploaded = postFile(context, "/fileupload", this.params);
            } catch (Exception ex) {
                uploaded = false;
            }
            return args[0];
        }

        protected void handleUploadResult(Integer idx) {
            super.onPostExecute(idx);

            onUploadResult(uploaded, idx, images);
        }

        public abstract void onUploadResult(boolean syncOk, int instance, List<Image> syncImages);

        /**
         * Sends every param as a text part, plus the file at pathOnDisk as "uploadFile", in a
         * multipart POST. The target is the base URL from the system property qwikspec.serverUrl
         * (or its default) plus the path with the session appended. It returns true on 2xx, raises
         * ClientProtocolException on 4xx, and returns false otherwise.
         */
        public boolean postFile(Context pContext, String path, Map<String, String> params) throws Exception {

            HttpClient httpclient = null;
            try {
                BasicHttpParams httpParams = new BasicHttpParams();
                // Connect and socket timeouts are both 60 seconds.
                HttpConnectionParams.setConnectionTimeout(httpParams, 60000);
                HttpConnectionParams.setSoTimeout(httpParams, 60000);

                httpclient = new DefaultHttpClient(httpParams);

                MultipartEntityBuilder multipartEntityBuilder = MultipartEntityBuilder.create();
                multipartEntityBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

                Set<String> keys = params.keySet();
                for (String key : keys) {
                    multipartEntityBuilder.addTextBody(key, params.get(key), ContentType.TEXT_PLAIN);
                }

                String pathOnDisk = params.get("pathOnDisk");

                Uri.parse(pathOnDisk);
                File file = new File(pathOnDisk);

                // A missing file counts as success, so its image is marked uploaded and no longer
                // holds up the run.
                if (!file.exists()) { //Skip file
                    return true;
                }
                multipartEntityBuilder.addPart("uploadFile", new FileBody(file));

                path = ApiClient.appendSession(pContext, path);
                HttpPost httppost = new HttpPost(System.getProperty("qwikspec.serverUrl", "https://api-server.example") + path);
                HttpEntity entity = multipartEntityBuilder.build();
                httppost.setEntity(entity);

                HttpResponse response = httpclient.execute(httppost);

                if (response != null) {
                    int statusCode = response.getStatusLine().getStatusCode();
                    if (statusCode >= 200 && statusCode < 300) {
                        System.out.println("Image Upload Success");
                        return true;
                    }
                    // A 4xx status goes to the catch below with the code in the message, which is
                    // how a 401 is recognized there.
                    if (statusCode >= 400 && statusCode < 500) {
                        String authFailed = "[{\"error\":{\"status\":\"Unauthorized\", \"code\":\"" + statusCode + "\"}}]";
                        throw new ClientProtocolException("Unexpected response status: " + statusCode);
                    }
                    return false;
                }

                return false;
            } catch (ClientProtocolException eCP) {
                eCP.printStackTrace();

                // On a 401 with the network up, the stored token is dropped and a new login starts
                // with the stored credentials, and the upload reports false. Every other case
                // rethrows, so runUpload records a failure.
                if (AppUtils.isNetworkConnected(pContext)) {

                    if (eCP.getMessage().contains("401")) {
                        AppUtils.removePref(pContext, "loggedInUserToken");
                        new SyncManager().login(pContext, AppUtils.getStringPref(pContext, "loggedInUserId"),
                                AppUtils.getStringPref(pContext, "loggedInUserPassword"));
                        return false;
                    }
                }
                throw eCP;
            } finally {
                // The client is shut down on every exit path, including the early return for a
                // missing file.
                if (httpclient != null) {
                    httpclient.getConnectionManager().shutdown();
                }
            }

        }
    }

    /**
     * Runs syncTask off the main thread and reports its result through onSyncResult on the main
     * thread, with no image list.
     */
    private abstract class TaskSubmitTask extends AsyncTask {
        boolean syncOk = false;

        TaskSubmitTask() {
            super();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return runSync((Integer[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            handleSyncResult((Integer) o);
        }

        /**
         * syncTask runs here on a pool thread, so it writes taskServerId before onSyncResult reads
         * it.
         */
        protected Integer runSync(Integer... args) {
            syncOk = syncTask();
            return args[0];
        }

        protected void handleSyncResult(Integer idx) {
            super.onPostExecute(idx);
            onSyncResult(syncOk, idx, null);
        }

        public abstract void onSyncResult(boolean syncOk, int instance, List<Image> images);
    }

    /**
     * Runs confirmTask in the background and reports through onConfirmResult, first resetting the
     * task's tried counter to 0.
     */
    private abstract class TaskConfirmTask extends AsyncTask {
        boolean confirmed = false;

        TaskConfirmTask() {
            super();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return runConfirm((Integer[]) params);

        }

        @Override
        protected void onPostExecute(Object o) {
            handleConfirmResult((Integer) o);
        }

        protected Integer runConfirm(Integer... args) {
            task.setMaximum_tried(0);
            confirmed = confirmTask();
            return args[0];
        }

        protected void handleConfirmResult(Integer idx) {
            super.onPostExecute(idx);
            onConfirmResult(confirmed, idx, null);
        }

        public abstract void onConfirmResult(boolean syncOk, int instance, List<Image> confirmImages);
    }
}
