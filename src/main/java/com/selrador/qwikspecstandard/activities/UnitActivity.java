/*
 * Lists the units beneath one floor, along with the task and snag flags each one carries, and
 * syncs the local store with the server before showing them. onCreate reads the intent's extras
 * and builds the list from local data. Then, following AppConfig's unit-screen rules, it runs
 * ScheduleDownloadTask, runs TaskDownloadTask, or does no sync. ScheduleDownloadTask uploads snags
 * and syncs inspector schedules, after which loadSchedulesAndUnits collects the schedules below
 * the project and syncSchedules starts one UnitSyncTask per schedule, reporting through
 * onSyncResult and finishing in onUnitsDownloaded. Every path ends in refreshUnitList, which
 * counts tasks and snags per location with SQL, saves the flagged locations and rebuilds the
 * adapter.
 */
package com.selrador.qwikspecstandard.activities;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.Toast;

import com.splunk.mint.Mint;
import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.adapters.AssetListAdapter2;
import com.selrador.qwikspecstandard.config.AppConfig;
import com.selrador.qwikspecstandard.services.UploadService;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.Image;
import com.selrador.qwikspecstandard.xlsys.domain.Location;
import com.selrador.qwikspecstandard.xlsys.domain.Schedule;
import com.selrador.qwikspecstandard.xlsys.domain.Task;
import com.selrador.qwikspecstandard.xlsys.domain.User;
import com.selrador.qwikspecstandard.xlsys.sync.SyncManager;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;
import com.selrador.qwikspecstandard.xlsys.util.DBHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class UnitActivity extends AppCompatActivity {

    LocalDataStore dataStore;

    private String assetKeyIdList;
    RecyclerView unitRecycler;

    String projectKeyId, companyId, scheduleId, fromActivity,towername;

    /**
     * The rows shown in the list; refreshUnitList clears and refills it on every call.
     */
    List<Location> units = new ArrayList<>();
    String towerId, floorId,floorName;

    private boolean isAssetSelected;

    /**
     * Static, so it is shared across instances; onCreate resets it to 0, and each adapter rebuild
     * scrolls to it.
     */
    public static int scrollPosition;

    private ProgressDialog progressDialog;
    SyncManager syncManager;


    /**
     * Progress of a syncSchedules run: when completedSchedules reaches totalSchedules, the units
     * are reported as downloaded. syncOk turns false after any schedule fails.
     */
    long totalSchedules=0,completedSchedules=0;
    boolean syncOk=true;
    /**
     * Both are filled by loadSchedulesAndUnits: schedules holds the schedules of the floors' child
     * locations, and childUnits holds those locations' own children, which refreshUnitList expands
     * in task-asset mode.
     */
    List<Schedule> schedules=new ArrayList<>();
    List<Location> childUnits=new ArrayList<>();;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit);

        // Each new screen starts at the top of the list.
        scrollPosition=0;
        dataStore = new LocalDataStore();
        syncManager=new SyncManager();
        // Extras must be read before refreshUnitList, which filters by floorId and passes the ids
        // on to the adapter.
        readIntentExtras();

       Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Apartments");
        setSupportActionBar(toolbar);

        progressDialog = new ProgressDialog(this);

        dataStore = new LocalDataStore();

        setupRecyclerView();

        refreshUnitList();

        // Config replaces the earlier title with either "Apartments" or the floor name from the
        // intent; the "" + concatenation turns a missing name into the text "null".
        if (AppConfig.load(this).getUnitScreen().canSetTitleApartments(this)) {
            toolbar.setTitle("Apartments");
        }
        else{
            toolbar.setTitle(""+floorName);
        }
        setSupportActionBar(toolbar);


        // At most one sync path runs: the schedule download takes priority, and the task and snag
        // download runs only when config does not forbid syncing.
        if (AppConfig.load(this).getUnitScreen().canScheduleDownloadTasks(this)) {
            new ScheduleDownloadTask().execute();
        }
        else if (!AppConfig.load(this).getUnitScreen().canDoNotSyncTasks(this)) {

            downloadTasksAndSnags();
        }
    }


    /**
     * Starts a UnitSyncTask for each schedule in parallel on the thread pool. Each success
     * increments completedSchedules, and the success that makes it equal totalSchedules calls
     * onUnitsDownloaded(true). Each failure calls onUnitsDownloaded(false) at once. So with 3
     * schedules where the second fails, the failure path runs once and the remaining two successes
     * never reach the total of 3. Without a connection, the progress dialog is closed and a toast
     * is shown.
     */
    public void syncSchedules(List<Schedule> schedules){

        if (AppUtils.isNetworkConnected(this)) {

            totalSchedules=schedules.size();
            syncOk=true;
            completedSchedules=0;

            for(int i=0; i<schedules.size(); i++){

                if (syncOk) {
                    Schedule schedule=schedules.get(i);
                    // The anonymous subclass supplies onSyncResult, which is called from
                    // onPostExecute on the main thread, so the counters are only changed on that
                    // thread.
                    new UnitActivity.UnitSyncTask(schedule.getId(),schedule.getCompany().getId()){
                        @Override
                        public void onSyncResult(boolean success, int count, List<Image> errorimages){
                            if(success){
                                completedSchedules++;
                                if(totalSchedules==completedSchedules){
                                    onUnitsDownloaded(true);
                                }
                            }else{
                                onUnitsDownloaded(false);
                                syncOk=false;
                            }
                        }

                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                }
            }
        } else {

            dismissProgress();
            Toast.makeText(this, "No internet connection,Please enable interenet connection for Sync schedules.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * On failure, the schedules and child units are reloaded from the local store before the list
     * is rebuilt, because refreshUnitList's task-asset mode reads childUnits.
     */
    public void onUnitsDownloaded(boolean isSynced){
        if(isSynced){
            refreshUnitList();
            dismissProgress();
            Toast.makeText(this, "Apartments downloaded successfully", Toast.LENGTH_SHORT).show();
        }else{
            loadSchedulesAndUnits();
            refreshUnitList();
            dismissProgress();
            Toast.makeText(this, "Sync Fail , Please try again ", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * AsyncTask that downloads the tasks of one schedule
     */
    abstract class UnitSyncTask extends AsyncTask<String, Void, String> {

        /**
         * Ids of the schedule to download and its company, fixed at construction.
         */
        String scheduleId,companyId;

        public UnitSyncTask(String scheduleId,String companyId) {
            System.out.println("async started");
            this.scheduleId=scheduleId;
            this.companyId=companyId;
        }

        @Override
        protected String doInBackground(String... params) {

            // Result codes: "1" when downloadScheduleTasks returns without throwing, whatever
            // boolean it returns (that boolean is only printed); "0" with no internet; "-1" on any
            // exception.
            try {

                if (AppUtils.isInternetAvailable(UnitActivity.this)) {

                           boolean downloadedTaskCount=syncManager.downloadScheduleTasks(UnitActivity.this,scheduleId,companyId);
                        System.out.print(" downloaded task count "+downloadedTaskCount);
                        return "1";
                    } else {
                        // network not available
                        return "0";
                    }

            } catch (Exception ex) {
                ex.printStackTrace();
                return "-1";
            }
        }

        @Override
        protected void onPostExecute(String result) {

            handleResult(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();




        }

        /**
         * Maps the code to a callback: "-1" reports failure, and any code other than "0" reports
         * success. "0" only closes the dialog and shows a toast, so that schedule is never counted
         * in completedSchedules.
         */
        protected void handleResult(String result) {
            switch (result) {

                case "0": {

                    dismissProgress();
                    Toast.makeText(UnitActivity.this, "No active Network available", Toast.LENGTH_SHORT).show();

                    break;
                }
                case "-1": {

                    onSyncResult(false,0,null);

                    break;
                }
                default:
                    onSyncResult(true,0,null);
            }
        }


        /**
         * Implemented by the caller; handleResult always passes 0 and null for rowCount and
         * imagelist.
         */
        public abstract void onSyncResult(boolean success, int rowCount, List<Image> imagelist);

    }


    /**
     * Runs the upload-then-sync step behind a non-cancelable progress dialog, then uses the result
     * code to decide whether to start per-schedule syncs.
     */
    private class ScheduleDownloadTask extends AsyncTask<String, Void, String> {

        /**
         * Pending snags are uploaded first, and inspector schedules are synced only if that upload
         * succeeds. Returns "1", "0" for no internet, or "-1" for a failed upload, a failed sync or
         * an exception.
         */
        @Override
        protected String doInBackground(String... params) {

            try {

                if (AppUtils.isInternetAvailable(UnitActivity.this)) {
                    if (syncManager.uploadSnags(UnitActivity.this)){
                        boolean synced = syncManager.syncInspectorSchedules(UnitActivity.this);
                        System.out.print(" downloaded schedule count "+synced);
                        if (!synced) {
                            return "-1";
                        }

                    }else{
                        return "-1";
                    }
                    return "1";

                } else {
                    // network not available
                    return "0";
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                return "-1";
            }

        }

        @Override
        protected void onPostExecute(String result) {

            handleScheduleResult(result);

        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            // The dialog stays up across the later UnitSyncTasks; it is closed by
            // onUnitsDownloaded, by syncSchedules when there is no connection, or by a "0" or "-1"
            // result here.
            progressDialog.show();
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Downloading Unit(s)");


        }


        /**
         * On "0" or "-1", the list is rebuilt from what is already stored. On success,
         * loadSchedulesAndUnits fills schedules first so that syncSchedules has work to run; when
         * there are no schedules, the dialog closes and a no-apartments message is shown.
         */
        protected void handleScheduleResult(String result) {
            switch (result) {

                case "0": {
                    dismissProgress();
                    Toast.makeText(UnitActivity.this, "No active Network available", Toast.LENGTH_SHORT).show();
                    loadSchedulesAndUnits();
                    refreshUnitList();
                    break;
                }

                case "-1": {
                    loadSchedulesAndUnits();
                    refreshUnitList();
                    dismissProgress();
                    Toast.makeText(UnitActivity.this, "Somthing went wrong,Please try again", Toast.LENGTH_SHORT).show();


                    break;
                }
                default:
                    loadSchedulesAndUnits();

                    if(schedules!=null && !schedules.isEmpty()) {
                        syncSchedules(schedules);
                    }else{
                        dismissProgress();
                        refreshUnitList();
                        Toast.makeText(UnitActivity.this, "No Apartments Assinged", Toast.LENGTH_SHORT).show();

                    }


            }}
    }


    /**
     * Walks down from the project: floors, then their child locations. The schedules of those
     * children, and their own children, are appended to the schedules and childUnits fields.
     * Both fields are cleared first, so repeated calls do not add the same entries again.
     */
    public void loadSchedulesAndUnits(){
        schedules.clear();
        this.childUnits.clear();
        List<Location> floors= dataStore.getLocations(UnitActivity.this, projectKeyId);
        if(floors!=null && !floors.isEmpty()) {
            // This local list shadows the field of the same name: it gathers the floors' direct
            // children, while this.childUnits receives the children of those children. For
            // example, project to floor F to unit U to room R puts U here, U's schedules in
            // schedules, and R in the field.
            List<Location> childUnits=new ArrayList<>();
            for (Location floor:floors){

               List<Location> locations=(dataStore.getLocations(UnitActivity.this, floor.getKeyId()));
               childUnits.addAll(locations);
            }

            if(childUnits!=null && !childUnits.isEmpty()) {

                for (Location location : childUnits) {
                    List<Schedule> temp = dataStore.getSchedulesByLocationId(UnitActivity.this, location.getKeyId());
                    schedules.addAll(temp);

                    List<Location> unchilds=dataStore.getLocations(UnitActivity.this, location.getKeyId());
                    this.childUnits.addAll(unchilds);

                }
            }

        }
    }

    /**
     * Closes the dialog only if it is showing, so repeated calls from several paths do nothing
     * extra.
     */
    private void dismissProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
        }
    }


    /**
     * Counts Task rows that match both ids, using a compiled statement with bound arguments. Any
     * exception is printed and 0 is returned, so a failed query reads as no tasks. refreshUnitList
     * passes companyId + "-" + scheduleId as the schedule key, so "C1" and "S9" become "C1-S9".
     */
    public long countTasksForAssetInSchedule(String assetId, String scheduleId) {

        long count=0;

        try {

            DBHelper dbHelper = DBHelper.getInstance(this);
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            String sql = "select count(*) from Task where asset_Id=? and schedule_id=? ";

            SQLiteStatement statement = db.compileStatement(sql);
            statement.bindString(1, assetId);
            statement.bindString(2, scheduleId);
            count=statement.simpleQueryForLong();
            statement.close();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return count;
    }

    /**
     * Counts the asset's Task rows across all schedules, returning 0 on any exception; used by
     * refreshUnitList's task-asset mode.
     */
    public long countTasksForAsset(String assetId) {

        long count=0;

        try {

            DBHelper dbHelper = DBHelper.getInstance(this);
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            String sql = "select count(*) from Task where asset_Id=? ";

            SQLiteStatement statement = db.compileStatement(sql);
            statement.bindString(1, assetId);
            count=statement.simpleQueryForLong();
            statement.close();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return count;
    }


    /**
     * Counts Snag rows whose assetKeyId is the given id, returning 0 on any exception; a location
     * is flagged as having snags when this is above 0.
     */
    public long countSnagsForAsset(String assetId) {

        long count=0;

        try {
            DBHelper dbHelper = DBHelper.getInstance(this);
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            String sql = "select count(*) from Snag where assetKeyId=?" ;

            SQLiteStatement statement = db.compileStatement(sql);
            statement.bindString(1, assetId);
            count=statement.simpleQueryForLong();
            statement.close();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return count;
    }


    /**
     * Extras that were not sent stay null; isAssetSelected defaults to false.
     */
    private void readIntentExtras() {
        projectKeyId = getIntent().getStringExtra("projectKeyId");
        companyId = getIntent().getStringExtra("companyId");
        scheduleId = getIntent().getStringExtra("scheduleId");
        fromActivity = getIntent().getStringExtra("fromActivity");
        floorId = getIntent().getStringExtra("floorId");
        towerId = getIntent().getStringExtra("towerId");
        towername = getIntent().getStringExtra("towername");
        floorName = getIntent().getStringExtra("floorName");
        assetKeyIdList = getIntent().getStringExtra("assetKeyIdList");
        isAssetSelected = getIntent().getBooleanExtra("isAssetSelected", false);

    }

    private void setupRecyclerView() {
        unitRecycler = (RecyclerView) findViewById(R.id.rv_unitItems);

        unitRecycler.setNestedScrollingEnabled(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        unitRecycler.setLayoutManager(layoutManager);
    }

    private void downloadTasksAndSnags(){
        System.out.println(">>>>>>>>>>. snag/task download started");
        // Runs on the thread pool, so it does not queue behind other AsyncTasks on the default
        // serial executor.
        new TaskDownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }


    @Override
    protected void onResume() {
        super.onResume();

            // Rebuilds from the local store on each resume, so changes made on screens opened from
            // this list show up on return.
            refreshUnitList();
    }


    /**
     * Rebuilds units from the locations whose parent is floorId, in one of three config modes.
     * Snag mode keeps locations with at least one snag. Task-asset mode also adds the children of
     * each entry in the childUnits field, then keeps locations with any task at all. Otherwise,
     * only tasks in this company and schedule count. Each kept location gets its flags set to 1
     * and is saved back; the list is then sorted by serial number and a new adapter replaces the
     * old one.
     */
    private void refreshUnitList() {

        units.clear();
        List<Location> levels=dataStore.findLocationsByParent(UnitActivity.this,floorId);


        if (AppConfig.load(this).getUnitScreen().canSaveSnagAssets(this)) {
            for (Location l:levels) {
                    long count = countSnagsForAsset(l.getKeyId());
                    if (count > 0) {
                        l.setIsSnag(1);
                        units.add(l);
                        dataStore.saveLocation(UnitActivity.this,l);
                    }
                }

        }
        else{
            if (AppConfig.load(this).getUnitScreen().canSaveTaskAssets(this)) {


                // childUnits stays empty until loadSchedulesAndUnits has run, so during onCreate
                // this loop adds nothing.
                for (Location lc:childUnits){
                    List<Location> lovelList=dataStore.findLocationsByParent(UnitActivity.this,lc.getKeyId());
                    if(lovelList!=null)
                    levels.addAll(lovelList);
                }


                units.clear();
                for (Location keyId : levels) {
                    long taskcount = countTasksForAsset(keyId.getKeyId());
                    long count = countSnagsForAsset(keyId.getKeyId());
                    // Only locations with tasks are kept, so in this mode a location with snags
                    // but no tasks is dropped.
                    if (  taskcount > 0)
                    {


                        if (count > 0) {
                            keyId.setIsSnag(1);
                        }

                        if (taskcount > 0) {
                            keyId.setIsTask(1);
                        }

                        List<Task> tasks = new LocalDataStore().getTasksByStage(this, keyId.getKeyId());


                        int size = 0;
                        if (tasks != null)
                             size = tasks.size();

                        units.add(keyId);
                        dataStore.saveLocation(UnitActivity.this,keyId);
                    }



                }
            }
            else {
                for (Location l:levels) {

                    // Task rows are matched where schedule_id equals companyId + "-" + scheduleId.
                    long count = countTasksForAssetInSchedule(l.getKeyId(), (companyId+"-"+scheduleId));
                    long snagcount = countSnagsForAsset(l.getKeyId());
                    if (count > 0 ) {
                        if (snagcount>0) {
                             l.setIsSnag(1);
                        }

                        if(count>0){
                             l.setIsTask(1);
                        }
                        units.add(l);
                        dataStore.saveLocation(UnitActivity.this,l);
                    }
                }
            }
        }

          // Every local user is handed to the adapter.
          List<User> localUsers = dataStore.findAllUsers(this);

          // Sorts ascending by each location's serial number.
          Collections.sort(units, (l1, l2) -> compareBySerial(l1,l2));



        AssetListAdapter2 adapter = null;
        // Config can blank the six id fields the adapter receives while keeping the units and
        // users.
        if (AppConfig.load(this).getUnitScreen().canSetUnitAdapterFieldsEmpty(this)) {
            adapter = new AssetListAdapter2(UnitActivity.this, units, "","","","","","", localUsers);
        }
        else {
            adapter = new AssetListAdapter2(UnitActivity.this, units, companyId, scheduleId, fromActivity, floorId,towername,towerId,localUsers);
        }

        unitRecycler.setAdapter(adapter);
        // Scrolls to the position held in the static scrollPosition, which is 0 right after
        // onCreate.
        unitRecycler.scrollToPosition(scrollPosition);

    }


    private static int compareBySerial(Location l1, Location l2){
        return l1.getSerialNumber().compareTo(l2.getSerialNumber());
    }

    /**
     * Compares the class name against each running service reported by ActivityManager and returns
     * false when none matches.
     */
    public boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Downloads tasks for this floor's schedule, then uploads snags, and downloads the floor's
     * snags only if that upload succeeds, timing the work as a Mint transaction. The outcome
     * string decides the toast, after which UploadService may be restarted.
     */
    private class TaskDownloadTask extends AsyncTask<Void, Long, String> {
    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        progressDialog.setCancelable(false);
        progressDialog.setMessage("Downloading Tasks ...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();

    }

    /**
     * Codes 1 to 4 each pick a message; any other code, such as the 6 sent before the task
     * download, leaves the current "Downloading Tasks ..." text.
     */
    protected void onProgressUpdate(Long...progress) {
        super.onProgressUpdate(progress);
        if (progressDialog != null){
            if (progress[0] == 1L) {
                progressDialog.setMessage("Setup Syncing...");
            }
            else if (progress[0] == 2L) {
                progressDialog.setMessage("Snag Uploading...");
            }
            else if (progress[0] == 3L){
                progressDialog.setMessage("Snag Downloading...");
            }
            else if (progress[0] == 4L) {
                progressDialog.setMessage("Task Uploading...");
            }
        }
    }

    @Override
    protected String doInBackground(Void... params) {

        SyncManager syncManager = new SyncManager();
        int  result = 0;
        try {


            HashMap<String,Object> metric = new HashMap<>();
            metric.put("Time",System.currentTimeMillis());
            // The transaction's start and stop both carry the current time as a metric under the
            // same transaction name.
            Mint.transactionStart("task download", metric);

            publishProgress(6L);
            result = syncManager.downloadTasksForLocation(UnitActivity.this, scheduleId, companyId, floorId);

            publishProgress(2L);
            if (syncManager.uploadSnags(UnitActivity.this)) {
                publishProgress(3L);
                syncManager.downloadSnags(UnitActivity.this, floorId);
            }

            metric.clear();
            metric.put("Time",System.currentTimeMillis());
            Mint.transactionStop ("task download", metric);

        } catch (Exception e) {
            e.printStackTrace();
            return "error";
        }
        // Success depends only on downloadTasksForLocation returning non-zero. A later snag
        // upload that returns false still returns "success". Any exception returns "error".
        // onPostExecute reports only "error" to the user.
        if (result != 0)
            return "success";
        else
            return "failure";
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        // The list is rebuilt whatever the outcome, so rows stored before a failure still show.
        refreshUnitList();
        if ("error".equals(s)) {
            Toast.makeText(UnitActivity.this, "Download failed, Please try again", Toast.LENGTH_SHORT).show();
        }

        // A restart of UploadService is considered only when there is a connection, the
        // "uploadservice" preference is "1" and the service is not already running.
        boolean uploadingStatus = AppUtils.isNetworkConnected(UnitActivity.this);
        if (uploadingStatus) {

            String chk = AppUtils.getStringPref(UnitActivity.this, "uploadservice");
            if("1".equalsIgnoreCase(chk)){
                if(!isServiceRunning(UploadService.class)) {
                    System.out.println(">>>>>>>>>>. service starting again");
                    ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                    // Network preferences: with both wifi and data on, any active network is
                    // enough; wifi alone needs TYPE_WIFI; data alone needs TYPE_MOBILE. In any
                    // other case, or with no suitable network, stopService is called instead.
                    if ("1".equalsIgnoreCase(AppUtils.getStringPref(UnitActivity.this, "sync_wifi")) && "1".equalsIgnoreCase(AppUtils.getStringPref(UnitActivity.this, "sync_data"))) {
                        if (activeNetwork != null) {
                            Intent serviceLauncher = new Intent(getApplicationContext(), UploadService.class);
                            startService(serviceLauncher);
                        } else {
                            Intent serviceLauncher = new Intent(UnitActivity.this, UploadService.class);
                            stopService(serviceLauncher);
                        }
                    } else if ("1".equalsIgnoreCase(AppUtils.getStringPref(UnitActivity.this, "sync_wifi"))) {
                        if (activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                            Intent serviceLauncher = new Intent(getApplicationContext(), UploadService.class);
                            startService(serviceLauncher);
                        } else {
                            Intent serviceLauncher = new Intent(UnitActivity.this, UploadService.class);
                            stopService(serviceLauncher);
                        }
                    } else if ("1".equalsIgnoreCase(AppUtils.getStringPref(UnitActivity.this, "sync_data"))) {
                        if (activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                            Intent serviceLauncher = new Intent(getApplicationContext(), UploadService.class);
                            startService(serviceLauncher);
                        } else {
                            Intent serviceLauncher = new Intent(UnitActivity.this, UploadService.class);
                            stopService(serviceLauncher);
                        }
                    } else {
                        Log.e("WifiReceiver", "stop service");
                        Intent serviceLauncher = new Intent(UnitActivity.this, UploadService.class);
                        stopService(serviceLauncher);
                    }
                }
            }

        }
    }
}

}
