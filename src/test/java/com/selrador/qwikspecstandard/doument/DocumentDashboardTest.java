/*
 * Drives the document dashboard activity under Robolectric against the data a full sync pulls from
 * the test server. setUp signs in and syncs documents and RFIs, each test opens the screen for a
 * tower through openFor, and assertions read rows back as joined text through rows, rowWith and
 * textOf. Fragment checks go through shown, which reads whatever fragment sits in the activity's
 * base container, so tests idle the main looper after each tap that swaps fragments. installReader
 * registers the PDF reader package so that opening a drawing starts the reader and not its store
 * page. The helpers are public static and the add-RFI form tests reuse them.
 */
package com.selrador.qwikspecstandard.doument;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selrador.qwikspecstandard.AppTestSupport;
import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.doument.addrfi.RfiDetailFragment;
import com.selrador.qwikspecstandard.doument.addrfi.RfiEditFragment;
import com.selrador.qwikspecstandard.doument.addrfi.RfiListFragment;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.Image;
import com.selrador.qwikspecstandard.xlsys.domain.RfiItem;
import com.selrador.qwikspecstandard.xlsys.sync.SyncManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

/**
 * Tower A's "Add doc/RFT" screen: the RFI and document tabs, opening a drawing, and the RFI list's
 * delete, edit and detail jobs, on the RFIs and documents the first full sync downloads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class DocumentDashboardTest {

    /**
     * Package of the PDF reader: the app's drawing and markup intents target it, and without it
     * installed the app opens its store listing instead.
     */
    static final String READER = "com.adobe.reader";

    private Context context;
    private StandInServer server;

    /**
     * Each test starts signed in with a fresh sync; both sync calls must report success, since
     * every assertion below counts on the downloaded RFI-801, RFI-803 and the A-101 drawing.
     */
    @Before
    public void setUp() throws Exception {
        context = AppTestSupport.signedIn("inspector@example.com", "inspect123");
        server = AppTestSupport.server();
        SyncManager sync = new SyncManager();
        assertTrue(sync.syncQwikDocumentsForLocations(context));
        assertTrue(sync.syncRfiForLocations(context));
    }

    @Test
    public void tabsListTheTowersRfisAndTheProjectsDocuments() throws Exception {
        DocumentDashboard screen = open();
        TabLayout tabs = screen.findViewById(R.id.tabs);
        assertEquals("RFI List", tabs.getTabAt(0).getText().toString());
        assertEquals("Documents", tabs.getTabAt(1).getText().toString());
        List<View> rfis = rows(screen.findViewById(R.id.rv_rfi_list));
        assertEquals(2, rfis.size());
        String first = textOf(rfis.get(0));
        // The first row carries its number, its document's name and its drawing names joined by a
        // comma, as textOf collects them.
        assertTrue(first, first.contains("RFI-801") && first.contains("Ground floor plan") && first.contains("A-101,A-102"));
        assertTrue(textOf(rfis.get(1)), textOf(rfis.get(1)).contains("RFI-803"));

        // Selecting the second tab shows the documents list; rows() idles the looper so that page
        // is laid out before it is read.
        tabs.getTabAt(1).select();
        List<View> documents = rows(screen.findViewById(R.id.rv_document_list));
        assertEquals(1, documents.size());
        assertTrue(textOf(documents.get(0)), textOf(documents.get(0)).contains("Ground floor plan"));
        assertTrue(textOf(documents.get(0)), textOf(documents.get(0)).contains("A-101"));
    }

    @Test
    public void tappingADocumentDownloadsItsDrawingAndOpensItInTheReader() throws Exception {
        installReader();
        DocumentDashboard screen = open();
        ((TabLayout) screen.findViewById(R.id.tabs)).getTabAt(1).select();
        // The download lands in the QwikSpec folder on external storage, named after the drawing
        // and its revision; it must not exist yet, so the bytes checked below come from this
        // click.
        File drawing = new File(Environment.getExternalStorageDirectory(), "QwikSpec/A-101-R1.pdf");
        assertFalse(drawing.exists());

        rows(screen.findViewById(R.id.rv_document_list)).get(0).performClick();

        assertArrayEquals(server.file("drawing-861"), Files.readAllBytes(drawing.toPath()));
        // The reader starts only after the file is written; its data path points at a file holding
        // the same bytes as the server's drawing.
        Intent reader = shadowOf(screen).getNextStartedActivity();
        assertEquals(READER, reader.getPackage());
        assertEquals("application/pdf", reader.getType());
        assertArrayEquals(server.file("drawing-861"), Files.readAllBytes(new File(reader.getData().getPath()).toPath()));
    }

    @Test
    public void withoutTheReaderADocumentOpensTheReadersStorePage() throws Exception {
        // No installReader here, so the package manager knows no reader and the tap yields a VIEW
        // intent for the reader's store listing.
        DocumentDashboard screen = open();
        ((TabLayout) screen.findViewById(R.id.tabs)).getTabAt(1).select();

        rows(screen.findViewById(R.id.rv_document_list)).get(0).performClick();

        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + READER, store.getDataString());
    }

    @Test
    public void deletingALocalRfiRemovesItAndItsDrawingCopy() throws Exception {
        // An RFI as "Add RFI" leaves it before it is uploaded: id = client id = key id.
        RfiItem local = new RfiItem();
        local.setId("5d0c1a9e-0000-4000-8000-00000000abcd");
        local.setClientId(local.getId());
        local.setKeyId(local.getId());
        local.setType(1);
        local.setParentQwikDocumentKeyId("1-851");
        local.setName("Lintel level check");
        local.setRfiNumber("P-A-101-20240605-1030");
        local.setJsonLocationKeyIdList("[\"1-501\"]");
        new LocalDataStore().saveRfiItem(context, local);
        // The drawing copy is linked through the RFI's key id, and its id is the path followed by
        // a dash and that key, so deleting the RFI can find it through getImagesByRfi.
        Image copy = new Image();
        copy.setId("/sdcard/QwikSpec1/edited1.pdf-" + local.getKeyId());
        copy.setRfiId(local.getKeyId());
        copy.setPath("/sdcard/QwikSpec1/edited1.pdf");
        new LocalDataStore().saveImage(context, copy);
        DocumentDashboard screen = open();
        View row = rowWith(screen.findViewById(R.id.rv_rfi_list), "P-A-101-20240605-1030");
        // The delete icon is hidden on an RFI the sync downloaded, so only the unsent one can be
        // removed from the list.
        assertEquals(View.GONE, rowWith(screen.findViewById(R.id.rv_rfi_list), "RFI-801").findViewById(R.id.aciv_delete_rfi).getVisibility());

        row.findViewById(R.id.aciv_delete_rfi).performClick();

        // After the tap the list and the store are both back to the two synced RFIs, and no image
        // row remains under the deleted key.
        assertEquals(2, rows(screen.findViewById(R.id.rv_rfi_list)).size());
        assertEquals(2, new LocalDataStore().getRfiItemsByType(context, "1-301").size());
        assertTrue(new LocalDataStore().getImagesByRfi(context, local.getKeyId()).isEmpty());
    }

    @Test
    public void editSavesTheChosenStatusAndCommentAsANewRevision() throws Exception {
        installReader();
        DocumentDashboard screen = open();

        // The pencil on a server RFI opens RfiEditFragment; the looper must idle so the fragment
        // transaction commits before shown() can see it.
        rowWith(screen.findViewById(R.id.rv_rfi_list), "RFI-801").findViewById(R.id.aciv_edit).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(screen) instanceof RfiEditFragment);
        // A server RFI opens its marked-up drawing at once; that copy becomes the edited document.
        Intent reader = shadowOf(screen).getNextStartedActivity();
        assertEquals(READER, reader.getPackage());
        assertArrayEquals(server.file("rfi-801-markup"), Files.readAllBytes(new File(reader.getData().getPath()).toPath()));
        // the user marks it up and comes back from the reader
        shadowOf(screen).receiveResult(reader, Activity.RESULT_OK, null);
        View edit = shown(screen).getView();
        android.widget.RadioGroup statuses = edit.findViewById(R.id.rg_snag_status);
        // The status group offers a single choice here, which the test taps; the EditText that
        // AppTestSupport.find returns takes the comment.
        assertEquals(1, statuses.getChildCount());
        statuses.getChildAt(0).performClick();
        AppTestSupport.find(edit, EditText.class).setText("Swing reversed on site, closing");
        edit.findViewById(R.id.acb_save_sample).performClick();
        ShadowLooper.idleMainLooper();

        // Save pops the edit screen and records a new revision instead of rewriting RFI-801: the
        // parent only gets its current status updated, while the one revision under its parent key
        // holds the status, the comment and, as its image, the very copy the reader was handed.
        assertFalse(shown(screen) instanceof RfiEditFragment);
        assertEquals("Closed", rfi(context, "1-801").getCurrentStatus());
        List<RfiItem> revisions = new LocalDataStore().getEditedRfiItemsByParentKeyId(context, "1-801");
        assertEquals(1, revisions.size());
        assertEquals("Closed", revisions.get(0).getStatus());
        assertEquals("Swing reversed on site, closing", revisions.get(0).getComment());
        assertEquals(reader.getData().getPath(), new LocalDataStore().getImagesByRfi(context, revisions.get(0).getKeyId()).get(0).getPath());
    }

    /**
     * Tapping the row itself, not its edit icon, opens RfiDetailFragment, whose comment list shows
     * the RFI's own comment from the sync.
     */
    @Test
    public void openingAnRfiShowsItsDetailAndComments() throws Exception {
        DocumentDashboard screen = open();

        rowWith(screen.findViewById(R.id.rv_rfi_list), "RFI-801").performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(shown(screen) instanceof RfiDetailFragment);
        View detail = shown(screen).getView();
        assertTrue(textOf(detail), textOf(detail).contains("RFI-801"));
        assertTrue(textOf(detail), textOf(detail).contains("Ground floor plan"));
        List<View> comments = rows(detail.findViewById(R.id.recycler_view_comment));
        assertEquals(1, comments.size());
        assertTrue(textOf(comments.get(0)), textOf(comments.get(0)).contains("Door D-04 swing to be reversed"));
    }

    @Test
    public void aCommentMadeHereReopensTheEditScreenFromTheDetail() throws Exception {
        // the revision RfiEditFragment's Save leaves for RFI-801
        RfiItem revision = rfi(context, "1-801");
        // Starting from the stored RFI-801 keeps its other fields, while type 2, a fresh key used
        // as id and client id, the parent RFI key and the edited flag turn the copy into a
        // revision of RFI-801.
        revision.setParentQwikDocumentRFIKeyId("1-801");
        revision.setType(2);
        revision.setKeyId("9a7e5c3b-0000-4000-8000-0000000000e1");
        revision.setId(revision.getKeyId());
        revision.setClientId(revision.getKeyId());
        revision.setModifiedDate("1717660000000");
        revision.setStatus("Closed");
        revision.setCurrentStatus("Closed");
        revision.setIsEdited("1");
        revision.setComment("Swing reversed on site, closing");
        new LocalDataStore().saveRfiItem(context, revision);
        DocumentDashboard screen = open();
        rowWith(screen.findViewById(R.id.rv_rfi_list), "RFI-801").performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView comments = shown(screen).getView().findViewById(R.id.recycler_view_comment);
        // The detail now lists the synced comment and the revision; only the revision's row shows
        // an edit icon.
        assertEquals(2, rows(comments).size());
        assertEquals(View.GONE, rowWith(comments, "Door D-04 swing").findViewById(R.id.aciv_edit).getVisibility());

        rowWith(comments, "Swing reversed on site").findViewById(R.id.aciv_edit).performClick();
        ShadowLooper.idleMainLooper();

        // Editing from the revision row opens the edit screen with the revision's saved status
        // already checked.
        assertTrue(shown(screen) instanceof RfiEditFragment);
        android.widget.RadioButton closed = (android.widget.RadioButton)
                ((android.widget.RadioGroup) shown(screen).getView().findViewById(R.id.rg_snag_status)).getChildAt(0);
        assertEquals("Closed", closed.getText().toString());
        assertTrue(closed.isChecked());
    }

    @Test
    public void detailDownloadsTheRfisMarkupAndTheOriginalDrawing() throws Exception {
        installReader();
        DocumentDashboard screen = open();
        rowWith(screen.findViewById(R.id.rv_rfi_list), "RFI-801").performClick();
        ShadowLooper.idleMainLooper();
        View detail = shown(screen).getView();

        // Both links in the detail download before starting the reader: the markup is kept as
        // QwikSpec/RFI-801-markup.pdf and the original drawing is handed over as a PDF with the
        // server's drawing bytes.
        detail.findViewById(R.id.actv_edited_doc).performClick();
        Intent markup = shadowOf(screen).getNextStartedActivity();
        detail.findViewById(R.id.ll_original_drawing).performClick();
        Intent original = shadowOf(screen).getNextStartedActivity();

        File storage = Environment.getExternalStorageDirectory();
        assertArrayEquals(server.file("rfi-801-markup"), Files.readAllBytes(new File(storage, "QwikSpec/RFI-801-markup.pdf").toPath()));
        assertArrayEquals(server.file("rfi-801-markup"), Files.readAllBytes(new File(markup.getData().getPath()).toPath()));
        assertArrayEquals(server.file("drawing-861"), Files.readAllBytes(new File(original.getData().getPath()).toPath()));
        assertEquals("application/pdf", original.getType());
    }

    @Test
    public void searchFiltersRfisByName() throws Exception {
        DocumentDashboard screen = open();
        // The search item sits on the RFI list page's own toolbar, found through page(); it has to
        // be expanded before its SearchView takes a query.
        MenuItem search = ((Toolbar) page(screen, RfiListFragment.class).getView().findViewById(R.id.toolbar))
                .getMenu().findItem(R.id.action_search);
        search.expandActionView();
        final RecyclerView list = screen.findViewById(R.id.rv_rfi_list);

        ((SearchView) search.getActionView()).setQuery("railing", false);
        // setQuery with submit false filters as typed; idleUntil keeps running the looper until
        // the adapter narrows to one row, which must be RFI-803 for the query "railing".
        AppTestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 1);

        assertTrue(textOf(rows(list).get(0)), textOf(rows(list).get(0)).contains("RFI-803"));
    }

    @Test
    public void sortTogglesBetweenOldestAndNewestChangeFirst() throws Exception {
        DocumentDashboard screen = open();
        RecyclerView list = screen.findViewById(R.id.rv_rfi_list);

        // Each click on the sort item flips the order: the first puts RFI-801 on top, the second
        // RFI-803; the order the screen opens in is not checked.
        shadowOf(screen).clickMenuItem(R.id.action_sort);
        assertTrue(textOf(rows(list).get(0)).contains("RFI-801"));
        shadowOf(screen).clickMenuItem(R.id.action_sort);
        assertTrue(textOf(rows(list).get(0)).contains("RFI-803"));
    }

    // ------------------------------------------------------------------ helpers

    /** A page of the tabs. */
    public static Fragment page(DocumentDashboard screen, Class<?> type) {
        // Pages live in the child fragment manager of the fragment in the base container, not in
        // the activity's own manager; the first page of the requested class wins, and a missing
        // one fails with the class's simple name.
        for (Fragment page : shown(screen).getChildFragmentManager().getFragments()) {
            if (type.isInstance(page)) {
                return page;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " page");
    }

    /**
     * Reads with a null type filter and scans for the key id; returns null when no stored RFI has
     * that key, so a caller that dereferences the result fails there.
     */
    public static RfiItem rfi(Context context, String keyId) {
        for (RfiItem item : new LocalDataStore().getRfiItemsByType(context, null)) {
            if (keyId.equals(item.getKeyId())) {
                return item;
            }
        }
        return null;
    }

    /** Opens the screen with the extras DashboardActivity.onOpenDocuments gives for Tower A. */
    public static DocumentDashboard openFor(String locationKeyId) {
        // companyId "1" and the location key are the extras sent; setup() runs the activity
        // through create, start and resume, visible() attaches its window so views measure and
        // take clicks, and the idle runs work posted during startup.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DocumentDashboard.class);
        intent.putExtra("companyId", "1");
        intent.putExtra("locationKeyId", locationKeyId);
        DocumentDashboard screen = Robolectric.buildActivity(DocumentDashboard.class, intent).setup().visible().get();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    private static DocumentDashboard open() {
        // Tower A's location key, which the RFI counts and numbers in these tests assume.
        return openFor("1-301");
    }

    /** The screen shown in the activity's container. */
    public static Fragment shown(DocumentDashboard screen) {
        // Null when no fragment has been put into the container.
        return screen.getSupportFragmentManager().findFragmentById(R.id.base_container);
    }

    /** Makes the PDF reader the app looks for an installed app with a launcher activity. */
    public static void installReader() {
        // Installing the package is paired with a launcher activity carrying a MAIN/LAUNCHER
        // filter; addActivityIfNotPresent keeps a second call in the same test from adding the
        // activity twice.
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = READER;
        packages.installPackage(info);
        ComponentName launcher = new ComponentName(READER, READER + ".AdobeReader");
        packages.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(launcher, filter);
    }

    /** The laid-out rows of a list. */
    public static List<View> rows(RecyclerView list) {
        // rows bind on one frame and lay out again with their texts on the next
        ShadowLooper.idleMainLooper();
        ShadowLooper.idleMainLooper();
        // Every adapter position must already be laid out, which the 2000dp screen height in
        // @Config leaves room for; a position with no view holder would leave holder null here.
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            rows.add(holder.itemView);
        }
        return rows;
    }

    /**
     * Returns the first row whose joined text contains the given text; on a miss the error lists
     * every row's text, one per line, to show what was on screen.
     */
    public static View rowWith(RecyclerView list, String text) {
        for (View row : rows(list)) {
            if (textOf(row).contains(text)) {
                return row;
            }
        }
        StringBuilder all = new StringBuilder();
        for (View row : rows(list)) {
            all.append("\n").append(textOf(row));
        }
        throw new AssertionError("no row shows " + text + all);
    }

    /** The texts of the visible text views under a view, joined by " | ". */
    public static String textOf(View view) {
        // For a row showing "RFI-801" and "Ground floor plan" this returns "RFI-801 | Ground floor
        // plan | ", trailing separator included.
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // GONE and INVISIBLE views are skipped with their whole subtree, which is how hidden icons
        // and their labels drop out of the text.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields are TextViews too, so their texts are included; an empty text
        // adds nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append(" | ");
        }
        // Children are visited in order, depth first, so texts appear in the order of the view
        // tree.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
