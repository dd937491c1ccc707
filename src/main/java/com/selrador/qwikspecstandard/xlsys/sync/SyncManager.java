package com.selrador.qwikspecstandard.xlsys.sync;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.j256.ormlite.support.ConnectionSource;
import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.config.AppConfig;
import com.selrador.qwikspecstandard.network.RetrofitClient;
import com.selrador.qwikspecstandard.response.ScheduleResponse;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.AssetGroup;
import com.selrador.qwikspecstandard.xlsys.domain.Company;
import com.selrador.qwikspecstandard.xlsys.domain.FaultGroup;
import com.selrador.qwikspecstandard.xlsys.domain.Location;
import com.selrador.qwikspecstandard.xlsys.domain.LocationTask;
import com.selrador.qwikspecstandard.xlsys.domain.QSFile;
import com.selrador.qwikspecstandard.xlsys.domain.Schedule;
import com.selrador.qwikspecstandard.xlsys.domain.Session;
import com.selrador.qwikspecstandard.xlsys.domain.SettingCategory;
import com.selrador.qwikspecstandard.xlsys.domain.SubLocation;
import com.selrador.qwikspecstandard.xlsys.domain.Task;
import com.selrador.qwikspecstandard.xlsys.domain.User;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SyncManager  implements RequestHandler {
    private final Gson gson = new Gson();
    private List<JsonObject> pendingObjects = new ArrayList<>();
    private boolean connected = false;
    private String pageSize = "10";
    private ResponseListener listener;
    private int retryCount = 0;
    private static ConnectionSource connectionSource;
    public static String defaultCompanyId = "0";
    public static boolean running = false;
    private String authToken;
    private boolean firstRun = true;
    private String activeKey;

    public boolean syncAllSchedules(Context context)
    {
        LocalDataStore ds = new LocalDataStore();
        List<Schedule> listOfSchedules = ds.findLocalSchedules(context);
        int localScheduleCount = listOfSchedules.size();
        int uploadCount = 0;
        for(Schedule scheduleItem : listOfSchedules)
        {
           Boolean istaskUploadedToServer= this.uploadSchedule(context, scheduleItem.getCompany().getId(), scheduleItem);
           if(istaskUploadedToServer)
            {
                uploadCount++;
            }
        }
        if(uploadCount == localScheduleCount)
        {
            return true;
        }
        return false;
    }

    public LoginResult login(Context context, String userId, String password) {
        LoginResult loginResult;
        try {
            if (userId == null || userId.trim().equals("") || password == null || password.trim().equals("")) {
                loginResult = new LoginResult(1,"Login Failed,UserName & Password cannot be left blank.");
                return loginResult;
            }

            if (AppUtils.isNetworkConnected(context)) {

                Map<String, String> params = new HashMap<>();
                params.put("email", userId);
                params.put("password", password);
                params.put("userAgent", "mobileapp");
                params.put("appVersion", "26");
                String fcmToken = FirebaseInstanceId.getInstance().getToken();

                if (fcmToken != null) {
                    params.put("deviceRegistrationId", fcmToken);
                } else {
                    params.put("deviceRegistrationId", "123");
                }

                if ((AppUtils.getStringPref(context, "loggedInUserToken") != null)
                        && (!AppUtils.isNullOrEmptyText(AppUtils.getStringPref(context, "loggedInUserToken")))) {
                    AppUtils.removePref(context, "loggedInUserId");
                    AppUtils.removePref(context, "loggedInUserPassword");
                    AppUtils.removePref(context, "isloggedin");
                    AppUtils.removePref(context, "syncTaskQueue");
                    handleSyncTaskList(context);

                }
                JsonArray responseList = new ApiClient().postLogin("/login", params);

                if ((responseList != null) && (responseList.size() > 0)) {
                    if ((responseList.get(0).getAsJsonObject().get("status") != null)
                            && (responseList.get(0).getAsJsonObject().get("status").getAsInt() < 0)) {
                        loginResult = new LoginResult(1, "" + responseList.get(0).getAsJsonObject().get("data"));
                        return loginResult;
                    }
                    JsonObject response = responseList.get(0).getAsJsonObject();
                    AppUtils.putStringPref( context, "config", response.get("mobileConfigData").toString());
                    AppConfig.reset();
                    Session session = this.gson.fromJson(response, Session.class);
                    AppUtils.putStringPref( context, "namespace", session.getNamespace());
                    Log.i("SYNC_CALL",context.getString(R.string.user_logged_in_successfully));

                    if (session.getIsPrimary() != null) {
                        if (session.getIsPrimary().equalsIgnoreCase("true")) {
                            AppUtils.putStringPref( context, "role", session.getDesignation());
                        }else{
                            AppUtils.putStringPref( context, "role", "SUB-BIC-P");
                        }
                    }else{
                        AppUtils.putStringPref( context, "role", session.getDesignation());
                    }
                    AppUtils.putStringPref( context, "name", session.getName());
                    AppUtils.putStringPref( context, "loggedInUserId", userId);
                    AppUtils.putStringPref( context, "loggedInUserPassword", password);
                    AppUtils.putStringPref( context, "loggedInUserToken", session.getJsessionid());
                    AppUtils.putStringPref( context, "isloggedin", "TRUE");

                    LocalDataStore synchronousDS = new LocalDataStore();
                    synchronousDS.removeDataFromLocalDB(context);
                    synchronousDS.saveSession(context, session);


                    loginResult = new LoginResult(0, "Login Successful.");
                } else {
                    loginResult = new LoginResult(1, "Login Failed");
                }
            } else {
                String loggedInUserName = AppUtils.getStringPref( context, "loggedInUserId");
                String loggedInUserPassword = AppUtils.getStringPref( context, "loggedInUserPassword");
                if (!AppUtils.isNullOrEmptyText(loggedInUserName)
                        && !AppUtils.isNullOrEmptyText(loggedInUserPassword)) {
                    if (loggedInUserName.equals(userId) && loggedInUserPassword.equals(password)) {
                        AppUtils.environmentName=loggedInUserName;
                        AppUtils.putStringPref( context, "isloggedin", "TRUE");
                        loginResult = new LoginResult(0,"Login Successful.");
                        return loginResult;
                    } else {
                        loginResult = new LoginResult(1, "Invalid username or password");
                    }
                } else {
                    loginResult = new LoginResult(1, "Offline mode: No previous login data available. " +
                            "First do a successful login in online mode, at least once.");
                }
            }



        } catch (Exception e) {
            e.printStackTrace();
            loginResult = new LoginResult(1, "Login Failed");
        }
        return loginResult;
    }
    public boolean downloadScheduleTasks(Context context, String scheduleId, String companyId) throws Exception {
        boolean isDownloaded = false;
        try {
            if (!AppUtils.isNetworkConnected(context)) {
                return isDownloaded;
            }
            ArrayList<String> availableTasks = new ArrayList<String>();
            StringBuilder url = new StringBuilder("");
            if (scheduleId != null && companyId != null) {
                LocalDataStore synchronousDS = new LocalDataStore();
                Schedule schedule = synchronousDS.findSchedule(context,scheduleId, companyId);
                if (schedule != null && schedule.isLocalCreated()) {
                    return true;
                }
            } else {
                throw new Exception("Schedule object rejected");
            }
            // ids of the tasks already stored locally for this schedule
            String clientTaskIds="";
            if(!"mantri".equalsIgnoreCase(AppUtils.brandName))
            {
                try{
                    LocalDataStore synchronousDS = new LocalDataStore();
                    List<Task> savedTasks=synchronousDS.findScheduleTasks(context,scheduleId,companyId);
                    List<String> clientTaskIdList= new ArrayList<>();
                    for(Task task:savedTasks)
                    {
                        clientTaskIdList.add(task.getId()+"");
                    }
                    clientTaskIds=TextUtils.join(",",clientTaskIdList);
                } catch (Exception exe) {
                    exe.printStackTrace();
                }
            }
            url.append("/company/").append(companyId).append("/schedule/")
                    .append(scheduleId).append("/task?forinspector=true&clienttaskidlist="+clientTaskIds);
            JsonArray jo = new ApiClient().fetchJsonArray(context, url.toString(), (Map) null);


            if ((jo != null) && (jo.size() > 0)) {
                int length = jo.size();
                length--;
                for (int i = 0; i <= length; i++) {
                    JsonObject json = jo.get(i).getAsJsonObject();
                    saveDownloadedTask(context, json, companyId, availableTasks, false, null);
                }
                deleteStaleTasks(context,scheduleId,companyId,availableTasks);
                return true;
            } else {

                deleteStaleTasks(context,scheduleId,companyId,availableTasks);
                System.out.println(context.getString(R.string.no_task_found_to_download_for_the_schedule) + scheduleId + context.getString(R.string.and_company) + companyId);
                isDownloaded = (null != jo);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isDownloaded;
    }

    private Boolean syncUsers(Context context) {
        boolean success=true;
        try {
            JsonArray jo = new ApiClient().getJsonArray(context, "/company/1/user", null);
            System.out.println(jo);
            ArrayList<User> userList=new ArrayList<>();

            if(jo != null && jo.size()>0) {
                int length = jo.size();
                length--;
                for (int i = 0; i <= length; i++) {
                    JsonObject response = jo.get(i).getAsJsonObject();
                    JsonElement data= this.gson.fromJson(response, JsonElement.class);
                    User user=this.gson.fromJson(data, User.class);

                    String remoteAddressList ="";
                    if ((user.getUserAssignedLocations() != null) && (user.getUserAssignedLocations().size() > 0)) {
                        remoteAddressList = TextUtils.join(",", user.getUserAssignedLocations());
                    }
                    user.setAssignedLocations(remoteAddressList);
                    userList.add(user);
                }

                LocalDataStore synchronousDS = new LocalDataStore();
                boolean result  =  synchronousDS.saveUsers(context, userList);
                success  = result;
            }else if(jo==null ){
                System.out.println(context.getString(R.string.no_data_found_to_download_for_user));
                success = false;
            }else if(jo!=null && jo.size() == 0){
                success = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }

    private Boolean syncFaultGroups(Context context) {
        boolean success=true;
        try {
            JsonArray jo = new ApiClient().getJsonArray(context, "/settings/faultgroup", null);
            System.out.println(jo);
            ArrayList<FaultGroup> faultGropList=new ArrayList<>();

            if(jo != null && jo.size()>0) {
                int length = jo.size();
                length--;
                for (int i = 0; i <= length; i++) {
                    JsonObject response = jo.get(i).getAsJsonObject();
                    JsonElement data= this.gson.fromJson(response, JsonElement.class);
                    FaultGroup faultGroup =this.gson.fromJson(data, FaultGroup.class);
                    faultGropList.add(faultGroup);
                }
                LocalDataStore synchronousDS = new LocalDataStore();
                boolean result  =  synchronousDS.saveFaultGroups(context, faultGropList);
                success  = result;
            }else if(jo==null ){
                System.out.println(context.getString(R.string.no_data_found_to_download_for_type_of_examination));
                success = false;
            }else if(jo!=null && jo.size() == 0){
                success = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }

    private Boolean syncSettingCategories(Context context) {
        boolean success=true;
        try {
            JsonArray jo = new ApiClient().getJsonArray(context, "/settings/category", null);
            System.out.println(jo);
            ArrayList<SettingCategory> categoryList=new ArrayList<>();

            if(jo != null && jo.size()>0) {
                int length = jo.size();
                length--;
                for (int i = 0; i <= length; i++) {
                    JsonObject response = jo.get(i).getAsJsonObject();
                    JsonElement data= this.gson.fromJson(response, JsonElement.class);
                    SettingCategory faultGroup =this.gson.fromJson(data, SettingCategory.class);
                    categoryList.add(faultGroup);
                }
                LocalDataStore synchronousDS = new LocalDataStore();
                boolean result  =  synchronousDS.saveSettingCategories(context, categoryList);
                success  = result;
            }else if(jo==null ){
                System.out.println(context.getString(R.string.no_data_found_to_download_for_type_of_examination));
                success = false;
            }else if(jo!=null && jo.size() == 0){
                success = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }

    public boolean syncAssetGroups(Context context) {
        try {
            JsonArray jo = new ApiClient().getJsonArray(context, "/assetgroup", null);
            LocalDataStore ds = new LocalDataStore();
            ArrayList<AssetGroup> assetGroups = new ArrayList<AssetGroup>();
            if (jo != null && jo.size() > 0) {

                int length = jo.size();
                length--;
                for (int i = 0; i <= length; i++) {
                    JsonObject response = jo.get(i).getAsJsonObject();

                    AssetGroup ag = this.gson.fromJson(response, AssetGroup.class);
                    assetGroups.add(ag);
                }
                LocalDataStore synchronousDS = new LocalDataStore();
                synchronousDS.saveAssetGroups(context, assetGroups);
            } else if (jo == null) {
                return false;
            } else if (jo.size() == 0) {
                return true;
            } else {
                System.out.println(context.getString(R.string.did_not_find_any_data_to_download_for_asset_group));
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    public void requestScheduleDownload(Context context) {
        final boolean[] success = {true};
        try {
            String authToken=AppUtils.getStringPref( context, "loggedInUserToken");
            RetrofitClient.getApiStore().scheduleDownload(authToken).enqueue(new Callback<ScheduleResponse>() {
                @Override
                public void onResponse(Call<ScheduleResponse> call, Response<ScheduleResponse> response) {
                    if(!(response.body() != null)){
                        success[0] =false;
                    }else {
                        ScheduleResponse scheduleResponse = response.body();
                        if ((scheduleResponse != null ? scheduleResponse.getResponse().getStatus() : 0) == 0) {// success
                            if(scheduleResponse.getResponse().getScheduleList()!=null && scheduleResponse.getResponse().getScheduleList().size()>0 ){
                                List<Schedule> scheduleList=scheduleResponse.getResponse().getScheduleList();
                                if(scheduleList!=null && scheduleList.size()>0){
                                    saveSchedules(context,scheduleList);
                                }
                            }
                        } else {
                            success[0] =false;
                        }
                    }
                }

                @Override
                public void onFailure(Call<ScheduleResponse> call, Throwable t) {
                    success[0] =false;
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean saveSchedules(Context context,List<Schedule> scheduleList)
    {
        try {
            LocalDataStore synchronousDS = new LocalDataStore();
            List<String> availableSchedules = new ArrayList<String>();

            for(Schedule schedule:scheduleList){
                Company company = schedule.getCompany();
                if ((company != null) && (!company.getId().equalsIgnoreCase("1"))) {
                    synchronousDS.saveCompany(context, company);
                }
                Location location= schedule.getLocation();
                location.setStats(location.getStats());
                synchronousDS.saveLocation(context, location);

                schedule.setViewed(false);// a new schedule is not viewed by default
                if(schedule.getSubLocationList() != null)
                {
                    List<SubLocation> subLocationList=schedule.getSubLocationList();

                    for(SubLocation subLocation : subLocationList)
                    {
                        subLocation.setScheduleId(schedule.getId());
                        boolean _is =  new LocalDataStore().saveSubLocation(context,subLocation);
                        System.out.println("is sublocation saved ? "+_is);

                    }
                }

                // keep the viewed value of a previously saved schedule
                Schedule previouslySavedschedule=new LocalDataStore().findSchedule(context,schedule.getId(),schedule.getCompany().getId());
                if(previouslySavedschedule!=null){
                    schedule.setViewed(previouslySavedschedule.isViewed());//set viewed value from the previously saved schedule here
                }

                int status=synchronousDS.saveSchedule(context, schedule);
                // scoped jobs also load their task types
                if (("scoped".equalsIgnoreCase(schedule.getJobStatus())) && (!"mantri".equalsIgnoreCase(AppUtils.brandName))){
                    loadScopedTaskTypes(context, schedule.getCompany().getId(), schedule.getId());
                }
                if (status == 1) {
                    availableSchedules.add(schedule.getKeyId());
                }
            }
            cleanUpSchedules(context, availableSchedules);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean syncInspectorSchedules(Context context) throws Exception {
        boolean isSuccessful =true;
        if ((AppUtils.isNetworkConnected(context))&&(isOnline(context))) {
            JsonArray jo = new ApiClient().getJsonArray(context, "/company/1/schedule?forinspector=true", null);
            LocalDataStore synchronousDS = new LocalDataStore();
            List<String> availableSchedules = new ArrayList<String>();
            if ((jo != null) && (jo.size() > 0)) {
                int length = jo.size();
                for (int i = 0; i <= length-1 ; i++) {
                    JsonObject scheduletJson = jo.get(i).getAsJsonObject();
                    JsonObject jObject= this.gson.fromJson(scheduletJson, JsonElement.class).getAsJsonObject();
                    JsonElement responce= jObject.get("company");
                    Company company=this.gson.fromJson(responce, Company.class);
                    if((company != null) && (!company.getId().equalsIgnoreCase("1"))) {
                        synchronousDS.saveCompany(context, company);
                    }
                    JsonElement responceLocation = jObject.get("location");
                    Location location=this.gson.fromJson(responceLocation, Location.class);
                    location.setStats(location.getStats());
                    synchronousDS.saveLocation(context,location);

                    Schedule receivedSchedule =this.gson.fromJson(scheduletJson, Schedule.class);

                    receivedSchedule.setViewed(false);// a new schedule is not viewed by default

                    if(receivedSchedule.getSubLocationList() != null)
                    {
                        List<SubLocation> subLocationList=receivedSchedule.getSubLocationList();

                        for(SubLocation subLocation : subLocationList)
                        {
                            subLocation.setScheduleId(receivedSchedule.getId());
                            boolean _is =  new LocalDataStore().saveSubLocation(context,subLocation);
                            System.out.println("is sublocation saved ? "+_is);

                        }
                    }
                    // store the schedule's file list and download each listed file
                    JsonElement fileListObject;

                    fileListObject = scheduletJson.get("fileList");
                    if(fileListObject != null){
                        ArrayList<QSFile> responseArrayList = gson.fromJson(fileListObject, new ArrayList<QSFile>().getClass());
                        if(fileListObject != null && fileListObject.isJsonArray()){
                            JsonArray jsonArray = fileListObject.getAsJsonArray();
                            for(JsonElement element : jsonArray){
                                QSFile qsFile = gson.fromJson(element, QSFile.class);
                                try {
                                    AppUtils.downloadFileAndMark("", "", qsFile, null);
                                } catch (Exception exe) {
                                    exe.printStackTrace();
                                }
                            }
                        }
                        receivedSchedule.setFileList(responseArrayList);
                    }
                    if (receivedSchedule.getOtherDetails() != null) {
                        receivedSchedule.setOtherDetails(receivedSchedule.getOtherDetails());

                        //remove location tasks which were already fetched from the server

                        //Just fetch the previously fetched schedule by its id
                        Schedule previouslyFetchedSchedule=new LocalDataStore().findSchedule(context,receivedSchedule.getId(),receivedSchedule.getCompany().getId());
                        if(previouslyFetchedSchedule !=null)
                        {
                            List<LocationTask> previouslyFetchedlocationTasks=null;//for storing previously fetched taskdata
                            previouslyFetchedlocationTasks=previouslyFetchedSchedule.getLocationTaskList();
                            List<LocationTask> responseLocationTasksList = null;//for storing newly fetched taskdata
                            responseLocationTasksList=receivedSchedule.getLocationTaskList();

                            if(responseLocationTasksList!= null){
                                for(int resposeLocationTaskCount=0;resposeLocationTaskCount<responseLocationTasksList.size();resposeLocationTaskCount++)
                                {
                                    List<Location> inspectedTaskLocation=new LocalDataStore().findLocationsByLocationTask(context,responseLocationTasksList.get(resposeLocationTaskCount).getKeyId());

                                    int countinspectedTask=0;
                                    if(inspectedTaskLocation != null)
                                    {
                                        for(int locationCount=0;locationCount<inspectedTaskLocation.size();locationCount++)
                                        {
                                            List<Task> taskList=new LocalDataStore().findTasksByLocation(context,inspectedTaskLocation.get(locationCount).getKeyId());
                                            if(taskList != null)
                                            {
                                                for(int _taskCount=0;_taskCount<taskList.size();_taskCount++)
                                                {
                                                    if(taskList.get(_taskCount).getId().equalsIgnoreCase(taskList.get(_taskCount).getKeyId()))
                                                        countinspectedTask++;
                                                }
                                            }
                                        }
                                    }

                                    boolean previousLocaionMatched =false;
                                    int _indexToRemove=0;
                                    for(int _count =0;_count < previouslyFetchedlocationTasks.size();_count++)
                                    {
                                        if((responseLocationTasksList.get(resposeLocationTaskCount).getKeyId()).equalsIgnoreCase(previouslyFetchedlocationTasks.get(_count).getKeyId()))
                                        {
                                            previousLocaionMatched = true;
                                            _indexToRemove=_count;
                                            break;
                                        }
                                    }

                                    if(previousLocaionMatched)//if locationid of response hist with previously fetched task
                                        previouslyFetchedlocationTasks.remove(_indexToRemove);

                                    previousLocaionMatched =false;
                                    _indexToRemove=0;
                                    responseLocationTasksList.get(resposeLocationTaskCount).setNumoftasks(responseLocationTasksList.get(resposeLocationTaskCount).getNumoftasks()+countinspectedTask);

                                }
                            }

                            List<LocationTask> filteredLocationTask=new ArrayList<>();
                            if(responseLocationTasksList != null)
                                filteredLocationTask.addAll(responseLocationTasksList);
                            if(previouslyFetchedlocationTasks != null)
                                filteredLocationTask.addAll(previouslyFetchedlocationTasks);

                            //get total number of task
                            int totalNumberOfTask=0;
                            for(LocationTask locationTask : filteredLocationTask)
                            {
                                totalNumberOfTask+=locationTask.getNumoftasks();
                            }
                            receivedSchedule.setOtherDetailsJson(receivedSchedule.setLocationTaskList(filteredLocationTask));
                            receivedSchedule.setNoOfTaskForInspector(totalNumberOfTask);
                        }

                    }
                    Schedule previouslySavedschedule=new LocalDataStore().findSchedule(context,receivedSchedule.getId(),receivedSchedule.getCompany().getId());
                    if(previouslySavedschedule!=null){
                        receivedSchedule.setViewed(previouslySavedschedule.isViewed());//set viewed value from the previously saved schedule here
                    }


                    int _sstatus=synchronousDS.saveSchedule(context,receivedSchedule);
                    // scoped jobs also load their task types
                    if (("scoped".equalsIgnoreCase(receivedSchedule.getJobStatus())) && (!"mantri".equalsIgnoreCase(AppUtils.brandName))){
                        loadScopedTaskTypes(context, receivedSchedule.getCompany().getId(), receivedSchedule.getId());
                    }
                    if(_sstatus == 1){
                        availableSchedules.add(receivedSchedule.getKeyId());
                    }
                }
            } else {
                System.out.println(context.getString(R.string.no_jobs_found_to_download_for_the_current_user));
            }
            if(jo !=null){
                cleanUpSchedules(context, availableSchedules);
            }
            isSuccessful = (jo != null);
        }else{
            isSuccessful = false;
        }
        return isSuccessful;
    }

}
