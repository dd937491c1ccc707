/*
 * Robolectric tests that take unit A-101's checklist through Submit into TaskSignOff and up to the
 * confirmed task on the server. setUp signs in as the inspector and keeps the server handle.
 * acceptedAndSigned runs the shared path: submit the checklist, wait for the sign-off to start,
 * tick accept and hand back a signature. Each test then finishes through submittedWithoutCopy or
 * copiedToA102 and checks the local store, the event log and the server's tasks and observations.
 * Helpers from ChecklistFlowTest and DocumentDashboardTest find texts and list rows.
 */
package com.selrador.qwikspecstandard.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selrador.qwikspecstandard.AppTestSupport;
import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.doument.DocumentDashboardTest;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.EventLog;
import com.selrador.qwikspecstandard.xlsys.domain.Observation;
import com.selrador.qwikspecstandard.xlsys.domain.Task;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import standin.server.StandInServer;

/** Submitting a unit's checklist and signing it off, up to the confirmed task on the server. */
@RunWith(RobolectricTestRunner.class)
public class SignOffFlowTest {

    private Context context;
    private StandInServer server;
    private final LocalDataStore store = new LocalDataStore();

    @Before
    public void setUp() throws Exception {
        context = AppTestSupport.signedIn("inspector@example.com", "inspect123");
        // Fetched after sign-in and shared by the tests that poll the server's copy of a task.
        server = AppTestSupport.server();
    }

    @Test
    public void submitMovesUnansweredCheckpointsToPassAndOpensSignOff() throws Exception {
        ItemListActivity checklist = openChecklist();
        checklist.findViewById(R.id.btn_submit).performClick();
        AlertDialog submit = (AlertDialog) ShadowDialog.getLatestDialog();
        // The neutral button is the choice that turns every unanswered checkpoint into PASS before
        // the sign-off starts.
        submit.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();

        // The sign-off starts only after a background save, so startedSignOff polls for its intent
        // instead of reading it once.
        ShadowActivity.IntentForResult started = startedSignOff(checklist);
        assertEquals(1, started.requestCode);
        assertEquals("701", started.intent.getStringExtra("taskId"));
        List<Observation> answers = store.getObservationsByTaskId(context, "701");
        // Task 701 has four checkpoints across its two sections, and all of them are now saved as
        // PASS.
        assertEquals(4, answers.size());
        for (Observation answer : answers) {
            assertEquals("PASS", answer.getResult());
            // the Formwork section is open, and each checkpoint keeps its own section
            String section = answer.getItemName().startsWith("Bar") || answer.getItemName().startsWith("Cover") ? "Reinforcement" : "Formwork";
            assertEquals(answer.getItemName(), section, answer.getRootSectionOneName());
            assertEquals(answer.getItemName(), section, answer.getSectionName());
        }
        // After the submit, no item of task 701 is left unedited.
        assertEquals(0, store.countUneditedItemsForTask(context, "701"));

        // a completed sign-off closes the checklist
        Shadows.shadowOf(checklist).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        assertTrue(checklist.isFinishing());
    }

    @Test
    public void signedOffTaskIsConfirmedAndUploadedWithItsSignature() throws Exception {
        TaskSignOff signOff = acceptedAndSigned();
        // The path acceptedAndSigned wrote the signature to, kept to compare with the logged path.
        File signature = new File(context.getFilesDir(), "signature-701.png");
        submittedWithoutCopy(signOff);

        assertEquals("Task Confirmed successfully.", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(signOff).getResultCode());
        Task confirmed = store.getTask(context, "1-601-701");
        // Sign-off is stored on the task as the string "1".
        assertEquals("1", confirmed.getSignOff());
        // The event log for company 1, schedule 601 and task 701 keeps the signature path in its
        // first entry's user input.
        List<EventLog> logs = store.getEventLogs(context, "1", "601", "701");
        assertEquals(signature.getPath(), logs.get(0).getUserInputData().get("signaturePath"));

        // the sync started on confirm takes it to the server
        AppTestSupport.idleUntil(() -> "Confirmed".equals(server.task("1-601-701").get("taskStatus").getAsString()));
        // Counts the server's observations by matching the JSON text for the task key and a "PASS"
        // value; four means every local answer was uploaded.
        int passes = 0;
        for (JsonObject answer : server.observations()) {
            if (answer.toString().contains("\"taskKeyId\":\"1-601-701\"") && answer.toString().contains("\"PASS\"")) {
                passes++;
            }
        }
        assertEquals(server.observations().toString(), 4, passes);
        assertEquals("1", server.task("1-601-701").get("signOff").getAsString());
    }

    @Test
    public void copyToOtherTasksSignsOffTheTickedUnitOnTheServer() throws Exception {
        TaskSignOff signOff = acceptedAndSigned();
        // copiedToA102 returns the submit-all dialog with A-102 already ticked, so its positive
        // button submits both units.
        android.app.AlertDialog submitAll = copiedToA102(signOff);
        submitAll.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idleUntil(signOff::isFinishing);

        // Unit A-102's task is 1-601-702; its copied answers must reach the server as four PASS
        // observations.
        AppTestSupport.idleUntil(() -> "Confirmed".equals(server.task("1-601-702").get("taskStatus").getAsString()));
        assertEquals("1", server.task("1-601-702").get("signOff").getAsString());
        int copied = 0;
        for (JsonObject answer : server.observations()) {
            if (answer.toString().contains("\"taskKeyId\":\"1-601-702\"") && answer.toString().contains("\"PASS\"")) {
                copied++;
            }
        }
        assertEquals(server.observations().toString(), 4, copied);
        // the sync round ends before the next test resets the stand-in
        AppTestSupport.idleUntil(() -> AppUtils.getIntPref(context, "syncTaskQueue") == 0);
    }

    @Test
    public void aFailInATickedUnitLeavesTheOtherUnitsResultPass() throws Exception {
        TaskSignOff signOff = acceptedAndSigned();
        android.app.AlertDialog submitAll = copiedToA102(signOff);
        // One copied answer of task 702 is turned into FAIL before the submit-all, so only 702's
        // result may change.
        Observation copied = store.getObservationsByTaskId(context, "702").get(0);
        copied.setResult("FAIL");
        store.saveObservation(context, copied);
        submitAll.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idleUntil(signOff::isFinishing);

        assertEquals("FAIL", store.getTask(context, "1-601-702").getTaskResult());
        // Task 701 keeps "Pass" while task 702 gets "FAIL"; the two results are stored in
        // different casings and asserted as such.
        assertEquals("Pass", store.getTask(context, "1-601-701").getTaskResult());
    }

    @Test
    public void aPickedResponseDateKeepsTheTimeShown() throws Exception {
        TaskSignOff signOff = acceptedAndSigned();
        // The time label is read before the date is picked, to check later that picking a day
        // leaves it unchanged.
        String shown = ((TextView) signOff.findViewById(R.id.actv_time)).getText().toString();
        signOff.findViewById(R.id.ll_time).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 2);
        // Moves the picked day two days ahead through the picker and confirms it with the positive
        // button.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        submittedWithoutCopy(signOff);

        Object responseTime = store.getEventLogs(context, "1", "601", "701").get(0).getUserInputData().get("responseTime");
        // responseTime is stored as epoch milliseconds; formatting it as "hh:mm a" must give back
        // the time shown before the date was picked.
        assertEquals(shown, new SimpleDateFormat("hh:mm a", Locale.US).format(new Date(((Number) responseTime).longValue())));
    }

    @Test
    public void theCopyIconBeforeAnyUnitIsTickedListsTheOtherOpenUnits() {
        // Opens task 702's sign-off directly, with no accept and no signature.
        TaskSignOff signOff = signOffFor("702");
        // img_playVideo is the copy icon; accepting the dialog it opens then shows the list of
        // other open units.
        signOff.findViewById(R.id.img_playVideo).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        ListView units = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("Slab pour check A-101", units.getAdapter().getItem(0));
    }

    @Test
    public void aGalleryPhotoPickedBeforeTheQwikSpecFolderExistsOpensTheEditor() throws Exception {
        File photo = new File(context.getFilesDir(), "handover.jpg");
        // Writes a few bytes to a file, and installGallery makes the content URI handed back below
        // resolve to this file's path.
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2});
        AppTestSupport.installGallery(photo.getPath());
        TaskSignOff signOff = signOffFor("701");
        // This button starts a gallery pick for a result, which the test answers with a content
        // URI.
        signOff.findViewById(R.id.btn_signature_need_to_rename).performClick();
        Intent gallery = Shadows.shadowOf(signOff).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(signOff).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));

        Intent editor = Shadows.shadowOf(signOff).getNextStartedActivity();
        assertEquals(photo.getPath(), editor.getStringExtra("selectedImagePath"));
        // The editor is started with the picked file as its input, and its output file already
        // exists, although the test made no QwikSpec folder beforehand.
        assertTrue(new File(editor.getStringExtra("outputpath")).exists());
    }

    /** Submit, accept, and skip copying the checklist to the other open unit. */
    private static void submittedWithoutCopy(TaskSignOff signOff) throws Exception {
        // Submit opens a dialog whose positive button accepts; the next dialog's neutral button
        // skips the copy step.
        signOff.findViewById(R.id.btn_edit_copy_confirm_list).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // The confirm ends asynchronously, so the helper polls until the sign-off finishes.
        AppTestSupport.idleUntil(signOff::isFinishing);
    }

    /**
     * Submit, accept and copy the checklist to unit A-102 through the copy view's own submit;
     * the submit-all dialog that follows has A-102 ticked.
     */
    private static android.app.AlertDialog copiedToA102(TaskSignOff signOff) throws Exception {
        signOff.findViewById(R.id.btn_edit_copy_confirm_list).performClick();
        AlertDialog accept = (AlertDialog) ShadowDialog.getLatestDialog();
        accept.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // accept is kept so the wait can tell the next AlertDialog apart from it.
        AppTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog() != accept);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        View copySubmit = signOff.findViewById(R.id.btn_signature_Project);
        // The copy view's own submit must be on screen before units can be ticked in it.
        assertTrue(copySubmit.isShown());
        // Ticks A-102's state indicator in the copy view's unit list.
        DocumentDashboardTest.rowWith(signOff.findViewById(R.id.rv_unit_list), "A-102")
                .findViewById(R.id.iv_item_state_indicator).performClick();
        copySubmit.performClick();

        // Waits for the submit-all dialog, recognised by its task selector list; it is a platform
        // AlertDialog, not the support one used earlier.
        AppTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.rv_task_selector) != null);
        android.app.AlertDialog submitAll = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Ticks A-102's checkbox in the submit-all dialog, so the caller's positive click submits
        // that unit too.
        DocumentDashboardTest.rowWith(submitAll.findViewById(R.id.rv_task_selector), "A-102")
                .findViewById(R.id.cb_choose_task).performClick();
        return submitAll;
    }

    /** Unit A-101's sign-off, opened from its submitted checklist, with accept ticked and the inspector's signature. */
    private TaskSignOff acceptedAndSigned() throws Exception {
        ItemListActivity checklist = openChecklist();
        checklist.findViewById(R.id.btn_submit).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        Intent intent = startedSignOff(checklist).intent;

        TaskSignOff signOff = Robolectric.buildActivity(TaskSignOff.class, intent).setup().get();
        View root = signOff.findViewById(android.R.id.content);
        List<String> shown = ChecklistFlowTest.texts(root);
        // After the submit, the sign-off's summary reads four passes, no fails and nothing to do.
        assertTrue(shown.toString(), shown.contains("Pass 4") && shown.contains("Fail 0") && shown.contains("ToDo 0"));

        signOff.findViewById(R.id.btn_accept).performClick();

        // the inspector signs: SignatureActivity hands back the saved picture
        signOff.findViewById(R.id.btn_signature_inspector).performClick();
        ShadowActivity.IntentForResult signing = Shadows.shadowOf(signOff).getNextStartedActivityForResult();
        assertEquals(SignatureActivity.class.getName(), signing.intent.getComponent().getClassName());
        File signature = new File(context.getFilesDir(), "signature-701.png");
        // A few bytes stand as the saved signature picture; the file's path is what the sign-off
        // receives.
        Files.write(signature.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        Intent signed = new Intent().putExtra("status", "Done").putExtra("signaturePath", signature.getPath());
        // Hands back the result SignatureActivity would give: status "Done" and the signature's
        // path.
        Shadows.shadowOf(signOff).receiveResult(signing.intent, Activity.RESULT_OK, signed);
        return signOff;
    }

    /** The sign-off of one of schedule 601's units, as the checklist's submit starts it. */
    private TaskSignOff signOffFor(String taskId) {
        // Builds the sign-off intent by hand with only the company, schedule and task ids, as the
        // checklist's submit passes them.
        Intent intent = new Intent(context, TaskSignOff.class).putExtra("companyId", "1")
                .putExtra("scheduleId", "601").putExtra("taskId", taskId);
        return Robolectric.buildActivity(TaskSignOff.class, intent).setup().get();
    }

    /** Unit A-101's checklist, reached from its section tree, with its first section picked. */
    /** The sign-off the checklist starts once its background save is done. */
    private static ShadowActivity.IntentForResult startedSignOff(ItemListActivity checklist) throws Exception {
        // A one-element array lets the lambda keep the match, since a local variable captured by a
        // lambda must be effectively final.
        ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        AppTestSupport.idleUntil(() -> {
            // Each poll takes the next started intent, so intents for any other activity are
            // consumed and dropped.
            ShadowActivity.IntentForResult next = Shadows.shadowOf(checklist).getNextStartedActivityForResult();
            if (next != null && TaskSignOff.class.getName().equals(next.intent.getComponent().getClassName())) {
                found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private ItemListActivity openChecklist() {
        ItemListActivity checklist = ChecklistFlowTest.openChecklist(context, "1-501", "Slab pour check A-101", 1);
        // Opening the checklist must not start any other activity.
        assertNull(Shadows.shadowOf(checklist).getNextStartedActivity());
        return checklist;
    }
}
