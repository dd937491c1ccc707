/*
 * Checks the query, count and delete methods that LocalDataStore offers the screens. Every test
 * saves its own rows into a freshly reset app. Most rows are built with Gson from JSON written
 * with single quotes and converted by q, so each fixture shows only the fields a query reads.
 * saveIssueRows gives the issue-list set that three tests share. Results are compared as sorted id
 * lists through ids and imageIds unless the test needs the returned order, which inOrder keeps.
 * The schedule and task helpers build records under company "7", whose keys the tests then expect
 * as "7-601" and "7-601-701".
 */
package com.selrador.qwikspecstandard.xlsys.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.selrador.qwikspecstandard.AppTestSupport;
import com.selrador.qwikspecstandard.xlsys.domain.Activity;
import com.selrador.qwikspecstandard.xlsys.domain.Company;
import com.selrador.qwikspecstandard.xlsys.domain.EventLog;
import com.selrador.qwikspecstandard.xlsys.domain.Image;
import com.selrador.qwikspecstandard.xlsys.domain.Item;
import com.selrador.qwikspecstandard.xlsys.domain.Location;
import com.selrador.qwikspecstandard.xlsys.domain.Observation;
import com.selrador.qwikspecstandard.xlsys.domain.Schedule;
import com.selrador.qwikspecstandard.xlsys.domain.Section;
import com.selrador.qwikspecstandard.xlsys.domain.Session;
import com.selrador.qwikspecstandard.xlsys.domain.Snag;
import com.selrador.qwikspecstandard.xlsys.domain.SubLocation;
import com.selrador.qwikspecstandard.xlsys.domain.Task;
import com.selrador.qwikspecstandard.xlsys.domain.TaskType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The local queries the screens call (issue, NCR, snag and WIR lists, their badges, the deletes
 * and the dashboard lookups), through LocalDataStore with rows made here.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalDataStoreQueriesTest {

    /**
     * One Gson instance serves every fixture; fromJson keeps no state between calls.
     */
    private static final Gson GSON = new Gson();
    private Context context;
    private LocalDataStore store;

    @Before
    public void setUp() {
        // Passed "11", the same id the session saved in schedule() carries.
        context = AppTestSupport.freshApp("11");
        store = new LocalDataStore();
    }

    // --- observation lists ---

    @Test
    public void ncrAndObservationListsTakeTheirNewTypeAlong() {
        // Rows 1 to 6 differ in type, subtype and tower, so each query can be traced against them.
        saveObservations(
                obs("1", "'observationType':3,'observationSubType':'2','towerId':'T1'"),
                obs("2", "'observationType':11,'observationSubType':'2','towerId':'T1'"),
                obs("3", "'observationType':3,'observationSubType':'3','towerId':'T1'"),
                obs("4", "'observationType':3,'observationSubType':'2','towerId':'T2'"),
                obs("5", "'observationType':13,'observationSubType':'2','towerId':'T1'"),
                obs("6", "'observationType':7,'observationSubType':'2','towerId':'T1'"));

        // Row 1 matches type 3 outright, and the type-11 row 2 is expected to come along with it.
        // Row 3 drops out on subtype "3" and row 4 on tower T2. Rows 5 and 6 belong to the second
        // query.
        assertEquals(Arrays.asList("1", "2"), ids(store.findObservationsByTypeAndTower(context, 3, "2", "T1")));
        // Type 7 returns row 6 and also the type-13 row 5, the second pairing the test expects.
        assertEquals(Arrays.asList("5", "6"), ids(store.getObservationsByTypeAndSubType(context, 7, "2", "T1")));
    }

    @Test
    public void issueTabsSplitOnAddressedAndNarrowBySectionAndRoom() {
        saveIssueRows();

        // Types 9, 3, 7 and 5 with subtype "3" at T1 and asset A1 that are unaddressed give a and
        // c. b is addressed, d is at A2, e has type 4 and f has subtype "2".
        assertEquals(Arrays.asList("a", "c"), ids(store.findUnaddressedObservations(context, 9, 3, 7, 5, "3",
                "T1", "A1", null, null, null, null)));
        // Section one "Kitchen" keeps a and drops c, which is in Bath.
        assertEquals(Collections.singletonList("a"), ids(store.findUnaddressedObservations(context, 9, 3, 7, 5, "3",
                "T1", "A1", "Kitchen", null, null, null)));
        // The last argument narrows by sub-asset: only c is in Room2.
        assertEquals(Collections.singletonList("c"), ids(store.findUnaddressedObservations(context, 9, 3, 7, 5, "3",
                "T1", "A1", null, null, null, "Room2")));
        assertEquals(Collections.singletonList("b"), ids(store.findAddressedObservations(context, 9, 3, 7, 5, "3",
                "T1", "A1", "Kitchen", "Floor", null, null)));
        // b is the only addressed row and its section two is Floor, so Wall leaves nothing.
        assertTrue(store.findAddressedObservations(context, 9, 3, 7, 5, "3",
                "T1", "A1", "Kitchen", "Wall", null, null).isEmpty());
        // New tab: the raised-here types 11/3/13/7 of subtype "2", unaddressed, at the asset.
        assertEquals(Collections.singletonList("f"), ids(store.getObservationsBySubAsset(context, 11, 3, 13, 7, "2",
                "T1", null, null, "A1", null, null)));
    }

    @Test
    public void statusFilterListsEachStatusInTurnAndLocationIsOptional() {
        saveIssueRows();

        // With no asset, the Open rows a and d come back first, then the Fixed row b; c is Closed
        // and e has the wrong type.
        List<String> openThenFixed = inOrder(store.findObservationsByStatuses(context, 9, 3, 7, 5, "3",
                "T1", null, null, null, Arrays.asList("Open", "Fixed")));
        assertEquals(3, openThenFixed.size());
        // The two Open rows are compared sorted because their order within the status is not
        // fixed; only the order of the statuses is.
        assertEquals(new ArrayList<>(Arrays.asList("a", "d")), sorted(openThenFixed.subList(0, 2)));
        assertEquals("b", openThenFixed.get(2));

        // Asset A1 drops d, leaving a and b.
        assertEquals(Arrays.asList("a", "b"), ids(store.findObservationsByStatuses(context, 9, 3, 7, 5, "3",
                "T1", "A1", null, null, Arrays.asList("Open", "Fixed"))));
        // A null status list means no status filter, so the Closed row c joins.
        assertEquals(Arrays.asList("a", "b", "c"), ids(store.findObservationsByStatuses(context, 9, 3, 7, 5, "3",
                "T1", "A1", null, null, null)));
        // Open or Closed at A1 gives a and c, and Room2 keeps only c.
        assertEquals(Collections.singletonList("c"), ids(store.findObservationsByStatusesAndSubAsset(context, 9, 3, 7, 5,
                "3", "T1", "A1", null, null, Arrays.asList("Open", "Closed"), "Room2")));
        // Unit list: one type at the asset, narrowed by section one.
        assertEquals(Collections.singletonList("a"), ids(store.getObservationsByStatuses(context, 9, "A1", "Kitchen", null, null)));
    }

    /**
     * Children of K1 differ in type, edited flag and asset; c4 hangs off K2 and is a server
     * observation.
     */
    @Test
    public void editedCopiesAreFoundByParentTypeAndAsset() {
        saveObservations(
                obs("p", "'keyId':'K1','observationType':9,'locationKeyId':'A1'"),
                obs("c1", "'parentObservationKeyId':'K1','observationType':10,'isEdited':'1','isServerObservation':'0','locationKeyId':'A1','createdDate':'1'"),
                obs("c2", "'parentObservationKeyId':'K1','observationType':10,'isEdited':'0','isServerObservation':'0','locationKeyId':'A1','createdDate':'2'"),
                obs("c3", "'parentObservationKeyId':'K1','observationType':6,'isEdited':'1','isServerObservation':'0','locationKeyId':'A2','createdDate':'3'"),
                obs("c4", "'parentObservationKeyId':'K2','observationType':10,'isEdited':'1','isServerObservation':'1','locationKeyId':'A1','createdDate':'4'"));

        // c2 is not edited and c3 has type 6, so type 10 under K1 leaves only c1.
        assertEquals(Collections.singletonList("c1"), ids(store.getEditedObservations(context, "K1", 10)));
        // Edited "1" under K1 takes c1 and c3 whatever their type.
        assertEquals(Arrays.asList("c1", "c3"), ids(store.findEditedChildObservations(context, "K1", "1")));
        assertEquals(Collections.singletonList("c2"), ids(store.findChildObservations(context, "K1", "0")));
        // c4 also matches type 10, asset A1 and edited "1", yet is expected out; it differs from
        // c1 in its parent key and in isServerObservation "1".
        assertEquals(Collections.singletonList("c1"), ids(store.getEditedObservationsByTypeAndLocation(context, 10, "A1")));
        assertEquals(Collections.singletonList("c3"), ids(store.getEditedObservationsByType(context, 6)));
    }

    // --- counts on badges and stats ---

    @Test
    public void badgeCountsFollowTheTabFilters() {
        saveIssueRows();

        // Unaddressed at A1 gives a and c; without an asset d is added, making 3; Kitchen and Wall
        // at A1 leave only a.
        assertEquals(2, store.countUnaddressedObservations(context, 9, 3, 7, 5, "3", "T1", null, null, "A1"));
        assertEquals(3, store.countUnaddressedObservations(context, 9, 3, 7, 5, "3", "T1", null, null, null));
        assertEquals(1, store.countUnaddressedObservations(context, 9, 3, 7, 5, "3", "T1", "Kitchen", "Wall", "A1"));
        // b is the only addressed row of types 9, 3, 7 and 5 with subtype "3" at A1.
        assertEquals(1, store.getAddressedObservationCount(context, 9, 3, 7, 5, "3", "T1", null, null, "A1"));
        // All of a, b and c count; e has type 4 and f has subtype "2".
        assertEquals(3, store.getObservationCount(context, 9, 3, 7, 5, "3", "T1", null, null, "A1"));
        // Type 9 at A1 is only a, and it is Open, so the count is 1.
        assertEquals(1, store.countObservationsByStatuses(context, 9, "A1", null, null, Arrays.asList("Open", "Closed")));
        // 1 + 1: type 9 at A1 with no status filter is a, and type 9 at A2 in Kitchen and Open is
        // d.
        assertEquals(2, store.countObservationsByStatuses(context, 9, "A1", null, null, null)
                + store.countObservationsByStatuses(context, 9, "A2", "Kitchen", null, Arrays.asList("Open")));
        // Assigned to the user or to one of the user's roles.
        assertEquals(2, store.countObservationsAssignedTo(context, 9, "T1", "u1", "QA"));
    }

    @Test
    public void floorCountsActiveActivitiesOfThePhase() {
        // The acronym is saved in upper case while the count below is asked for "Finishes", so the
        // match must ignore case.
        store.saveTaskTypes(context, Arrays.asList(
                GSON.fromJson(q("{'id':'tt1','name':'Plaster','acronymCode':'FINISHES'}"), TaskType.class),
                GSON.fromJson(q("{'id':'tt2','name':'Column','acronymCode':'STRUCTURE'}"), TaskType.class)));
        store.saveActivities(context, Arrays.asList(
                activity("a1", "F1", "Plaster", "1"),
                activity("a2", "F1", "Plaster", "2"),
                activity("a3", "F1", "Column", "1"),
                activity("a4", "F2", "Plaster", "1")));

        // Only a1 counts: a2 has status "2", a3 is a Column and a4 is on floor F2.
        assertEquals(1, store.countActiveActivitiesByLocationAndAcronym(context, "F1", "Finishes"));
        assertEquals(Collections.singletonList("Plaster"), names(store.getTaskTypesByAcronym(context, "FINISHES")));
    }

    // --- tasks, schedules and their deletes ---

    @Test
    public void tasksOfAScheduleByStatusRoleAndType() {
        // Two schedules, so the query can be seen to stay within "7-601".
        Schedule schedule = schedule("601");
        Schedule other = schedule("602");
        store.saveTask(context, task(schedule, "701", "Ongoing", "[\"QA\"]", "MAKE-OF-MATERIAL-CHECKLIST"));
        store.saveTask(context, task(schedule, "702", "Confirmed", "[\"QA\"]", "Plaster"));
        store.saveTask(context, task(schedule, "703", "Ongoing", "[\"SITE\"]", "Plaster"));
        store.saveTask(context, task(other, "711", "Ongoing", "[\"QA\"]", "Plaster"));

        // Task 711 belongs to schedule 602 and is left out.
        assertEquals(3, store.findTasksBySchedule(context, "7-601").size());
        // 702 is Confirmed, which leaves 701 and 703.
        assertEquals(2, store.findUnconfirmedTasksBySchedule(context, "7-601").size());
        assertEquals(1, store.countTasksByRole(context, "7-601", "QA"));
        List<Task> mom = store.findTasksByTypeAndSchedule(context, "MAKE-OF-MATERIAL-CHECKLIST", "7-601");
        assertEquals(1, mom.size());
        // The key comes from task(): schedule key "7-601", a dash and "701".
        assertEquals("7-601-701", mom.get(0).getKeyId());
    }

    @Test
    public void deletingAWirRemovesThatScheduleAndWhatHangsOnIt() {
        Schedule schedule = schedule("601");
        Schedule other = schedule("602");
        // Each schedule gets one task, section, item, event log and sub-location, so every delete
        // can be checked against the rows of the other schedule.
        for (Schedule s : Arrays.asList(schedule, other)) {
            String id = s.getId();
            Task task = task(s, "7" + id, "Ongoing", null, "Plaster");
            // task() does not set scheduleId, so it is set here for the delete by schedule id.
            task.setScheduleId(id);
            store.saveTask(context, task);
            store.saveSection(context, GSON.fromJson(q("{'keyId':'s" + id + "','scheduleId':'" + id + "'}"), Section.class));
            store.saveItem(context, GSON.fromJson(q("{'keyId':'i" + id + "','scheduleId':'" + id + "'}"), Item.class));
            store.saveEventLog(context, GSON.fromJson(q("{'id':'e" + id + "','scheduleId':'" + id + "','eventType':'1'}"), EventLog.class));
            store.saveSubLocation(context, GSON.fromJson(q("{'id':'l" + id + "','scheduleId':'" + id + "','assetSerialNumber':'U1'}"), SubLocation.class));
        }

        assertEquals(1, store.deleteTasksBySchedule(context, "601"));
        assertTrue(store.deleteSectionsBySchedule(context, "601"));
        assertTrue(store.deleteItemsBySchedule(context, "601"));
        // True on the first call and false on the second, when nothing of 601 is left to remove.
        // 602 still returns true at the end, so the first call left it alone.
        assertTrue(store.deleteSignOffsByScheduleId(context, "601"));
        assertFalse(store.deleteSignOffsByScheduleId(context, "601"));
        // deleteSchedule takes the schedule key "7-601", while the other deletes take the plain id
        // "601".
        assertEquals(1, store.deleteSchedule(context, "7-601"));
        assertTrue(store.deleteSubLocationsBySchedule(context, "601"));

        assertNull(store.findScheduleById(context, "601"));
        assertEquals("7-602", store.findScheduleById(context, "602").getKeyId());
        assertTrue(store.findTasksBySchedule(context, "7-601").isEmpty());
        assertEquals(1, store.findTasksBySchedule(context, "7-602").size());
        assertTrue(store.getItemsBySchedule(context, "601").isEmpty());
        assertEquals(1, store.getItemsBySchedule(context, "602").size());
        assertEquals(1, store.getSectionsBySchedule(context, "602").size());
        assertTrue(store.getSubLocationsBySerialAndSchedule(context, "U1", "601").isEmpty());
        assertEquals(1, store.getSubLocationsBySerialAndSchedule(context, "U1", "602").size());
        assertTrue(store.deleteSignOffsByScheduleId(context, "602"));
    }

    @Test
    public void taskAndObservationAreDeletedByKeyAndSignOffIsReset() {
        Schedule schedule = schedule("601");
        Task task = task(schedule, "701", "Ongoing", null, "Plaster");
        // Only task 701 carries a sign-off, so the reset returns true for it and false for the
        // missing key "7-601-799".
        task.setSignOff("1");
        store.saveTask(context, task);
        store.saveTask(context, task(schedule, "702", "Ongoing", null, "Plaster"));
        saveObservations(obs("1", "'keyId':'K1'"), obs("2", "'keyId':'K2'"));

        assertTrue(store.resetSignOff(context, "7-601-701"));
        assertNull(store.getTask(context, "7-601-701").getSignOff());
        assertFalse(store.resetSignOff(context, "7-601-799"));

        // Given the task key, countByStage returns 1 and, by the next two assertions, removes task
        // 701 while 702 stays.
        assertEquals(1, store.countByStage(context, "7-601-701"));
        assertNull(store.getTask(context, "7-601-701"));
        assertEquals("7-601-702", store.getTask(context, "7-601-702").getKeyId());
        // countPending with "1" returns 1 and then 0 on the second call, and observation "2" is
        // still found afterwards.
        assertEquals(1, store.countPending(context, "1"));
        assertEquals(0, store.countPending(context, "1"));
        assertEquals("2", store.findObservationById(context, "2").getId());
    }

    // --- images and snags ---

    @Test
    public void imagesAreFoundByObservationSnagAndSchedule() {
        // i1 and i2 belong to observation O1, i3 and i4 to snag S1, and i5 to schedule 601. Within
        // each pair the first has both flags "0" and the second both "1".
        for (String json : Arrays.asList(
                "{'id':'i1','observationId':'O1','uploadedStatus':'0','image_server_availability':'0'}",
                "{'id':'i2','observationId':'O1','uploadedStatus':'1','image_server_availability':'1'}",
                "{'id':'i3','snagId':'S1','uploadedStatus':'0','image_server_availability':'0'}",
                "{'id':'i4','snagId':'S1','uploadedStatus':'1','image_server_availability':'1'}",
                "{'id':'i5','scheduleId':'601'}")) {
            assertTrue(store.saveImage(context, GSON.fromJson(q(json), Image.class)));
        }

        assertEquals(Arrays.asList("i1", "i2"), imageIds(store.findImagesByObservation(context, "O1")));
        // The two "0" arguments select i1, the image with both flags at "0".
        assertEquals(Collections.singletonList("i1"), imageIds(store.getImages(context, "O1", "0", "0")));
        assertEquals(Arrays.asList("i3", "i4"), imageIds(store.getImagesBySnag(context, "S1")));
        // Both flags at "1" select i4 of the two S1 images.
        assertEquals(Collections.singletonList("i4"), imageIds(store.getImagesBySnagAndStatus(context, "S1", "1", "1")));
        assertEquals(Collections.singletonList("i5"), imageIds(store.getImagesBySchedule(context, "601")));
        assertEquals("O1", store.loadImage(context, "i2").getObservationId());
        // An unknown id gives null rather than an empty image.
        assertNull(store.loadImage(context, "none"));
        // Returns the number of rows removed: both O1 images.
        assertEquals(2, store.deleteImagesByObservation(context, "O1"));
        assertTrue(store.findImagesByObservation(context, "O1").isEmpty());
    }

    @Test
    public void snagListsByRoomAndHistory() {
        // s5 is saved before s4 so the history order can be seen to come from createdDate, not
        // save order.
        store.saveSnags(context, Arrays.asList(
                snag("s1", "A1", "Room1", null, 1),
                snag("s2", "A1", "Room2", null, 2),
                snag("s3", "A2", "Room1", null, 3),
                snag("s5", "A1", "Room1", "s1", 5),
                snag("s4", "A1", "Room1", "s1", 4)));

        List<String> room1 = new ArrayList<>();
        for (Snag snag : store.getSnagsByAssetAndLocation(context, "A1", "Room1")) {
            room1.add(snag.getId());
        }
        // The Room1 list at A1 includes the children s4 and s5 as well as s1; s3 is at A2.
        assertEquals(Arrays.asList("s1", "s4", "s5"), sorted(room1));
        List<String> history = new ArrayList<>();
        for (Snag snag : store.getChildSnags(context, "s1")) {
            history.add(snag.getId());
        }
        // Compared unsorted: the children come back by createdDate ascending, 4 then 5.
        assertEquals(Arrays.asList("s4", "s5"), history);
    }

    // --- dashboard locations and towers ---

    @Test
    public void towersOfAProjectAreThoseWithFloorsUnderItsPhases() {
        // The hierarchy is project P, phase PH, towers T1 and T2, floor F1 under T1, and units U1
        // and U2 under F1.
        store.saveLocations(context, Arrays.asList(
                location("{'keyId':'P','locationName':'Project'}"),
                location("{'keyId':'PH','parentLocationKeyId':'P','locationName':'Phase 1'}"),
                location("{'keyId':'T1','parentLocationKeyId':'PH','locationName':'Tower A'}"),
                location("{'keyId':'T2','parentLocationKeyId':'PH','locationName':'Tower B'}"),
                location("{'keyId':'F1','parentLocationKeyId':'T1','locationName':'Level 1'}"),
                location("{'keyId':'U1','parentLocationKeyId':'F1','locationName':'Unit 1','assetLocalStatus':'confirmed'}"),
                location("{'keyId':'U2','parentLocationKeyId':'F1','locationName':'Unit 2','assetLocalStatus':'confirmed','lock':1}")));

        List<Location> towers = store.listTowersByProject(context, "P");
        // Only T1 has a floor, so T2 is left out even though it sits under the same phase.
        assertEquals(1, towers.size());
        assertEquals("T1", towers.get(0).getKeyId());
        assertEquals(2, store.getLocations(context, "PH").size());
        assertEquals("Tower B", store.getLocation2(context, "T2").getLocationName());
        // A missing key gives null.
        assertNull(store.getLocation2(context, "T9"));
        assertEquals(1, store.listLocationsByKeyId(context, "F1").size());
        List<Location> confirmed = store.findConfirmedLocations(context);
        // U2 is also confirmed but has lock 1, and only U1 is expected.
        assertEquals(1, confirmed.size());
        assertEquals("U1", confirmed.get(0).getKeyId());
    }

    // --- rows ---

    /** Issue-list rows at tower T1: a..c at asset A1, d at A2, e an edited type, f a new item. */
    private void saveIssueRows() {
        // In d, the Java literal [\\\"QA\\\"] is the text [\"QA\"]. q leaves it alone because it
        // has no single quotes, and Gson reads it as the string ["QA"].
        saveObservations(
                obs("a", "'observationType':9,'observationSubType':'3','towerId':'T1','locationKeyId':'A1','rootSectionOneName':'Kitchen','rootSectionTwoName':'Wall','isAddressed':false,'subAssetName':'Room1','currentStatus':'Open','assigneeKeyId':'u1'"),
                obs("b", "'observationType':5,'observationSubType':'3','towerId':'T1','locationKeyId':'A1','rootSectionOneName':'Kitchen','rootSectionTwoName':'Floor','isAddressed':true,'subAssetName':'Room1','currentStatus':'Fixed'"),
                obs("c", "'observationType':7,'observationSubType':'3','towerId':'T1','locationKeyId':'A1','rootSectionOneName':'Bath','isAddressed':false,'subAssetName':'Room2','currentStatus':'Closed'"),
                obs("d", "'observationType':9,'observationSubType':'3','towerId':'T1','locationKeyId':'A2','rootSectionOneName':'Kitchen','isAddressed':false,'currentStatus':'Open','assigneeRoleNamesJson':'[\\\"QA\\\"]'"),
                obs("e", "'observationType':4,'observationSubType':'3','towerId':'T1','locationKeyId':'A1','isAddressed':false,'currentStatus':'Open'"),
                obs("f", "'observationType':3,'observationSubType':'2','towerId':'T1','locationKeyId':'A1','isAddressed':false,'currentStatus':'Open'"));
    }

    private void saveObservations(Observation... observations) {
        for (Observation observation : observations) {
            // Every save must report success, so a rejected fixture fails at setup instead of in a
            // query.
            assertTrue(store.saveObservation(context, observation));
        }
    }

    private static Observation obs(String id, String fields) {
        // The id goes first, so fields must start without a comma.
        return GSON.fromJson(q("{'id':'" + id + "'," + fields + "}"), Observation.class);
    }

    private Schedule schedule(String id) {
        // saveSchedule stamps the schedule with the session's user.
        store.saveSession(context, GSON.fromJson(q("{'id':'11','companyId':'7','email':'qa@example.com'}"), Session.class));
        // A company with id "7" backs the schedule; keys then read "7-<id>", as
        // findScheduleById("602") returning "7-602" shows.
        Company company = new Company();
        company.setId("7");
        store.saveCompany(context, company);
        Schedule schedule = new Schedule();
        schedule.setId(id);
        schedule.setCompany(company);
        // saveSchedule returns 1 for the single schedule saved, and task() relies on the key it
        // leaves on the object.
        assertEquals(1, store.saveSchedule(context, schedule));
        return schedule;
    }

    private static Task task(Schedule schedule, String id, String status, String roles, String typeName) {
        Task task = new Task();
        task.setId(id);
        // Built from the schedule key: "7-601" + "-" + "701" gives "7-601-701", the form getTask
        // and resetSignOff take.
        task.setKeyId(schedule.getKeyId() + "-" + id);
        task.setSchedule(schedule);
        task.setTaskStatus(status);
        task.setRoleListJson(roles);
        task.setTaskTypeName(typeName);
        return task;
    }

    private static Activity activity(String id, String floor, String typeName, String status) {
        return GSON.fromJson(q("{'id':'" + id + "','assetLocationKeyId':'" + floor + "','taskTypeName':'"
                + typeName + "','activityStatus':'" + status + "'}"), Activity.class);
    }

    private static Snag snag(String id, String asset, String room, String parent, long created) {
        // A null parent is written as an unquoted JSON null so Gson leaves parentSnagId null;
        // createdDate goes in as a number.
        return GSON.fromJson(q("{'id':'" + id + "','assetKeyId':'" + asset + "','location':'" + room
                + "','parentSnagId':" + (parent == null ? "null" : "'" + parent + "'")
                + ",'createdDate':" + created + "}"), Snag.class);
    }

    private static Location location(String json) {
        return GSON.fromJson(q(json), Location.class);
    }

    private static String q(String json) {
        // Every single quote becomes a double quote, so no fixture value can hold an apostrophe.
        return json.replace('\'', '"');
    }

    private static List<String> ids(List<Observation> observations) {
        // Sorted so the assertions do not depend on query order.
        return sorted(inOrder(observations));
    }

    private static List<String> inOrder(List<Observation> observations) {
        // Keeps the returned order, for the test that checks statuses come back in turn.
        List<String> ids = new ArrayList<>();
        for (Observation observation : observations) {
            ids.add(observation.getId());
        }
        return ids;
    }

    private static List<String> imageIds(List<Image> images) {
        List<String> ids = new ArrayList<>();
        for (Image image : images) {
            ids.add(image.getId());
        }
        return sorted(ids);
    }

    private static List<String> names(List<TaskType> types) {
        List<String> names = new ArrayList<>();
        for (TaskType type : types) {
            names.add(type.getName());
        }
        return names;
    }

    private static List<String> sorted(List<String> list) {
        // Sorts a copy so the input stays untouched; this matters for the subList view, where
        // sorting in place would reorder the list it came from.
        List<String> copy = new ArrayList<>(list);
        Collections.sort(copy);
        return copy;
    }
}
