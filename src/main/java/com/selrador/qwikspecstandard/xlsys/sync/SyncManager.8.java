package com.selrador.qwikspecstandard.xlsys.sync;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.login.model.get_url.BaseUrlResponseWrapperModel;
import com.selrador.qwikspecstandard.network.RetrofitClient;
import com.selrador.qwikspecstandard.response.TaskResponse;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.EventLog;
import com.selrador.qwikspecstandard.xlsys.domain.Image;
import com.selrador.qwikspecstandard.xlsys.domain.Location;
import com.selrador.qwikspecstandard.xlsys.domain.Observation;
import com.selrador.qwikspecstandard.xlsys.domain.Task;
import com.selrador.qwikspecstandard.xlsys.net.response.ResponseEnvelope;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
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
 * Pushes locally stored tasks and observations to the server. Each batch shares one-element arrays
 * (count, totalSize, success, respCode) across its asynchronous callbacks, so that only the
 * callback that brings count up to totalSize reports to the listener.
 */
public class SyncManager implements RequestHandler {

    private boolean inProgress;
    private ResponseListener listener;
    private String activeKey;
    private String pageSize = "10";
    private int retryCount = 0;
    private boolean firstRun = true;
    private final Gson gson = new Gson();
    private List<JsonObject> pendingObjects=new ArrayList<>();
    public static String defaultCompanyId="0";


    public static boolean running;

    /**
     * Uploads every pending observation as one multipart request each. An empty or null list
     * reports success at once. Otherwise the listener is called when the last of totalSize
     * responses arrives, whichever order they come in.
     */
    public void uploadObservationImages(Context context, ResponseListener listener) {
        // These are one-element arrays because the anonymous callbacks must change them and Java
        // lets those callbacks capture only effectively final locals.
        final boolean[] success = {true};
        final int[] totalSize = {0};
        final int[] count = {0};
        final int[] respCode = {0};
        try {
            LocalDataStore localDataStore=new LocalDataStore();
            List<Observation> observationList=localDataStore.getObservationsToUpload(context);
            if(observationList!=null && observationList.size()>0){
                totalSize[0]=observationList.size();
                count[0]=0;
                for (Observation observation:observationList){
                    // If there is no stored result string, resultData is an empty map rather than
                    // null.
                    Map resultData=new HashMap<>();
                    if(observation.getResultDataString()!=null){
                        resultData=(Map) new Gson().fromJson(observation.getResultDataString(),new TypeToken<HashMap<String,Object>>(){}.getType());
                    }
                    observation.setResultData(resultData);
                    ArrayList<Map<String,Object>> fileList=new ArrayList<>();
                    List<Image> imageList=localDataStore.getImagesByObservation(context,observation.getId(),"0","0");
                    // The JSON carries an empty file list. The image files go as separate
                    // uploadFile parts below.
                    observation.setFileList(fileList);
                    observation.setActualTaskDate(""+System.currentTimeMillis());
                    JsonElement observationJson=gson.toJsonTree(observation,Observation.class);

                    MultipartBody.Builder builder=new MultipartBody.Builder();
                    builder.setType(MultipartBody.FORM);
                    builder.addFormDataPart("id",observation.getId());
                    builder.addFormDataPart("type","obsimage");
                    builder.addFormDataPart("data",observationJson.toString());
                    for (int i = 0; i < imageList.size(); i++) {
                        String path=imageList.get(i).getPath();
                        File file=new File(path);
                        // An image whose file is gone from disk is skipped. The observation is
                        // still sent without it.
                        if(file.exists()){
                            builder.addFormDataPart("uploadFile",file.getName(),RequestBody.create(MediaType.parse("multipart/form-data"),file));
                        }
                    }
                    MultipartBody requestBody=builder.build();
                    String loggedInUserToken=AppUtils.getStringPref(context,"loggedInUserToken");

                    RetrofitClient.getApiStore().uploadFile(loggedInUserToken,requestBody).enqueue(new Callback<BaseUrlResponseWrapperModel>() {
                        @Override
                        public void onResponse(Call<BaseUrlResponseWrapperModel> call, Response<BaseUrlResponseWrapperModel> response) {
                            // Increments lock on the shared array so that each response is counted
                            // once before the completion check.
                            synchronized (count){
                                count[0]++;
                            }
                            respCode[0]=response.code();
                            // On 401 only the response that completes the batch acts. It clears
                            // the stored token, logs in again and reruns the whole observation
                            // upload. Earlier 401s are only counted.
                            if(response.code()==401){
                                if (count[0]== totalSize[0]) {
                                    AppUtils.removePref(context,"loggedInUserToken");
                                    LoginResult loginResult=new SyncManager().login(context,AppUtils.getStringPref(context,"loggedInUserId"),AppUtils.getStringPref(context,"loggedInUserPassword"));
                                    if(loginResult!=null && loginResult.getStatus()==0){
                                        uploadObservationImages(context,listener);
                                    }else{
                                        listener.onResponse(false, null,null,null);
                                    }
                                }
                            }
                            else if(response.body()!=null){
                                BaseUrlResponseWrapperModel responseModel=response.body();
                                // Status 0 in the response envelope means the upload was accepted.
                                if(responseModel!=null && responseModel.getResponse().getStatus()==0){
                                    // An observation with a parent key removes its whole child
                                    // group and the parent. Any other observation removes only
                                    // itself and its images.
                                    if(observation.getParentObservationKeyId()!=null){
                                        clearTaskData(context,observation.getParentObservationKeyId());
                                    }else{
                                        isObservationSynced(context,observation);
                                    }
                                    if (count[0]== totalSize[0]) {
                                        if(respCode[0]==401){
                                            AppUtils.removePref(context,"loggedInUserToken");
                                            LoginResult loginResult=new SyncManager().login(context,AppUtils.getStringPref(context,"loggedInUserId"),AppUtils.getStringPref(context,"loggedInUserPassword"));
                                            if(loginResult!=null && loginResult.getStatus()==0){
                                                uploadObservationImages(context,listener);
                                            }else{
                                                listener.onResponse(false, null,null,null);
                                            }
                                        }else if(success[0]){
                                            listener.onResponse(true, null,null,null);
                                        }else{
                                            listener.onResponse(false, null,null,null);
                                        }
                                    }
                                }else{
                                    // A rejected upload marks the batch failed but still counts
                                    // toward completion.
                                    success[0]=false;
                                    if (count[0]== totalSize[0]) {
                                        listener.onResponse(false, null,null,null);
                                    }
                                }
                            }else{
                                success[0]=false;
                                if (count[0]== totalSize[0]) {
                                    listener.onResponse(false, null,null,null);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<BaseUrlResponseWrapperModel> call, Throwable t) {
                            synchronized (count){
                                count[0]++;
                            }
                            success[0]=false;
                            if (count[0]== totalSize[0]) {
                                listener.onResponse(false, null,null,null);
                            }
                        }
                    });
                }
            }else{
                listener.onResponse(true, null,null,null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onResponse(false, null,null,null);
        }
    }

    /**
     * Sends each active task by its state. Tasks already marked "intiated" go straight to
     * observation upload. Locally created tasks use the local endpoint, and the rest use the
     * server endpoint. totalSize is the task count. A null or empty list returns without calling
     * the listener.
     */
    public void uploadTasks(Context context, ResponseListener listener) {
        Log.e("Sync ", " in uploadConfirmTask_Retrofit" );
        List<Task> taskList=new LocalDataStore().getActiveTasks(context);
        if(taskList!=null) {
            if(taskList.size()>0){
            final int[] totalSize = {taskList.size()};
            final int[] count = {0};
            final int[] respCode = {0};
            final boolean[] success = {true};
                for (Task task : taskList) {
                    // This must match the status text written after the server accepts a task.
                    if ("intiated".equalsIgnoreCase(task.getUploadStatus())) {
                        Log.e("Sync ", " calling  observationsUploadForTask_Retrofit from uploadConfirmTask_Retrofit");
                        uploadObservationsForTask(context, task,totalSize,count,listener,success,respCode);
                    } else if (task.isLocalCreated()) {
                        uploadOngoingTaskToLocal(context, task,totalSize,count,listener,success,respCode);
                    } else {
                        uploadOngoingTaskToServer(context, task,totalSize,count,listener,success,respCode);
                    }
                }
            }
        }
    }

    public synchronized boolean uploadOngoingTaskToServer(Context context, Task task, int[] totalSize, int[] count, ResponseListener listener, boolean[] success,int[] respCode) {
        Log.e("Sync ", " taskOngoingReq_Retrofit_server " );
        try {

            // Payload fields are set on the clone rather than on task, which is saved again after
            // the server replies.
            Task copiedTask = prepareTaskForUpload(context, (Task) task.clone());

            ResponseEnvelope responseEnvelope = new ResponseEnvelope();
            responseEnvelope.setData(copiedTask);
            String loggedInUserToken=AppUtils.getStringPref(context,"loggedInUserToken");

            // The schedule and its company must be set. Their ids form the request path, and a
            // null here ends in the catch block.
            RetrofitClient.getApiStore().taskOngoingReq_server(task.getSchedule().getCompany().getId(),task.getSchedule().getId(),loggedInUserToken, responseEnvelope).enqueue(new Callback<TaskResponse>() {
                @Override
                public void onResponse(Call<TaskResponse> call, Response<TaskResponse> response) {
                    LocalDataStore localDataStore=new LocalDataStore();
                    // The 401 is recorded so that finishTaskUpload can log in again once the batch
                    // completes.
                    if(response.code()==401){
                        respCode[0] =response.code();
                        finishTaskUpload(context,task,totalSize,count,listener,success,respCode);
                    }
                    else if(response.body()!=null){
                        TaskResponse serverTaskResponse=response.body();

                        if(serverTaskResponse!=null && serverTaskResponse.getResponse().getStatus()==0){
                            // The server's id is kept as taskServerId and the task is marked
                            // "intiated". A rerun then skips task creation for it.
                            if(serverTaskResponse.getResponse().getData()!=null && serverTaskResponse.getResponse().getData().size()>0){
                                Task serverTask=(Task) serverTaskResponse.getResponse().getData().get(0);
                                task.setTaskServerId(serverTask.getId());
                                task.setUploadStatus("intiated");
                                task.setEventLogList(new LocalDataStore().getEventLogs(context,task.getSchedule().getCompany().getId(),task.getSchedule().getId(),task.getId()));
                                if(task.getEventLogList()!=null){
                                    for (EventLog eventLog:task.getEventLogList()){
                                        // Each stored event log takes its client id as its id and
                                        // the server task's keyId, then is saved.
                                        eventLog.setId(eventLog.getClientId());
                                        eventLog.setKeyId(serverTask.getKeyId());
                                        new LocalDataStore().saveEventLog(context,eventLog);
                                    }
                                }
                                localDataStore.saveTask(context,task);
                                uploadObservationsForTask(context,task,totalSize,count,listener,success,respCode);

                            }else{
                                finishTaskUpload(context,task,totalSize,count,listener,success,respCode);
                            }
                        }else {
                            finishTaskUpload(context,task,totalSize,count,listener,success,respCode);
                        }

                    }else{
                        finishTaskUpload(context,task,totalSize,count,listener,success,respCode);
                    }
                }

                @Override
                public void onFailure(Call<TaskResponse> call, Throwable t) {
                    finishTaskUpload(context,task,totalSize,count,listener,success,respCode);
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
            finishTaskUpload(context,task,totalSize,count,listener,success,respCode);
        }
        // This returns success[0] as it stands when the request is queued, before any response
        // arrives.
        return success[0];
    }

    /**
     * Same completion rules as finishTaskUpload, except that it does not advance count. After a
     * successful re-login it retries confirming this one task instead of rerunning all uploads.
     */
    public synchronized void retryOrFinishTask(Context context, Task task, int[] totalSize, int[] count, ResponseListener listener, boolean[] success,int[] respCode) {
        // 400 is the only code that leaves the batch's success flag untouched.
        if (respCode[0] != 400) {
            success[0] = false;
        }

        if (count[0]== totalSize[0]) {
            if(respCode[0]==401){
                AppUtils.removePref(context,"loggedInUserToken");
                LoginResult loginResult=new SyncManager().login(context,AppUtils.getStringPref(context,"loggedInUserId"),AppUtils.getStringPref(context,"loggedInUserPassword"));
                if(loginResult!=null){
                    if(loginResult.getStatus()==0){
                        confirmTaskOnServer(context,task,totalSize,count,listener,success,respCode);
                    }
                    else{
                        listener.onResponse(false, task,totalSize,count);
                    }

                }else{
                    listener.onResponse(false, task,totalSize,count);
                }
            }else{
                listener.onResponse(false, task,totalSize,count);
            }

        }
    }

    /**
     * Counts one task as finished without success. When it is the last one, a 401 clears the
     * token, logs in and reruns uploadTasks with fresh counters. Any other code gives the listener
     * false, even if success is still true.
     */
    public synchronized void finishTaskUpload(Context context, Task task, int[] totalSize, int[] count, ResponseListener listener, boolean[] success,int[] respCode) {
        if (respCode[0] != 400) {
            success[0] = false;
        }
        // This locks the same array as the increments in the callbacks, not just this instance.
        synchronized (count){
            count[0]++;
        }

        if (count[0]== totalSize[0]) {
            if(respCode[0]==401){
                AppUtils.removePref(context,"loggedInUserToken");
                LoginResult loginResult=new SyncManager().login(context,AppUtils.getStringPref(context,"loggedInUserId"),AppUtils.getStringPref(context,"loggedInUserPassword"));
                if(loginResult!=null){
                    if(loginResult.getStatus()==0){
                      uploadTasks(context,listener);
                    }
                    else{
                        listener.onResponse(false, task,totalSize,count);
                    }

                }else{
                    listener.onResponse(false, task,totalSize,count);
                }
            }else{
                listener.onResponse(false, task,totalSize,count);
            }

        }
    }

    /**
     * Local-endpoint variant for tasks created on the device. Unlike the server variant, an
     * exception here reports failure directly without advancing count.
     */
    public synchronized boolean uploadOngoingTaskToLocal(Context context, Task task, int[] totalSize, int[] count, ResponseListener listener, boolean[] success,int[] respCode) {
        Log.e("Sync ", " taskOngoingReq_Retrofit_local " );
        try {
            Task copiedTask = prepareTaskForUpload(context, (Task) task.clone());


            ResponseEnvelope responseEnvelope = new ResponseEnvelope();
            responseEnvelope.setData(copiedTask);
            String loggedInUserToken=AppUtils.getStringPref(context,"loggedInUserToken");

            RetrofitClient.getApiStore().taskOngoingReq_local(task.getSchedule().getCompany().getId(),task.getSchedule().getId(),loggedInUserToken,responseEnvelope).enqueue(new Callback<TaskResponse>() {
                @Override
                public void onResponse(Call<TaskResponse> call, Response<TaskResponse> response) {

                    if(response.code()==401){
                        respCode[0] =response.code();
                        finishTaskUpload(context,task,totalSize,count,listener,success,respCode);
                    }
                    else if(response.body()!=null){
                        TaskResponse serverTaskResponse=response.body();
                        if(serverTaskResponse!=null && serverTaskResponse.getResponse().getStatus()==0){
                            if(serverTaskResponse.getResponse().getData()!=null && serverTaskResponse.getResponse().getData().size()>0){
                                LocalDataStore localDataStore=new LocalDataStore();
                                Task serverTask=(Task) serverTaskResponse.getResponse().getData().get(0);
                                task.setTaskServerId(serverTask.getId());
                                task.setUploadStatus("intiated");
                                task.setEventLogList(new LocalDataStore().getEventLogs(context,task.getSchedule().getCompany().getId(),task.getSchedule().getId(),task.getId()));
                                if(task.getEventLogList()!=null){
                                    for (EventLog eventLog:task.getEventLogList()){
                                        eventLog.setId(eventLog.getClientId());
                                        eventLog.setKeyId(serverTask.getKeyId());
                                        new LocalDataStore().saveEventLog(context,eventLog);
                                    }
                                }

                                localDataStore.saveTask(context,task);

                                uploadObservationsForTask(context,task,totalSize,count,listener,success,respCode);

                            }else{
                                finishTaskUpload(context,task,totalSize,count,listener,success,respCode);
                            }
                        }else {
                            finishTaskUpload(context,task,totalSize,count,listener,success,respCode);
                        }

                    }else{
                        finishTaskUpload(context,task,totalSize,count,listener,success,respCode);
                    }
                }

                @Override
                public void onFailure(Call<TaskResponse> call, Throwable t) {
                    finishTaskUpload(context,task,totalSize,count,listener,success,respCode);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();

            listener.onResponse(false, task,totalSize,count);
        }
        return success[0];
    }

    /**
     * Fills the fields the server reads from the task's stored string and JSON columns. Any
     * exception gives null instead of a task.
     */
    private Task prepareTaskForUpload(Context context, Task copiedTask) {
        try {
            LocalDataStore localDataStore=new LocalDataStore();
            copiedTask.setSubLocationList(localDataStore.getSubLocationsByTaskId(context,copiedTask.getId()));

            if (copiedTask.getActivityIdList_String() != null) {
                // Comma-joined ids become a list, e.g. "12,15" gives ["12","15"]. A null string
                // gives an empty list.
                copiedTask.setActivityIdList(new ArrayList<String>(Arrays.asList(copiedTask.getActivityIdList_String().split(","))));
            } else {
                copiedTask.setActivityIdList(new ArrayList<String>());
            }

            if (copiedTask.getAssetKeyIdList_String() != null) {
                copiedTask.setAssetKeyIdList(new ArrayList<String>(Arrays.asList(copiedTask.getAssetKeyIdList_String().split(","))));
            } else {
                copiedTask.setAssetKeyIdList(new ArrayList<String>());
            }

            copiedTask.setEventLogList(localDataStore.getEventLogs(context,copiedTask.getSchedule().getCompany().getId(),copiedTask.getSchedule().getId(),copiedTask.getId()));
            if(copiedTask.getTaskType()!=null){
                copiedTask.setTaskTypeId(copiedTask.getTaskType().getId());
            }

            if(copiedTask.getAsset()!=null){
                copiedTask.setAssetId(copiedTask.getAsset().getId());
            }

            Gson gson=new Gson();
            if(copiedTask.getLlgRecordsJson()!=null){
                // This is parsed as a raw ArrayList, so Gson yields generic elements: objects as
                // maps and numbers as Double.
                JsonElement llgrecord=gson.fromJson(copiedTask.getLlgRecordsJson(),JsonElement.class);
                copiedTask.setLlgRecords(gson.fromJson(llgrecord,new ArrayList().getClass()));
            }

            if(copiedTask.getNseRecordsJson()!=null){
                JsonElement nserecord=gson.fromJson(copiedTask.getNseRecordsJson(),JsonElement.class);
                copiedTask.setNseRecords(gson.fromJson(nserecord,new ArrayList().getClass()));
            }

            if(copiedTask.getEventLogList()!=null){
                for (EventLog eventLog:copiedTask.getEventLogList()){
                    // Event log ids are left out of the payload. The stored logs get their ids
                    // again when the server accepts the task.
                    eventLog.setId(null);
                }
            }
            // Both branches send "Ongoing". Only tasks not created locally drop the asset from the
            // payload.
            if(copiedTask.isLocalCreated()){
                copiedTask.setTaskStatus("Ongoing");
            }
            else{
                copiedTask.setAsset(null);
                copiedTask.setTaskStatus("Ongoing");
            }
            return copiedTask;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sends the task as "Confirmed". On acceptance it saves the returned asset and deletes the
     * task's local observations and their images.
     */
    public synchronized boolean confirmTaskOnServer(Context context, Task task, int[] totalSize, int[] count, ResponseListener listener, boolean[] success,int[] respCode) {
        try {
            LocalDataStore localDataStore=new LocalDataStore();
            Task taskObj = (Task) task.clone();

            // keyId is company id, schedule id and server task id joined by "-", e.g. 5, 12 and
            // 340 give "5-12-340".
            taskObj.setKeyId(task.getSchedule().getCompany().getId()+"-"+task.getSchedule().getId()+"-"+task.getTaskServerId());
            taskObj.setTaskStatus("Confirmed");
            ResponseEnvelope responseEnvelope = new ResponseEnvelope();
            responseEnvelope.setData(taskObj);

            String loggedInUserToken=AppUtils.getStringPref(context,"loggedInUserToken");


            RetrofitClient.getApiStore().confirmTask(task.getSchedule().getCompany().getId(),task.getSchedule().getId(),loggedInUserToken,responseEnvelope).enqueue(new Callback<TaskResponse>() {
                @Override
                public void onResponse(Call<TaskResponse> call, Response<TaskResponse> response) {
                    // A 401 here does not advance count.
                    if(response.code()==401){
                        respCode[0] =response.code();
                        if (count[0]== totalSize[0]) {
                            retryOrFinishTask(context,task,totalSize,count,listener,success,respCode);
                        }
                    }
                    else{
                        // Any response other than 401 counts toward completion, whether accepted
                        // or not.
                        synchronized (count){
                            count[0]++;
                        }

                        if(response.body()!=null){
                            TaskResponse serverTaskResponse=response.body();

                            if(serverTaskResponse!=null && serverTaskResponse.getResponse().getStatus()==0){
                                if(serverTaskResponse.getResponse().getData()!=null && serverTaskResponse.getResponse().getData().size()>0){
                                    Task serverTask=(Task) serverTaskResponse.getResponse().getData().get(0);
                                    int taskDeleteCount = localDataStore.countByStage(context, task.getKeyId());
                                    System.out.println(context.getString(R.string.task_deleted_result) + taskDeleteCount);

                                    Location asset=serverTask.getAsset();
                                    // The returned asset is stored as its own parent, with sync
                                    // status "1".
                                    asset.setParentLocationKeyId(asset.getLocationKeyId());
                                    asset.setAssetSyncStatus("1");
                                    localDataStore.saveLocation(context,asset);

                                    List<Observation> observationList = localDataStore.listObservationsByTask(context, task.getId());
                                    if (observationList != null && observationList.size() > 0) {
                                        for (Observation observation : observationList) {
                                            // A failed delete is tried once more. The
                                            // observation's images are removed either way.
                                            boolean observationDeleteResult = localDataStore.deleteObservationById(context, observation.getId());
                                            if(observationDeleteResult==false){
                                                localDataStore.deleteObservationById(context, observation.getId());
                                                localDataStore.deleteImagesByObservation(context, observation.getId());
                                            }
                                            else{
                                                localDataStore.deleteImagesByObservation(context, observation.getId());
                                            }
                                        }
                                    }

                                    if (count[0]== totalSize[0]) {
                                        if(respCode[0]==401){
                                            retryOrFinishTask(context,task,totalSize,count,listener,success,respCode);

                                        }else{
                                            if (success[0]) {
                                                listener.onResponse(true, task,totalSize,count);
                                            } else {
                                                listener.onResponse(false, task,totalSize,count);
                                            }
                                        }

                                    }


                                }
                                else{
                                    retryOrFinishTask(context,task,totalSize,count,listener,success,respCode);
                                }
                            }else {
                                retryOrFinishTask(context,task,totalSize,count,listener,success,respCode);
                            }

                        }else{
                            retryOrFinishTask(context,task,totalSize,count,listener,success,respCode);
                        }

                    }
                }

                @Override
                public void onFailure(Call<TaskResponse> call, Throwable t) {
                    // A network failure goes through finishTaskUpload, so a final 401 reruns the
                    // whole task upload rather than this confirmation.
                    finishTaskUpload(context,task,totalSize,count,listener,success,respCode);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            listener.onResponse(false, task,totalSize,count);
        }
        return success[0];
    }

    /**
     * Returns the store's count of submitted observations of type 8, not a time value.
     */
    public long getLastSyncTimestamp(Context context) {
        LocalDataStore localDataStore=new LocalDataStore();
        return localDataStore.countSubmittedObservationsByType(context,8);
    }


    /**
     * Deletes the observation and its images. The result reflects only the observation delete.
     */
    private boolean isObservationSynced(Context context, Observation observation) {
        boolean observationDeleteResult = new LocalDataStore().deleteObservationById(context, observation.getId());
        new LocalDataStore().deleteImagesByObservationId(context, observation.getId());
        return observationDeleteResult == true ? true :  false;
    }

    /**
     * taskId is a parent observation key. This deletes the images of all child observations, then
     * the children, then the parent itself. It returns true only when both the child delete and
     * the parent delete succeed.
     */
    private boolean clearTaskData(Context context, String taskId) {
        List<Observation> observations = new LocalDataStore().getChildObservations(context, taskId);
        // The store's list is iterated directly, so a null result throws here.
        for (Observation observationObj : observations) {
            new LocalDataStore().deleteImagesByObservationId(context, observationObj.getId());
        }

        boolean observationDeleteResult = new LocalDataStore().deleteObservationsByParentKeyId(context, taskId);

        if (observationDeleteResult) {
            int parentlastIndex = taskId.split("-").length - 1;
            // For "5-12-77" the parent id is "77". A key without "-" returns false once the
            // children are gone.
            if (taskId.split("-").length > 1) {
                // the last part of the parent key is the parent observation's id
                String taskKey = taskId.split("-")[parentlastIndex];
                observationDeleteResult = new LocalDataStore().deleteObservationById(context, taskKey );
                new LocalDataStore().deleteImagesByObservationId(context, taskKey);
                if (observationDeleteResult) {
                    return true;
                } else {
                    return false;
                }
            }
            return false;
        } else {
            return false;
        }

    }

}
