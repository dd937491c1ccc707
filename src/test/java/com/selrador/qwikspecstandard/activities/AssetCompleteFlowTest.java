/*
 * Drives AssetCompleteDialogActivity under Robolectric through four confirm paths: a manager's
 * unit confirm, an inspector's task submit, a day-job confirm with a chosen result, and an NC
 * confirm of two tasks at once. Each test signs in through signIn, which sets the shared context
 * and server fields. It then builds an intent shaped like the one the calling screen builds,
 * clicks confirm and the dialog's positive button, and checks the local store, the activity result
 * and, where it matters, the server's copy of the task. Every test ends by idling until the
 * syncTaskQueue preference reaches zero, so no sync work is left running into the next test.
 */
package com.selrador.qwikspecstandard.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.selrador.qwikspecstandard.AppTestSupport;
import com.selrador.qwikspecstandard.IdGenerator;
import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.Item;
import com.selrador.qwikspecstandard.xlsys.domain.Observation;
import com.selrador.qwikspecstandard.xlsys.domain.Task;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.server.StandInServer;

/** The unit row's Task and Submit buttons: completing a unit, and confirming its task. */
@RunWith(RobolectricTestRunner.class)
public class AssetCompleteFlowTest {

    /**
     * Set only by signIn, so each test must call signIn before anything reads context or server.
     */
    private Context context;
    private StandInServer server;
    /**
     * Reads and writes go through whichever context signIn last set.
     */
    private final LocalDataStore store = new LocalDataStore();

    /** The seed's company gives the unit confirm to managers, and the task and day-job confirms to the others. */
    private void signIn(String email, String password) throws Exception {
        context = AppTestSupport.signedIn(email, password);
        server = AppTestSupport.server();
    }

    @Test
    public void taskButtonLetsTheManagerConfirmTheUnitAfterAsking() throws Exception {
        // The manager account, which per the seed is the one given the unit confirm.
        signIn("manager@example.com", "manage123");
        // AssetTaskAdapter.openTaskScreen in direct mode; a unit confirm reads only the unit's key
        Intent intent = new Intent(context, AssetCompleteDialogActivity.class);
        intent.putExtra("companyId", "");
        intent.putExtra("scheduleId", "");
        intent.putExtra("fromActivity", "sa");
        intent.putExtra("floorId", "");
        intent.putExtra("towername", "");
        intent.putExtra("assetKeyId", "1-502");
        intent.putExtra("isCompleted", "0");
        // setup() runs create, start and resume, so the confirm button is laid out and clickable.
        AssetCompleteDialogActivity screen = Robolectric.buildActivity(AssetCompleteDialogActivity.class, intent).setup().get();

        screen.findViewById(R.id.confirm_bt).performClick();
        // The confirm click does not act at once: it shows an AlertDialog, and the test checks its
        // wording before accepting.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // texts collects every visible TextView string under the dialog's decor view, so the
        // message is found wherever the dialog places it.
        assertTrue(ChecklistFlowTest.texts(ask.getWindow().getDecorView()).contains(context.getString(R.string.zero_questions_answered)));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the positive click, so the finish and the store write are done
        // before the asserts below.
        ShadowLooper.idleMainLooper();

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
        // The unit's local status is the lowercase "confirmed", unlike the task status "Confirmed"
        // checked in the other tests.
        assertEquals("confirmed", store.listLocationsByKeyId(context, "1-502").get(0).getAssetLocalStatus());
        AppTestSupport.idleUntil(() -> AppUtils.getIntPref(context, "syncTaskQueue") == 0);
    }

    @Test
    public void submitShowsTheUnitsSnagsAndConfirmsTheInspectorsTaskAndTheSyncUploadsIt() throws Exception {
        signIn("inspector@example.com", "inspect123");
        // Reloads the task from the store, so openSubmitScreen reads its schedule, company and
        // asset as saved.
        AssetCompleteDialogActivity screen = openSubmitScreen(store.getTask(context, "1-601-702"));
        // The seed gives this task four questions and one open, two fixed and no closed snags,
        // read back as the labels the screen shows.
        assertEquals("4", ((android.widget.TextView) screen.findViewById(R.id.tv_question_total)).getText().toString());
        List<String> shown = ChecklistFlowTest.texts(screen.findViewById(android.R.id.content));
        assertTrue(shown.toString(), shown.contains("Open: 1") && shown.contains("Fixed: 2") && shown.contains("Closed: 0"));

        screen.findViewById(R.id.confirm_bt).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Unlike the unit confirm, one idle of the main looper is not enough here, so the test
        // polls until the screen finishes.
        AppTestSupport.idleUntil(screen::isFinishing);

        assertEquals(context.getString(R.string.task_confirmed_successfully), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
        // The local task is already "Confirmed" when the screen closes; the upload to the server
        // is checked separately by polling.
        assertEquals("Confirmed", store.getTask(context, "1-601-702").getTaskStatus());
        AppTestSupport.idleUntil(() -> "Confirmed".equals(server.task("1-601-702").get("taskStatus").getAsString()));
        AppTestSupport.idleUntil(() -> AppUtils.getIntPref(context, "syncTaskQueue") == 0);
    }

    @Test
    public void dayJobIsConfirmedAndUploadedWithTheResultChosen() throws Exception {
        signIn("inspector@example.com", "inspect123");
        Task task = store.getTask(context, "1-601-701");
        // Marks the task's schedule as a day job and saves it, then reloads the task, so the
        // isDayJob extra sent below is true.
        task.getSchedule().setDayJob(true);
        store.saveSchedule(context, task.getSchedule());
        AssetCompleteDialogActivity screen = openSubmitScreen(store.getTask(context, "1-601-701"));

        // Picks the Fail result and types a summary; both must reach the server as taskResult
        // "FAIL" and summaryComments.
        screen.findViewById(R.id.btn_Fail).performClick();
        ((android.widget.EditText) screen.findViewById(R.id.items_question_et)).setText("Slab edge honeycombed");
        screen.findViewById(R.id.confirm_bt).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idleUntil(screen::isFinishing);

        AppTestSupport.idleUntil(() -> "Confirmed".equals(server.task("1-601-701").get("taskStatus").getAsString()));
        assertEquals("FAIL", server.task("1-601-701").get("taskResult").getAsString());
        assertEquals("Slab edge honeycombed", server.task("1-601-701").get("summaryComments").getAsString());
        AppTestSupport.idleUntil(() -> AppUtils.getIntPref(context, "syncTaskQueue") == 0);
    }

    /** Confirming several NC tasks at once: each is saved with its own result, a fail in one stays in that one. */
    @Test
    public void ncConfirmOfSeveralTasksGivesEachItsOwnResult() throws Exception {
        signIn("inspector@example.com", "inspect123");
        // The first item of section 1-601-701-1 of task 701 anchors the failing observation built
        // below.
        Item item = store.listItemsByTaskAndSection(context, "701", "1-601-701-1").get(0);
        Observation fail = new Observation();
        // Concatenation turns the generated numeric id into the String the setter takes.
        fail.setId("" + IdGenerator.nextId());
        fail.setTaskId("701");
        fail.setSectionKeyId("1-601-701-1");
        fail.setItemKeyId(item.getKeyId());
        fail.setObservationType(1);
        fail.setRating("Fail");
        fail.setResult("FAIL");
        // Saved before the screen opens, so task 701 has a failing answer and task 702 has none.
        store.saveObservation(context, fail);

        // IssuesListFragment.startAssetComplete with the tasks 701 and 702 ticked
        Intent intent = new Intent(context, AssetCompleteDialogActivity.class);
        // Unlike direct mode, the NC path gets the real company id, read from task 701's schedule.
        intent.putExtra("companyId", store.getTaskById(context, "701").getSchedule().getCompany().getId());
        intent.putExtra("scheduleId", "601");
        intent.putStringArrayListExtra("taskList", new ArrayList<>(Arrays.asList("701", "702")));
        intent.putExtra("isNcrTask", true);
        AssetCompleteDialogActivity screen = Robolectric.buildActivity(AssetCompleteDialogActivity.class, intent).setup().get();
        screen.findViewById(R.id.confirm_bt).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idleUntil(screen::isFinishing);

        // Each task's result follows its own observations: 701 gets "Fail" from the saved FAIL
        // answer, while 702 stays "PASS"; the casing differs and is asserted as stored.
        assertEquals("Fail", store.getTaskById(context, "701").getTaskResult());
        assertEquals("PASS", store.getTaskById(context, "702").getTaskResult());
        AppTestSupport.idleUntil(() -> AppUtils.getIntPref(context, "syncTaskQueue") == 0);
    }

    /** AssetTaskAdapter.openSubmitScreen for an unfinished task of its unit. */
    private AssetCompleteDialogActivity openSubmitScreen(Task task) {
        // Fills every extra from the task itself, so the same helper serves both a plain task and
        // a day-job task.
        Intent intent = new Intent(context, AssetCompleteDialogActivity.class);
        intent.putExtra("companyId", task.getSchedule().getCompany().getId());
        intent.putExtra("scheduleId", task.getSchedule().getId());
        intent.putExtra("assetKeyId", task.getAsset().getKeyId());
        intent.putExtra("taskId", task.getId());
        intent.putExtra("fromActivity", "sa");
        intent.putExtra("floorId", "");
        intent.putExtra("towername", "");
        // Read from the saved schedule, so the day-job test's setDayJob(true) reaches the screen
        // through this extra.
        intent.putExtra("isDayJob", task.getSchedule().isDayJob());
        intent.putExtra("isCompleted", "0");
        return Robolectric.buildActivity(AssetCompleteDialogActivity.class, intent).setup().get();
    }
}
