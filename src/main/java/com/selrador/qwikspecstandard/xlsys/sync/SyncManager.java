/*
 * Moves inspection data between the server and the on-device store. It logs in, pulls schedules,
 * tasks, reference data and paged feeds into LocalDataStore, and pushes schedules, snags, tasks,
 * observations and signatures back. Each paged download keeps one PaginatedDownloadEntityStatus
 * row per URL holding offset, limit, total and start time, and its loop re-reads that row and asks
 * for the next page until total is no more than limit plus offset. Task upload runs through
 * chained Retrofit callbacks that share counter arrays and end in a ResponseListener call. An HTTP
 * 401 triggers a login with the stored credentials and a restart.
 */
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
import android.content.Intent;
import com.google.gson.JsonNull;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.dao.Dao.CreateOrUpdateStatus;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.table.TableUtils;
import com.selrador.qwikspecstandard.config.rules.SnagRules;
import com.selrador.qwikspecstandard.config.rules.SyncDownloadRules;
import com.selrador.qwikspecstandard.login.model.get_url.BaseUrlResponseWrapperModel;
import com.selrador.qwikspecstandard.response.TaskResponse;
import com.selrador.qwikspecstandard.services.DownloadImageIntentService;
import com.selrador.qwikspecstandard.xlsys.dao.TaskRepository;
import com.selrador.qwikspecstandard.xlsys.domain.AssetJson;
import com.selrador.qwikspecstandard.xlsys.domain.AssetType;
import com.selrador.qwikspecstandard.xlsys.domain.Capability;
import com.selrador.qwikspecstandard.xlsys.domain.ChartTemplate;
import com.selrador.qwikspecstandard.xlsys.domain.Document;
import com.selrador.qwikspecstandard.xlsys.domain.EventLog;
import com.selrador.qwikspecstandard.xlsys.domain.HistoryRfi;
import com.selrador.qwikspecstandard.xlsys.domain.IconGroup;
import com.selrador.qwikspecstandard.xlsys.domain.Image;
import com.selrador.qwikspecstandard.xlsys.domain.Item;
import com.selrador.qwikspecstandard.xlsys.domain.LLGRecord;
import com.selrador.qwikspecstandard.xlsys.domain.NSERecord;
import com.selrador.qwikspecstandard.xlsys.domain.Observation;
import com.selrador.qwikspecstandard.xlsys.domain.PaginatedDownloadEntityStatus;
import com.selrador.qwikspecstandard.xlsys.domain.ProofTestAttribute;
import com.selrador.qwikspecstandard.xlsys.domain.RfiItem;
import com.selrador.qwikspecstandard.xlsys.domain.ScopedTaskType;
import com.selrador.qwikspecstandard.xlsys.domain.Section;
import com.selrador.qwikspecstandard.xlsys.domain.Snag;
import com.selrador.qwikspecstandard.xlsys.domain.SnagList;
import com.selrador.qwikspecstandard.xlsys.domain.Stage;
import com.selrador.qwikspecstandard.xlsys.domain.State;
import com.selrador.qwikspecstandard.xlsys.domain.StateMachine;
import com.selrador.qwikspecstandard.xlsys.domain.SubAssetType;
import com.selrador.qwikspecstandard.xlsys.domain.TaskGroup;
import com.selrador.qwikspecstandard.xlsys.domain.TaskSummary;
import com.selrador.qwikspecstandard.xlsys.domain.TaskType;
import com.selrador.qwikspecstandard.xlsys.net.response.ResponseEnvelope;
import com.selrador.qwikspecstandard.xlsys.util.DBHelper;
import java.io.File;
import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.UUID;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import org.apache.http.client.ClientProtocolException;

public class SyncManager  implements RequestHandler {
    private final Gson gson = new Gson(); //parses the JSON received from the server
    private List<JsonObject> pendingObjects = new ArrayList<>();
    private boolean connected = false;
    /**
     * Sent as the limit parameter only by the per-tower asset requests in downloadFirstAssetPage
     * and downloadNextAssetPage. The company-wide asset and location pages send no limit, stages
     * always ask for 200, and observation pages use 100 or the stored limit.
     */
    private String pageSize = "10";
    /**
     * Set through setListener. The private uploadTasks sequence and processTasks call onFinished
     * on it, and uploadSnags(Context) calls onMessage when a snag has images, so it must be set
     * before those run or the call throws a NullPointerException.
     */
    private ResponseListener listener;
    /**
     * Index of the next task in the private uploadTasks sequence and, at the same time, the number
     * of upload results received so far. processTasks resets it to 0 before a sequence starts, and
     * the last callback resets it again, so one SyncManager can run only one sequence at a time.
     */
    private int retryCount = 0;
    /**
     * Static, so every SyncManager shares one connection source. saveAssetType, saveSnag and
     * saveCapability each open it lazily from DBHelper when it is null or closed, and then reuse
     * it for their direct ORMLite writes.
     */
    private static ConnectionSource connectionSource;
    /**
     * downloadRfiHistory overwrites this with the response's "servertime" element turned into a
     * string. If that element is missing, the value becomes "null".
     */
    // Holds the last server time received; used as the RFI history start time.
    public static String defaultCompanyId = "0";
    public static boolean running = false;
    /**
     * Scratch text for parseAndSaveTask and buildSectionPath. parseAndSaveTask clears it before
     * each section, and buildSectionPath prepends each ancestor section's name followed by "-".
     * The result is put in front of the section's own name as its parent name chain. For example,
     * ancestors R and C give "R-C-".
     */
    private String authToken;
    /**
     * Starts true for each sequence in processTasks and turns false as soon as any task upload in
     * the private uploadTasks chain reports failure. The last callback passes it to
     * listener.onFinished, so true means every task in that sequence was uploaded.
     */
    private boolean firstRun = true;
    private boolean inProgress;
    /**
     * Scratch text that buildSectionPath fills with the ids of a section's ancestors, nearest
     * first, each followed by "-". parseAndSaveTask clears it before each section and inserts it
     * into the section key id. For example, parent 20 under root 10 gives "20-10-".
     */
    private String activeKey;

    /**
     * Uploads every schedule that findLocalSchedules returns, one after another through
     * uploadSchedule, and returns true only when each one succeeded. A failed upload does not stop
     * the loop. For example, with 3 local schedules of which 2 upload, uploadCount is 2 and the
     * result is false. An empty list gives 0 == 0, so the result is true.
     */
    public boolean syncAllSchedules(Context context)
    {
        LocalDataStore ds = new LocalDataStore();
        List<Schedule> listOfSchedules = ds.findLocalSchedules(context);
        int localScheduleCount = listOfSchedules.size();
        int uploadCount = 0;
        for(Schedule scheduleItem : listOfSchedules)
        {
           // The schedule's own company id becomes the company segment of the POST URL.
           // uploadSchedule returns false without a request for schedules that are not locally
           // created, and those count as failures here.
           Boolean istaskUploadedToServer= this.uploadSchedule(context, scheduleItem.getCompany().getId(), scheduleItem);
           if(istaskUploadedToServer)
            {
                uploadCount++;
            }
        }
        // The counts are compared instead of returning early, so a failure partway through does
        // not skip the remaining schedules.
        if(uploadCount == localScheduleCount)
        {
            return true;
        }
        return false;
    }

    /**
     * Returns a LoginResult with code 0 on success and 1 on failure. Online, it posts the
     * credentials to /login and stores the session, the config, the role and the credentials in
     * preferences. Offline, it accepts only the exact user id and password saved by an earlier
     * online login. Any exception, including a failed logout of the previous session, ends in code
     * 1 with "Login Failed".
     */
    public LoginResult login(Context context, String userId, String password) {
        LoginResult loginResult;
        try {
            // Whitespace-only values are rejected, but the untrimmed strings are what get sent to
            // the server and stored in preferences.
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
                // FirebaseInstanceId.getToken can return null before the device has a registration
                // token. The fixed value below is then sent, so the deviceRegistrationId parameter
                // is always present.
                String fcmToken = FirebaseInstanceId.getInstance().getToken();

                if (fcmToken != null) {
                    params.put("deviceRegistrationId", fcmToken);
                } else {
                    params.put("deviceRegistrationId", "123");
                }

                // A token left from an earlier session makes this clear the stored id, password,
                // login flag and sync queue, and then call handle() to log out on the server
                // before the new login. If that logout request throws, handle raises
                // ClientProtocolException, the catch below turns it into a failed login, and the
                // new credentials are never posted.
                if ((AppUtils.getStringPref(context, "loggedInUserToken") != null)
                        && (!AppUtils.isNullOrEmptyText(AppUtils.getStringPref(context, "loggedInUserToken")))) {
                    AppUtils.removePref(context, "loggedInUserId");
                    AppUtils.removePref(context, "loggedInUserPassword");
                    AppUtils.removePref(context, "isloggedin");
                    AppUtils.removePref(context, "syncTaskQueue");
                    handle(context);

                }
                // postLogin returns the reply as an array. Only its first element is read, and a
                // null or empty array is reported as "Login Failed".
                JsonArray responseList = new ApiClient().postLogin("/login", params);

                // The server reports a rejected login as a negative "status" on the first element,
                // with the text to show in "data". That text becomes the failure message as it
                // stands.
                if ((responseList != null) && (responseList.size() > 0)) {
                    if ((responseList.get(0).getAsJsonObject().get("status") != null)
                            && (responseList.get(0).getAsJsonObject().get("status").getAsInt() < 0)) {
                        loginResult = new LoginResult(1, responseList.get(0).getAsJsonObject().get("data").getAsString());
                        return loginResult;
                    }
                    JsonObject response = responseList.get(0).getAsJsonObject();
                    // The raw mobileConfigData JSON is stored as the "config" preference before
                    // AppConfig.reset() runs. Later AppConfig.load calls, as in downloadAllData
                    // and uploadSnags, therefore run after the new value is in place.
                    AppUtils.putStringPref( context, "config", response.get("mobileConfigData").toString());
                    AppConfig.reset();
                    Session session = this.gson.fromJson(response, Session.class);
                    AppUtils.putStringPref( context, "namespace", session.getNamespace());
                    Log.i("SYNC_CALL",context.getString(R.string.user_logged_in_successfully));

                    // Role rule: when isPrimary is missing or equals "true" in any case, the
                    // session's designation is stored. Any other value stores the fixed role
                    // "SUB-BIC-P". For example, isPrimary "TRUE" keeps the designation, and
                    // "false" gives "SUB-BIC-P". syncStateMachines later compares this stored role
                    // with state role lists.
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
                    // The user id, password and token are kept so that offline login and the 401
                    // recovery paths of the upload methods can call login again without the user.
                    AppUtils.putStringPref( context, "loggedInUserId", userId);
                    AppUtils.putStringPref( context, "loggedInUserPassword", password);
                    AppUtils.putStringPref( context, "loggedInUserToken", session.getJsessionid());
                    AppUtils.putStringPref( context, "isloggedin", "TRUE");

                    // Stored sessions are cleared before this one is saved, so the local store is
                    // left with the session from this login alone.
                    LocalDataStore synchronousDS = new LocalDataStore();
                    synchronousDS.clearSessions(context);
                    synchronousDS.saveSession(context, session);


                    loginResult = new LoginResult(0, "Login Successful.");
                } else {
                    loginResult = new LoginResult(1, "Login Failed");
                }
            } else {
                // Offline branch. It succeeds only when both stored values are non-empty and match
                // the given ones exactly, with case mattering. No token is stored, and the user id
                // is copied into AppUtils.environmentName.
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
                    // Reached when no earlier online login left credentials, or when a logout
                    // removed them, for example through handle() for brands other than the two it
                    // checks.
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
    /**
     * Downloads the tasks of one schedule and returns whether a reply was received. It returns
     * false when offline, on a null reply or on any exception. The "Schedule object rejected"
     * exception is raised inside the try block, so null ids are caught here and also give false.
     * Locally created schedules return true without a request. Every returned task goes through
     * parseAndSaveTask, and deleteStaleTasks then runs with the ids collected.
     */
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
                Schedule schedule = synchronousDS.getSchedule(context,scheduleId, companyId);
                // A schedule created on the device has no server copy to query, so it is treated
                // as already downloaded.
                if (schedule != null && schedule.isLocalCreated()) {
                    return true;
                }
            } else {
                throw new Exception("Schedule object rejected");
            }
            // ids of the tasks already stored locally for this schedule
            String clientTaskIds="";
            // For the one brand name compared here, the stored task ids are not sent and
            // clienttaskidlist stays empty. A failure while reading stored tasks is logged, and
            // the ids collected so far are sent.
            if(!"mantri".equalsIgnoreCase(AppUtils.brandName))
            {
                try{
                    LocalDataStore synchronousDS = new LocalDataStore();
                    List<Task> savedTasks=synchronousDS.getTasks(context,scheduleId,companyId);
                    List<String> clientTaskIdList= new ArrayList<>();
                    for(Task task:savedTasks)
                    {
                        clientTaskIdList.add(task.getId()+"");
                    }
                    // Joins the stored task ids with commas. For example, tasks 5 and 9 give
                    // "5,9", and no stored tasks give an empty string, so the parameter is sent
                    // with no value.
                    clientTaskIds=TextUtils.join(",",clientTaskIdList);
                } catch (Exception exe) {
                    exe.printStackTrace();
                }
            }
            // Example: schedule 42 of company 3 with stored tasks 5 and 9 gives
            // "/company/3/schedule/42/task?forinspector=true&clienttaskidlist=5,9".
            url.append("/company/").append(companyId).append("/schedule/")
                    .append(scheduleId).append("/task?forinspector=true&clienttaskidlist="+clientTaskIds);
            JsonArray jo = new ApiClient().getJsonArray(context, url.toString(), (Map) null);


            if ((jo != null) && (jo.size() > 0)) {
                int length = jo.size();
                length--;
                for (int i = 0; i <= length; i++) {
                    JsonObject json = jo.get(i).getAsJsonObject();
                    // Passing false for localCreated makes parseAndSaveTask add each task id to
                    // availableTasks. This happens before that method's early return, so tasks it
                    // skips still count as present.
                    parseAndSaveTask(context, json, companyId, availableTasks, false, null);
                }
                // Stored tasks that are missing from this reply, not Closed and not locally
                // created are handed to deleteStaleTasks. Its schedule-then-company argument order
                // matches the getTasks call above.
                deleteStaleTasks(context,scheduleId,companyId,availableTasks);
                return true;
            } else {

                // An empty reply still runs deleteStaleTasks with an empty list, so every stored
                // task of the schedule that is not Closed and not locally created is handled as
                // stale.
                deleteStaleTasks(context,scheduleId,companyId,availableTasks);
                System.out.println(context.getString(R.string.no_task_found_to_download_for_the_schedule) + scheduleId + context.getString(R.string.and_company) + companyId);
                // An empty array counts as a successful download and a null reply as a failure.
                // For example, [] gives true and no reply gives false.
                isDownloaded = (null != jo);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isDownloaded;
    }

    /**
     * Downloads the user list from /company/1/user and saves it with saveUsers, whose result
     * becomes the return value. A null reply gives false, an empty array gives true with nothing
     * saved, and any exception gives false.
     */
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

                    // Each user's assigned locations are stored as one comma-joined string. For
                    // example, ["A","B"] becomes "A,B", and a null or empty list becomes "".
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
                // No reply at all is a failure, unlike an empty array, which counts as success
                // below.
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

    /**
     * Downloads fault groups from /settings/faultgroup and saves them with saveFaultGroups. The
     * return rules are the same as in syncUsers: null is false, empty is true, otherwise the save
     * result, and an exception is false.
     */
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
                // The save result is returned as it is, so a failed local write fails the caller's
                // sync step.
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

    /**
     * Downloads setting categories from /settings/category and saves them with
     * saveSettingCategories. The null, empty and exception rules are the same as in
     * syncFaultGroups.
     */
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

    /**
     * Downloads asset groups from /assetgroup. A null reply gives false, an empty array gives
     * true, and any exception gives false. With data, the groups are saved and true is returned
     * without checking the save result.
     */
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
                // The return value of saveAssetGroups is not checked. Once data arrived, the
                // method reaches the final return true.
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

    /**
     * Starts an asynchronous schedule request through Retrofit and returns at once, so callers get
     * no result. When the reply has status 0 and a non-empty schedule list, saveSchedules runs
     * inside the callback, which also prunes stored schedules that are absent from the list.
     */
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
                        // Status 0 marks success. A reply with status 0 but an empty or missing
                        // list saves nothing and removes nothing.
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

    /**
     * Saves each schedule from a server list together with its company, location and
     * sub-locations. It keeps the locally stored viewed flag, saves the schedule, and loads scoped
     * task types for scoped jobs. Finally it removes stored schedules that are absent from the
     * list. Any exception returns false, and whatever was saved before it stays saved.
     */
    public boolean saveSchedules(Context context,List<Schedule> scheduleList)
    {
        try {
            LocalDataStore synchronousDS = new LocalDataStore();
            List<String> availableSchedules = new ArrayList<String>();

            for(Schedule schedule:scheduleList){
                Company company = schedule.getCompany();
                // Company id "1" is never written as a company row here. The same rule holds in
                // syncInspectorSchedules, saveLocation, processAssetPage and parseAndSaveTask.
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
                        // Sub-locations are tied to the schedule through its id, which
                        // uploadSchedule later rewrites when the server assigns a new one.
                        subLocation.setScheduleId(schedule.getId());
                        boolean _is =  new LocalDataStore().saveSubLocation(context,subLocation);
                        System.out.println("is sublocation saved ? "+_is);

                    }
                }

                // keep the viewed value of a previously saved schedule
                Schedule previouslySavedschedule=new LocalDataStore().getSchedule(context,schedule.getId(),schedule.getCompany().getId());
                // A schedule the user has already opened keeps its viewed state across downloads.
                // Only schedules not stored before stay unviewed.
                if(previouslySavedschedule!=null){
                    schedule.setViewed(previouslySavedschedule.isViewed());//set viewed value from the previously saved schedule here
                }

                // saveSchedule returns the number of changed rows. Only a result of exactly 1 puts
                // the schedule's key id on the available list, and any other count leaves it off
                // the list that cleanUpSchedules checks.
                int status=synchronousDS.saveSchedule(context, schedule);
                // scoped jobs also load their task types
                if (("scoped".equalsIgnoreCase(schedule.getJobStatus())) && (!"mantri".equalsIgnoreCase(AppUtils.brandName))){
                    // Not run for the one brand name compared here. The count that
                    // loadScopedTaskTypes returns is not used.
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

    /**
     * Downloads the inspector's schedules from /company/1/schedule?forinspector=true. It saves
     * companies, locations, sub-locations and files, merges per-location task counts with the
     * stored copy, and prunes schedules absent from the reply. It returns false when offline or
     * when no reply arrives, and true otherwise, even for an empty list. Exceptions are not caught
     * here and reach the caller.
     */
    public boolean syncInspectorSchedules(Context context) throws Exception {
        boolean isSuccessful =true;
        // Both checks call AppUtils.isNetworkConnected, since isOnline only wraps it.
        if ((AppUtils.isNetworkConnected(context))&&(isOnline(context))) {
            JsonArray jo = new ApiClient().getJsonArray(context, "/company/1/schedule?forinspector=true", null);
            LocalDataStore synchronousDS = new LocalDataStore();
            List<String> availableSchedules = new ArrayList<String>();
            if ((jo != null) && (jo.size() > 0)) {
                int length = jo.size();
                for (int i = 0; i <= length-1 ; i++) {
                    JsonObject scheduletJson = jo.get(i).getAsJsonObject();
                    // The company and the location come from the nested JSON objects. The schedule
                    // itself is parsed separately from the whole element further down.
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

                    // A schedule is always parsed as unviewed first. The stored viewed flag is
                    // copied back just before saving.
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

                    // Each file in fileList is downloaded through AppUtils.downloadFileAndMark,
                    // and the list is attached to the schedule. A failed download is logged and
                    // skipped, so the schedule is still saved.
                    fileListObject = scheduletJson.get("fileList");
                    if(fileListObject != null){
                        // Gson is given the raw ArrayList class here, so the list it fills holds
                        // generic map objects. The typed QSFile instances below are built one
                        // element at a time only to be downloaded.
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
                        Schedule previouslyFetchedSchedule=new LocalDataStore().getSchedule(context,receivedSchedule.getId(),receivedSchedule.getCompany().getId());
                        // Count merge with the stored copy. For each location task in the reply,
                        // locally stored tasks under its child locations whose id equals their key
                        // id are added to numoftasks, and the stored entry with the same key id is
                        // dropped. The remaining stored entries are appended after the reply's
                        // entries, and noOfTaskForInspector becomes the sum.
                        if(previouslyFetchedSchedule !=null)
                        {
                            List<LocationTask> previouslyFetchedlocationTasks=null;//for storing previously fetched taskdata
                            previouslyFetchedlocationTasks=previouslyFetchedSchedule.getLocationTaskList();
                            List<LocationTask> responseLocationTasksList = null;//for storing newly fetched taskdata
                            responseLocationTasksList=receivedSchedule.getLocationTaskList();

                            if(responseLocationTasksList!= null){
                                for(int resposeLocationTaskCount=0;resposeLocationTaskCount<responseLocationTasksList.size();resposeLocationTaskCount++)
                                {
                                    // Child locations are found by parent key. Their tasks are
                                    // then listed by each child's key id.
                                    List<Location> inspectedTaskLocation=new LocalDataStore().findLocationsByParent(context,responseLocationTasksList.get(resposeLocationTaskCount).getKeyId());

                                    int countinspectedTask=0;
                                    if(inspectedTaskLocation != null)
                                    {
                                        for(int locationCount=0;locationCount<inspectedTaskLocation.size();locationCount++)
                                        {
                                            List<Task> taskList=new LocalDataStore().listTasksByAssetId(context,inspectedTaskLocation.get(locationCount).getKeyId());
                                            if(taskList != null)
                                            {
                                                for(int _taskCount=0;_taskCount<taskList.size();_taskCount++)
                                                {
                                                    // Only tasks whose id equals their key id, ignoring
                                                    // case, are counted. For example, three such tasks
                                                    // under location A's children raise A's numoftasks
                                                    // by 3.
                                                    if(taskList.get(_taskCount).getId().equalsIgnoreCase(taskList.get(_taskCount).getKeyId()))
                                                        countinspectedTask++;
                                                }
                                            }
                                        }
                                    }

                                    boolean previousLocaionMatched =false;
                                    int _indexToRemove=0;
                                    // The null check in the loop condition lets a stored schedule
                                    // without location tasks skip the matching. Its list then
                                    // stays null and adds nothing below.
                                    for(int _count =0;previouslyFetchedlocationTasks != null && _count < previouslyFetchedlocationTasks.size();_count++)
                                    {
                                        if((responseLocationTasksList.get(resposeLocationTaskCount).getKeyId()).equalsIgnoreCase(previouslyFetchedlocationTasks.get(_count).getKeyId()))
                                        {
                                            previousLocaionMatched = true;
                                            _indexToRemove=_count;
                                            break;
                                        }
                                    }

                                    // Only the first stored entry with the same key id is removed.
                                    // The reply's version of that location replaces it, and the
                                    // stored one is not counted twice.
                                    if(previousLocaionMatched)//if locationid of response hist with previously fetched task
                                        previouslyFetchedlocationTasks.remove(_indexToRemove);

                                    previousLocaionMatched =false;
                                    _indexToRemove=0;
                                    // Example: the reply gives location A 3 tasks, the stored copy
                                    // has A and B (2 tasks), and 1 matching local task exists
                                    // under A. A becomes 4, the stored A is removed, the list is
                                    // [A(4), B(2)], and the total is 6.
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
                            // setLocationTaskList returns a serialized form, which is then stored
                            // as the other-details JSON, so both the list and its stored text hold
                            // the merged entries.
                            receivedSchedule.setOtherDetailsJson(receivedSchedule.setLocationTaskList(filteredLocationTask));
                            receivedSchedule.setNoOfTaskForInspector(totalNumberOfTask);
                        }

                    }
                    // The viewed flag is copied from the stored copy only after the merge, so the
                    // merge cannot change it.
                    Schedule previouslySavedschedule=new LocalDataStore().getSchedule(context,receivedSchedule.getId(),receivedSchedule.getCompany().getId());
                    if(previouslySavedschedule!=null){
                        receivedSchedule.setViewed(previouslySavedschedule.isViewed());//set viewed value from the previously saved schedule here
                    }


                    // As in saveSchedules, only a save result of exactly 1 makes the schedule
                    // count as available for the cleanup below.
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
            // Cleanup runs whenever a reply arrived, including an empty one. In that case every
            // stored schedule that is not locally created and has no locally created task is a
            // candidate for removal.
            if(jo !=null){
                cleanUpSchedules(context, availableSchedules);
            }
            // A null reply leaves the stored schedules untouched and returns false.
            isSuccessful = (jo != null);
        }else{
            isSuccessful = false;
        }
        return isSuccessful;
    }





    // Removes schedules missing from keyIdList; schedules with locally created tasks are kept
    private void cleanUpSchedules(Context context, List<String> keyIdList) {
        // Removes each stored schedule whose key id is not in keyIdList and that was not created
        // on the device. A schedule with no local tasks is deleted by key id. A schedule that has
        // a locally created task is kept and saved again with multipleTask set to false.
        List<Schedule> allSchedules = new LocalDataStore().findSchedulesForUser(context);
        List<Schedule> multipletaskschedules = new ArrayList<>();
        for (int i = 0; i < allSchedules.size(); i++) {
            // keyIdList holds key ids, not plain ids, matching what saveSchedules and
            // syncInspectorSchedules collect.
            if (!keyIdList.contains(allSchedules.get(i).getKeyId()) && !allSchedules.get(i).isLocalCreated()) {
                // Despite its name, this flag turns true when at least one task of the schedule
                // was created locally, and then it prevents the deletion.
                boolean schedulehasnolocaltask = false;
                List<Task> tasksofSchedule = new LocalDataStore().getTasks(context, allSchedules.get(i).getId(), allSchedules.get(i).getCompany().getId());
                if (tasksofSchedule != null) {
                    for (Task task : tasksofSchedule) {
                        // The schedule is added once for each locally created task, so a schedule
                        // with two such tasks is saved twice below with the same values.
                        if (task.isLocalCreated()) {
                            schedulehasnolocaltask = true;
                            multipletaskschedules.add(allSchedules.get(i));
                        }
                    }
                    if (!schedulehasnolocaltask) {
                        for (Task task : tasksofSchedule) {
                            // For a schedule about to be removed, countByStage is called with each
                            // of its task key ids before the schedule row goes. When getTasks
                            // returns null, the schedule is deleted directly.
                            new LocalDataStore().countByStage(context, task.getKeyId());

                        }
                    }
                }
                if (!schedulehasnolocaltask) {
                    new LocalDataStore().deleteSchedulesByKeyId(context, allSchedules.get(i).getKeyId());
                }

            }
        }

        // These schedules were absent from the server list but keep local work, so they stay
        // stored with multipleTask set to false.
        for (Schedule schedule : multipletaskschedules) {
            schedule.setMultipleTask(false);
            new LocalDataStore().saveSchedule(context, schedule);
        }


    }

    /**
     * Posts a locally created schedule to /company/{companyKeyId}/schedule and replaces the local
     * row with the server's version. Its tasks and sub-locations are moved to the new schedule id.
     * It returns true only when the reply holds at least one schedule. Schedules that were not
     * created locally return false without a request, and any exception also gives false.
     */
    public Boolean uploadSchedule(Context context, String companyKeyId, Schedule schedule) {
        Boolean status = false;
        try {
            if (schedule.isLocalCreated()) {
                // The local row is removed once the post succeeds. It is then written back from
                // the server response, so the stored copy carries the server's ids.
                if (schedule.getTaskList1() != null) {
                    // The comma-joined strings are split into lists for the JSON body. For
                    // example, "a,b" becomes ["a","b"], and an empty string becomes a list with
                    // one empty entry. A null task string leaves taskList as it is, while null
                    // sub-asset strings become empty lists.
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

            // The whole schedule, including the lists rebuilt above, is serialized with this
            // class's Gson instance.
            String jsonString = gson.toJson(schedule);
            Log.e("QS", " befor schedule upload Sending Json " + jsonString);
            JsonArray jsonResponseArray = new ApiClient().postJson(context, "/company/" + companyKeyId + "/schedule", jsonString);
            if (jsonResponseArray != null && jsonResponseArray.size() > 0) {
                Log.e("QS", " after schedule upload responsearray Json " + jsonResponseArray);
                System.out.println("Uploading Of Schedule Success");
                System.out.println("jsonResponseArray " + jsonResponseArray);
                JsonObject jsonObject = jsonResponseArray.get(0).getAsJsonObject();
                // Only the first element of the reply is read. The server's id and key id replace
                // the local ones through this object.
                Schedule scheduleTemp = gson.fromJson(jsonObject, Schedule.class);
                scheduleTemp.setLocalStatus(schedule.getLocalStatus());
                LocalDataStore localDataStore = new LocalDataStore();
                localDataStore.deleteSchedule(context, schedule.getKeyId());
                // The location is taken from the local schedule, not from the reply, so the stored
                // location link survives the replacement.
                scheduleTemp.setLocation(schedule.getLocation());
                // The replaced schedule starts unviewed, unlike downloaded schedules, which keep
                // their stored viewed flag.
                scheduleTemp.setViewed(false);
                localDataStore.saveSchedule(context, scheduleTemp);
                // The schedule's tasks and sub-locations move to the server's copy.
                for (Task task : localDataStore.getTasks(context, schedule.getId(), schedule.getCompany().getId())) {
                    task.setSchedule(scheduleTemp);
                    task.setScheduleId(scheduleTemp.getId());
                    localDataStore.saveTask(context, task);
                }
                // Sub-locations are found by the old schedule id and saved again under the
                // server's id, as the tasks are above.
                for (SubLocation subLocation : localDataStore.getSubLocationsByScheduleId(context, schedule.getId())) {
                    subLocation.setScheduleId(scheduleTemp.getId());
                    localDataStore.saveSubLocation(context, subLocation);
                }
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

    @Override
    public void handle(Context context) throws ClientProtocolException {
        // Logs out. Online, it sends GET /login with logout=logout, and any exception there is
        // rethrown as ClientProtocolException before any preference changes. For the two brand
        // names compared below only the login flag is removed, so offline login still works. Other
        // brands lose the stored id, password, token, flag and sync queue.
        if (AppUtils.isNetworkConnected(context)) {
            Map<String, String> parameters = new HashMap<>();
            parameters.put("logout", "logout");
            try {
                new ApiClient().getJsonArray(context, "/login", parameters);
            } catch (Exception e) {
                e.printStackTrace();
                throw new ClientProtocolException("Logout failed");
            }

            // AppUtils.brandName is read without a null check here, unlike the constant-first
            // comparisons elsewhere in this class.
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
            // Offline, no server call is possible. Only the login flag and the sync queue are
            // dropped, and the credentials and token stay for the next login.
            AppUtils.removePref(context, "isloggedin");
            AppUtils.removePref(context, "syncTaskQueue");
        }
    }

    /**
     * Writes one asset type straight through ORMLite, bypassing LocalDataStore. It creates the
     * table if missing and returns the number of changed lines from createOrUpdate. An
     * SQLException is logged and gives 0.
     */
    private int saveAssetType(Context context, AssetType assetType) {
        int result = 0;
        // The shared static connection source is reopened from the DBHelper singleton only when it
        // is missing or closed. saveSnag and saveCapability use the same check.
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
     * Downloads icon groups from /icongroup and returns the result of saveIconGroups. A null reply
     * gives false, an empty array gives true, and any exception gives false.
     */
    public boolean downloadIconGroups(Context context) {

        try {

            Boolean status = false;

            JsonArray jsonArray = new ApiClient().getJsonArray(context, "/icongroup", null);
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
                // An empty array means the server has no icon groups, which counts as success with
                // nothing saved.
                status = true;
                return status;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Runs the full reference-data download in a fixed order. Each step runs only when the
     * SyncDownloadRules from AppConfig allow it, and the first failing step returns false so later
     * steps are skipped. Steps the rules disable count as passed. Exceptions thrown by
     * downloadLocations, downloadAssets and syncStages are not caught here.
     */
    public boolean downloadAllData(Context context) throws Exception {

        // The rules come from the config that login stored, so the set of steps can change after
        // each online login.
        AppConfig appConfig = AppConfig.load(context);

        SyncDownloadRules downloadRules = appConfig.getSyncImpl().getDownloadRules();

        //Download all Companies
        if (downloadRules.canDownloadCompany(context)) {
            // Companies come first. Later steps such as processAssetPage skip saving company "1"
            // and rely on this list for the others.
            final boolean downloadStatus_Company = downloadAllCompanies(context);
            if (!downloadStatus_Company) return false;

        }

        //Download paginated locations
        if (downloadRules.canDownloadPaginatedLocation(context)) {
            // Paged location download. It resumes from a stored status row when one exists, so an
            // interrupted run continues from its last page.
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

            // Asset groups are saved before asset types here. downloadAssetTypes also saves each
            // type's group as it goes.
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
            // Company-wide paged asset download through processAssetPage, separate from the
            // per-tower downloadAssets overload.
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
            // syncStages is declared to throw, and its exceptions end this whole method without a
            // result.
            final boolean downloadStatus_Stages = syncStages(context);
            if (!downloadStatus_Stages) return false;

        }


        // A second location download, this time one unpaged request for /company/1/location, run
        // after the paged one above.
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

        // True here means every step the rules allowed has returned success.
        return true;
    }


    /**
     * Downloads task types from /company/1/tasktype and saves their task groups first and the
     * types second. A null reply gives false and an empty array gives true. Any exception, for
     * example a type without a checklistNodes array, gives false after logging.
     */
    private boolean downloadTaskTypes(Context context) {
        try {
            JsonArray jsonArray = new ApiClient().getJsonArray(context, "/company/1/tasktype", null);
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

                // Both the task type and its embedded taskGroup are parsed from the same element.
                // The groups are collected in the same order as the types.
                TaskType taskType = gson.fromJson(taskTypeElement, TaskType.class);
                TaskGroup task_group = gson.fromJson(taskTypeElement.getAsJsonObject().get("taskGroup"), TaskGroup.class);
                JsonElement checkListNodes = taskTypeElement.getAsJsonObject().get("checklistNodes");
                // The checklist nodes are kept as JSON text on the task type. A missing or
                // non-array checklistNodes throws here and fails the whole download.
                taskType.setChecklistNodesJson(checkListNodes.getAsJsonArray().toString());
                taskGroups.add(task_group);
                taskTypes.add(taskType);
            }

            // The save results are not checked. Reaching this line means the method returns true.
            new LocalDataStore().saveTaskGroups(context, taskGroups);
            new LocalDataStore().saveTaskTypes(context, taskTypes);
            return true;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Downloads the RFI history of one location since fromTime. The response's servertime is
     * written into the static defaultCompanyId for saveRfiHistoryCursor to store. Each history's
     * task summaries are tagged with its RFI key id, and histories are saved before summaries. It
     * returns false for a missing or malformed reply and true for an empty or missing data array.
     */
    public boolean downloadRfiHistory(Context context, String companyKeyId, String towerKeyId, String locationKeyOnServer, String fromTime) throws Exception {

        // Example: company 1, location 17, tower key "1-17" and time "0" give
        // "/company/1/location/17/rfihistory?towerkeyId=1-17&starttime=0".
        String urlString = "/company/" + companyKeyId + "/location/" + locationKeyOnServer + "/rfihistory";
        urlString = urlString
                + "?towerkeyId=" + towerKeyId + "&starttime=" + fromTime;

        ApiClient apiClient = new ApiClient();
        JsonObject jsonObject = apiClient.fetchJson(context, urlString.toString(), null);

        System.out.println( " asset response:  "+jsonObject );
        // A null reply and a reply without a response element both return false before
        // defaultCompanyId is touched.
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

                        // Summaries carry the id of their RFI so they can be stored in their own
                        // table and still be linked back.
                        for (TaskSummary taskSummary : taskSummaries) {
                            taskSummary.setHistoryRfiId(historyRfi.getRfiKeyId());
                        }

                        taskSummaryList.addAll(taskSummaries);

                        historyRfiList.add(historyRfi);
                    }

                    // Task summaries are saved only after the RFI histories save successfully. The
                    // second save's result becomes the return value.
                    Boolean status = new LocalDataStore().saveRfiHistory(context, historyRfiList);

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

    /**
     * Downloads every asset type from /company/1/assettype?isall=true with its sub-asset types and
     * asset group. Only types whose JSON has subAssetTypes are saved, along with their group. A
     * type without that key is skipped entirely. A null reply gives false, an empty array gives
     * true, and any exception, such as a missing attributes array, gives false.
     */
    public boolean downloadAssetTypes(Context context) {
        try {
            LocalDataStore localDataStore = new LocalDataStore();
            JsonArray jsonArray = new ApiClient().getJsonArray(context, "/company/1/assettype?isall=true", null);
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
                // Asset type key ids always use the fixed "1-" prefix here. For example, id 12
                // becomes "1-12". parseAndSaveTask builds the key from the embedded company id
                // instead.
                asset.setKeyId(1 + "-" + asset.getId());
                AssetGroup asset_group = gson.fromJson(jsonElement.getAsJsonObject().get("assetGroup"), AssetGroup.class);

                if (assetObject != null && assetObject.getAsJsonObject() != null && assetObject.getAsJsonObject().get("subAssetTypes") != null) {
                    final JsonArray subAssets = assetObject.getAsJsonObject().get("subAssetTypes").getAsJsonArray();
                    for (int j = 0; j < subAssets.size(); j++) {
                        JsonObject subAssetObject = subAssets.get(j).getAsJsonObject();
                        SubAssetType sub_asset = gson.fromJson(subAssetObject, SubAssetType.class);
                        // A sub-asset id is prefixed with its parent's key id. For example,
                        // sub-asset 3 of asset type 12 becomes "1-12-3", and it is linked back
                        // through setAssetTypeKeyId.
                        sub_asset.setId(asset.getKeyId() + "-" + sub_asset.getId());
                        sub_asset.setAssetTypeKeyId(asset.getKeyId());
                        subAssetTypes.add(sub_asset);
                    }

                    localDataStore.saveAssetGroup(context, asset_group);
                    JsonElement attributes = assetObject.getAsJsonObject().get("attributes");

                    // attributes must be a JSON array, or this line throws and aborts the whole
                    // download with false.
                    asset.setAttributeJson(attributes.getAsJsonArray().toString());
                    JsonElement taskTypeMap = null;
                    asset.getAttributes();
                    // taskTypeMap is optional. When it is missing or not an array, the exception
                    // is swallowed and the type is saved without it.
                    try {
                        taskTypeMap = assetObject.getAsJsonObject().get("taskTypeMap");
                        asset.setTaskTypeMapJson(taskTypeMap.getAsJsonArray().toString());
                        asset.getTaskTypeMap();
                    } catch (Exception e) {
                        // ignored when taskTypeMap is absent or not an array
                    }

                    // This is LocalDataStore.saveAssetType, not the private ORMLite method of the
                    // same name in this class.
                    localDataStore.saveAssetType(context, asset);
                }

            }
            // Sub-asset types from all types are saved together once, after the loop.
            localDataStore.saveSubAssetTypes(context, subAssetTypes);

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }




    /**
     * The argument must be a ResponseListener, or the cast throws ClassCastException.
     */
    public void setListener(Object listener) {
        this.listener = (ResponseListener) listener;
    }


    // Uploads the tasks one after another and reports to the listener after the last one
    private void uploadTasks(final List<Task> tasks, final Context context) {
        // Uploads one task per call, starting with tasks.get(retryCount). The callback either
        // starts the next task or, after the last one, calls listener.onFinished(firstRun). An
        // empty list throws IndexOutOfBoundsException here, which is logged and rethrown, so
        // processTasks calls this only with a non-empty list.
        try {
            final TaskUploader taskUploader = new TaskUploader() {
                @Override
                public void onUploadFinished(boolean isUploaded) {
                    // retryCount counts received results, so when it equals the list size every
                    // task has answered.
                    retryCount++;
                    Log.e(" isUploaded " + isUploaded, "    isUploaded  " + isUploaded);

                    // Example: 3 tasks with the second failing. firstRun turns false on the second
                    // callback, the third call reaches 3 == 3, retryCount goes back to 0, and
                    // onFinished(false) is called.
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
                        // The same method is reused for the next task. retryCount has already
                        // advanced, so the next start call takes the following list entry.
                        uploadTasks(tasks, context);
                    }
                }
            };

            taskUploader.start(context, tasks.get(retryCount));
        } catch (Exception ex) {
            Log.e(" exception ", "ex " + ex.toString());
            ex.printStackTrace();
            throw ex;
        }
    }


    /**
     * Uploads the edited snags of one asset with company "1". For each snag it posts the JSON to
     * /snag, then uploads the snag's pending images one by one. After that it deletes the local
     * snag, lowers the snag count of the matching location task, and drops entries with no tasks
     * and no snags. Any rejected post, failed image or failed delete returns false at once, and
     * the remaining snags are not sent.
     */
    public boolean uploadSnags(Context context, String assetKeyId) {

        try {


            if (!AppUtils.isNetworkConnected(context)) {
                return false;
            }
            LocalDataStore localDataStore = new LocalDataStore();
            // Pending snags are the edited ones (isEdited "1").
            String companyId = "1";


            // Snags are chosen by asset key and edit flag for the fixed company "1", whatever
            // company the snag's schedule has.
            List<Snag> snags = localDataStore.listSnagsByEditAndAsset(context, companyId, assetKeyId);

            if (snags != null && !snags.isEmpty()) {

                for (Snag snag : snags) {
                    List<Map<String, Object>> fileList = new ArrayList<>();

                    // Images with both status arguments "0" are the ones attached. Their paths are
                    // listed as fileName entries inside the snag JSON and are also uploaded
                    // separately after the post.
                    List<Image> images = localDataStore.getImagesBySnagAndStatus(context, snag.getId(), "0", "0");
                    if (images != null && !images.isEmpty()) {
                        for (int i = 0; i < images.size(); i++) {
                            Map<String, Object> fileNamemap = new HashMap<>();
                            fileNamemap.put("fileName", images.get(i).getPath());
                            fileList.add(fileNamemap);

                        }
                    }
                    snag.setFileList(fileList);

                    final JsonElement element = this.gson.toJsonTree(snag, Snag.class);


                    // Example: a snag on floor key "F9" posts to "/snag?assetLocationKey=F9".
                    final String subUrl = "/snag?assetLocationKey=" + snag.getFloorKeyId();
                    final JsonArray jsonArray = new ApiClient().postJson(context, subUrl, element.toString());

                    // The post counts as accepted only when the reply is an array with at least
                    // one element. A null or empty reply returns false.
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
                                // Each image is uploaded with the snag id, the parent location
                                // key, the local path and the fixed type "SNAGFile".
                                boolean isUploadedImage = ApiClient.uploadFile(context, "/fileupload", data2);

                                System.out.print("isuploaded>>>> " + isUploadedImage);
                                if (isUploadedImage) {
                                    numberOfUploadedFiles++;
                                    continue;
                                }

                                // The first failed image returns false. The snag stays stored and
                                // no later snags are uploaded in this call.
                                return false;
                            }

                            // Reached only when every image uploaded, because any failure has
                            // already returned.
                            if (numberOfUploadedFiles == images.size()) {
                                boolean isSuccessfullyMarkRetryUploadPendingFalse = localDataStore.deleteSnag(context, snag.getId());

                                if(!isSuccessfullyMarkRetryUploadPendingFalse){
                                    return false;
                                }
                                // The schedule's location task list is adjusted to match the
                                // deleted snag. The floor's parent location key picks which entry
                                // loses one snag.
                                Schedule schedule = localDataStore.getSchedule(context, snag.getScheduleId(), snag.getCompanyId());
                                if (schedule != null) {
                                    List<LocationTask> locationTaskList = schedule.getLocationTaskList();

                                    List<Location> floorlist = localDataStore.listLocationsByKeyId(context, snag.getAssetKeyId());
                                    if (floorlist != null && !floorlist.isEmpty()) {
                                        // Only the first location that listLocationsByKeyId
                                        // returns is used to find the parent key.
                                        String parentlocationKeyId = floorlist.get(0).getParentLocationKeyId();
                                        // Example: entries A(tasks 0, snags 1) and B(tasks 2,
                                        // snags 0), with the floor's parent being A. A drops to 0
                                        // snags, the filter removes it, and [B] is stored.
                                        for (int j = 0; j < locationTaskList.size(); j++) {
                                            if (locationTaskList.get(j).getKeyId().equalsIgnoreCase(parentlocationKeyId)) {
                                                locationTaskList.get(j).setNumofsnags(locationTaskList.get(j).getNumofsnags() - 1);
                                                break;
                                            }
                                        }


                                        // Entries with no tasks and no snags are dropped, so
                                        // locations with nothing left to do disappear from the
                                        // schedule's summary.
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
                        } else {
                            // A snag without pending images is deleted and counted down right
                            // after its post is accepted, with the same steps as the image branch.
                            boolean isSuccessfullyMarkRetryUploadPendingFalse = localDataStore.deleteSnag(context, snag.getId());

                            if(!isSuccessfullyMarkRetryUploadPendingFalse){
                                return false;
                            }

                            Schedule schedule = localDataStore.getSchedule(context, snag.getScheduleId(), snag.getCompanyId());
                            if (schedule != null) {
                                List<LocationTask> locationTaskList = schedule.getLocationTaskList();

                                List<Location> floorlist = localDataStore.listLocationsByKeyId(context, snag.getAssetKeyId());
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
                        // On to the next snag. Success for the whole call requires each snag to
                        // get through.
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


    /**
     * Uploads edited snags chosen by the SnagRules in AppConfig, using the same post, image and
     * delete steps as the per-asset overload. It also marks the snag's asset location as synced
     * before deleting the snag. It returns true when there is nothing to send, false on the first
     * failure, and false on any exception.
     */
    public boolean uploadSnags(Context context) {
        try {

            if (!AppUtils.isNetworkConnected(context)) return false;

            LocalDataStore dataStore = new LocalDataStore();
            List<Snag> snags = new ArrayList<>();

            // The rules decide which edited snags count. canEditSnags takes all of them, and each
            // "view" rule adds edited snags with two given statuses.
            SnagRules snagRules = AppConfig.load(context).getSyncImpl().getSnagRules();
            if (snagRules.canEditSnags(context)) {
                // getEditedSnags is called with "1" each time, the same edit flag that
                // uploadSnags(Context, String) uses through its own query.
                snags = dataStore.getEditedSnags(context, "1");
            }
            // Example: only the open/closed rule holds, and the edited snags have statuses Open,
            // Fixed and Closed. The Open and Closed snags are sent, and the Fixed one stays
            // stored.
            if (snagRules.canViewOpenClosedSnags(context)) {
                List<Snag> snagList = dataStore.getEditedSnags(context, "1");
                if (snagList != null) {
                    for (Snag snag : snagList) {
                        if ((snag.getStatus().equalsIgnoreCase("Open") || snag.getStatus().equalsIgnoreCase("Closed")) && !containsSnag(snags, snag)) {
                            snags.add(snag);
                        }
                    }
                }
            }
            // containsSnag compares ids, so a snag already taken by an earlier rule is not added
            // twice.
            if (snagRules.canViewOpenFixedSnags(context)) {
                List<Snag> snagList = dataStore.getEditedSnags(context, "1");
                if (snagList != null) {
                    for (Snag snag : snagList) {
                        if ((snag.getStatus().equalsIgnoreCase("Open") || snag.getStatus().equalsIgnoreCase("Fixed")) && !containsSnag(snags, snag)) {
                            snags.add(snag);
                        }
                    }
                }
            }

            // No matching snags counts as success, so a caller can run this on every sync.
            if (snags == null || snags.isEmpty()) return true;


            for (Snag snag : snags) {
                List<Map<String, Object>> fileList = new ArrayList<>();
                List<Image> images = dataStore.getImagesBySnagAndStatus(context, snag.getId(), "0", "0");

                if (images != null && !images.isEmpty()) {
                    for (int i = 0; i < images.size(); i++) {
                        Map<String, Object> file = new HashMap<>();
                        file.put("fileName", images.get(i).getPath());
                        fileList.add(file);
                    }
                }
                snag.setFileList(fileList);

                JsonElement snagTree = gson.toJsonTree(snag, Snag.class);
                // Example: a snag on floor key "F9" posts to "/snag?assetLocationKey=F9".
                String snagURL = "/snag?assetLocationKey=" + snag.getFloorKeyId();

                ApiClient client = new ApiClient();
                JsonArray json = client.postJson(context, snagURL, snagTree.toString());
                if (json != null && json.isJsonArray()) {
                    if (json.size() >= 1) {
                        System.out.print("  jsonResponseArray  " + json);
                        int syncCount = 0;
                        if ((images != null ? images.size() : 0) > 0) {
                            // The listener gets a progress message before the images go. It must
                            // be set when any snag has pending images.
                            listener.onMessage("Snag Image Uploading...");
                            for (int i = 0; i < images.size(); i++) {
                                Map<String, String> fileMap = new HashMap<>();
                                fileMap.put("id", snag.getId());
                                fileMap.put("parentlocationKeyId", snag.getParentlocationKeyId());
                                fileMap.put("pathOnDisk", images.get(i).getPath());
                                fileMap.put("type", "SNAGFile");
                                // Any failed image returns false at once, leaving this snag and
                                // all later ones stored.
                                boolean isUploaded = ApiClient.uploadFile(context, "/fileupload", fileMap);
                                System.out.print("isuploaded>>>> " + isUploaded);
                                if (isUploaded) syncCount++;
                                else return false;
                            }
                            if (syncCount == images.size()) {
                                // The asset location is marked synced ("1" and "synced") before
                                // the snag is deleted, so it stays marked even when the delete
                                // below fails.
                                List<Location> listLocation = new LocalDataStore().listLocationsByKeyId(context, snag.getAssetKeyId());
                                if (listLocation != null && !listLocation.isEmpty()) {
                                    listLocation.get(0).setAssetSyncStatus("1");
                                    listLocation.get(0).setAssetLocalStatus("synced");
                                    new LocalDataStore().saveLocation(context, listLocation.get(0));
                                }
                                if (dataStore.deleteSnag(context, snag.getId())) {

                                    Schedule schedule = dataStore.getSchedule(context, snag.getScheduleId(), snag.getCompanyId());
                                    if (schedule != null) {
                                        // The schedule's location task list is adjusted as in
                                        // uploadSnags(Context, String): the parent location's
                                        // entry loses one snag.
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
                                            // Keeps entries that still have tasks or snags. For
                                            // example, A(0 tasks, 0 snags) is dropped and B(2, 0)
                                            // is kept.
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
                            // A snag without pending images skips the image upload and goes
                            // straight to the marking, deletion and count update.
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
                    // Besides null, a non-array reply also stops the upload here. An empty array
                    // is handled in the branch above.
                    return false;
                }
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Starts uploading the tasks of the given tower whose status is Confirmed, Canceled or
     * Reassigned, ignoring case. It returns true once the sequence has started, or after telling
     * the listener there is nothing to do. The upload outcome itself arrives later through
     * listener.onFinished. It returns false offline or on an exception.
     */
    public boolean processTasks(Context context, String towerId) {
        try {

            if (!AppUtils.isNetworkConnected(context)) return false;

            TaskRepository taskRepository = new LocalDataStore();
            List<Task> uploadTasks = new ArrayList<>();

            // Tasks are listed with getTasksByStage and the tower id, and the status filter below
            // picks which ones to upload.
            List<Task> tasks = taskRepository.getTasksByStage(context, towerId);
            if (tasks != null && !tasks.isEmpty()) {
                for (Task task : tasks) {
                    if ("Confirmed".equalsIgnoreCase(task.getTaskStatus()) ||
                            "Canceled".equalsIgnoreCase(task.getTaskStatus()) ||
                            "Reassigned".equalsIgnoreCase(task.getTaskStatus())) {
                        uploadTasks.add(task);
                    }
                }
            }

            // retryCount and firstRun are reset before the recursive upload starts, since they are
            // instance fields that an earlier sequence changed.
            if (!uploadTasks.isEmpty()) {
                connected = true;
                retryCount = 0;
                firstRun = true;
                uploadTasks(uploadTasks, context);
            } else {
                // With no tasks to send, the listener hears success at once. No request is made.
                listener.onFinished(true);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isOnline(Context context) {
        return AppUtils.isNetworkConnected(context);
    }

    /**
     * For each stored task that is absent from availableTasks, not Closed and not locally created,
     * it calls countByStage and countPending with the task key and countByLocation with the asset
     * key. Callers pass the schedule id first and the company id second, matching how getTasks is
     * called elsewhere. Exceptions are logged and stop the loop.
     */
    private void deleteStaleTasks(Context context, String companyId, String towerId, List<String> availableTasks) {
        try {
            TaskRepository taskRepository = new LocalDataStore();
            List<Task> tasks = taskRepository.getTasks(context, companyId, towerId);
            if (tasks != null) {
                for (Task task : tasks) {
                    // contains uses exact string equality, so the ids collected by
                    // parseAndSaveTask must match the stored ids character for character.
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

    /**
     * Saves one asset location from task JSON along with its embedded asset type and company,
     * downloads its files and image, and returns the saved Location. parseAndSaveTask passes the
     * schedule location's id as towerId. The attributes of the location and of any asset type must
     * be JSON arrays, or this throws to the caller.
     */
    private Location saveLocation(Context context, JsonElement parentJson, String companyId, String towerId) {
        LocalDataStore dataStore = new LocalDataStore();
        JsonObject jsonLocation = parentJson.getAsJsonObject();
        JsonElement companyJson = jsonLocation.get("company");
        //Store assetType
        JsonElement assetTypeJson = jsonLocation.get("assettype");
        // The embedded asset type gets the key "1-" plus its id and is written through the private
        // ORMLite saveAssetType. Its taskTypeMap is optional.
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
                saveAssetType(context, assetType);
            }
        }
        //Company
        Company company = gson.fromJson(companyJson, Company.class);
        // The location comes from the whole element, and the company parsed above is attached to
        // it explicitly.
        Location location = gson.fromJson(parentJson, Location.class);
        if (company != null) {
            if (!company.getId().equalsIgnoreCase("1")) {
                dataStore.saveCompany(context, company);
            }
        }
        location.setCompany(company);
        // The attributes are stored as JSON text on the location. A missing attributes element
        // throws here.
        location.setAttributeJson(parentJson.getAsJsonObject().get("attributes").getAsJsonArray().toString());
        if (parentJson.getAsJsonObject().get("fileList") != null) {
            JsonElement fileJsonList = parentJson.getAsJsonObject().get("fileList");
            // Gson is given the raw ArrayList class, so the stored file list holds generic maps.
            // Typed QSFile objects are built one element at a time only to be downloaded.
            List<QSFile> fileList = gson.fromJson(fileJsonList, new ArrayList().getClass());
            if (fileJsonList != null && fileJsonList.isJsonArray()) {
                JsonArray jsonArray = fileJsonList.getAsJsonArray();
                for (JsonElement element : jsonArray) {
                    QSFile qsFile = gson.fromJson(element, QSFile.class);
                    try {
                        // Download failures are logged per file and do not stop the save.
                        AppUtils.downloadFileAndMark(null, "", qsFile, null);
                    } catch (Exception te) {
                        te.printStackTrace();
                    }
                }
            }

            location.setFileList(fileList);
        }
        // The single image element is downloaded like the files and stored on the location.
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
        // The parent location key copies the location key before the save. confirmTaskOnServer
        // sets the same link on assets it stores.
        location.setParentLocationKeyId(location.getLocationKeyId());
        localDataStore.saveLocation(context, location);
        return location;
    }

    /**
     * Stores one page of /company/1/asset. It records offset, limit, total and, on the first page,
     * the server time in downloadStatus, then saves asset types, companies and locations. When the
     * locations save, the status is saved, and once the page reaches the total the status is reset
     * for the next incremental run. It returns false for a missing response or a null data
     * element, and true otherwise.
     */
    private boolean processAssetPage(Context context, JsonObject jsonResponse, PaginatedDownloadEntityStatus downloadStatus) {
        try {
            if (jsonResponse == null || jsonResponse.get("response") == null) {
                return false;
            }
            JsonObject responseJSON = jsonResponse.get("response").getAsJsonObject();
            long currentTimeCount = System.currentTimeMillis();
            // A new status row gets the current time in milliseconds as its id.
            if (downloadStatus.getId() == null) {
                downloadStatus.setId(currentTimeCount + "");
            }
            // The values are copied as JSON text. A missing offset becomes "null", and parseInt
            // below then throws, so the catch returns false.
            downloadStatus.setOffset(responseJSON.get("offset") + "");
            // Only the first page, with offset 0, records the server time. That time becomes the
            // start time after the last page.
            if (!TextUtils.isEmpty(downloadStatus.getOffset()) && Integer.parseInt(downloadStatus.getOffset()) == 0) {
                downloadStatus.setFirstOcuurenceTime(responseJSON.get("servertime") + "");
            }
            downloadStatus.setLimit(responseJSON.get("limit") + "");
            downloadStatus.setTotal(responseJSON.get("totalRows") + "");
            // This URL is the lookup key that downloadAssets(Context) uses to find the row again.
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
                    // Company "1" is left out of the companies to save, as elsewhere in this
                    // class.
                    if (company != null) {
                        if (!company.getId().equalsIgnoreCase("1")) {
                            companies.add(company);
                        }
                    }
                    // Locations are built as in saveLocation, but they are collected and saved in
                    // one batch below.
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

                // Asset types and companies are saved without checking the result. Only
                // saveLocations decides whether the status moves forward.
                new LocalDataStore().saveAssetTypes(context, assetTypes);
                new LocalDataStore().saveCompanies(context, companies);
                boolean result = new LocalDataStore().saveLocations(context, locations);
                if (result) {
                    new LocalDataStore().saveDownloadStatus(context, downloadStatus);
                    // Last page: when total is no more than limit plus offset, the paging fields
                    // are reset to 0 and the start time becomes the first page's server time. For
                    // example, total 25, limit 10 and offset 20 give 25 <= 30, so the row resets.
                    if (Integer.parseInt(downloadStatus.getTotal()) <= (Integer.parseInt(downloadStatus.getLimit()) + Integer.parseInt(downloadStatus.getOffset()))) {
                        downloadStatus.setOffset("0");
                        downloadStatus.setLimit("0");
                        downloadStatus.setTotal("0");
                        downloadStatus.setStartTime(downloadStatus.getFirstOcuurenceTime());
                        new LocalDataStore().saveDownloadStatus(context, downloadStatus);
                    }
                }
            } else if (responseJSON.get("data") == null) {
                // A response with no data element fails, while an empty array counts as done.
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
     * Downloads the assets of one tower page by page and keeps each raw page as an AssetJson
     * record. The records are saved together with saveAssets after the last page. It continues
     * from a stored status row when one exists. Any page without a reply returns false, and none
     * of this call's AssetJson records are saved.
     */
    public boolean downloadAssets(Context context, String companyId, String towerId) throws Exception {
        ArrayList<AssetJson> assetJsonArrayList = new ArrayList<>();
        LocalDataStore dataStore = new LocalDataStore();
        PaginatedDownloadEntityStatus downloadStatus = new PaginatedDownloadEntityStatus();
        // Status rows for all towers share the URL "asset?towerkeyId=" and are told apart by tower
        // id, as saveTowerAssetPage stores them.
        List<PaginatedDownloadEntityStatus> downloadStatusList = dataStore.findDownloadStatusesByUrlAndTowerId(context, "asset?towerkeyId=", towerId);
        // After a finished run the row holds offset 0 and limit 0, so the next page starts again
        // at offset 0 with the stored start time.
        if (downloadStatusList != null && !downloadStatusList.isEmpty()) {
            if (!downloadNextAssetPage(context, downloadStatusList, companyId, towerId, assetJsonArrayList)) {
                return false;
            }
        } else if (!downloadFirstAssetPage(context, downloadStatus, companyId, towerId, assetJsonArrayList)) {
            return false;
        }

        // Keep fetching pages while the stored status reports rows beyond the current offset
        downloadStatusList = dataStore.findDownloadStatusesByUrlAndTowerId(context, "asset?towerkeyId=", towerId);
        // Example with total 25 and page size 10: the first page leaves offset 0 and limit 10 (25
        // > 10), the next leaves offset 10 (25 > 20), and the third leaves offset 20 (25 <= 30).
        // The row then resets to zeros and the loop ends.
        while (downloadStatusList != null && !downloadStatusList.isEmpty() && Integer.parseInt(downloadStatusList.get(0).getTotal()) > Integer.parseInt(downloadStatusList.get(0).getLimit()) + Integer.parseInt(downloadStatusList.get(0).getOffset())) {
            if (!downloadNextAssetPage(context, downloadStatusList, companyId, towerId, assetJsonArrayList)) {
                return false;
            }
            downloadStatusList = dataStore.findDownloadStatusesByUrlAndTowerId(context, "asset?towerkeyId=", towerId);
        }
        // The collected pages are written only after the loop finishes, so a failure partway
        // leaves the pages of this call unsaved.
        dataStore.saveAssets(context, assetJsonArrayList);
        Log.e("assetJsonArrayList ", "assetJsonArrayList " + assetJsonArrayList.size());
        return true;
    }

    /**
     * Requests the first page of a tower's assets with offset 0, start time 0 and payload=true,
     * updates the status through saveTowerAssetPage, and keeps the raw page JSON in
     * assetJsonArrayList. It returns false when no reply arrives.
     */
    private boolean downloadFirstAssetPage(Context context, PaginatedDownloadEntityStatus downloadStatus, String companyId, String towerId, ArrayList<AssetJson> assetJsonArrayList) throws Exception {
        Log.e("Asset downlaod", "asset downlaod started time" + System.currentTimeMillis() + "TowerID " + towerId);
        String offsetValue = "0";
        String limitValue = pageSize;
        String startValue = "0";
        // Example: company 3, tower 17 and page size "10" give
        // "/company/1/asset?towerkeyId=3-17&limit=10&offset=0&starttime=0&payload=true".
        String url = "/company/1/asset?towerkeyId=" + companyId + "-" + towerId + "&limit=" + limitValue + "&offset=" + offsetValue + "&starttime=" + startValue + "&payload=true";
        ApiClient client = new ApiClient();
        JsonObject json = client.fetchJson(context, "/company/1/asset?towerkeyId=" + companyId + "-" + towerId + "&limit=" + limitValue + "&offset=" + offsetValue + "&starttime=" + startValue + "&payload=true", null);
        Log.e("Asset downlaod", "asset downloaed and Save started time" + System.currentTimeMillis() + "TowerID " + towerId);
        // The status is updated before the null check. saveTowerAssetPage ignores a null reply
        // itself.
        saveTowerAssetPage(context, json, downloadStatus, towerId);
        if (json != null) {
            AssetJson assetJson = new AssetJson();
            // The record id is the current time in milliseconds, and the record also keeps tower,
            // company and request URL.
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
        return true;
    }

    /**
     * Requests the page after the one recorded in the first status row. The offset is the stored
     * offset plus the stored limit, and the request always uses pageSize as its limit. An empty or
     * null list returns true without a request.
     */
    private boolean downloadNextAssetPage(Context context, List<PaginatedDownloadEntityStatus> downloadStatusList, String companyId, String towerId, ArrayList<AssetJson> assetJsonArrayList) throws Exception {

        if (downloadStatusList != null && !downloadStatusList.isEmpty()) {
            String offset = downloadStatusList.get(0).getOffset();
            String limit = downloadStatusList.get(0).getLimit();

            // Start time "0" means no time filter, which is what a row that never finished a run
            // holds.
            String startValue = downloadStatusList.get(0).getStartTime();
            if (startValue == null) {
                startValue = "0";
            }
            // Example: stored offset "10" and limit "10" give offset 20. A reset row with "0" and
            // "0" gives offset 0.
            String offsetValue = (Integer.parseInt(offset) + Integer.parseInt(limit)) + "";
            String url = "/company/1/asset?towerkeyId=" + companyId + "-" + towerId + "&limit=" + pageSize + "&offset=" + offsetValue + "&starttime=" + startValue + "&payload=true";
            Log.e("Asset downlaod", "asset download started time" + System.currentTimeMillis() + "TowerID " + towerId);
            ApiClient client = new ApiClient();
            JsonObject json = client.fetchJson(context, "/company/1/asset?towerkeyId=" + companyId + "-" + towerId + "&limit=" + pageSize + "&offset=" + offsetValue + "&starttime=" + startValue + "&payload=true", null);
            Log.e("Asset downlaod", "asset downlaoded and Save started time" + System.currentTimeMillis() + "TowerID " + towerId);
            // The stored row object is updated in place and saved again with this page's paging
            // values.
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






    /**
     * Writes the paging values of one tower asset page into the given status and saves it. When
     * the page reaches the total, the row is reset to zeros with the first page's server time as
     * the new start time. Callers pass the tower id as the last argument, which is stored as the
     * tower id. A null reply or one without a response object changes nothing.
     */
    private void saveTowerAssetPage(Context context, JsonObject response, PaginatedDownloadEntityStatus pendingDownloadStatus,String companyId) throws Exception {

        if (response!=null && response.get("response")!=null && response.get("response").isJsonObject()) {
            JsonObject jObject = response.get("response").getAsJsonObject();
            long time = System.currentTimeMillis();
            //  updating the status
            if (pendingDownloadStatus.getId() == null) {
                String timestamp = "" + time;
                pendingDownloadStatus.setId(timestamp);
            }
            // Paging values are copied as JSON text. A missing field becomes "null", and the
            // parseInt calls below then throw to the caller.
            pendingDownloadStatus.setOffset("" + jObject.get("offset"));

            if(!TextUtils.isEmpty(pendingDownloadStatus.getOffset())){
                int pos=Integer.parseInt(pendingDownloadStatus.getOffset());
                if(pos==0){
                    pendingDownloadStatus.setFirstOcuurenceTime(jObject.get("servertime")+"");
                }
            }
            pendingDownloadStatus.setLimit("" + jObject.get("limit"));
            pendingDownloadStatus.setTotal("" + jObject.get("totalRows"));

            // All towers share this URL, and the tower id set below tells their rows apart.
            pendingDownloadStatus.setUrl("asset?towerkeyId=");
            pendingDownloadStatus.setUrlType("asset");
            pendingDownloadStatus.setTowerId(companyId);

            LocalDataStore store = new LocalDataStore();
            store.saveDownloadStatus(context, pendingDownloadStatus);

            //terminate and clear the status
            if (Integer.parseInt(pendingDownloadStatus.getTotal()) <= (Integer.parseInt(pendingDownloadStatus.getLimit()) + Integer.parseInt(pendingDownloadStatus.getOffset()) )) {
                // Last page reached. The zeros end the caller's loop, and the start time limits
                // the next run to changes since the first page.
                pendingDownloadStatus.setOffset("0");
                pendingDownloadStatus.setLimit("0");
                pendingDownloadStatus.setTotal("0");
                pendingDownloadStatus.setStartTime(pendingDownloadStatus.getFirstOcuurenceTime());
                new LocalDataStore().saveDownloadStatus(context, pendingDownloadStatus);
            }

        }
    }

    /**
     * Downloads all assets of company 1 page by page through processAssetPage, using the status
     * row stored under "/company/1/asset". No limit is sent, so the page size is the server's. It
     * returns false on the first page that fails.
     */
    public boolean downloadAssets(Context context) throws Exception {

        LocalDataStore store = new LocalDataStore();
        PaginatedDownloadEntityStatus pendingDownloadStatus = new PaginatedDownloadEntityStatus();

        //when the download exist, and the total is more than the limit, then we have more data to request for.
        List<PaginatedDownloadEntityStatus> previousDownloads = store.findDownloadStatusesByUrl(context, "/company/1/" + "asset");

        // With a stored row, the next page is computed from it. Without one, the first page is
        // requested with offset 0 and start time 0.
        if(previousDownloads!=null && ! previousDownloads.isEmpty()){
            boolean status=downloadAssetPage(context, previousDownloads);
            if(!status)return false;
        }else{//no previous downloads
            if (!this.downloadFirstAssetPage(context, pendingDownloadStatus)) {
                //we failed to download well
                return false;
            }
        }


        //reselect the records
        //since we might have download more records
        previousDownloads = store.findDownloadStatusesByUrl(context, "/company/1/" + "asset");



            // The row is re-read after each page because processAssetPage saved a new offset or
            // reset it. The loop ends when total is no more than limit plus offset.
            while(previousDownloads!=null && ! previousDownloads.isEmpty() && (Integer.parseInt(previousDownloads.get(0).getTotal()) > (Integer.parseInt(previousDownloads.get(0).getLimit()) + Integer.parseInt(previousDownloads.get(0).getOffset())))) {
                boolean status=downloadAssetPage(context, previousDownloads);
                if(!status){
                    return false;
                }
                previousDownloads = store.findDownloadStatusesByUrl(context, "/company/1/" + "asset");
            }

        return true;
    }


    /**
     * Requests the company asset page after the stored one. Its offset is the stored offset plus
     * limit, and its start time is the stored one or "0". An empty list returns false.
     */
    private boolean downloadAssetPage(Context context,List<PaginatedDownloadEntityStatus> previousDownloads) throws Exception {
        if(previousDownloads !=null && ! previousDownloads.isEmpty() ){

            String offset = previousDownloads.get(0).getOffset();
            String limit = previousDownloads.get(0).getLimit();

            String modTime = previousDownloads.get(0).getStartTime();
            modTime=(modTime==null) ? "0" : modTime;

            int nextOffset = (Integer.parseInt(offset) + Integer.parseInt(limit));

            ApiClient client=new ApiClient();

            // Example: stored offset 10, limit 10 and start time "0" give
            // "/company/1/asset?offset=20&starttime=0".
            JsonObject response=client.fetchJson(context,"/company/1" + "/asset?offset=" + nextOffset + "&starttime=" + modTime,null);
            return processAssetPage(context,response,previousDownloads.get(0));


        }else{
            return false;
        }
    }

    /**
     * First page of the company-wide asset download, with offset 0 and start time 0.
     * processAssetPage creates the status row from the reply.
     */
    private boolean downloadFirstAssetPage(Context context, PaginatedDownloadEntityStatus pendingDownloadStatus) throws Exception {

        ApiClient client=new ApiClient();
        JsonObject response= client.fetchJson(context,"/company/1" + "/asset?offset=0&starttime=0",null);
        return processAssetPage(context,response,pendingDownloadStatus);
    }








    /**
     * Downloads all locations of company 1 page by page through saveLocationPage, using the status
     * row stored under "/company/1/location". It returns the result of the first request. If a
     * later page fails, it returns false.
     */
    public boolean downloadLocations(Context context) throws Exception {
        boolean result;
        LocalDataStore store = new LocalDataStore();

        PaginatedDownloadEntityStatus pendingDownloadStatus = new PaginatedDownloadEntityStatus();
        //when the download exist, and the total is more than the limit, then we have more data to request for.
        List<PaginatedDownloadEntityStatus> previousDownloads = store.findDownloadStatusesByUrl(context, "/company/1" + "/location");
        // No stored row means a fresh download. Otherwise the run continues after the stored page,
        // or after a reset row with its start time.
        if (previousDownloads == null || previousDownloads.isEmpty()) {
            //there was no status indicating weve downloaded anything
            result= this.downloadFirstLocationPage(context, pendingDownloadStatus);
        } else {
            //means we have downloaded our first page, so lets download the next page
            result= this.downloadLocationPage(context, previousDownloads);
        }

        //reselect the records
        //since we might have download more records
        previousDownloads = store.findDownloadStatusesByUrl(context, "/company/1" + "/location");

        boolean status=true;

        // Example: total 30 and server limit 10. The loop runs while 30 > offset + 10, so after
        // offset 20 it stops and the row resets.
        while(previousDownloads!=null && ! previousDownloads.isEmpty() && (Integer.parseInt(previousDownloads.get(0).getTotal()) > (Integer.parseInt(previousDownloads.get(0).getLimit()) + Integer.parseInt(previousDownloads.get(0).getOffset())))) {
            status=downloadLocationPage(context,previousDownloads);
            if(!status){
                return false;
            }
            previousDownloads = store.findDownloadStatusesByUrl(context, "/company/1" + "/location");
        }


        return result;
    }

    /**
     * Downloads the Fixed snags of one task location, together with their logs as child snags. It
     * saves them, deletes the stored snags the server no longer lists for this location, and
     * starts the image service when any file has a blob key. It returns the save result. A null or
     * empty reply counts as success, and an exception keeps the value reached so far.
     */
    public boolean downloadSnags(Context context,String taskKey) {
        boolean result=false;

        try {

            // Example: task key "T1" gives "/snag?assetLocationKey=T1&status=Fixed".
            String url="/snag?assetLocationKey="+taskKey+"&status=Fixed";
            ApiClient client = new ApiClient();
            JsonArray array = client.getJsonArray(context, url, null);

            List<String> dbSnags=new ArrayList<>();
            List<Snag> snagsToSync=new ArrayList<>();
            List<QSFile> files=new ArrayList<>();

            if (array != null && array.size() > 0) {
                for (int i = 0; i < array.size(); i++) {
                    JsonObject itemObject = array.get(i).getAsJsonObject();
                    JsonElement dataItem = gson.fromJson(itemObject, JsonElement.class);
                    Snag item = gson.fromJson(dataItem, Snag.class);
                    JsonArray childsnags = null;
                    try {
                        // snagLogs is optional. A value that is not an array is logged and
                        // ignored.
                        if (itemObject.get("snagLogs") != null) {
                            childsnags = itemObject.getAsJsonArray("snagLogs");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (childsnags != null && childsnags.size() > 0) {
                        for (int j = 0; j < childsnags.size(); j++) {
                            JsonObject childsnagItemObject = childsnags.get(j).getAsJsonObject();
                            JsonElement childsnagdataItem = gson.fromJson(childsnagItemObject, JsonElement.class);
                            Snag childitem = gson.fromJson(childsnagdataItem, Snag.class);
                            // Each log entry becomes its own Snag linked to the parent by
                            // parentSnagId. Its id is kept so the deletion below spares it.
                            childitem.setParentSnagId(item.getId());
                            dbSnags.add(childitem.getId());
                            snagsToSync.add(childitem);

                            // File entries are maps from the JSON. Only entries with a blobKey are
                            // collected, and the collection only decides whether the image service
                            // starts.
                            for (int k = 0; k < childitem.getFileList().size(); k++) {
                                QSFile file = new QSFile();
                                if (((Map) childitem.getFileList().get(k)).get("fileType") != null) {
                                    file.setFileType(((Map) childitem.getFileList().get(k)).get("fileType").toString());
                                }
                                if (((Map) childitem.getFileList().get(k)).get("blobKey") != null) {
                                    file.setBlobKey(((Map) childitem.getFileList().get(k)).get("blobKey").toString());
                                }
                                if (((Map) childitem.getFileList().get(k)).get("fileName") != null) {
                                    file.setFileName(((Map) childitem.getFileList().get(k)).get("fileName").toString());
                                }
                                file.setSnagId(childitem.getId());
                                if (file.getBlobKey() != null) {
                                    files.add(file);
                                }
                            }
                        }
                    }

                    for (int k = 0; k < item.getFileList().size(); k++) {
                        QSFile file = new QSFile();
                        if (((Map) item.getFileList().get(k)).get("fileType") != null) {
                            file.setFileType(((Map) item.getFileList().get(k)).get("fileType").toString());
                        }
                        if (((Map) item.getFileList().get(k)).get("blobKey") != null) {
                            file.setBlobKey(((Map) item.getFileList().get(k)).get("blobKey").toString());
                        }
                        if (((Map) item.getFileList().get(k)).get("fileName") != null) {
                            file.setFileName(((Map) item.getFileList().get(k)).get("fileName").toString());
                        }
                        file.setSnagId(item.getId());
                        if (file.getBlobKey() != null) {
                            files.add(file);
                        }
                    }
                    // The parent snag's id is kept too, so downloaded snags are never deleted by
                    // this call.
                    dbSnags.add(item.getId());
                    snagsToSync.add(item);
                }

                LocalDataStore store = new LocalDataStore();
                result=store.saveSnags(context, snagsToSync);

            }
            else {
                // Null and empty replies both reach here and count as success. The deletion step
                // below still treats them differently.
                System.out.println("Download Snag Failed since no data was received from Server");
                result=true;
            } // End of craete snag if have records

            // Only this task's unedited Fixed snags may be removed, and nothing is removed when no
            // reply was received. It comes after saveSnags, so the new ids are in place before
            // others are removed.
            if (array != null) {
                // Example: stored snags X (edited "1"), Y (Fixed on this floor, absent from the
                // reply) and Z (Open on this floor). X and Z are added to the keep list, and only
                // Y is deleted.
                for (Snag local : new LocalDataStore().getAllSnags(context)) {
                    if ("1".equalsIgnoreCase(local.getIsEdited()) || !TextUtils.equals(taskKey, local.getFloorKeyId())
                            || !"Fixed".equalsIgnoreCase(local.getStatus())) {
                        dbSnags.add(local.getId());
                    }
                }
                // deleteSnagsNotIn removes every stored snag missing from the list, which is why
                // the snags to spare were added above.
                deleteSnagsNotIn(context, dbSnags);
            }

            boolean filesavailable = false;
            if (!files.isEmpty()) {
                filesavailable = true;
            }
            // The service is started with a bare intent, and the collected QSFile objects are not
            // passed to it.
            if (filesavailable) {
                Intent intent = new Intent(context, DownloadImageIntentService.class);
                context.startService(intent);
            }

        } catch (Exception e) {
            System.out.println("");
            e.printStackTrace();

        }


        return result;
    }

    /**
     * Requests the location page after the stored one and stores it through saveLocationPage. An
     * empty list returns false.
     */
    private boolean downloadLocationPage(Context context, List<PaginatedDownloadEntityStatus> previousDownloads) throws Exception {
        if(previousDownloads !=null && ! previousDownloads.isEmpty() ){

            String offset = previousDownloads.get(0).getOffset();
            String limit = previousDownloads.get(0).getLimit();

            String modTime = previousDownloads.get(0).getStartTime();
            modTime=(modTime==null) ? "0" : modTime;

            // A limit stored as the text "null" counts as 0, so the next offset equals the stored
            // offset.
            limit=(limit.equalsIgnoreCase("null")) ? "0" : limit;

            int nextOffset = (Integer.parseInt(offset) + Integer.parseInt(limit));

            // Example: offset "20" and limit "10" give "/company/1/location?offset=30&starttime=0"
            // when no start time is stored.
            JsonObject response=ApiClient.fetchJson(context,"/company/1" + "/location?offset=" + nextOffset + "&starttime=" + modTime,null);
            return saveLocationPage(context,response,previousDownloads.get(0));


        }else{
            return false;
        }
    }

    /**
     * First location page, with offset 0 and start time 0. The status row is created from the
     * reply.
     */
    private boolean downloadFirstLocationPage(Context context, PaginatedDownloadEntityStatus pendingDownloadStatus) throws Exception {

        JsonObject response= ApiClient.fetchJson(context,"/company/1" + "/location?offset=0&starttime=0",null);
        return saveLocationPage(context,response,pendingDownloadStatus);
    }


    /**
     * Requests the next page of an RFI endpoint such as /company/1/location/17/rfi and stores it
     * through saveRfiItemPage under the same URL. An empty list returns false.
     */
    private boolean downloadEndpointPage(Context context,List<PaginatedDownloadEntityStatus> previousDownloads, String urlEndpoint) throws Exception {
        if(previousDownloads != null && ! previousDownloads.isEmpty()){

            String offset = previousDownloads.get(0).getOffset();
            String limit = previousDownloads.get(0).getLimit();

            String modTime = previousDownloads.get(0).getStartTime();
            modTime=(modTime==null) ? "0" : modTime;


            // Example: stored offset 50 and limit 50 give "?offset=100&starttime=" plus the stored
            // start time, or "0".
            int nextOffset = (Integer.parseInt(offset) + Integer.parseInt(limit));

            JsonObject response=ApiClient.fetchJson(context,urlEndpoint + "?offset=" + nextOffset + "&starttime=" + modTime,null);
            return saveRfiItemPage(context,response,previousDownloads.get(0),urlEndpoint);


        }else{
            return false;
        }
    }



    /**
     * Stores one RFI item page and its paging values under statusUrl. Missing paging fields
     * default to 0 here, not to "null". It returns false when there is no reply, no response
     * element or no data element, and true otherwise.
     */
    private boolean saveRfiItemPage(Context context, JsonObject response, PaginatedDownloadEntityStatus pendingDownloadStatus, String statusUrl) {


        try{
            if (response!=null && response.get("response")!=null) {

                JsonObject jObject = response.get("response").getAsJsonObject();
                long time = System.currentTimeMillis();
                if (pendingDownloadStatus.getId() == null) {
                    pendingDownloadStatus.setId("" + time);
                }
                // Example: a reply without "offset" stores "0", so it counts as a first page and
                // records the server time.
                pendingDownloadStatus.setOffset(""+(jObject.get("offset")!=null ? jObject.get("offset") : 0 ));

                if(pendingDownloadStatus.getOffset()!=null){
                    int pos=Integer.parseInt(pendingDownloadStatus.getOffset());
                    if(pos==0){
                        pendingDownloadStatus.setFirstOcuurenceTime(""+(jObject.get("servertime")!=null ? jObject.get("servertime") : 0 ));
                    }
                }
                // Limit and total also default to 0, so a reply without them finishes the run at
                // once, since 0 <= 0 + offset.
                pendingDownloadStatus.setLimit(""+(jObject.get("limit")!=null ? jObject.get("limit") : 0));
                pendingDownloadStatus.setTotal(""+(jObject.get("totalRows")!=null ? jObject.get("totalRows") : 0));

                // The status is tagged with the requested endpoint URL and the location type.
                pendingDownloadStatus.setUrl(statusUrl);
                pendingDownloadStatus.setUrlType("location");
                //now lets save everything
                if(jObject.get("data")!=null && jObject.get("data").isJsonArray()){
                    JsonArray dataItems = jObject.get("data").getAsJsonArray();

                    List<RfiItem> rfiItems=new ArrayList<>();
                    for (int i = 0; i < dataItems.size(); i++) {
                        JsonObject itemObject = dataItems.get(i).getAsJsonObject();
                        JsonElement dataItem = gson.fromJson(itemObject, JsonElement.class);
                        RfiItem item = gson.fromJson(dataItem, RfiItem.class);

                        // The setters are called with their own getters before saving, for the
                        // lists and the file.
                        item.setLocationKeyIdList(item.getLocationKeyIdList());
                        item.setNextStatusList(item.getNextStatusList());
                        item.setFile(item.getFile());

                        rfiItems.add(item);
                    }
                    LocalDataStore store = new LocalDataStore();
                    // The status advances only when the items save. The page is then requested
                    // again on the next run.
                    if(store.saveRfiItems2(context, rfiItems)){
                        new LocalDataStore().saveDownloadStatus(context, pendingDownloadStatus);
                        //terminate and clear the status
                        if (Integer.parseInt(pendingDownloadStatus.getTotal()) <= (Integer.parseInt(pendingDownloadStatus.getLimit()) + Integer.parseInt(pendingDownloadStatus.getOffset()) )) {
                            pendingDownloadStatus.setOffset("0");
                            pendingDownloadStatus.setLimit("0");
                            pendingDownloadStatus.setTotal("0");
                            pendingDownloadStatus.setStartTime(pendingDownloadStatus.getFirstOcuurenceTime());
                            new LocalDataStore().saveDownloadStatus(context, pendingDownloadStatus);
                        }
                    }
                }else{
                    //the response holds no data array
                    if(jObject.get("data")==null){
                        return false;
                    }
                    // An empty data array counts as done. Any other shape falls through and also
                    // returns true.
                    if(jObject.get("data").isJsonArray() && jObject.get("data").getAsJsonArray().size()==0){
                        return true;
                    }
                }
            }else{
                return false;
            }


            return true;
        }catch(Exception ex){
            ex.printStackTrace();
            return false;
        }


    }


    /**
     * Requests the next page of a document endpoint such as /company/1/location/17/qwikdocument
     * and stores it through saveDocumentPage. An empty list returns false.
     */
    private boolean downloadDocumentPage(Context context, List<PaginatedDownloadEntityStatus> previousDownloads, String urlEndpoint) throws Exception {

        if(previousDownloads !=null && ! previousDownloads.isEmpty()){

            LocalDataStore store = new LocalDataStore();


            String offset = previousDownloads.get(0).getOffset();
            String limit = previousDownloads.get(0).getLimit();

            String modTime = previousDownloads.get(0).getStartTime();
            modTime=(modTime==null) ? "0" : modTime;

            int nextOffset = (Integer.parseInt(offset) + Integer.parseInt(limit));

            JsonObject response=ApiClient.fetchJson(context,urlEndpoint + "?offset=" + nextOffset + "&starttime=" + modTime,null);
            // The endpoint URL is also the status URL, so each location keeps its own paging row.
            return saveDocumentPage(context,response,previousDownloads.get(0),urlEndpoint);


        }else{
            return false;
        }
    }

    /**
     * Stores one page of documents and its paging values under statusUrl, with missing fields
     * defaulting to 0. It returns false when there is no reply or no data element. A reply without
     * a response element returns true.
     */
    private boolean saveDocumentPage(Context context, JsonObject response, PaginatedDownloadEntityStatus pendingDownloadStatus, String statusUrl) {

        try{
            if (response!=null && response.get("response")!=null) {

                JsonObject jObject = response.get("response").getAsJsonObject();
                long time = System.currentTimeMillis();
                if (pendingDownloadStatus.getId() == null) {
                    pendingDownloadStatus.setId("" + time);
                }
                pendingDownloadStatus.setOffset(""+(jObject.get("offset")!=null ? jObject.get("offset") : 0 ));

                // The offset cannot be null here because of the 0 fallback, so this check needs no
                // null guard.
                if(Integer.parseInt(pendingDownloadStatus.getOffset())==0){
                    pendingDownloadStatus.setFirstOcuurenceTime(""+(jObject.get("servertime")!=null ? jObject.get("servertime") : 0 ));
                }

                pendingDownloadStatus.setLimit(""+(jObject.get("limit")!=null ? jObject.get("limit") : 0));
                pendingDownloadStatus.setTotal(""+(jObject.get("totalRows")!=null ? jObject.get("totalRows") : 0));

                // The status is tagged with the requested endpoint URL and the location type, as in saveRfiItemPage.
                pendingDownloadStatus.setUrl(statusUrl);
                pendingDownloadStatus.setUrlType("location");
                //now lets save everything
                if(jObject.get("data")!=null && jObject.get("data").isJsonArray()){
                    JsonArray dataItems = jObject.get("data").getAsJsonArray();

                    List<Document> documents=new ArrayList<>();
                    for (int i = 0; i < dataItems.size(); i++) {
                        JsonObject itemObject = dataItems.get(i).getAsJsonObject();
                        JsonElement dataItem = gson.fromJson(itemObject, JsonElement.class);
                        Document item = gson.fromJson(dataItem, Document.class);
                        // The stage and location key lists, and the file of the active revision
                        // when one exists, are passed back through their setters before saving.
                        item.setStageKeyIdList(item.getStageKeyIdList());
                        item.setLocationKeyIdList(item.getLocationKeyIdList());
                        if(item.getActiveQwikDocumentRevision()!=null){
                            item.getActiveQwikDocumentRevision().setFile(item.getActiveQwikDocumentRevision().getFile());
                        }


                        documents.add(item);
                    }
                    LocalDataStore store = new LocalDataStore();
                    // The status advances only when the documents save, and it resets after the
                    // last page.
                    if(store.saveDocuments(context, documents)){
                        new LocalDataStore().saveDownloadStatus(context, pendingDownloadStatus);
                        //terminate and clear the status
                        if (Integer.parseInt(pendingDownloadStatus.getTotal()) <= (Integer.parseInt(pendingDownloadStatus.getLimit()) + Integer.parseInt(pendingDownloadStatus.getOffset()) )) {
                            pendingDownloadStatus.setOffset("0");
                            pendingDownloadStatus.setLimit("0");
                            pendingDownloadStatus.setTotal("0");
                            pendingDownloadStatus.setStartTime(pendingDownloadStatus.getFirstOcuurenceTime());
                            new LocalDataStore().saveDownloadStatus(context, pendingDownloadStatus);
                        }
                    }
                }else{
                    //the response holds no data array
                    if(jObject.get("data")==null){
                        return false;
                    }
                    if(jObject.get("data").isJsonArray() && jObject.get("data").getAsJsonArray().size()==0){
                        return true;
                    }
                }
            }else if(response==null){
                // A non-null reply without a response element skips this branch and returns true
                // below.
                return false;
            }


            return true;
        }catch(Exception ex){
            ex.printStackTrace();
            return false;
        }


    }

    /**
     * Stores one page of /company/1/location and its paging values. The text "null" from missing
     * fields is replaced with "0". It returns false when there is no reply, when the locations
     * fail to save, or when data is missing, and true otherwise.
     */
    private boolean saveLocationPage(Context context, JsonObject response, PaginatedDownloadEntityStatus pendingDownloadStatus) {

        try{
            if (response!=null && response.get("response")!=null) {

                JsonObject jObject = response.get("response").getAsJsonObject();
                long time = System.currentTimeMillis();
                if (pendingDownloadStatus.getId() == null) {
                    String timestamp = "" + time;
                    pendingDownloadStatus.setId(timestamp);
                }
                // "" + JsonElement turns a missing field into "null", which the checks here and
                // below turn into "0".
                pendingDownloadStatus.setOffset("" + jObject.get("offset"));

                if(pendingDownloadStatus.getOffset().equalsIgnoreCase("null")){
                    pendingDownloadStatus.setOffset("0");
                }

                // The first page records the server time, which becomes the next run's start time
                // after the last page.
                if(Integer.parseInt(pendingDownloadStatus.getOffset())==0){
                    pendingDownloadStatus.setFirstOcuurenceTime(""+jObject.get("servertime"));
                }

                pendingDownloadStatus.setLimit("" + jObject.get("limit"));
                pendingDownloadStatus.setTotal("" + jObject.get("totalRows"));

                // This URL is the lookup key in downloadLocations.
                pendingDownloadStatus.setUrl("/company/1" + "/location");
                pendingDownloadStatus.setUrlType("location");
                //now lets save everything
                if (jObject.get("data") != null && jObject.get("data").isJsonArray()) {
                    JsonArray dataItems = jObject.get("data").getAsJsonArray();

                    List<Location> locations = new ArrayList<>();
                    for (int i = 0; i < dataItems.size(); i++) {
                        JsonObject itemObject = dataItems.get(i).getAsJsonObject();
                        JsonElement dataItem = gson.fromJson(itemObject, JsonElement.class);
                        Location item = gson.fromJson(dataItem, Location.class);
                        item.setStats(item.getStats());
                        locations.add(item);
                    }
                    LocalDataStore store = new LocalDataStore();
                    if(store.saveLocations(context, locations)){
                        // Missing total and limit are normalized only after the save, just before
                        // the arithmetic that would otherwise fail on "null".
                        if (pendingDownloadStatus.getTotal().equalsIgnoreCase("null")) {
                            pendingDownloadStatus.setTotal("0");
                        }

                        if (pendingDownloadStatus.getLimit().equalsIgnoreCase("null")) {
                            pendingDownloadStatus.setLimit("0");
                        }

                        if (pendingDownloadStatus.getOffset().equalsIgnoreCase("null")) {
                            pendingDownloadStatus.setOffset("0");
                        }
                        new LocalDataStore().saveDownloadStatus(context, pendingDownloadStatus);
                        //terminate and clear the status
                        if (Integer.parseInt(pendingDownloadStatus.getTotal()) <= (Integer.parseInt(pendingDownloadStatus.getLimit()) + Integer.parseInt(pendingDownloadStatus.getOffset()) )) {
                            pendingDownloadStatus.setOffset("0");
                            pendingDownloadStatus.setLimit("0");
                            pendingDownloadStatus.setTotal("0");
                            pendingDownloadStatus.setStartTime(pendingDownloadStatus.getFirstOcuurenceTime());
                            new LocalDataStore().saveDownloadStatus(context, pendingDownloadStatus);
                        }
                    }else{
                        // Unlike the RFI and document pages, a failed local save fails this page.
                        return false;
                    }
                } else {
                    //the response holds no data array
                    if (jObject.get("data") == null) {
                        return false;
                    }
                    if (jObject.get("data").isJsonArray() && jObject.get("data").getAsJsonArray().size() == 0) {
                        return true;
                    }
                }
            }else if(response==null){
                return false;
            }


            return true;
        }catch(Exception ex){
            ex.printStackTrace();
            return false;
        }


    }


    /**
     * Downloads /company/1/location in one request with no paging and saves each location. A null
     * reply gives false after a message, an empty array gives true, and any exception gives false.
     */
    private boolean downloadAllLocations(Context context) {
        boolean result=false;

        try {

            ApiClient client = new ApiClient();
            JsonArray array = client.getJsonArray(context, "/company/1" + "/location",null);
            System.out.println(array);

            List<Location> locations=new ArrayList<>();

            if (array != null && array.size() > 0) {
                for (int i = 0; i < array.size(); i++) {
                    JsonObject itemObject = array.get(i).getAsJsonObject();
                    JsonElement dataItem = gson.fromJson(itemObject, JsonElement.class);
                    Location item = gson.fromJson(dataItem, Location.class);

                    // Stats are passed back through their setter before saving, as the paged
                    // location path does.
                    item.setStats(item.getStats());

                    locations.add(item);
                }
                LocalDataStore store = new LocalDataStore();
                result=store.saveLocations(context, locations);
            }else if(array==null){
                System.out.println(context.getString(R.string.no_data_found_to_download_for_location));
            }else if(array.size()==0){

                result=true;
            }

        } catch (Exception e) {
            e.printStackTrace();

        }


        return result;
    }



    /**
     * Downloads /company in one request and saves every company, including id "1", which the other
     * save paths leave out. A null reply gives false, an empty array gives true, and any exception
     * returns false without logging.
     */
    private boolean downloadAllCompanies(Context context) {
        boolean result=false;

        try {

            ApiClient client = new ApiClient();
            JsonArray array = client.getJsonArray(context, "/company",null);
            System.out.println(array);

            List<Company> companies=new ArrayList<>();

            if (array != null && array.size() > 0) {
                for (int i = 0; i < array.size(); i++) {
                    JsonObject itemObject = array.get(i).getAsJsonObject();
                    JsonElement dataItem = gson.fromJson(itemObject, JsonElement.class);
                    Company item = gson.fromJson(dataItem, Company.class);

                    companies.add(item);
                }
                LocalDataStore store = new LocalDataStore();
                result=store.saveCompanies(context, companies);
            }else if(array==null){
                System.out.println(context.getString(R.string.no_data_found_to_download_for_company));
                result=false;
            }else if(array.size()==0){

                result=true;
            }

        } catch (Exception e) {
            return false;
        }


        return result;
    }


    /**
     * Downloads the scoped task types of one schedule and passes each to countByType, returning
     * the sum. Checklist nodes are kept both as JSON text and as a Section list without nodes
     * whose id is null or the text "null". Any exception, including a null reply, stops the loop
     * and returns the sum so far. The callers shown ignore the value.
     */
    private int loadScopedTaskTypes(Context context, String companyId, String scheduleId) {
        TaskRepository mLocalDataStore = new LocalDataStore();
        int            count           = 0;

        try {
            // Example: company 3 and schedule 42 give "/company/3/schedule/42/scopedtasktype".
            String                 url             = "/company/" + companyId + "/schedule/" + scheduleId + "/scopedtasktype";
            ApiClient              mApiClient      = new ApiClient();
            Iterator<JsonElement>  iterator        = mApiClient.getJsonArray(context, url, null).iterator();

            JsonElement        jsonObject = null;
            JsonArray          jsonArray  = null;
            ScopedTaskType     scopedTaskType;
            List<Section> checklistNodes;

            while(iterator.hasNext()) {
                jsonObject = iterator.next();
                scopedTaskType = gson.fromJson(jsonObject, ScopedTaskType.class);
                // checklistNodes must be an array, or the exception ends the loop for this and all
                // later types.
                jsonArray = jsonObject.getAsJsonObject().get("checklistNodes").getAsJsonArray();
                scopedTaskType.setChecklistNodesJson(jsonArray.toString());
                JsonObject jsonElement = null;
                Section section = null;
                checklistNodes = new ArrayList<Section>();
                for(int i = 0; i < jsonArray.size(); i++) {
                    jsonElement = jsonArray.get(i).getAsJsonObject();
                    JsonElement chData = gson.fromJson(jsonElement,JsonElement.class);
                    section = gson.fromJson(chData, Section.class);
                    // Example: nodes with ids "5", null and "null" keep only the first.
                    if(section.getId() != null && !section.getId().trim().equalsIgnoreCase("null")) {
                        checklistNodes.add(section);
                    }
                }
                scopedTaskType.setChecklistNodes(checklistNodes);
                count += mLocalDataStore.countByType(context, scopedTaskType);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Downloads the tasks of one schedule for one location and returns how many the server sent,
     * not how many were saved. It returns 0 when offline and for locally created schedules. Null
     * ids throw, since this check is outside any try. The client task list holds stored tasks that
     * are not Closed and whose asset's parent location is locationId.
     */
    public int downloadTasksForLocation(Context context, String scheduleId, String companyId, String locationId) throws Exception {
        if(!AppUtils.isNetworkConnected(context)) {
            return 0;
        }
        ArrayList<String> taskIds      = new ArrayList<>();
        StringBuilder    url           = new StringBuilder("");
        List<Task>       taskList      = null;
        LocalDataStore   store         = null;
        Schedule         schedule      = null;

        if(scheduleId == null || companyId == null) {
            throw new Exception("Schedule object rejected");
        }
        store = new LocalDataStore();
        try {
            schedule = store.getSchedule(context, scheduleId, companyId);
            // A failed schedule lookup is logged and treated as not locally created, so the
            // download goes ahead.
            if(schedule != null && schedule.isLocalCreated()) {
                return 0;
            }
        }catch(Exception e) {
            e.printStackTrace();
        }
        String taskIdsList = "";
        try {
            List<String> clientTaskIds = new ArrayList<>();
            taskList = store.getTasks(context, scheduleId, companyId);
            for(Task t : taskList) {
                // Example: a task with status Open under location "L5" is listed when locationId
                // is "l5", since the comparison ignores case. A task without an asset throws, and
                // the ids gathered so far are kept.
                if(!t.getTaskStatus().equalsIgnoreCase("Closed") && t.getAsset().getParentLocationKeyId().equalsIgnoreCase(locationId)) {
                    clientTaskIds.add("" + t.getId());
                    // The joined text is rebuilt after each match, so it ends holding every
                    // matching id.
                    taskIdsList = TextUtils.join(",", clientTaskIds);
                }
            }
        }catch(Exception e) {
            e.printStackTrace();
        }

        url.append("/company/").append(companyId);
        url.append("/schedule/").append(scheduleId);
        // Example: company 3, schedule 42, task ids "5,9" and location "L5" give
        // "/company/3/schedule/42/task?forinspector=true&clienttaskidlist=5,9&locationid=L5".
        url.append("/task").append("?forinspector=true&clienttaskidlist=" + taskIdsList + "&locationid=" + locationId);
        ApiClient                mApiClient = new ApiClient();
        JsonArray                jsonArray  = mApiClient.getJsonArray(context, url.toString(), (Map<String, String>) null);
        JsonObject               jsonObject = null;
        int count = 0;
        if(jsonArray != null && jsonArray.size() > 0){
            count = jsonArray.size();
            for(int i = 0; i < jsonArray.size(); i++) {
                jsonObject = jsonArray.get(i).getAsJsonObject();
                this.parseAndSaveTask(context, jsonObject, companyId, taskIds, false, null);
                System.out.println(context.getString(R.string.no_task_found_to_download_for_the_schedule) + scheduleId + context.getString(R.string.and_company) + companyId);
            }
            // Stale handling runs only when the reply has tasks. An empty or null reply leaves the
            // stored tasks as they are.
            deleteStaleTasks(context, scheduleId, companyId, taskIds);
        }else{
            System.out.println(context.getString(R.string.no_task_found_to_download_for_the_schedule) + scheduleId + context.getString(R.string.and_company) + companyId);
        }
        return count;
    }


    /**
     * Parses one task JSON and saves its pieces. These are its snags, sub-locations, asset, asset
     * type, and either LLG, NSE or checklist data, and the task itself when it is new and its task
     * type is stored. For a task already stored, only the brand-specific scope copy runs after the
     * pieces are saved. It returns the parsed task, or null when its id equals its key id.
     */
    private Task parseAndSaveTask(Context context, JsonObject jsonObject, String companyId, List<String> taskIds, boolean localCreated, Map<String, String> filesToDownloadId) {
        List<ProofTestAttribute> proofTestAttributeList = null;
        List<LLGRecord>          lgRecordList           = null;
        List<NSERecord>          nseRecordList          = null;
        LocalDataStore           mLocalDataStore        = null;
        JsonElement              subInspectorListName   = null;
        JsonArray                jsonArray              = null;
        JsonObject               obj                    = null;
        JsonElement              assetTypeElement       = null;
        JsonElement              checkList              = null;
        JsonElement              llgRecords             = null;
        ProofTestAttribute       proofTestAttribute     = null;
        NSERecord                nseRecord              = null;
        LLGRecord                llgRecord              = null;
        JsonElement              nseRecordElement       = null;
        JsonElement              jsonElement            = null;
        JsonElement              assetElement           = null;
        String                   scheduleId             = "";
        Task                     task                   = null;
        Task                     existing               = null;

        jsonElement = gson.fromJson(jsonObject, JsonElement.class);
        jsonObject = jsonElement.getAsJsonObject();
        task = gson.fromJson(jsonElement, Task.class);
        mLocalDataStore = new LocalDataStore();
        // The role lists are passed back through their setters right after parsing, before any
        // save.
        task.setViewRoleList(task.getViewRoleList());
        task.setRoleList(task.getRoleList());

        // Ids are added before the early return below, so deleteStaleTasks treats skipped tasks as
        // present.
        if(!localCreated) {
            taskIds.add(task.getId());
        }
        System.out.println("taskId :"+task.getId()+"  snagList : "+jsonObject.get("snagList"));
        // A missing snagList is Java null, not JsonNull, so getAsJsonArray runs and returns null,
        // which the next check handles.
        if(!(jsonObject.get("snagList") instanceof JsonNull)) {
            jsonArray = jsonObject.getAsJsonArray("snagList");
            if(null != jsonArray && jsonArray.size() > 0) {
                this.saveSnags(context, jsonArray);
            }
        }

        // Tasks whose id equals their key id return here. Their snags are already saved, but
        // nothing else of them is.
        if(task.getId().equalsIgnoreCase(task.getKeyId())) {
            return null;
        }

        if(task.getSubLocationList()!=null){
            for(SubLocation location : task.getSubLocationList()){
                location.setTaskId(task.getId());
                // The task's schedule must be present, or this line throws, and so do the asset
                // and section steps below.
                location.setScheduleId(task.getSchedule().getId());
                boolean imageUpdated = new LocalDataStore().saveSubLocation(context,location);
                System.out.println("is image updated ? "+imageUpdated);
            }
        }

        // Lists are stored as comma-joined text. For example, ["a1","a2"] becomes "a1,a2".
        // prepareTaskForUpload splits them back.
        if(task.getActivityIdList() != null) {
            task.setActivityIdList_String(TextUtils.join(",", task.getActivityIdList()));
        } else {
            task.setActivityIdList_String(null);
        }

        if(task.getAssetKeyIdList() != null) {
            task.setAssetKeyIdList_String(TextUtils.join(",", task.getAssetKeyIdList()));
        } else {
            task.setAssetKeyIdList_String(null);
        }

        if(task.getSchedule() != null) {
            scheduleId = task.getSchedule().getId();
        }

        assetTypeElement = jsonObject.get("assetType");
        assetElement = jsonObject.get("asset");
        subInspectorListName = jsonObject.get("subInspectorNames");

        // An asset written as JSON null prints as "null" and is skipped, like a missing one.
        if(assetElement != null && assetElement.toString() != null &&  !assetElement.toString().trim().equalsIgnoreCase("null")){
            // The schedule location's id is passed as the tower id for saveLocation.
            task.setAsset(this.saveLocation(context,assetElement,companyId,task.getSchedule().getLocation().getId()));
        } else {
            System.out.println(context.getString(R.string.not_saving_asset_since_json_is_not_found));
        }

        if(assetTypeElement != null) {
            AssetType assetType = null;
            AssetGroup assetGroup = null;
            Company company = null;
            obj = assetTypeElement.getAsJsonObject();
            JsonElement companyElement = obj.get("company");
            JsonElement assetGroupElement = obj.get("assetGroup");
            company = gson.fromJson(companyElement, Company.class);
            assetGroup = gson.fromJson(assetGroupElement, AssetGroup.class);
            assetType = gson.fromJson(assetTypeElement, AssetType.class);
            assetType.setAttributeJson(obj.getAsJsonObject().get("attributes").getAsJsonArray().toString());
            try{
                assetType.setTaskTypeMapJson(obj.getAsJsonObject().get("taskTypeMap").getAsJsonArray().toString());
                assetType.getTaskTypeMap();
            }catch(Exception e){
            }

            // The asset type key uses the embedded company id. For example, company 5 and type 12
            // give "5-12", while other paths always use "1-".
            assetType.setKeyId(company.getId() + "-" + assetType.getId());
            if(!company.getId().equalsIgnoreCase("1"))
                mLocalDataStore.saveCompany(context, company);
            mLocalDataStore.saveAssetGroup(context, assetGroup);
            this.saveAssetType(context, assetType);
        }

        // The key id must be "{companyId}-{scheduleId}-{taskId}". For example, 1, 42 and 7 must
        // give "1-42-7". AssertionError is an Error, so the callers' catch(Exception) blocks do
        // not stop it.
        if(task.getKeyId().equalsIgnoreCase(companyId + "-" + scheduleId + "-" + task.getId())) {

        } else {
            throw new AssertionError("Saving wrong KeyID for the Task");
        }

        // The task type name picks the data kind. LLG or FSE read llgRecords, MISCEQP reads
        // nseRecords, and any other name reads checklist sections. Missing arrays give empty
        // lists.
        if(task.getTaskTypeName().equalsIgnoreCase("LLG") || task.getTaskTypeName().equalsIgnoreCase("FSE")) {
            llgRecords = jsonElement.getAsJsonObject().get("llgRecords");
            lgRecordList = new ArrayList<LLGRecord>();
            if(llgRecords != null && llgRecords.isJsonArray()) {
                jsonArray = llgRecords.getAsJsonArray();
                for(int j = 0; j < jsonArray.size(); j++) {
                    llgRecord = gson.fromJson(jsonArray.get(j), LLGRecord.class);
                    lgRecordList.add(llgRecord);
                }
            }
            task.setLlgRecords(lgRecordList);

        } else if(task.getTaskTypeName().equalsIgnoreCase("MISCEQP")) {
            // NSE records are read the same way as LLG records, and a missing array leaves an
            // empty list.
            nseRecordElement = jsonElement.getAsJsonObject().get("nseRecords");
            nseRecordList = new ArrayList<NSERecord>();
            if(nseRecordElement != null && nseRecordElement.isJsonArray()) {
                jsonArray = nseRecordElement.getAsJsonArray();
                for(int z = 0; z < jsonArray.size(); z++) {
                    nseRecord = gson.fromJson(jsonArray.get(z), NSERecord.class);
                    nseRecordList.add(nseRecord);
                }
            }
            task.setNseRecords(nseRecordList);

        } else {
            System.out.println(context.getString(R.string.download_section_data));
            // sectionResults is the structured checklist. When it is absent, the raw
            // sectionResultsArray is kept as text instead.
            checkList = jsonElement.getAsJsonObject().get("sectionResults");

            if(checkList != null) {
                ArrayList<Section> sections = new ArrayList<Section>();
                ArrayList<Item> items = new ArrayList<Item>();
                ArrayList<Observation> observationList = new ArrayList<Observation>();
                Section section = null;
                Item item = null;
                if(checkList.isJsonArray()) {
                    for(JsonElement checkListElement : checkList.getAsJsonArray()) {
                        section = gson.fromJson(checkListElement, Section.class);

                        // The scratch fields are cleared before each section. buildSectionPath
                        // searches only sections added earlier, so a parent must come before its
                        // children in the array.
                        activeKey = "";
                        authToken = "";
                        // Parent id "-100" marks a root section, whose key has no ancestor part.
                        if(!section.getParentSectionId().equalsIgnoreCase("-100")) {
                            buildSectionPath(sections, section.getParentSectionId()); // Set hierarchy here
                            // Example: root R (id 10), child C (id 20, parent 10) and grandchild G
                            // (id 30, parent 20). activeKey becomes "20-10-", and G's key is
                            // "1-42-7-20-10-30" for company 1, schedule 42, task 7.
                            section.setKeyId(companyId + "-" + scheduleId + "-" + task.getId() + "-" + activeKey + section.getId());
                        }else{
                            section.setKeyId(companyId + "-" + scheduleId + "-" + task.getId() + "-" + section.getId());
                        }

                        System.out.println("time2: " + System.currentTimeMillis());
                        // Continuing the example, G's name chain is "R-C-G". A root section's
                        // chain is just its own name.
                        section.setParentNameChain(authToken + section.getName());

                        if(!section.getChecklistNodes().isEmpty()) {
                            Observation   observation = null;
                            for(int i = 0; i < section.getChecklistNodes().size(); i++) {
                                item = section.getChecklistNodes().get(i);
                                item.setCompanyId(companyId);
                                item.setCreatedDate(System.currentTimeMillis());
                                item.setIsEdited(false);
                                item.setScheduleId(scheduleId);
                                item.setParentSectionId(section.getKeyId());
                                item.setTaskId(task.getId());
                                // An item key is "{taskId}-{sectionId}-{itemId}". The parent chain
                                // is the section key and the item key joined with no separator,
                                // for example "1-42-7-10" followed by "7-10-3".
                                item.setKeyId(task.getId() + "-" + section.getId() + "-" + item.getId());
                                item.setParentIdsChain(section.getKeyId() + item.getKeyId());

                                // For IconGroup, None, Number and TextBox result types, the
                                // iconGroupId attribute is copied as the result type id.
                                if(item.getItemResultType() != null && (item.getItemResultType().equalsIgnoreCase("IconGroup") || item.getItemResultType().equalsIgnoreCase("None")) && item.getItemResultTypeAttr() != null) {
                                    item.setResultTypeId((String) item.getItemResultTypeAttr().get("iconGroupId"));
                                } if(item.getItemResultType() != null && item.getItemResultType().equalsIgnoreCase("Number") && item.getItemResultTypeAttr() != null) {
                                    item.setResultTypeId((String) item.getItemResultTypeAttr().get("iconGroupId"));
                                } if(item.getItemResultType() != null && item.getItemResultType().equalsIgnoreCase("TextBox") && item.getItemResultTypeAttr() != null){
                                    item.setResultTypeId((String)item.getItemResultTypeAttr().get("iconGroupId"));
                                }

                                if(item.isScoped()) {
                                    item.setScope(1);
                                } else {
                                    item.setScope(1);
                                }

                                boolean hasObservation = false;
                                // item.getResult() must not be null here. Its resultData is read
                                // as a list of maps, and each map becomes one Observation.
                                if(item.getResult().getResultData() != null) {
                                    hasObservation = true;
                                }
                                if(hasObservation) {
                                    List<Map> obsList = (List) item.getResult().getResultData();
                                    for(int j = 0; j < obsList.size(); j++) {
                                        observation = new Observation();
                                        // Values come from Gson's generic maps. String casts
                                        // assume string ids, and ""+value turns a missing field
                                        // into "null".
                                        String observationIdString = (String)obsList.get(j).get("id");

                                        observation.setCreatedDate("" + System.currentTimeMillis());
                                        observation.setCompanyId(companyId);
                                        observation.setLocationId(null);
                                        observation.setScheduleId(scheduleId);
                                        observation.setTaskId(task.getId());
                                        observation.setSectionId(section.getId());
                                        observation.setSectionKeyId(section.getKeyId());
                                        observation.setItemId(item.getId());
                                        observation.setItemKeyId(item.getKeyId());
                                        // Both the key id and the id come from the map's "id", so
                                        // server observations keep the server id.
                                        observation.setKeyId((String)obsList.get(j).get("id"));
                                        observation.setId(observationIdString);
                                        if(obsList.get(j).get("isStrength") != null){
                                            observation.setStrength((Boolean)obsList.get(j).get("isStrength"));
                                        }else {
                                            observation.setStrength(false);
                                        }
                                        observation.setParentIdsChain(obsList.get(j).get("parentIdsChain") + "");
                                        observation.setComment(""+obsList.get(j).get("comment"));
                                        observation.setSpotId(""+obsList.get(j).get("spotId"));
                                        observation.setSpotName(""+obsList.get(j).get("location"));
                                        // The value from spotName replaces the one from location
                                        // set just above.
                                        observation.setSpotName(""+obsList.get(j).get("spotName"));
                                        observation.setResultKey(""+obsList.get(j).get("key"));
                                        observation.setResult(""+obsList.get(j).get("result"));
                                        observation.setIsServerObservation("1");
                                        observation.setObservationSubType(""+obsList.get(j).get("observationSubType"));
                                        // Gson reads untyped JSON numbers as Double. For example,
                                        // 2.0 becomes 2 and the string "2" becomes 2. Any other
                                        // type leaves the type unset.
                                        if(obsList.get(j).get("observationType") instanceof Double){
                                            observation.setObservationType(((Double)obsList.get(j).get("observationType")).intValue());
                                        }else if(obsList.get(j).get("observationType") instanceof String){
                                            observation.setObservationType(Integer.parseInt((String)obsList.get(j).get("observationType")));
                                        }
                                        // The created date set earlier is replaced with the
                                        // sample's own created date.
                                        observation.setCreatedDate(""+obsList.get(j).get("sampleCreatedDate"));
                                        observation.setCreateByUserKeyId(""+obsList.get(j).get("createByUserKeyId"));
                                        observation.setCreatedByUserName(""+obsList.get(j).get("createdByUserName"));
                                        observation.setTaskKeyId(""+obsList.get(j).get("taskKeyId"));
                                        observation.setModifiedDate("0");
                                        observation.setRangeValue(null);
                                        observation.setIsImage(null);

                                        // Each nested result entry with an image is handed to
                                        // downloadFileRecord with the task, section, item and
                                        // observation ids.
                                        List<Map> resultMapList = (List<Map>)obsList.get(j).get("resultData");
                                        if(resultMapList != null) {
                                            for(int m = 0; m < resultMapList.size(); m++) {
                                                QSFile image = new QSFile();
                                                    try {
                                                        if((((Map)resultMapList.get(m).get("image")).get("blobKey")) != null){
                                                            image.setBlobKey(((Map)resultMapList.get(m).get("image")).get("blobKey").toString());}


                                                        image.setFileName(((Map)resultMapList.get(m).get("image")).get("fileName").toString());


                                                    } catch(Exception e) {
                                                        e.printStackTrace();
                                                        // When reading the blob key or file name fails, the
                                                        // raw image value is cast to QSFile as a fallback.
                                                        image = (QSFile)resultMapList.get(m).get("image");
                                                    }

                                                AppUtils.downloadFileRecord(context, scheduleId, companyId, task.getId(), section.getId(), item.getId(), observation.getId(), observation.getId(), image, filesToDownloadId, null, null);
                                            }
                                        }
                                        observationList.add(observation);
                                    }
                                }
                                items.add(item);
                            }
                        }
                        section.setCompanyId(companyId);
                        section.setCreatedDate(System.currentTimeMillis());
                        section.setEdited(false);
                        section.setLocationId(task.getSchedule().getLocation().getId());
                        section.setScheduleId(scheduleId);
                        section.setTaskId(task.getId());

                        if(section.isScoped()) {
                            section.setScope(1);
                        } else {
                            section.setScope(1);
                        }
                        sections.add(section);
                    }
                    // Observations, items and sections are saved before the existing-task check
                    // below, so they are written even for tasks already stored.
                    mLocalDataStore.saveObservations(context, observationList);
                    mLocalDataStore.saveItems(context, items);
                    mLocalDataStore.saveSections(context, sections);
                    task.setSectionResults(sections);
                }
            } else {
                // Room checklists are kept as raw JSON text when no sectionResults element exists.
                checkList = jsonElement.getAsJsonObject().get("sectionResultsArray");
                if(checkList != null) {
                    task.setRoomCheckListJson(checkList.toString());
                }
            }

            // Proof test attributes are read only from an array. Any other shape leaves an empty
            // list.
            if(jsonElement.getAsJsonObject().get("testResults") != null) {
                checkList = jsonElement.getAsJsonObject().get("testResults");

                proofTestAttributeList = new ArrayList<ProofTestAttribute>();

                if(checkList != null && checkList.isJsonArray()) {
                    for(JsonElement proofTestElement : checkList.getAsJsonArray()) {
                        proofTestAttribute = gson.fromJson(proofTestElement, ProofTestAttribute.class);
                        proofTestAttributeList.add(proofTestAttribute);
                    }
                }
                task.setTestResults(proofTestAttributeList);
            }
        }

        if(task.getTaskTypeId() != null) {
            TaskType taskType = null;
            // Task types are looked up under company "1". Without a match the task is not saved
            // below.
            taskType = mLocalDataStore.getTaskType(context, "1", task.getTaskTypeId());

            if(taskType != null) {
                task.setTaskType(taskType);
                System.out.println(context.getString(R.string.setting_task_type));
            } else {
                System.out.println(context.getString(R.string.task_type_not_found));
            }
        }
        // Only a task not yet stored goes through the full save and file downloads. Otherwise the
        // branch at the end runs.
        existing = mLocalDataStore.findTask(context, companyId, scheduleId, task.getId());

        if(existing == null) {
                // subInspectorNames is stored as JSON text only when it is an array. Other shapes
                // are ignored.
                if (subInspectorListName != null) {
                    try {
                        task.setSubInspectorListNameJson(subInspectorListName.getAsJsonArray().toString());
                    } catch (Exception e) {
                    }
                }

                // Each snag list is saved and its NC images are downloaded. The save count is only
                // logged.
                if (task.getSnagLists() != null) {
                    for (SnagList snagList : task.getSnagLists()) {
                        Log.e("  count  ","  count  "+mLocalDataStore.saveSnagList(context, snagList));

                        for (QSFile file : snagList.getNCImageList()) {
                            if (file != null) {
                                AppUtils.downloadFileAndMark("", "", file, null);
                            }
                        }
                    }
                }
                // Without a task type, the task row is not written, although its sections and
                // observations were saved above.
                if (task.getTaskType() != null) {
                    mLocalDataStore.saveTask(context, task);
                }
                else {
                    System.out.println(context.getString(R.string.task_type_not_found));
                }
                if (task.getSectionResults() != null) {
                    // For brands other than the one compared here, result images and images inside
                    // resultData are downloaded.
                    if (!"hallmark".equalsIgnoreCase(AppUtils.brandName)) {
                        for (Section section : task.getSectionResults()) {
                            List<Item> checklist = section.getChecklistNodes();

                            for (Item item : checklist) {
                                com.selrador.qwikspecstandard.xlsys.domain.Result itemResult = item.getResult();
                                if (itemResult != null) {
                                    // An image with an empty file name is skipped. Download
                                    // failures are logged and do not stop the task.
                                    if (itemResult.getImage() != null && !itemResult.getImage().getFileName().equalsIgnoreCase("")) {
                                        try {
                                            AppUtils.downloadFileAndMark(scheduleId, "", itemResult.getImage(), null);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    if (item.getResult() != null && item.getResult().getResultData() != null) {
                                        for (Map resultData : item.getResult().getResultData()) {
                                            if ("hallmark".equalsIgnoreCase(AppUtils.brandName)) {
                                                if (resultData.get("resultData") != null) {
                                                    Map image = null;
                                                    for (Map temp : ((List<Map>) resultData.get("resultData"))) {
                                                        image = (Map) temp;
                                                        if (image.get("image") != null && !"".equalsIgnoreCase("" + image.get("image"))) {
                                                            AppUtils.downloadFileAndMark(scheduleId, "", ((QSFile) image.get("image")), null);
                                                        }
                                                    }
                                                }
                                            } else if (resultData.get("image") != null && !"".equalsIgnoreCase("" + resultData.get("image"))) {
                                                // The generic map is turned into a QSFile by writing
                                                // it to a JSON tree and reading that tree back.
                                                try {
                                                    QSFile file = gson.fromJson(gson.toJsonTree(resultData.get("image")), QSFile.class);
                                                    AppUtils.downloadFileAndMark(scheduleId, "", file, null);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // The room checklist images are downloaded for any brand. The values are cast to
                // Section and QSFile as they stand.
                List<Map> roomCheckList = task.getRoomCheckList();
                if (roomCheckList != null && !roomCheckList.isEmpty()) {
                    for (Map checkListObject : roomCheckList) {
                        List<Section> checkListData = (List<Section>) checkListObject.get("sectionResults");
                        for (Section section : checkListData) {
                            List<Item> checklist = section.getChecklistNodes();

                            for (Item item : checklist) {
                                com.selrador.qwikspecstandard.xlsys.domain.Result itemResult = item.getResult();
                                if (itemResult != null && itemResult.getResultData() != null) {
                                    for (Map itemResultData : item.getResult().getResultData()) {
                                        if (itemResultData.get("image") != null && !"".equalsIgnoreCase("" + itemResultData.get("image"))) {
                                            AppUtils.downloadFileAndMark(scheduleId, "", (QSFile) itemResultData.get("image"), null);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // The watermark file is passed back through its setter and downloaded when
                // present.
                task.setCertificateWatermarkFile(task.getCertificateWatermarkFile());
                if (task.getCertificateWatermarkFile() != null) {
                    AppUtils.downloadFileAndMark("", "", task.getCertificateWatermarkFile(), null);
                }

        } else {
            // For an existing task, only the one brand compared here copies scope flags from the
            // downloaded task to the stored one and saves it.
            if("mantri".equalsIgnoreCase(AppUtils.brandName)) {
                // The downloaded task is the source and the stored task the target, so the
                // server's scope choices win on matching root sections.
                scopeSections(task, existing);
                mLocalDataStore.saveTask(context, existing);
            }
        }
        return task;
    }

	/**
	 * Downloads chart templates from /mobileclientcharttemplates and saves them when any were
	 * built. A null reply gives false, an empty array gives true, and any exception gives false.
	 * The save result is not checked.
	 */
	public boolean downloadChartTemplates(Context context) {
		try {
			List<ChartTemplate> temp = new ArrayList<>();
			JsonArray responseArray = null;

			// Each element is mapped field by field by parseChartTemplate, not by Gson reflection.
			responseArray =  new ApiClient().getJsonArray(context, "/mobileclientcharttemplates", null);
			if(responseArray!=null && responseArray.size()>0) {
				for(int ii=0; ii< responseArray.size(); ii++) {
					JsonObject o = responseArray.get(ii).getAsJsonObject();
					ChartTemplate ch = parseChartTemplate(o);
					if(ch!=null) temp.add(ch);
				}
				if(!temp.isEmpty())
					new LocalDataStore().saveChartTemplates(context, temp);
			}else {
				if(responseArray==null) {
					return false;
				}else if(responseArray.size()!=0) {
					return false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Copies only the fields present in the JSON and leaves others at their defaults.
	 * fieldDefinitions is stored as JSON text. It never returns null, so the null check in the
	 * caller never drops a template.
	 */
	private ChartTemplate parseChartTemplate(JsonObject o) {
		ChartTemplate ch = new ChartTemplate();
		if(o.get("chartId")!=null)
			ch.setId(o.get("chartId").getAsString());
		if(o.get("chartType")!=null)
			ch.setChartType(o.get("chartType").getAsString());
		if(o.get("chartLabel")!=null)
			ch.setChartLabel(o.get("chartLabel").getAsString());
		if(o.get("computationType")!=null)
			ch.setComputationType(o.get("computationType").getAsString());
		if(o.get("displayType")!=null)
			ch.setDisplayType(o.get("displayType").getAsString());
		if(o.get("chartDisplay")!=null)
			ch.setChartDisplay(o.get("chartDisplay").getAsBoolean());
		if(o.get("fieldDefinitions")!=null) {
			JsonArray fieldDefinitionsArray = o.get("fieldDefinitions").getAsJsonArray();
			String value = gson.toJson(fieldDefinitionsArray);
			ch.setJsonAttribute(value);
		}
		return ch;
	}

	//To enable/disable all sections
	private void scopeSections(Task oldTaskObject, Task newTaskObject) {

		// Matches root sections of the two tasks by id, with every pair compared. Each match
		// copies the scoped flag and pushes it to all descendants and their items. Any exception
		// is logged and leaves the flags copied so far.
		try {
			List<Section> oldScopedSections = oldTaskObject.getRootSections();
			List<Section> newScopedSections = newTaskObject.getRootSections();

			for (Section o : oldScopedSections) {
				for (Section n : newScopedSections) {

					// equals is case-sensitive here, unlike most id comparisons in this class.
					if(o.getId().equals(n.getId())) {
						n.setScoped(o.isScoped());
						applyScopeToSection(n, n.isScoped(), newTaskObject.getChildSections(n), newTaskObject);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//To enable/disable all sections
	private void applyScopeToSection(Section newTaskRootSection, boolean value, List<Section> childSections, Task newTaskObject) {

		// Sets the flag on this section, recurses into each child through getChildSections, and
		// then sets it on this section's items, so the whole subtree ends with one value.
		newTaskRootSection.setScoped(value);
		if(childSections!=null)
			for(Section s : childSections) {
				applyScopeToSection(s, value, newTaskObject.getChildSections(s), newTaskObject);
			}

		List<Item> items = newTaskRootSection.getChecklistNodes();
		if(items !=null) {
			for(Item item : items) {
				item.setScoped(value);
			}
		}
	}

	/**
	 * Deletes each stored snag whose id is not in ids, comparing with equals. Callers must list
	 * every snag to keep, not just the downloaded ones.
	 */
	private void deleteSnagsNotIn(Context context, List<String> ids) {
		List<Snag> snags = new LocalDataStore().getAllSnags(context);
		for(int ii=0; ii<snags.size(); ii++){
			if(!ids.contains(snags.get(ii).getId()))
				new LocalDataStore().deleteSnag(context, snags.get(ii).getId());
		}
	}


	/**
	 * Saves snags embedded in a task JSON, along with their logs as child snags. Snags stored
	 * locally with edit flag "1" are skipped so local edits survive. It starts the image service
	 * when any file has a blob key. It returns false on every path, and parseAndSaveTask ignores
	 * the value.
	 */
	private boolean saveSnags(Context context, JsonArray responseArray) {
		try {
			ArrayList<Snag> snagsList = new ArrayList<>();
			ArrayList<QSFile> fileList2 = new ArrayList<>();

			Snag snag;
			if(responseArray!=null && responseArray.size()>0) {
				JsonObject jsonObject;
				for(int i=0; i<responseArray.size(); i++) {

					jsonObject = responseArray.get(i).getAsJsonObject();
					JsonElement parentSnag = gson.fromJson(jsonObject, JsonElement.class);
					snag = gson.fromJson(parentSnag, Snag.class);

					Snag existableSnag = new LocalDataStore().getSnag(context, snag.getId());

					// A snag not yet stored gives null here, which differs from "1", so it is
					// saved.
					if(!"1".equalsIgnoreCase(existableSnag!=null ? existableSnag.getIsEdited() : null)) {

						JsonArray snagLogs = null;
						try {
							if(jsonObject.get("snagLogs")!=null) {
								snagLogs = jsonObject.getAsJsonArray("snagLogs");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						if(snagLogs!=null && snagLogs.size()>0) {
							for(int j=0; j<snagLogs.size(); j++) {
								jsonObject = snagLogs.get(j).getAsJsonObject();
								JsonElement child = gson.fromJson(jsonObject, JsonElement.class);
								Snag snagHistory = gson.fromJson(child, Snag.class);
								// Logs become child snags linked by parentSnagId and are saved in
								// the same batch as their parent.
								snagHistory.setParentSnagId(snag.getId());
								snagsList.add(snagHistory);

								for(int k=0; k<snagHistory.getFileList().size(); k++){
									QSFile file = new QSFile();
									if(((Map) snagHistory.getFileList().get(k)).get("fileType")!=null)
										file.setFileType(((Map) snagHistory.getFileList().get(k)).get("fileType").toString());
									if(((Map) snagHistory.getFileList().get(k)).get("blobKey")!=null) {
										file.setBlobKey(((Map) snagHistory.getFileList().get(k)).get("blobKey").toString());
										if(((Map) snagHistory.getFileList().get(k)).get("fileName")!=null)
											file.setFileName(((Map) snagHistory.getFileList().get(k)).get("fileName").toString());
									}
									file.setSnagId(snagHistory.getId());
									if(file.getBlobKey()!=null) fileList2.add(file);
								}
							}
						}

						for(int k=0; k<snag.getFileList().size(); k++){
							QSFile file = new QSFile();
							if(((Map) snag.getFileList().get(k)).get("fileType")!=null)
								file.setFileType(((Map) snag.getFileList().get(k)).get("fileType").toString());
							if(((Map) snag.getFileList().get(k)).get("blobKey")!=null)
								file.setBlobKey(((Map) snag.getFileList().get(k)).get("blobKey").toString());
							if(((Map) snag.getFileList().get(k)).get("fileName")!=null)
								file.setFileName(((Map) snag.getFileList().get(k)).get("fileName").toString());
							file.setSnagId(snag.getId());
							if(file.getBlobKey()!=null) fileList2.add(file);
						}
						snagsList.add(snag);
					}
				}
				// Only the snags that passed the edit check are written, in one batch.
				new LocalDataStore().saveSnags(context, snagsList);
			}else {
				System.out.println(context.getString(R.string.download_snag_failed_since_no_data_was_received_from_server));
			}


			// As in downloadSnags, only whether a blob-keyed file exists decides whether the image
			// service starts.
			if(!fileList2.isEmpty())
				context.startService(new Intent(context, DownloadImageIntentService.class));

		} catch (Exception e) {
			System.out.println("");
			e.printStackTrace();
		}

		return false;
	}


	/**
	 * Runs downloadIssues for each child location of the tower, with "" passed as the name filter,
	 * and returns how many returned false. Exceptions are logged and not counted. For example, 4
	 * children with one false and one exception give 1.
	 */
	public int countFailedLocationDownloads(Context c, String towerId) {
		int count = 0;
		List<Location> locs = new LocalDataStore().listChildLocationsByParentAndName(c, towerId, "");
		for(int ii=0; ii<locs.size(); ii++) {
			try {
				// A new SyncManager is created for each location. The connection source and
				// defaultCompanyId are static and therefore shared anyway.
				if(!new SyncManager().downloadIssues(c, locs.get(ii).getCompany().getId(), locs.get(ii).getId())) count++;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return count;
	}


	/**
	 * Writes one snag straight through ORMLite, creating the table if missing, and returns the
	 * number of changed lines, or 0 on SQLException.
	 */
	public int saveSnag(Context c, Snag dataObject) {
		int changes = 0;
		if(connectionSource ==null || !connectionSource.isOpen()){
			DBHelper dbHelper = DBHelper.getInstance(c);
			connectionSource = new AndroidConnectionSource(dbHelper);
		}

		try {
			Dao<Snag, String> catDao = DaoManager.createDao(connectionSource, Snag.class);

			TableUtils.createTableIfNotExists(connectionSource, Snag.class);

			CreateOrUpdateStatus status = catDao.createOrUpdate(dataObject);

			changes = status.getNumLinesChanged();
		} catch (SQLException sqlEx) {
			sqlEx.printStackTrace();
		}
		return changes;

	}

	/**
	 * Writes one capability row through ORMLite. It is used by syncStateMachines and returns the
	 * number of changed lines, or 0 on SQLException.
	 */
	private int saveCapability(Context c, Capability capability) {
		int changes = 0;
		if(connectionSource ==null || !connectionSource.isOpen()){
			connectionSource = new AndroidConnectionSource(DBHelper.getInstance(c));
		}
		try {
			Dao<Capability, String> capDao = DaoManager.createDao(connectionSource, Capability.class);
			TableUtils.createTableIfNotExists(connectionSource, Capability.class);
			changes = capDao.createOrUpdate(capability).getNumLinesChanged();
		} catch (SQLException sqlEx) {
			sqlEx.printStackTrace();
		}
		return changes;
	}

	/**
	 * Matches by id with TextUtils.equals, which is null-safe, so two snags without ids count as
	 * the same.
	 */
	private boolean containsSnag(List<Snag> snags, Snag snag) {
		for(Snag s : snags) {
			if(TextUtils.equals(s.getId(), snag.getId())) return true;
		}
		return false;
	}


	// Walks up the parent chain, prepending section names and appending section ids
	private void buildSectionPath(List<Section> sections, String parentSectionId) {

		// Only the first section with the wanted id is followed. The parent ids must not form a
		// loop, or the recursion never ends.
		for(Section section : sections) {
			if(section.getId().equalsIgnoreCase(parentSectionId)) {
				// Ids are appended, so the nearest parent comes first. Names are prepended, so the
				// root name comes first.
				activeKey += (section.getId()+"-");
				authToken = section.getName()+"-"+authToken;
				buildSectionPath(sections, section.getParentSectionId());
				break;
			}
		}
	}

	/**
	 * Downloads the issues of one location since the stored start time and saves them as
	 * observations with their images and files. It removes the observations the server lists for
	 * deletion and records the reply's server time as the next start time. Both a data array and a
	 * deletelist array are needed to save anything.
	 */
	public boolean downloadIssues(Context context, String companyId, String id) throws Exception {
		JsonArray responseArray = new JsonArray();
		// The trailing "?" means the start time is added as "?&starttime=". For example, company 1
		// and location 17 give "/company/1/location/17/issue?&starttime=0".
		String url = "/company/"+companyId+"/location/"+id+"/issue?";
		JsonObject responseObject = null;
		LocalDataStore ldb = new LocalDataStore();
		// Rows are found by this URL and the location id, so each location keeps its own start
		// time.
		List<PaginatedDownloadEntityStatus> statuses = ldb.findDownloadStatusesByUrlAndTowerId(context, url, id);
		String requestUrl;
		if(statuses!=null && !statuses.isEmpty()) {
			requestUrl = url+"&starttime="+statuses.get(0).getStartTime();
		}else {
			requestUrl = url+"&starttime=0";
		}
		responseObject = new ApiClient().fetchJson(context, requestUrl, null);

		if(responseObject!=null && responseObject.get("response")!=null) {
			if(responseObject.get("response").isJsonObject()) {
				JsonObject object = responseObject.get("response").getAsJsonObject();
				// Taken before parsing the data. A missing servertime is stored as the text
				// "null".
				String servertime = ""+object.get("servertime");
				if(object.get("data")!=null && object.get("data").isJsonArray()) {

					if(object.get("data")!=null && object.get("data").isJsonArray()) responseArray = object.get("data").getAsJsonArray();
					// Without a deletelist array, nothing is saved and the method returns true
					// further down.
					if(object.get("deletelist")!=null && object.get("deletelist").isJsonArray()) {
						JsonArray deletelist = object.get("deletelist").getAsJsonArray();
						Type t = new TypeToken<List<String>>(){}.getType();
						List<String> deletelistArr = gson.fromJson(deletelist, t);


						JsonObject o = null;

						List<Observation> observations = new ArrayList<>();
						List<String> assets = new ArrayList<String>();
						List<Image> images = new ArrayList<>();
						List<QSFile> files = new ArrayList<>();
						Observation dataObject;
						if(responseArray!=null && responseArray.size()>0) {
							for(int ii=0; ii<responseArray.size(); ii++) {
								o = responseArray.get(ii).getAsJsonObject();
								JsonElement pg = gson.fromJson(o, JsonElement.class);
								dataObject = gson.fromJson(pg, Observation.class);
								// Issues are stored as observations tagged with the location id,
								// server flag "2", sub-type "3" and edit flag "0".
								dataObject.setTowerId(id);
								dataObject.setIsServerObservation("2");
								dataObject.setObservationSubType("3");
								dataObject.setNextStatusList(dataObject.getNextStatusList());
								dataObject.setViewRoleList(dataObject.getViewRoleList());
								dataObject.setAssigneeRoleNames(dataObject.getAssigneeRoleNames());
								dataObject.setIsEdited("0");


								observations.add(dataObject);
								assets.add(dataObject.getId());

								if(dataObject.getFileList()!=null && dataObject.getFileList().size()>0) {

									for(int j=0; j<dataObject.getFileList().size(); j++){

										QSFile file = new QSFile();
										if(((Map) dataObject.getFileList().get(j)).get("fileType")!=null)
											file.setFileType(((Map) dataObject.getFileList().get(j)).get("fileType").toString());
										if(((Map) dataObject.getFileList().get(j)).get("blobKey")!=null)
											file.setBlobKey(((Map) dataObject.getFileList().get(j)).get("blobKey").toString());
										if(((Map) dataObject.getFileList().get(j)).get("fileName")!=null)
											file.setFileName(((Map) dataObject.getFileList().get(j)).get("fileName").toString());
										file.setObservationId(dataObject.getId());
										file.setObservationType(dataObject.getObservationType());
										file.setAssetKeyId(dataObject.getLocationKeyId());
										file.setId();
										// Only files with a blob key produce an image. Its id is
										// the local file URL, "-" and the observation id, and it
										// is marked not uploaded and available on both sides.
										if(file.getBlobKey()!=null) {
											files.add(file);

											String imageId = file.getLocalFileURL()+"-"+dataObject.getId();
											Image image = new Image();
											image.setId(imageId);
											image.setObservationId(dataObject.getId());
											image.setSampleId(dataObject.getId());
											image.setComment("");
											image.setCompanyId(companyId);
											image.setBlobKey(file.getBlobKey());
											image.setFileName(file.getFileName());
											image.setFileType(file.getFileType());
											image.setFaultCategory("");
											image.setFaultGroup("");
											image.setPath(file.getLocalFileURL());
											image.setScheduleId(null);
											image.setUploadedStatus("0");
											image.setImage_server_availability("1");
											image.setImage_client_availability("1");
											image.setCreatedDate(System.currentTimeMillis());
											image.setModifiedDate(System.currentTimeMillis());
											images.add(image);
										}
									}
								}
							}

							boolean result = ldb.saveObservations(context, observations);
							ldb.saveImages(context, images);
							ldb.saveFiles(context, files);
							// The start time moves forward only when the observations saved.
							// Otherwise the next call asks again from the old time.
							if(result) {
								if(statuses!=null && !statuses.isEmpty()) {
									statuses.get(0).setStartTime(servertime);
									ldb.saveDownloadStatus(context, statuses.get(0));
								}else {
									// First successful download for this location: a new row gets
									// a random UUID plus the time in milliseconds as its id.
									PaginatedDownloadEntityStatus status = new PaginatedDownloadEntityStatus();
									status.setId(UUID.randomUUID().toString()+"-"+System.currentTimeMillis());
									status.setUrl(url);
									status.setStartTime(servertime);
									status.setTowerId(id);
									ldb.saveDownloadStatus(context, status );
								}
							}

							// Deletions are applied even when saving failed. Files still start the
							// image service.
							removeObservations(context, deletelistArr);

							if(files.size()>0)
								context.startService(new Intent(context, DownloadImageIntentService.class));

							return result;
						}else {
							// An empty data array still applies the delete list, returns true and
							// leaves the start time unchanged.
							removeObservations(context, deletelistArr);
							return responseArray!=null;
						}
					}
						return true;
					}
				// A reply whose data is not an array fails.
				return false;
			}
		}else {
			return false;
		}

		return false;
	}



	/**
	 * Downloads the observations of one tower page by page. It stops with false at the first page
	 * that fails and loops while total exceeds limit plus offset. It is synchronized on this
	 * instance, and callers such as syncLocationSettings use a new SyncManager per location.
	 */
	public synchronized boolean downloadObservations(Context context, String companyId, String towerId) throws Exception {
		// The status row is keyed by this URL without paging parameters, as
		// downloadObservationPage stores it.
		String url = "/obdownload?companyid="+companyId+"&locationid="+towerId;

		LocalDataStore localDB = new LocalDataStore();
		List<PaginatedDownloadEntityStatus> statuses = localDB.findDownloadStatusesByUrl(context, url);

		boolean result = downloadObservationPage(context, statuses, companyId, towerId);
		if(!result) return false;

		// Keep fetching pages while the server reports more records than already downloaded
		statuses = localDB.findDownloadStatusesByUrl(context, url);
		while(statuses!=null && !statuses.isEmpty() &&
				Integer.parseInt(statuses.get(0).getTotal())>(Integer.parseInt(statuses.get(0).getLimit())+Integer.parseInt(statuses.get(0).getOffset()))) {

			result = downloadObservationPage(context, statuses, companyId, towerId);
			if(!result)
				return false;

			statuses = localDB.findDownloadStatusesByUrl(context, url);
		}

		return true;
	}


	 /**
	  * Fetches one page of /obdownload and records its paging values. It saves the observations
	  * with their files and images, applies the delete list, and starts the image service when
	  * files arrived. It returns the observation save result, true for an empty data array, and
	  * false when the reply, the data or the deletelist is missing.
	  */
	 public synchronized boolean downloadObservationPage(Context ctx, List<PaginatedDownloadEntityStatus> statusList, String companyId, String towerId) throws Exception {
        JsonArray array = new JsonArray();
        String baseUrl = "/obdownload?companyid=" + companyId + "&locationid=" + towerId;
        String url = baseUrl;
        List<Observation> obListToSave;
        ArrayList<Image> imageListToSave;
        ArrayList<QSFile> fileListToSave;
        boolean saved = false;
        LocalDataStore localDataStore = new LocalDataStore();
        PaginatedDownloadEntityStatus paginationStatus;

        // Continuing page: the next offset is stored offset plus stored limit. For example, 100
        // and 100 give 200. A stored limit of "0" after a finished run sends limit 100.
        if (statusList != null && !statusList.isEmpty()) {
            paginationStatus = statusList.get(0);
            String startTime = statusList.get(0).getStartTime();
            startTime = (startTime == null ? "0" : startTime);
            url = url + "&starttime=" + startTime;
            String offset = statusList.get(0).getOffset();
            String limit = statusList.get(0).getLimit();

            int mOffset = Integer.parseInt(offset) + Integer.parseInt(limit);
            offset = "" + mOffset;
            url = url + "&offset=" + offset;
			if(limit == null || limit.equalsIgnoreCase("0")) {
				url = url + "&limit=100";
			} else {
				url = url + "&limit=" + limit;
			}
		} else {
            // No stored row: the first page is requested from time 0 with offset 0 and limit 100.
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
                if (paginationStatus.getId() == null) {
                    paginationStatus.setId(syncDate + "");
                }
                // Values are copied as JSON text, so a missing offset makes parseInt throw to the
                // caller.
                paginationStatus.setOffset("" + responseElement.get("offset"));
                if (!TextUtils.isEmpty(paginationStatus.getOffset()) && Integer.parseInt(paginationStatus.getOffset()) == 0) {
                    paginationStatus.setFirstOcuurenceTime("" + responseElement.get("servertime"));
                }

                paginationStatus.setLimit("" + responseElement.get("limit"));
                paginationStatus.setTotal("" + responseElement.get("totalRows"));
                paginationStatus.setUrl(baseUrl);
                // The paging values are saved before this page's data, so the next call moves past
                // this page whatever the save result.
                new LocalDataStore().saveDownloadStatus(ctx, paginationStatus);
                // last page reached: reset the pagination and start next time from the first server time
                if (Integer.parseInt(paginationStatus.getTotal()) <= (Integer.parseInt(paginationStatus.getLimit()) + Integer.parseInt(paginationStatus.getOffset()))) {
                    paginationStatus.setOffset("0");
                    paginationStatus.setLimit("0");
                    paginationStatus.setTotal("0");
                    paginationStatus.setStartTime(paginationStatus.getFirstOcuurenceTime());
                    new LocalDataStore().saveDownloadStatus(ctx, paginationStatus);
                }
                if (responseElement.get("data") != null && responseElement.get("data").isJsonArray()) {

                    if (responseElement.get("data") != null && responseElement.get("data").isJsonArray()) {
                        array = responseElement.get("data").getAsJsonArray();
                    }
                    // Without a deletelist array, the page fails even when data arrived.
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
                                // Each observation is tagged with the tower id, server flag "2",
                                // sub-type "3" and edit flag "0", as in downloadIssues.
                                mObservation = gson.fromJson(object, Observation.class);
                                mObservation.setTowerId(towerId);
                                mObservation.setIsServerObservation("2");
                                mObservation.setObservationSubType("3");
                                mObservation.setNextStatusList(mObservation.getNextStatusList());
                                mObservation.setViewRoleList(mObservation.getViewRoleList());
                                mObservation.setAssigneeRoleNames(mObservation.getAssigneeRoleNames());
                                mObservation.setIsEdited("0");
                                obListToSave.add(mObservation);

                                key = mObservation.getId();

                                if (mObservation.getFileList() != null) {
                                    if (mObservation.getFileList().size() > 0) {
                                        for (int j = 0; j < mObservation.getFileList().size(); j++) {
                                            QSFile file = new QSFile();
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
                                            if (file.getBlobKey() != null) {
                                                fileListToSave.add(file);
                                                image = new Image();
                                                // The image id is the local file URL, "-" and the
                                                // observation id, matching the scheme in
                                                // downloadIssues.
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


                            saved = new LocalDataStore().saveObservations(ctx, obListToSave);
                            new LocalDataStore().saveImages(ctx, imageListToSave);
                            new LocalDataStore().saveFiles(ctx, fileListToSave);
                            if (saved) {
                                // persist a new download status
                                new LocalDataStore().saveDownloadStatus(ctx, paginationStatus);
                            }

                            // Deletions apply after the saves and whatever their result.
                            removeObservations(ctx, deleteList);

                            if (fileListToSave.size() > 0) {
                                // keep downloading images after metrics finished downloading

                                Intent downloadIntent = new Intent(ctx, DownloadImageIntentService.class);
                                ctx.startService(downloadIntent);
                            }

                            return saved;
                        } else {
                            removeObservations(ctx, deleteList);
                            // An empty data array applies deletions and counts as success.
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
                    // The observation is read before deletion so its id can still find its images
                    // afterwards. Only the first match's images are removed.
                    observationList = localDataStore.getObservationByKeyId(ctx, keyId);
                    localDataStore.deleteObservation(ctx, keyId);
                    if(observationList != null && observationList.size() > 0){
                        List<Image> imageList = localDataStore.getImages(ctx, observationList.get(0).getId(), "0", "0");
                        if(imageList != null && imageList.size() > 0){
                            // Image files are deleted from disk first, and then their rows, one by
                            // one.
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

    public long getLastSyncTime(Context ctx) {
		LocalDataStore localDataStore = new LocalDataStore();
		// Returns the count that countSubmittedObservationsByType gives for type 4, not a time
		// value.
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
        // Uploads each stored observation of the task as one multipart request with its image
        // files. obresultSet counts the answered requests, and the callback that brings it to
        // obupdateSet decides the next step. If every request succeeded and none got a 401, the
        // task is marked "intiated" and uploadEventSignatures runs. A 401 triggers re-login and a
        // full restart, and anything else ends in finishTaskUpload.
        Log.e("Sync ", " in the observationsUploadForTask_Retrofit");
        // These two arrays belong to this call only. The caller's reportStatus and apierrorCode
        // arrays are passed on unchanged to later steps.
        final boolean[] reportStatus1 = new boolean[]{true};
        final int[] apierrorCode1 = {0};
        try {
            LocalDataStore localDataStore = new LocalDataStore();
            List<Observation> obList = localDataStore.getObservationsByTaskId(context, task.getId());
            if (obList != null && obList.size() > 0) {
                // One slot per observation. With 3 observations, the third callback to arrive
                // makes obresultSet equal 3 and takes the final decision.
                final int[] obupdateSet = {obList.size()};
                final int[] obresultSet = {0};
                for (final Observation observation : obList) {
                    Map<String, Object> resultData = new HashMap<>();

                    // Stored result data text is turned back into a map for the JSON body. Without
                    // it an empty map is sent.
                    if (observation.getResultDataString() != null) {
                        resultData = new Gson().fromJson(observation.getResultDataString(), new TypeToken<HashMap<String, Object>>() {
                        }.getType());

                    }
                    observation.setResultData(resultData);
                    // A missing location key falls back to the task asset's key, so the task's
                    // asset must be set.
                    if (observation.getLocationKeyId() == null || observation.getLocationKeyId().length() < 1) {
                        observation.setLocationKeyId(task.getAsset().getKeyId());
                    }

                    // Missing root section and task type fields are filled from the observation's
                    // section and from the task's task type.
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
                        // A missing resolution is sent as "2".
                        observation.setResolution("2");
                    }

                    // The JSON file list is sent empty, and the images travel as multipart parts.
                    ArrayList<Map<String, Object>> fileList = new ArrayList<>();
                    List<Image> imagesList = localDataStore.getImages(context, observation.getId(), "0", "0");
                    observation.setFileList(fileList);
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
                        // Images whose files are gone are skipped silently, and the observation is
                        // still sent.
                        if(file.exists()) {
                            formData.addFormDataPart("uploadFile", file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file));
                        }
                    }
                    MultipartBody body = formData.build();
                    String AuthToken = AppUtils.getStringPref(context, "loggedInUserToken");
                    // The stored token is read for each request, so a re-login changes it for
                    // later requests.
                    Call<BaseUrlResponseWrapperModel> call = RetrofitClient.getApiStore().uploadFile(AuthToken, body);
                    call.enqueue(new Callback<BaseUrlResponseWrapperModel>() {
                        @Override
                        public void onResponse(Call<BaseUrlResponseWrapperModel> call, Response<BaseUrlResponseWrapperModel> response) {
                            Log.e("Sync", " Obupload in Task case");

                            // A 401 is recorded in apierrorCode1 and advances obresultSet.
                            // Whichever counted response completes the total sees the 401 and logs
                            // in again.
                            if (response.code() == 401) {
                                apierrorCode1[0] = response.code();
                                synchronized (obresultSet) {
                                    obresultSet[0]++;
                                }

                                if (obresultSet[0] == obupdateSet[0]) {
                                    // Removes the oauth token from appprefs
                                    AppUtils.removePref(context, "loggedInUserToken");

                                    // Initializes the services again using the appprefs user credentials
                                    SyncManager syncManager = new SyncManager();
                                    // The new SyncManager logs in with the stored credentials,
                                    // which refreshes the token preference.
                                    LoginResult loginResult = syncManager.login(context, AppUtils.getStringPref(context, "loggedInUserId"),
                                            AppUtils.getStringPref(context, "loggedInUserPassword"));

                                    // Initiates the upload tasks again
                                    if (loginResult != null && loginResult.getCode() == 0) {
                                        // After a successful re-login, the public uploadTasks
                                        // starts the whole active task list again with fresh
                                        // counters.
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
                                        // On success the local copy is removed. A child
                                        // observation clears its parent's data through
                                        // clearTaskData, and others are deleted with their images.
                                        if (observation.getParentObservationKeyId() != null) {
                                            clearTaskData(context, observation.getParentObservationKeyId());
                                        } else {
                                            isObservationSynced(context, observation);
                                        }

                                        // Only the final callback moves on. A 401 seen on any
                                        // earlier request causes re-login instead of continuing.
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
                                                // When all observations succeeded, the task is
                                                // marked "intiated" and saved before the signatures
                                                // go, so a later run resumes from observations.
                                                if (reportStatus1[0]) {
                                                    task.setUploadStatus("intiated");
                                                    new LocalDataStore().saveTask(context, task);
                                                    uploadEventSignatures(context, task, resultSet, updateSet, listener, reportStatus, apierrorCode);
                                                } else {
                                                    finishTaskUpload(context, task, resultSet, updateSet, listener, reportStatus, apierrorCode);
                                                }
                                            }
                                        }
                                    } else {
                                        // A reply with non-zero status marks this task's
                                        // observation upload as failed, and the last callback ends
                                        // in finishTaskUpload.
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
                                    // A missing body also counts as failure. When the last
                                    // callback here has a 401 recorded, the re-login branch runs
                                    // and finishTaskUpload is called as well.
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
                            // Network failures count as answered and failed. A 401 recorded by an
                            // earlier callback still causes re-login.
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
            e.printStackTrace();
            listener.onResponse(false, task, resultSet, updateSet);
        }

    }

    /**
     * Uploads the signature files of the task's event logs, then confirms the task on the server.
     */
    public synchronized void uploadEventSignatures(final Context context, final Task task, final int[]resultSet,
                                                   final int[] updateSet, final ResponseListener listener, final boolean[] reportStatus, final int[] apierrorCode){
        // Uploads each event log's signature file and confirms the task once every log is handled.
        // Logs without a signature path or file count as handled without failure. A 401 or network
        // error marks the batch failed, and signatureDone then calls finishTaskUpload. With no
        // logs the task is confirmed at once.
        try {
            LocalDataStore localDataStore = new LocalDataStore();
            // The logs are loaded by the schedule's company, the schedule id and the task id, so
            // the task's schedule and company must be set.
            List<EventLog> eventLogList = localDataStore.getEventLogs(context,task.getSchedule().getCompany().getId(),task.getSchedule().getId(),task.getId());
            task.setEventLogList(eventLogList);
            if(task.getEventLogList() != null && task.getEventLogList().size() > 0){
                // The task is confirmed or finished once, after every event log has been handled.
                final int[] signaturesLeft = {task.getEventLogList().size()};
                final boolean[] signatureFailed = {false};
                for(EventLog eventLog: task.getEventLogList()){
                    // signaturePath comes from the log's user input data, cast to String.
                    if(eventLog.getUserInputData() != null && eventLog.getUserInputData().get("signaturePath") != null){
                        File signatureFile = new File((String)eventLog.getUserInputData().get("signaturePath"));
                        if(signatureFile.exists()){
                            MultipartBody.Builder formData = new MultipartBody.Builder();
                            formData.setType(MultipartBody.FORM);
                            formData.addFormDataPart("type", eventLog.getEventType());
                            formData.addFormDataPart("clientId", eventLog.getClientId());
                            formData.addFormDataPart("pathOnDisk",(String)eventLog.getUserInputData().get("signaturePath"));
                            File file = new File((String)eventLog.getUserInputData().get("signaturePath"));
                            formData.addFormDataPart("uploadFile", file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file));
                            MultipartBody body = formData.build();
                            String authToken = AppUtils.getStringPref(context, "loggedInUserToken");

                            // Each signature goes out as type, client id, path on disk and the
                            // file itself, with the stored token.
                            Call<BaseUrlResponseWrapperModel> fileUploadCall = RetrofitClient.getApiStore().fileupload(authToken,body);
                            fileUploadCall.enqueue(new Callback<BaseUrlResponseWrapperModel>() {
                                @Override
                                public void onResponse(Call<BaseUrlResponseWrapperModel> call, Response<BaseUrlResponseWrapperModel> response) {
                                    // A 401 is written into the caller's apierrorCode, which
                                    // finishTaskUpload later reads to decide whether to log in
                                    // again.
                                    if(response.code() == 401){
                                        apierrorCode[0] = response.code();
                                        signatureDone(context, task, resultSet, updateSet, listener, reportStatus, apierrorCode, signaturesLeft, signatureFailed, true);
                                    }else{
                                        signatureDone(context, task, resultSet, updateSet, listener, reportStatus, apierrorCode, signaturesLeft, signatureFailed, false);
                                    }

                                }

                                @Override
                                public void onFailure(Call<BaseUrlResponseWrapperModel> call, Throwable t) {
                                    signatureDone(context, task, resultSet, updateSet, listener, reportStatus, apierrorCode, signaturesLeft, signatureFailed, true);
                                }
                            });
                        }else{
                            // A path whose file is missing is counted as done without failure, so
                            // the task can still be confirmed.
                            signatureDone(context, task, resultSet, updateSet, listener, reportStatus, apierrorCode, signaturesLeft, signatureFailed, false);
                        }
                    }else{
                        signatureDone(context, task, resultSet, updateSet, listener, reportStatus, apierrorCode, signaturesLeft, signatureFailed, false);

                    }

                }
            }else{
                // No event logs means nothing to send, so the task goes straight to confirmation.
                confirmTaskOnServer(context,task,resultSet,updateSet,listener,reportStatus,apierrorCode);

            }

        }catch (Exception e){
            e.printStackTrace();
            listener.onResponse(false, task, resultSet, updateSet);
        }
    }

    /**
     * Counts down one finished signature. When the count reaches zero, it calls finishTaskUpload
     * if any upload failed and confirmTaskOnServer otherwise. For example, 3 logs with one failure
     * end in finishTaskUpload after the third. It is synchronized, so callbacks that finish
     * together cannot miss the zero.
     */
    private synchronized void signatureDone(Context context, Task task, int[] resultSet, int[] updateSet, ResponseListener listener,
                                            boolean[] reportStatus, int[] apierrorCode, int[] signaturesLeft, boolean[] signatureFailed, boolean failed) {
        if (failed) {
            signatureFailed[0] = true;
        }
        signaturesLeft[0]--;
        if (signaturesLeft[0] == 0) {
            if (signatureFailed[0]) {
                finishTaskUpload(context, task, resultSet, updateSet, listener, reportStatus, apierrorCode);
            } else {
                confirmTaskOnServer(context, task, resultSet, updateSet, listener, reportStatus, apierrorCode);
            }
        }
    }


    /**
     * Uploads every submitted observation with its image files as multipart requests and reports
     * the result once through listener.onResponse. True means every request succeeded and none got
     * a 401. A 401 on the last count triggers re-login and a new call of this method. With nothing
     * to send, the listener hears true at once.
     */
    public void uploadObservationImages(Context context, ResponseListener listener) {
        final boolean[] success = {true};
        final int[] totalSize = {0};
        final int[] count = {0};
        final int[] respCode = {0};
        try {
            LocalDataStore localDataStore=new LocalDataStore();
            // Unlike uploadObservationsForTask, this takes every submitted observation regardless
            // of task and does not fill in missing task fields.
            List<Observation> observationList=localDataStore.getSubmittedObservations(context);
            if(observationList!=null && observationList.size()>0){
                totalSize[0]=observationList.size();
                count[0]=0;
                for (Observation observation:observationList){
                    Map resultData=new HashMap<>();
                    if(observation.getResultDataString()!=null){
                        resultData=(Map) new Gson().fromJson(observation.getResultDataString(),new TypeToken<HashMap<String,Object>>(){}.getType());
                    }
                    observation.setResultData(resultData);
                    ArrayList<Map<String,Object>> fileList=new ArrayList<>();
                    List<Image> imageList=localDataStore.getImages(context,observation.getId(),"0","0");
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
                        if(file.exists()){
                            builder.addFormDataPart("uploadFile",file.getName(),RequestBody.create(MediaType.parse("multipart/form-data"),file));
                        }
                    }
                    MultipartBody requestBody=builder.build();
                    String loggedInUserToken=AppUtils.getStringPref(context,"loggedInUserToken");

                    // totalSize and count are shared by all callbacks, and the callback that
                    // brings count to totalSize reports.
                    RetrofitClient.getApiStore().uploadFile(loggedInUserToken,requestBody).enqueue(new Callback<BaseUrlResponseWrapperModel>() {
                        @Override
                        public void onResponse(Call<BaseUrlResponseWrapperModel> call, Response<BaseUrlResponseWrapperModel> response) {
                            synchronized (count){
                                count[0]++;
                            }
                            // The 401 is recorded so that a later final callback also knows to log
                            // in again.
                            if(response.code()==401){
                                respCode[0]=response.code();
                            }
                            if(response.code()==401){
                                if (count[0]== totalSize[0]) {
                                    AppUtils.removePref(context,"loggedInUserToken");
                                    LoginResult loginResult=new SyncManager().login(context,AppUtils.getStringPref(context,"loggedInUserId"),AppUtils.getStringPref(context,"loggedInUserPassword"));
                                    if(loginResult!=null && loginResult.getCode()==0){
                                        uploadObservationImages(context,listener);
                                    }else{
                                        listener.onResponse(false, null,null,null);
                                    }
                                }
                            }
                            else if(response.body()!=null){
                                BaseUrlResponseWrapperModel responseModel=response.body();
                                // Status 0 means the upload succeeded, and the local observation
                                // and its images are removed.
                                if(responseModel!=null && responseModel.getResponse().getStatus()==0){
                                    if(observation.getParentObservationKeyId()!=null){
                                        clearTaskData(context,observation.getParentObservationKeyId());
                                    }else{
                                        isObservationSynced(context,observation);
                                    }
                                    if (count[0]== totalSize[0]) {
                                        if(respCode[0]==401){
                                            AppUtils.removePref(context,"loggedInUserToken");
                                            LoginResult loginResult=new SyncManager().login(context,AppUtils.getStringPref(context,"loggedInUserId"),AppUtils.getStringPref(context,"loggedInUserPassword"));
                                            if(loginResult!=null && loginResult.getCode()==0){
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
                                    // A rejected reply marks the whole run failed. The final
                                    // callback then reports false.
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
                            // A network failure counts as answered and failed.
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
     * Uploads every active task. Tasks marked "intiated" already have a server copy and go
     * straight to their observations, locally created tasks go to the local endpoint, and the rest
     * go to the server endpoint. All share four counter arrays, and the chain reports once through
     * the listener. With no active tasks, the listener is never called.
     */
    public void uploadTasks(Context context, ResponseListener listener) {
        Log.e("Sync ", " in uploadConfirmTask_Retrofit" );
        List<Task> taskList=new LocalDataStore().getActiveTasks(context);
        if(taskList!=null) {
            if(taskList.size()>0){
            // Later methods receive totalSize as resultSet, count as updateSet, success as
            // reportStatus and respCode as apierrorCode.
            final int[] totalSize = {taskList.size()};
            final int[] count = {0};
            final int[] respCode = {0};
            final boolean[] success = {true};
                for (Task task : taskList) {
                    // The upload status "intiated", spelled as stored, marks tasks whose ongoing
                    // copy the server has already accepted.
                    if ("intiated".equalsIgnoreCase(task.getUploadStatus())) {
                        Log.e("Sync ", " calling  observationsUploadForTask_Retrofit from uploadConfirmTask_Retrofit");
                        uploadObservationsForTask(context, task,totalSize,count,listener,success,respCode);
                    } else if (task.isLocalCreated()) {
                        // Locally created tasks use a different Retrofit endpoint, with the same
                        // callback handling as the server endpoint.
                        uploadOngoingTaskToLocal(context, task,totalSize,count,listener,success,respCode);
                    } else {
                        uploadOngoingTaskToServer(context, task,totalSize,count,listener,success,respCode);
                    }
                }
            }
        }
    }

    /**
     * Sends the prepared copy of a task to the ongoing-task endpoint. When the reply carries the
     * server task, it stores the server id, marks the task "intiated", re-keys its event logs and
     * continues with uploadObservationsForTask. A 401, an empty reply or a failure goes to
     * finishTaskUpload. The returned value is read when the request is queued, before any reply.
     */
    public synchronized boolean uploadOngoingTaskToServer(Context context, Task task, int[] totalSize, int[] count, ResponseListener listener, boolean[] success,int[] respCode) {
        Log.e("Sync ", " taskOngoingReq_Retrofit_server " );
        try {

            // prepareTaskForUpload works on the result of task.clone(). The original task is what
            // later steps change and save.
            Task copiedTask = prepareTaskForUpload(context, (Task) task.clone());

            ResponseEnvelope responseEnvelope = new ResponseEnvelope();
            responseEnvelope.setData(copiedTask);
            String loggedInUserToken=AppUtils.getStringPref(context,"loggedInUserToken");

            RetrofitClient.getApiStore().taskOngoingReq_server(task.getSchedule().getCompany().getId(),task.getSchedule().getId(),loggedInUserToken, responseEnvelope).enqueue(new Callback<TaskResponse>() {
                @Override
                public void onResponse(Call<TaskResponse> call, Response<TaskResponse> response) {
                    LocalDataStore localDataStore=new LocalDataStore();
                    // A 401 is recorded for finishTaskUpload, which logs in again and restarts
                    // once every task is counted.
                    if(response.code()==401){
                        respCode[0] =response.code();
                        finishTaskUpload(context,task,totalSize,count,listener,success,respCode);
                    }
                    else if(response.body()!=null){
                        TaskResponse serverTaskResponse=response.body();

                        if(serverTaskResponse!=null && serverTaskResponse.getResponse().getStatus()==0){
                            if(serverTaskResponse.getResponse().getData()!=null && serverTaskResponse.getResponse().getData().size()>0){
                                Task serverTask=(Task) serverTaskResponse.getResponse().getData().get(0);
                                task.setTaskServerId(serverTask.getId());
                                task.setUploadStatus("intiated");
                                // Each event log takes its client id as id and the server task's
                                // key id, so the signature and confirm steps use server keys.
                                task.setEventLogList(new LocalDataStore().getEventLogs(context,task.getSchedule().getCompany().getId(),task.getSchedule().getId(),task.getId()));
                                if(task.getEventLogList()!=null){
                                    for (EventLog eventLog:task.getEventLogList()){
                                        eventLog.setId(eventLog.getClientId());
                                        eventLog.setKeyId(serverTask.getKeyId());
                                        new LocalDataStore().saveEventLog(context,eventLog);
                                    }
                                }
                                localDataStore.saveTask(context,task);
                                // The observation step now runs for this task with the same shared
                                // counters.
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
        return success[0];
    }

    /**
     * Used when a confirm step fails. Any recorded code other than 400, including the default 0,
     * marks the run failed. It does not change count: it acts only when count already equals
     * totalSize. A 401 then logs in again and retries only this task's confirmation, and any other
     * case reports false.
     */
    public synchronized void retryOrFinishTask(Context context, Task task, int[] totalSize, int[] count, ResponseListener listener, boolean[] success,int[] respCode) {
        if (respCode[0] != 400) {
            success[0] = false;
        }

        if (count[0]== totalSize[0]) {
            if(respCode[0]==401){
                AppUtils.removePref(context,"loggedInUserToken");
                LoginResult loginResult=new SyncManager().login(context,AppUtils.getStringPref(context,"loggedInUserId"),AppUtils.getStringPref(context,"loggedInUserPassword"));
                if(loginResult!=null){
                    if(loginResult.getCode()==0){
                        // A retry confirms only this task, and the counters keep their values.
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
     * Counts this task as finished and failed. When it is the last one, a 401 leads to re-login
     * and a full uploadTasks restart, and any other case reports false. For example, 3 tasks where
     * two confirm and the third fails: the third call brings count to 3 and the listener hears
     * false.
     */
    public synchronized void finishTaskUpload(Context context, Task task, int[] totalSize, int[] count, ResponseListener listener, boolean[] success,int[] respCode) {
        if (respCode[0] != 400) {
            success[0] = false;
        }
        // count is incremented under its own lock, since callbacks for different tasks can land
        // here at once.
        synchronized (count){
            count[0]++;
        }

        if (count[0]== totalSize[0]) {
            if(respCode[0]==401){
                AppUtils.removePref(context,"loggedInUserToken");
                LoginResult loginResult=new SyncManager().login(context,AppUtils.getStringPref(context,"loggedInUserId"),AppUtils.getStringPref(context,"loggedInUserPassword"));
                if(loginResult!=null){
                    if(loginResult.getCode()==0){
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
     * Same as uploadOngoingTaskToServer but through the local-task endpoint, used for tasks
     * created on the device. An exception here reports false straight to the listener without
     * increasing count.
     */
    public synchronized boolean uploadOngoingTaskToLocal(Context context, Task task, int[] totalSize, int[] count, ResponseListener listener, boolean[] success,int[] respCode) {
        Log.e("Sync ", " taskOngoingReq_Retrofit_local " );
        try {
            // The copy is sent, and the original task gets the server id and status after the
            // reply.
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

            // This path skips finishTaskUpload, so count is not raised for this task.
            listener.onResponse(false, task,totalSize,count);
        }
        return success[0];
    }

    /**
     * Builds the upload form of a task copy. It loads sub-locations and event logs, splits the
     * comma-joined id lists back into lists, sets the task type and asset ids, restores LLG and
     * NSE records from their JSON text, clears event log ids and sets the status to Ongoing. Any
     * exception returns null.
     */
    private Task prepareTaskForUpload(Context context, Task copiedTask) {
        try {
            LocalDataStore localDataStore=new LocalDataStore();
            copiedTask.setSubLocationList(localDataStore.getSubLocationsByTaskId(context,copiedTask.getId()));

            // Example: "a1,a2" becomes ["a1","a2"], and null becomes an empty list.
            if (copiedTask.getActivityIdList_String() != null) {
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

            // The asset id is captured before the asset itself may be cleared below.
            if(copiedTask.getAsset()!=null){
                copiedTask.setAssetId(copiedTask.getAsset().getId());
            }

            Gson gson=new Gson();
            // The raw ArrayList class makes Gson fill these lists with generic maps, which
            // serialize back to the same JSON.
            if(copiedTask.getLlgRecordsJson()!=null){
                JsonElement llgrecord=gson.fromJson(copiedTask.getLlgRecordsJson(),JsonElement.class);
                copiedTask.setLlgRecords(gson.fromJson(llgrecord,new ArrayList().getClass()));
            }

            if(copiedTask.getNseRecordsJson()!=null){
                JsonElement nserecord=gson.fromJson(copiedTask.getNseRecordsJson(),JsonElement.class);
                copiedTask.setNseRecords(gson.fromJson(nserecord,new ArrayList().getClass()));
            }

            // Event log ids are cleared in the payload only. The stored logs get their client id
            // as id after the reply.
            if(copiedTask.getEventLogList()!=null){
                for (EventLog eventLog:copiedTask.getEventLogList()){
                    eventLog.setId(null);
                }
            }
            if(copiedTask.isLocalCreated()){
                copiedTask.setTaskStatus("Ongoing");
            }
            else{
                // A server-side task is sent without its asset object, and the asset id set above
                // still identifies it.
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
     * Sends a confirmed copy of the task, keyed by the server task id. On success it stores the
     * server's asset as synced, removes the task's local observations and images, and reports
     * through the listener when this is the last task. A 401 is recorded without counting, and
     * other failures go to retryOrFinishTask or finishTaskUpload.
     */
    public synchronized boolean confirmTaskOnServer(Context context, Task task, int[] totalSize, int[] count, ResponseListener listener, boolean[] success,int[] respCode) {
        try {
            LocalDataStore localDataStore=new LocalDataStore();
            Task taskObj = (Task) task.clone();

            // Example: company 1, schedule 42 and server task id 900 give the key "1-42-900".
            taskObj.setKeyId(task.getSchedule().getCompany().getId()+"-"+task.getSchedule().getId()+"-"+task.getTaskServerId());
            taskObj.setTaskStatus("Confirmed");
            ResponseEnvelope responseEnvelope = new ResponseEnvelope();
            responseEnvelope.setData(taskObj);

            String loggedInUserToken=AppUtils.getStringPref(context,"loggedInUserToken");


            RetrofitClient.getApiStore().confirmTask(task.getSchedule().getCompany().getId(),task.getSchedule().getId(),loggedInUserToken,responseEnvelope).enqueue(new Callback<TaskResponse>() {
                @Override
                public void onResponse(Call<TaskResponse> call, Response<TaskResponse> response) {
                    // A 401 does not raise count. It only triggers the retry path when count has
                    // already reached totalSize.
                    if(response.code()==401){
                        respCode[0] =response.code();
                        if (count[0]== totalSize[0]) {
                            retryOrFinishTask(context,task,totalSize,count,listener,success,respCode);
                        }
                    }
                    else{
                        // Every non-401 reply counts this task as finished before its body is
                        // checked.
                        synchronized (count){
                            count[0]++;
                        }

                        if(response.body()!=null){
                            TaskResponse serverTaskResponse=response.body();

                            if(serverTaskResponse!=null && serverTaskResponse.getResponse().getStatus()==0){
                                if(serverTaskResponse.getResponse().getData()!=null && serverTaskResponse.getResponse().getData().size()>0){
                                    Task serverTask=(Task) serverTaskResponse.getResponse().getData().get(0);
                                    // countByStage is called with the local task key, and the
                                    // number it returns is only logged.
                                    int taskDeleteCount = localDataStore.countByStage(context, task.getKeyId());
                                    System.out.println(context.getString(R.string.task_deleted_result) + taskDeleteCount);

                                    // The server's asset is stored with its parent link set to its
                                    // location key and sync status "1".
                                    Location asset=serverTask.getAsset();
                                    asset.setParentLocationKeyId(asset.getLocationKeyId());
                                    asset.setAssetSyncStatus("1");
                                    localDataStore.saveLocation(context,asset);

                                    List<Observation> observationList = localDataStore.listObservationsByTask(context, task.getId());
                                    if (observationList != null && observationList.size() > 0) {
                                        for (Observation observation : observationList) {
                                            // When the first delete of an observation returns
                                            // false, it is tried once more, and its images are
                                            // deleted in either case.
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

                                    // The last task to finish reports success[0], which any
                                    // earlier failure has already set to false.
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
                                    // A status 0 reply without data, a non-zero status or a
                                    // missing body all go to retryOrFinishTask after count was
                                    // raised.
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
                    // A network failure goes to finishTaskUpload, which counts the task and
                    // reports when it is the last.
                    finishTaskUpload(context,task,totalSize,count,listener,success,respCode);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            listener.onResponse(false, task,totalSize,count);
        }
        return success[0];
    }

    public long getLastSyncTimestamp(Context context) {
        LocalDataStore localDataStore=new LocalDataStore();
        // Returns the count that countSubmittedObservationsByType gives for type 8, not a time
        // value.
        return localDataStore.countSubmittedObservationsByType(context,8);
    }


    private boolean isObservationSynced(Context context, Observation observation) {
        // Deletes the uploaded observation and its images and returns whether the observation row
        // was deleted. The image delete result is ignored.
        boolean observationDeleteResult = new LocalDataStore().deleteObservationById(context, observation.getId());
        new LocalDataStore().deleteImagesByObservationId(context, observation.getId());
        return observationDeleteResult == true ? true :  false;
    }

    /**
     * Clears an uploaded child observation's data. The argument holds the parent observation's key
     * id. It deletes the images of every child, then the children by parent key, and then the
     * parent observation named by the key's last "-" part with its images. It returns true only
     * when both deletes succeed.
     */
    private boolean clearTaskData(Context context, String taskId) {
        List<Observation> observations = new LocalDataStore().getChildObservations(context, taskId);
        for (Observation observationObj : observations) {
            new LocalDataStore().deleteImagesByObservationId(context, observationObj.getId());
        }

        boolean observationDeleteResult = new LocalDataStore().deleteObservationsByParentKeyId(context, taskId);

        if (observationDeleteResult) {
            // Example: key "1-42-77" has 3 parts, so part 2 gives parent observation "77". A key
            // without "-" returns false after the children are gone.
            int parentlastIndex = taskId.split("-").length - 1;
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

    // Downloads stages, RFIs, documents, state machines and related data from the server
    // into the local store, page by page, and reports pending counts.

    public boolean syncStages(Context ctx) throws Exception {
        // Downloads stages page by page under the status URL "/stage", 200 rows per page. It
        // continues after the stored page when a row exists and loops while total exceeds limit
        // plus offset. A failing later page makes the result false. Otherwise the result is that
        // of the first request.
        LocalDataStore dataStore = new LocalDataStore();

        PaginatedDownloadEntityStatus downloadStatus = new PaginatedDownloadEntityStatus();

        boolean isSaved = false;
        // The row is found by "/stage", the URL that processStagePage stores.
        List<PaginatedDownloadEntityStatus> downloadStatuses = dataStore.findDownloadStatusesByUrl(ctx, "/stage");
        if(downloadStatuses != null && !downloadStatuses.isEmpty()) {
            isSaved = loadStagePage(ctx, downloadStatuses);
        } else {
            isSaved = loadFirstStagePage(ctx, downloadStatus);
        }

        // Keep fetching while the stored status shows more rows than downloaded so far
        downloadStatuses = dataStore.findDownloadStatusesByUrl(ctx, "/stage");
        while(downloadStatuses != null && !downloadStatuses.isEmpty() &&
                Integer.parseInt(downloadStatuses.get(0).getTotal()) > Integer.parseInt(downloadStatuses.get(0).getLimit()) + Integer.parseInt(downloadStatuses.get(0).getOffset()))
        {
            if(loadStagePage(ctx, downloadStatuses)){
                downloadStatuses = dataStore.findDownloadStatusesByUrl(ctx, "/stage");
            } else {
                // The loop stops at the first failed page and does not retry it.
                isSaved = false;
                break;
            }
        }

        return isSaved;
    }

    /**
     * Requests the stage page after the stored one. Its offset is stored offset plus limit, with a
     * "null" limit counting as 0 and a missing start time as "0". An empty list returns false.
     */
    private boolean loadStagePage(Context ctx, List<PaginatedDownloadEntityStatus> downloadStatuses) throws Exception{
        boolean isSaved;
        if(downloadStatuses != null && !downloadStatuses.isEmpty()){
            String offset = downloadStatuses.get(0).getOffset();
            String limit = downloadStatuses.get(0).getLimit();
            String startTime = downloadStatuses.get(0).getStartTime();
            if(startTime == null)
                startTime = "0";

            if(limit.equalsIgnoreCase("null"))
                limit = "0";

            // Example: offset "200" and limit "200" give 400. A reset row with "0" and "0" gives 0
            // with the stored start time.
            offset = "" + (Integer.parseInt(offset) + Integer.parseInt(limit));

            JsonObject jsonObject = ApiClient.fetchJson(ctx, "/stage?limit=200&offset=" + offset + "&starttime=" + startTime, null);

            isSaved = processStagePage(ctx, jsonObject, downloadStatuses.get(0));
        } else {
            isSaved = false;
        }
        return isSaved;
    }

    private boolean loadFirstStagePage(Context ctx, PaginatedDownloadEntityStatus downloadStatus) throws Exception{
        // The first page asks for 200 rows from offset 0 and time 0.
        JsonObject jsonObject = ApiClient.fetchJson(ctx, "/stage?limit=200&offset=0&starttime=0", null);
        return processStagePage(ctx, jsonObject, downloadStatus);
    }

    /**
     * Stores one stage page and its paging values, with "null" texts turned into "0". A failed
     * stage save returns false and the status stays as it was. A reply without a response element
     * returns true, and a null reply returns false.
     */
    private boolean processStagePage(Context ctx, JsonObject jsonObject, PaginatedDownloadEntityStatus downloadStatus){
        try {
            JsonObject obj;
            if(jsonObject != null && jsonObject.get("response") != null) {
                obj = jsonObject.get("response").getAsJsonObject();

                long longTimeStamp = System.currentTimeMillis();
                if(downloadStatus.getId() == null){
                    downloadStatus.setId(longTimeStamp + "");
                }

                downloadStatus.setOffset(obj.get("offset") + "");
                if(downloadStatus.getOffset().equalsIgnoreCase("null"))
                    downloadStatus.setOffset("0");

                // A missing offset has become "0" just above, so the first page always records the
                // server time.
                if(Integer.parseInt(downloadStatus.getOffset()) == 0)
                    downloadStatus.setFirstOcuurenceTime(obj.get("servertime") + "");
                downloadStatus.setLimit(obj.get("limit") + "");
                downloadStatus.setTotal(obj.get("totalRows") + "");
                downloadStatus.setUrl("/stage");
                downloadStatus.setUrlType("/stage");

                if (obj.get("data") != null && obj.get("data").isJsonArray()) {
                    JsonArray dataObjectsArray = obj.get("data").getAsJsonArray();
                    Type type = new TypeToken<List<Stage>>() {
                    }.getType();
                    // The whole data array is read as a typed list through a TypeToken.
                    List<Stage> items = gson.fromJson(dataObjectsArray.toString(), type);
                    boolean isSaved = new LocalDataStore().saveStages(ctx, items);
                    if(!isSaved){
                        return false;
                    }
                    // The "null" fixes run after the save and before the status is written, so the
                    // comparison below can parse every value.
                    if(downloadStatus.getTotal().equalsIgnoreCase("null"))
                        downloadStatus.setTotal("0");

                    if(downloadStatus.getLimit().equalsIgnoreCase("null"))
                        downloadStatus.setLimit("0");

                    if(downloadStatus.getOffset().equalsIgnoreCase("null"))
                        downloadStatus.setOffset("0");

                    new LocalDataStore().saveDownloadStatus(ctx, downloadStatus);
                    // Last page reached: reset paging and continue from the first page's server time next time
                    if(Integer.parseInt(downloadStatus.getTotal()) <= Integer.parseInt(downloadStatus.getLimit()) + Integer.parseInt(downloadStatus.getOffset()))
                    {
                        downloadStatus.setOffset("0");
                        downloadStatus.setLimit("0");
                        downloadStatus.setTotal("0");
                        downloadStatus.setStartTime(downloadStatus.getFirstOcuurenceTime());
                        new LocalDataStore().saveDownloadStatus(ctx, downloadStatus);
                    }
                } else {
                    if(obj.get("data") == null){
                        return false;
                    }
                    if(obj.get("data").isJsonArray() && obj.get("data").getAsJsonArray().size() == 0){
                        return true;
                    }
                }

            } else {
                // A non-null reply without a response element is treated as done.
                if(jsonObject != null){
                    return true;
                } else {
                    return false;
                }
            }
        } catch(Exception ex) {
            ex.printStackTrace();
            return false;
        }

        return true;
    }

    public long getLastSyncTime2(Context ctx) {
        LocalDataStore ds = new LocalDataStore();
        // Returns the number of edited RFI items, not a time value.
        return ds.countEditedRfiItems(ctx);
    }

    /**
     * First page of a document endpoint, with offset 0 and time 0, stored through saveDocumentPage
     * under the endpoint URL.
     */
    public boolean downloadFirstPage(Context ctx, PaginatedDownloadEntityStatus downloadStatus, String urlType) throws Exception {
        JsonObject jsonObject = ApiClient.fetchJson(ctx, urlType + "?offset=0&starttime=0", null);
        boolean isSaved = saveDocumentPage(ctx, jsonObject, downloadStatus, urlType);
        return isSaved;
    }

    /**
     * First page of an RFI endpoint, with offset 0 and time 0, stored through saveRfiItemPage
     * under the endpoint URL.
     */
    public boolean processFirstPage(Context ctx, PaginatedDownloadEntityStatus downloadStatus, String urlType) throws Exception {
        JsonObject jsonObject = ApiClient.fetchJson(ctx, urlType + "?offset=0&starttime=0", null);
        boolean isSaved = saveRfiItemPage(ctx, jsonObject, downloadStatus, urlType);
        return isSaved;
    }

    /**
     * Downloads the RFI items of every location whose stage is "4", page by page, each location
     * with its own status row keyed by its RFI URL. The first failure stops all locations and
     * returns false. With no such locations it returns true.
     */
    public boolean syncRfiForLocations(Context ctx) throws Exception
    {
        LocalDataStore dataStore = new LocalDataStore();
        List<Location> locations = dataStore.getLocationsByStage(ctx, "4");
        if(locations != null && locations.size() > 0)
        {
            for(Location location : locations){
                // Example: company 1 and location 17 give "/company/1/location/17/rfi".
                String urlType = "/company/"+location.getCompany().getId()+"/location/" + location.getId()+"/rfi";

                boolean isSaved = false;
                PaginatedDownloadEntityStatus downloadStatus = new PaginatedDownloadEntityStatus();

                List<PaginatedDownloadEntityStatus> downloadStatuses = dataStore.findDownloadStatusesByUrl(ctx, urlType);
                if (downloadStatuses != null && !downloadStatuses.isEmpty()) {
                    isSaved = downloadEndpointPage(ctx, downloadStatuses, urlType);
                    if(!isSaved)
                        return false;
                } else {
                    isSaved = processFirstPage(ctx, downloadStatus, urlType);
                    if(!isSaved)
                        return false;
                }

                downloadStatuses = dataStore.findDownloadStatusesByUrl(ctx, urlType);
                // The row is re-read after each page, and the loop ends when the reset zeros make
                // total no greater than limit plus offset.
                while(downloadStatuses != null && !downloadStatuses.isEmpty() &&
                        Integer.parseInt(downloadStatuses.get(0).getTotal()) > Integer.parseInt(downloadStatuses.get(0).getLimit()) + Integer.parseInt(downloadStatuses.get(0).getOffset()))
                {
                    if(downloadEndpointPage(ctx, downloadStatuses, urlType)) {
                        downloadStatuses = dataStore.findDownloadStatusesByUrl(ctx, urlType);
                    } else {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * Same as syncRfiForLocations, but for the qwikdocument endpoint of each stage-"4" location,
     * stored through saveDocumentPage.
     */
    public boolean syncQwikDocumentsForLocations(Context ctx) throws Exception
    {
        LocalDataStore dataStore = new LocalDataStore();
        List<Location> locations = dataStore.getLocationsByStage(ctx, "4");
        if(locations != null && locations.size() > 0)
        {
            for(Location location : locations){
                // Example: company 1 and location 17 give "/company/1/location/17/qwikdocument".
                String urlType = "/company/"+location.getCompany().getId()+"/location/" + location.getId()+"/qwikdocument";

                boolean isSaved = false;
                PaginatedDownloadEntityStatus downloadStatus = new PaginatedDownloadEntityStatus();

                List<PaginatedDownloadEntityStatus> downloadStatuses = dataStore.findDownloadStatusesByUrl(ctx, urlType);
                if (downloadStatuses != null && !downloadStatuses.isEmpty()) {
                    isSaved = downloadDocumentPage(ctx, downloadStatuses, urlType);
                    if(!isSaved)
                        return false;
                } else {
                    isSaved = downloadFirstPage(ctx, downloadStatus, urlType);
                    if(!isSaved)
                        return false;
                }

                downloadStatuses = dataStore.findDownloadStatusesByUrl(ctx, urlType);
                while(downloadStatuses != null && !downloadStatuses.isEmpty() &&
                        Integer.parseInt(downloadStatuses.get(0).getTotal()) > Integer.parseInt(downloadStatuses.get(0).getLimit()) + Integer.parseInt(downloadStatuses.get(0).getOffset()))
                {
                    if(downloadDocumentPage(ctx, downloadStatuses, urlType)) {
                        downloadStatuses = dataStore.findDownloadStatusesByUrl(ctx, urlType);
                    } else {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * Downloads state machines, saves their states, and grants a capability to the stored user for
     * each machine whose first state's roles include the stored role. It then saves the machines.
     * A missing reply, a missing response or a missing data array gives false. An empty data array
     * gives true with nothing saved.
     */
    public boolean syncStateMachines(Context ctx) {
        try {
            ApiClient client = new ApiClient();
            JsonObject jsonObject = client.fetchJson(ctx, "/stateMachine", (Map) null);
            JsonObject obj;
            JsonArray dataObjectsArray = null;
            if(jsonObject != null && jsonObject.get("response") != null)
            {
                if(jsonObject.get("response").isJsonObject())
                {
                    obj = jsonObject.get("response").getAsJsonObject();
                    // This writes the server time into the same static field that
                    // downloadRfiHistory uses as its cursor before saveRfiHistoryCursor stores it.
                    defaultCompanyId = "" + obj.get("servertime");
                    if(obj.get("data") != null && obj.get("data").isJsonArray())
                    {
                        if( obj.get("data") != null && obj.get("data").isJsonArray())
                        {
                            dataObjectsArray = obj.get("data").getAsJsonArray();
                        }
                    }
                }
                if (dataObjectsArray != null && dataObjectsArray.size() > 0) {
                    Type type = new TypeToken<List<StateMachine>>(){}.getType();
                    List<StateMachine> items = gson.fromJson(dataObjectsArray, type);
                    if(items != null && items.size() > 0)
                    {
                        for(int i = 0; i < items.size(); i++) {
                            // Role lists are passed back through their setters before the states
                            // are saved.
                            List<State> states = items.get(i).getStates();
                            if(states != null && states.size() > 0)
                            {
                                for(State s : states){
                                    s.setRoleList(s.getRoleList());
                                }
                                new LocalDataStore().saveStates(ctx, states);
                            }

                            // Grant the flow's capability when the user's role may act on its first state
                            State state = new LocalDataStore().getState(ctx, items.get(i).getFirstStateKeyId());
                            // The role stored at login must appear in the first state's role list
                            // for the user to get the flag.
                            if(state != null && state.getRoleList() != null && state.getRoleList().contains(AppUtils.getStringPref(ctx, "role"))) {
                                // One capability row per user is read and updated, so several
                                // granting machines set several flags on the same row.
                                Capability cap = new LocalDataStore().getCapabilityByUser(ctx, AppUtils.getStringPref(ctx, "loggedInUserId"));
                                if(cap == null)
                                    cap = new Capability();
                                // Machine names choose the flag: "NCR FLOW" sets nc, "CORP FLOW"
                                // sets obs, and any other name sets wir.
                                if(items.get(i).getStateMachineName().equalsIgnoreCase("NCR FLOW"))
                                {
                                    cap.setLoggedInUserId(AppUtils.getStringPref(ctx, "loggedInUserId"));
                                    cap.setNcEnable(true);
                                }
                                else if(items.get(i).getStateMachineName().equalsIgnoreCase("CORP FLOW"))
                                {
                                    cap.setLoggedInUserId(AppUtils.getStringPref(ctx, "loggedInUserId"));
                                    cap.setObsEnable(true);
                                }
                                else
                                {
                                    cap.setLoggedInUserId(AppUtils.getStringPref(ctx, "loggedInUserId"));
                                    cap.setWirEnable(true);
                                }

                                // The row keeps the key ids of the last machine that granted it.
                                cap.setStateMachineKeyId(items.get(i).getKeyId());
                                cap.setStateKeyId(state.getKeyId());
                                saveCapability(ctx, cap);
                            }
                        }

                        // The machines are saved after all states and capabilities, and the save
                        // result is not checked.
                        new LocalDataStore().saveStateMachines(ctx, items);
                    }
                } else if (dataObjectsArray == null) {
                    return false;
                }

            } else{
                return false;
            }
        } catch(Exception ex) {
            ex.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Downloads the tasks of every stored schedule for the user through downloadScheduleTasks and
     * returns false at the first schedule that fails. With no schedules it returns true.
     */
    public boolean syncSchedules(Context ctx) throws Exception {
        LocalDataStore ds = new LocalDataStore();
        List<Schedule> schedules = ds.findSchedulesForUser(ctx);
        for(int i = 0; i < schedules.size(); i++)
        {
            // Each schedule must have a company, because its id is read here.
            if(!downloadScheduleTasks(ctx, schedules.get(i).getId(),
                    schedules.get(i).getCompany().getId())){
                return false;
            }
        }

        return true;
    }

    /**
     * Downloads observations for every location whose stage is "6", using a new SyncManager per
     * location. A false result or an exception at any location returns false at once. With no such
     * locations it returns true.
     */
    public boolean syncLocationSettings(Context ctx) {
        List<Location> locations = new LocalDataStore().getLocationsByStage(ctx, "6");
        if(locations != null && locations.size() > 0)
        {
            for(Location location : locations){
                try {
                    if(!new SyncManager().downloadObservations(ctx,
                            location.getCompany().getId(),
                            location.getId())){
                        return false;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Downloads the RFI history of every stage-"6" location from the start time stored under
     * "/rfihistory?". After each location it stores that location's server time as the new cursor.
     * The first failure returns false.
     */
    public boolean downloadRfiHistory(Context ctx) {
        Log.e("in downloadRfiHistory ", ">>>>>>>>>>");
        boolean isSaved = false;
        List<PaginatedDownloadEntityStatus> items = new LocalDataStore().findDownloadStatusesByUrl(ctx, "/rfihistory?");
        // The start time is read once, so every location in this run asks from the same time, even
        // though the cursor is rewritten after each one.
        String utcTime = "0";
        if(items != null && items.size() > 0){
            utcTime = items.get(0).getStartTime();
        }
        List<Location> locations = new LocalDataStore().getLocationsByStage(ctx, "6");
        if(locations != null && locations.size() > 0)
        {
            for(Location location : locations){
                try {
                    // The download writes the server time into the static defaultCompanyId, which
                    // the next line stores.
                    isSaved = new SyncManager().downloadRfiHistory(ctx,
                            location.getCompany().getId(),
                            location.getKeyId(),
                            location.getId(),
                            utcTime);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return false;
                }
                if(!isSaved) {
                    return false;
                }
                // The cursor is saved after each location. A failure at a later location therefore
                // keeps the times of those already done.
                saveRfiHistoryCursor(ctx);
            }
        }

        return true;
    }

    /**
     * Stores defaultCompanyId as the start time of the single "/rfihistory?" row, creating the row
     * with a random UUID plus milliseconds as its id when none exists. It then resets the static
     * value to "0".
     */
    private void saveRfiHistoryCursor(Context ctx){
        List<PaginatedDownloadEntityStatus> items = new LocalDataStore().findDownloadStatusesByUrl(ctx, "/rfihistory?");
        if(items != null && items.size() > 0)
        {
            items.get(0).setStartTime(defaultCompanyId);
            items.get(0).setUrl("/rfihistory?");
            new LocalDataStore().saveDownloadStatus(ctx, items.get(0));
        }
        else
        {
            PaginatedDownloadEntityStatus downloadStatus = new PaginatedDownloadEntityStatus();
            downloadStatus.setId(UUID.randomUUID().toString() + "-" + System.currentTimeMillis());
            downloadStatus.setStartTime(defaultCompanyId);
            downloadStatus.setUrl("/rfihistory?");
            new LocalDataStore().saveDownloadStatus(ctx, downloadStatus);
        }
        // Resetting to "0" means a later call without a fresh download stores "0" as the start
        // time.
        defaultCompanyId = "0";
    }

    /**
     * Returns the count that countSubmittedObservationsByType gives for type 10.
     */
    public long getPendingStageCount(Context ctx) {
        LocalDataStore obsDs = new LocalDataStore();
        return obsDs.countSubmittedObservationsByType(ctx, 10);
    }

    /**
     * Returns the count that countSubmittedObservationsByType gives for type 6.
     */
    public long getPendingRecordCount(Context ctx) {
        LocalDataStore obsDs = new LocalDataStore();
        return obsDs.countSubmittedObservationsByType(ctx, 6);
    }
}
