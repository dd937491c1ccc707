/*
 * Robolectric tests drive RfiActivity's issues tab through the RfiScreens helpers, after each test
 * signs in and syncs location settings. One test taps an asset row and checks which asset the
 * issues detail screen receives, then goes back and taps the add-NC button. The other taps an
 * asset's download icon, checks that one DownloadImageForAsset service start is recorded and the
 * asset is marked selected, then runs that service and compares the stored photo with the server's
 * file. After each click that hands work to the main looper, the looper is idled so fragment
 * transactions and row bindings finish before the assertions read them.
 */
package com.selrador.qwikspecstandard.rfi.fragment;

import static com.selrador.qwikspecstandard.rfi.fragment.RfiScreens.TAB_ISSUES;
import static com.selrador.qwikspecstandard.rfi.fragment.RfiScreens.detail;
import static com.selrador.qwikspecstandard.rfi.fragment.RfiScreens.openTowerA;
import static com.selrador.qwikspecstandard.rfi.fragment.RfiScreens.page;
import static com.selrador.qwikspecstandard.rfi.fragment.RfiScreens.row;
import static com.selrador.qwikspecstandard.rfi.fragment.RfiScreens.selectTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selrador.qwikspecstandard.AppTestSupport;
import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.issues.detail.IssuesListFragment;
import com.selrador.qwikspecstandard.rfi.RfiActivity;
import com.selrador.qwikspecstandard.services.DownloadImageForAsset;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.sync.SyncManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** The tower's issues tab: assets with open observations, an asset's issues, its photo download. */
@RunWith(RobolectricTestRunner.class)
public class RfiListFragmentTest {

    /**
     * Signed-in context shared by the activity launches and the LocalDataStore lookups in each
     * test.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = AppTestSupport.signedIn("inspector@example.com", "inspect123");
        // The sync result is asserted so that a failed location-settings sync stops the test here,
        // before any row lookup runs.
        assertTrue(new SyncManager().syncLocationSettings(context));
    }

    @Test
    public void assetTapOpensThatAssetsIssueListAndAddOpensAddNc() {
        RfiActivity rfi = openTowerA(context);
        selectTab(rfi, TAB_ISSUES);
        RecyclerView assets = page(rfi, RfiListFragment.class).getView().findViewById(R.id.rv_asset_list);

        // The row is found by its shown text, so the test does not depend on the adapter position
        // of A-201.
        row(assets, "A-201").performClick();
        // The click posts the fragment transaction; idling runs it so detail() sees the new
        // fragment in fragment_container.
        ShadowLooper.idleMainLooper();

        IssuesListFragment issues = (IssuesListFragment) detail(rfi);
        // A-201 is shown by name but handed to the issues list by its key, 1-503, which the
        // download test also expects.
        assertEquals("1-503", issues.getArguments().getString("assetKeyId"));
        assertEquals("A-201", issues.getArguments().getString("assetName"));

        // the add buttons open the tower's add OBS / add NC screen
        rfi.onBackPressed();
        // Back pops the detail screen; page() only returns a fragment that is visible and
        // user-visible, so the tab page must be showing again before the add button can be found.
        ShadowLooper.idleMainLooper();
        page(rfi, RfiListFragment.class).getView().findViewById(R.id.fab_add_nc).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(detail(rfi) instanceof AddObservationFragment);
        // The add-NC button is expected to pass observation type 3 to AddObservationFragment.
        assertEquals(3, detail(rfi).getArguments().getInt("observationType"));
    }

    @Test
    public void downloadStartsTheAssetsPhotoDownloadOnce() throws Exception {
        RfiActivity rfi = openTowerA(context);
        selectTab(rfi, TAB_ISSUES);
        RecyclerView assets = page(rfi, RfiListFragment.class).getView().findViewById(R.id.rv_asset_list);
        View asset = row(assets, "A-201");
        // The download icon has to be visible before the download for the row to offer it.
        assertEquals(View.VISIBLE, asset.findViewById(R.id.image_download).getVisibility());

        // Earlier recorded service starts are cleared, so getNextStartedService below returns only
        // what this click starts.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        asset.findViewById(R.id.image_download).performClick();

        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadImageForAsset.class.getName(), started.getComponent().getClassName());
        assertEquals("1-503", started.getStringExtra("assetKeyId"));
        // The click also marks the asset's RFI entity as selected in the local store.
        assertTrue(new LocalDataStore().getRfiEntity(context, "1-503").isSelected());
        // The row is looked up again, which lays the list out and rebinds it; a second click must
        // then record no service start, so the download is started at most once.
        row(assets, "A-201").findViewById(R.id.image_download).performClick();
        assertEquals(null, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        // the service fetches the asset's photo
        File photo = new File(new LocalDataStore().findImagesByObservation(context, "953").get(0).getPath());
        // The captured intent is run through the service synchronously, so the download finishes
        // before the file checks.
        Robolectric.buildIntentService(DownloadImageForAsset.class, started).create().handleIntent();
        assertTrue(photo.exists());
        // The photo's path comes from observation 953's stored image record; its bytes must equal
        // the server fixture served as obs-953-photo.
        assertTrue(Arrays.equals(AppTestSupport.server().file("obs-953-photo"), Files.readAllBytes(photo.toPath())));
    }
}
