/*
 * Robolectric tests that drive SyncManager against a local HTTP test server from
 * AppTestSupport.standIn(), on a new context from AppTestSupport.freshApp(""). Every test logs in
 * first, either directly or through loggedInWithTasks. Then downloads fill LocalDataStore, the
 * test stages local edits, and an upload runs. Some jobs return a boolean. Others report through a
 * ResponseListener, and the test polls with idleUntil until the Listener's finished flag is set.
 * Assertions check preferences, the local store and the JSON or file bytes the server holds.
 */
package com.selrador.qwikspecstandard.xlsys.sync;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonObject;
import com.selrador.qwikspecstandard.AppTestSupport;
import com.selrador.qwikspecstandard.IdGenerator;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.Activity;
import com.selrador.qwikspecstandard.xlsys.domain.Image;
import com.selrador.qwikspecstandard.xlsys.domain.Observation;
import com.selrador.qwikspecstandard.xlsys.domain.QSFile;
import com.selrador.qwikspecstandard.xlsys.domain.Schedule;
import com.selrador.qwikspecstandard.xlsys.domain.Snag;
import com.selrador.qwikspecstandard.xlsys.domain.Task;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.server.StandInServer;

/** The xlsys SyncManager's jobs against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SyncManagerTest {

    private Context context;
    /**
     * Used to inspect the tasks, observations, schedules and files the uploads left on the server.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        context = AppTestSupport.freshApp("");
        server = AppTestSupport.standIn();
    }

    @Test
    public void aFileTheServerCannotSendIsNotMarkedDownloaded() {
        // The file downloads below run only after a successful login, which is code 0.
        assertEquals(0, new SyncManager().login(context, "inspector@example.com", "inspect123").getCode());
        QSFile missing = new QSFile();
        // The server holds no blob under this key, so both download paths must fail.
        missing.setBlobKey("no-such-blob");
        missing.setFileName("missing.jpg");
        Map<String, String> downloaded = new HashMap<>();

        // Both download routes are tried, one with a null context and empty strings. Neither may
        // put an entry into the map, which records only files that arrived.
        AppUtils.downloadFileAndMark(null, "", missing, downloaded);
        AppUtils.downloadFileRecord(context, "", "", "", "", "", "", "", missing, downloaded, null, null);

        assertTrue(downloaded.isEmpty());
    }

    @Test
    public void loginStoresSessionRoleAndConfig() {
        // A successful login writes the role, the "TRUE" logged-in flag, a token and a config JSON
        // to preferences, and stores a session row readable through LocalDataStore.
        LoginResult result = new SyncManager().login(context, "inspector@example.com", "inspect123");

        assertEquals(0, result.getCode());
        assertEquals("INSPECTOR", AppUtils.getStringPref(context, "role"));
        assertEquals("TRUE", AppUtils.getStringPref(context, "isloggedin"));
        assertFalse(AppUtils.getStringPref(context, "loggedInUserToken").isEmpty());
        assertTrue(AppUtils.getStringPref(context, "config").contains("download_task_types"));
        assertEquals("inspector@example.com", new LocalDataStore().getSession(context).getEmail());
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServersMessage() {
        // A refused login returns code 1 and carries the server's text in its message. The token
        // preference stays "", not null.
        LoginResult result = new SyncManager().login(context, "inspector@example.com", "wrong");

        assertEquals(1, result.getCode());
        assertTrue(result.getMessage(), result.getMessage().contains("Invalid email or password"));
        assertEquals("", AppUtils.getStringPref(context, "loggedInUserToken"));
    }

    @Test
    public void fullDownloadFillsTheLocalStore() throws Exception {
        SyncManager syncManager = new SyncManager();
        assertEquals(0, syncManager.login(context, "inspector@example.com", "inspect123").getCode());

        // The three sync steps run in this order, and each must return true; the expected counts
        // below depend on the server's seeded data.
        assertTrue(syncManager.downloadAllData(context));
        assertTrue(syncManager.syncInspectorSchedules(context));
        assertTrue(syncManager.syncSchedules(context));

        LocalDataStore store = new LocalDataStore();
        assertEquals(2, store.getLocationsByStage(context, "6").size());
        assertEquals(3, store.findLocationsByParent(context, "1-301").size());
        assertEquals(2, store.findLocationsByParent(context, "1-401").size());
        assertEquals(5, store.listAllTaskTypes(context).size());
        // WIR-601 with the inspector's tasks and Tower A's NC/OBS schedule (department level 4)
        assertEquals(2, store.findSchedulesForUser(context).size());
        List<String> taskIds = new ArrayList<>();
        for (Task task : store.getTasks(context, "601", "1")) {
            taskIds.add(task.getId());
        }
        // Sorted because the order getTasks returns is not part of what is checked; List.toString
        // gives the "[701, 702, 703, 704]" form.
        Collections.sort(taskIds);
        assertEquals("[701, 702, 703, 704]", taskIds.toString());
    }

    @Test
    public void taskWorkedOfflineIsUploadedAndConfirmed() throws Exception {
        SyncManager syncManager = loggedInWithTasks();
        LocalDataStore store = new LocalDataStore();
        // Task key "1-601-701" follows the company-schedule-task pattern: company 1, schedule 601,
        // task 701.
        Task task = store.getTask(context, "1-601-701");
        Observation defect = new Observation();
        defect.setId("" + IdGenerator.nextId());
        defect.setTaskId(task.getId());
        // "0" here matches the value the store tests use for local, non-server observations.
        defect.setIsServerObservation("0");
        defect.setComment("Shuttering bulges at bay 2");
        defect.setResult("Fail");
        defect.setCreatedDate("" + System.currentTimeMillis());
        store.saveObservation(context, defect);
        task.setTaskResult("Fail");
        task.setTaskStatus("Confirmed");
        store.saveTask(context, task);

        Listener listener = new Listener();
        // uploadTasks reports through the listener, so the test polls until finished is no longer
        // null before asserting.
        syncManager.uploadTasks(context, listener);
        AppTestSupport.idleUntil(() -> listener.finished != null);

        assertTrue(listener.finished);
        JsonObject onServer = server.task("1-601-701");
        assertEquals("Confirmed", onServer.get("taskStatus").getAsString());
        assertEquals("Fail", onServer.get("taskResult").getAsString());
        // The test never set locationKeyId on the defect, so the 1-501 the server holds was filled
        // in on the upload side.
        assertEquals("1-501", observationWithId(defect.getId()).get("locationKeyId").getAsString());
        // Once uploaded, the task is gone from the local store and the active count drops to 0.
        assertNull(store.getTask(context, "1-601-701"));
        assertEquals(0, store.countActiveTasks(context));
    }

    @Test
    public void observationWithImageGoesUpThroughObupload() throws Exception {
        assertEquals(0, new SyncManager().login(context, "inspector@example.com", "inspect123").getCode());
        LocalDataStore store = new LocalDataStore();
        File photo = new File(context.getFilesDir(), "crack.jpg");
        // The bytes are written to a real file so the server's stored copy can be compared byte
        // for byte.
        byte[] bytes = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        Files.write(photo.toPath(), bytes);
        Observation observation = new Observation();
        observation.setId("" + IdGenerator.nextId());
        observation.setComment("Crack above lintel");
        observation.setLocationKeyId("1-503");
        observation.setObservationType(1);
        observation.setIsServerObservation("0");
        observation.setSubmitted(true);
        observation.setCreatedDate("" + System.currentTimeMillis());
        store.saveObservation(context, observation);
        Image image = new Image();
        image.setId("" + IdGenerator.nextId());
        image.setObservationId(observation.getId());
        image.setPath(photo.getPath());
        image.setUploadedStatus("0");
        image.setImage_server_availability("0");
        store.saveImage(context, image);

        Listener listener = new Listener();
        // A fresh SyncManager instance is enough here; the upload works from the login state and
        // rows already stored.
        new SyncManager().uploadObservationImages(context, listener);
        AppTestSupport.idleUntil(() -> listener.finished != null);

        assertTrue(listener.finished);
        JsonObject onServer = observationWithId(observation.getId());
        assertEquals("Crack above lintel", onServer.get("comment").getAsString());
        JsonObject file = onServer.getAsJsonArray("fileList").get(0).getAsJsonObject();
        assertEquals("crack.jpg", file.get("fileName").getAsString());
        // The server stores the upload under the blob key named in the observation's fileList, and
        // returns those bytes for that key.
        assertArrayEquals(bytes, server.file(file.get("blobKey").getAsString()));
        // After the upload, no submitted observation is left waiting locally.
        assertTrue(store.getSubmittedObservations(context).isEmpty());
    }

    @Test
    public void locallyCreatedScheduleGoesUp() throws Exception {
        SyncManager syncManager = loggedInWithTasks();
        LocalDataStore store = new LocalDataStore();
        // buildSchedule leaves the WIR in the store as a local schedule, which is what
        // syncAllSchedules picks up.
        Schedule local = localWir(store);

        assertTrue(syncManager.syncAllSchedules(context));

        // The newest server schedule is taken to be the one just uploaded.
        JsonObject onServer = server.schedules().get(server.schedules().size() - 1);
        assertEquals(local.getClientId(), onServer.get("clientId").getAsString());
        assertEquals(local.getJobNumber(), onServer.get("jobNumber").getAsString());
        assertEquals("1-401", onServer.get("locationKeyId").getAsString());
        // The local entry is replaced by one under the server's id in company "1".
        assertTrue(store.findLocalSchedules(context).isEmpty());
        assertEquals(onServer.get("id").getAsString(), store.getSchedule(context, onServer.get("id").getAsString(), "1").getId());
    }

    @Test
    public void scheduleThatCannotGoUpStaysLocal() throws Exception {
        // Schedule upload with the server out of reach: the local schedule is kept for a later sync.
        SyncManager syncManager = loggedInWithTasks();
        LocalDataStore store = new LocalDataStore();
        Schedule local = localWir(store);
        // serverUrl is a static field; port 1 on the loopback address refuses connections, and the
        // change holds for every later call in this test.
        AppUtils.serverUrl = "http://127.0.0.1:1";

        // syncAllSchedules returns false on the failed upload, and the schedule stays in the local
        // list under its original key.
        assertFalse(syncManager.syncAllSchedules(context));

        List<Schedule> left = store.findLocalSchedules(context);
        assertEquals(1, left.size());
        assertEquals(local.getKeyId(), left.get(0).getKeyId());
    }

    @Test
    public void snagDownloadForOneFloorKeepsEditedSnagOfAnother() throws Exception {
        // Fixed-snag download for floor 1-401: an edited, not yet uploaded snag of floor 1-402 stays.
        SyncManager syncManager = new SyncManager();
        assertEquals(0, syncManager.login(context, "inspector@example.com", "inspect123").getCode());
        Snag edited = new Snag();
        edited.setId("" + IdGenerator.nextId());
        edited.setFloorKeyId("1-402");
        edited.setAssetKeyId("1-503");
        edited.setComment("Skirting loose in hall");
        edited.setStatus("Open");
        edited.setIsEdited("1");
        // saveSnag returns 1; the snag is on floor 1-402 and flagged edited with "1".
        assertEquals(1, syncManager.saveSnag(context, edited));

        // The download covers floor 1-401 only.
        assertTrue(syncManager.downloadSnags(context, "1-401"));

        LocalDataStore store = new LocalDataStore();
        // Snag "901" arrives from the server for 1-401, while the edited 1-402 snag must still be
        // there afterwards.
        assertNotNull(store.getSnag(context, "901"));
        assertNotNull(store.getSnag(context, edited.getId()));
    }

    @Test
    public void taskCreatedOnTheDeviceIsUploaded() throws Exception {
        // Task upload of a unit: a task added on the device and confirmed reaches the server.
        SyncManager syncManager = loggedInWithTasks();
        LocalDataStore store = new LocalDataStore();
        // The task is created under company "1", schedule "601" and asset 1-502, then confirmed
        // before processing.
        Task task = store.createTask(context, "1", "601", "21", "", "1-502", "Kitchen");
        task.setTaskStatus("Confirmed");
        store.saveTask(context, task);

        Listener listener = new Listener();
        // processTasks reports through the listener set here, unlike uploadTasks, which takes the
        // listener as a parameter.
        syncManager.setListener(listener);
        assertTrue(syncManager.processTasks(context, "1-502"));
        AppTestSupport.idleUntil(() -> listener.finished != null);

        assertTrue(listener.finished);
        JsonObject onServer = null;
        // Every held task is scanned for the clientId that createTask gave; if several match, the
        // last one wins.
        for (JsonObject held : server.tasks()) {
            if (held.has("clientId") && task.getClientId().equals(held.get("clientId").getAsString())) {
                onServer = held;
            }
        }
        assertNotNull("the server holds no task " + task.getClientId(), onServer);
        assertEquals("1-502", onServer.get("assetKeyId").getAsString());
        assertEquals("Confirmed", onServer.get("taskStatus").getAsString());
    }

    /** A WIR on floor 1-401 for unit 1-501, built on the device as the WIR screen builds it. */
    private Schedule localWir(LocalDataStore store) {
        // The activity ties the schedule to unit 1-501, whose key 1-501 the server later reports
        // on the uploaded schedule's tasks side, while the floor goes in as "1-401".
        Activity activity = new Activity();
        activity.setKeyid("1-501-701");
        activity.setAssetKeyId("1-501");
        activity.setStageKeyId("1-61");
        // The positional arguments include the tower name, floor "1-401", title, company "1", the
        // type "WIR" and the contractor name; the server copy is later checked for locationKeyId
        // "1-401".
        return store.buildSchedule(context, "Tower A", "", "", "1-401", "Concrete Pour Check", "1",
                "", "", null, "WIR", "", "", null, null, 1, "701", null, null, null,
                Arrays.asList(activity), false, "Stonebridge Contractors", "");
    }

    /**
     * Logs in and runs the three syncs in the same order as the full-download test. It returns
     * that same instance so the caller's later calls use the logged-in state.
     */
    private SyncManager loggedInWithTasks() throws Exception {
        SyncManager syncManager = new SyncManager();
        assertEquals(0, syncManager.login(context, "inspector@example.com", "inspect123").getCode());
        assertTrue(syncManager.downloadAllData(context));
        assertTrue(syncManager.syncInspectorSchedules(context));
        assertTrue(syncManager.syncSchedules(context));
        return syncManager;
    }

    /**
     * A linear search by id. It throws AssertionError rather than returning null so a failing test
     * names the missing id.
     */
    private JsonObject observationWithId(String id) {
        for (JsonObject observation : server.observations()) {
            if (id.equals(observation.get("id").getAsString())) {
                return observation;
            }
        }
        throw new AssertionError("the server holds no observation " + id);
    }

    /** Records the listener's last report. */
    private static class Listener implements ResponseListener {
        /**
         * volatile because the callbacks may arrive on another thread while the test polls; null
         * means no report yet.
         */
        volatile Boolean finished;

        @Override
        public void onResponse(boolean success, Object response, int[] codes, int[] values) {
            // Both onResponse and onFinished set the flag, so the last report received is the one
            // the test sees.
            finished = success;
        }

        @Override
        public void onMessage(String message) {
        }

        @Override
        public void onFinished(boolean success) {
            finished = success;
        }
    }
}
