/*
 * Exercises SnagActivity under Robolectric with native graphics, opened as the Snag button of unit
 * A-102 opens it. The tests cover list filters by status and room, search, the detail and edit
 * fragments, saving an edit with a photo and uploading it with sync, and the image gallery. Each
 * test signs in with AppTestSupport.signedIn and opens the screen through openSnags. shown returns
 * the fragment in R.id.fragment_container, laidOut forces a RecyclerView to bind every row, and
 * texts, comments and row read what the rows display. takePhoto plays both the camera app and the
 * photo editor; the edit tests work on snag "901".
 */
package com.selrador.qwikspecstandard.snag;

import static com.selrador.qwikspecstandard.photoeditor.PhotoEditorActivityTest.solidJpeg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selrador.qwikspecstandard.AppTestSupport;
import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.activities.FullImageActivity;
import com.selrador.qwikspecstandard.photoeditor.PhotoEditorActivity;
import com.selrador.qwikspecstandard.rfi.view.CustomAutoCompleteView;
import com.selrador.qwikspecstandard.snag.edit.ImageGalleryFragment;
import com.selrador.qwikspecstandard.snag.edit.SnagDetailFragment;
import com.selrador.qwikspecstandard.snag.edit.SnagEditFragment;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.Image;
import com.selrador.qwikspecstandard.xlsys.domain.Snag;
import com.selrador.qwikspecstandard.xlsys.sync.SyncManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.server.StandInServer;

/** The Snag button of a unit row: the unit's snags, their history, an edit that sync uploads, and the gallery. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SnagActivityTest {

    /**
     * The unfiltered list shows three snags and the Open radio leaves one. Picking Kitchen from
     * the room box switches the status back to All, which is why two rows return even though only
     * one snag was open. Clear empties the room box and brings back all three.
     */
    @Test
    public void statusAndRoomFiltersNarrowTheUnitsSnags() throws Exception {
        AppTestSupport.signedIn("inspector@example.com", "inspect123");
        SnagActivity screen = openSnags();
        assertEquals("SNAGS / A-102", ((android.support.v7.widget.Toolbar) screen.findViewById(R.id.toolbar)).getTitle());
        assertEquals(list("Cracked tile behind basin", "Honeycombing near column C2", "Patched and cured"), comments(screen));

        ((RadioButton) screen.findViewById(R.id.acrb_snag_status_open)).performClick();
        assertEquals(list("Cracked tile behind basin"), comments(screen));

        // The adapter is fetched once and reused; its count changes as the typed text is filtered.
        CustomAutoCompleteView room = screen.findViewById(R.id.cacv_room);
        ListAdapter rooms = room.getAdapter();
        room.setText("Kit");
        // Room suggestions filter off the main thread, so the test polls until "Kit" leaves
        // exactly one entry.
        AppTestSupport.idleUntil(() -> rooms.getCount() == 1);
        assertEquals("Kitchen", rooms.getItem(0));
        // The listener is called with null parent and view and position 0. This works only while
        // the listener reads nothing but the position.
        room.getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertTrue(((RadioButton) screen.findViewById(R.id.acrb_snag_status_all)).isChecked());
        assertEquals(list("Honeycombing near column C2", "Patched and cured"), comments(screen));

        screen.findViewById(R.id.clear).performClick();
        assertEquals("", room.getText().toString());
        assertEquals(3, comments(screen).size());
    }

    /**
     * Each setQuery passes false, so nothing is submitted and the list filters as the text
     * changes. The filtering is not immediate, so every step polls for its row count. "tiles" is
     * not in the basin snag's comment, so that match comes from its room or section. "kitch"
     * yields the same two rows as the Kitchen room filter.
     */
    @Test
    public void searchMatchesRoomOrSection() throws Exception {
        AppTestSupport.signedIn("inspector@example.com", "inspect123");
        SnagActivity screen = openSnags();
        // The search view comes from the options menu, which exists because setup() ran the
        // activity's menu creation.
        SearchView search = (SearchView) Shadows.shadowOf(screen).getOptionsMenu().findItem(R.id.app_bar_search).getActionView();

        search.setQuery("tiles", false);
        AppTestSupport.idleUntil(() -> comments(screen).size() == 1);
        assertEquals(list("Cracked tile behind basin"), comments(screen));
        search.setQuery("kitch", false);
        AppTestSupport.idleUntil(() -> comments(screen).size() == 2);
        search.setQuery("", false);
        AppTestSupport.idleUntil(() -> comments(screen).size() == 3);
    }

    @Test
    public void aSnagOpensWithItsHistoryAndEditLeadsToTheEditor() throws Exception {
        AppTestSupport.signedIn("inspector@example.com", "inspect123");
        SnagActivity screen = openSnags();
        // Clicking the row itself opens the detail. The row's aciv_edit icon, used in the later
        // tests, goes straight to the editor.
        row(screen, "Honeycombing near column C2").performClick();
        // Idling runs the pending fragment transaction, so shown() returns the new fragment.
        ShadowLooper.idleMainLooper();

        assertTrue(shown(screen) instanceof SnagDetailFragment);
        View detail = shown(screen).getView();
        assertTrue(texts(detail).contains("Honeycombing near column C2"));
        // The history list has no view holders until it is measured and laid out, so texts() would
        // find nothing without laidOut.
        RecyclerView history = laidOut(detail.findViewById(R.id.rv_comment_list));
        assertEquals(1, history.getAdapter().getItemCount());
        // "Patched and cured" shows both as the history of this snag and as a row of its own in
        // the unit list.
        assertTrue(texts(history).contains("Patched and cured"));

        detail.findViewById(R.id.acb_edit).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(screen) instanceof SnagEditFragment);
        // Back from the editor must return to the detail rather than leave the activity.
        screen.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(screen) instanceof SnagDetailFragment);
    }

    /**
     * Opens snag "901" in the editor, attaches one photo, closes the snag with a comment and
     * saves. The store must then hold the snag with isEdited "1". uploadSnags for the unit must
     * send status, comment and a file whose bytes equal the local photo, and afterwards snag "901"
     * is no longer in the store.
     */
    @Test
    public void anEditWithAPhotoIsSavedAndSyncUploadsIt() throws Exception {
        Context context = AppTestSupport.signedIn("inspector@example.com", "inspect123");
        StandInServer server = AppTestSupport.server();
        SnagActivity screen = openSnags();
        row(screen, "Honeycombing near column C2").findViewById(R.id.aciv_edit).performClick();
        ShadowLooper.idleMainLooper();
        View edit = shown(screen).getView();

        // One photo, so the recently added list holds exactly one image.
        takePhoto(screen, edit);
        RecyclerView recent = edit.findViewById(R.id.rv_recently_added_image_list);
        assertEquals(1, recent.getAdapter().getItemCount());
        ((RadioButton) edit.findViewById(R.id.acrb_close)).performClick();
        AppTestSupport.find(edit, EditText.class).setText("Ground smooth and sealed");
        edit.findViewById(R.id.acb_save_snag).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(shown(screen) instanceof SnagEditFragment);
        // The image path is read before the upload, since the upload removes snag "901" from the
        // store, as the last assertion shows.
        File attached = new File(new LocalDataStore().getImagesBySnag(context, "901").get(0).getPath());
        Snag saved = new LocalDataStore().getSnag(context, "901");
        assertEquals("1", saved.getIsEdited());
        assertEquals("Closed", saved.getStatus());
        assertEquals("Ground smooth and sealed", saved.getLastComment());

        // "1-502" is the assetKeyId that openSnags passes, so the upload covers the snag just
        // edited.
        assertTrue(new SyncManager().uploadSnags(context, "1-502"));
        JsonObject onServer = server.snag("901");
        assertEquals("Closed", onServer.get("status").getAsString());
        assertEquals("Ground smooth and sealed", onServer.get("lastComment").getAsString());
        // The first entry of the snag's fileList carries the blobKey under which the server keeps
        // the photo's bytes.
        String blobKey = onServer.getAsJsonArray("fileList").get(0).getAsJsonObject().get("blobKey").getAsString();
        assertTrue(java.util.Arrays.equals(java.nio.file.Files.readAllBytes(attached.toPath()), server.file(blobKey)));
        assertNull(new LocalDataStore().getSnag(context, "901"));
    }

    /**
     * Two photos are taken so the gallery has one to keep after the delete. The second item's
     * view-all control opens the gallery. Clicking an image starts FullImageActivity with the path
     * of an existing file. Deleting asks for confirmation, and the positive button leaves one
     * image in both the grid and the store.
     */
    @Test
    public void theGalleryOpensAPhotoFullSizeAndDeletesOne() throws Exception {
        Context context = AppTestSupport.signedIn("inspector@example.com", "inspect123");
        SnagActivity screen = openSnags();
        row(screen, "Honeycombing near column C2").findViewById(R.id.aciv_edit).performClick();
        ShadowLooper.idleMainLooper();
        View edit = shown(screen).getView();
        takePhoto(screen, edit);
        takePhoto(screen, edit);
        RecyclerView recent = laidOut(edit.findViewById(R.id.rv_recently_added_image_list));
        // The list is scrolled to position 1 and then laid out again, so a holder exists for that
        // position before it is clicked.
        recent.scrollToPosition(1);
        laidOut(recent).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.actv_view_all).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(shown(screen) instanceof ImageGalleryFragment);
        RecyclerView grid = laidOut(shown(screen).getView().findViewById(R.id.rv_image_gallery));
        assertEquals(2, grid.getAdapter().getItemCount());
        // startActivity is only recorded, so the started intent can be read at once without
        // idling.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.aciv_image).performClick();
        Intent full = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(FullImageActivity.class.getName(), full.getComponent().getClassName());
        assertTrue(new File(full.getStringExtra("path")).exists());

        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.acib_delete_image).performClick();
        // The latest dialog is the delete confirmation the delete click just showed.
        AlertDialog confirm = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The grid is laid out again so the adapter count reflects the removal.
        assertEquals(1, laidOut(grid).getAdapter().getItemCount());
        List<Image> left = new LocalDataStore().getImagesBySnag(context, "901");
        assertEquals(1, left.size());
    }

    /**
     * The camera button, a camera app that writes its photo, and the photo editor handing back
     * its output: the path SnagEditFragment takes to attach a picture.
     */
    private static File takePhoto(SnagActivity screen, View edit) throws Exception {
        // The camera app is installed before the click; the click must then start an
        // ACTION_IMAGE_CAPTURE intent for a result.
        AppTestSupport.installCamera(screen);
        edit.findViewById(R.id.acib_add_image).performClick();
        ShadowActivity.IntentForResult toCamera = Shadows.shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, toCamera.intent.getAction());
        // The test writes a blue JPEG where the app expects the camera output: the QwikSpec folder
        // plus the last path segment of the EXTRA_OUTPUT uri. The fragment's uri must therefore
        // end with that file name.
        Uri output = toCamera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        solidJpeg(new File(Environment.getExternalStorageDirectory(), "QwikSpec/" + output.getLastPathSegment()), Color.BLUE);
        // The result carries an empty intent, so the fragment has to find the photo through the
        // output uri it chose, not through the result data.
        Shadows.shadowOf(screen).receiveResult(toCamera.intent, Activity.RESULT_OK, new Intent());

        // After the camera result the fragment must start PhotoEditorActivity for a result. The
        // test writes a green JPEG at its "outputpath" extra to act as the edited photo.
        ShadowActivity.IntentForResult toEditor = Shadows.shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(PhotoEditorActivity.class.getName(), toEditor.intent.getComponent().getClassName());
        File edited = solidJpeg(new File(toEditor.intent.getStringExtra("outputpath")), Color.GREEN);
        Shadows.shadowOf(screen).receiveResult(toEditor.intent, Activity.RESULT_OK, new Intent());
        return edited;
    }

    /** The intent AssetTaskAdapter builds for the Snag button of unit A-102. */
    private static SnagActivity openSnags() {
        // Extras for unit A-102. The assetKeyId "1-502" is also the key the upload test passes to
        // uploadSnags.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SnagActivity.class);
        intent.putExtra("companyId", "1");
        intent.putExtra("scheduleId", "601");
        intent.putExtra("floorname", "Tower A Floor 1");
        intent.putExtra("towername", "Tower A");
        intent.putExtra("assetSerialNumber", "A-102");
        intent.putExtra("assetTypeKeyId", "1-41");
        intent.putExtra("assetKeyId", "1-502");
        // setup() runs the lifecycle through resume and creates the options menu. Idling then lets
        // the first fragment and list load.
        SnagActivity screen = Robolectric.buildActivity(SnagActivity.class, intent).setup().visible().get();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    private static Fragment shown(SnagActivity screen) {
        // Returns null when no fragment sits in the container.
        return screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static RecyclerView snagList(SnagActivity screen) {
        // The list is laid out on every call, so rows bound after a filter change have holders.
        return laidOut(shown(screen).getView().findViewById(R.id.rv_snag_list));
    }

    /** Lays the list out on a tall screen so every row has a holder with its bindings run. */
    public static RecyclerView laidOut(RecyclerView list) {
        // Measuring at 20000 pixels with EXACTLY gives every row room, so each position gets a
        // bound holder. A second pass measures and lays out again after the looper has run,
        // picking up adapter changes the first idle posted.
        for (int pass = 0; pass < 2; pass++) {
            list.measure(View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 20000, 20000);
            ShadowLooper.idleMainLooper();
        }
        return list;
    }

    /** The comments of the rows shown, sorted. */
    private static List<String> comments(SnagActivity screen) {
        // Only the three known snag comments are collected; every other text in a row, such as a
        // room or date, is ignored.
        RecyclerView list = snagList(screen);
        List<String> comments = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Relies on the list having been laid out; findViewHolderForAdapterPosition returns
            // null for an unbound position.
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            for (String text : texts(row)) {
                if (text.equals("Honeycombing near column C2") || text.equals("Patched and cured")
                        || text.equals("Cracked tile behind basin")) {
                    comments.add(text);
                }
            }
        }
        // Sorted so the checks do not depend on the adapter's row order.
        Collections.sort(comments);
        return comments;
    }

    private static View row(SnagActivity screen, String comment) {
        RecyclerView list = snagList(screen);
        // Returns the first row whose texts include the comment exactly, and fails the test if
        // none does.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (texts(row).contains(comment)) {
                return row;
            }
        }
        throw new AssertionError("no row for " + comment);
    }

    public static List<String> texts(View view) {
        // Walks the view tree depth first. Buttons and EditTexts extend TextView, so their labels
        // and input are collected too.
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.addAll(texts(group.getChildAt(i)));
            }
        }
        return texts;
    }

    private static List<String> list(String... values) {
        // Builds a list to compare with comments(). List equality goes element by element in
        // order, so callers give the expected values already sorted.
        List<String> list = new ArrayList<>();
        Collections.addAll(list, values);
        return list;
    }
}
