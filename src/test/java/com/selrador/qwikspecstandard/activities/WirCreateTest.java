/*
 * Tests the full "Add WIR" flow for one tower, starting from a signed-in inspector's dashboard
 * after its first sync. The test drives the WIR screen's drop-down pickers through pick(), which
 * sets the text and then calls the item listener. It checks the contractor field's required-field
 * toast, then confirms the create dialog. It then checks the result handed back to the dashboard
 * and the schedule and tasks written to the local store. Two later syncs follow, and the test
 * checks that the tasks move to the server's schedule key and that a confirmed task reaches the
 * server.
 */
package com.selrador.qwikspecstandard.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.selrador.qwikspecstandard.AppTestSupport;
import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.dashboard.DashboardActivity;
import com.selrador.qwikspecstandard.dashboard.Dashboards;
import com.selrador.qwikspecstandard.rfi.RfiActivity;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.Schedule;
import com.selrador.qwikspecstandard.xlsys.domain.Task;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** "Add WIR" on a tower card: phase, floor, activity and unit pickers, then the WIR and its tasks. */
@RunWith(RobolectricTestRunner.class)
public class WirCreateTest {

    /**
     * Assigned in setUp from a signed-in app, so every test sees the same stored session.
     */
    private Context context;
    /**
     * Reads the same local data the activities write, so the test can check what Create saved.
     */
    private final LocalDataStore store = new LocalDataStore();

    @Before
    public void setUp() throws Exception {
        context = AppTestSupport.signedIn("inspector@example.com", "inspect123");
    }

    @Test
    public void wirForTheFloorsOpenUnitsIsCreatedAndTheTowersRfiScreenOpens() throws Exception {
        // the dashboard's first sync brings the units' activities
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // The sync-success toast is the only signal the test waits on to know that the first sync
        // has finished.
        String synced = context.getString(R.string.sync_success_title);
        AppTestSupport.idleUntil(() -> synced.equals(ShadowToast.getTextOfLatestToast()));

        dashboard.onMultiAssetRfi(store.getLocation2(context, "1-301"));
        ShadowActivity.IntentForResult started = Shadows.shadowOf(dashboard).getNextStartedActivityForResult();
        assertEquals(AddRFIMultiAssetActivityVersion2.class.getName(), started.intent.getComponent().getClassName());
        // The WIR screen is started for a result with request code 101, and that result is
        // replayed into the dashboard further down.
        assertEquals(101, started.requestCode);

        // The started intent is reused so the WIR screen gets the tower extras the dashboard put
        // on it.
        AddRFIMultiAssetActivityVersion2 wir = Robolectric.buildActivity(AddRFIMultiAssetActivityVersion2.class, started.intent).setup().get();
        pick(wir.findViewById(R.id.spinner_phase), "STRUCTURE");
        AutoCompleteTextView floors = wir.findViewById(R.id.spinner_Floor);
        // floor 1's units already have their concrete pour WIR
        assertEquals("[Tower A Floor 1 (0), Tower A Floor 2 (2), Tower A Floor 3 (2)]", labels(floors).toString());
        pick(floors, "Tower A Floor 2 (2)");
        pick(wir.findViewById(R.id.spinner_tasktype), "Concrete Pour Check (2)");
        pick(wir.findViewById(R.id.cacv_asset_type), "Apartment (2)");
        RecyclerView units = wir.findViewById(R.id.rv_Asset);
        assertEquals(2, units.getAdapter().getItemCount());

        // Select-all checks both units listed above, so both get a task.
        wir.findViewById(R.id.checkbox_select_all).performClick();
        // Create ignores taps in the first 3 s of uptime
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        wir.findViewById(R.id.btn_create).performClick();
        // Running the main looper lets the validation toast post before it is read.
        ShadowLooper.idleMainLooper();
        // both fields are required unless the company config says otherwise
        assertEquals("Contractor name should not be empty", ShadowToast.getTextOfLatestToast());
        ((EditText) wir.findViewById(R.id.et_contactPerson)).setText("Stonebridge Contractors");
        ((EditText) wir.findViewById(R.id.et_drawingNumber)).setText("S-201");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        wir.findViewById(R.id.btn_create).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The screen finishes only after the save is done, so the test waits on isFinishing rather
        // than a fixed time.
        AppTestSupport.idleUntil(wir::isFinishing);

        assertEquals(context.getString(R.string.WIR_created_successfully), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(wir).getResultCode());
        Intent result = Shadows.shadowOf(wir).getResultIntent();
        assertEquals("1-301", result.getStringExtra("towerKeyId"));

        List<Schedule> made = store.findLocalSchedules(context);
        assertEquals(1, made.size());
        assertEquals("Stonebridge Contractors", made.get(0).getContactPerson());
        List<String> taskUnits = new ArrayList<>();
        for (Task task : store.findTasksBySchedule(context, made.get(0).getKeyId())) {
            taskUnits.add(task.getAsset().getSerialNumber() + " " + task.getTaskType().getName());
        }
        // The order of tasks coming back from the store is not part of the check, so the labels
        // are sorted first.
        java.util.Collections.sort(taskUnits);
        assertEquals("[A-201 Concrete Pour Check, A-202 Concrete Pour Check]", taskUnits.toString());
        // After the WIR is created, no active STRUCTURE activities are counted for location 1-402.
        assertEquals(0, store.countActiveActivitiesByLocationAndAcronym(context, "1-402", "STRUCTURE"));

        // back on the dashboard the tower's RFI screen opens
        Shadows.shadowOf(dashboard).receiveResult(started.intent, Activity.RESULT_OK, result);
        Intent rfi = Shadows.shadowOf(dashboard).getNextStartedActivity();
        assertEquals(RfiActivity.class.getName(), rfi.getComponent().getClassName());
        assertEquals("1-301", rfi.getStringExtra("towerKeyId"));

        // the dashboard's Sync sends the WIR, and its tasks follow it to the server's key
        String clientId = made.get(0).getClientId();
        // The old success toast is cleared so the wait below ends on this sync's toast, not the
        // first one.
        ShadowToast.reset();
        Dashboards.toolbarAction(dashboard, R.id.action_sync);
        AppTestSupport.idleUntil(() -> synced.equals(ShadowToast.getTextOfLatestToast()));
        String serverKey = null;
        // If several server records share the client id, the last one found wins.
        for (JsonObject held : AppTestSupport.server().schedules()) {
            if (held.get("clientId") != null && clientId.equals(held.get("clientId").getAsString())) {
                serverKey = held.get("keyId").getAsString();
            }
        }
        List<Task> moved = store.findTasksBySchedule(context, serverKey);
        assertEquals(2, moved.size());
        assertEquals(serverKey, moved.get(0).getSchedule().getKeyId());

        // one of them, confirmed, reaches the server with the next sync
        Task confirmed = moved.get(0);
        confirmed.setTaskStatus("Confirmed");
        store.saveTask(context, confirmed);
        // The dashboard ignores a sync tap within three seconds of the last one, so the clock is
        // moved on five seconds.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        Dashboards.toolbarAction(dashboard, R.id.action_sync);
        AppTestSupport.idleUntil(() -> onServer(confirmed.getClientId()) != null);
        // The regex drops the last "-" segment of the task key, so a key such as "K-701" becomes
        // "K", which must equal the schedule's server key.
        assertEquals(serverKey, onServer(confirmed.getClientId()).get("keyId").getAsString().replaceAll("-[^-]*$", ""));
    }

    /**
     * Returns the server's task record with this client id only once its status is "Confirmed",
     * and null until then. Records with no clientId are skipped.
     */
    private static JsonObject onServer(String clientId) {
        for (JsonObject held : AppTestSupport.server().tasks()) {
            if (held.get("clientId") != null && clientId.equals(held.get("clientId").getAsString())
                    && "Confirmed".equals(held.get("taskStatus").getAsString())) {
                return held;
            }
        }
        return null;
    }

    /**
     * Lists the drop-down's items as strings, in adapter order. String.valueOf turns a null item
     * into "null".
     */
    private static List<String> labels(AutoCompleteTextView view) {
        List<String> out = new ArrayList<>();
        ListAdapter adapter = view.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            out.add(String.valueOf(adapter.getItem(i)));
        }
        return out;
    }

    /** A pick from the drop-down: the field takes the text, then the item listener runs. */
    private static void pick(AutoCompleteTextView view, String label) {
        // Fails with the full list of labels when the wanted one is missing, which shows what the
        // picker offered.
        int position = labels(view).indexOf(label);
        assertTrue(label + " not in " + labels(view), position >= 0);
        // A throwaway ListView backed by the same adapter stands in for the drop-down's list as
        // the listener's parent argument.
        ListView list = new ListView(view.getContext());
        list.setAdapter(view.getAdapter());
        // Passing false sets the text without filtering, so the drop-down is not opened by the
        // change.
        view.setText(label, false);
        // The position is also passed as the item id, which is what an ArrayAdapter reports.
        view.getOnItemClickListener().onItemClick(list, null, position, position);
        // Work posted by the listener, such as filling the next picker, runs here before the
        // caller reads it.
        ShadowLooper.idleMainLooper();
    }
}
