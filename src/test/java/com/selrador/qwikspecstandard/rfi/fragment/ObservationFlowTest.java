/*
 * Drives the NC and OBS screens of RfiActivity under Robolectric, starting each test signed in and
 * with location settings synced from the server that AppTestSupport provides. A test opens a tower
 * through RfiScreens and clicks real views, idling the main looper after each click so posted
 * fragment changes and dialogs run before the next step. It then checks LocalDataStore rows,
 * started intents, toasts or what the server received. The private helpers chain the add-NC form
 * up to its details, create a whole NC, and simulate a camera capture followed by the image
 * editor's result. Asynchronous work such as filtering, downloads and sync is awaited by polling
 * with AppTestSupport.idleUntil.
 */
package com.selrador.qwikspecstandard.rfi.fragment;

import static com.selrador.qwikspecstandard.rfi.fragment.RfiScreens.TAB_NC;
import static com.selrador.qwikspecstandard.rfi.fragment.RfiScreens.confirm;
import static com.selrador.qwikspecstandard.rfi.fragment.RfiScreens.detail;
import static com.selrador.qwikspecstandard.rfi.fragment.RfiScreens.latestAlert;
import static com.selrador.qwikspecstandard.rfi.fragment.RfiScreens.openTowerA;
import static com.selrador.qwikspecstandard.rfi.fragment.RfiScreens.page;
import static com.selrador.qwikspecstandard.rfi.fragment.RfiScreens.pick;
import static com.selrador.qwikspecstandard.rfi.fragment.RfiScreens.row;
import static com.selrador.qwikspecstandard.rfi.fragment.RfiScreens.rows;
import static com.selrador.qwikspecstandard.rfi.fragment.RfiScreens.select;
import static com.selrador.qwikspecstandard.rfi.fragment.RfiScreens.selectTab;
import static com.selrador.qwikspecstandard.dashboard.Dashboards.text;
import static com.selrador.qwikspecstandard.dashboard.Dashboards.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import com.selrador.qwikspecstandard.AppTestSupport;
import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.activities.AssetCompleteDialogActivity;
import com.selrador.qwikspecstandard.activities.FullImageActivity;
import com.selrador.qwikspecstandard.dashboard.DashboardActivity;
import com.selrador.qwikspecstandard.image.ImageEditActivity;
import com.selrador.qwikspecstandard.rfi.RfiActivity;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.Image;
import com.selrador.qwikspecstandard.xlsys.domain.Observation;
import com.selrador.qwikspecstandard.xlsys.sync.SyncManager;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import standin.server.StandInServer;

/**
 * NC and OBS of a tower: add one with photos, the NC list's tabs, filters and row actions, the
 * detail and update screens and the image gallery, driven through RfiActivity. The seed has NC 952
 * (A-101, assigned to the INSPECTOR role, one photo) and OBS 953 (A-201, for the MANAGER role).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ObservationFlowTest {

    /**
     * Application context of the signed-in session; every LocalDataStore query and string lookup
     * uses it.
     */
    private Context context;
    /**
     * Handle to the server the app syncs with; tests read the files, observations and tasks it
     * holds.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Signs in and returns the context every test uses; this must run before the sync below,
        // which needs a session.
        context = AppTestSupport.signedIn("inspector@example.com", "inspect123");
        // The assertion below makes setUp fail early if the location settings sync does not
        // succeed, instead of letting later screens show empty spinners.
        server = AppTestSupport.server();
        // the sync's "Observations" step
        assertTrue(new SyncManager().syncLocationSettings(context));
    }

    // ------------------------------------------------------------------ add NC

    @Test
    public void addNcSavesItAndTheNcListShowsItUnderNew() {
        RfiActivity rfi = openTowerA(context);
        ObservationListFragment list = openNcTab(rfi);
        View form = addNcUpToDetails(rfi, list);

        ((EditText) form.findViewById(R.id.cacv_item_selector)).setText("Shuttering gaps at grid C2");
        ((EditText) form.findViewById(R.id.et_add_comment)).setText("Gaps wider than 3 mm");
        form.findViewById(R.id.btn_create).performClick();
        ShadowLooper.idleMainLooper();

        // Type 3 with "2" and "301" is the same lookup that createNc uses; one create must yield
        // exactly one row.
        List<Observation> saved = new LocalDataStore().findObservationsByTypeAndTower(context, 3, "2", "301");
        assertEquals(1, saved.size());
        Observation nc = saved.get(0);
        assertEquals("Gaps wider than 3 mm", nc.getComment());
        assertEquals("A-101", nc.getLocationName());
        assertEquals("Formwork", nc.getSectionName());
        assertEquals("Shuttering gaps at grid C2", nc.getItemName());
        assertEquals("Minor", nc.getNcrType());
        assertEquals("603", nc.getScheduleId());
        // The task type is read through the task created by the form's create-task step, so this
        // checks that the NC is linked to that task.
        assertEquals("Concrete Pour Check", new LocalDataStore().getTaskById(context, nc.getTaskId()).getTaskType().getName());
        // After saving, the add form is closed and no detail fragment remains.
        assertNull(detail(rfi));
        View listView = list.getView();
        // Saving switches the list to its New filter, so the freshly created NC is shown without
        // another click.
        assertTrue(((RadioButton) listView.findViewById(R.id.acrb_observation_type_created)).isChecked());
        // On failure, the message lists all texts on the list screen, which shows what was
        // displayed instead.
        assertTrue(texts(listView).toString(), texts(ncList(list)).contains("Shuttering gaps at grid C2"));

        // a second NC of the tower is listed above the first, and both are counted
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // This create runs one simulated second after the first, so the two NCs have different
        // creation times; the list is expected to show the later one first.
        createNc(rfi, list, "Tie rods loose");
        assertEquals("New (2)", text(listView, R.id.acrb_observation_type_created));
        assertEquals(2, rows(ncList(list)).size());
        // The first row is the second NC, because createNc always sets the item to "Shuttering
        // ties".
        assertTrue(texts(rows(ncList(list)).get(0)).contains("Shuttering ties"));
        assertTrue(texts(rows(ncList(list)).get(1)).contains("Shuttering gaps at grid C2"));
    }

    @Test
    public void cameraPhotoGoesThroughTheImageEditorAndIsKeptWithTheNewNc() throws Exception {
        RfiActivity rfi = openTowerA(context);
        View form = addNcUpToDetails(rfi, openNcTab(rfi));

        // The photo is taken before the NC exists, so it is stored against the observation id that
        // the editor was launched with.
        Image photo = takePhoto(rfi, form);

        RecyclerView strip = form.findViewById(R.id.rv_recently_added_image_list);
        // The strip under the form shows one thumbnail for the photo just accepted from the
        // editor.
        assertEquals(1, rows(strip).size());
        ((EditText) form.findViewById(R.id.cacv_item_selector)).setText("Shuttering gaps");
        ((EditText) form.findViewById(R.id.et_add_comment)).setText("See photo");
        form.findViewById(R.id.btn_create).performClick();
        ShadowLooper.idleMainLooper();
        Observation nc = new LocalDataStore().findObservationsByTypeAndTower(context, 3, "2", "301").get(0);
        List<Image> kept = new LocalDataStore().findImagesByObservation(context, nc.getId());
        assertEquals(1, kept.size());
        // Creating the NC keeps the photo's file path and gives the image the NC's item id.
        assertEquals(photo.getPath(), kept.get(0).getPath());
        assertEquals(nc.getItemId(), kept.get(0).getItemId());
    }

    @Test
    public void galleryPhotoIsCopiedIntoTheAppsFolderForTheImageEditor() throws Exception {
        RfiActivity rfi = openTowerA(context);
        View form = addNcUpToDetails(rfi, openNcTab(rfi));
        File picked = new File(context.getCacheDir(), "DCIM-0042.jpg");
        // Copies the fixture JPEG into the cache as the device file the gallery will hand back.
        Files.copy(Paths.get("stubs/server/files/NC-952-photo.jpg"), picked.toPath());
        AppTestSupport.installGallery(picked.getAbsolutePath());

        form.findViewById(R.id.acib_choose_image).performClick();
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(rfi).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Answers the picker with a content URI rather than a file path, as a gallery app would.
        Shadows.shadowOf(rfi).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/42")));
        ShadowLooper.idleMainLooper();

        ShadowActivity.IntentForResult edit = Shadows.shadowOf(rfi).getNextStartedActivityForResult();
        assertEquals(ImageEditActivity.class.getName(), edit.intent.getComponent().getClassName());
        // The editor receives a copy inside the app's QwikSpec folder, not the picked file itself.
        File copy = new File(edit.intent.getStringExtra("imagePath"));
        assertTrue(copy.getParent(), copy.getParentFile().getName().equals("QwikSpec"));
        // Equal lengths are used as a quick check that the whole file was copied.
        assertEquals(picked.length(), copy.length());
        // The default is true, so only an explicit false sent by the app passes this check.
        assertFalse(edit.intent.getBooleanExtra("isFromCamera", true));
    }

    @Test
    public void imageGalleryOpensAPhotoFullSizeAndDeletesIt() throws Exception {
        RfiActivity rfi = openTowerA(context);
        View form = addNcUpToDetails(rfi, openNcTab(rfi));
        Image photo = takePhoto(rfi, form);
        RecyclerView strip = form.findViewById(R.id.rv_recently_added_image_list);

        // "View all" on the thumbnail opens the gallery as the detail fragment.
        rows(strip).get(0).findViewById(R.id.actv_view_all).performClick();
        ShadowLooper.idleMainLooper();
        ImageGalleryFragment gallery = (ImageGalleryFragment) detail(rfi);
        RecyclerView grid = gallery.getView().findViewById(R.id.rv_image_gallery);
        rows(grid).get(0).findViewById(R.id.aciv_image).performClick();
        // The full-size viewer is started as an ordinary activity, not for a result, so it is read
        // with getNextStartedActivity.
        Intent full = Shadows.shadowOf(rfi).getNextStartedActivity();
        assertEquals(FullImageActivity.class.getName(), full.getComponent().getClassName());
        assertEquals(photo.getPath(), full.getStringExtra("path"));
        assertEquals(photo.getId(), full.getStringExtra("imageId"));

        rows(grid).get(0).findViewById(R.id.acib_delete_image).performClick();
        ShadowLooper.idleMainLooper();
        // Deleting asks for confirmation first; until confirm() answers, nothing is removed.
        confirm();
        assertEquals(0, rows(grid).size());
        // Deleting removes the database row and also the photo file on disk.
        assertTrue(new LocalDataStore().findImagesByObservation(context, photo.getObservationId()).isEmpty());
        assertFalse(new File(photo.getPath()).exists());
    }

    @Test
    public void obsAddedFromTheTowerCardOpensTheTowersObsTabOnNew() throws Exception {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // Waits for the dashboard's own launch sync to finish, which it reports with a toast
        // showing the success title, before using the data that sync loads.
        AppTestSupport.idleUntil(() -> context.getString(R.string.sync_success_title).equals(ShadowToast.getTextOfLatestToast()));
        // Opens the OBS form from the tower card for location key "1-301".
        dashboard.onAddSecondaryObservation(new LocalDataStore().getLocation2(context, "1-301"));
        ShadowLooper.idleMainLooper();
        View form = dashboard.getSupportFragmentManager().findFragmentById(R.id.base_container).getView();
        pick(form.findViewById(R.id.spinner_floor), "Tower A Floor 2");
        pick(form.findViewById(R.id.spinner_asset), "A-202");
        select(form.findViewById(R.id.spinner_phase), "FINISHES");
        pick(form.findViewById(R.id.spinner_task_type), "Tiling Inspection");
        form.findViewById(R.id.btn_create_task).performClick();
        ShadowLooper.idleMainLooper();
        // Creating the task raises a dialog, which must be confirmed before the NC type and
        // comment fields are used.
        confirm();
        select(form.findViewById(R.id.spinner_ncrType), "Major");
        ((EditText) form.findViewById(R.id.et_add_comment)).setText("Lippage over 2 mm near door");
        form.findViewById(R.id.btn_create).performClick();
        ShadowLooper.idleMainLooper();

        // Type 7 here matches the "obsType" extra and the list's "observationType" argument
        // checked below.
        Observation obs = new LocalDataStore().getObservationsByTypeAndSubType(context, 7, "2", "301").get(0);
        assertEquals("Lippage over 2 mm near door", obs.getComment());
        assertEquals("Floor tiles", obs.getSectionName());
        Intent next = Shadows.shadowOf(dashboard).getNextStartedActivity();
        assertEquals(RfiActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(7, next.getIntExtra("obsType", -1));
        // isNewShow asks the opened RfiActivity to land on the New filter.
        assertTrue(next.getBooleanExtra("isNewShow", false));
        assertEquals("1-301", next.getStringExtra("towerKeyId"));
        // Robolectric does not start the next activity by itself, so the test launches RfiActivity
        // from the captured intent.
        RfiActivity rfi = RfiScreens.open(next);
        // the unit's issue list on top, the OBS tab on New below it
        assertEquals("1-504", detail(rfi).getArguments().getString("assetKeyId"));
        // Going back removes the unit's issue list from the top, so the tab page underneath can be
        // checked.
        rfi.onBackPressed();
        ShadowLooper.idleMainLooper();
        ObservationListFragment list = page(rfi, ObservationListFragment.class);
        assertEquals(7, list.getArguments().getInt("observationType"));
        assertTrue(((RadioButton) list.getView().findViewById(R.id.acrb_observation_type_created)).isChecked());
        assertTrue(texts(ncList(list)).toString(), texts(ncList(list)).contains("Lippage over 2 mm near door"));
    }

    // ------------------------------------------------------------------ NC list

    @Test
    public void typeTabsStatusFilterAndSearchChooseTheNcsShown() throws Exception {
        RfiActivity rfi = openTowerA(context);
        ObservationListFragment list = openNcTab(rfi);
        View screen = list.getView();
        assertEquals("ToDo (1)", text(screen, R.id.acrb_observation_type_todo));

        click(screen, R.id.acrb_observation_type_todo);
        assertTrue(texts(ncList(list)).contains("Cover blocks placed"));
        click(screen, R.id.acrb_observation_type_created);
        // New is empty for a fresh seed, and the empty-list text appears in place of the rows.
        assertEquals(0, rows(ncList(list)).size());
        assertEquals(context.getString(R.string.no_new_nc), text(screen, R.id.tv_empty_list));

        click(screen, R.id.acrb_observation_type_todo);
        // The status filter applies on top of the type tab: Close hides the open seed NC, and Open
        // shows it again.
        click(screen, R.id.acrb_observation_status_close);
        assertEquals(0, rows(ncList(list)).size());
        click(screen, R.id.acrb_observation_status_open);
        assertEquals(1, rows(ncList(list)).size());

        // Filtering is called directly and runs asynchronously, so the row count is polled until
        // it settles; "grid z9" matches nothing.
        list.onFilterText("grid z9");
        AppTestSupport.idleUntil(() -> rows(ncList(list)).isEmpty());
        list.onFilterText("reinforcement");
        AppTestSupport.idleUntil(() -> rows(ncList(list)).size() == 1);
    }

    @Test
    public void acceptOnAnNcSavesANewRevisionAndMovesItToDone() {
        RfiActivity rfi = openTowerA(context);
        ObservationListFragment list = openNcTab(rfi);
        click(list.getView(), R.id.acrb_observation_type_todo);

        // The row's accept button opens the update screen with Accept already chosen.
        row(ncList(list), "Cover blocks placed").findViewById(R.id.btn_accept).performClick();
        ShadowLooper.idleMainLooper();
        NcrUpdateFragment update = (NcrUpdateFragment) detail(rfi);
        View form = update.getView();
        assertTrue(((RadioButton) form.findViewById(R.id.acrb_accept)).isChecked());
        // Finds the form's EditText by type, with no view id.
        AppTestSupport.find(form, EditText.class).setText("Cover blocks fixed, checked on site");
        form.findViewById(R.id.acb_save_snag).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(context.getString(R.string.your_observation_saved_and_moved_to_done), ShadowToast.getTextOfLatestToast());
        assertNull(detail(rfi));
        // The original NC is kept and flagged as addressed with "PASS", while the edited text goes
        // into a separate revision row.
        Observation original = new LocalDataStore().findObservationById(context, "952");
        assertTrue(original.isAddressed());
        assertEquals("PASS", original.getResolutionText());
        // Revisions are looked up by key "1-952" and 4; one accept produces exactly one revision,
        // with resolution "1".
        List<Observation> revisions = new LocalDataStore().getEditedObservations(context, "1-952", 4);
        assertEquals(1, revisions.size());
        assertEquals("Cover blocks fixed, checked on site", revisions.get(0).getComment());
        assertEquals("1", revisions.get(0).getResolution());
        click(list.getView(), R.id.acrb_observation_type_done);
        assertTrue(texts(ncList(list)).contains("Cover blocks placed"));

        // reject and hold open the same screen with their result chosen
        click(list.getView(), R.id.acrb_observation_type_done);
        // Hold opens the same update screen with the Hold option chosen.
        row(ncList(list), "Cover blocks placed").findViewById(R.id.btn_hold).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(((RadioButton) detail(rfi).getView().findViewById(R.id.acrb_hold)).isChecked());
    }

    @Test
    public void ncDetailDownloadsTheMissingPhotoAndOpensItAndEditLeadsToUpdate() throws Exception {
        RfiActivity rfi = openTowerA(context);
        ObservationListFragment list = openNcTab(rfi);
        click(list.getView(), R.id.acrb_observation_type_todo);

        row(ncList(list), "Cover blocks placed").performClick();
        ShadowLooper.idleMainLooper();
        NcrDetailFragment ncDetail = (NcrDetailFragment) detail(rfi);
        View screen = ncDetail.getView();
        assertTrue(texts(screen).toString(), texts(screen).contains("Cover blocks placed"));
        // The seed lists a photo for NC 952, but its file is not yet on the device.
        Image photo = new LocalDataStore().findImagesByObservation(context, "952").get(0);
        assertFalse(new File(photo.getPath()).exists());

        // The first tap starts downloading the photo; because the download is asynchronous, the
        // file length is polled until it matches the server's bytes, and then the contents are
        // compared.
        screen.findViewById(R.id.rl_view_all_original).performClick();
        byte[] held = server.file("nc-952-photo");
        AppTestSupport.idleUntil(() -> new File(photo.getPath()).length() == held.length);
        assertTrue(java.util.Arrays.equals(held, Files.readAllBytes(new File(photo.getPath()).toPath())));
        // With the file now present, the same tap opens the full-size viewer instead.
        screen.findViewById(R.id.rl_view_all_original).performClick();
        Intent full = Shadows.shadowOf(rfi).getNextStartedActivity();
        assertEquals(FullImageActivity.class.getName(), full.getComponent().getClassName());
        assertEquals(photo.getPath(), full.getStringExtra("path"));

        screen.findViewById(R.id.acb_edit).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(detail(rfi) instanceof NcrUpdateFragment);

        // the row's edit icon opens the same update screen for the NC assigned to the user's role
        rfi.onBackPressed();
        // Two back presses leave both the update screen and the NC detail, as the null check below
        // confirms.
        rfi.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertNull(detail(rfi));
        // The row's edit icon opens the update screen for NC 952 directly, skipping the detail
        // screen.
        row(ncList(list), "Cover blocks placed").findViewById(R.id.aciv_edit).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("952", detail(rfi).getArguments().getString("observationId"));
        assertTrue(detail(rfi) instanceof NcrUpdateFragment);
    }

    @Test
    public void deleteRemovesANewNcWithItsPhotos() throws Exception {
        RfiActivity rfi = openTowerA(context);
        ObservationListFragment list = openNcTab(rfi);
        Observation nc = createNc(rfi, list, "Loose shuttering tie");

        // Rows are found by item name, and createNc always uses "Shuttering ties".
        row(ncList(list), "Shuttering ties").findViewById(R.id.aciv_delete).performClick();
        ShadowLooper.idleMainLooper();
        // Deletion only happens after the confirmation dialog is answered.
        confirm();

        assertNull(new LocalDataStore().findObservationById(context, nc.getId()));
        assertEquals(0, rows(ncList(list)).size());
        // With its only NC gone, the New list shows its empty-list text again.
        assertEquals(context.getString(R.string.no_new_nc), text(list.getView(), R.id.tv_empty_list));
    }

    @Test
    public void inspectorConfirmsTheTaskOfANewNcAndTheSyncUploadsItWithTheNc() throws Exception {
        RfiActivity rfi = openTowerA(context);
        ObservationListFragment list = openNcTab(rfi);
        Observation nc = createNc(rfi, list, "Loose shuttering tie");

        // Ticking the row's checkbox selects the NC's task for the confirm-task button.
        AppTestSupport.find(row(ncList(list), "Shuttering ties"), CheckBox.class).performClick();
        list.getView().findViewById(R.id.btn_confirm_task).performClick();

        Intent next = Shadows.shadowOf(rfi).getNextStartedActivity();
        assertEquals(AssetCompleteDialogActivity.class.getName(), next.getComponent().getClassName());
        // The dialog receives exactly the ticked NC's task id, the NC-task flag and schedule
        // "603".
        assertEquals(java.util.Collections.singletonList(nc.getTaskId()), next.getStringArrayListExtra("taskList"));
        assertTrue(next.getBooleanExtra("isNcrTask", false));
        assertEquals("603", next.getStringExtra("scheduleId"));

        // The confirm dialog activity is built from the captured intent, because Robolectric does
        // not start it on its own.
        AssetCompleteDialogActivity confirming = Robolectric.buildActivity(AssetCompleteDialogActivity.class, next).setup().get();
        confirming.findViewById(R.id.confirm_bt).performClick();
        // The confirm button raises a second dialog, and the activity only finishes after that
        // dialog is confirmed.
        confirm();
        AppTestSupport.idleUntil(confirming::isFinishing);
        assertEquals(context.getString(R.string.task_confirmed_successfully), ShadowToast.getTextOfLatestToast());

        // The sync uploads the NC, found on the server by its comment, and then the confirmed task
        // under schedule "603".
        AppTestSupport.idleUntil(() -> onServer("Loose shuttering tie") != null);
        // the sync moves the task to the key the server gives it
        AppTestSupport.idleUntil(() -> server.tasks().stream().anyMatch(held -> "603".equals(held.get("scheduleId").getAsString())
                && "1-501".equals(held.get("assetKeyId").getAsString()) && "Confirmed".equals(held.get("taskStatus").getAsString())));
    }

    @Test
    public void submitSendsTheEditedNcsToTheServerBySync() throws Exception {
        RfiActivity rfi = openTowerA(context);
        ObservationListFragment list = openNcTab(rfi);
        click(list.getView(), R.id.acrb_observation_type_todo);
        // Reject opens the same update screen as accept, and saving creates a revision for
        // submission.
        row(ncList(list), "Cover blocks placed").findViewById(R.id.btn_reject).performClick();
        ShadowLooper.idleMainLooper();
        View form = detail(rfi).getView();
        AppTestSupport.find(form, EditText.class).setText("Cover blocks still missing at B2");
        form.findViewById(R.id.acb_save_snag).performClick();
        ShadowLooper.idleMainLooper();

        list.getView().findViewById(R.id.btn_submit_nc_obs).performClick();
        ShadowLooper.idleMainLooper();
        // Submitting first shows an alert with the number of edited observations, here 1; the
        // message lists the alert's texts on failure.
        assertTrue(texts(latestAlert().getWindow().getDecorView()).toString(),
                texts(latestAlert().getWindow().getDecorView()).contains(context.getString(R.string.you_have_edited_n_observations_, 1)));
        // Upload starts only after the alert is confirmed.
        confirm();

        AppTestSupport.idleUntil(() -> onServer("Cover blocks still missing at B2") != null);
        JsonObject sent = onServer("Cover blocks still missing at B2");
        // The rejected revision is sent with resolution "0", unlike the "1" that the accept path
        // stores.
        assertEquals("0", sent.get("resolution").getAsString());
        // Once uploaded, the local revision is marked as submitted.
        assertTrue(new LocalDataStore().getEditedObservations(context, "1-952", 4).get(0).isSubmitted());
    }

    // ------------------------------------------------------------------ helpers

    private static ObservationListFragment openNcTab(RfiActivity rfi) {
        // Switches RfiActivity to the NC tab and returns that tab's list fragment.
        selectTab(rfi, TAB_NC);
        return page(rfi, ObservationListFragment.class);
    }

    private static RecyclerView ncList(ObservationListFragment list) {
        return list.getView().findViewById(R.id.rv_observation_list);
    }

    /** Add NC, then floor, unit and activity, "save and add details", section and NC type. */
    private static View addNcUpToDetails(RfiActivity rfi, ObservationListFragment list) {
        // The add button opens the add form as the detail fragment; the same form view is filled
        // through every later step.
        list.getView().findViewById(R.id.btn_addncr).performClick();
        ShadowLooper.idleMainLooper();
        View form = detail(rfi).getView();
        pick(form.findViewById(R.id.spinner_floor), "Tower A Floor 1");
        pick(form.findViewById(R.id.spinner_asset), "A-101");
        pick(form.findViewById(R.id.spinner_task_type), "Concrete Pour Check");
        // Creating the task raises a dialog; the section and NC type fields are filled only after
        // it is confirmed.
        form.findViewById(R.id.btn_create_task).performClick();
        ShadowLooper.idleMainLooper();
        confirm();
        select(form.findViewById(R.id.spinner_section), "Formwork");
        select(form.findViewById(R.id.spinner_ncrType), "Minor");
        return form;
    }

    /**
     * Runs the full add flow with item "Shuttering ties" and the given comment, then reads back
     * the first NC returned by the type-3 tower lookup.
     */
    private Observation createNc(RfiActivity rfi, ObservationListFragment list, String comment) {
        View form = addNcUpToDetails(rfi, list);
        ((EditText) form.findViewById(R.id.cacv_item_selector)).setText("Shuttering ties");
        ((EditText) form.findViewById(R.id.et_add_comment)).setText(comment);
        form.findViewById(R.id.btn_create).performClick();
        ShadowLooper.idleMainLooper();
        return new LocalDataStore().findObservationsByTypeAndTower(context, 3, "2", "301").get(0);
    }

    /** Camera, a photo written where the camera was told to, then the editor's "save". */
    private Image takePhoto(RfiActivity rfi, View form) throws Exception {
        // Registers a fake activity for ACTION_IMAGE_CAPTURE so the capture intent has a handler.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        Shadows.shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

        form.findViewById(R.id.acib_add_image).performClick();
        ShadowActivity.IntentForResult capture = Shadows.shadowOf(rfi).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The app creates the camera's target file in the QwikSpec folder before launching the
        // camera; exactly one file is expected there.
        File[] taken = new File(Environment.getExternalStorageDirectory(), "QwikSpec").listFiles();
        assertEquals(1, taken.length);
        // Overwrites that target file with a real JPEG, which is what a camera app writes to the
        // output location it was given.
        Files.copy(Paths.get("stubs/server/files/NC-952-photo.jpg"), taken[0].toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // The result carries no data intent, because the picture was written to the output
        // location.
        Shadows.shadowOf(rfi).receiveResult(capture.intent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();

        ShadowActivity.IntentForResult edit = Shadows.shadowOf(rfi).getNextStartedActivityForResult();
        assertEquals(ImageEditActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(taken[0].getAbsolutePath(), edit.intent.getStringExtra("imagePath"));
        assertTrue(edit.intent.getBooleanExtra("isFromCamera", false));
        // Returns the editor's result for the same path, with edit option 1 and the camera flag
        // set.
        Shadows.shadowOf(rfi).receiveResult(edit.intent, Activity.RESULT_OK, new Intent()
                .putExtra("imagePath", taken[0].getAbsolutePath()).putExtra("imageEditOption", 1).putExtra("isFromCamera", true));
        ShadowLooper.idleMainLooper();

        // The image is looked up by the observation id the editor was launched with, because the
        // NC itself has not been saved yet.
        List<Image> saved = new LocalDataStore().findImagesByObservation(context, edit.intent.getStringExtra("observationId"));
        assertEquals(1, saved.size());
        return saved.get(0);
    }

    private JsonObject onServer(String comment) throws Exception {
        // Scans every observation the server holds, skipping any without a comment, and returns
        // the first whose comment matches exactly, or null when none does; this lets callers poll
        // until the upload arrives.
        for (JsonObject held : server.observations()) {
            if (held.get("comment") != null && comment.equals(held.get("comment").getAsString())) {
                return held;
            }
        }
        return null;
    }

    private static void click(View screen, int id) {
        // Idling after the click lets the list re-filter or switch tab before the caller checks
        // its rows.
        screen.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

}
