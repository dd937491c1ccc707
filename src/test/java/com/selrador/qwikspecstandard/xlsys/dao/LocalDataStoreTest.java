/*
 * Robolectric tests that run LocalDataStore's save methods and then read the rows back through its
 * query methods. They cover schedules and tasks, locations by parent and by level, observations by
 * key and by type including deletion, and the choice of observations to upload. Each test gets a
 * new context from AppTestSupport.freshApp and a new store from setUp. Tasks come from a helper
 * that uses setters. Locations and observations are parsed by Gson from JSON strings, so their
 * fields are filled by JSON name.
 */
package com.selrador.qwikspecstandard.xlsys.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.selrador.qwikspecstandard.AppTestSupport;
import com.selrador.qwikspecstandard.xlsys.domain.Company;
import com.selrador.qwikspecstandard.xlsys.domain.Location;
import com.selrador.qwikspecstandard.xlsys.domain.Observation;
import com.selrador.qwikspecstandard.xlsys.domain.Schedule;
import com.selrador.qwikspecstandard.xlsys.domain.Session;
import com.selrador.qwikspecstandard.xlsys.domain.Task;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalDataStoreTest {

    private Context context;
    private LocalDataStore store;

    @Before
    public void setUp() {
        // The same "11" is the session id saved in the first test.
        context = AppTestSupport.freshApp("11");
        store = new LocalDataStore();
    }

    @Test
    public void scheduleWithItsTasksIsSavedAndListedBack() {
        // The session is saved before the schedule because the test later expects the schedule's
        // downloadedFor to be this session's email.
        store.saveSession(context, new Gson().fromJson(
                "{\"id\":\"11\",\"companyId\":\"1\",\"email\":\"inspector@example.com\"}", Session.class));
        Company company = new Company();
        company.setId("7");
        store.saveCompany(context, company);
        Schedule schedule = new Schedule();
        schedule.setId("601");
        schedule.setCompany(company);
        // saveSchedule returns 1 and writes the key back onto the passed object: company id "7", a
        // hyphen, then schedule id "601", giving "7-601".
        assertEquals(1, store.saveSchedule(context, schedule));
        assertEquals("7-601", schedule.getKeyId());

        // The helper derives each task key from the schedule key, so these tasks get "7-601-701"
        // and "7-601-702".
        store.saveTask(context, task(schedule, "701", "Ongoing"));
        store.saveTask(context, task(schedule, "702", "Confirmed"));
        // A second schedule under the same company, with its own task "711", shows that getTasks
        // filters by schedule: three tasks exist, but only two belong to 601.
        Schedule other = new Schedule();
        other.setId("602");
        other.setCompany(company);
        store.saveSchedule(context, other);
        store.saveTask(context, task(other, "711", "Ongoing"));

        List<Task> tasks = store.getTasks(context, "601", "7");
        assertEquals(2, tasks.size());
        assertEquals("7-601", tasks.get(0).getSchedule().getKeyId());
        assertEquals("inspector@example.com", store.getSchedule(context, "601", "7").getDownloadedFor());
        assertEquals(1, store.countActiveTasks(context));
    }

    @Test
    public void locationsAreListedByParentAndByLevel() {
        // Three children of 1-200 at level 6, one of them archived, plus one child of 1-301 at
        // level 7.
        store.saveLocations(context, Arrays.asList(
                location("1-301", "1-200", "6", "false"),
                location("1-302", "1-200", "6", "false"),
                location("1-303", "1-200", "6", "true"),
                location("1-401", "1-301", "7", "false")));

        // Lookup by parent returns all three children of 1-200, the archived one included.
        assertEquals(3, store.findLocationsByParent(context, "1-200").size());
        // Lookup by level returns only 2 of the three level-6 rows, so the one with archived
        // "true" is left out.
        List<Location> towers = store.getLocationsByStage(context, "6");
        assertEquals(2, towers.size());
        for (Location tower : towers) {
            assertEquals("1-200", tower.getParentLocationKeyId());
        }
        assertEquals("1-401", store.getLocationsByStage(context, "7").get(0).getKeyId());
    }

    @Test
    public void observationsAreFoundByKeyAndTypeAndDeleted() {
        store.saveObservation(context, observation("1", "1-900", "2", "9"));
        store.saveObservation(context, observation("2", "1-901", "3", "9"));
        store.saveObservation(context, observation("3", "1-902", "2", "8"));

        assertEquals("2", store.getObservationByKeyId(context, "1-901").get(0).getId());
        // Only 1-900 has both type 2 and task "9": 1-902 has type 2 but task "8", and 1-901 has
        // task "9" but type 3. "item" and "sub" match the itemId and subtype that the helper fixes
        // on every observation.
        List<Observation> ofType = store.getObservationsByType(context, "item", "2", "sub", "9", "0");
        assertEquals(1, ofType.size());
        assertEquals("1-900", ofType.get(0).getKeyId());

        // The first delete of 1-900 returns true; the second returns false because the row is
        // already gone.
        assertTrue(store.deleteObservation(context, "1-900"));
        assertTrue(store.getObservationByKeyId(context, "1-900").isEmpty());
        assertFalse(store.deleteObservation(context, "1-900"));
        // Both other observations survive the delete, one row each.
        assertEquals(2, store.getObservationByKeyId(context, "1-901").size()
                + store.getObservationByKeyId(context, "1-902").size());
    }

    @Test
    public void uploadPicksUpOnlySubmittedLocalObservations() {
        // Three cases: a submitted local observation, an unsubmitted draft, and a submitted one
        // marked as a server observation; only the first is expected back.
        Observation submitted = observation("1", "1-900", "2", "9");
        submitted.setSubmitted(true);
        Observation draft = observation("2", "1-901", "2", "9");
        Observation fromServer = observation("3", "1-902", "2", "9");
        fromServer.setSubmitted(true);
        fromServer.setIsServerObservation("1");
        store.saveObservations(context, new ArrayList<>(Arrays.asList(submitted, draft, fromServer)));

        List<Observation> toUpload = store.getSubmittedObservations(context);
        assertEquals(1, toUpload.size());
        assertEquals("1-900", toUpload.get(0).getKeyId());
    }

    /**
     * The key is the schedule key, a hyphen and the id, e.g. "7-601" and "701" give "7-601-701",
     * so the schedule's key must already be set by saveSchedule.
     */
    private static Task task(Schedule schedule, String id, String status) {
        Task task = new Task();
        task.setId(id);
        task.setKeyId(schedule.getKeyId() + "-" + id);
        task.setSchedule(schedule);
        task.setTaskStatus(status);
        return task;
    }

    /**
     * The id is the key minus its first two characters ("1-301" gives "301"), which assumes a
     * one-character prefix and a hyphen; archived goes in as the string "true" or "false".
     */
    private static Location location(String keyId, String parent, String level, String archived) {
        return new Gson().fromJson("{\"keyId\":\"" + keyId + "\",\"id\":\"" + keyId.substring(2)
                + "\",\"parentLocationKeyId\":\"" + parent + "\",\"locationLevel\":\"" + level
                + "\",\"archived\":\"" + archived + "\"}", Location.class);
    }

    private static Observation observation(String id, String keyId, String type, String taskId) {
        // observationType is inserted unquoted, so it is a JSON number; createdDate reuses the id,
        // so the three fixtures get distinct dates "1", "2" and "3".
        Observation observation = new Gson().fromJson("{\"id\":\"" + id + "\",\"keyId\":\"" + keyId
                + "\",\"observationType\":" + type + ",\"taskId\":\"" + taskId
                + "\",\"itemId\":\"item\",\"observationSubType\":\"sub\",\"isServerObservation\":\"0\""
                + ",\"createdDate\":\"" + id + "\"}", Observation.class);
        return observation;
    }
}
