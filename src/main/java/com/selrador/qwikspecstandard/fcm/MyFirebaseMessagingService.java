/*
 * Turns incoming FCM data messages into stored notifications, follow-up syncs and a system
 * notification. onMessageReceived builds a NotificationPayload from the data map, saves it through
 * LocalDataStore and, when the save succeeds, branches on the type: type one resyncs schedules and
 * downloads one task set, while types two, three, four and five are queued in pendingPayloads and
 * drained by processPendingPayloads, which downloads observations per asset and tower. Synced
 * payloads are then posted to ServiceLocator. showNotification reads currentType, set earlier in
 * the same call, to title a summary of the unviewed notifications.
 */
package com.selrador.qwikspecstandard.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.service.ServiceLocator;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.sync.SyncManager;
import com.selrador.qwikspecstandard.xlsys.domain.NotificationPayload;
import com.selrador.qwikspecstandard.xlsys.util.AppConstants;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();

    /**
     * Latest payload built by onMessageReceived, replaced on every data message that arrives while
     * a user is stored.
     */
    private NotificationPayload payload;
    /**
     * Type of the latest payload; showNotification uses it to choose the title and falls back to
     * an error toast when it is null.
     */
    String currentType;

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        /*
         * Check if user is logged in
         * */
        String user = AppUtils.getStringPref(this, "user");

        // Without a data map or a stored user the message is only logged: nothing is saved, synced
        // or shown.
        if(remoteMessage.getData() != null && !TextUtils.isEmpty(user)) {
            // Receipt time in whole seconds, used as the pendingPayloads key; two queued messages
            // in the same second share a key, so the later put replaces the earlier payload.
            long epoch = System.currentTimeMillis() / 1000;

            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

            Map<String, String> map = remoteMessage.getData();

            // A key missing from the data map leaves the matching field null.
            payload = new NotificationPayload();
            payload.setType(map.get(typeKey));
            payload.setId(map.get(idKey));
            payload.setKeyId(map.get(keyIdKey));
            payload.setCreatedDate(map.get(createdDateKey));
            payload.setMessage(map.get(messageKey));
            // towerKeyIdKey and towerKeyIdAltKey hold the same string, as do locationKeyIdKey and
            // locationKeyIdAltKey, so setTowerKeyId and setLocationLevel6KeyId get one value, and
            // setAssetKeyId and setLocationKeyId another.
            payload.setTowerKeyId(map.get(towerKeyIdKey));
            payload.setAssetKeyId(map.get(locationKeyIdKey));
            payload.setViewed(false);

            payload.setLocationLevel6KeyId(map.get(towerKeyIdAltKey));
            payload.setLocationKeyId(map.get(locationKeyIdAltKey));
            payload.setSentServerTime(map.get(sentServerTimeKey));

            currentType = payload.getType();

            LocalDataStore localDataStore = new LocalDataStore();
            // Type-based syncing runs only when saveNotification returns true; the notification at
            // the end is shown either way.
            if (localDataStore.saveNotification(MyFirebaseMessagingService.this, payload)) {
                try {
                    // Types are compared case-insensitively with the code constants turned into
                    // strings by concatenation; a null type throws NullPointerException into the
                    // catch below, and a type matching none of the five codes does nothing here.
                    if (payload.getType().equalsIgnoreCase("" + AppConstants.Codes.typeOne)) {
                        // keyId must look like "<allocation>-<task>", so "12-40" gives allocation
                        // 12 and task 40; a value without a dash throws
                        // ArrayIndexOutOfBoundsException and a null one NullPointerException, both
                        // skipping the syncs and the post.
                        String[] inspectionIds = payload.getKeyId().split("-");
                        String allocationKeyId = inspectionIds[0];
                        String taskKeyId = inspectionIds[1];

                        // Schedules are resynced before the tasks for this allocation and task
                        // pair are downloaded; each step uses its own SyncManager instance.
                        SyncManager syncManager = new SyncManager();
                        syncManager.syncInspectorSchedules(MyFirebaseMessagingService.this); // Re-sync inspector schedules

                        SyncManager manager = new SyncManager();
                        manager.downloadScheduleTasks(MyFirebaseMessagingService.this, taskKeyId, allocationKeyId); // Re-sync schedule tasks for matching schedule

                        // Reached only when both sync calls return without throwing; no result
                        // from them is checked.
                        ServiceLocator.getInstance().post(payload);
                    } else if (payload.getType().equalsIgnoreCase("" + AppConstants.Codes.typeTwo)) {

                        // Types two, four, five and three share this path: queue the payload under
                        // its receipt second, then drain the whole queue through
                        // processPendingPayloads.
                        pendingPayloads.put(epoch, payload);

                        // Right after a put the map holds at least one entry, so the drain always
                        // runs on this path.
                        if (pendingPayloads.size() > 0) {
                            processPendingPayloads();
                        }
                    } else if (payload.getType().equalsIgnoreCase("" + AppConstants.Codes.typeFour)) {

                        pendingPayloads.put(epoch, payload);

                        if (pendingPayloads.size() > 0) {
                            processPendingPayloads();
                        }
                    }   else if (payload.getType().equalsIgnoreCase("" + AppConstants.Codes.typeFive)) {

                        pendingPayloads.put(epoch, payload);

                        if (pendingPayloads.size() > 0) {
                            processPendingPayloads();
                        }
                    } else if (payload.getType().equalsIgnoreCase("" + AppConstants.Codes.typeThree)) {

                        pendingPayloads.put(epoch, payload);

                        if (pendingPayloads.size() > 0) {
                            processPendingPayloads();
                        }
                    }
                } catch (Exception ex) {
                    // Parsing and sync failures are printed and dropped, so control still reaches
                    // showNotification below.
                    ex.printStackTrace();
                }
            }
            // Runs even when the save failed; the fixed id 1000 means each new notification
            // replaces the one already shown rather than adding another.
            showNotification(MyFirebaseMessagingService.this, payload.getMessage(), 1000);
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // The notification block is only logged here; nothing is stored or shown from it.
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    /**
     * Drains pendingPayloads oldest first, since TreeMap keys ascend. The keys are copied first so
     * entries can be removed inside the loop without touching a live iterator. Each entry is
     * removed once tried, even when it throws, and the method calls itself again while entries
     * remain.
     */
    private void processPendingPayloads() {
        Iterator iterator = pendingPayloads.entrySet().iterator();
        ArrayList<Long> keys = new ArrayList<>();

        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();
            keys.add((long)entry.getKey());
        }

        for (int index = 0; index < keys.size(); index++){
            NotificationPayload payload = pendingPayloads.get(keys.get(index));

            try {
                // locationLevel6KeyId must be "<asset>-<tower>". For example, "7-3" gives asset 7
                // and tower 3. A missing or dashless value throws into the catch below.
                String[] inspectionIds = payload.getLocationLevel6KeyId().split("-");
                String assetKeyId = inspectionIds[0];
                String towerKeyId = inspectionIds[1];

                boolean isSucceed = new SyncManager().downloadObservations(MyFirebaseMessagingService.this, assetKeyId, towerKeyId);
                // The entry is removed whether downloadObservations returns true or false, so a
                // false result is not retried; only a true result posts the payload.
                pendingPayloads.remove(keys.get(index));
                if (isSucceed) {
                    ServiceLocator.getInstance().post(payload);
                }
            } catch (Exception ex) {
                // Removing on failure too keeps a bad entry from making the recursive call below
                // repeat without end.
                pendingPayloads.remove(keys.get(index));
                ex.printStackTrace();
            }
        }

        // Every copied key is removed in the loop above, so anything left here was added after the
        // keys were copied; the recursive call drains those.
        if (pendingPayloads.size() > 0) {
            processPendingPayloads();
        }
    }

    /**
     * Builds one summary notification from the stored unviewed list rather than from the latest
     * payload alone, so it summarises everything still unviewed.
     */
    private void showNotification(Context context, String message, int id) {

        // currentType is null when the data map had no type key; then nothing is posted and a
        // toast reports the bad payload.
        if(currentType != null) {
            LocalDataStore localDataStore = new LocalDataStore();
            List<NotificationPayload> payloads = localDataStore.getUnviewedNotifications(context);
            // A null or empty unviewed list posts nothing and shows no toast.
            if (payloads != null && payloads.size() > 0) {
                // More than three unviewed: the first three messages become inbox lines and the
                // rest are counted, so six unviewed give three lines and the summary "+3 more".
                if (payloads.size() > 3) {
                    String m1 = payloads.get(0).getMessage();
                    String m2 = payloads.get(1).getMessage();
                    String m3 = payloads.get(2).getMessage();

                    int extra = payloads.size() - 3;

                    // Maps the current type to a label shown as the content text; a type outside
                    // the five codes gets "Unknown".
                    String title = (currentType.equalsIgnoreCase(AppConstants.Codes.typeTwo + "")) ? "NC"
                            : (currentType.equalsIgnoreCase(AppConstants.Codes.typeFour + "") ? "Issue"
                            : (currentType.equalsIgnoreCase(AppConstants.Codes.typeOne + "") ? "Task"
                            : (currentType.equalsIgnoreCase(AppConstants.Codes.typeThree + "") ? getString(R.string.obs)
                            : (currentType.equalsIgnoreCase(AppConstants.Codes.typeFive + "") ? "Snag"
                            : "Unknown"))));

                    // Channels are required from API 26; creating one with an existing id again
                    // updates its name instead of duplicating it, so this can run on every
                    // message.
                    if (Build.VERSION.SDK_INT >= 26) {
                        String name = getString(R.string.app_name);
                        int importance = NotificationManager.IMPORTANCE_HIGH;
                        NotificationChannel channel= new NotificationChannel(AppConstants.fcmTag, name, importance);

                        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        notificationManager.createNotificationChannel(channel);
                    }

                    // The app name is the content title and the type label the content text;
                    // setChannelId below ties the notification to the channel created above on API
                    // 26 and up.
                    Notification.Builder builder = new Notification.Builder(context)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setContentTitle("Qwikspec-Construction") //app name
                            .setContentText(title);

                    if(Build.VERSION.SDK_INT >= 26) {
                        builder.setChannelId(AppConstants.fcmTag);
                    }

                    Notification.InboxStyle inboxStyle =
                            new Notification.InboxStyle(builder)
                                    .addLine(m1)
                                    .addLine(m2)
                                    .addLine(m3)
                                    .setBigContentTitle("Qwikspec-Construction")
                                    .setSummaryText("+" + extra + " more");



                    // Building through the style applies the inbox layout and summary text to the
                    // builder's notification.
                    Notification finalNotification = inboxStyle.build();
                    NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    manager.notify(id, finalNotification);
                } else {
                    // With one to three unviewed, empty strings mark absent slots, and the highest
                    // slot with text decides how many lines are added; a stored null counts as
                    // empty.
                    String m1 = "", m2 = "", m3 = "";

                    // Index 0 always exists here because the check above requires at least one
                    // entry.
                    m1 = payloads.get(0).getMessage();
                    if (payloads.size() > 1) {
                        m2 = payloads.get(1).getMessage();
                    }
                    if (payloads.size() > 2) {
                        m3 = payloads.get(2).getMessage();
                    }

                    // Types two, four and one are matched against literal digits here rather than
                    // the constants, and snags take their label from R.string.snag instead of the
                    // literal used in the other branch.
                    String title = (currentType.equalsIgnoreCase("2")) ? "NC"
                            : (currentType.equalsIgnoreCase("4") ? "Issue"
                            : (currentType.equalsIgnoreCase("1") ? "Task"
                            : (currentType.equalsIgnoreCase(AppConstants.Codes.typeThree + "") ? getString(R.string.obs)
                            : (currentType.equalsIgnoreCase(AppConstants.Codes.typeFive + "") ? getString(R.string.snag)
                            : "Unknown"))));

                    if(Build.VERSION.SDK_INT >= 26) {
                        String name = getString(R.string.app_name);
                        int importance = NotificationManager.IMPORTANCE_HIGH;
                        NotificationChannel channel= new NotificationChannel(AppConstants.fcmTag, name, importance);

                        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        notificationManager.createNotificationChannel(channel);
                    }

                    // Exactly one of the three branches below assigns it before notify.
                    Notification projectNotification = null;
                    Notification.Builder builder = new Notification.Builder(context)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setContentTitle("Qwikspec-Construction") //app name
                            .setContentText(title);


                    if(Build.VERSION.SDK_INT >= 26) {
                        builder.setChannelId(AppConstants.fcmTag);
                    }


                    // For example, two unviewed messages "A" and "B" leave m3 empty and take the
                    // two-line branch; had the second message been null, only "A" would be shown.
                    if (!TextUtils.isEmpty(m3)) {
                        Notification.InboxStyle inboxStyle =
                                new Notification.InboxStyle(builder)
                                        .addLine(m1)
                                        .addLine(m2)
                                        .addLine(m3)
                                        .setBigContentTitle("Qwikspec-Construction");



                        projectNotification = inboxStyle.build();
                    } else if(!TextUtils.isEmpty(m2)) {
                        Notification.InboxStyle inboxStyle =
                                new Notification.InboxStyle(builder)
                                        .addLine(m1)
                                        .addLine(m2)
                                        .setBigContentTitle("Qwikspec-Construction");



                        projectNotification = inboxStyle.build();
                    } else {
                        Notification.InboxStyle inboxStyle =
                                new Notification.InboxStyle(builder)
                                        .addLine(m1)
                                        .setBigContentTitle("Qwikspec-Construction");



                        projectNotification = inboxStyle.build();
                    }

                    NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    manager.notify(id, projectNotification);
                }
            }
        } else {
            // Messages arrive on a background thread, and a toast needs the main looper.
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, "Notification payload is incorrect", Toast.LENGTH_LONG).show());
        }
    }

    /**
     * Key names looked up in the FCM data map; a sender using a different spelling leaves the
     * matching payload field null.
     */
    private final String typeKey = "type";
    private final String idKey = "id";
    private final String keyIdKey = "keyId";
    private final String createdDateKey = "createdDate";
    private final String messageKey = "message";
    private final String towerKeyIdKey = "locationLevel6KeyId";
    private final String locationKeyIdKey = "locationKeyId";
    private final String towerKeyIdAltKey = "locationLevel6KeyId";
    private final String locationKeyIdAltKey = "locationKeyId";
    private final String sentServerTimeKey = "sentServerTime";

    /**
     * Holds queued payloads of types two to five between the put in onMessageReceived and their
     * removal in processPendingPayloads; as an instance field it lasts as long as this service
     * object.
     */
    TreeMap<Long, NotificationPayload> pendingPayloads = new TreeMap<>();
}
