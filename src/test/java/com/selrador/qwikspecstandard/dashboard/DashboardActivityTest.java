/*
 * Tests the dashboard toolbar on a signed-in inspector's dashboard. Search and sort are checked on
 * the tower list, which opens from the project card under a config that shows towers to
 * inspectors. The manual sync tests check the progress dialog, the server's copy of a confirmed
 * task, the refreshed badge count and the "syncTaskQueue" preference. Other cases cover refusal
 * when offline, the three-second tap gate, and a tap dropped while a sync runs. Helpers find rows
 * and texts through Dashboards.
 */
package com.selrador.qwikspecstandard.dashboard;

import static com.selrador.qwikspecstandard.dashboard.Dashboards.row;
import static com.selrador.qwikspecstandard.dashboard.Dashboards.rows;
import static com.selrador.qwikspecstandard.dashboard.Dashboards.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.selrador.qwikspecstandard.AppTestSupport;
import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.Location;
import com.selrador.qwikspecstandard.xlsys.domain.Task;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The dashboard's toolbar: search and sort of the list shown, and the manual sync. */
@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {

    /**
     * Tapping a project shows units to managers and towers to inspectors, so the inspector lands
     * on the tower list.
     */
    private static final String TOWERS_FROM_PROJECT =
            "{\"dashboard_screen\":{\"project_item_click\":{\"show_unit\":[\"MANAGER\"],\"show_tower\":[\"INSPECTOR\"]}}}";

    @Test
    public void searchTextFiltersTheListShown() throws Exception {
        Context context = AppTestSupport.signedIn("inspector@example.com", "inspect123");
        Dashboards.configure(context, TOWERS_FROM_PROJECT);
        DashboardActivity dashboard = Dashboards.open(context);
        RecyclerView towers = openTowers(dashboard);

        search(dashboard, "B");
        // The filter may apply after the query callback, so the test waits for the row count
        // rather than reading at once.
        AppTestSupport.idleUntil(() -> towerNames(towers).size() == 1);
        assertEquals(Arrays.asList("Tower B"), towerNames(towers));

        // An empty query brings back both towers.
        search(dashboard, "");
        AppTestSupport.idleUntil(() -> towerNames(towers).size() == 2);
        assertEquals(Arrays.asList("Tower A", "Tower B"), towerNames(towers));
    }

    @Test
    public void sortOrdersTheListByLastChangeAndTheNextTapReversesIt() throws Exception {
        Context context = AppTestSupport.signedIn("inspector@example.com", "inspect123");
        Dashboards.configure(context, TOWERS_FROM_PROJECT);
        DashboardActivity dashboard = Dashboards.open(context);
        // Tower B was last changed before Tower A
        changedAt(context, "1-301", "1717600000000");
        changedAt(context, "1-302", "1717500000000");
        RecyclerView towers = openTowers(dashboard);
        // Before any sort, the towers appear in name order.
        assertEquals(Arrays.asList("Tower A", "Tower B"), towerNames(towers));

        // The first sort puts the earliest change first, so Tower B leads.
        Dashboards.toolbarAction(dashboard, R.id.action_sort);
        assertEquals(Arrays.asList("Tower B", "Tower A"), towerNames(towers));

        Dashboards.toolbarAction(dashboard, R.id.action_sort);
        assertEquals(Arrays.asList("Tower A", "Tower B"), towerNames(towers));
    }

    @Test
    public void syncUploadsTheConfirmedWorkAndRefreshesTheList() throws Exception {
        Context context = AppTestSupport.signedIn("inspector@example.com", "inspect123");
        DashboardActivity dashboard = Dashboards.open(context);
        // the badge counts the inspector's four open tasks and the two observations on them
        assertEquals(Arrays.asList("Riverside Residences", "6", "Charts", "Stats"),
                texts(row(dashboard.findViewById(R.id.rv_project_list), "Riverside Residences")));
        // the inspector has confirmed A-101's slab pour check
        Task task = new LocalDataStore().getTask(context, "1-601-701");
        task.setTaskStatus("Confirmed");
        new LocalDataStore().saveTask(context, task);

        Dashboards.toolbarAction(dashboard, R.id.action_sync);
        // The progress dialog shows as soon as the tap is handled, before the upload completes.
        assertTrue(syncing());
        AppTestSupport.idleUntil(() -> context.getString(R.string.sync_success_title).equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(syncing());
        assertEquals("Confirmed", AppTestSupport.server().task("1-601-701").get("taskStatus").getAsString());
        // After a successful upload the task is removed from the local store.
        assertNull(new LocalDataStore().getTask(context, "1-601-701"));
        // the refreshed card no longer counts the uploaded task and its observations
        assertEquals(Arrays.asList("Riverside Residences", "3", "Charts", "Stats"),
                texts(row(dashboard.findViewById(R.id.rv_project_list), "Riverside Residences")));
        // The queue count returns to 0 once the sync ends.
        assertEquals(0, AppUtils.getIntPref(context, "syncTaskQueue"));
    }

    @Test
    public void syncIsRefusedOfflineAndASecondTapWithinThreeSecondsIsIgnored() throws Exception {
        Context context = AppTestSupport.signedIn("inspector@example.com", "inspect123");
        DashboardActivity dashboard = Dashboards.open(context);
        ConnectivityManager network = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = network.getActiveNetworkInfo();

        // A null active network is how the shadow reports being offline.
        Shadows.shadowOf(network).setActiveNetworkInfo(null);
        Dashboards.toolbarAction(dashboard, R.id.action_sync);
        assertEquals(context.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
        assertFalse(syncing());

        // back online at once: the tap falls within three seconds of the last one
        Shadows.shadowOf(network).setActiveNetworkInfo(online);
        ShadowToast.reset();
        Dashboards.toolbarAction(dashboard, R.id.action_sync);
        // The refused tap still starts the three-second window, so this tap is ignored with no
        // toast and no dialog.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(syncing());
        assertEquals(0, AppUtils.getIntPref(context, "syncTaskQueue"));

        // Idling three seconds moves the clock past the gate without tapping.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Dashboards.toolbarAction(dashboard, R.id.action_sync);
        assertTrue(syncing());
        // a second tap while it runs is dropped, not queued
        Dashboards.toolbarAction(dashboard, R.id.action_sync);
        assertNull(ShadowToast.getTextOfLatestToast());
        // The queue stays at 1: the running sync counts and the extra tap adds nothing.
        assertEquals(1, AppUtils.getIntPref(context, "syncTaskQueue"));
        AppTestSupport.idleUntil(() -> context.getString(R.string.sync_success_title).equals(ShadowToast.getTextOfLatestToast()));
    }

    // ------------------------------------------------------------------ helpers

    /** The progress dialog of a running sync is on screen. */
    private static boolean syncing() {
        // Returns true if any shown ProgressDialog is still showing, and false once every one is
        // dismissed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    private static RecyclerView openTowers(DashboardActivity dashboard) {
        row(dashboard.findViewById(R.id.rv_project_list), "Riverside Residences").performClick();
        // Idling 500 ms lets delayed work from the tap run before the tower list is read.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return dashboard.findViewById(R.id.rv_tower_list);
    }

    private static void search(DashboardActivity dashboard, String text) {
        MenuItem item = ((Toolbar) dashboard.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        // The search view exists only after its action view is expanded.
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(text, false);
        ShadowLooper.idleMainLooper();
    }

    private static List<String> towerNames(RecyclerView towers) {
        List<String> names = new ArrayList<>();
        for (View tower : rows(towers)) {
            // The first text in each row is the tower's name.
            names.add(texts(tower).get(0));
        }
        return names;
    }

    /**
     * Sets a stored location's modifiedDate and saves it back, so sorting sees the new time.
     */
    private static void changedAt(Context context, String keyId, String modifiedDate) {
        Location location = new LocalDataStore().getLocation2(context, keyId);
        location.setModifiedDate(modifiedDate);
        new LocalDataStore().saveLocation(context, location);
    }
}
