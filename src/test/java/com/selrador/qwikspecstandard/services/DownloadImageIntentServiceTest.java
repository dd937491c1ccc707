/*
 * Runs DownloadImageIntentService by hand under Robolectric in two cases. In the first, the test
 * signs in against the server from AppTestSupport.standIn() and uploads an observation with a
 * photo, as another device would. downloadObservations then starts the service, and the test feeds
 * the captured intent straight into onHandleIntent; the bytes written to external storage must
 * match the upload. In the second, a downloadable QSFile is queued while the "user" preference is
 * empty. The service must then return within ten seconds and leave the file queued.
 */
package com.selrador.qwikspecstandard.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.selrador.qwikspecstandard.AppTestSupport;
import com.selrador.qwikspecstandard.IdGenerator;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.Image;
import com.selrador.qwikspecstandard.xlsys.domain.Observation;
import com.selrador.qwikspecstandard.xlsys.domain.QSFile;
import com.selrador.qwikspecstandard.xlsys.sync.ResponseListener;
import com.selrador.qwikspecstandard.xlsys.sync.SyncManager;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

/** Photos the server holds come down to the app's folder through the download service. */
@RunWith(RobolectricTestRunner.class)
public class DownloadImageIntentServiceTest {

    @Test
    public void imagesTheServerHoldsAreDownloadedToTheAppFolder() throws Exception {
        // The server returned by standIn() is the one both the upload and the later download
        // reach, so this test sees its own photo come back.
        Context context = AppTestSupport.freshApp("");
        AppTestSupport.standIn();
        // The "user" preference is set before login; the second test shows that with it empty the
        // service leaves files queued.
        AppUtils.putStringPref(context, "user", "inspector@example.com");
        // Login must answer with code 0 before any sync call, or the upload and download below
        // have no session.
        assertEquals(0, new SyncManager().login(context, "inspector@example.com", "inspect123").getCode());
        // A short byte array, so assertArrayEquals can compare the whole file after the round
        // trip.
        byte[] bytes = {(byte) 0xFF, (byte) 0xD8, 9, 8, 7, (byte) 0xFF, (byte) 0xD9};
        uploadObservationWithPhoto(context, "rebar.jpg", bytes);

        // Besides returning true, downloadObservations starts the download service. Robolectric
        // records that start instead of running the service, so the next started service is the
        // intent to handle.
        assertTrue(new SyncManager().downloadObservations(context, "1", "301"));
        Intent started = Shadows.shadowOf((Application) context.getApplicationContext()).getNextStartedService();
        assertEquals(DownloadImageIntentService.class.getName(), started.getComponent().getClassName());
        // create() gives the service its lifecycle. onHandleIntent is then called on the test
        // thread, so the file is written before the checks below.
        DownloadImageIntentService service = Robolectric.buildService(DownloadImageIntentService.class, started).create().get();
        service.onHandleIntent(started);

        // The download lands in the QwikSpec folder of external storage under the uploaded photo's
        // name.
        File downloaded = new File(Environment.getExternalStorageDirectory(), "QwikSpec/rebar.jpg");
        assertArrayEquals(bytes, Files.readAllBytes(downloaded.toPath()));
        // Once the photo is written, no file may still be marked downloadable.
        assertEquals(0, new LocalDataStore().countDownloadableFiles(context));
    }

    /** With nobody signed in ("user" empty) a queued photo is left queued and the service finishes. */
    @Test
    public void queuedPhotoWithoutASignedInUserEndsTheRun() throws Exception {
        // No standIn() call here, so the run has to end without reaching a server.
        Context context = AppTestSupport.freshApp("");
        AppUtils.putStringPref(context, "user", "");
        QSFile queued = new QSFile();
        queued.setObservationId("951");
        queued.setFileName("rebar.jpg");
        queued.setBlobKey("rebar");
        queued.setId();
        // The downloadable flag is what makes countDownloadableFiles count this row, before and
        // after the run.
        queued.setDownloadable(true);
        assertTrue(new LocalDataStore().saveFiles(context, Collections.singletonList(queued)));

        Intent intent = new Intent(context, DownloadImageIntentService.class);
        DownloadImageIntentService service = Robolectric.buildService(DownloadImageIntentService.class, intent).create().get();
        // onHandleIntent runs on its own daemon thread with a ten second join. If the service
        // loops or blocks, the assertion below fails instead of hanging the suite, and the daemon
        // thread does not keep the JVM alive.
        Thread run = new Thread(() -> service.onHandleIntent(intent));
        run.setDaemon(true);
        run.start();
        run.join(10000);

        assertFalse("the service is still running", run.isAlive());
        // Still 1: the run ended without consuming the queued file.
        assertEquals(1, new LocalDataStore().countDownloadableFiles(context));
    }

    /** The photo reaches the server as another device sends it: an observation through obupload. */
    private static void uploadObservationWithPhoto(Context context, String name, byte[] bytes) throws Exception {
        // The photo is written to the cache dir first because the Image row below stores only its
        // path.
        File photo = new File(context.getCacheDir(), name);
        Files.write(photo.toPath(), bytes);
        LocalDataStore store = new LocalDataStore();
        Observation observation = new Observation();
        observation.setId("" + IdGenerator.nextId());
        observation.setComment("Rebar exposed at column C4");
        observation.setLocationKeyId("1-502");
        // isServerObservation "0" with submitted true is the same setup the upload tests use for
        // an observation made on the device and ready to send.
        observation.setIsServerObservation("0");
        observation.setSubmitted(true);
        observation.setCreatedDate("" + System.currentTimeMillis());
        store.saveObservation(context, observation);
        Image image = new Image();
        image.setId("" + IdGenerator.nextId());
        image.setObservationId(observation.getId());
        image.setPath(photo.getPath());
        // Both status flags start at "0", the values the store's image queries match for an image
        // not yet on the server.
        image.setUploadedStatus("0");
        image.setImage_server_availability("0");
        store.saveImage(context, image);
        // The reference stays null until onResponse fires, which may happen on another thread.
        // idleUntil polls for non-null, and the assertion then requires success.
        AtomicReference<Boolean> uploaded = new AtomicReference<>();
        new SyncManager().uploadObservationImages(context, new ResponseListener() {
            @Override
            public void onResponse(boolean success, Object response, int[] codes, int[] values) {
                uploaded.set(success);
            }

            @Override
            public void onMessage(String message) {
            }

            @Override
            public void onFinished(boolean success) {
            }
        });
        AppTestSupport.idleUntil(() -> uploaded.get() != null);
        assertTrue(uploaded.get());
    }
}
