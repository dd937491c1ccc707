/*
 * Robolectric tests open Tower A's RfiActivity and work its WIR tab as a user would: list and
 * search, tap, submit, details, add task, history and sort/delete. Rows are found by shown text
 * through the RfiScreens helpers, and each result is checked twice, once on screen and once in
 * LocalDataStore. Tests that need more data fetch it first: the history test downloads RFI
 * history, and the sort test first creates a WIR through the dashboard's add-WIR flow, then opens
 * RfiActivity with the intent the dashboard starts. The helpers at the end read job numbers, find
 * a row's unlabelled delete icon and expand the search view.
 */
package com.selrador.qwikspecstandard.rfi.fragment;

import static com.selrador.qwikspecstandard.rfi.fragment.RfiScreens.TAB_WIR_HISTORY;
import static com.selrador.qwikspecstandard.rfi.fragment.RfiScreens.detail;
import static com.selrador.qwikspecstandard.rfi.fragment.RfiScreens.latestAlert;
import static com.selrador.qwikspecstandard.rfi.fragment.RfiScreens.openTowerA;
import static com.selrador.qwikspecstandard.rfi.fragment.RfiScreens.page;
import static com.selrador.qwikspecstandard.rfi.fragment.RfiScreens.row;
import static com.selrador.qwikspecstandard.rfi.fragment.RfiScreens.rows;
import static com.selrador.qwikspecstandard.rfi.fragment.RfiScreens.select;
import static com.selrador.qwikspecstandard.rfi.fragment.RfiScreens.selectTab;
import static com.selrador.qwikspecstandard.dashboard.Dashboards.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.selrador.qwikspecstandard.AppTestSupport;
import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.activities.AddRFIMultiAssetActivityVersion2;
import com.selrador.qwikspecstandard.activities.ItemListActivity;
import com.selrador.qwikspecstandard.dashboard.DashboardActivity;
import com.selrador.qwikspecstandard.activities.TaskSignOff;
import com.selrador.qwikspecstandard.rfi.RfiActivity;
import com.selrador.qwikspecstandard.rfi.TaskSummaryListActivity;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.Schedule;
import com.selrador.qwikspecstandard.xlsys.domain.SubLocation;
import com.selrador.qwikspecstandard.xlsys.domain.Task;
import com.selrador.qwikspecstandard.xlsys.sync.SyncManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import java.util.ArrayList;
import java.util.List;

/** The tower's WIR tab, its history and the add-task screen, driven through RfiActivity. */
@RunWith(RobolectricTestRunner.class)
public class WirListFragmentTest {

    /**
     * Signed-in context used to open activities and query LocalDataStore.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        // Only signs in; the location-settings sync RfiListFragmentTest runs is not done here.
        context = AppTestSupport.signedIn("inspector@example.com", "inspect123");
    }

    @Test
    public void activeTabListsTheTowersWirsAndSearchNarrowsThem() throws Exception {
        RfiActivity rfi = openTowerA(context);
        RecyclerView list = rfi.findViewById(R.id.rv_active_rfi_list);
        // the tower's NC/OBS schedule (department level 4) is not a WIR
        assertEquals(1, rows(list).size());
        // A row's unit text joins unit names with commas and lists a unit's sub-locations in
        // parentheses after its name.
        List<String> shown = texts(row(list, "WIR-601"));
        assertTrue(shown.toString(), shown.contains("A-101 (Kitchen), A-102, A-201, A-301"));

        // The search view is reached through the options menu; it only exists once the action view
        // is expanded.
        SearchView search = search(rfi);
        search.setQuery("a-999", false);
        // A query matching nothing leaves one placeholder row reading "No WIR"; idleUntil waits
        // for that row rather than checking once.
        AppTestSupport.idleUntil(() -> texts(rows(list).get(0)).contains("No WIR"));
        search.setQuery("kitchen", false);
        // Lower-case "kitchen" brings WIR-601 back, so the search matches sub-location text
        // without regard to case.
        AppTestSupport.idleUntil(() -> texts(rows(list).get(0)).contains("WIR-601"));
    }

    @Test
    public void tappingAWirMarksItViewedAndOpensTheChecklistOfItsFirstTask() {
        RfiActivity rfi = openTowerA(context);
        RecyclerView list = rfi.findViewById(R.id.rv_active_rfi_list);
        // Schedule 601 starts unviewed, so the later assertion shows the tap itself sets the flag.
        assertFalse(new LocalDataStore().findScheduleById(context, "601").isViewed());

        // The tap starts ItemListActivity directly; the started intent is read from the activity's
        // shadow.
        row(list, "WIR-601").performClick();

        Intent next = Shadows.shadowOf(rfi).getNextStartedActivity();
        assertEquals(ItemListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("601", next.getStringExtra("scheduleId"));
        assertEquals("1", next.getStringExtra("companyId"));
        // Which task counts as first is not fixed by id here, so the task is loaded by the passed
        // taskId and checked to belong to schedule 601.
        Task first = new LocalDataStore().getTaskById(context, next.getStringExtra("taskId"));
        assertEquals("601", first.getScheduleId());
        // The unit name passed is the task's asset serial number.
        assertEquals(first.getAsset().getSerialNumber(), next.getStringExtra("assetName"));
        assertTrue(new LocalDataStore().findScheduleById(context, "601").isViewed());
    }

    @Test
    public void submitAsksForAnOpenTaskAndOpensItsSignOff() {
        RfiActivity rfi = openTowerA(context);
        RecyclerView list = rfi.findViewById(R.id.rv_active_rfi_list);

        // The submit button opens a chooser dialog listing the WIR's tasks; idling lets the dialog
        // show.
        row(list, "WIR-601").findViewById(R.id.btn_submitRFI).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog chooser = latestAlert();
        List<String> offered = new ArrayList<>();
        // The chooser's labels are collected as strings so a task can be picked by name.
        for (int i = 0; i < chooser.getListView().getAdapter().getCount(); i++) {
            offered.add(String.valueOf(chooser.getListView().getAdapter().getItem(i)));
        }
        // containsAll is used so that the order and any extra entries in the chooser do not
        // matter.
        assertTrue(offered.toString(), offered.containsAll(java.util.Arrays.asList(
                "Slab pour check A-101", "Slab pour check A-102", "Tiling A-201", "Electrical first fix A-301")));
        int chosen = offered.indexOf("Tiling A-201");
        // Clicking by the found index picks "Tiling A-201" whatever its position.
        chooser.getListView().performItemClick(null, chosen, chosen);
        ShadowLooper.idleMainLooper();

        Intent next = Shadows.shadowOf(rfi).getNextStartedActivity();
        assertEquals(TaskSignOff.class.getName(), next.getComponent().getClassName());
        // The chosen "Tiling A-201" entry is expected to resolve to task 703.
        assertEquals("703", next.getStringExtra("taskId"));
        assertEquals("601", next.getStringExtra("scheduleId"));
        // The location name handed on is the tower name from the activity's launch extras.
        assertEquals("Tower A", next.getStringExtra("locationName"));
    }

    @Test
    public void detailsShowTheWirsUnitsAndNumber() {
        RfiActivity rfi = openTowerA(context);
        RecyclerView list = rfi.findViewById(R.id.rv_active_rfi_list);

        // The unit-list text on the row opens a details dialog.
        row(list, "WIR-601").findViewById(R.id.tv_asset_list_detail).performClick();
        ShadowLooper.idleMainLooper();

        // The dialog's views are read from its window's decor view.
        View shown = latestAlert().getWindow().getDecorView();
        assertEquals("A-101 (Kitchen), A-102, A-201, A-301", ((android.widget.TextView) shown.findViewById(R.id.tv_unit_name)).getText().toString());
        assertEquals("WIR-601", ((android.widget.TextView) shown.findViewById(R.id.tv_wir_number)).getText().toString());
    }

    @Test
    public void addTaskCreatesATaskForTheChosenUnitAndSubLocation() {
        RfiActivity rfi = openTowerA(context);
        RecyclerView list = rfi.findViewById(R.id.rv_active_rfi_list);

        // The row's add-task button opens AddTaskFragment in the detail container.
        row(list, "WIR-601").findViewById(R.id.btn_addTask).performClick();
        ShadowLooper.idleMainLooper();
        AddTaskFragment addTask = (AddTaskFragment) detail(rfi);
        View form = addTask.getView();
        select((Spinner) form.findViewById(R.id.spinner_asset_list), "A-101");
        ((EditText) form.findViewById(R.id.actv_sub_location)).setText("Bathroom");
        // Create stores the task and closes the form, which the null detail below confirms.
        form.findViewById(R.id.btn_create).performClick();
        ShadowLooper.idleMainLooper();

        assertNull(detail(rfi));
        Task added = null;
        // Tasks are looked up by schedule key 1-601, while sub-locations below are looked up by
        // schedule id 601.
        for (Task task : new LocalDataStore().findTasksBySchedule(context, "1-601")) {
            // Only the task made on this device is wanted; if several were local, the last one in
            // the list would be kept.
            if (task.isLocalCreated()) {
                added = task;
            }
        }
        assertNotNull(added);
        // Unit A-101 is stored under key 1-501.
        assertEquals("1-501", added.getAssetKeyId());
        assertEquals("Concrete Pour Check", added.getTaskType().getName());
        // The generated name is unit, sub-location and task type joined by underscores, then a
        // suffix the test does not check.
        assertTrue(added.getTaskName(), added.getTaskName().startsWith("A-101_Bathroom_Concrete Pour Check_"));
        List<String> subLocations = new ArrayList<>();
        for (SubLocation subLocation : new LocalDataStore().getSubLocationsByScheduleId(context, "601")) {
            subLocations.add(subLocation.getSubAssetName());
        }
        assertTrue(subLocations.toString(), subLocations.contains("Bathroom"));
        // The new sub-location appears after Kitchen inside A-101's parentheses on the WIR row.
        assertTrue(texts(row(list, "WIR-601")).contains("A-101 (Kitchen, Bathroom), A-102, A-201, A-301"));
    }

    @Test
    public void historyListsFinishedWirsAndOpensTheirTaskSummaries() throws Exception {
        // History is downloaded before the activity opens, so both history lists can show WIR-604.
        assertTrue(new SyncManager().downloadRfiHistory(context));
        RfiActivity rfi = openTowerA(context);

        // the WIR tab's History switch
        WirListFragment wirs = page(rfi, WirListFragment.class);
        ((RadioButton) wirs.getView().findViewById(R.id.acrb_wir_history)).performClick();
        // The History radio switch inside the WIR tab swaps its list for rv_history_wir_list once
        // the looper runs.
        ShadowLooper.idleMainLooper();
        RecyclerView history = wirs.getView().findViewById(R.id.rv_history_wir_list);
        assertTrue(texts(history).toString(), texts(history).contains("WIR-604"));

        // the WIR history tab
        selectTab(rfi, TAB_WIR_HISTORY);
        RfiHistoryFragment historyTab = page(rfi, RfiHistoryFragment.class);
        RecyclerView rows = historyTab.getView().findViewById(R.id.rv_history_rfi_list);
        // The click goes to the row's card container, which opens the task summaries.
        row(rows, "WIR-604").findViewById(R.id.cv_history_rfi_container).performClick();

        Intent next = Shadows.shadowOf(rfi).getNextStartedActivity();
        assertEquals(TaskSummaryListActivity.class.getName(), next.getComponent().getClassName());
        // The history WIR is passed by key, 1-604, along with its shown name and the tower name.
        assertEquals("1-604", next.getStringExtra("historyRfiId"));
        assertEquals("WIR-604", next.getStringExtra("rfiName"));
        assertEquals("Tower A", next.getStringExtra("towerName"));
        // The summary screen is built from the captured intent to check what it shows.
        TaskSummaryListActivity summaries = Robolectric.buildActivity(TaskSummaryListActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView summaryList = summaries.findViewById(R.id.rv_task_summary_list);
        assertTrue(texts(summaries.getWindow().getDecorView()).toString(), texts(summaries.getWindow().getDecorView()).contains("Tiling A-202"));
        // Summaries include the name of a person from the downloaded history.
        assertTrue(texts(summaryList).toString(), texts(summaryList).contains("Ines Ortega"));
        // the only unit is chosen at once
        assertEquals("A-202", ((Spinner) summaries.findViewById(R.id.spinner_asset)).getSelectedItem());
    }

    @Test
    public void sortOrdersTheWirsByDateAndDeleteRemovesOneMadeOnThisDevice() throws Exception {
        // The returned intent is the one the dashboard starts after the add-WIR result, so
        // RfiActivity opens as it would from there.
        Intent opened = createWirOnFloor2();
        RfiActivity rfi = RfiScreens.open(opened);
        RecyclerView list = rfi.findViewById(R.id.rv_active_rfi_list);
        // The WIR just created is taken as the first locally made schedule.
        Schedule made = new LocalDataStore().findLocalSchedules(context).get(0);
        List<String> newestFirst = jobNumbers(list);
        // By default the new WIR is listed above WIR-601.
        assertEquals(java.util.Arrays.asList(made.getJobNumber(), "WIR-601"), newestFirst);
        // only the WIR made here can be deleted
        assertNull(deleteButton(row(list, "WIR-601")));

        Menu menu = Shadows.shadowOf(rfi).getOptionsMenu();
        // The sort action reverses the list, putting WIR-601 first.
        rfi.onOptionsItemSelected(menu.findItem(R.id.action_sort));
        ShadowLooper.idleMainLooper();
        assertEquals(java.util.Arrays.asList("WIR-601", made.getJobNumber()), jobNumbers(list));

        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        // Delete asks for confirmation; confirm() presses its positive button.
        deleteButton(row(list, made.getJobNumber())).performClick();
        ShadowLooper.idleMainLooper();
        RfiScreens.confirm();

        // The list, the schedule and its tasks are all gone afterwards.
        assertEquals(java.util.Collections.singletonList("WIR-601"), jobNumbers(list));
        assertNull(new LocalDataStore().findScheduleById(context, made.getId()));
        // Tasks are looked up by the schedule's key, while the schedule itself was looked up by
        // its id.
        assertTrue(new LocalDataStore().findTasksBySchedule(context, made.getKeyId()).isEmpty());
        // the units' activities are free for a new WIR again
        assertEquals(2, new LocalDataStore().countActiveActivitiesByLocationAndAcronym(context, "1-402", "STRUCTURE"));
    }

    /** "Add WIR" from the tower card for floor 2's two units, as WirCreateTest does it. */
    private Intent createWirOnFloor2() throws Exception {
        // The dashboard syncs on start; the wait for the sync-success toast keeps the add-WIR form
        // from reading data the sync has not stored yet.
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        AppTestSupport.idleUntil(() -> context.getString(R.string.sync_success_title).equals(ShadowToast.getTextOfLatestToast()));
        // Tower A is looked up by key 1-301 and handed to the dashboard's add-WIR entry.
        dashboard.onMultiAssetRfi(new LocalDataStore().getLocation2(context, "1-301"));
        // The dashboard starts the add-WIR screen for a result; the captured request is used to
        // build it and to return its result.
        ShadowActivity.IntentForResult started = Shadows.shadowOf(dashboard).getNextStartedActivityForResult();
        AddRFIMultiAssetActivityVersion2 wir = Robolectric.buildActivity(AddRFIMultiAssetActivityVersion2.class, started.intent).setup().get();
        // Each pick filters the suggestions and fires the item click; the labels carry counts in
        // parentheses, such as (2) units.
        RfiScreens.pick(wir.findViewById(R.id.spinner_phase), "STRUCTURE");
        RfiScreens.pick(wir.findViewById(R.id.spinner_Floor), "Tower A Floor 2 (2)");
        RfiScreens.pick(wir.findViewById(R.id.spinner_tasktype), "Concrete Pour Check (2)");
        RfiScreens.pick(wir.findViewById(R.id.cacv_asset_type), "Apartment (2)");
        // Select-all picks both of floor 2's units.
        wir.findViewById(R.id.checkbox_select_all).performClick();
        ((EditText) wir.findViewById(R.id.et_contactPerson)).setText("Stonebridge Contractors");
        ((EditText) wir.findViewById(R.id.et_drawingNumber)).setText("S-201");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        // Create asks for confirmation before storing the WIR.
        wir.findViewById(R.id.btn_create).performClick();
        RfiScreens.confirm();
        // The form finishes once the WIR is stored.
        AppTestSupport.idleUntil(wir::isFinishing);
        // Handing the form's result back makes the dashboard start RfiActivity; that intent is
        // returned.
        Shadows.shadowOf(dashboard).receiveResult(started.intent, android.app.Activity.RESULT_OK, Shadows.shadowOf(wir).getResultIntent());
        return Shadows.shadowOf(dashboard).getNextStartedActivity();
    }

    /**
     * Job numbers are read from the visible rows in screen order, so the list compares display
     * order.
     */
    private static List<String> jobNumbers(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (View row : rows(list)) {
            out.add(((android.widget.TextView) row.findViewById(R.id.job_id_tv)).getText().toString());
        }
        return out;
    }

    /** The row's delete icon (it has no id), when shown. */
    private static View deleteButton(View row) {
        // The delete icon has no id, so it is taken as the first visible id-less
        // AppCompatImageView in a depth-first walk of the row; null means it is hidden.
        for (View view : all(row)) {
            if (view instanceof android.support.v7.widget.AppCompatImageView && view.getId() == View.NO_ID
                    && view.getVisibility() == View.VISIBLE) {
                return view;
            }
        }
        return null;
    }

    /**
     * Returns the view and all its descendants in pre-order, the view itself first.
     */
    private static List<View> all(View view) {
        List<View> out = new ArrayList<>();
        out.add(view);
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                out.addAll(all(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    private static SearchView search(RfiActivity rfi) {
        Menu menu = Shadows.shadowOf(rfi).getOptionsMenu();
        MenuItem item = menu.findItem(R.id.action_search);
        // Expanding the action view creates the SearchView; idling lets it attach before a query
        // is set.
        item.expandActionView();
        ShadowLooper.idleMainLooper();
        return (SearchView) item.getActionView();
    }
}
