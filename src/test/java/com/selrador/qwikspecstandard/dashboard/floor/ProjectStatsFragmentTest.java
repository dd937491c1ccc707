/*
 * Checks the project view a company's rules lead to when neither unit nor tower view is granted to
 * inspectors: a tap on a project opens ProjectStatsFragment, whose rows hold one chart per
 * template drawn from the project's task counts. openProjectView does the sign-in, the
 * configuration, the tap and the checks both tests share, and returns the dashboard on that
 * screen. barValue reads the first entry of one bar data set, since each status is its own data
 * set.
 */
package com.selrador.qwikspecstandard.dashboard.floor;

import static com.selrador.qwikspecstandard.dashboard.Dashboards.row;
import static com.selrador.qwikspecstandard.dashboard.Dashboards.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.PieEntry;
import com.selrador.qwikspecstandard.AppTestSupport;
import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.activities.ChartDashboardActivity;
import com.selrador.qwikspecstandard.dashboard.DashboardActivity;
import com.selrador.qwikspecstandard.dashboard.Dashboards;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/** The project view of charts, one per chart template the server sends, drawn from the project's stats. */
@RunWith(RobolectricTestRunner.class)
public class ProjectStatsFragmentTest {

    @Test
    public void projectViewDrawsABarAndAPieChartFromTheProjectsTaskCounts() throws Exception {
        DashboardActivity dashboard = openProjectView();
        View project = row(dashboard.findViewById(R.id.rv_project_list), "Riverside Residences");
        ViewGroup charts = project.findViewById(R.id.chart_container);
        // Two templates give two charts, in template order: the bar chart first, then the pie.
        assertEquals(2, charts.getChildCount());

        // template 1, a bar per status: six open tasks, none ongoing or confirmed
        BarChart bars = (BarChart) charts.getChildAt(0);
        // Three data sets, one per status, each with a single bar whose height is that status's
        // count.
        assertEquals(3, bars.getData().getDataSetCount());
        assertEquals(Arrays.asList(6f, 0f, 0f), Arrays.asList(barValue(bars, 0), barValue(bars, 1), barValue(bars, 2)));
        XAxis axis = bars.getXAxis();
        // The axis formatter is read at x 0, 10 and 20 and must give the three status names in
        // that order.
        assertEquals(Arrays.asList("Open", "Ongoing", "Confirmed"), Arrays.asList(axis.getValueFormatter().getFormattedValue(0f, axis),
                axis.getValueFormatter().getFormattedValue(10f, axis), axis.getValueFormatter().getFormattedValue(20f, axis)));

        // template 2, a slice per status: six open, one closed
        PieChart pie = (PieChart) charts.getChildAt(1);
        PieEntry open = (PieEntry) pie.getData().getDataSet().getEntryForIndex(0);
        PieEntry closed = (PieEntry) pie.getData().getDataSet().getEntryForIndex(1);
        // PieEntry values are floats, so the joined text shows 6.0 and 1.0.
        assertEquals("Open 6.0, Closed 1.0", open.getLabel() + " " + open.getValue() + ", " + closed.getLabel() + " " + closed.getValue());
    }

    @Test
    public void tapOnAChartOpensTheProjectAndTheDashboardButtonItsReport() throws Exception {
        DashboardActivity dashboard = openProjectView();
        View project = row(dashboard.findViewById(R.id.rv_project_list), "Riverside Residences");

        // The row's chart_dashboard button starts ChartDashboardActivity for the project's
        // locationKeyId, as the chart button on the project list does.
        project.findViewById(R.id.chart_dashboard).performClick();
        Intent report = Shadows.shadowOf(dashboard).getNextStartedActivity();
        assertEquals(ChartDashboardActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("1-100", report.getStringExtra("locationKeyId"));

        ((ViewGroup) project.findViewById(R.id.chart_container)).getChildAt(0).performClick();
        // A tap on the first chart opens TowerFragment for the project; idling lets that fragment
        // change run.
        ShadowLooper.idleMainLooper();
        assertTrue(shown(dashboard) instanceof TowerFragment);
        // names from ProjectFragmentTest reads the first text of each row; under this project the
        // list holds only Phase 1.
        assertEquals(Arrays.asList("Phase 1"), ProjectFragmentTest.names(dashboard.findViewById(R.id.rv_tower_list)));
    }

    /** A company whose inspectors open a project on its charts. */
    private static DashboardActivity openProjectView() throws Exception {
        Context context = AppTestSupport.signedIn("inspector@example.com", "inspect123");
        // show_unit and show_tower list only MANAGER, so the inspector's tap falls through to the
        // project view.
        Dashboards.configure(context, "{\"dashboard_screen\":{\"project_item_click\":{\"show_unit\":[\"MANAGER\"],\"show_tower\":[\"MANAGER\"]}}}");
        DashboardActivity dashboard = Dashboards.open(context);
        row(dashboard.findViewById(R.id.rv_project_list), "Riverside Residences").performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(dashboard) instanceof ProjectStatsFragment);
        assertEquals("PROJECT VIEW", dashboard.getSupportActionBar().getTitle());
        return dashboard;
    }

    private static float barValue(BarChart chart, int index) {
        // Each bar is the single entry of its own data set, so entry 0's y is the count for that
        // status.
        return chart.getData().getDataSetByIndex(index).getEntryForIndex(0).getY();
    }
}
