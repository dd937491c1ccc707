package com.selrador.qwikspecstandard.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.selrador.qwikspecstandard.AppTestSupport;
import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.dashboard.Dashboards;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.Location;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

/** Raising a first-inspection or skip RFI on a tower's units (the tower card's 1st / Skip buttons). */
@RunWith(RobolectricTestRunner.class)
public class AddRfiActivityTest {

    private Context context;
    private StandInServer server;
    /**
     * Reads the app's local database directly, so tests can see what the screen saved.
     */
    private final LocalDataStore store = new LocalDataStore();

    @Before
    public void setUp() throws Exception {
        context = AppTestSupport.signedIn("inspector@example.com", "inspect123");
        // Taken without a reset, so the session that signedIn obtained stays valid.
        server = AppTestSupport.server();
    }

    @Test
    public void firstInspectionRfiIsCreatedForTheChosenUnitAndUploaded() throws Exception {
        // The new schedule is expected at index before, right after those the seed already holds.
        int before = server.schedules().size();
        AddRfiActivity screen = open("1ST-QA", false);
        RecyclerView units = screen.findViewById(R.id.rv_add_rft_items);
        assertEquals("[B-102, B-202]", unitNames(units).toString());

        // Row 0 is B-102, whose unit key is 1-512, as the taskList check below shows; one tick
        // makes the confirm text carry a count of 1.
        tick(units, 0);
        screen.findViewById(R.id.btn_create).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.do_you_want_to_create_rfi, 1), messageOf(confirm));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the click's queued work so the toast and the finish are visible to the asserts.
        ShadowLooper.idleMainLooper();

        assertEquals(context.getString(R.string.rfi_created_successfully), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertEquals("ongoing", store.getLocation2(context, "1-512").getLocalStatus());

        // the sync started on create posts the schedule, then keeps the server's copy
        AppTestSupport.idleUntil(() -> server.schedules().size() > before);
        JsonObject onServer = server.schedules().get(before);
        assertEquals("[\"1-512\"]", onServer.get("taskList").toString());
        // First-inspection RFIs carry rfiType 1-24; the skip test expects 1-25.
        assertEquals("1-24", onServer.get("rfiType").getAsString());
        assertEquals("1-11", onServer.get("inspectorRFI").getAsString());
        assertEquals("1-302", onServer.get("locationKeyId").getAsString());
        // Once uploaded, the local-only schedule is gone from the store.
        AppTestSupport.idleUntil(() -> store.findLocalSchedules(context).isEmpty());
        // the server's copy takes the local one's place
        AppTestSupport.idleUntil(() -> store.getSchedule(context, onServer.get("id").getAsString(), "1") != null);
        assertEquals("1-302", store.getSchedule(context, onServer.get("id").getAsString(), "1").getLocation().getKeyId());
    }

    @Test
    public void skipRfiNamesTheUnitsAndRaisesTheSecondInspection() throws Exception {
        int before = server.schedules().size();
        AddRfiActivity screen = open("QUALITY", true);
        // isSkipRFI switches the action-bar title to the skip wording.
        assertEquals(context.getString(R.string.skip_first_rfi), screen.getSupportActionBar().getTitle().toString());
        RecyclerView units = screen.findViewById(R.id.rv_add_rft_items);
        assertEquals("[B-302]", unitNames(units).toString());

        tick(units, 0);
        screen.findViewById(R.id.btn_create).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The skip confirmation appends the chosen unit names and ' ?' to the prompt in place of a
        // count.
        assertEquals(context.getString(R.string.do_you_want_to_skip_1st_rfi) + " B-302 ?", messageOf(confirm));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        AppTestSupport.idleUntil(() -> server.schedules().size() > before);
        JsonObject onServer = server.schedules().get(before);
        // B-302 is unit 1-516.
        assertEquals("[\"1-516\"]", onServer.get("taskList").toString());
        assertEquals("1-25", onServer.get("rfiType").getAsString());
    }

    /**
     * Where inspectors pick the RFI's inspector (only managers inspect their own): a create refused
     * for want of an inspector, then made with one, names each unit once.
     */
    @Test
    public void createRetriedAfterChoosingAnInspectorNamesTheUnitOnce() throws Exception {
        Dashboards.configure(context, "{\"add_rfi_screen\":{\"create_rfi\":[\"MANAGER\"]}}");
        int before = server.schedules().size();
        AddRfiActivity screen = open("QUALITY", false);
        tick(screen.findViewById(R.id.rv_add_rft_items), 0);
        screen.findViewById(R.id.btn_create).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The first create is refused because no inspector has been picked yet.
        assertEquals(context.getString(R.string.no_inspector_selected), ShadowToast.getTextOfLatestToast());

        ((Spinner) screen.findViewById(R.id.spinner_user)).setSelection(1);
        ShadowLooper.idleMainLooper();
        screen.findViewById(R.id.btn_create).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        AppTestSupport.idleUntil(() -> server.schedules().size() > before);
        // A single 1-516 shows that the refused first attempt left no extra copy of the unit.
        assertEquals("[\"1-516\"]", server.schedules().get(before).get("taskList").toString());
    }

    @Test
    public void createWithoutAUnitSaysSoAndMakesNothing() {
        AddRfiActivity screen = open("1ST-QA", false);
        // Create is tapped with nothing ticked; the confirm dialog still appears, and the check
        // for a unit comes after it.
        screen.findViewById(R.id.btn_create).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(context.getString(R.string.no_asset_selected), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertTrue(store.findLocalSchedules(context).isEmpty());
    }

    /** The tower card's button as DashboardActivity.openAddRfi turns it into an intent. */
    private AddRfiActivity open(String assetStatus, boolean skip) {
        // Tower 1-302 from the seed; the company, keyId and id extras all come from this stored
        // location.
        Location tower = store.getLocation2(context, "1-302");
        Intent intent = new Intent(context, AddRfiActivity.class);
        intent.putExtra("assetStatus", assetStatus);
        intent.putExtra("companyId", tower.getCompany().getId());
        intent.putExtra("locationKeyId", tower.getKeyId());
        intent.putExtra("locationId", tower.getId());
        intent.putExtra("isSkipRFI", skip);
        AddRfiActivity screen = Robolectric.buildActivity(AddRfiActivity.class, intent).setup().get();
        // Lets the screen finish loading its unit list before the test reads it.
        ShadowLooper.idleMainLooper();
        return screen;
    }

    private static List<String> unitNames(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (String text : ChecklistFlowTest.texts(list)) {
            // Drops empty strings so only row labels such as B-102 remain.
            if (!text.isEmpty()) {
                names.add(text);
            }
        }
        return names;
    }

    private static void tick(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition only finds bound rows, so the list is measured and laid
        // out first, 1080 px wide and up to 4000 px tall; without this the lookup gives null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // Clicks the row's first CheckBox, found depth first.
        AppTestSupport.find(row, CheckBox.class).performClick();
    }

    private static String messageOf(AlertDialog dialog) {
        List<String> shown = new ArrayList<>(ChecklistFlowTest.texts(dialog.getWindow().getDecorView()));
        for (String text : shown) {
            if (text.startsWith("Do you want")) {
                return text;
            }
        }
        // No prompt was found, so every shown text is returned and the failing assert shows what
        // the dialog held.
        return shown.toString();
    }
}
