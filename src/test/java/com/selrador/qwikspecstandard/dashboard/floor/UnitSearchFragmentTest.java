package com.selrador.qwikspecstandard.dashboard.floor;

import static com.selrador.qwikspecstandard.dashboard.Dashboards.row;
import static com.selrador.qwikspecstandard.dashboard.Dashboards.rows;
import static com.selrador.qwikspecstandard.dashboard.Dashboards.shown;
import static com.selrador.qwikspecstandard.dashboard.Dashboards.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.selrador.qwikspecstandard.AppTestSupport;
import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.dashboard.DashboardActivity;
import com.selrador.qwikspecstandard.dashboard.Dashboards;
import com.selrador.qwikspecstandard.xlsys.domain.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Go to unit: the search of a tower's units and the unit it opens. */
@RunWith(RobolectricTestRunner.class)
public class UnitSearchFragmentTest {

    @Test
    public void searchFindsOnlyTheTowersUnitsAndATapOpensThatUnitsIssues() throws Exception {
        Context context = AppTestSupport.signedIn("inspector@example.com", "inspect123");
        DashboardActivity dashboard = Dashboards.open(context);
        row(dashboard.findViewById(R.id.rv_project_list), "Riverside Residences").performClick();
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        row(dashboard.findViewById(R.id.rv_tower_list), "Tower A").findViewById(R.id.btn_go_to_unit).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(dashboard) instanceof UnitSearchFragment);

        search(dashboard, "B-30");
        assertEquals(Arrays.asList("No result found"), texts(rows(units(dashboard)).get(0)));

        // "-10" matches, B-101 and B-102; only Tower A's stay
        search(dashboard, "-10");
        List<String> found = new ArrayList<>();
        for (View unit : rows(units(dashboard))) {
            found.add(texts(unit).toString());
        }
        assertEquals(Arrays.asList("[A-101, Riverside Residences/Tower A/A-101]", "[A-102, Riverside Residences/Tower A/A-102]"), found);

        Dashboards.tap(row(units(dashboard), "A-101"));
        AppTestSupport.idleUntil(() -> shown(dashboard) instanceof UnitFragment
                && ((RecyclerView) dashboard.findViewById(R.id.rv_task_list)).getAdapter() != null);
        assertEquals("1-501", ((Location) shown(dashboard).getArguments().getSerializable("asset")).getKeyId());
        View a101 = row(dashboard.findViewById(R.id.rv_task_list), "A-101");
        // its one issue
        assertEquals("Total 1", Dashboards.text(a101, R.id.tv_total_issue_count));

        Dashboards.tap(a101);
        assertTrue(shown(dashboard) instanceof IssuesListFragment);
        assertEquals("1-501", shown(dashboard).getArguments().getString("assetKeyId"));
    }

    private static RecyclerView units(DashboardActivity dashboard) {
        return dashboard.findViewById(R.id.rv_unit_list);
    }

    private static void search(DashboardActivity dashboard, String text) {
        ((TextView) dashboard.findViewById(R.id.cacv_search_unit)).setText(text);
        dashboard.findViewById(R.id.acib_serch_btn).performClick();
        ShadowLooper.idleMainLooper();
    }
}
