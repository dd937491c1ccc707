package com.selrador.qwikspecstandard.fcm;

import static org.junit.Assert.assertEquals;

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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A push message from the server reaches the app's messaging service. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    @Test
    public void observationMessageIsStoredAndDownloadsTheTowersObservations() throws Exception {
        Context context = AppTestSupport.freshApp("");
        AppTestSupport.standIn();
        AppUtils.putStringPref(context, "user", "inspector@example.com");
        assertEquals(0, new SyncManager().login(context, "inspector@example.com", "inspect123").getCode());
        Map<String, String> data = new HashMap<>();
        data.put("type", "3");
        data.put("id", "77");
        data.put("keyId", "1-77");
        data.put("message", "New observation in Tower A");
        data.put("locationLevel6KeyId", "1-301");
        data.put("locationKeyId", "1-501");

        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage("qwikspec-server", data, null));

        List<NotificationPayload> stored = new LocalDataStore().getUnviewedNotifications(context);
        assertEquals(1, stored.size());
        assertEquals("New observation in Tower A", stored.get(0).getMessage());
        assertEquals("Cover blocks missing at grid B3",
                new LocalDataStore().getObservationByKeyId(context, "951").get(0).getComment());
    }
}
