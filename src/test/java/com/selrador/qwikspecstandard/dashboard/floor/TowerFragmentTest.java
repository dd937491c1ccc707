/*
 * Drives the tower list of the seed project under Robolectric, clicking each control on a tower
 * card and checking the activity, fragment or dialog it produces. Every test first calls
 * openTowers. It signs in, sets a screen configuration that sends an inspector's project tap to
 * the towers, opens the dashboard, taps the project and waits until TowerFragment is shown.
 * towerCard finds a card by its displayed name. assertAddRfi and assertObservationForm hold the
 * extras and arguments that Tower A's buttons must all carry, so each test states only what
 * differs.
 */
package com.selrador.qwikspecstandard.dashboard.floor;

import static com.selrador.qwikspecstandard.dashboard.Dashboards.row;
import static com.selrador.qwikspecstandard.dashboard.Dashboards.shown;
import static com.selrador.qwikspecstandard.dashboard.Dashboards.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.github.clans.fab.FloatingActionMenu;
import com.selrador.qwikspecstandard.AppTestSupport;
import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.activities.AddRFIMultiAssetActivityVersion2;
import com.selrador.qwikspecstandard.activities.AddRfiActivity;
import com.selrador.qwikspecstandard.dashboard.DashboardActivity;
import com.selrador.qwikspecstandard.dashboard.Dashboards;
import com.selrador.qwikspecstandard.doument.DocumentDashboard;
import com.selrador.qwikspecstandard.rfi.RfiActivity;
import com.selrador.qwikspecstandard.rfi.fragment.AddObservationFragment;
import com.selrador.qwikspecstandard.xlsys.domain.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

/** The tower cards: their buttons, the add menu and a tap on the card. */
@RunWith(RobolectricTestRunner.class)
public class TowerFragmentTest {

    @Test
    public void addWirStartsTheMultiAssetFormAndTheCreatedWirOpensTheTowersRfis() throws Exception {
        // Tower A's key is 1-301, and company 1 and location 301 appear in every extra checked for
        // it below.
        DashboardActivity dashboard = openTowers();

        View tower = towerCard(dashboard, "Tower A");
        // The add WIR button sits in the floating add menu, so the menu is opened first, as a user
        // would.
        openAddMenu(tower);
        tower.findViewById(R.id.fab_add_wir).performClick();

        // Pops the launch the button made with a request code; the same intent is passed back to
        // receiveResult below, which routes the result by that code.
        ShadowActivity.IntentForResult started = Shadows.shadowOf(dashboard).getNextStartedActivityForResult();
        assertEquals(AddRFIMultiAssetActivityVersion2.class.getName(), started.intent.getComponent().getClassName());
        // The multi-asset form is started for result with request code 101, not with a plain
        // start.
        assertEquals(101, started.requestCode);
        assertEquals("", started.intent.getStringExtra("assetStatus"));
        assertEquals("1", started.intent.getStringExtra("companyId"));
        assertEquals("1-301", started.intent.getStringExtra("locationKeyId"));
        assertEquals("Tower A", started.intent.getStringExtra("towername"));
        // Lets the queued main-thread work run, so the menu's closing after the click has happened
        // before it is checked.
        ShadowLooper.idleMainLooper();
        assertFalse(((FloatingActionMenu) tower.findViewById(R.id.fam_add)).isOpened());

        // the form returns the tower of the WIR it created
        Shadows.shadowOf(dashboard).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("towerKeyId", "1-301"));
        // The result carried only the key 1-301, yet the RFI list it opens also carries the
        // tower's id 301 and its name.
        Intent rfis = Shadows.shadowOf(dashboard).getNextStartedActivity();
        assertEquals(RfiActivity.class.getName(), rfis.getComponent().getClassName());
        assertEquals("1", rfis.getStringExtra("companyId"));
        assertEquals("301", rfis.getStringExtra("towerId"));
        assertEquals("1-301", rfis.getStringExtra("towerKeyId"));
        assertEquals("Tower A", rfis.getStringExtra("towerName"));
    }

    @Test
    public void addNcAndAddObservationOpenTheObservationFormOfTheirType() throws Exception {
        DashboardActivity dashboard = openTowers();

        // The NC button is inside the add menu, so the menu is opened before the click.
        openAddMenu(towerCard(dashboard, "Tower A"));
        towerCard(dashboard, "Tower A").findViewById(R.id.fab_add_nc).performClick();
        // Runs the pending fragment transaction so the form is the shown fragment when it is
        // checked.
        ShadowLooper.idleMainLooper();
        // An NC opens the observation form with type 3.
        assertObservationForm(dashboard, 3);

        // Back leaves the NC form and returns to the tower list, so the card can be found again
        // for the second add.
        dashboard.onBackPressed();
        ShadowLooper.idleMainLooper();
        openAddMenu(towerCard(dashboard, "Tower A"));
        towerCard(dashboard, "Tower A").findViewById(R.id.fab_add_obs).performClick();
        ShadowLooper.idleMainLooper();
        // A plain observation uses the same form with type 7, so only the type tells the two flows
        // apart.
        assertObservationForm(dashboard, 7);
    }

    @Test
    public void inspectionButtonsStartTheRfiFormWithTheirInspectionLevel() throws Exception {
        DashboardActivity dashboard = openTowers();

        // Each inspection button starts AddRfiActivity for Tower A; only the asset status and the
        // skip flag differ.
        towerCard(dashboard, "Tower A").findViewById(R.id.btn_1st).performClick();
        assertAddRfi(Shadows.shadowOf(dashboard).getNextStartedActivity(), "1ST-QA", false);

        towerCard(dashboard, "Tower A").findViewById(R.id.btn_2st).performClick();
        assertAddRfi(Shadows.shadowOf(dashboard).getNextStartedActivity(), "2ND-QA", false);

        towerCard(dashboard, "Tower A").findViewById(R.id.btn_skip).performClick();
        // The skip button sends asset status QUALITY and is the one button that sets isSkipRFI to
        // true.
        assertAddRfi(Shadows.shadowOf(dashboard).getNextStartedActivity(), "QUALITY", true);
    }

    @Test
    public void documentsButtonOpensTheTowersDocuments() throws Exception {
        DashboardActivity dashboard = openTowers();

        // Tower B, key 1-302, is used so the extras are seen to follow the card tapped rather than
        // the first card.
        towerCard(dashboard, "Tower B").findViewById(R.id.btn_add_doc_rft).performClick();

        Intent documents = Shadows.shadowOf(dashboard).getNextStartedActivity();
        assertEquals(DocumentDashboard.class.getName(), documents.getComponent().getClassName());
        assertEquals("1", documents.getStringExtra("companyId"));
        assertEquals("1-302", documents.getStringExtra("locationKeyId"));
    }

    @Test
    public void goToUnitOpensTheUnitSearchOfThatTower() throws Exception {
        DashboardActivity dashboard = openTowers();

        towerCard(dashboard, "Tower A").findViewById(R.id.btn_go_to_unit).performClick();
        // Runs the fragment transaction that replaces the tower list with the unit search.
        ShadowLooper.idleMainLooper();

        assertTrue(shown(dashboard) instanceof UnitSearchFragment);
        // The search fragment gets the whole Location of the tower under the key "location".
        assertEquals("1-301", ((Location) shown(dashboard).getArguments().getSerializable("location")).getKeyId());
        // The bar title is the search string followed by " / Tower A", all in upper case.
        assertEquals((dashboard.getString(R.string.search) + " / Tower A").toUpperCase(), dashboard.getSupportActionBar().getTitle());
    }

    @Test
    public void tapOnATowerOpensItsRfis() throws Exception {
        DashboardActivity dashboard = openTowers();

        // A tap on the card itself, not on any of its buttons, opens Tower B's RFI list.
        Dashboards.tap(towerCard(dashboard, "Tower B"));

        Intent rfis = Shadows.shadowOf(dashboard).getNextStartedActivity();
        assertEquals(RfiActivity.class.getName(), rfis.getComponent().getClassName());
        assertEquals("1", rfis.getStringExtra("companyId"));
        assertEquals("302", rfis.getStringExtra("towerId"));
        assertEquals("1-302", rfis.getStringExtra("towerKeyId"));
        assertEquals("Tower B", rfis.getStringExtra("towerName"));
    }

    @Test
    public void statsButtonShowsTheTowersCounts() throws Exception {
        DashboardActivity dashboard = openTowers();

        towerCard(dashboard, "Tower A").findViewById(R.id.btn_stats).performClick();
        ShadowLooper.idleMainLooper();

        // The stats button opens a dialog; the latest dialog is the one it showed.
        Dialog stats = ShadowDialog.getLatestDialog();
        assertTrue(stats.isShowing());
        View shown = stats.getWindow().getDecorView();
        // Tower A holds the open NC on A-101, the open observation on A-201 and the closed WIR-604
        assertEquals("OPEN 1", text(shown, R.id.tv_nc_open));
        assertEquals("OPEN 1", text(shown, R.id.tv_obs_open));
        assertEquals("CLOSED 1", text(shown, R.id.tv_wir_closed));
        assertEquals("CLOSED 0", text(shown, R.id.tv_nc_closed));
        // The stats button starts no activity; getNextStartedActivity returns null when nothing
        // was started.
        assertNull(Shadows.shadowOf(dashboard).getNextStartedActivity());
    }

    // ------------------------------------------------------------------ helpers

    /** The towers of the seed project, reached from the project card. */
    static DashboardActivity openTowers() throws Exception {
        // Signs in as the seeded inspector and returns the context that the configuration and
        // dashboard are built on.
        Context context = AppTestSupport.signedIn("inspector@example.com", "inspect123");
        // Gives show_tower to INSPECTOR and show_unit to MANAGER, so the signed-in inspector's
        // project tap leads to the towers.
        Dashboards.configure(context, "{\"dashboard_screen\":{\"project_item_click\":{\"show_unit\":[\"MANAGER\"],\"show_tower\":[\"INSPECTOR\"]}}}");
        DashboardActivity dashboard = Dashboards.open(context);
        row(dashboard.findViewById(R.id.rv_project_list), "Riverside Residences").performClick();
        // Advances the main looper's clock by 500 ms so that work the project click posts with a
        // delay gets to run.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Fails here, before any card lookup, if the project tap led anywhere other than the
        // towers.
        assertTrue(shown(dashboard) instanceof TowerFragment);
        return dashboard;
    }

    static View towerCard(DashboardActivity dashboard, String name) {
        // Looks the card up by its text in the tower list, so tests name towers, not adapter
        // positions.
        return row(dashboard.findViewById(R.id.rv_tower_list), name);
    }

    private static void openAddMenu(View tower) {
        FloatingActionMenu menu = tower.findViewById(R.id.fam_add);
        // Opens without animation, and the idle below lets the menu settle before the check.
        menu.open(false);
        ShadowLooper.idleMainLooper();
        assertTrue(menu.isOpened());
    }

    private static void assertObservationForm(DashboardActivity dashboard, int type) {
        // Uses the shown fragment's string as the failure message, so a failure names what was on
        // screen instead.
        assertTrue(String.valueOf(shown(dashboard)), shown(dashboard) instanceof AddObservationFragment);
        android.os.Bundle args = shown(dashboard).getArguments();
        assertEquals(type, args.getInt("observationType"));
        assertEquals("301", args.getString("towerId"));
        assertEquals("1-301", args.getString("towerKeyId"));
        assertEquals("1", args.getString("companyId"));
    }

    private static void assertAddRfi(Intent intent, String assetStatus, boolean skipRfi) {
        assertEquals(AddRfiActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(assetStatus, intent.getStringExtra("assetStatus"));
        assertEquals("1", intent.getStringExtra("companyId"));
        assertEquals("1-301", intent.getStringExtra("locationKeyId"));
        assertEquals("301", intent.getStringExtra("locationId"));
        // The default given to getBooleanExtra is the opposite of the expected value, so a missing
        // extra fails rather than passes.
        assertEquals(skipRfi, intent.getBooleanExtra("isSkipRFI", !skipRfi));
    }
}
