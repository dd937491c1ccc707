/*
 * Exercises the "Add RFI" form reached from Tower A's RFI list. setUp syncs as the dashboard tests
 * do, openAddRfiForm taps the list's add button, and the form's pickers are driven through pick
 * for the autocomplete fields and choose for the floor and unit selection dialogs. A submit is
 * checked through the toast, the RfiItem that added() finds in the local store, its linked drawing
 * image and the list the screen returns to. Opening the screen, installing the PDF reader and
 * reading rows use DocumentDashboardTest's helpers.
 */
package com.selrador.qwikspecstandard.doument.addrfi;

import static com.selrador.qwikspecstandard.doument.DocumentDashboardTest.installReader;
import static com.selrador.qwikspecstandard.doument.DocumentDashboardTest.openFor;
import static com.selrador.qwikspecstandard.doument.DocumentDashboardTest.rows;
import static com.selrador.qwikspecstandard.doument.DocumentDashboardTest.rowWith;
import static com.selrador.qwikspecstandard.doument.DocumentDashboardTest.shown;
import static com.selrador.qwikspecstandard.doument.DocumentDashboardTest.textOf;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.selrador.qwikspecstandard.AppTestSupport;
import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.doument.DocumentDashboard;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.Image;
import com.selrador.qwikspecstandard.xlsys.domain.RfiItem;
import com.selrador.qwikspecstandard.xlsys.sync.SyncManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import standin.server.StandInServer;

/** "Add RFI" on a drawing, reached from Tower A's RFI list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class AddRfiForDrawingFragmentTest {

    private Context context;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Same sign-in and two syncs as the dashboard tests, so Tower A starts with two RFIs in
        // the store.
        context = AppTestSupport.signedIn("inspector@example.com", "inspect123");
        server = AppTestSupport.server();
        SyncManager sync = new SyncManager();
        assertTrue(sync.syncQwikDocumentsForLocations(context));
        assertTrue(sync.syncRfiForLocations(context));
    }

    @Test
    public void submittingADrawingRfiSavesItLocallyAndListsIt() throws Exception {
        installReader();
        DocumentDashboard screen = openAddRfiForm();
        Fragment form = shown(screen);
        assertTrue(form instanceof AddRfiForDrawingFragment);
        View view = filledUpToTheDrawing(form);
        // The drawing is picked last because that pick triggers the download and the reader intent
        // checked next.
        pick(view.findViewById(R.id.spinner_drawing), "Ground floor plan");
        // picking the drawing downloads it and opens a copy in the PDF reader for marking up
        Intent reader = shadowOf(screen).getNextStartedActivity();
        assertArrayEquals(server.file("drawing-861"), Files.readAllBytes(new File(reader.getData().getPath()).toPath()));
        // back from the reader, the form names the marked-up copy
        shadowOf(screen).receiveResult(reader, Activity.RESULT_OK, null);
        // The form then shows the marked-up copy's file name somewhere in its visible text.
        assertTrue(textOf(view), textOf(view).contains(new File(reader.getData().getPath()).getName()));
        ((TextView) view.findViewById(R.id.acet_comment)).setText("Confirm door D-04 swing");
        view.findViewById(R.id.btn_create).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("Successfully added RFI", ShadowToast.getTextOfLatestToast());
        // The saved RFI carries the edited flag "1", a number beginning with a fixed prefix that
        // ends in the drawing name, the project, tower, document and revision keys, one-key JSON
        // lists for unit, floor and tower, the stage key and an OPEN status, all derived from the
        // picks above.
        RfiItem added = added(context);
        assertEquals("1", added.getIsEdited());
        assertTrue(added.getRfiNumber(), added.getRfiNumber().startsWith("Riverside Residences-A-101-"));
        assertEquals("1-100", added.getProjectKeyId());
        assertEquals("1-301", added.getTowerKeyId());
        assertEquals("1-851", added.getParentQwikDocumentKeyId());
        assertEquals("1-861", added.getParentQwikDocumentRevisionKeyId());
        assertEquals("[\"1-502\"]", added.getJsonLocationKeyIdList());
        assertEquals("[\"1-401\"]", added.getJsonlocationLevel7KeyIdList());
        assertEquals("[\"1-301\"]", added.getJsonlocationLevel6KeyIdList());
        assertEquals("1-61", added.getStageKeyId());
        assertEquals("OPEN", added.getCurrentStatus());
        assertEquals("Confirm door D-04 swing", added.getComment());
        List<Image> drawing = new LocalDataStore().getImagesByRfi(context, added.getKeyId());
        // The RFI's drawing image row points at exactly the path handed to the reader.
        assertEquals(reader.getData().getPath(), drawing.get(0).getPath());

        // back on the list, the new RFI is listed and sorts with the downloaded ones
        RecyclerView list = screen.findViewById(R.id.rv_rfi_list);
        // The screen is back on the list with the two synced RFIs plus the new one; one sort click
        // leaves the new RFI in the last of the three rows.
        assertEquals(3, rows(list).size());
        rowWith(list, added.getRfiNumber());
        shadowOf(screen).clickMenuItem(R.id.action_sort);
        assertTrue(textOf(rows(list).get(2)), textOf(rows(list).get(2)).contains(added.getRfiNumber()));
    }

    @Test
    public void withoutAPdfReaderTheRfiIsSavedWithNoDrawingRow() throws Exception {
        // Without installReader the drawing pick leads to the store page and no reader result
        // comes back, so the RFI is saved with no image linked.
        DocumentDashboard screen = openAddRfiForm();
        View view = filledUpToTheDrawing(shown(screen));
        // with no reader on the phone, picking the drawing opens the reader's store page
        pick(view.findViewById(R.id.spinner_drawing), "Ground floor plan");
        view.findViewById(R.id.btn_create).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("Successfully added RFI", ShadowToast.getTextOfLatestToast());
        assertTrue(new LocalDataStore().getImagesByRfi(context, added(context).getKeyId()).isEmpty());
    }

    @Test
    public void anotherActivityPickedAfterTheTowerAsksForTheTowerAgain() throws Exception {
        DocumentDashboard screen = openAddRfiForm();
        View view = shown(screen).getView();
        // Picking another activity after the tower drops the tower choice, so Create stops at the
        // tower check; the activity field is emptied before the second pick.
        pick(view.findViewById(R.id.spinner_activity), "Structure");
        pick(view.findViewById(R.id.spinner_tower), "Tower A");
        ((TextView) view.findViewById(R.id.spinner_activity)).setText("");
        pick(view.findViewById(R.id.spinner_activity), "Finishes");

        view.findViewById(R.id.btn_create).performClick();
        assertEquals("Please select tower", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void submitWithoutAnActivityAsksForOneAndSavesNothing() throws Exception {
        DocumentDashboard screen = openAddRfiForm();

        // Create on an untouched form stops at the first check, the activity; the store still
        // holds only the two synced RFIs and the form stays shown.
        shown(screen).getView().findViewById(R.id.btn_create).performClick();

        assertEquals("Please select activity", ShadowToast.getTextOfLatestToast());
        assertEquals(2, new LocalDataStore().getRfiItemsByType(context, "1-301").size());
        assertTrue(shown(screen) instanceof AddRfiForDrawingFragment);
    }

    /** Tower A's RFI list with its "Add RFI" form open. */
    private static DocumentDashboard openAddRfiForm() {
        // The add button lives on the RFI list; idling commits the transaction that shows the
        // form.
        DocumentDashboard screen = openFor("1-301");
        screen.findViewById(R.id.add_rfi).performClick();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    /** Activity, tower, floor and unit picked on the form; the drawing is left to the test. */
    private static View filledUpToTheDrawing(Fragment form) {
        View view = form.getView();
        // The tower is picked after the activity, since a later activity pick drops it; floors and
        // units are not autocompletes but open a selection dialog on click.
        pick(view.findViewById(R.id.spinner_activity), "Structure");
        pick(view.findViewById(R.id.spinner_tower), "Tower A");
        view.findViewById(R.id.spinner_floors).performClick();
        choose(form, "Tower A Floor 1");
        view.findViewById(R.id.spinner_units).performClick();
        choose(form, "A-102");
        return view;
    }

    /** The RFI made on this device: its key is its client id. */
    private static RfiItem added(Context context) {
        // Keeps the last RFI of the tower whose key equals its client id, and returns null when
        // none does.
        RfiItem added = null;
        for (RfiItem item : new LocalDataStore().getRfiItemsByType(context, "1-301")) {
            if (item.getKeyId().equals(item.getClientId())) {
                added = item;
            }
        }
        return added;
    }

    /** Opens a picker's suggestions and taps the one with this text. */
    private static void pick(AutoCompleteTextView field, String text) {
        // The click and showDropDown bring up the suggestions; idling lets the adapter filter
        // before it is read.
        field.performClick();
        field.showDropDown();
        ShadowLooper.idleMainLooper();
        ListAdapter suggestions = field.getAdapter();
        for (int i = 0; i < suggestions.getCount(); i++) {
            // Suggestions are compared with equals against a String, so only String items can
            // match; setListSelection and performCompletion then fill the field as a tap on that
            // entry would, and it must read back the exact text.
            if (text.equals(suggestions.getItem(i))) {
                field.setListSelection(i);
                field.performCompletion();
                ShadowLooper.idleMainLooper();
                assertEquals(text, field.getText().toString());
                return;
            }
        }
        throw new AssertionError(text + " is not offered");
    }

    /** Ticks the row with this text in the selection dialog the form shows, then taps OK. */
    private static void choose(Fragment form, String text) {
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = null;
        // The selection dialog is taken from the form's child fragments, the last DialogFragment
        // found; with none, dialog stays null and the lookup below fails.
        for (Fragment child : form.getChildFragmentManager().getFragments()) {
            if (child instanceof DialogFragment) {
                dialog = (DialogFragment) child;
            }
        }
        View row = rowWith(dialog.getView().findViewById(R.id.recycler_view), text);
        ((ViewGroup) row).getChildAt(0).performClick();
        // The row's first child has been clicked to tick it; the dialog's OK then applies the
        // selection and the idle lets the form update.
        dialog.getView().findViewById(R.id.filter_okay).performClick();
        ShadowLooper.idleMainLooper();
    }
}
