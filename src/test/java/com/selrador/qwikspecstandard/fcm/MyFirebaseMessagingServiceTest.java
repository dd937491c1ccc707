/*
 * Creates the messaging service through Robolectric and feeds it data-only RemoteMessages built by
 * observationMessage, after a fresh sign-in. The tests check what a message leaves behind: a
 * stored unviewed notification, the tower's observations downloaded into the local store, a toast
 * for a payload without a type, and the text of the posted notification.
 */
package com.selrador.qwikspecstandard.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;
import com.selrador.qwikspecstandard.AppTestSupport;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.NotificationPayload;
import com.selrador.qwikspecstandard.xlsys.sync.SyncManager;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A push message from the server reaches the app's messaging service. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    @Test
    public void observationMessageIsStoredAndDownloadsTheTowersObservations() throws Exception {
        Context context = signedIn();
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // Observation "951" is not named in the message; it reaches the store only through the
        // service fetching observations for the tower given in locationLevel6KeyId.
        service.onMessageReceived(new RemoteMessage("qwikspec-server", observationMessage("1-301"), null));

        List<NotificationPayload> stored = new LocalDataStore().getUnviewedNotifications(context);
        assertEquals(1, stored.size());
        assertEquals("New observation in Tower A", stored.get(0).getMessage());
        assertEquals("Cover blocks missing at grid B3",
                new LocalDataStore().getObservationByKeyId(context, "951").get(0).getComment());
    }

    @Test
    public void aQueuedMessageWithoutATowerDashDoesNotHoldUpTheNextOne() throws Exception {
        Context context = signedIn();
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // The first message carries the tower key without its dash; the second, over a second
        // later, is well formed, and its tower's observation must still end up stored exactly
        // once.
        service.onMessageReceived(new RemoteMessage("qwikspec-server", observationMessage("1301"), null));
        // messages are queued by the second they arrive in
        Thread.sleep(1100);
        service.onMessageReceived(new RemoteMessage("qwikspec-server", observationMessage("1-301"), null));

        assertEquals(1, new LocalDataStore().getObservationByKeyId(context, "951").size());
    }

    @Test
    public void aMessageWithoutATypeIsToldOnTheMainThread() throws Exception {
        signedIn();
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        Map<String, String> data = observationMessage("1-301");
        data.remove("type");
        // A lambda cannot assign a local variable, so a one-slot array carries any throwable out
        // of the delivery thread; join waits for it, and the idle then runs what the service
        // posted to the main looper, such as the toast.
        Throwable[] thrown = new Throwable[1];
        // the messaging service hands messages over on a thread of its own
        Thread delivery = new Thread(() -> {
            try {
                service.onMessageReceived(new RemoteMessage("qwikspec-server", data, null));
            } catch (Throwable t) {
                thrown[0] = t;
            }
        });
        delivery.start();
        delivery.join();
        ShadowLooper.idleMainLooper();

        assertNull(thrown[0]);
        assertEquals("Notification payload is incorrect", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSecondMessageWithoutTextIsStillPosted() throws Exception {
        Context context = signedIn();
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage("qwikspec-server", observationMessage("1-301"), null));
        Map<String, String> noText = observationMessage("1-301");
        // The second message has its own id and no text; the notification posted under id 1000
        // still shows the first message's text as its first line in EXTRA_TEXT_LINES.
        noText.put("id", "78");
        noText.remove("message");
        service.onMessageReceived(new RemoteMessage("qwikspec-server", noText, null));

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = Shadows.shadowOf(manager).getNotification(1000);
        assertEquals("New observation in Tower A", posted.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)[0].toString());
    }

    private static Context signedIn() throws Exception {
        // Fresh app state, the user preference and a login that must return code 0 come before any
        // message, so each test starts signed in.
        Context context = AppTestSupport.freshApp("");
        AppTestSupport.standIn();
        AppUtils.putStringPref(context, "user", "inspector@example.com");
        assertEquals(0, new SyncManager().login(context, "inspector@example.com", "inspect123").getCode());
        return context;
    }

    /** A new-observation message for unit 1-501 under the given tower value. */
    private static Map<String, String> observationMessage(String tower) {
        // A mutable map, so tests can drop or replace fields; type "3" with keyId and message is
        // what the first test sees stored as a new-observation notification.
        Map<String, String> data = new HashMap<>();
        data.put("type", "3");
        data.put("id", "77");
        data.put("keyId", "1-77");
        data.put("message", "New observation in Tower A");
        data.put("locationLevel6KeyId", tower);
        data.put("locationKeyId", "1-501");
        return data;
    }
}
