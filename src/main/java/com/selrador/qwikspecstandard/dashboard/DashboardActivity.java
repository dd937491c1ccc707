/*
 * Runs the main dashboard screen: a navigation drawer, a toolbar with search, sort and sync
 * actions, and one container into which location-browsing fragments are swapped, each pushed onto
 * the back stack. Hosted fragments call back through the listener interfaces the activity
 * implements, and it answers by replacing the container fragment or by starting inspection, RFI,
 * document, chart and image activities. On creation it saves any stored asset JSON into the local
 * database in parallel background tasks and then starts a full sync, with a shared-preference
 * counter making sure only one sync starts at a time. It also prunes old images in the background,
 * handles logout, and refreshes the showing fragment when bus events or activity results arrive.
 */
package com.selrador.qwikspecstandard.dashboard;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.activities.AddRFIMultiAssetActivityVersion2;
import com.selrador.qwikspecstandard.activities.AddRfiActivity;
import com.selrador.qwikspecstandard.activities.ChartDashboardActivity;
import com.selrador.qwikspecstandard.activities.FullImageActivity;
import com.selrador.qwikspecstandard.config.AppConfig;
import com.selrador.qwikspecstandard.dashboard.floor.AboutAppFragment;
import com.selrador.qwikspecstandard.dashboard.floor.FloorFragment;
import com.selrador.qwikspecstandard.dashboard.floor.IssueDetailFragment;
import com.selrador.qwikspecstandard.dashboard.floor.IssuesListFragment;
import com.selrador.qwikspecstandard.dashboard.floor.PhaseFragment;
import com.selrador.qwikspecstandard.dashboard.floor.ProjectFragment;
import com.selrador.qwikspecstandard.dashboard.floor.ProjectStatsFragment;
import com.selrador.qwikspecstandard.dashboard.floor.SettingsFragment;
import com.selrador.qwikspecstandard.dashboard.floor.SnagGalleryFragment;
import com.selrador.qwikspecstandard.dashboard.floor.SupportFragment;
import com.selrador.qwikspecstandard.dashboard.floor.TowerFragment;
import com.selrador.qwikspecstandard.dashboard.floor.UnitFragment;
import com.selrador.qwikspecstandard.dashboard.floor.UnitSearchFragment;
import com.selrador.qwikspecstandard.dashboard.floor.WriteDbAlertFragment;
import com.selrador.qwikspecstandard.dashboard.contracts.LocationEditListener;
import com.selrador.qwikspecstandard.dashboard.contracts.LocationSelectListener;
import com.selrador.qwikspecstandard.dashboard.contracts.LocationPairListener;
import com.selrador.qwikspecstandard.dashboard.contracts.IntListener;
import com.selrador.qwikspecstandard.dashboard.contracts.IntentListener;
import com.selrador.qwikspecstandard.dashboard.contracts.LocationMenuListener;
import com.selrador.qwikspecstandard.dashboard.contracts.LocationOpenListener;
import com.selrador.qwikspecstandard.dashboard.contracts.QuantityListener;
import com.selrador.qwikspecstandard.dashboard.contracts.LocationActionListener;
import com.selrador.qwikspecstandard.dashboard.contracts.ToggleListener;
import com.selrador.qwikspecstandard.dashboard.contracts.StringValueListener;
import com.selrador.qwikspecstandard.dashboard.contracts.SettingChangeListener;
import com.selrador.qwikspecstandard.dashboard.contracts.adapter.FilterActionListener;
import com.selrador.qwikspecstandard.dashboard.contracts.adapter.RefreshListener;
import com.selrador.qwikspecstandard.doument.DocumentDashboard;
import com.selrador.qwikspecstandard.service.ServiceLocator;
import com.selrador.qwikspecstandard.image.ImageEditActivity;
import com.selrador.qwikspecstandard.login.SplashScreenActivity;
import com.selrador.qwikspecstandard.receivers.WiFiListener;
import com.selrador.qwikspecstandard.rfi.RfiActivity;
import com.selrador.qwikspecstandard.rfi.fragment.AddObservationFragment;
import com.selrador.qwikspecstandard.rfi.fragment.ImageGalleryFragment;
import com.selrador.qwikspecstandard.rfi.callback.ImageIndexCallback;
import com.selrador.qwikspecstandard.rfi.callback.ItemCallback;
import com.selrador.qwikspecstandard.rfi.callback.LocationCallback;
import com.selrador.qwikspecstandard.services.DownloadImageIntentService;
import com.selrador.qwikspecstandard.services.UploadIntentService;
import com.selrador.qwikspecstandard.sync.ResultCallback;
import com.selrador.qwikspecstandard.sync.SyncManager;
import com.selrador.qwikspecstandard.utils.LoadingDialog;
import com.selrador.qwikspecstandard.utils.Toaster;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.Activity;
import com.selrador.qwikspecstandard.xlsys.domain.AssetJson;
import com.selrador.qwikspecstandard.xlsys.domain.Company;
import com.selrador.qwikspecstandard.xlsys.domain.Image;
import com.selrador.qwikspecstandard.xlsys.domain.Location;
import com.selrador.qwikspecstandard.xlsys.domain.NotificationPayload;
import com.selrador.qwikspecstandard.xlsys.domain.Observation;
import com.selrador.qwikspecstandard.xlsys.domain.QSFile;
import com.selrador.qwikspecstandard.xlsys.domain.Session;
import com.selrador.qwikspecstandard.xlsys.domain.Task;
import com.selrador.qwikspecstandard.xlsys.sync.RequestHandler;
import com.selrador.qwikspecstandard.xlsys.sync.ResponseListener;
import com.selrador.qwikspecstandard.xlsys.util.AppConstants;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;
import com.selrador.qwikspecstandard.xlsys.util.DBHelper;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The many listener interfaces let hosted fragments and sync components call back into this one
 * activity; most callbacks end in showFragment or startActivity, and most navigation callbacks
 * refuse to move while the upload service is running.
 */
public class DashboardActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        LocationActionListener, StringValueListener, LocationSelectListener,
        LocationEditListener, SettingChangeListener, LocationPairListener, QuantityListener,
        ToggleListener, LocationMenuListener, IntentListener, LocationOpenListener, ResultCallback, ItemCallback, LocationCallback, ImageIndexCallback, ResponseListener {

    public Toolbar toolbar;
    /**
     * Uptime, from SystemClock.elapsedRealtime, of the last accepted sync tap; startManualSync
     * compares against it and updates it only when a tap gets past the three-second check.
     */
    private long lastSyncClickTime = 0;
    private FloatingActionButton fab;
    private android.support.v7.app.ActionBarDrawerToggle drawerToggle;
    private ActionBar actionBar;
    private DrawerLayout drawerLayout;
    private MenuItem searchMenuItem;
    /**
     * Sort direction sent to the showing fragment. It starts false and flips on each sort tap, so
     * the first tap sends true; because it lives on the activity, the direction carries over when
     * the container fragment changes.
     */
    private boolean sortAscending;
    private SearchView searchView;
    /**
     * True only right after showInitialFragment; showFragment clears it on every other navigation,
     * and the drawer's Home item reads it to avoid rebuilding a home screen that is already
     * showing.
     */
    private boolean homeFragmentShown;
    /**
     * Store shared by the file count in startImageDownloadIfPending and the tower lookup in
     * onActivityResult; many other methods create their own LocalDataStore.
     */
    private final LocalDataStore database = new LocalDataStore();
    private RequestHandler logoutManager;
    private boolean firstLaunch = true;
    /**
     * Id of the first stored company, read at the end of onCreate and passed to the image editor
     * by onOptionsConfirmed; it stays null when no company is stored.
     */
    String companyId;
    /**
     * Age beyond which an image can be cleaned up: 1209600000 ms equals 14 × 24 × 3600 × 1000,
     * that is fourteen days.
     */
    private final long imageRetentionMillis = 1209600000;
    /**
     * Progress counters for the current asset batch; startAssetSync resets them and only
     * onAssetSynced, on the main thread, advances them.
     */
    int syncedAssetCount = 0, totalAssetCount = 0;
    /**
     * Set when any save in the current asset batch fails. Reset by startAssetSync.
     */
    private boolean assetSyncFailed = false;
    /**
     * Connectivity receiver registered on the application context in onCreate and unregistered
     * from that same context in onDestroy.
     */
    private WiFiListener wifiListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        // Clears the sync queue counter left from any earlier run, so the first sync request made
        // from this activity sees a fresh count and really starts.
        AppUtils.removePref(getApplicationContext(), "syncTaskQueue");
        setupToolbar();
        setupNavigationDrawer();
        startImageDownloadIfPending();
        try {
            showInitialFragment();
            // Stored asset JSON is applied before any network sync: when rows are waiting they are
            // saved first and the full sync starts only after that batch ends; with no rows the
            // sync starts at once. Offline, only a notice is shown.
            if (AppUtils.isNetworkConnected(this)) {
                LocalDataStore localDataStore = new LocalDataStore();
                List<AssetJson> assetList = localDataStore.getAssets(getApplicationContext(), 5);
                if(assetList!=null&&assetList.size()>0){
                    showSyncNotification("");
                    LoadingDialog.showWithMessage(this, getString(R.string.syncing_data));
                    startAssetSync(assetList);
                }else{
                    startSyncIfIdle();
                }
            } else {
                Toaster.showHtml(this, getString(R.string.no_internet));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<Company> companies = new LocalDataStore().getCompanies(this, 0);
        if (companies != null && companies.size() > 0) {
            companyId = companies.get(0).getId();
        }
        // Starts the background image cleanup each time the dashboard is created, after the
        // company id has been read.
        runImageCleanup();
        wifiListener = new WiFiListener();
        getApplication().registerReceiver(wifiListener, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    private void runImageCleanup() {
        new ImageCleanupTask().execute();
    }

    /**
     * The download service is started only when the store reports at least one downloadable file.
     */
    private void startImageDownloadIfPending() {
        if (database.countDownloadableFiles(this) > 0) {
            Intent intent = new Intent(this, DownloadImageIntentService.class);
            intent.putExtras(new Bundle());
            startService(intent);
        }
    }

    /**
     * Starts a full sync unless one is already under way. The running upload service stands for a
     * background sync, and the syncTaskQueue preference counts requests from this activity.
     * Example: with the counter cleared, the increment stores 1 and the sync starts with the
     * loading dialog; a second request before onDismiss or onReject clears it stores 2 and only
     * shows the warning. Unlike startManualSync it neither waits out repeated taps nor checks the
     * network, and it dismisses the loading dialog when the service is busy, since the asset flow
     * in onCreate may have one showing.
     */
    private void startSyncIfIdle() {
        if (AppUtils.isServiceRunning(this, UploadIntentService.class)) {
            LoadingDialog.dismiss();
            Toaster.showText(this, R.string.backgroud_sync_running_warning);
            return;
        }
        // The manual_sync flag is raised here and set back to 0 by onDismiss and onReject.
        AppUtils.putStringPref(this, "manual_sync", "1");
        int syncQueue = AppUtils.getIntPref(getApplicationContext(), "syncTaskQueue") + 1;
        AppUtils.putIntPref(getApplicationContext(), "syncTaskQueue", syncQueue);
        if(syncQueue == 1){
            LoadingDialog.show(this);
            SyncManager.getInstance().startSync(this, true, false);
        } else {
            Toaster.showText(this, R.string.backgroud_sync_running_warning);
        }
    }

    /**
     * Wires the drawer toggle, the hidden sync button and the header views. The header first shows
     * the app string as product name and replaces it with the organisation name of company "1"
     * when that record exists; the same lookup and the last-sync label are repeated in
     * onDrawerOpened, so values changed by a sync appear each time the drawer opens.
     */
    private void setupNavigationDrawer() {
        logoutManager = new com.selrador.qwikspecstandard.xlsys.sync.SyncManager();
        fab = findViewById(R.id.fab);
        // The sync button starts hidden; onToggle shows or hides it when a fragment asks.
        fab.setVisibility(View.GONE);
        fab.setOnClickListener(DashboardActivity.this::onSyncClicked);
        drawerLayout = findViewById(R.id.drawer_layout);
        drawerToggle = new android.support.v7.app.ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                NavigationView navigationView = findViewById(R.id.nav_view);
                MenuItem lastSyncTimeMenuItem = navigationView.getMenu().findItem(R.id.nav_last_sync_time);
                String lastFullSyncTimestanp = AppUtils.getStringPref(DashboardActivity.this, "lastSyncedTime");
                // The stored lastSyncedTime preference is formatted with
                // AppUtils.formatTimestampWithAt and placed into the label's format string.
                lastSyncTimeMenuItem.setTitle(String.format(getString(R.string.last_full_sync_time), AppUtils.formatTimestampWithAt(lastFullSyncTimestanp)));
                TextView productName = navigationView.getHeaderView(0).findViewById(R.id.tv_productName);
                LocalDataStore localDataStore = new LocalDataStore();
                Company company = localDataStore.getCompany2(DashboardActivity.this, "1");
                if (company != null) {
                    productName.setText(company.getOrgName());
                }
            }
        };
        drawerLayout.addDrawerListener(drawerToggle);
        // syncState makes the toolbar's drawer icon match whether the drawer is open or closed
        // right now.
        drawerToggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        View navigationViewHeaderView = navigationView.getHeaderView(0);
        TextView sessionName = navigationViewHeaderView.findViewById(R.id.user_name_text_view);
        TextView designation = navigationViewHeaderView.findViewById(R.id.tv_designation);
        TextView url = navigationViewHeaderView.findViewById(R.id.tv_url);
        TextView sessionEmail = navigationViewHeaderView.findViewById(R.id.email_id_text_view);
        TextView productName = navigationViewHeaderView.findViewById(R.id.tv_productName);
        TextView appName = navigationViewHeaderView.findViewById(R.id.tv_appName);
        productName.setText(R.string.qwikspec);
        appName.setText(getResources().getString(R.string.version_name));

        url.setText(AppUtils.serverUrl);
        Session session = new LocalDataStore().getSession(this);
        if (session != null) {
            sessionName.setText(session.getName());
            designation.setText(session.getDesignation());
            sessionEmail.setText(session.getEmail());
        }
        LocalDataStore localDataStore = new LocalDataStore();
        Company company = localDataStore.getCompany2(DashboardActivity.this, "1");
        if (company != null) {
            productName.setText(company.getOrgName());
        }
        MenuItem lastSyncTimeMenuItem = navigationView.getMenu().findItem(R.id.nav_last_sync_time);
        String lastFullSyncTimestanp = AppUtils.getStringPref(DashboardActivity.this, "lastSyncedTime");
        lastSyncTimeMenuItem.setTitle(String.format(getString(R.string.last_full_sync_time), AppUtils.formatTimestampWithAt(lastFullSyncTimestanp)));
        lastSyncTimeMenuItem.setEnabled(true);
    }

    private void onSyncClicked(View view) {
        startManualSync();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dashboard, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchMenuItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) android.support.v4.view.MenuItemCompat.getActionView(searchMenuItem);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            public boolean onQueryTextChange(String text) {
                // The fragment is looked up on each keystroke, so the filter always reaches
                // whichever fragment is showing at that moment.
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.base_container);
                if (fragment instanceof FilterActionListener) {
                    ((FilterActionListener) fragment).onFilterText(text);
                    return false;
                }
                return false;
            }
        });
        return true;
    }

    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setOnMenuItemClickListener(DashboardActivity.this::onToolbarItemClick);
        actionBar = getSupportActionBar();
        // The title stays blank until a fragment reports a name through onNameChanged.
        onNameChanged("");
    }

    /**
     * Routes toolbar menu clicks by item id; every branch returns false, and the two inspection
     * actions do no work here.
     */
    private boolean onToolbarItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_1stInspection:
            case R.id.action_ccsInspection:
                return false;
            case R.id.action_sync:
                startManualSync();
                return false;
            case R.id.action_showAll:
                onShowAllSelected(item.getItemId());
                return false;
            case R.id.action_sort:
                // The flag flips before the lookup, so the direction changes even when the showing
                // fragment does not listen for it.
                sortAscending = !sortAscending;
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.base_container);
                if (fragment instanceof FilterActionListener) {
                    ((FilterActionListener) fragment).onFilterFlag(sortAscending);
                    return false;
                }
                return false;
            default:
                return false;
        }
    }

    /**
     * The menu item id itself is passed as the int value, so a receiving IntListener has to
     * compare it with R.id.action_showAll.
     */
    private void onShowAllSelected(int itemId) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.base_container);
        if (fragment instanceof IntListener) {
            ((IntListener) fragment).onIntValue(itemId);
        }
    }

    /**
     * User-driven sync: after the repeated-tap check it needs a network connection, refuses while
     * the upload service runs, then uses the same syncTaskQueue counter as startSyncIfIdle, so a
     * tap while a sync started from onCreate is still pending only shows the warning.
     */
    private void startManualSync() {
        // ignore repeated taps within three seconds
        if (SystemClock.elapsedRealtime() - lastSyncClickTime < 3000) {
            return;
        }
        lastSyncClickTime = SystemClock.elapsedRealtime();
        if (AppUtils.isNetworkConnected(this)) {
            if (AppUtils.isServiceRunning(this, UploadIntentService.class)) {
                Toaster.showText(this, R.string.backgroud_sync_running_warning);
                return;
            }
            AppUtils.putStringPref(this, "manual_sync", "1");
            int syncQueue = AppUtils.getIntPref(getApplicationContext(), "syncTaskQueue") + 1;
            AppUtils.putIntPref(getApplicationContext(), "syncTaskQueue", syncQueue);
            if (syncQueue == 1) {
                LoadingDialog.show(this);
                SyncManager.getInstance().startSync(this, true, false);
                return;
            }
            Toaster.showText(this, R.string.backgroud_sync_running_warning);
            return;
        }
        Toaster.showText(this, R.string.no_internet_connection);
    }

    /**
     * Picks the home screen from the dashboard UI configuration, checked in the order project,
     * phase, tower; when none of them is allowed the tower list is shown anyway. The flag is set
     * after showFragment because showFragment resets it to false.
     */
    private void showInitialFragment() {
        Log.v("JORDAN", "json data=" +  new Gson().toJson(AppConfig.load(this)));
        if (AppConfig.load(this).getDashboardScreen().getUiConfig().canShowProject(this)) {
            showFragment(new ProjectFragment(), true);
            homeFragmentShown = true;
        }
        else if (AppConfig.load(this).getDashboardScreen().getUiConfig().canShowPhase(this)) {
            showFragment(new PhaseFragment(), true);
            homeFragmentShown = true;
        }
        else if (AppConfig.load(this).getDashboardScreen().getUiConfig().canShowTower(this)) {
            showFragment(new TowerFragment(), true);
            homeFragmentShown = true;
        } else {
            showFragment(new TowerFragment(), true);
            homeFragmentShown = true;
        }
    }

    /**
     * Every screen change goes through here, replacing the container's fragment with a fade. All
     * callers pass true, so each screen, the first one included, gets a back-stack entry;
     * onBackPressed relies on this to finish the activity once the stack is empty.
     */
    private void showFragment(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        transaction.replace(R.id.base_container, fragment).addToBackStack(addToBackStack ? fragment.getTag() : null).commit();
        homeFragmentShown = false;
    }

    @Override
    public void onProjectSelected(Location project) {
        TowerFragment towerFragment = new TowerFragment();
        towerFragment.setFilterLocation(project);
        showFragment(towerFragment, true);
    }

    /**
     * Navigation is refused while the upload service runs. Otherwise the project item
     * configuration picks the next screen, tried in order: the units of the tower, a nested tower
     * list given the tower under projectLocation, project statistics when the unit screen allows
     * them, and last an unfiltered tower list.
     */
    @Override
    public void onTowerSelected(Location tower) {
        if (AppUtils.isServiceRunning(this, UploadIntentService.class)) {
            Toaster.showText(this, R.string.backgroud_sync_running_warning);
        } else if (AppConfig.load(this).getDashboardScreen().getProjectItemConfig().canShowUnit(this)) {
            UnitFragment unitFragment = new UnitFragment();
            unitFragment.setGroupLocation(tower);
            showFragment(unitFragment, true);
        } else if (AppConfig.load(this).getDashboardScreen().getProjectItemConfig().canShowTower(this)) {
            TowerFragment tFragment = new TowerFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("projectLocation", tower);
            tFragment.setArguments(bundle);
            showFragment(tFragment, true);
        } else if (AppConfig.load(this).getUnitFragmentScreen().showProjectStats(this)) {
            ProjectStatsFragment fragment = new ProjectStatsFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("location", tower);
            fragment.setArguments(bundle);
            showFragment(fragment, true);
        } else {
            TowerFragment tFragment = new TowerFragment();
            showFragment(tFragment, true);
        }
    }

    /**
     * Example: a group with three child locations opens a PhaseFragment for the group; with
     * exactly one child the phase step is skipped and towers are filtered by that child; with no
     * children, or a null group, nothing happens.
     */
    @Override
    public void onGroupSelected(Location group) {
        if (group != null) {
            LocalDataStore dataStore = new LocalDataStore();
            List<Location> listLoc = dataStore.getLocations(this, group.getKeyId());
            if (listLoc != null && listLoc.size() > 0) {
                if (listLoc.size() > 1) {
                    PhaseFragment phaseFragment = new PhaseFragment();
                    phaseFragment.setLocation(group);
                    showFragment(phaseFragment, true);
                } else {
                    TowerFragment towerFragment = new TowerFragment();
                    towerFragment.setFilterLocation(listLoc.get(0));
                    showFragment(towerFragment, true);
                }
            }
        }
    }

    @Override
    public void onShowChart(Location location) {
        // The chart screen finds its data from the location key alone.
        Intent intent = new Intent(this, ChartDashboardActivity.class);
        intent.putExtra("locationKeyId", location.getKeyId());
        startActivity(intent);
    }

    /**
     * The toolbar is made visible on every back press. An open drawer is closed and nothing else
     * happens; otherwise an expanded search is collapsed, super pops the fragment back stack, and
     * the activity finishes once no entry remains, so popping the home fragment does not leave an
     * empty container on screen.
     */
    @Override
    public void onBackPressed() {
        toolbar.setVisibility(View.VISIBLE);
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            if (searchView != null) {
                if (!searchView.isIconified()) {
                    searchView.onActionViewCollapsed();
                }
            }
            super.onBackPressed();
            if (getSupportFragmentManager().getBackStackEntryCount() < 1) {
                finish();
            }
        }
    }

    /**
     * Handles drawer items; in every case it then closes the drawer and returns true so the item
     * is shown as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.nav_home:
                // Home rebuilds the start screen only when some other screen is showing.
                if (!homeFragmentShown) {
                    showInitialFragment();
                    break;
                }
                break;
            case R.id.nav_settings:
                showFragment(new SettingsFragment(), true);
                break;
            case R.id.nav_export_db:
                // Any earlier dialog tagged "dialog" is removed in the same transaction that shows
                // the new one, so a second tap does not stack two export dialogs; back and outside
                // taps cannot cancel it.
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                Fragment previousFragment = getSupportFragmentManager().findFragmentByTag("dialog");
                if (previousFragment != null) {
                    fragmentTransaction.remove(previousFragment);
                }
                android.support.v4.app.DialogFragment writeDbFragment = WriteDbAlertFragment.newInstance();
                writeDbFragment.setCancelable(false);
                writeDbFragment.show(fragmentTransaction, "dialog");
                break;
            case R.id.nav_logout:
                // Logout is attempted only while connected; offline the user is told it cannot be
                // carried out.
                if (AppUtils.isNetworkConnected(this)) {
                    new LogoutTask().execute();
                } else {
                    Toaster.showText(this, R.string.there_is_not_internet_connection_operation_cannot_be_perform);
                }
                break;
            case R.id.nav_support:
                showFragment(new SupportFragment(), true);
                break;
            case R.id.nav_about_app:
                showFragment(new AboutAppFragment(), true);
                break;
            case R.id.nav_update:
                String appPackageName = getPackageName();
                // The store app URI is tried first; when no app handles it, the same package page
                // is opened in a browser.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                break;
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    /**
     * Blanks the FromLogIn preference, opens the splash screen and finishes this activity, so back
     * does not return to the dashboard after logout.
     */
    private void returnToSplash() {
        AppUtils.putStringPref(this, "FromLogIn", "");
        startActivity(new Intent(this, SplashScreenActivity.class));
        finish();
    }

    @Override
    public void onNameChanged(String name) {
        if (actionBar == null) {
            actionBar = getSupportActionBar();
        }
        assert actionBar != null;
        actionBar.setTitle(name.toUpperCase());
    }

    @Override
    public void onToggle(boolean flag) {
        // Lets a fragment show or hide the sync button that setupNavigationDrawer created hidden.
        fab.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onUnitSelected(Location unit) {
        if (unit != null) {
            if (AppUtils.isServiceRunning(this, UploadIntentService.class)) {
                Toaster.showText(this, R.string.backgroud_sync_running_warning);
                return;
            }
            FloorFragment floorFragment = new FloorFragment();
            floorFragment.setSelectedLocation(unit);
            showFragment(floorFragment, true);
        }
    }

    @Override
    public void onFirstInspection(Location location) {
        openAddRfi("1ST-QA", location, false);
    }

    /**
     * Shared launcher for the inspection screens. The location must carry a company, since its id
     * is read directly. The three callers differ only in the status code and in isSkipRFI, which
     * is true only for the quality inspection.
     */
    private void openAddRfi(String assetStatus, Location towerLocation, boolean isRFIGenerated) {
        Intent addRfIntent = new Intent(this, AddRfiActivity.class);
        addRfIntent.putExtra("assetStatus", assetStatus);
        addRfIntent.putExtra("companyId", towerLocation.getCompany().getId());
        addRfIntent.putExtra("locationKeyId", towerLocation.getKeyId());
        addRfIntent.putExtra("locationId", towerLocation.getId());
        addRfIntent.putExtra("isSkipRFI", isRFIGenerated);
        startActivity(addRfIntent);
    }

    @Override
    public void onSecondInspection(Location location) {
        openAddRfi("2ND-QA", location, false);
    }

    @Override
    public void onQualityInspection(Location location) {
        openAddRfi("QUALITY", location, true);
    }

    @Override
    public void onMultiAssetRfi(Location location) {
        Intent addRfIntent = new Intent(this, AddRFIMultiAssetActivityVersion2.class);
        addRfIntent.putExtra("assetStatus", "");
        addRfIntent.putExtra("companyId", location.getCompany().getId());
        addRfIntent.putExtra("locationKeyId", location.getKeyId());
        addRfIntent.putExtra("towername", location.getLocationName());
        startActivityForResult(addRfIntent, 101);
    }

    @Override
    public void onAddObservation(Location location) {
        AddObservationFragment addObservationFragment = AddObservationFragment.newInstance(location.getId(), location.getKeyId(), location.getCompany().getId(), 3);
        showFragment(addObservationFragment, true);
    }

    @Override
    public void onAddSecondaryObservation(Location location) {
        AddObservationFragment addObservationFragment = AddObservationFragment.newInstance(location.getId(), location.getKeyId(), location.getCompany().getId(), 7);
        showFragment(addObservationFragment, true);
    }

    @Override
    public void onLocationSelected(int index, int obsType,Location location, String projectName, String siteName, boolean isNewShow) {
        getSupportFragmentManager().popBackStack();
        toolbar.setVisibility(View.VISIBLE);
        Intent intent = new Intent(this, RfiActivity.class);
        intent.putExtra("companyId", location.getCompany().getId());
        intent.putExtra("towerId", location.getId());
        intent.putExtra("towerKeyId", location.getKeyId());
        intent.putExtra("towerName", location.getLocationName());
        intent.putExtra("obsType", obsType);
        intent.putExtra("isNewShow", isNewShow);
        intent.putExtra("assetName", projectName);
        intent.putExtra("assetKeyId", siteName);
        startActivity(intent);
    }

    @Override
    public void onMessage(String observationKeyId) {
        showObservationFragment(observationKeyId, true);
    }

    @Override
    public void onSnagUpdated(String path, String observationKeyId, boolean isEdit) {
        openFullImage(this, path, observationKeyId, isEdit);
    }

    @Override
    public void onOptionsConfirmed(String path, String observationKeyId, boolean isFromCamera, boolean hasTimestamp, boolean setNoncancellable) {
        openImageEditor(this, companyId, path, observationKeyId, isFromCamera, hasTimestamp, setNoncancellable);
    }

    /**
     * Static so other activities can start the editor too; the result returns under request code
     * 100, which onActivityResult here hands on to an AddObservationFragment. The
     * setNoncancellable flag travels under the isCompress extra.
     */
    public static void openImageEditor(android.app.Activity activity, String companyId, String imageUrl, String observationKeyId, boolean isFromCamera, boolean hasTimestamp, boolean setNoncancellable) {
        Intent imagePickingIntent = new Intent(activity, ImageEditActivity.class);
        imagePickingIntent.putExtra("imagePath", imageUrl);
        imagePickingIntent.putExtra("companyId", companyId);
        imagePickingIntent.putExtra("observationId", observationKeyId);
        imagePickingIntent.putExtra("isFromCamera", isFromCamera);
        imagePickingIntent.putExtra("isAddTimeStamp", hasTimestamp);
        imagePickingIntent.putExtra("isCompress", setNoncancellable);
        activity.startActivityForResult(imagePickingIntent, 100);
    }

    /**
     * The result returns under request code 200, routed like 100 except that no fragment refresh
     * happens first.
     */
    public static void openFullImage(android.app.Activity activity, String imageUrl, String observationKeyId, boolean isEditable) {
        Intent imagePickingIntent = new Intent(activity, FullImageActivity.class);
        imagePickingIntent.putExtra("path", imageUrl);
        imagePickingIntent.putExtra("imageId", observationKeyId);
        imagePickingIntent.putExtra("isEditable", isEditable);
        activity.startActivityForResult(imagePickingIntent, 200);

    }

    /**
     * isReject becomes the canDeleteImage argument; onMessage always passes true.
     */
    private void showObservationFragment(String observationKeyId, boolean isReject) {
        Bundle bundle = new Bundle();
        bundle.putString("observationId", observationKeyId);
        bundle.putBoolean("canDeleteImage", isReject);
        ImageGalleryFragment imageGalleryFragment = new ImageGalleryFragment();
        imageGalleryFragment.setArguments(bundle);
        showFragment(imageGalleryFragment, true);
    }

    @Override
    public void onOpenDocuments(Location location) {
        Intent docsIntent = new Intent(this, DocumentDashboard.class);
        docsIntent.putExtra("companyId", location.getCompany().getId());
        docsIntent.putExtra("locationKeyId", location.getKeyId());
        startActivity(docsIntent);
    }

    @Override
    public void onUnitSearch(Location location) {
        UnitSearchFragment unitSearchFragment = new UnitSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("location", location);
        unitSearchFragment.setArguments(bundle);
        showFragment(unitSearchFragment, true);
    }

    @Override
    public void onOpenRfi(Location location) {
        if (AppUtils.isServiceRunning(this, UploadIntentService.class)) {
            Toaster.showText(this, R.string.backgroud_sync_running_warning);
        } else {
            Intent rfIntent = new Intent(this, RfiActivity.class);
            rfIntent.putExtra("companyId", location.getCompany().getId());
            rfIntent.putExtra("towerId", location.getId());
            rfIntent.putExtra("towerKeyId", location.getKeyId());
            rfIntent.putExtra("towerName", location.getLocationName());
            startActivity(rfIntent);
        }
    }

    @Override
    public void onUnitsFiltered(Location parentGroupLocation, Location filterLocation) {
        UnitFragment unitFragment = new UnitFragment();
        unitFragment.setLocations(parentGroupLocation, filterLocation);
        showFragment(unitFragment, true);
    }

    @Override
    public void onIntentLaunch(Intent intent) {
        startActivityForResult(intent, 100);
    }

    @Override
    public void onOpenIssues(String projectId) {
        IssuesListFragment fragment = new IssuesListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("assetKeyId", projectId);
        fragment.setArguments(bundle);
        showFragment(fragment, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            refreshTaskBadge();
        }
        switch (requestCode) {
            case 200:
            case 100:
                if (getSupportFragmentManager().findFragmentById(R.id.base_container) instanceof AddObservationFragment) {
                    AddObservationFragment fragment = (AddObservationFragment) getSupportFragmentManager().findFragmentById(R.id.base_container);
                    fragment.onActivityResult(requestCode, resultCode, data);
                    break;
                }

                break;
            case 101:
                if (data != null) {
                    String towerKeyId = data.getStringExtra("towerKeyId");
                    if (!TextUtils.isEmpty(towerKeyId)) {
                        // The tower is loaded from the local store; an unknown key leaves
                        // towerLocation null and nothing opens.
                        Location towerLocation = database.getLocation2(this, towerKeyId);
                        if (AppUtils.isServiceRunning(this, UploadIntentService.class)) {
                            Toaster.showText(this, R.string.backgroud_sync_running_warning);

                        } else {
                            if (towerLocation != null) {
                                Intent rfIntent = new Intent(this, RfiActivity.class);
                                rfIntent.putExtra("companyId", towerLocation.getCompany().getId());
                                rfIntent.putExtra("towerId", towerLocation.getId());
                                rfIntent.putExtra("towerKeyId", towerLocation.getKeyId());
                                rfIntent.putExtra("towerName", towerLocation.getLocationName());
                                startActivity(rfIntent);
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onAssetSelected(Location location) {
        UnitFragment unitFragment = new UnitFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("asset", location);
        unitFragment.setArguments(bundle);
        showFragment(unitFragment, true);
    }

    @Override
    public void onQuantityAdded(String observationKeyId, String projectKeyId, int obsType) {

    }

    @Override
    public void onQuantityUpdated(String observationKeyId, String projectKeyId, int obsType) {

    }

    @Override
    public void onQuantityRemoved(String observationKeyId, String projectKeyId, int obsType) {

    }

    @Override
    public void onImageChosen(String imagePathUrl, String observationKeyId, boolean isEditable) {
        Intent iFullImg = new Intent(this, FullImageActivity.class);
        iFullImg.putExtra("path", imagePathUrl);
        iFullImg.putExtra("imageId", observationKeyId);
        iFullImg.putExtra("isEditable", false);
        startActivity(iFullImg);
    }

    @Override
    public void onImageReplaced(int index, final Image image) {
        // A preview image missing on disk (IssueDetailFragment) is downloaded, then the showing
        // fragment is rebuilt so it reads the file.
        final QSFile file = new QSFile();
        // Only the fields needed to fetch the file are copied from the image.
        file.setFileType(image.getFileType());
        file.setBlobKey(image.getBlobKey());
        file.setFileName(image.getFileName());
        file.setObservationId(image.getObservationId());
        LoadingDialog.showWithMessage(this, "Downloading Image");
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                AppUtils.downloadFileRecord(getApplicationContext(), "", "", "", "", "",
                        file.getObservationId(), "", file, new HashMap<>(), null, null);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                LoadingDialog.dismiss();
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.base_container);
                if (fragment != null) {
                    // The fragment object and its arguments are kept while its view hierarchy is
                    // torn down and built again; nothing happens if the container is empty.
                    getSupportFragmentManager().beginTransaction().detach(fragment).attach(fragment).commit();
                }
            }
        }.execute();
    }

    @Override
    public void onStringFlag(String observationKeyId, boolean flag) {
        Bundle bundle = new Bundle();
        bundle.putString("observationId", observationKeyId);
        bundle.putBoolean("canDeleteImage", false);
        SnagGalleryFragment imageGalleryFragment = new SnagGalleryFragment();
        imageGalleryFragment.setArguments(bundle);
        showFragment(imageGalleryFragment, true);
    }

    @Override
    public void onStringIntValue(String observationKeyId, int projectStatsObsExtension) {

    }

    @Override
    public void onQuantityAddedFlag(String projectKeyId, String observationKeyId, int obsType, boolean updateQty) {
        Bundle bundle = new Bundle();
        bundle.putString("observationId", projectKeyId);
        bundle.putInt("observationType", obsType);
        bundle.putBoolean("isAddObsBtnVisible", false);
        IssueDetailFragment fragment = new IssueDetailFragment();
        fragment.setArguments(bundle);
        showFragment(fragment, true);
    }

    @Override
    public void onFinished(boolean isTerminated) {

    }

    @Override
    public void onResponse(boolean isFullSyncCompleted, Object attendanceList, int[] successArray, int[] errorArray) {
    }

    @Override
    public void onAccept(final String message) {
        DashboardActivity.this.runOnUiThread(new Runnable() {
            public void run() {
                LoadingDialog.updateMessage(DashboardActivity.this, message);
            }
        });
    }

    @Override
    public void onDismiss() {
        DashboardActivity.this.runOnUiThread(new Runnable() {
            public void run() {
                AppUtils.removePref(getApplicationContext(), "syncTaskQueue");
                LoadingDialog.dismiss();
                Toaster.showText(DashboardActivity.this, R.string.sync_success_title);
                AppUtils.putStringPref(DashboardActivity.this, "manual_sync", "0");
                refreshTaskBadge();
            }
        });
    }

    @Override
    public void onReject(final String error) {
        DashboardActivity.this.runOnUiThread(new Runnable() {
            public void run() {
                AppUtils.removePref(getApplicationContext(), "syncTaskQueue");
                LoadingDialog.dismiss();
                AppUtils.showAlertDialog((Context) DashboardActivity.this, DashboardActivity.this.getString(R.string.sync_fail_title), error);
                AppUtils.putStringPref(DashboardActivity.this, "manual_sync", "0");
            }
        });
    }

    /**
     * Logout in three phases: on the main thread the database helper instance and the shared
     * connection source are released and a dialog shown; the background step runs the logout
     * handler, turning any exception into "Failure"; back on the main thread success clears the
     * session preferences, resets the app configuration and returns to the splash screen, while
     * failure only shows a message.
     */
    private class LogoutTask extends AsyncTask<String, Void, String> {

        public LogoutTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The database instance and the connection source are released before the logout
            // handler runs.
            DBHelper.getInstance(DashboardActivity.this).clearInstance();
            LocalDataStore.releaseConnectionSource();
            LoadingDialog.showWithMessage(DashboardActivity.this, getString(R.string.logging_out));
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                new com.selrador.qwikspecstandard.xlsys.sync.SyncManager().handle(DashboardActivity.this);
                return "Success";
            } catch (Exception e) {
                e.printStackTrace();
                return "Failure";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            LoadingDialog.dismiss();
            if (result.equalsIgnoreCase("Success")) {
                DashboardActivity.this.clearSessionPrefs();
                AppConfig.reset();
                DashboardActivity.this.returnToSplash();
                return;
            }
            Toaster.showText(DashboardActivity.this, R.string.failed_to_logout_please_try_after_sometime);
        }
    }

    /**
     * Applies a batch of stored asset JSON rows, one AssetSyncTask per row on the thread pool, so
     * rows are saved concurrently. When the last task reports, any failure hands over to a full
     * sync; otherwise the store is queried again and rows added meanwhile start a new batch, and
     * only an empty result shows the saved notification and starts the full sync.
     */
    private void startAssetSync(List<AssetJson> assetList) {
        syncedAssetCount = 0;
        assetSyncFailed = false;
        // Counters restart for every batch. Example: 5 stored assets set totalAssetCount to 5, and
        // the fifth finished save triggers the follow-up query.
        totalAssetCount = assetList.size();
        for(int i=0;i<assetList.size();i++){
            AssetJson assetJson = assetList.get(i);
            new AssetSyncTask(assetJson) {
                @Override
                public void onAssetSynced(boolean result, int pendingAssetCount, List<Image> data) {
                    // This runs from onPostExecute, which is on the main thread, so the counter
                    // updates from parallel tasks do not interleave. Both successful and failed
                    // saves are counted toward totalAssetCount.
                    syncedAssetCount++;
                    if (!result) {
                        assetSyncFailed = true;
                    }
                    // once the whole batch is saved, pick up any assets stored meanwhile
                    if(totalAssetCount == syncedAssetCount){
                        if (assetSyncFailed) {
                            DashboardActivity.this.startSyncIfIdle();
                        } else {
                            LocalDataStore dataStore = new LocalDataStore();
                            List<AssetJson> assetJsons = dataStore.getAssets(getApplicationContext(), 5);
                            // The loop ends when a fresh query returns no rows; each successful
                            // save deletes its row, so a later batch does not apply the same asset
                            // again.
                            if(assetJsons.size()>0){
                                startAssetSync(assetJsons);
                            }else {
                                notifyAssetSaved(true);
                            }
                        }
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        }
    }

    /**
     * Channels exist only from Android O; the channel id is AppConstants.appName, the same id both
     * notification builders set, with high importance. Creating a channel that already exists with
     * the same id does not add a second one.
     */
    public void createNotificationChannel2() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(AppConstants.appName, name, importance);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Posts the indeterminate "Asset saving" notification under id 1; notifyAssetSaved later posts
     * under the same id and so replaces it.
     */
    private void showSyncNotification(String syncMessage) {
        createNotificationChannel2();
        NotificationManager notifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setContentTitle((CharSequence) "Asset saving").setContentText((CharSequence) syncMessage).setProgress(0, 0, true).setLights(-65536, 3000, 3000).setSmallIcon(R.drawable.fab_sync);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(AppConstants.appName);
        }
        notifyManager.notify(1, builder.build());

    }

    /**
     * Only the success path does anything: it swaps the progress notification for a finished one
     * and then starts the full sync.
     */
    private void notifyAssetSaved(boolean isUploadSuccessful) {
        if (isUploadSuccessful) {
            showSyncProgressNotification("Asset Saved", "",
                    1,0,0);
            DashboardActivity.this.startSyncIfIdle();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (view instanceof EditText) {
                Rect outRect = new Rect();
                view.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    view.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Empties the stored user and base URL and sets AppUtils.serverUrl back to its default server
     * address.
     */
    private void clearSessionPrefs() {
        AppUtils.putStringPref(this, "user", "");
        AppUtils.putStringPref(this, "Base Url", "");
        AppUtils.serverUrl = "http://app-server.example";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while resumed, so bus events reach refreshTaskBadgeCount only while the
        // activity is in the foreground.
        ServiceLocator.getInstance().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ServiceLocator.getInstance().unregister(this);
    }

    /**
     * Bus subscriber for notification payloads: any payload triggers a refresh of the showing
     * fragment, posted to the UI thread.
     */
    @com.squareup.otto.Subscribe
    public void refreshTaskBadgeCount(NotificationPayload payload) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshTaskBadge();
            }
        });
    }

    /**
     * Asks the container fragment to reload itself when it implements RefreshListener; other
     * fragments are left alone.
     */
    private void refreshTaskBadge() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.base_container);
        if (fragment instanceof RefreshListener) {
            ((RefreshListener) fragment).onRefresh();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the application context, the same one used in onCreate; the null check
        // covers a destroy that happens before registration.
        if (wifiListener != null) {
            getApplication().unregisterReceiver(wifiListener);
        }
        if (drawerLayout != null) {
            drawerLayout.removeDrawerListener(drawerToggle);
        }
    }

    /**
     * Posts a finished-looking notification: the bar is always 100 of 100 and not indeterminate,
     * and the progress and max arguments do not change it.
     */
    private void showSyncProgressNotification(String title, String message, int notificationId, int progress, int max) {
        createNotificationChannel2();
        NotificationManager notifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setContentTitle((CharSequence) title).setContentText((CharSequence) message).setProgress(100, 100, false).setLights(-65536, 3000, 3000).setSmallIcon(R.drawable.fab_sync);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(AppConstants.appName);
        }
        notifyManager.notify(notificationId, builder.build());
    }

    /**
     * Runs the scan and the deletion together on a background thread, so the database reads and
     * file work stay off the main thread.
     */
    private class ImageCleanupTask extends AsyncTask<Void, Void, Void> {
        private ImageCleanupTask() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            deleteUnusedImages(collectImagesToClean());
            return null;
        }
    }

    /**
     * Splits all stored images into delete and retain lists. An image is marked for deletion when
     * it was last modified at least imageRetentionMillis ago and either its task or its
     * observation is no longer found locally. Example: an image modified 20 days ago whose
     * observation is gone is deleted even though its task remains; one modified 3 days ago is kept
     * whatever its links.
     */
    private Map<String, List<Image>> collectImagesToClean() {
        LocalDataStore localDataStore = new LocalDataStore();
        List<Image> imageListToBeDetele = new ArrayList<>();
        List<Image> imageListToBeRetain = new ArrayList<>();
        List<Image> imagesList = localDataStore.getAllImages(this);
        if (imagesList != null) {
            for (int i = 0; i < imagesList.size(); i++) {
                Task task = localDataStore.findTask(this, imagesList.get(i).getCompanyId(), imagesList.get(i).getScheduleId(), imagesList.get(i).getTaskId());
                // Age in milliseconds from the image's modified date, which must therefore be
                // epoch milliseconds for the comparison to hold.
                long diff = System.currentTimeMillis() - imagesList.get(i).getModifiedDate();
                if (diff >= imageRetentionMillis && task == null) {
                    imageListToBeDetele.add(imagesList.get(i));
                } else {
                    imageListToBeRetain.add(imagesList.get(i));
                }
                Observation observation = localDataStore.findObservationById(this, imagesList.get(i).getObservationId());
                if (diff >= imageRetentionMillis && observation == null && !imageListToBeDetele.contains(imagesList.get(i))) {
                    imageListToBeDetele.add(imagesList.get(i));
                } else {
                    imageListToBeRetain.add(imagesList.get(i));
                }
            }
        }
        // The map keys are the exact strings read back in deleteUnusedImages; both places must
        // change together.
        Map<String, List<Image>> map = new HashMap<>();
        map.put("imageListToBeRetain", imageListToBeRetain);
        map.put("imageListTobeDetele", imageListToBeDetele);
        return map;
    }

    /**
     * First removes each marked image's file, when it exists, and its database row; the row goes
     * even if the file was already missing. Then it sweeps the QwikSpec folder on external storage
     * and deletes every entry whose absolute path is not a retained image path, so files the
     * database no longer knows are removed too. Paths match only as exact strings, root path plus
     * "/" plus name. Any exception stops the rest of the cleanup.
     */
    private void deleteUnusedImages(Map<String, List<Image>> map) {
        try {
            List<Image> imagesListTodeleted = map.get("imageListTobeDetele");
            List<Image> imagesListRetained = map.get("imageListToBeRetain");
            for (int i = 0; i < imagesListTodeleted.size(); i++) {
                File file = new File(imagesListTodeleted.get(i).getPath());
                if (file.exists()) {
                    boolean deleted = file.delete();
                    if (deleted) {
                        Log.d("TAG", "file Deleted :");
                        // The media scanner is told about each removed file so gallery listings
                        // drop it.
                        AppUtils.scanMediaFile(getApplicationContext(), file.getAbsolutePath());
                    } else {
                        Log.d("TAG", "file not Deleted :");
                    }
                }
                LocalDataStore localDataStore = new LocalDataStore();
                localDataStore.deleteImage(this, imagesListTodeleted.get(i).getId());
            }

            List<String> imagesListRetainedPath = new ArrayList<>();
            for (Image image : imagesListRetained) {
                imagesListRetainedPath.add(image.getPath());
            }
            File root = new File(Environment.getExternalStorageDirectory(), "/QwikSpec");
            if (root.exists()) {
                String[] listFile = root.list();
                if (listFile != null) {
                    for (String aListFile : listFile) {
                        if (!imagesListRetainedPath.contains(root.getAbsolutePath() + "/" + aListFile)) {
                            File file = new File(root.getAbsolutePath() + "/" + aListFile);
                            if (file.exists()) {
                                boolean deleted = file.delete();
                                if (deleted) {
                                    Log.d("TAG", "file Deleted :");
                                    AppUtils.scanMediaFile(getApplicationContext(), file.getAbsolutePath());
                                } else {
                                    Log.d("TAG", "file not Deleted :");
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.d("TAG", "exception in image delete :");
            e.printStackTrace();
        }
    }

    /**
     * Saves one stored asset JSON row off the main thread; each subclass supplies onAssetSynced,
     * which gets true only when parsing, saving and deleting the row all succeed.
     */
    abstract class AssetSyncTask extends AsyncTask<String, Void, String> {
        AssetJson assetJson;
        String titleText, messageText;
        int pendingIndex;

        AssetSyncTask(AssetJson assetJson) {
            this.assetJson = assetJson;
            this.pendingIndex =  pendingIndex;
            this.titleText =  titleText;
            this.messageText =  messageText;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            handleSyncResult(s);
        }

        @Override
        protected String doInBackground(String... strings) {
            return syncAsset(strings);
        }

        /**
         * The stored row is deleted only after saveAssets returns, so a failed row stays in the
         * store. Any exception yields an empty string, which handleSyncResult counts as failure.
         */
        protected String syncAsset(String... strings) {
            try {
                Gson gson = new Gson();
                JsonObject responseObject = gson.fromJson(assetJson.getAssetJson(), JsonObject.class);
                saveAssets(getApplicationContext(), responseObject, assetJson.getCompanyId(), assetJson.getTowerId());
                LocalDataStore localDataStore = new LocalDataStore();
                localDataStore.deleteAssetJson(getApplicationContext(), assetJson.getId());
                return "success";
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        /**
         * Turns the background result into a boolean: "success" in any letter case is true,
         * anything else false; the other two arguments are always 0 and null here.
         */
        protected void handleSyncResult(String result) {
            super.onPostExecute(result);
            if(result.equalsIgnoreCase("success")){
                onAssetSynced(true, 0, null);
            }else{
                onAssetSynced(false, 0, null);
            }
        }

        public abstract void onAssetSynced(boolean success, int imagesToUpload, List<Image> pathList);

        /**
         * Expects response.data to be an array whose entries carry an asset object and may carry a
         * stateTable; entries without an asset object are skipped. Activities and locations are
         * written only after the loop, activities first, so an exception on any entry leaves
         * nothing from this row saved.
         */
        private void saveAssets(Context context, JsonObject responseObject, String companyId, String towerId) throws Exception {
            Gson gson = new Gson();
            LocalDataStore localDataStore = new LocalDataStore();
            if (responseObject != null && responseObject.get("response") != null && responseObject.get("response").isJsonObject()) {
                JsonObject responseObj = responseObject.get("response").getAsJsonObject();
                if (responseObj.get("data") != null && responseObj.get("data").isJsonArray()) {
                    JsonArray locationArray = responseObj.get("data").getAsJsonArray();
                    List<Location> locationList = new ArrayList<>();
                    List<Activity> activityList = new ArrayList<>();
                    for (int i = 0; i < locationArray.size(); i++) {
                        JsonObject location = locationArray.get(i).getAsJsonObject();
                        if (location.get("asset") != null && location.get("asset").isJsonObject()) {
                            JsonObject locObj = location.get("asset").getAsJsonObject();
                            Company company = gson.fromJson(locObj.get("company"), Company.class);
                            Location loc = gson.fromJson(locObj, Location.class);
                            loc.setCompany(company);
                            // Key example: companyId "7" and asset id "42" give keyId "7-42"; the
                            // parent key is copied from the asset's own location key.
                            loc.setKeyId(companyId + "-" + loc.getId());
                            loc.setParentLocationKeyId(loc.getLocationKeyId());
                            Log.e("Asset downlaod", "getting actvity from location" + System.currentTimeMillis() + "TowerID " + towerId);
                            List<Activity> listActivity = parseActivities(context, location, loc);
                            Log.e("Asset downlaod", "got actvity from location" + System.currentTimeMillis() + "TowerID " + towerId);
                            activityList.addAll(listActivity);
                            // The attributes array must be present; otherwise this throws and the
                            // whole row fails.
                            loc.setAttributeJson(locObj.getAsJsonObject().get("attributes").getAsJsonArray().toString());
                            if (locObj.getAsJsonObject().get("fileList") != null) {
                                JsonElement fileListurl = locObj.getAsJsonObject().get("fileList");
                                Type listType = new ArrayList<QSFile>().getClass();
                                List<QSFile> fileList = gson.fromJson(fileListurl, listType);
                                if (fileListurl != null && fileListurl.isJsonArray()) {
                                    JsonArray jsonElements = fileListurl.getAsJsonArray();
                                    // Each file with a blob key is downloaded at once; a download
                                    // that throws is logged and skipped without failing the asset.
                                    for (JsonElement jsonElement : jsonElements) {
                                        QSFile qsFile = gson.fromJson(jsonElement, QSFile.class);
                                        if (qsFile != null) {
                                            try {
                                                if(qsFile.getBlobKey() != null) {
                                                    AppUtils.downloadFileAndMark(null, "", qsFile, null);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                                loc.setFileList(fileList);
                            }
                            if (locObj.getAsJsonObject().get("image") != null) {
                                QSFile image = gson.fromJson(locObj.getAsJsonObject().get("image"), QSFile.class);
                                if (image != null) {
                                    try {
                                        // A failing image download is logged and skipped; the
                                        // image record is still set on the location.
                                        AppUtils.downloadFileAndMark(null, "", image, null);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                loc.setImage(image);
                            }
                            locationList.add(loc);
                        }
                    }
                    Log.e("Asset downlaod", "Saving Activity started from asset" + System.currentTimeMillis() + "TowerID " + towerId);
                    localDataStore.saveActivities(context, activityList);
                    Log.e("Asset downlaod", "Activity saved and asset save started" + System.currentTimeMillis() + "TowerID " + towerId);
                    localDataStore.saveLocations(context, locationList);
                    Log.e("Asset downlaod", "Asset saved " + System.currentTimeMillis() + "TowerID " + towerId);
                }
            }

        }

        /**
         * Builds activities from stateTable.activities, stamping each with details of the asset in
         * loc. Example: asset key "7-42" and activity id "3" give key "7-42-3". Activities without
         * a task type name are dropped. The location must have an asset type, since its id and
         * name are read for every activity.
         */
        private List<Activity> parseActivities(Context context, JsonObject location, Location loc) throws Exception {
            List<Activity> activities = new ArrayList<>();
            Gson gson = new Gson();
            if (location.get("stateTable") != null && location.get("stateTable").isJsonObject()) {
                JsonObject stateTableObject = location.get("stateTable").getAsJsonObject();
                if (stateTableObject.get("activities") != null && stateTableObject.get("activities").isJsonArray()) {
                    JsonArray taskArray = stateTableObject.get("activities").getAsJsonArray();
                    for (int i = 0; i < taskArray.size(); i++) {
                        JsonObject relations = taskArray.get(i).getAsJsonObject();
                        Activity ac = gson.fromJson(relations, Activity.class);
                        ac.setKeyid(loc.getKeyId() + "-" + ac.getId());
                        ac.setAssetLocationKeyId(loc.getParentLocationKeyId());
                        ac.setAssetKeyId(loc.getKeyId());
                        ac.setAssetSerialNumber(loc.getSerialNumber());
                        ac.setAssetTypeId(loc.getAssetType().getId());
                        ac.setAssetTypeName(loc.getAssetType().getName());
                        if (ac.getTaskTypeName() != null) {
                            activities.add(ac);
                        }
                    }
                }
            }
            return activities;
        }
    }
}
