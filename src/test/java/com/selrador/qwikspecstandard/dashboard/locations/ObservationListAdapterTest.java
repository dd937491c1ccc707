/*
 * Checks the issue list adapter's search when some issues have neither a location nor a section
 * name. The adapter is built on three issues: one unnamed, one with a location name and one with a
 * section name. Filtering for "lobby" must skip the unnamed issue without failing and keep the two
 * others.
 */
package com.selrador.qwikspecstandard.dashboard.locations;

import static org.junit.Assert.assertEquals;

import com.selrador.qwikspecstandard.AppTestSupport;
import com.selrador.qwikspecstandard.xlsys.domain.Observation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** The search box of the dashboard's issue list. */
@RunWith(RobolectricTestRunner.class)
public class ObservationListAdapterTest {

    @Test
    public void searchPassesOverAnIssueWithoutLocationOrSectionName() throws Exception {
        Observation unnamed = new Observation();
        Observation lobby = new Observation();
        lobby.setLocationName("Main Lobby");
        Observation lobbyStairs = new Observation();
        lobbyStairs.setSectionName("Lobby stairs");
        ObservationListAdapter adapter = new ObservationListAdapter(RuntimeEnvironment.getApplication(),
                new ArrayList<>(Arrays.asList(unnamed, lobby, lobbyStairs)), null, 0, null);

        // The filter runs asynchronously and publishes later, so the test waits until the count
        // moves off 3.
        adapter.getFilter().filter("lobby");
        AppTestSupport.idleUntil(() -> adapter.getItemCount() != 3);
        // Both named issues match "lobby" despite their capital L, and the unnamed one is left
        // out.
        assertEquals(2, adapter.getItemCount());
    }
}
