/*
 * Checks the project list on the dashboard's home, its per-project chart and stats buttons, and
 * the phase list a company configuration can show instead, against the test server's seeded data.
 * Tests that need another flow call Dashboards.configure before Dashboards.open, since configure
 * merges the rules into the stored login config and resets AppConfig, and the dashboard must open
 * after that to see them. Rows are found by their visible text with Dashboards.row; after a tap
 * the main looper is idled so the fragment change has run. names reads each row's first visible
 * text and is shared with ProjectStatsFragmentTest.
 */
package com.selrador.qwikspecstandard.dashboard.floor;

import static com.selrador.qwikspecstandard.dashboard.Dashboards.row;
import static com.selrador.qwikspecstandard.dashboard.Dashboards.rows;
import static com.selrador.qwikspecstandard.dashboard.Dashboards.shown;
import static com.selrador.qwikspecstandard.dashboard.Dashboards.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.selrador.qwikspecstandard.AppTestSupport;
import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.activities.ChartDashboardActivity;
import com.selrador.qwikspecstandard.dashboard.DashboardActivity;
import com.selrador.qwikspecstandard.dashboard.Dashboards;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

/** The project list on the dashboard's home, and the phase list a company may show instead. */
@RunWith(RobolectricTestRunner.class)
public class ProjectFragmentTest {

    @Test
    public void tapOnAProjectCardListsTheTowersOfThatProject() throws Exception {
        Context context = AppTestSupport.signedIn("inspector@example.com", "inspect123");
        // a company whose inspectors open a project on its towers
        Dashboards.configure(context, "{\"dashboard_screen\":{\"project_item_click\":{\"show_unit\":[\"MANAGER\"],\"show_tower\":[\"INSPECTOR\"]}}}");
        // The dashboard opens only after configure, so its screens read the merged
        // project_item_click rules.
        DashboardActivity dashboard = Dashboards.open(context);

        // A tap on the row itself, not one of its buttons, follows project_item_click; with
        // INSPECTOR under show_tower it leads to TowerFragment.
        row(dashboard.findViewById(R.id.rv_project_list), "Riverside Residences").performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(shown(dashboard) instanceof TowerFragment);
        assertEquals(context.getString(R.string.towers).toUpperCase(), dashboard.getSupportActionBar().getTitle());
        // The towers come back in this order, so the check also covers the list's ordering.
        assertEquals(Arrays.asList("Tower A", "Tower B"), names(dashboard.findViewById(R.id.rv_tower_list)));
    }

    @Test
    public void chartButtonOpensTheReportForTheCompanysNamespace() throws Exception {
        Context context = AppTestSupport.signedIn("inspector@example.com", "inspect123");
        DashboardActivity dashboard = Dashboards.open(context);

        // The chart button on the row starts ChartDashboardActivity with the project's
        // locationKeyId as an extra.
        row(dashboard.findViewById(R.id.rv_project_list), "Riverside Residences").findViewById(R.id.btn_charts).performClick();

        Intent chart = Shadows.shadowOf(dashboard).getNextStartedActivity();
        assertEquals(ChartDashboardActivity.class.getName(), chart.getComponent().getClassName());
        assertEquals("1-100", chart.getStringExtra("locationKeyId"));
        // The chart screen is built from that same intent, so it receives the extra as the
        // dashboard sent it.
        ChartDashboardActivity screen = Robolectric.buildActivity(ChartDashboardActivity.class, chart).setup().get();
        WebView web = screen.findViewById(R.id.web_view);
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // The web view runs JavaScript and loads the report URL, whose namespace parameter carries
        // the signed-in company's namespace.
        assertEquals("https://charts.example/nsmobview?reportId=REPORT_ID_PLACEHOLDER&namespace=northwind",
                Shadows.shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void statsButtonShowsTheCountsTheServerKeepsForTheProject() throws Exception {
        Context context = AppTestSupport.signedIn("inspector@example.com", "inspect123");
        DashboardActivity dashboard = Dashboards.open(context);

        // The stats button shows a dialog rather than changing the fragment, so the dialog is read
        // through ShadowDialog.
        row(dashboard.findViewById(R.id.rv_project_list), "Riverside Residences").findViewById(R.id.btn_stats).performClick();
        ShadowLooper.idleMainLooper();

        Dialog stats = ShadowDialog.getLatestDialog();
        assertTrue(stats.isShowing());
        List<String> shownTexts = texts(stats.getWindow().getDecorView());
        // The list of shown texts is the failure message, so a missing title prints what the
        // dialog did show.
        assertTrue(shownTexts.toString(), shownTexts.contains(context.getString(R.string.stats)));
        // one open NC and one open observation under the project, one closed WIR
        assertEquals("OPEN 1", Dashboards.text(stats.getWindow().getDecorView(), R.id.tv_nc_open));
        assertEquals("OPEN 1", Dashboards.text(stats.getWindow().getDecorView(), R.id.tv_obs_open));
        assertEquals("CLOSED 1", Dashboards.text(stats.getWindow().getDecorView(), R.id.tv_wir_closed));
        assertEquals("FIXED 0", Dashboards.text(stats.getWindow().getDecorView(), R.id.tv_nc_fixed));
        // The active WIR count is not fixed in the test but counted from the server's schedules
        // whose jobStatus is "Open", so it follows the seeded data.
        long open = AppTestSupport.server().schedules().stream().filter(s -> "Open".equals(s.get("jobStatus").getAsString())).count();
        assertEquals("ACTIVE " + open, Dashboards.text(stats.getWindow().getDecorView(), R.id.tv_wir_active));
        // six units with open tasks, A-202's only task closed
        assertEquals("ONGOING 6", Dashboards.text(stats.getWindow().getDecorView(), R.id.tv_unit_ongoing));
        // A-202, whose only task is closed, is the one unit counted as handed over.
        assertEquals("H/O 1", Dashboards.text(stats.getWindow().getDecorView(), R.id.tv_unit_handover));
    }

    @Test
    public void phaseHomeListsThePhasesAndATapListsThePhasesChildren() throws Exception {
        Context context = AppTestSupport.signedIn("inspector@example.com", "inspect123");
        // a company whose inspectors start from the phases
        Dashboards.configure(context, "{\"dashboard_screen\":{\"show_ui\":{\"show_project\":[\"MANAGER\"],\"show_phase\":[\"INSPECTOR\"]}}}");
        // The phase rule takes effect on the home screen itself: the dashboard starts on
        // PhaseFragment instead of the project list.
        DashboardActivity dashboard = Dashboards.open(context);
        assertTrue(shown(dashboard) instanceof PhaseFragment);
        assertEquals("PHASE VIEW", dashboard.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("Phase 1"), names(dashboard.findViewById(R.id.rv_phase_list)));

        // A tap on a phase keeps PhaseFragment but lists that phase's children, and the title
        // appends the phase name in upper case.
        row(dashboard.findViewById(R.id.rv_phase_list), "Phase 1").performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(shown(dashboard) instanceof PhaseFragment);
        assertEquals("PHASE VIEW(PHASE 1)", dashboard.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("Tower A", "Tower B"), names(dashboard.findViewById(R.id.rv_phase_list)));
    }

    /** The first text of each row: the location's name. */
    static List<String> names(RecyclerView list) {
        // rows lays the list out first, so every row exists before its texts are read.
        List<String> names = new java.util.ArrayList<>();
        for (android.view.View row : rows(list)) {
            // texts skips hidden views, so index 0 is the first visible text; a row showing no
            // text would make get(0) throw.
            names.add(texts(row).get(0));
        }
        return names;
    }
}
