/*
 * Checks the chain behind the unit screen's background upload. Starting UploadService must start
 * UploadIntentService, and handling that intent must deliver a submitted local observation to the
 * server. The test logs in, sets "manual_sync" to "0" and saves the observation, then drives both
 * services by hand under Robolectric. Finally it looks the observation's id up among the server's
 * observations and compares the stored comment.
 */
package com.selrador.qwikspecstandard.services;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.selrador.qwikspecstandard.AppTestSupport;
import com.selrador.qwikspecstandard.IdGenerator;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.Observation;
import com.selrador.qwikspecstandard.xlsys.sync.SyncManager;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import standin.server.StandInServer;

/** The background upload the unit screen starts. */
@RunWith(RobolectricTestRunner.class)
public class UploadServiceTest {

    @Test
    public void startingTheUploadServiceSendsPendingObservations() throws Exception {
        Context context = AppTestSupport.freshApp("");
        // The returned server is kept so its stored observations can be read at the end.
        StandInServer server = AppTestSupport.standIn();
        assertEquals(0, new SyncManager().login(context, "inspector@example.com", "inspect123").getCode());
        // Set to "0" before either service runs; the assertions expect UploadService to start
        // UploadIntentService with this value in place.
        AppUtils.putStringPref(context, "manual_sync", "0");
        Observation observation = new Observation();
        observation.setId("" + IdGenerator.nextId());
        observation.setComment("Gap under door frame");
        observation.setLocationKeyId("1-504");
        observation.setIsServerObservation("0");
        observation.setSubmitted(true);
        observation.setCreatedDate("" + System.currentTimeMillis());
        new LocalDataStore().saveObservation(context, observation);

        // startCommand with flags 0 and start id 1 runs UploadService's start handling. Any
        // service it starts is only recorded by Robolectric, so it is read back on the next line.
        Robolectric.buildService(UploadService.class).create().startCommand(0, 1);
        Intent started = Shadows.shadowOf((Application) context.getApplicationContext()).getNextStartedService();
        assertEquals(UploadIntentService.class.getName(), started.getComponent().getClassName());
        // onHandleIntent is called directly, but the upload may finish after it returns. The test
        // therefore polls until no submitted observations remain locally.
        Robolectric.buildService(UploadIntentService.class, started).create().get().onHandleIntent(started);
        AppTestSupport.idleUntil(() -> new LocalDataStore().getSubmittedObservations(context).isEmpty());

        // held stays null if no server row carries the saved id, so the final assertEquals fails
        // instead of the loop.
        String held = null;
        for (JsonObject onServer : server.observations()) {
            if (observation.getId().equals(onServer.get("id").getAsString())) {
                held = onServer.get("comment").getAsString();
            }
        }
        assertEquals("Gap under door frame", held);
    }
}
