/*
 * Drives a tower's floor list, a floor's unit list and the buttons on each unit row, under one
 * screen configuration in which an inspector goes tower, floors, units and may reassign.
 * openFloors applies a configuration, opens the dashboard, taps the project and then Tower A, and
 * waits for the floor download's success toast. openFloor1 and openFloor1WithIssues go on to tap
 * Floor 1. Tests that need another behaviour make a variant of UNIT_SCREENS with String.replace,
 * moving one entry from MANAGER to INSPECTOR. Results are checked in started intents, in the local
 * store through LocalDataStore and in the test server's record through AppTestSupport.server().
 */
package com.selrador.qwikspecstandard.dashboard.floor;

import static com.selrador.qwikspecstandard.dashboard.Dashboards.row;
import static com.selrador.qwikspecstandard.dashboard.Dashboards.shown;
import static com.selrador.qwikspecstandard.dashboard.floor.ProjectFragmentTest.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.selrador.qwikspecstandard.AppTestSupport;
import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.dashboard.DashboardActivity;
import com.selrador.qwikspecstandard.dashboard.Dashboards;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.Spinner;

import com.selrador.qwikspecstandard.activities.AssetCompleteDialogActivity;
import com.selrador.qwikspecstandard.activities.SectionActivity;
import com.selrador.qwikspecstandard.snag.SnagActivity;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.Task;

import android.os.Environment;
import android.widget.ImageView;

import com.selrador.qwikspecstandard.services.DownloadImageIntentService;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

/** A tower's floors, a floor's units and the buttons of a unit row. */
@RunWith(RobolectricTestRunner.class)
public class UnitFragmentTest {

    /** A company whose inspectors go tower - floors - units with tasks, and may reassign them. */
    private static final String UNIT_SCREENS = "{"
            + "\"dashboard_screen\":{\"project_item_click\":{\"show_unit\":[\"MANAGER\"],\"show_tower\":[\"INSPECTOR\"]}},"
            + "\"tower_screen\":{\"tower_click\":{\"show_wir\":[\"MANAGER\"],\"show_floor\":[\"INSPECTOR\"]}},"
            + "\"unit_fragment_screen\":{\"populate_ui_get_asset_from_location\":[\"MANAGER\"],"
            + "\"download_issue_for_asset\":[\"MANAGER\"],\"download_task_for_project\":[\"MANAGER\"],"
            + "\"unit_task_screen_without_company_id\":[\"MANAGER\"],\"task_button_disable\":[\"MANAGER\"]}}";

    @Test
    public void towerOpensItsDownloadedFloorsAndAFloorListsItsUnitsWithTasks() throws Exception {
        Context context = AppTestSupport.signedIn("inspector@example.com", "inspect123");
        // openFloors has already waited for the floor download, so the floor list is filled when
        // it is checked.
        DashboardActivity dashboard = openFloors(context);
        // The bar title is the floor view string followed by " / Tower A", all in upper case.
        assertEquals((context.getString(R.string.floor_view) + " / Tower A").toUpperCase(), dashboard.getSupportActionBar().getTitle());
        // The list shows only Tower A's three floors, in this order.
        assertEquals(Arrays.asList("Tower A Floor 1", "Tower A Floor 2", "Tower A Floor 3"), names(dashboard.findViewById(R.id.rv_floor_list)));

        Dashboards.tap(row(dashboard.findViewById(R.id.rv_floor_list), "Tower A Floor 1"));

        // A floor tap replaces the floor list with UnitFragment, whose units sit in rv_task_list.
        assertTrue(shown(dashboard) instanceof UnitFragment);
        RecyclerView units = dashboard.findViewById(R.id.rv_task_list);
        // Floor 1 holds two units, listed by serial number in this order.
        assertEquals(Arrays.asList("A-101", "A-102"), serials(units));
        // A-102 has snags, A-101 none
        assertTrue(row(units, "A-102").findViewById(R.id.btn_snag).isEnabled());
        assertFalse(row(units, "A-101").findViewById(R.id.btn_snag).isEnabled());
        // The task button is enabled for the inspector on a unit that has no snags.
        assertTrue(row(units, "A-101").findViewById(R.id.btn_task).isEnabled());
    }

    @Test
    public void snagButtonOpensTheSnagsOfTheUnit() throws Exception {
        Context context = AppTestSupport.signedIn("inspector@example.com", "inspect123");
        DashboardActivity dashboard = openFloor1(context);

        // A-102 is used because its snag button is enabled; A-101's is not.
        unit(dashboard, "A-102").findViewById(R.id.btn_snag).performClick();

        // Snags are opened for result with request code 100, the same code the submit button uses
        // below.
        ShadowActivity.IntentForResult started = Shadows.shadowOf(dashboard).getNextStartedActivityForResult();
        assertEquals(SnagActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(100, started.requestCode);
        assertEquals("1-502", started.intent.getStringExtra("assetKeyId"));
        assertEquals("A-102", started.intent.getStringExtra("assetSerialNumber"));
        // The asset type key 1-41 is passed along with the asset's key and serial number.
        assertEquals("1-41", started.intent.getStringExtra("assetTypeKeyId"));
        assertEquals("Tower A Floor 1", started.intent.getStringExtra("floorname"));
        assertEquals("1", started.intent.getStringExtra("companyId"));
    }

    @Test
    public void taskButtonOpensTheCompletionScreenOrTheTasksSectionsAsConfigured() throws Exception {
        Context context = AppTestSupport.signedIn("inspector@example.com", "inspect123");
        DashboardActivity dashboard = openFloor1(context);

        // With the first configuration the task button goes straight to the completion screen.
        unit(dashboard, "A-101").findViewById(R.id.btn_task).performClick();
        Intent complete = Shadows.shadowOf(dashboard).getNextStartedActivity();
        assertEquals(AssetCompleteDialogActivity.class.getName(), complete.getComponent().getClassName());
        assertEquals("1-501", complete.getStringExtra("assetKeyId"));
        assertEquals("1", complete.getStringExtra("companyId"));
        // The unit's task is still marked as not completed here, unlike after a submit.
        assertEquals("0", complete.getStringExtra("isCompleted"));

        // a company that takes its inspectors to the checklist sections instead
        Dashboards.configure(context, "{\"unit_fragment_screen\":{\"populate_ui_get_asset_from_location\":[\"MANAGER\"],"
                + "\"download_issue_for_asset\":[\"MANAGER\"],\"download_task_for_project\":[\"MANAGER\"],"
                + "\"unit_task_screen_without_company_id\":[\"MANAGER\"],\"task_button_disable\":[\"MANAGER\"],"
                + "\"move_to_asset_complete_dialog_screen\":[\"MANAGER\"]}}");
        // The new configuration takes effect on this click without reopening the screen; the same
        // button now opens the checklist sections for result.
        unit(dashboard, "A-101").findViewById(R.id.btn_task).performClick();
        ShadowActivity.IntentForResult sections = Shadows.shadowOf(dashboard).getNextStartedActivityForResult();
        assertEquals(SectionActivity.class.getName(), sections.intent.getComponent().getClassName());
        assertEquals("1", sections.intent.getStringExtra("companyId"));
        // Schedule 601 and task 701 are the unit's task, the same ids the submit test checks.
        assertEquals("601", sections.intent.getStringExtra("scheduleId"));
        assertEquals("701", sections.intent.getStringExtra("taskId"));
        assertEquals("1-41", sections.intent.getStringExtra("assetTypeKeyId"));
        assertEquals("A-101", sections.intent.getStringExtra("assetSerialNumber"));
    }

    @Test
    public void submitSavesTheTasksRecomputedStatusAndOpensTheCompletionScreen() throws Exception {
        Context context = AppTestSupport.signedIn("inspector@example.com", "inspect123");
        DashboardActivity dashboard = openFloor1(context);

        // Submit starts the completion screen for result and saves the task before the check
        // below.
        unit(dashboard, "A-101").findViewById(R.id.btn_submit).performClick();

        ShadowActivity.IntentForResult started = Shadows.shadowOf(dashboard).getNextStartedActivityForResult();
        assertEquals(AssetCompleteDialogActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(100, started.requestCode);
        assertEquals("1", started.intent.getStringExtra("companyId"));
        assertEquals("601", started.intent.getStringExtra("scheduleId"));
        assertEquals("701", started.intent.getStringExtra("taskId"));
        assertEquals("1-501", started.intent.getStringExtra("assetKeyId"));
        // no checklist item failed, so the task is saved as completed and passed
        assertEquals("1", started.intent.getStringExtra("isCompleted"));
        // The task key 1-601-701 matches the company 1, schedule 601 and task 701 passed in the
        // extras.
        Task task = new LocalDataStore().getTask(context, "1-601-701");
        assertEquals(context.getString(R.string.taskCompleted), task.getTaskStatus());
        assertEquals(context.getString(R.string.taskPass), task.getTaskResult());
    }

    @Test
    public void reassignHandsTheUnitsTaskToTheChosenUserAndSyncsIt() throws Exception {
        Context context = AppTestSupport.signedIn("inspector@example.com", "inspect123");
        DashboardActivity dashboard = openFloor1(context);
        View a101 = unit(dashboard, "A-101");
        // The reassign icon is shown on A-101's row for this inspector, so it can be clicked.
        assertEquals(View.VISIBLE, a101.findViewById(R.id.reassigned_image).getVisibility());

        a101.findViewById(R.id.reassigned_image).performClick();
        ShadowLooper.idleMainLooper();
        // The reassign dialog is the latest dialog shown after the click.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Spinner users = dialog.findViewById(R.id.spinner_user);
        // The user at position 1 of the spinner is the one the task will go to; the server checks
        // below expect that same name.
        assertEquals("Marc Devlin", Dashboards.texts(users.getAdapter().getView(1, null, users)).get(0));
        users.setSelection(1);
        // Lets the selection reach the spinner's listener before confirm is clicked.
        ShadowLooper.idleMainLooper();
        dialog.findViewById(R.id.confirm_bt).performClick();
        ShadowLooper.idleMainLooper();

        // Confirm closes the dialog; the sync it sets off runs on after that.
        assertFalse(dialog.isShowing());
        // the sync started by the reassignment hands the task to the manager on the server, and
        // the inspector's copy goes
        AppTestSupport.idleUntil(() -> new LocalDataStore().getTask(context, "1-601-701") == null);
        // The server record shows the new status, the chosen user's id 12 and that user's name.
        JsonObject onServer = AppTestSupport.server().task("1-601-701");
        assertEquals("Reassigned", onServer.get("taskStatus").getAsString());
        assertEquals("12", onServer.get("scheduledInspectorId").getAsString());
        assertEquals("Marc Devlin", onServer.get("inspectorName").getAsString());
    }

    @Test
    public void unitRowCountsTheIssuesDownloadedForTheUnit() throws Exception {
        Context context = AppTestSupport.signedIn("inspector@example.com", "inspect123");
        // The configuration gives download_issue_for_asset to INSPECTOR, so the unit list fetches
        // each unit's issues.
        DashboardActivity dashboard = openFloor1WithIssues(context);

        // A-101 has one open issue
        AppTestSupport.idleUntil(() -> Dashboards.texts(dashboard.findViewById(R.id.rv_task_list)).contains("Open 1"));
        // The issue counts arrive after the list first draws, so the test waits for "Open 1"
        // before reading A-101's total.
        assertEquals("Total 1", Dashboards.text(unit(dashboard, "A-101"), R.id.tv_total_issue_count));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aUnitsIssueShowsItsCommentWithNoLastEditorAndItsFirstPhotoOnceDownloaded() throws Exception {
        // Native graphics mode decodes the photo file for real, so the preview's drawable reports
        // the image's own width.
        Context context = AppTestSupport.signedIn("inspector@example.com", "inspect123");
        // as the login screen leaves it: the photo download runs for a signed-in user
        AppUtils.putStringPref(context, "user", "inspector@example.com");
        // The user preference was set just above because the photo download is expected to run
        // only for a signed-in user.
        DashboardActivity dashboard = openFloor1WithIssues(context);
        // laidOut makes the list lay out its rows so that the A-101 row can be found by its text.
        AppTestSupport.idleUntil(() -> Dashboards.texts(Dashboards.laidOut(dashboard.findViewById(R.id.rv_task_list))).contains("A-101"));
        // the issue download starts the photo download
        Intent photos = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Runs the photo service once by hand with that intent, using start flags 0 and start id
        // 1.
        Robolectric.buildService(DownloadImageIntentService.class, photos).create().startCommand(0, 1);
        File photo = new File(Environment.getExternalStorageDirectory(), "QwikSpec/ISSUE-961-photo.jpg");
        // The service writes the issue's photo under the external storage directory; the test
        // waits until the file exists.
        AppTestSupport.idleUntil(photo::exists);

        // Tapping the unit lists its issues, and tapping the Joinery issue opens that issue's
        // detail.
        Dashboards.tap(unit(dashboard, "A-101"));
        Dashboards.tap(row(dashboard.findViewById(R.id.rv_observation_list), "Joinery"));

        assertTrue(shown(dashboard) instanceof IssueDetailFragment);
        View detail = shown(dashboard).getView();
        // issue 961 has no last editor
        assertTrue(Dashboards.texts(detail).contains("Door frame out of plumb"));
        ImageView preview = detail.findViewById(R.id.btn_view_all_original);
        // The preview is shown only once the photo file is on the device, which the wait above
        // ensured.
        assertTrue(preview.isShown());
        // the seed's photo is 96 px wide
        assertEquals(96, preview.getDrawable().getIntrinsicWidth());
        // one photo: nothing more to view
        assertFalse(detail.findViewById(R.id.actv_view_all).isShown());
    }

    @Test
    public void aUnitConfirmedOfflineIsUploadedByItsListsSyncWhenTheFloorIsOpenedOnline() throws Exception {
        // The configuration below also gives download_task_for_project, upload_data and
        // execute_results to INSPECTOR, so opening the unit list runs the sync.
        Context context = AppTestSupport.signedIn("inspector@example.com", "inspect123");
        // a company whose inspectors' unit lists run the sync themselves
        DashboardActivity dashboard = openFloors(context, UNIT_SCREENS.replace("\"download_task_for_project\":[\"MANAGER\"]",
                "\"download_task_for_project\":[\"INSPECTOR\"],\"upload_data\":[\"INSPECTOR\"],\"execute_results\":[\"INSPECTOR\"]"));
        Dashboards.tap(row(dashboard.findViewById(R.id.rv_floor_list), "Tower A Floor 1"));
        // Waits for the list's own first sync to redraw the units before the network is cut.
        AppTestSupport.idleUntil(() -> Dashboards.texts(dashboard.findViewById(R.id.rv_task_list)).contains("A-101"));

        ConnectivityManager network = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the current network so it can be restored later; setting null makes the app see no
        // network.
        android.net.NetworkInfo online = network.getActiveNetworkInfo();
        Shadows.shadowOf(network).setActiveNetworkInfo(null);
        // Submitting while offline records the confirmation on the device only.
        unit(dashboard, "A-101").findViewById(R.id.btn_submit).performClick();
        // Robolectric does not launch started activities, so the completion screen is built by
        // hand from the intent the dashboard sent.
        AssetCompleteDialogActivity confirm = Robolectric.buildActivity(AssetCompleteDialogActivity.class,
                Shadows.shadowOf(dashboard).getNextStartedActivityForResult().intent).setup().get();
        // Confirm asks for confirmation in an alert; its positive button then completes it.
        confirm.findViewById(R.id.confirm_bt).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the completion screen finishes, meaning the offline confirmation has been
        // saved.
        AppTestSupport.idleUntil(confirm::isFinishing);
        // The unit is marked confirmed on the device while the server still has the task as Open,
        // because nothing was sent.
        assertEquals("confirmed", new LocalDataStore().listLocationsByKeyId(context, "1-501").get(0).getAssetLocalStatus());
        assertEquals("Open", AppTestSupport.server().task("1-601-701").get("taskStatus").getAsString());

        // Brings the network back before the floor is opened again, so that list's sync can
        // upload.
        Shadows.shadowOf(network).setActiveNetworkInfo(online);
        dashboard.onBackPressed();
        ShadowLooper.idleMainLooper();
        // Clears earlier toasts so the wait below sees only the one this sync shows.
        ShadowToast.reset();
        // Reopening Floor 1 creates the unit list again, and its sync uploads the pending
        // confirmation.
        Dashboards.tap(row(dashboard.findViewById(R.id.rv_floor_list), "Tower A Floor 1"));

        AppTestSupport.idleUntil(() -> "Confirmed".equals(AppTestSupport.server().task("1-601-701").get("taskStatus").getAsString()));
        // with nothing left pending, the sync moves on to the schedule download; on the floor route
        // it finds no schedules, says so and redraws the list. The uploaded task was removed from
        // the device, so A-101, which held only that task, is no longer listed.
        AppTestSupport.idleUntil(() -> context.getString(R.string.no_apartments_assigned).equals(ShadowToast.getTextOfLatestToast()));
        // The manual_sync preference reads "0" once the sync has finished.
        assertEquals("0", AppUtils.getStringPref(context, "manual_sync"));
        // Only A-102 is left listed once the upload has removed A-101's only task from the device.
        assertEquals(Arrays.asList("A-102"), serials(dashboard.findViewById(R.id.rv_task_list)));
    }

    // ------------------------------------------------------------------ helpers

    /** Tower A Floor 1's units. */
    private static DashboardActivity openFloor1(Context context) throws Exception {
        DashboardActivity dashboard = openFloors(context);
        // Taps rather than clicks the row so the floor opens as it would for a user's tap.
        Dashboards.tap(row(dashboard.findViewById(R.id.rv_floor_list), "Tower A Floor 1"));
        // Fails here if the floor tap did not lead to the unit list.
        assertTrue(shown(dashboard) instanceof UnitFragment);
        return dashboard;
    }

    /** Tower A Floor 1's units, for a company whose inspectors download each unit's issues. */
    private static DashboardActivity openFloor1WithIssues(Context context) throws Exception {
        // Same screens, with download_issue_for_asset moved from MANAGER to INSPECTOR; unlike
        // openFloor1 it does not wait, since callers wait for what the download shows.
        DashboardActivity dashboard = openFloors(context, UNIT_SCREENS.replace("\"download_issue_for_asset\":[\"MANAGER\"]",
                "\"download_issue_for_asset\":[\"INSPECTOR\"]"));
        Dashboards.tap(row(dashboard.findViewById(R.id.rv_floor_list), "Tower A Floor 1"));
        return dashboard;
    }

    private static View unit(DashboardActivity dashboard, String serial) {
        // Looks the row up by serial number in the unit list.
        return row(dashboard.findViewById(R.id.rv_task_list), serial);
    }

    /** Tower A's floors, once the floor screen's download has finished. */
    static DashboardActivity openFloors(Context context) throws Exception {
        // Uses the unit configuration unchanged.
        return openFloors(context, UNIT_SCREENS);
    }

    private static DashboardActivity openFloors(Context context, String screens) throws Exception {
        // The configuration is set before the dashboard opens, so the first screen already follows
        // it.
        Dashboards.configure(context, screens);
        DashboardActivity dashboard = Dashboards.open(context);
        row(dashboard.findViewById(R.id.rv_project_list), "Riverside Residences").performClick();
        // Advances the main looper by 500 ms so the tower list that the project click fills in
        // after a delay is present.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Dashboards.tap(row(dashboard.findViewById(R.id.rv_tower_list), "Tower A"));
        assertTrue(String.valueOf(shown(dashboard)), shown(dashboard) instanceof FloorFragment);
        // The floor screen downloads the tower's floors; any toast ends the wait, and the next
        // line checks it is the success one.
        AppTestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(context.getString(R.string.appartment_donwload_successfully), ShadowToast.getTextOfLatestToast());
        // Runs the main-thread work left after the toast so the floor list is drawn when returned.
        ShadowLooper.idleMainLooper();
        return dashboard;
    }

    private static java.util.List<String> serials(RecyclerView units) {
        java.util.List<String> serials = new java.util.ArrayList<>();
        // Reads each row's serial text in list order, so callers can compare order as well as
        // content.
        for (View unit : Dashboards.rows(units)) {
            serials.add(Dashboards.text(unit, R.id.tv_asset_serial_number));
        }
        return serials;
    }
}
