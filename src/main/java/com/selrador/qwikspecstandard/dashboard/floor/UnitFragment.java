/*
 * Lists the locations (assets) under a chosen location, floor group or single asset, and keeps the
 * list in step with downloads and uploads. onAttach takes the host as toolbar and intent listener,
 * onCreate reads an optional "asset" argument, and onCreateView builds the binding and services,
 * then setupList picks a download path by AppConfig flags and network state. Each path ends in
 * refreshList, which rebuilds the shared locations list from local SQLite counts and installs a
 * new AssetTaskAdapter. A manual sync chains SyncTask, runSync, onFinished, startSync,
 * ScheduleDownloadTask, downloadSchedules and TaskDownloadTask before onDownloadComplete refreshes
 * the list. refreshList reads location, unit and groupLocation in some branches, so setLocations
 * and setGroupLocation need to run before the view is created.
 */
package com.selrador.qwikspecstandard.dashboard.floor;

import android.app.SearchManager;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.databinding.DataBindingUtil;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.binding.TaskListBaseBinding;
import com.selrador.qwikspecstandard.config.AppConfig;
import com.selrador.qwikspecstandard.dashboard.DashboardActivity;
import com.selrador.qwikspecstandard.dashboard.contracts.IntListener;
import com.selrador.qwikspecstandard.dashboard.contracts.IntentListener;
import com.selrador.qwikspecstandard.dashboard.contracts.ToggleListener;
import com.selrador.qwikspecstandard.dashboard.contracts.adapter.RefreshListener;
import com.selrador.qwikspecstandard.dashboard.locations.AssetTaskAdapter;
import com.selrador.qwikspecstandard.utils.LoadingDialog;
import com.selrador.qwikspecstandard.utils.Toaster;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.Image;
import com.selrador.qwikspecstandard.xlsys.domain.Location;
import com.selrador.qwikspecstandard.xlsys.domain.Schedule;
import com.selrador.qwikspecstandard.xlsys.domain.User;
import com.selrador.qwikspecstandard.xlsys.sync.ResponseListener;
import com.selrador.qwikspecstandard.xlsys.sync.SyncManager;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;
import com.selrador.qwikspecstandard.xlsys.util.DBHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Fragment that is its own click, refresh, menu-value and sync-response listener, so the host
 * activity and SyncManager can call back into it directly.
 */
public class UnitFragment extends Fragment implements View.OnClickListener,RefreshListener, IntListener, ResponseListener {
    private LocalDataStore locationStore;
    private SyncManager syncService;
    /**
     * location is the parent whose children are listed and named in the title, unit supplies the
     * company and key values passed to the adapter, and groupLocation is the root for the
     * floor-list walk in loadChildLocations.
     */
    private Location location,unit,groupLocation;
    private AssetTaskAdapter adapter;
    /**
     * Net vertical pixels scrolled, summed from each onScrolled dy (down is positive, up is
     * negative); it is never reset when a new adapter is installed.
     */
    public int scrollOffset;
    /**
     * Created in initServices and used to post hideProgressTask half a second after a snag
     * download finishes.
     */
    private Handler handler;
    /**
     * False on the first onCreateView of an instance, which makes setupList download; set to true
     * afterwards so a later view recreation only reloads from the local store.
     */
    private boolean initialLoadDone;
    private ToggleListener toolbarController;
    private IntentListener listener;
    private TaskListBaseBinding binding;
    private long lastUpdate = 0;
    /**
     * Locations three levels below groupLocation, filled by loadChildLocations and read by the
     * floor-list branch of refreshList.
     */
    private ArrayList<Location> childLocations;
    /**
     * Shared list rebuilt by refreshList and read by the three show methods; showAllLocations
     * sorts it in place, while the QA and CCS filters copy from it, so it stays unfiltered.
     */
    private List<Location> locations = new ArrayList<>();
    /**
     * Schedules gathered by loadChildLocations; ScheduleDownloadTask hands them to
     * downloadSchedules once the inspector schedules are synced.
     */
    private List<Schedule> schedules = new ArrayList<>();

    /**
     * Successful TaskDownloadTask callbacks in the current batch; the batch counts as complete
     * only when this equals the number of schedules launched.
     */
    int downloadCount =0;
    /**
     * Reset to true at the start of each batch and cleared on the first failed task download.
     */
    boolean downloadEnabled = true;
    /**
     * Lets onDownloadComplete act on just one failure per batch; downloadSchedules re-arms it at
     * the start of each batch.
     */
    private boolean retryAllowed=true;
    /**
     * Set only from the "asset" argument; when non-null the screen shows this single asset instead
     * of the children of location.
     */
    private Location assetLocation;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both casts throw ClassCastException if the host activity does not implement
        // ToggleListener and IntentListener.
        toolbarController = (ToggleListener) context;
        listener = (IntentListener) context;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        loadAssetArgument();
    }

    private void loadAssetArgument() {
        if (getArguments() != null) {
            // Without arguments, or without an "asset" entry, assetLocation stays null, and
            // setupList and refreshList then take their location-wide branches.
            assetLocation = (Location) getArguments().getSerializable("asset");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        // The binding has to exist before setupList, because every path there ends by touching
        // binding.taskList or binding.placeholder.
        binding = DataBindingUtil.inflate(inflater, R.layout.task_fragment_layout, container, false);
        // initServices must run before updateTitle and setupList, since setupList can start tasks
        // that use syncService and handler, and refreshList reads from locationStore.
        initServices();
        updateTitle();
        setupList();
        return binding.getRoot();
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setupList has already run inside onCreateView, so the first view takes the download path
        // before this flag turns true. When the fragment is restored from saved state the flag is
        // left false, so the next view recreation downloads again.
        if (savedInstanceState == null && !initialLoadDone) {

            initialLoadDone = true;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Each handled item rebuilds the adapter from the current locations list. Unknown ids
        // return false so other menu handlers still get the item.
        switch (item.getItemId())
        {
            case R.id.action_showAll:
                showAllLocations();
                return true;
            case R.id.action_1stInspection:
                showQaLocations();
                return true;
            case R.id.action_ccsInspection:
                showCcsLocations();
                return true;
        }
        return false;
    }
    /**
     * Copies the entries of locations whose asset status equals "1-QA", ignoring case, sorts the
     * copy by serial number and shows it. The full list stays intact, so showAllLocations can
     * bring it back without a reload.
     */
    private void showQaLocations() {
        AppUtils.getStringPref(getContext(), "role");
        List<User> users = locationStore.findAllUsers(getContext());
        List<Location> locations2ndList = new ArrayList<>();
        for (Location location2 : locations){
            if("1-QA".equalsIgnoreCase(location2.getAssetStatus())){
                    locations2ndList.add(location2);
            }
        }
        if(!locations2ndList.isEmpty()){
            Collections.sort(locations2ndList, (o1, o2) ->
                    compare(o1.getSerialNumber(), o2.getSerialNumber()));
            // With this flag the adapter gets empty strings for company, unit and key values;
            // otherwise unit and location must be non-null, as their ids are read here.
            if (AppConfig.load(getContext()).getUnitFragmentScreen().canViewUnitTaskScreenWithoutCompanyId(getContext())) {
                adapter = new AssetTaskAdapter(getContext(), locations2ndList, "", "", "", "", "", "",users,listener);
            }else {
                adapter = new AssetTaskAdapter(getContext(), locations2ndList,
                        unit.getCompany().getId(), unit.getId(), "From", location.getKeyId(), unit.getLocationLevel(), unit.getKeyId(), users,listener);
            }
            // A fresh layout manager goes with every adapter swap, so the list starts again from
            // the top.
            binding.taskList.setLayoutManager(new LinearLayoutManager(getContext()));
            binding.taskList.setAdapter(adapter);
            binding.taskList.setVisibility(View.VISIBLE);
            binding.placeholder.setVisibility(View.GONE);
        } else {
            binding.taskList.setVisibility(View.GONE);
            binding.placeholder.setVisibility(View.VISIBLE);

            // Without this flag the placeholder keeps whatever text it already has.
            if (AppConfig.load(getContext()).getUnitFragmentScreen().canUpdateNoSnagsAvailable(getContext())) {
                binding.placeholder.setText(getString(R.string.no_snags_available));
            }
        }
    }
    /**
     * Same flow as showQaLocations, but it keeps the entries whose asset status equals "ccs",
     * ignoring case.
     */
    private void showCcsLocations() {
        List<User> users = locationStore.findAllUsers(getContext());
        List<Location> locations2ndList = new ArrayList<>();
        for (Location location2 : locations){
            if("ccs".equalsIgnoreCase(location2.getAssetStatus())){
                locations2ndList.add(location2);
            }
        }
        if(!locations2ndList.isEmpty()){
            Collections.sort(locations2ndList, (o1, o2) ->
                    compare(o1.getSerialNumber(), o2.getSerialNumber()));
            if (AppConfig.load(getContext()).getUnitFragmentScreen().canViewUnitTaskScreenWithoutCompanyId(getContext())) {
                adapter = new AssetTaskAdapter(getContext(), locations2ndList, "", "", "", "", "", "",users,listener);
            }else {
                adapter = new AssetTaskAdapter(getContext(), locations2ndList,
                        unit.getCompany().getId(), unit.getId(), "From", location.getKeyId(), unit.getLocationLevel(), unit.getKeyId(), users,listener);
            }
            binding.taskList.setLayoutManager(new LinearLayoutManager(getContext()));
            binding.taskList.setAdapter(adapter);
            binding.taskList.setVisibility(View.VISIBLE);
            binding.placeholder.setVisibility(View.GONE);
        } else {
            binding.taskList.setVisibility(View.GONE);
            binding.placeholder.setVisibility(View.VISIBLE);

            if (AppConfig.load(getContext()).getUnitFragmentScreen().canUpdateNoSnagsAvailable(getContext())) {
                binding.placeholder.setText(getString(R.string.no_snags_available));
            }
        }
    }

    /**
     * Sorts the shared list in place and shows it whole; a null or empty list shows the
     * placeholder instead.
     */
    private void showAllLocations() {
        List<User> users = locationStore.findAllUsers(getContext());
        if (locations != null && !locations.isEmpty()) {
            Collections.sort(locations, (o1, o2) ->
                    compare(o1.getSerialNumber(), o2.getSerialNumber()));
            if (AppConfig.load(getContext()).getUnitFragmentScreen().canViewUnitTaskScreenWithoutCompanyId(getContext())) {
                adapter = new AssetTaskAdapter(getContext(), locations, "", "", "", "", "","",users , listener);
            } else {
                adapter = new AssetTaskAdapter(getContext(), locations, unit.getCompany().getId(),
                        unit.getId(), "From", location.getKeyId(), unit.getLocationLevel(), unit.getKeyId(),users , listener);
            }

            binding.taskList.setLayoutManager(new LinearLayoutManager(getContext()));
            binding.taskList.setAdapter(adapter);
            binding.taskList.setVisibility(View.VISIBLE);
            binding.placeholder.setVisibility(View.GONE);
        } else {
            binding.taskList.setVisibility(View.GONE);
            binding.placeholder.setVisibility(View.VISIBLE);

            if (AppConfig.load(getContext()).getUnitFragmentScreen().canUpdateNoSnagsAvailable(getContext())) {
                binding.placeholder.setText(getString(R.string.no_snags_available));
            }
        }
    }
    /**
     * Plain String.compareTo order, so serial numbers sort character by character: "10" comes
     * before "9", because '1' is less than '9'.
     */
    private static int compare(String a, String b) {
        int compareValue = a.compareTo(b);
        return compareValue;
    }
    /**
     * Example: with issue download for assets enabled, a network connection, a first load and an
     * asset argument, SingleSnagDownloadTask runs; with no asset argument, SnagDownloadTask runs.
     * With project task download enabled instead, a first online load starts the manual sync.
     * Every other case, including being offline, only rebuilds from the local store.
     */
    private void setupList() {
        if (AppConfig.load(getContext()).getUnitFragmentScreen().canDownloadIssueForAsset(getContext())) {
            if(AppUtils.isNetworkConnected(getContext())) {
                if (!initialLoadDone) {
                    if(assetLocation != null) {
                        downloadAssetSnag();
                    }
                    else {
                        downloadLocationSnag();
                    }
                } else {
                    refreshList();
                }
            }
            else {
                refreshList();
            }

        }
        else if (AppConfig.load(getContext()).getUnitFragmentScreen().canDownloadTaskForProject(getContext())) {
            if(AppUtils.isNetworkConnected(getContext())) {
                if (!initialLoadDone) {
                    startManualSync();
                } else {
                    refreshList();
                }
            }
            else {
                refreshList();
            }
        }
        else {
            refreshList();
        }

        // Remember the scroll position so it can be restored after a refresh
        binding.taskList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollOffset += dy;
            }
        });
    }

    private void downloadAssetSnag() {
        // The network is checked again here, so if it drops between setupList and this call,
        // nothing starts and the list is not refreshed.
        if(AppUtils.isNetworkConnected(getContext())) {

            // execute() uses AsyncTask's default serial executor, unlike the sync tasks, which run
            // on THREAD_POOL_EXECUTOR.
            new SingleSnagDownloadTask().execute();
        }
    }

    private void downloadLocationSnag() {
        if(AppUtils.isNetworkConnected(getContext())) {

            new SnagDownloadTask().execute();
        }
    }

    private void updateTitle() {
        if (toolbarController != null) {
            // The title is the inspect_view string, followed by " / " and the location name when
            // location is set; with no location it is just the base string.
            String locationName = (location != null) ? " / " + location.getLocationName() : "";
            toolbarController.onNameChanged(getString(R.string.inspect_view) + locationName);
            // Passes false to the host's toggle along with every title update.
            toolbarController.onToggle(false);
        }
    }

    /**
     * Called on every onCreateView, so each new view gets a new store, sync manager, handler and
     * an empty childLocations list.
     */
    private void initServices() {
        locationStore = new LocalDataStore();
        syncService = new SyncManager();
        handler = new Handler();
        childLocations = new ArrayList<>();
    }

    private void startManualSync() {
        if (AppUtils.isNetworkConnected(getContext())) {
            // "manual_sync" stays "1" until startSync writes "0", either when nothing is left to
            // upload or when the sync fails.
            AppUtils.putStringPref(getContext(), "manual_sync", "1");
            // This dialog is closed later by handleSyncStatus, by the failure branch of startSync
            // or by ScheduleDownloadTask, not by SyncTask itself.
            LoadingDialog.showWithMessage(getContext(), getString(R.string.download_units));
            new SyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            refreshList();
        }
    }

    /**
     * Walks three levels below groupLocation: its children, their children (allLocs), then the
     * schedules and children of each allLocs entry. Example: a group with 2 floors of 3 units each
     * gives 6 allLocs entries, whose schedules fill schedules and whose children fill
     * childLocations. Both lists are cleared first, so repeated calls do not pile up duplicates;
     * with no groupLocation they stay empty.
     */
    private void loadChildLocations() {
        schedules.clear();
        childLocations.clear();
        List<Location> gchildLocations;
        if (groupLocation != null) {
            gchildLocations = locationStore.getLocations(getContext(), groupLocation.getKeyId());
            if (gchildLocations != null && !gchildLocations.isEmpty()) {
                List<Location> allLocs = new ArrayList<>();

                for (Location loc1 : gchildLocations) {
                    List<Location> chLocations = locationStore.getLocations(getContext(), loc1.getKeyId());

                    allLocs.addAll(chLocations);
                }

                if (!allLocs.isEmpty()) {
                    for (Location loc : allLocs) {
                        List<Schedule> schedule2 = locationStore.getSchedulesByLocationId(getContext(), loc.getKeyId());
                        schedules.addAll(schedule2);

                        List<Location> childLocs = locationStore.getLocations(getContext(), loc.getKeyId());
                        childLocations.addAll(childLocs);
                    }
                }
            }
        }
    }

    /**
     * Clears locations, fills it from the first enabled config branch, then sorts it and installs
     * a new adapter. Locations kept in the branches below are flagged and saved back to the local
     * store, so their isSnag or isTask marks persist.
     */
    private void refreshList() {
        locations.clear();
        List<Location> locs = new ArrayList<>();
        // Keeps only the children of location that have at least one row in Snag.
        if (AppConfig.load(getContext()).getUnitFragmentScreen().canPopulateUiGetAssetFromLocation(getContext())) {
            List<Location> currentLocs = locationStore.findLocationsByParent(getContext(), location.getKeyId());
            for (Location loc : currentLocs) {
                long snags = countSnags(loc.getKeyId());
                if (snags > 0) {
                    loc.setIsSnag(1);
                    locations.add(loc);
                    locationStore.saveLocation(getContext(), loc);
                }
            }
        }else if(AppConfig.load(getContext()).getUnitFragmentScreen().canDownloadIssueForAsset(getContext())){

            // A single asset is always shown, even with zero observations, and it is only flagged
            // and saved when its Observation count is above zero.
            if(assetLocation != null ) {
                long sCount  = countObservations(assetLocation.getKeyId());

                if(sCount > 0 ) {
                    assetLocation.setIsSnag(1);
                    locations.add(assetLocation);
                    locationStore.saveLocation(getContext(), assetLocation);
                }
                else {
                    locations.add(assetLocation);
                }

            }
            else {
                // Without an asset argument, this keeps the children of location that have
                // observations.
                List<Location> currentLocs = locationStore.findLocationsByParent(getContext(), location.getKeyId());
                for (Location loc : currentLocs) {
                    long snags = countObservations(loc.getKeyId());
                    if (snags > 0) {
                        loc.setIsSnag(1);
                        locations.add(loc);
                        locationStore.saveLocation(getContext(), loc);
                    }
                }
            }
        }
        else if (AppConfig.load(getContext()).getUnitFragmentScreen().canPopulateUiGetTaskAssetFromLocation(getContext())) {
            // A child needs at least one Task row to be listed; its snag flag is only added on
            // top. Example: 2 tasks and 0 snags means it is listed with isTask set and isSnag
            // untouched, while 0 tasks and 5 snags leaves it out.
            List<Location> currentLocs = locationStore.findLocationsByParent(getContext(), location.getKeyId());
            for (Location loc : currentLocs) {
                long tasks = countTasks(loc.getKeyId());
                long snags = countSnags(loc.getKeyId());
                if (tasks > 0) {
                    if (snags > 0) {
                        loc.setIsSnag(1);
                    }
                    if (tasks > 0) {
                        loc.setIsTask(1);
                    }

                    locations.add(loc);
                    locationStore.saveLocation(getContext(), loc);
                }
            }
        }
        else if (AppConfig.load(getContext()).getUnitFragmentScreen().canPopulateUiGetTaskAssetFromLocationInFloorList(getContext())) {
            // The floor list looks one level deeper than loadChildLocations: it gathers the
            // children of every childLocations entry, then applies the same task and snag rule.
            loadChildLocations();
            for (Location loc1 : childLocations) {
                List<Location> currentLocs = locationStore.findLocationsByParent(getContext(), loc1.getKeyId());
                // findLocationsByParent is null-checked here; in the other branches its result is
                // iterated directly.
                if (currentLocs != null){
                    locs.addAll(currentLocs);
                }
            }
            for (Location loc : locs) {
                long tasks = countTasks(loc.getKeyId());
                long snags = countSnags(loc.getKeyId());
                if (tasks > 0) {
                    if (snags > 0) {
                        loc.setIsSnag(1);
                    }
                    if (tasks > 0) {
                        loc.setIsTask(1);
                    }
                    locations.add(loc);
                    locationStore.saveLocation(getContext(), loc);
                }
            }

        }

        List<User> users = locationStore.findAllUsers(getContext());
        if (locations != null && !locations.isEmpty()) {
            Collections.sort(locations, (o1, o2) ->
                    compare(o1.getSerialNumber(), o2.getSerialNumber()));
            // An asset argument always gets the empty-string adapter, whatever the company-id flag
            // says.
            if(assetLocation != null){
                adapter = new AssetTaskAdapter(getContext(), locations, "", "", "",""
                        , "", "",users ,listener);
            }
            else if (AppConfig.load(getContext()).getUnitFragmentScreen().canViewUnitTaskScreenWithoutCompanyId(getContext())) {
                adapter = new AssetTaskAdapter(getContext(), locations, "", "", "",""
                        , "", "",users ,listener);
            }

            else {
                adapter = new AssetTaskAdapter(getContext(), locations, unit.getCompany().getId(),
                        unit.getId(), "From", location.getKeyId(), unit.getLocationLevel(), unit.getKeyId(),users , listener);
            }
            binding.taskList.setLayoutManager(new LinearLayoutManager(getContext()));
            // Uses the offset summed by the scroll listener from setupList.
            binding.taskList.smoothScrollBy(0, scrollOffset);
            binding.taskList.setAdapter(adapter);
            binding.taskList.setVisibility(View.VISIBLE);
            binding.placeholder.setVisibility(View.GONE);
        } else {
            binding.taskList.setVisibility(View.GONE);
            binding.placeholder.setVisibility(View.VISIBLE);

            if (AppConfig.load(getContext()).getUnitFragmentScreen().canUpdateNoSnagsAvailable(getContext())) {
                binding.placeholder.setText(getString(R.string.no_snags_available));
            }
        }
    }
    /**
     * thisLoc becomes location, the parent whose children are listed and whose key is passed to
     * the adapter; parent becomes unit, whose company id, id, level and key id go to the adapter.
     */
    public void setLocations(Location thisLoc, Location parent) {
        location = thisLoc;
        unit = parent;
    }

    /**
     * Needed only by the floor-list branch of refreshList and by loadChildLocations; if it is
     * never set, those produce empty lists.
     */
    public void setGroupLocation(Location loc) {
        this.groupLocation = loc;
    }

    /**
     * Counts Task rows whose asset_Id matches, using a bound parameter. Any exception is printed
     * and 0 is returned, so a failed query makes the location look task-free and refreshList
     * leaves it out; the statement is closed in finally even when binding fails.
     */
    private long countTasks(String locId) {
        long count = 0;
        try {
            String query = "select count(*) from Task where asset_Id=?";
            SQLiteDatabase db = DBHelper.getInstance(getContext()).getReadableDatabase();
            SQLiteStatement statement = db.compileStatement(query);
            try {
                statement.bindString(1, locId);
                count = statement.simpleQueryForLong();
            } finally {
                statement.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Same pattern as countTasks, but it counts Snag rows by assetKeyId; any error gives 0.
     */
    private long countSnags(String locationId) {
        long count = 0;
        try {
            String query = "select count(*) from Snag where assetKeyId=?";
            SQLiteDatabase db = DBHelper.getInstance(getContext()).getReadableDatabase();
            SQLiteStatement statement = db.compileStatement(query);
            try {
                statement.bindString(1, locationId);
                count = statement.simpleQueryForLong();
            } finally {
                statement.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Same pattern again, counting Observation rows by locationKeyId; this is used only by the
     * asset-issue branch of refreshList.
     */
    private long countObservations(String locationId) {
        long count = 0;
        try {
            String query = "select count(*) from Observation where locationKeyId=?";
            SQLiteDatabase db = DBHelper.getInstance(getContext()).getReadableDatabase();
            SQLiteStatement statement = db.compileStatement(query);
            try {
                statement.bindString(1, locationId);
                count = statement.simpleQueryForLong();
            } finally {
                statement.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Starts one TaskDownloadTask per schedule, all in parallel on the thread pool, and reports
     * through onDownloadComplete. Example: with 3 schedules, three successes make downloadCount
     * reach 3 and report true; if one fails, false is reported, the count never reaches 3, and no
     * success follows. An empty list reports success at once. Without a network it only shows a
     * toast and leaves the dialog and list as they are.
     */
    private void downloadSchedules(List<Schedule> schedule2) {
        retryAllowed=true;
        if(AppUtils.isNetworkConnected(getContext())) {

            final int size = schedule2.size();
            downloadEnabled = true;
            downloadCount=0;

            if (schedule2 != null && schedule2.size() > 0) {
                LoadingDialog.showWithMessage(getContext(), getString(R.string.download_task));
                for (int i = 0; i < schedule2.size(); i++) {

                    if(downloadEnabled) {
                        Schedule schedule = schedule2.get(i);

                        // The anonymous subclass captures size, so completion is judged against
                        // the batch size taken when the loop started.
                        new TaskDownloadTask(schedule.getId(), schedule.getCompany().getId()) {

                            @Override
                            public void onTaskDownloaded(boolean success, int taskCount, List<Image> images) {
                                if (success) {

                                    // onTaskDownloaded is reached from onPostExecute on the main
                                    // thread, so downloadCount and downloadEnabled are only
                                    // changed on that thread.
                                    downloadCount++;
                                    if(size == downloadCount) {
                                        onDownloadComplete(true);
                                    }

                                } else {
                                    onDownloadComplete(false);
                                    downloadEnabled = false;
                                }
                            }

                        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                    }

                }
            }

            else {
                onDownloadComplete(true);
            }
        }
        else {
            Toast.makeText(getContext(), R.string.no_internet_please_enable_internet,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Always closes the loading dialog. On success it reloads child locations and the list and
     * confirms with a toast; a failure does the same reload with a retry toast, but only for the
     * first failure while retryAllowed is set.
     */
    public void onDownloadComplete(boolean status) {
        LoadingDialog.dismiss();
        if (status) {
            refreshChildLocations();
            refreshList();
           Toast.makeText(getContext(), R.string.appartment_downloaded_successfully,
                    Toast.LENGTH_SHORT).show();
        } else {if(retryAllowed){
            retryAllowed=false;
            refreshChildLocations();
            refreshList();
           Toast.makeText(getContext(), R.string.sync_fail_please_try_again,
                    Toast.LENGTH_SHORT).show();
        }}
    }

    @Override public void onClick(View view) {
    }

    /**
     * RefreshListener callback; it rebuilds the list from the local store without any download.
     */
    @Override public void onRefresh() {
        refreshList();
    }
    /**
     * Lets the host drive the same three views as the menu, keyed by the same item ids; any other
     * value is ignored.
     */
    @Override public void onIntValue(int value) {
        switch (value){
            case R.id.action_1stInspection:
                showQaLocations();
                break;
            case R.id.action_ccsInspection:
                showCcsLocations();
                break;
            case R.id.action_showAll:
                showAllLocations();
                break;
        }
    }

    private static void hideProgress() {
        LoadingDialog.dismiss();
    }

    /**
     * Posted by both snag download tasks and removed in onDestroy, so a pending dismiss does not
     * run after the fragment is gone.
     */
    private Runnable hideProgressTask = UnitFragment::hideProgress;

    @Override public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(hideProgressTask);
    }

    /**
     * When the config flag is off, schedules and childLocations keep whatever the last
     * loadChildLocations call left in them.
     */
    private void refreshChildLocations() {
        if (AppConfig.load(getContext()).getUnitFragmentScreen().canGenerateScheduleListForProject(getContext())) {
            loadChildLocations();
        }
    }

    @Override public void onCreateOptionsMenu(Menu menu,
                                              MenuInflater inflater) {
        // action_sync is looked up in the menu the host already inflated and is hidden while this
        // fragment shows.
        MenuItem sync = menu.findItem(R.id.action_sync);
        sync.setVisible(false);

        // One branch inflates the unit menu with the show-all, first-inspection and CCS items; the
        // other inflates a search menu bound to the host's searchable configuration.
        if (AppConfig.load(getContext()).getUnitFragmentScreen().canShowUnitMenuWithShowAll1stCssInspection(getContext())) {
            inflater.inflate(R.menu.unit_menu, menu);
        } else {
            inflater.inflate(R.menu.unit_menu_search, menu);

            SearchManager mgr = (SearchManager) getContext().getSystemService(Context.SEARCH_SERVICE);
            MenuItem searchItem = menu.findItem(R.id.action_search);
            SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
            // The cast needs the fragment to be hosted by DashboardActivity, whose component name
            // is used to look up the searchable info.
            searchView.setSearchableInfo(mgr.getSearchableInfo(((DashboardActivity) getContext()).getComponentName()));

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                @Override
                public boolean onQueryTextChange(String s) {
                    // Reads the adapter from the RecyclerView rather than the field, so filtering
                    // applies to whichever adapter is on screen at the time.
                    AssetTaskAdapter adapter = (AssetTaskAdapter) binding.taskList.getAdapter();
                    if (adapter != null) {
                        adapter.getFilter().filter(s);
                    }
                    // Returning false leaves SearchView's default handling in place; the filter
                    // runs on every text change, not only when the query is submitted.
                    return false;
                }

                @Override
                public boolean onQueryTextSubmit(String s) {
                    return false;
                }
            });
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Maps the result strings from runSync and SyncTask to UI actions. "syncDone" only refreshes
     * the list and leaves the dialog as it is. "Sync Failed" and "syncDoneFail" show the data-sync
     * message, while "Failure" and "0" show the connectivity message. Any other text, such as the
     * empty string returned when uploading is disabled, dismisses the dialog and shows an empty
     * message.
     */
    private void handleSyncStatus(String txt) {
        String message = "";

        if( txt.equalsIgnoreCase("syncDone")) {
            refreshList();

        }

        else if( txt.equalsIgnoreCase("Sync Failed")) {
            LoadingDialog.dismiss();
            message = getContext().getString(R.string.could_not_sync_data);

            Toaster.showHtml(getContext(), message);
        }

        else {

            LoadingDialog.dismiss();
            if( txt.equalsIgnoreCase("Sync Failed")) {
                message = getContext().getString(R.string.could_not_sync_data);
            }

            else if( txt.equalsIgnoreCase("Failure")) {
                message = getContext().getString(R.string.could_not_sync_check_netword_connectivity);
            }

            else if( txt.equalsIgnoreCase("0")) {
                message = getContext().getString(R.string.could_not_sync_check_netword_connectivity);
            }
            else if( txt.equalsIgnoreCase("syncDoneFail")) {
                message = getContext().getString(R.string.could_not_sync_data);
            }

            Toaster.showHtml(getContext(), message);
        }

    }

    /**
     * Runs off the main thread inside SyncTask. It syncs all schedules, then pools confirmed and
     * reassigned locations and uploads snags and then tasks for just the first one. startSync sees
     * the same pool and starts another SyncTask while it is non-empty, so the locations are worked
     * through one per pass.
     */
    private String runSync(SyncManager manager) throws Exception {
        manager.syncAllSchedules(getContext());

        // Sync only runs while confirmed or reassigned locations remain
        List<Location> locationList = new LocalDataStore().findConfirmedLocations(getContext());
        List<Location> locationList1 = new LocalDataStore().findReassignedLocations(getContext());
        if(locationList1!= null ){
            locationList.addAll(locationList1);
        }
        if (locationList != null && !locationList.isEmpty()) {
            boolean uploadSnags = manager.uploadSnags(getContext(), locationList.get(0).getKeyId());
            if(uploadSnags){
                // The listener is set before processTasks, so SyncManager can report back through
                // onFinished while it processes tasks.
                manager.setListener(this);
                boolean tasksUploaded = manager.processTasks(getContext(), locationList.get(0).getKeyId());
                if (tasksUploaded) {
                    return "syncDone";
                } else {
                    return "syncDoneFail";
                }
            }else {
                return "syncDoneFail";
            }


        }else {
            // With nothing left to upload, the next step goes to the main thread through
            // onFinished, which starts the schedule download. "syncDone" is still returned, so
            // the list is refreshed as well.
            onFinished(true);
            return "syncDone";
        }

    }

    @Override
    public void onFinished(boolean status) {
            // runOnUiThread is needed because runSync and SyncManager.processTasks call this from a
            // background thread, and startSync touches preferences, dialogs and toasts.
            // getActivity() returns null once the fragment is detached.
            getActivity().runOnUiThread(() -> startSync(status));
    }

    @Override
    public void onResponse(boolean b, Object o, int[] ints, int[] classifications) {

    }

    @Override
    public void onMessage(String s) {

    }

    /**
     * Runs on the main thread through onFinished. On success it either queues another SyncTask for
     * the remaining locations or, once none remain, resets "manual_sync" to "0" and downloads the
     * schedules. On failure it resets the flag, closes the dialog and shows a retry toast.
     */
    private void startSync(boolean status){
        if (status) {
            List<Location> locationList = new LocalDataStore().findConfirmedLocations(getContext());
            List<Location> locationList1 = new LocalDataStore().findReassignedLocations(getContext());
            if(locationList1!= null ){
                locationList.addAll(locationList1);
            }
            if (locationList != null && !locationList.isEmpty()) {
                new SyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                AppUtils.putStringPref(getContext(), "manual_sync", "0");
                new ScheduleDownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else {
            AppUtils.putStringPref(getContext(), "manual_sync", "0");
            LoadingDialog.dismiss();
            Toast.makeText(getContext(), R.string.could_not_sync_please_try_again, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Background wrapper for runSync; its result goes to handleSyncStatus only when the config
     * allows it.
     */
    private class SyncTask extends AsyncTask<String, Long, String> {

        @Override
        protected String doInBackground(String... strings) {
            return syncInBackground(strings);
        }

        @Override
        protected void onPostExecute(String result) {
            onSyncResult(result);
        }

        @Override
        protected void onProgressUpdate(Long... values) {
            showProgressMessage(values);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Progress value 1 shows the setup message, 2 snag upload, 3 snag download, 4 task upload
         * and 5 schedule download; any other value leaves the dialog unchanged.
         */
        protected void showProgressMessage(Long... values) {
            super.onProgressUpdate(values);

            if (values[0] == 1) {

                LoadingDialog.showWithMessage(getContext(), getString(R.string.setup_synching));
            } else if (values[0] == 2) {
                LoadingDialog.showWithMessage(getContext(), getString(R.string.snag_uploading));
            } else if (values[0] == 3) {

                LoadingDialog.showWithMessage(getContext(), getString(R.string.snag_downloading));
            } else if (values[0] == 4) {

                LoadingDialog.showWithMessage(getContext(), getString(R.string.task_uploading));
            } else if (values[0] == 5) {

                LoadingDialog.showWithMessage(getContext(), getString(R.string.schedule_donwloading));
            }
        }

        /**
         * Returns "" when uploading is disabled, and "Sync Failed" when runSync throws; both end
         * up in handleSyncStatus.
         */
        protected String syncInBackground(String... strings) {
            try {
                if (AppConfig.load(getContext()).getUnitFragmentScreen().canUploadData(getContext())) {
                    return runSync(syncService);
                }
                return "";
            } catch (Exception e) {
                e.printStackTrace();
                return "Sync Failed";
            }
        }

        /**
         * With canExecuteResults off, the result is dropped and the loading dialog is left open.
         */
        protected void onSyncResult(String txt) {
            super.onPostExecute(txt);

            if (AppConfig.load(getContext()).getUnitFragmentScreen().canExecuteResults(getContext())) {
                handleSyncStatus(txt);
            }
        }
    }

    /**
     * Syncs the inspector schedules, then uses the schedules gathered by loadChildLocations to
     * start the per-schedule task downloads.
     */
    private class ScheduleDownloadTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... strings) {
            return downloadSchedulesInBackground(strings);
        }

        @Override
        protected void onPostExecute(String result) {
            onScheduleDownloadResult(result);
        }

        protected String downloadSchedulesInBackground(String... strings) {
            try {
                if (AppUtils.isNetworkConnected(getContext())) {
                    // "1" is returned whether syncInspectorSchedules gives true or false; the
                    // boolean only appears in the printed message. "0" means no network and "-1"
                    // means an exception.
                    boolean result = syncService.syncInspectorSchedules(getContext());
                    String msg = getString(R.string.download_schedule_count) + result;
                    System.out.print(msg);
                    return "1";
                } else {
                    return "0";
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return "-1";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingDialog.showWithMessage(getContext(), getString(R.string.downloading_units));

        }

        /**
         * "0" and "-1" both reload the list with an error toast. Any other result reloads child
         * locations so schedules is current, then downloads tasks for each schedule, or shows a
         * no-apartments toast and refreshes if there are none.
         */
        protected void onScheduleDownloadResult(String txt) {
            switch (txt) {
                case "0":
                    LoadingDialog.dismiss();
                    Toast.makeText(getContext(), R.string.no_active_network_available,
                            Toast.LENGTH_SHORT).show();
                    refreshChildLocations();
                    refreshList();
                    break;
                case "-1":
                    refreshChildLocations();
                    refreshList();
                    LoadingDialog.dismiss();
                    Toast.makeText(getContext(), getContext().getString(R.string.something_went_wrong_please_try_again),
                            Toast.LENGTH_SHORT).show();
                    break;
                default:
                    refreshChildLocations();
                    LoadingDialog.dismiss();

                    if (schedules != null && !schedules.isEmpty()) {
                        downloadSchedules(schedules);
                    } else {
                        LoadingDialog.dismiss();
                        Toast.makeText(getContext(), R.string.no_apartments_assigned,
                                Toast.LENGTH_SHORT).show();
                        onRefresh();
                    }
            }
        }
    }


    /**
     * One schedule's task download; each subclass supplies onTaskDownloaded, which receives the
     * result mapped to a boolean, always with count 0 and a null image list.
     */
    abstract class TaskDownloadTask extends AsyncTask<String, Integer, String> {

        String companyId;
        String scheduleId;

        @Override
        protected String doInBackground(String... strings) {
            return downloadTaskInBackground(strings);
        }

        @Override
        protected void onPostExecute(String result) {
            onTaskDownloadResult(result);
        }

        public TaskDownloadTask(String scheduleId, String companyId) {
            System.out.println("async started");
            this.scheduleId = scheduleId;
            this.companyId = companyId;

        }

        protected String downloadTaskInBackground(String... strings) {

            try {
                if (AppUtils.isNetworkConnected(getContext())) {

                    // Each task uses its own SyncManager rather than the shared syncService.
                    boolean result = new SyncManager().downloadScheduleTasks(getContext(), scheduleId, companyId);
                    String msg = getContext().getString(R.string.download_task_count) + result;
                    System.out.print(msg);
                    return "1";
                } else {

                    return "0";
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return "-1";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * "0" (no network) closes the dialog before reporting failure, "-1" (exception) reports
         * failure without closing it, and any other result reports success.
         */
        protected void onTaskDownloadResult(String txt) {
            switch (txt) {
                case "0":

                    LoadingDialog.dismiss();
                    onTaskDownloaded(false, 0, null);
                    break;
                case "-1":
                    onTaskDownloaded(false, 0, null);
                    break;
                default:
                    onTaskDownloaded(true, 0, null);
            }
        }

        public abstract void onTaskDownloaded(boolean status, int count, List<Image> imageList);
    }

    /**
     * Downloads snags for every child of location. countFailedLocationDownloads returns the number
     * of failures, so 0 refreshes the list and any other count shows a failure message.
     */
    private class SnagDownloadTask extends AsyncTask<Void, Integer, Integer> {

        @Override
        protected Integer doInBackground(Void... voids) {
            return downloadSnagInBackground(voids);
        }

        @Override
        protected void onPostExecute(Integer result) {
            onSnagDownloadResult(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingDialog.showWithMessage(getContext(), getString(R.string.downloading_snag));
        }

        protected Integer downloadSnagInBackground(Void... voids) {
            int result = syncService.countFailedLocationDownloads(getContext(), location.getKeyId());

            return result;
        }

        protected void onSnagDownloadResult(Integer result) {
            super.onPostExecute(result);
            // Closes the dialog half a second later through the handler, whatever the result.
            handler.postDelayed(hideProgressTask, 500);

            if (result == 0) {
                refreshList();
            } else {
                Toaster.showHtml(getContext(), getString(R.string.snag_download_failed));
            }
        }
    }

    /**
     * Downloads the issues for the single asset argument using its company id and id. It returns 0
     * whether downloadIssues reports true or false, and -1 only when it throws, so only an
     * exception leads to the failure message.
     */
    private class SingleSnagDownloadTask extends AsyncTask<Void, Integer, Integer> {

        @Override
        protected Integer doInBackground(Void... voids) {
            return downloadAssetSnagInBackground(voids);
        }

        @Override
        protected void onPostExecute(Integer result) {
            onAssetSnagDownloadResult(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingDialog.showWithMessage(getContext(), getString(R.string.downloading_snag));
        }

        protected Integer downloadAssetSnagInBackground(Void... voids) {
            try {
                boolean status = new SyncManager().downloadIssues(getContext(), assetLocation.getCompany().getId(), assetLocation.getId());
                if(status) {
                    return 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }


            return 0;
        }

        protected void onAssetSnagDownloadResult(Integer result) {
            super.onPostExecute(result);
            // Same delayed dismiss as SnagDownloadTask; on 0 the list is rebuilt, which puts the
            // asset into the single-asset branch of refreshList.
            handler.postDelayed(hideProgressTask, 500);
            if (result == 0) {
                refreshList();
            } else {
                Toaster.showHtml(getContext(), getString(R.string.snag_download_failed));
            }
        }
    }
}
