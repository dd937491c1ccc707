/*
 * Runs the sync package's SyncManager, reached through getInstance and the app's startSync,
 * against the server from AppTestSupport.standIn(). setUp logs in before each test using the xlsys
 * SyncManager, a separate class named by its full package. The first test runs startSync with a
 * Screen that acts as both Context and ResultCallback, then waits for a dismiss or a rejection.
 * The saved observation must reach the server and the setup data must arrive locally. The second
 * downloads data first, confirms a task and starts a background sync from the application context.
 * Completion is read from the notification with id 100.
 */
package com.selrador.qwikspecstandard.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;

import com.google.gson.JsonObject;
import com.selrador.qwikspecstandard.AppTestSupport;
import com.selrador.qwikspecstandard.IdGenerator;
import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.Observation;
import com.selrador.qwikspecstandard.xlsys.domain.Task;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import standin.server.StandInServer;

/** The sync orchestrator the screens start, run against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SyncManagerTest {

    private Context context;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        context = AppTestSupport.freshApp("");
        server = AppTestSupport.standIn();
        // Login code 0 is required, so every test starts with a session.
        assertEquals(0, new com.selrador.qwikspecstandard.xlsys.sync.SyncManager()
                .login(context, "inspector@example.com", "inspect123").getCode());
    }

    @Test
    public void fullSyncUploadsThenDownloadsSetupTasksAndUnits() throws Exception {
        Observation observation = new Observation();
        observation.setId("" + IdGenerator.nextId());
        observation.setComment("Loose handrail on stair 2");
        observation.setLocationKeyId("1-511");
        observation.setIsServerObservation("0");
        observation.setSubmitted(true);
        observation.setCreatedDate("" + System.currentTimeMillis());
        new LocalDataStore().saveObservation(context, observation);
        Screen screen = new Screen(context);

        // The Screen is passed as both the context and the callback. The test waits for whichever
        // of onDismiss or onReject comes first.
        SyncManager.getInstance().startSync(screen, true, false);
        AppTestSupport.idleUntil(() -> screen.dismissed || screen.rejected != null);

        // A rejection message would mean the sync failed, and it is shown here as the failure
        // value.
        assertEquals(null, screen.rejected);
        // A non-empty lastSyncedTime shows that the sync recorded its finish.
        assertFalse(AppUtils.getStringPref(context, "lastSyncedTime").isEmpty());
        boolean uploaded = false;
        for (JsonObject held : server.observations()) {
            uploaded |= "Loose handrail on stair 2".equals(held.get("comment").getAsString());
        }
        assertTrue(uploaded);
        LocalDataStore store = new LocalDataStore();
        // These counts depend on the server's data: four tasks for schedule "601" of company "1",
        // five task types, twelve units and two locations under "1-401".
        assertEquals(4, store.getTasks(context, "601", "1").size());
        assertEquals(5, store.listAllTaskTypes(context).size());
        assertEquals(12, store.countDownloadedUnits(context));
        assertEquals(2, store.findLocationsByParent(context, "1-401").size());
    }

    @Test
    public void backgroundSyncFromTheAppContextUploadsAConfirmedTask() throws Exception {
        com.selrador.qwikspecstandard.xlsys.sync.SyncManager download = new com.selrador.qwikspecstandard.xlsys.sync.SyncManager();
        // The three downloads are chained with &&, so a false result skips the rest and fails the
        // assertion.
        assertTrue(download.downloadAllData(context) && download.syncInspectorSchedules(context) && download.syncSchedules(context));
        LocalDataStore store = new LocalDataStore();
        // The key follows company, schedule and task id: company "1", schedule "601" and task
        // "703" give "1-601-703", in the same way the query tests build "7-601-701".
        Task task = store.getTask(context, "1-601-703");
        task.setTaskStatus("Confirmed");
        store.saveTask(context, task);

        // Started from the application context, so there is no screen callback; the end of the run
        // is detected through the notification instead.
        AppUtils.startSync(context.getApplicationContext(), false, true);
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String done = context.getString(R.string.sync_success_title);
        // Polls until notification 100 exists and its text equals the sync success title.
        AppTestSupport.idleUntil(() -> {
            Notification shown = Shadows.shadowOf(notifications).getNotification(100);
            return shown != null && done.equals(shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        });

        assertEquals("Confirmed", server.task("1-601-703").get("taskStatus").getAsString());
        // Once the confirmed task is sent, no active task is left locally and the "syncTaskQueue"
        // preference is back to 0.
        assertEquals(0, store.countActiveTasks(context));
        assertEquals(0, AppUtils.getIntPref(context, "syncTaskQueue"));
    }

    /** A screen that starts the sync and shows its messages. */
    private static class Screen extends ContextWrapper implements ResultCallback {
        /**
         * Volatile because the callbacks may arrive on another thread while idleUntil reads the
         * fields on the test thread.
         */
        volatile boolean dismissed;
        volatile String rejected;

        Screen(Context base) {
            super(base);
        }

        @Override
        public void onAccept(String message) {
        }

        @Override
        public void onReject(String message) {
            rejected = message;
        }

        @Override
        public void onDismiss() {
            dismissed = true;
        }
    }
}
