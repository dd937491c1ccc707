/*
 * Robolectric tests for the section tree, the checklist rows and the add-item form, all run as the
 * inspector signed in by setUp. openSections builds SectionActivity from the first task of a
 * unit's stage. openChecklist goes further: it taps a section row, builds ItemListActivity from
 * the intent the tap recorded, and picks the unit and section spinners as a user would.
 * openChecklist and texts are shared with AssetCompleteFlowTest and SignOffFlowTest, so a change
 * to their behaviour affects those tests too. Assertions read LocalDataStore, toasts, started
 * intents and, through sampleResults, the sample table directly.
 */
package com.selrador.qwikspecstandard.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.selrador.qwikspecstandard.AppTestSupport;
import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.sample.SampleActivity;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.Item;
import com.selrador.qwikspecstandard.xlsys.domain.Observation;
import com.selrador.qwikspecstandard.xlsys.domain.Task;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The unit's checklist: the section tree (SectionActivity, opened by the unit row's Task button),
 * the checklist rows (ItemListActivity, opened by a leaf section) and the add-item form.
 */
@RunWith(RobolectricTestRunner.class)
public class ChecklistFlowTest {

    private Context context;
    private final LocalDataStore store = new LocalDataStore();

    @Before
    public void setUp() throws Exception {
        // Each test starts signed in as the inspector; the returned context is the one every
        // helper below is given.
        context = AppTestSupport.signedIn("inspector@example.com", "inspect123");
    }

    // ------------------------------------------------------------------ section tree

    @Test
    public void sectionTreeExpandsAndALeafSectionOpensItsChecklist() {
        // Unit 1-505's tree has a single top-level section, so the tree layout holds one row.
        SectionActivity sections = openSections(context, "1-505");
        LinearLayout tree = sections.findViewById(R.id.ll_parentLayout);
        assertEquals(1, tree.getChildCount());
        assertEquals("Conduits", ((TextView) tree.getChildAt(0).findViewById(R.id.tv_sectionName)).getText().toString());

        // Conduits holds a sub-section: a tap opens it in place
        tree.getChildAt(0).performClick();
        // Sub-sections are inflated into the tapped row's own ll_nextSection container, which the
        // tap makes visible.
        LinearLayout children = tree.getChildAt(0).findViewById(R.id.ll_nextSection);
        assertEquals(View.VISIBLE, children.getVisibility());
        View earthing = children.getChildAt(0);
        assertEquals("Earthing", ((TextView) earthing.findViewById(R.id.tv_sectionName)).getText().toString());
        // Expanding a section starts no activity, so the recorded next intent is still null.
        assertEquals(null, Shadows.shadowOf(sections).getNextStartedActivity());

        // Earthing has none: a tap opens its checklist
        earthing.performClick();
        // Tapping a leaf records the ItemListActivity intent; its path extra joins the section
        // names from root to leaf with " | ".
        Intent next = Shadows.shadowOf(sections).getNextStartedActivity();
        assertEquals(ItemListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1-601-704-4-5", next.getStringExtra("sectionKeyId"));
        assertEquals("704", next.getStringExtra("taskId"));
        assertEquals("601", next.getStringExtra("scheduleId"));
        assertEquals("Conduits | Earthing", next.getStringExtra("path"));
        assertEquals("A-301", next.getStringExtra("assetName"));
    }

    @Test
    public void sectionPassConfirmOpenWhileTheScreenIsRecreatedStillPassesTheSection() throws Exception {
        // Keeps the controller rather than the activity, so the test can call recreate() on it
        // later.
        ActivityController<SectionActivity> screen = Robolectric.buildActivity(SectionActivity.class, sectionsIntent(context, "1-505")).setup();
        ShadowLooper.idleMainLooper();
        LinearLayout tree = screen.get().findViewById(R.id.ll_parentLayout);
        tree.getChildAt(0).findViewById(R.id.img_PopupMenu).performClick();
        // Finds the ListView inside the most recently shown popup window, which holds the section
        // menu's rows.
        ListView menu = AppTestSupport.find(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        menu.performItemClick(null, 1, 0); // "All pass"
        ShadowLooper.idleMainLooper();

        // e.g. the device is turned while the confirm dialog shows
        screen.recreate();
        ShadowLooper.idleMainLooper();
        // After recreate the dialog fragment is looked up on the new activity's fragment manager,
        // so the click reaches the restored dialog and not the destroyed one.
        android.app.DialogFragment confirm = (android.app.DialogFragment) screen.get().getFragmentManager().findFragmentByTag("");
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Compares the toast against its literal text as written, not a string resource, and polls
        // because the section pass finishes asynchronously.
        AppTestSupport.idleUntil(() -> "Section PASS applied  successfully".equals(ShadowToast.getTextOfLatestToast()));
    }

    // ------------------------------------------------------------------ checklist rows

    @Test
    public void passIsSavedAtOnceAndFailOpensTheSampleScreen() throws Exception {
        // Opens section row 1 of unit 1-501 and selects the unit whose spinner entry starts with
        // "Slab pour check A-101".
        ItemListActivity checklist = openChecklist(context, "1-501", "Slab pour check A-101", 1);
        String scheduled = ((TextView) checklist.findViewById(R.id.tv_server_response_timet)).getText().toString();
        // The scheduled-time label must begin with the seeded schedule's day.
        assertTrue(scheduled, scheduled.startsWith("05 Jun 2024"));
        RecyclerView rows = checklist.findViewById(R.id.rv_item);
        assertEquals(2, rows.getAdapter().getItemCount());
        View first = row(rows, 0);
        // A row's text starts with its position and the section's item count, e.g. "1/2" for the
        // first of two items.
        assertTrue(texts(first).toString(), texts(first).contains("1/2  Shuttering aligned and braced"));

        // Pass saves at once: one PASS observation with its section key and item name, task 701
        // moves to "Ongoing", and the button shows a count.
        first.findViewById(R.id.btn_result_one).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(context.getString(R.string.observation_save_success), ShadowToast.getTextOfLatestToast());
        List<Observation> saved = store.getObservationsByTaskId(context, "701");
        assertEquals(1, saved.size());
        assertEquals("PASS", saved.get(0).getResult());
        assertEquals("1-601-701-1", saved.get(0).getSectionKeyId());
        assertEquals("Shuttering aligned and braced", saved.get(0).getItemName());
        assertEquals("Ongoing", store.getTaskById(context, "701").getTaskStatus());
        // The row is fetched again so the label is read from the holder the adapter re-bound after
        // the save.
        assertEquals("Pass ( 1 ) ", ((TextView) row(rows, 0).findViewById(R.id.btn_result_one)).getText().toString());

        // Fail does not save: it starts SampleActivity for a result with "FAIL" and the item, and
        // the observation count stays at 1.
        row(rows, 1).findViewById(R.id.btn_result_two).performClick();
        Intent sample = Shadows.shadowOf(checklist).getNextStartedActivityForResult().intent;
        assertEquals(SampleActivity.class.getName(), sample.getComponent().getClassName());
        assertEquals("FAIL", sample.getStringExtra("obsResultValue"));
        assertEquals("Release agent applied", ((Item) sample.getSerializableExtra("item")).getName());
        assertEquals(1, store.getObservationsByTaskId(context, "701").size());
    }

    @Test
    public void addedItemIsStoredAndOpensTheSampleScreen() {
        ItemListActivity checklist = openChecklist(context, "1-501", "Slab pour check A-101", 2);
        // The add button is visible for section 2 of this task.
        View fab = checklist.findViewById(R.id.fab);
        assertEquals(View.VISIBLE, fab.getVisibility());
        fab.performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult started = Shadows.shadowOf(checklist).getNextStartedActivityForResult();
        assertEquals(AddItem.class.getName(), started.intent.getComponent().getClassName());

        // Robolectric only records the started intent, so the form is built from it and run by the
        // test.
        AddItem form = Robolectric.buildActivity(AddItem.class, started.intent).setup().get();
        ((EditText) form.findViewById(R.id.input_question)).setText("Chairs removed after curing");
        form.findViewById(R.id.btn_Add).performClick();
        assertTrue(form.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(form).getResultCode());
        // Section 1-601-701-2 now holds three items, including the one just added.
        List<Item> items = store.listItemsByTaskAndSection(context, "701", "1-601-701-2");
        assertEquals(3, items.size());

        // Feeding the form's result back by hand makes the checklist start SampleActivity for the
        // new item, with result type "IconGroup".
        Shadows.shadowOf(checklist).receiveResult(started.intent, Activity.RESULT_OK, Shadows.shadowOf(form).getResultIntent());
        Intent sample = Shadows.shadowOf(checklist).getNextStartedActivityForResult().intent;
        assertEquals(SampleActivity.class.getName(), sample.getComponent().getClassName());
        assertEquals("Chairs removed after curing", ((Item) sample.getSerializableExtra("item")).getName());
        assertEquals("IconGroup", ((Item) sample.getSerializableExtra("item")).getItemResultType());
    }

    @Test
    public void menuAllPassMarksEveryItemOfTheSectionPass() {
        ItemListActivity checklist = openChecklist(context, "1-501", "Slab pour check A-101", 1);
        Shadows.shadowOf(checklist).clickMenuItem(R.id.action_allPass);
        ShadowLooper.idleMainLooper();
        AlertDialog confirm = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(context.getString(R.string.section_pass_applied_successfully), ShadowToast.getTextOfLatestToast());
        // Both items of section 1 are stored as PASS rows in the sample table, listed as "itemId
        // result" pairs in itemId order.
        assertEquals("[701-1-1 PASS, 701-1-2 PASS]", sampleResults("701").toString());
    }

    @Test
    public void menuSyncRunsTheFullSyncAndReportsIt() throws Exception {
        ItemListActivity checklist = openChecklist(context, "1-501", "Slab pour check A-101", 1);
        // the sync button ignores taps in the first 3 s of uptime
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        Shadows.shadowOf(checklist).clickMenuItem(R.id.action_sync);
        // The manual_sync flag is set to "1" on the tap itself and goes back to "0" when the sync
        // is done.
        assertEquals("1", AppUtils.getStringPref(context, "manual_sync"));

        String done = context.getString(R.string.sync_success_title);
        // Polls until the success toast shows, then checks that the queue drained and that a
        // last-synced time was stored.
        AppTestSupport.idleUntil(() -> done.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", AppUtils.getStringPref(context, "manual_sync"));
        assertEquals(0, AppUtils.getIntPref(context, "syncTaskQueue"));
        assertFalse(AppUtils.getStringPref(context, "lastSyncedTime").isEmpty());
    }

    // ------------------------------------------------------------------ helpers

    private List<String> sampleResults(String taskId) {
        // Reads the sample table straight from DBHelper's database, bypassing LocalDataStore, and
        // returns one "itemId result" string per row for the task.
        List<String> out = new ArrayList<>();
        android.database.Cursor c = com.selrador.qwikspecstandard.xlsys.util.DBHelper.getInstance(context).getReadableDatabase()
                .rawQuery("select itemId, result from sample where taskId=? order by itemId", new String[]{taskId});
        while (c.moveToNext()) {
            out.add(c.getString(0) + " " + c.getString(1));
        }
        c.close();
        return out;
    }

    /** The unit row's Task button in section mode (AssetTaskAdapter.openTaskScreen). */
    private static SectionActivity openSections(Context context, String assetKeyId) {
        // The idle runs the tree building posted during setup, before any caller reads the tree's
        // views.
        SectionActivity activity = Robolectric.buildActivity(SectionActivity.class, sectionsIntent(context, assetKeyId)).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static Intent sectionsIntent(Context context, String assetKeyId) {
        // Uses the first task of the unit's stage; a unit with no tasks makes get(0) throw.
        Task task = new LocalDataStore().getTasksByStage(context, assetKeyId).get(0);
        Intent intent = new Intent(context, SectionActivity.class);
        intent.putExtra("companyId", task.getSchedule().getCompany().getId());
        intent.putExtra("scheduleId", task.getSchedule().getId());
        intent.putExtra("taskId", task.getId());
        intent.putExtra("assetTypeKeyId", task.getAsset().getAssetType().getKeyId());
        intent.putExtra("assetSerialNumber", task.getAsset().getSerialNumber());
        return intent;
    }

    /** Opens the section's checklist from the tree, then picks the unit and the section as the user does. */
    public static ItemListActivity openChecklist(Context context, String assetKeyId, String unit, int sectionRow) {
        SectionActivity sections = openSections(context, assetKeyId);
        LinearLayout tree = sections.findViewById(R.id.ll_parentLayout);
        // sectionRow is 1-based, so row 1 taps child 0; the same number is passed unchanged as the
        // section spinner position below.
        tree.getChildAt(sectionRow - 1).performClick();
        Intent intent = Shadows.shadowOf(sections).getNextStartedActivity();
        // The recorded intent is built into ItemListActivity by hand, because Robolectric does not
        // start the activity itself.
        ItemListActivity checklist = Robolectric.buildActivity(ItemListActivity.class, intent).setup().get();
        select(checklist.findViewById(R.id.spinner_task_list), unit);
        selectAt(checklist.findViewById(R.id.spinner_section_list), sectionRow);
        return checklist;
    }

    private static void select(Spinner spinner, String prefix) {
        // Scans in adapter order and selects the first entry whose text starts with the prefix;
        // String.valueOf turns a null entry into "null" instead of throwing.
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (String.valueOf(spinner.getAdapter().getItem(i)).startsWith(prefix)) {
                selectAt(spinner, i);
                return;
            }
        }
        // No matching entry fails the test with the missing prefix in the message.
        throw new AssertionError("no " + prefix + " in the spinner");
    }

    private static void selectAt(Spinner spinner, int position) {
        // Idling after setSelection lets the spinner's selection listener run before the caller
        // reads the refreshed views.
        spinner.setSelection(position);
        ShadowLooper.idleMainLooper();
    }

    private static View row(RecyclerView list, int position) {
        // A RecyclerView binds holders only after measure and layout, so it is given a
        // 1080-pixel-wide, up to 4000-pixel-tall box first; a row outside that box has no holder,
        // and the assert below fails.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        ShadowLooper.idleMainLooper();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    /**
     * Collects in depth-first, parent-before-child order; Buttons are TextViews too, so their
     * labels are included.
     */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Only the view's own visibility is checked, so a visible TextView inside a hidden parent
        // is still collected.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
