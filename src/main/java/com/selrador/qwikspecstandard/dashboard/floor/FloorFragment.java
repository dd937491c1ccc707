/*
 * Shows the floor-level locations as a name-sorted list and, on first display, can run a chain of
 * background syncs before showing it. FullSyncTask calls performSync, which pushes schedules,
 * snags and tasks through SyncManager; onFinished hands control back on the UI thread to
 * startSync, which either syncs again or starts ScheduleFetchTask. That task reloads the local
 * schedules for the selected location and fans out one ScheduleDownloadTask per schedule. A shared
 * counter tracks those downloads, and onDownloadFinished closes the loading dialog and rebuilds
 * the list. The hosting context must implement both listener contracts cast in onAttach.
 */
package com.selrador.qwikspecstandard.dashboard.floor;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.binding.FloorListBinding;
import com.selrador.qwikspecstandard.config.AppConfig;
import com.selrador.qwikspecstandard.dashboard.contracts.LocationPairListener;
import com.selrador.qwikspecstandard.dashboard.contracts.ToggleListener;
import com.selrador.qwikspecstandard.dashboard.contracts.adapter.FilterActionListener;
import com.selrador.qwikspecstandard.dashboard.contracts.adapter.FlagListener;
import com.selrador.qwikspecstandard.dashboard.contracts.adapter.RefreshListener;
import com.selrador.qwikspecstandard.dashboard.locations.LocationListAdapter;
import com.selrador.qwikspecstandard.utils.LoadingDialog;
import com.selrador.qwikspecstandard.utils.Toaster;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.ChartTemplate;
import com.selrador.qwikspecstandard.xlsys.domain.Image;
import com.selrador.qwikspecstandard.xlsys.domain.Location;
import com.selrador.qwikspecstandard.xlsys.domain.Schedule;
import com.selrador.qwikspecstandard.xlsys.sync.ResponseListener;
import com.selrador.qwikspecstandard.xlsys.sync.SyncManager;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FloorFragment extends Fragment implements View.OnClickListener, RefreshListener, FilterActionListener, ResponseListener {

    private FloorListBinding binding;

    private LocationPairListener host;
    private ToggleListener titleHost;
    private Location selectedLocation;
    private ArrayList<Location> locations;
    private LocationListAdapter adapter;
    private LocalDataStore repository;
    private SyncManager syncManager;
    /**
     * Shared buffer that loadSchedules refills and ScheduleFetchTask passes by reference to
     * downloadSchedules.
     */
    private final ArrayList<Schedule> schedules = new ArrayList<>();
    /**
     * Batch size and success count for the current download round; the round counts as a success
     * only when completedSchedules reaches totalSchedules.
     */
    int totalSchedules;
    boolean downloadActive;
    int completedSchedules;
    /**
     * Limits the failure toast to one per download round; downloadSchedules sets it back to true
     * at the start of each round.
     */
    private boolean failureShown = true;
    /**
     * Context kept from onAttach and used for repository, adapter and network calls, including
     * those made from background tasks.
     */
    private Context context;
    /**
     * Stays false through the first onCreateView, so checkAndSync may sync there; onViewCreated
     * then sets it, and a later view rebuild on the same instance only shows local data.
     */
    private boolean hasLoaded;

    /**
     * Passes the search text to the adapter's Filter, and does nothing until showLocations has
     * created the binding and attached an adapter.
     */
    @Override
    public void onFilterText(String text) {
        if (binding == null || binding.floorList.getAdapter() == null) return;
        ((LocationListAdapter) binding.floorList.getAdapter()).getFilter().filter(text);
    }

    /**
     * Forwards the flag toggle only when the current adapter also implements FlagListener;
     * otherwise the call has no effect.
     */
    @Override
    public void onFilterFlag(boolean enabled) {
        if (binding == null || binding.floorList.getAdapter() == null) return;
        if (binding.floorList.getAdapter() instanceof FlagListener) {
            ((FlagListener) binding.floorList.getAdapter()).onFlagChanged(enabled);
        }
    }

    @Override
    public void onFilterReset() {
    }

    /**
     * The menu must already hold an action_sync item, because findItem returns null otherwise and
     * setVisible would fail; the item is hidden while this screen is shown.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.findItem(R.id.action_sync).setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Orders by String.compareTo on the names, which is case-sensitive: "Zeta" sorts before
     * "alpha". Both names must be non-null.
     */
    private static int compareLocations(Location first, Location second) {
        return first.getLocationName().compareTo(second.getLocationName());
    }

    /**
     * Only "syncDone" leaves the loading dialog up and just logs. Any other result closes the
     * dialog, shows a toast and falls back to the locally stored locations. "Failure", "0" and
     * "syncDoneFail" get the connectivity message, and any other string, such as the "" from
     * syncAll when uploading is not allowed, shows an empty message.
     */
    private void showSyncResult(String result) {
        if (result.equalsIgnoreCase("syncDone")) {
            Log.d("Floor", getString(R.string.sync_done));
        } else {
            if (result.equalsIgnoreCase("Sync Failed")) {
                LoadingDialog.dismiss();
                Toaster.showText(getContext(), R.string.could_not_sync_data);
                showLocations();
                return;
            }
            LoadingDialog.dismiss();
            String message = "";
            if (result.equalsIgnoreCase("Sync Failed"))
                message = getString(R.string.could_not_sync_data);
            else if (result.equalsIgnoreCase("Failure"))
                message = getString(R.string.could_not_sync_check_netword_connectivity);
            else if (result.equalsIgnoreCase("0"))
                message = getString(R.string.could_not_sync_check_netword_connectivity);
            else if (result.equalsIgnoreCase("syncDoneFail"))
                message = getString(R.string.could_not_sync_check_netword_connectivity);
            Toaster.showHtml(getContext(), message);
            showLocations();
        }
    }

    /**
     * Runs on the FullSyncTask worker thread. When confirmed plus reassigned locations exist, the
     * first one's keyId drives the snag upload and task processing, and this fragment is
     * registered as the SyncManager listener. With no such locations it calls onFinished(true)
     * directly, which leads startSync to fetch schedules instead.
     */
    private String performSync() throws Exception {
        syncManager.syncAllSchedules(getContext());
        List<Location> locations = new LocalDataStore().findConfirmedLocations(getContext());
        List<Location> reassignedLocations = new LocalDataStore().findReassignedLocations(getContext());
        // Reassigned locations are appended after the confirmed ones, so index 0 is a confirmed
        // location whenever any exist.
        if (reassignedLocations != null)
            locations.addAll(reassignedLocations);

        if (locations != null && !locations.isEmpty()) {
            if (syncManager.uploadSnags(getContext(), locations.get(0).getKeyId())) {
                syncManager.setListener(this);
                if (syncManager.processTasks(getContext(), locations.get(0).getKeyId())) {
                    return "syncDone";
                } else {
                    return "syncDoneFail";
                }
            } else {
                return "syncDoneFail";
            }
        }
        onFinished(true);
        return "syncDone";
    }

    /**
     * May be called from a worker thread, as performSync does, so the follow-up work is posted to
     * the UI thread. getActivity() must still be non-null when this runs.
     */
    @Override
    public void onFinished(boolean result) {
        getActivity().runOnUiThread(() -> startSync(result));
    }

    /**
     * Queries the locations again rather than trusting earlier results. If any exist, another full
     * sync runs; if none do, manual_sync is set to "0" and ScheduleFetchTask starts. A false
     * result ends the chain with a toast.
     */
    private void startSync(boolean result) {
        if (result) {
            List<Location> locations = new LocalDataStore().findConfirmedLocations(getContext());
            List<Location> reassignedLocations = new LocalDataStore().findReassignedLocations(getContext());
            if (reassignedLocations != null)
                locations.addAll(reassignedLocations);
            if (locations != null && !locations.isEmpty()) {
                new FullSyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            } else {
                AppUtils.putStringPref(getContext(), "manual_sync", "0");
                new ScheduleFetchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            }
        } else {
            AppUtils.putStringPref(getContext(), "manual_sync", "0");
            LoadingDialog.dismiss();
            Toast.makeText(getContext(), R.string.could_not_sync_please_try_again, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onResponse(boolean b, Object o, int[] ints, int[] classifications) {

    }

    @Override
    public void onMessage(String s) {

    }

    /**
     * Raw AsyncTask started with an empty String[], so the varargs array really is a String[] and
     * the cast in doInBackground holds; progress values must likewise arrive as Long[].
     */
    private class FullSyncTask extends AsyncTask {
        @Override
        protected String doInBackground(Object[] objects) {
            return syncAll((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            onSyncDone((String) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingDialog.showWithMessage(FloorFragment.this.getContext(), getString(R.string.syncing_data));
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            updateProgressMessage((Long[]) values);
        }

        /**
         * Returns "" without syncing when the floor screen config forbids uploads, and maps any
         * exception to "Sync Failed", which showSyncResult handles.
         */
        protected String syncAll(String... params) {
            try {
                if (AppConfig.load(FloorFragment.this.getContext()).getFloorFragmentScreen().canUploadData(FloorFragment.this.context)) {
                    return performSync();
                }
                return "";
            } catch (Exception e) {
                e.printStackTrace();
                return "Sync Failed";
            }
        }

        /**
         * Results are shown only when the config allows it; otherwise the dialog from onPreExecute
         * stays open.
         */
        protected void onSyncDone(String result) {
            super.onPostExecute(result);
            if (AppConfig.load(FloorFragment.this.getContext()).getFloorFragmentScreen().canExecuteResults(FloorFragment.this.context)) {
                showSyncResult(result);
            }
        }

        /**
         * Codes 1 to 5 each replace the dialog text with one stage message, for example 2 shows
         * the snag-upload text. Any other value leaves the dialog unchanged.
         */
        protected void updateProgressMessage(Long... values) {
            super.onProgressUpdate(values);
            if (values[0] == 1) {
                LoadingDialog.showWithMessage(FloorFragment.this.getContext(), getString(R.string.setup_synching));
            } else if (values[0] == 2) {
                LoadingDialog.showWithMessage(FloorFragment.this.getContext(), getString(R.string.snag_uploading));
            } else if (values[0] == 3) {
                LoadingDialog.showWithMessage(FloorFragment.this.getContext(), getString(R.string.snag_downloading));
            } else if (values[0] == 4) {
                LoadingDialog.showWithMessage(FloorFragment.this.getContext(), getString(R.string.task_uploading));
            } else if (values[0] == 5) {
                LoadingDialog.showWithMessage(FloorFragment.this.getContext(), getString(R.string.schedule_donwloading));
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after onCreateView, so the first checkAndSync has already seen hasLoaded as false.
        if (savedInstanceState == null && !hasLoaded) {
            hasLoaded = true;
        }
    }

    /**
     * Both casts throw ClassCastException unless the hosting context implements
     * LocationPairListener and ToggleListener.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        host = (LocationPairListener) context;
        titleHost = (ToggleListener) context;
        this.context = context;
    }

    /**
     * The order matters. The binding must exist before checkAndSync can reach showLocations, and
     * initServices must create the repository and SyncManager that both paths use.
     * setSelectedLocation must be called before this runs for the title and list to reflect it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.floor_fragment_layout, viewGroup, false);
        setHasOptionsMenu(true);
        updateToolbarTitle();
        initServices();
        checkAndSync();
        return binding.getRoot();
    }

    /**
     * Syncs only when the config allows unit downloads, this is the first load and the network is
     * up; it then marks manual_sync as "1". Every other case shows the locally stored locations at
     * once.
     */
    private void checkAndSync() {
        if (AppConfig.load(getContext()).getFloorFragmentScreen().canDownloadUnits(context)) {

            if (!hasLoaded) {
                if (AppUtils.isNetworkConnected(context)) {
                    AppUtils.putStringPref(getContext(), "manual_sync", "1");
                    LoadingDialog.showWithMessage(getContext(), getString(R.string.download_units));
                    new FullSyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                } else {
                    showLocations();
                }
            } else {
                showLocations();
            }
        } else {
            showLocations();
        }
    }

    /**
     * With a selected location named "Tower A", the title becomes the floor_view string followed
     * by " / Tower A"; without one it is the floor_view string alone.
     */
    private void updateToolbarTitle() {
        if (titleHost != null) {
            String title = "";
            if (selectedLocation != null)
                title = " / " + selectedLocation.getLocationName();
            titleHost.onNameChanged(getString(R.string.floor_view) + title);
            titleHost.onToggle(false);
        }
    }

    private void initServices() {
        repository = new LocalDataStore();
        syncManager = new SyncManager();
    }

    /**
     * With a selected location, the list holds that location's children by keyId; otherwise it
     * holds the locations of stage "7". Each call builds a new adapter, so any text or flag filter
     * applied earlier is not carried over.
     */
    private void showLocations() {
        List<Location> locationsByStage = selectedLocation != null ? repository.getLocations(context, selectedLocation.getKeyId()) : repository.getLocationsByStage(context, "7");
        List<ChartTemplate> templates = repository.getChartTemplatesToDisplay(context);

        locations = new ArrayList<>(locationsByStage);
        Collections.sort(locations, (f, s) -> compareLocations(f, s));
        if (locations != null) {
            adapter = new LocationListAdapter(context, locations, templates, selectedLocation, host);
            binding.floorList.setLayoutManager(new LinearLayoutManager(context));
            binding.placeholder.setVisibility(View.GONE);
            binding.floorList.setVisibility(View.VISIBLE);
            binding.floorList.setAdapter(adapter);
        } else {
            binding.floorList.setVisibility(View.GONE);
            binding.placeholder.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Also called after every download round and after an empty schedule fetch to rebuild the list
     * from local data.
     */
    @Override
    public void onRefresh() {
        showLocations();
    }

    public void setSelectedLocation(Location selectedLocation) {
        this.selectedLocation = selectedLocation;
    }

    @Override
    public void onClick(View clicked) {

    }

    /**
     * Clears the shared list first so repeated fetches do not pile up entries. With no selected
     * location, the list stays empty, which leads onFetchResult down its "no apartments" path.
     */
    private void loadSchedules() {
        schedules.clear();
        if (selectedLocation != null) {
            List<Schedule> data = repository.getSchedulesByLocationId(context, selectedLocation.getKeyId());
            schedules.addAll(data);

        } else {
            Log.d("Tag", getString(R.string.no_tower_been_selected));
        }
    }

    /**
     * Starts every download task in one pass on the UI thread, and each task reports back through
     * onPostExecute on that thread, so the counter updates never overlap. With 3 schedules, the
     * third success makes completedSchedules equal 3 and fires onDownloadFinished(true). If one of
     * them fails, the count stops at 2 and only the failure path runs.
     */
    private void downloadSchedules(List<Schedule> data) {
        failureShown = true;
        if (AppUtils.isNetworkConnected(context)) {
            totalSchedules = data.size();
            downloadActive = true;
            completedSchedules = 0;
            // An empty batch finishes at once as a success, so the list still refreshes.
            if (data != null && data.size() > 0) {
                LoadingDialog.showWithMessage(getContext(), getString(R.string.download_task));
                LoadingDialog.showWithMessage(context, getString(R.string.download_task));
                for (int i = 0; i < data.size(); i++) {
                    if (downloadActive) {
                        Schedule schedule = data.get(i);
                        ScheduleDownloadTask scheduleDownloadTask = new ScheduleDownloadTask(schedule.getId(), schedule.getCompany().getId()) {
                            @Override
                            public void onItemDownloaded(boolean b, int total, List<Image> images) {
                                if (b) {
                                    completedSchedules++;
                                    if (totalSchedules == completedSchedules) {
                                        onDownloadFinished(true);
                                    }
                                } else {
                                    // The first failure in a round shows its toast, and clearing
                                    // downloadActive keeps the success path from being treated as
                                    // the active round.
                                    FloorFragment.this.onDownloadFinished(false);
                                    downloadActive = false;
                                }
                            }
                        };
                        scheduleDownloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});
                    }
                }
            } else {
                onDownloadFinished(true);
            }
        } else {
            Toast.makeText(context, R.string.no_internet_connection_please_enable_internet_connection_for_sync_shcedule, Toast.LENGTH_SHORT).show();
            onDownloadFinished(false);
        }
    }

    /**
     * Always closes the dialog and rebuilds the list, whatever the outcome. The failure toast is
     * shown only once until the next round resets failureShown.
     */
    public void onDownloadFinished(boolean success) {
        LoadingDialog.dismiss();
        if (success) {
            Toaster.showText(context, R.string.appartment_donwload_successfully);
        } else if (failureShown) {
            failureShown = false;
            Toaster.showText(context, R.string.sync_fail_go_back_and_click_on_the_tower_again);
        }
        onRefresh();
    }

    /**
     * Each instance downloads the tasks for one schedule and company, and the subclass built in
     * downloadSchedules decides what a result means through onItemDownloaded.
     */
    abstract class ScheduleDownloadTask extends AsyncTask {


        private final String scheduleId;
        private final String companyId;

        @Override
        protected Object doInBackground(Object[] objects) {
            return downloadSchedule((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            onDownloadResult((String) o);
        }

        /**
         * getString needs the fragment to be attached, so instances may only be created while it
         * is.
         */
        ScheduleDownloadTask(String scheduleId, String companyId) {
            Log.d("TAG", getString(R.string.sync_started));
            this.scheduleId = scheduleId;
            this.companyId = companyId;
        }

        /**
         * Returns "1" whenever the call completes with the network up, whatever boolean it
         * returned. It returns "0" with no network and "-1" on any exception, so the result is
         * never null.
         */
        protected String downloadSchedule(String... params) {
            String result = null;
            try {
                if (AppUtils.isNetworkConnected(context)) {
                    SyncManager syncManager = new SyncManager();
                    boolean count = syncManager.downloadScheduleTasks(context, scheduleId, companyId);
                    result = "1";
                    System.out.print(getString(R.string.download_task_count) + count);
                } else {
                    result = "0";
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = "-1";
            }

            return result;
        }

        /**
         * Each task replaces the batch dialog text with the asset-download message when it starts.
         */
        @Override
        protected void onPreExecute() {
            LoadingDialog.showWithMessage(FloorFragment.this.getContext(), FloorFragment.this.getString(R.string.downloading_asset));
            super.onPreExecute();
        }

        /**
         * Any result other than "0" or "-1" counts as success. The count and image arguments are
         * always 0 and null here.
         */
        protected void onDownloadResult(String result) {
            switch (result) {
                case "0":
                    onItemDownloaded(false, 0, null);
                    break;
                case "-1":
                    onItemDownloaded(false, 0, null);
                    break;
                default:
                    onItemDownloaded(true, 0, null);
                    break;
            }
        }

        public abstract void onItemDownloaded(boolean success, int count, List<Image> images);
    }

    private class ScheduleFetchTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] objects) {
            return fetchSchedules((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            onFetchResult((String) o);
        }

        /**
         * Returns "-1" if the inspector schedule sync throws, and "1" otherwise, whatever boolean
         * the sync returned.
         */
        protected String fetchSchedules(String... params) {
            String result = null;
            try {
                boolean count = syncManager.syncInspectorSchedules(context);
                result = "1";
                Log.d("TAG", getString(R.string.download_schedule_count) + count);
            } catch (Exception e) {
                e.printStackTrace();
                result = "-1";
            }

            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * The dialog is closed first, but downloadSchedules opens it again when there is work to
         * do. A failed fetch falls back to the local list. On success, schedules are read from the
         * local store for the selected location, and either the list refreshes with a toast or
         * every schedule is downloaded.
         */
        protected void onFetchResult(String result) {
            LoadingDialog.dismiss();
            if (result.equals("-1")) {
                Toaster.showText(context, R.string.sync_fail_go_back_and_click_on_the_tower_again);
                showLocations();
            } else {
                loadSchedules();
                if (schedules == null || schedules.isEmpty()) {
                    onRefresh();
                    Toast.makeText(FloorFragment.this.context, R.string.no_apartments_assigned, Toast.LENGTH_SHORT).show();
                } else {
                    downloadSchedules(schedules);
                }
            }

        }
    }
}
