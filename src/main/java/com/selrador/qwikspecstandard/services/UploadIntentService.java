/*
 * Runs a background upload on the IntentService worker thread whenever it receives the upload
 * action. Each request builds a fresh LocalDataStore and SyncManager and registers this service as
 * the manager's listener. runUpload then checks the configuration and the "manual_sync"
 * preference, syncs schedules, and starts the observation image upload. SyncManager reports back
 * through the ResultCallback and ResponseListener methods, which read the same dataStore and
 * uploadManager fields, so those callbacks depend on onHandleIntent having set them first.
 * Progress and outcome share one notification slot, so each notice replaces the one before it.
 */
package com.selrador.qwikspecstandard.services;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.config.AppConfig;
import com.selrador.qwikspecstandard.sync.ResultCallback;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.Schedule;
import com.selrador.qwikspecstandard.xlsys.sync.ResponseListener;
import com.selrador.qwikspecstandard.xlsys.sync.SyncManager;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import java.util.List;

public class UploadIntentService extends IntentService implements ResultCallback, ResponseListener {

    /**
     * One id for every notice posted here, so the result notice overwrites the progress notice
     * instead of appearing beside it.
     */
    private static final Integer NOTIFICATION_ID = 100;

    /**
     * Null until onHandleIntent matches the upload action; the callbacks and runUpload use it
     * without a null check.
     */
    LocalDataStore dataStore;
    SyncManager uploadManager;


    public UploadIntentService() {
        super("UploadIntentService");
        // With redelivery on, an intent whose handling was cut short by the process being killed
        // is delivered again when the service restarts, so the upload is retried rather than
        // dropped.
        setIntentRedelivery(true);
    }

    /**
     * Puts the "in progress" notice in the shared slot; it stays there until showNotification
     * overwrites it with a result.
     */
    private void showProgressNotification() {
        NotificationManager mNotifyMgr = (NotificationManager)
                getSystemService(NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this);
        mBuilder.setContentTitle("Data upload")
                .setContentText("Upload in progress")
                .setProgress(0, 0, true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setLights(Color.RED, 3000, 3000)
                .setSmallIcon(R.drawable.fab_sync);
        // Displays an indeterminate progress bar.
        mNotifyMgr.notify(NOTIFICATION_ID, mBuilder.build());
    }

    private void showNotification(String message) {
        NotificationManager mNotifyMgr = (NotificationManager)
                getSystemService(NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this);
        mBuilder.setContentTitle("Data upload")
                .setContentText(message)
                .setProgress(100, 100, false)
                .setLights(Color.RED, 3000, 3000)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setSmallIcon(R.drawable.fab_sync);

        mNotifyMgr.notify(NOTIFICATION_ID, mBuilder.build());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent or any other action does nothing and leaves the fields as they were.
        if (intent != null) {
            final String action = intent.getAction();
            if ("com.selrador.qwikspec_walnut.services.action.UPLOADDATA".equals(action)) {
                // New instances for each request, so no state carries over between queued intents.
                dataStore = new LocalDataStore();
                uploadManager = new SyncManager();
                // The listener must be set before runUpload, or responses from the upload would
                // not reach this service.
                uploadManager.setListener(this);
                runUpload();
            }
        }
    }

    @Override
    public void onMessage(String msg) {

    }

    @Override
    public void onFinished(boolean isCancelled) {
    }

    @Override
    public void onDismiss() {
        // Reports success with the same text as a successful schedule sync in runUpload.
        String message = getString(R.string.data_uploaded);
        showNotification(message);
    }

    @Override
    public void onReject(String error) {
        // Fills the failure message with the number of tasks still in "Confirmed" status; for
        // example, 3 such tasks put "3" into the string resource.
        long pendingTasks = dataStore.countTasksByStatus(this, "Confirmed");
        String message = getString(R.string.n_task_not_uploaded, String.valueOf(pendingTasks));
        showNotification(message);
    }

    @Override
    public void onAccept(String result) {

    }

    @Override
    public void onResponse(boolean isCancelled, Object response, int[] uploadCount, int[] fileCount) {

        // Only the first element of each count array is read. With a response and no cancel, the
        // notice is shown only when the two counts are equal. With a response and a cancel, the
        // counts are read but nothing is shown.
        if (response != null) {
            if (isCancelled) {
                int finishedCount = uploadCount[0];
                int totalCount = fileCount[0];
            } else {
                if (uploadCount[0] == fileCount[0]) {
                    showNotification(getString(R.string.data_upload_failed));
                }
            }
        } else {
            if (isCancelled) {
                // No response and cancelled: if active tasks remain, the task upload starts again
                // with this service as both context and callback; with zero remaining the run ends
                // silently.
                long pendingCount = dataStore.countActiveTasks(this);
                if (pendingCount > 0) {
                    uploadManager.uploadTasks(this, this);
                }
            } else {
                // Upload failed
                showNotification(getString(R.string.data_upload_failed));
            }
        }

    }

    /**
     * Returns the result of syncAllSchedules. Any exception is printed and turned into false, so
     * the caller takes its not-uploaded branch instead of ending the whole run.
     */
    private boolean hasPendingUploads(Context context) {
        boolean syncedSuccessfully = true;
        try {
            syncedSuccessfully = uploadManager.syncAllSchedules(this);
        } catch (Exception e) {
            syncedSuccessfully = false;
            e.printStackTrace();
        }

        return syncedSuccessfully;
    }

    private void runUpload() {
        try {
            AppConfig appConfig = AppConfig.load(this);
            // Proceeds only when the configuration allows background observation upload and the
            // "manual_sync" preference equals "0" (compared ignoring case); otherwise nothing
            // happens and no notice is shown.
            if (appConfig.getUploadDataBackground().canUploadObservations(this)
                    && "0".equalsIgnoreCase(AppUtils.getStringPref(this, "manual_sync"))) {
                // Upload data
                List<Schedule> schedules = dataStore.findSchedulesForUser(this);
                int schedulesToUpload = 0;
                // Stops at the first locally created schedule, so the value is 0 or 1.
                for (Schedule schedule : schedules) {
                    if (schedule.isLocalCreated()) {
                        schedulesToUpload++;
                        break;
                    }
                }

                // Starts as true so that, when no locally created schedule exists, the image
                // upload below still runs.
                boolean isSynced = true;
                if (schedulesToUpload > 0) {
                    showProgressNotification();
                    isSynced = hasPendingUploads(this);
                    if (isSynced) {
                        String message = getString(R.string.data_uploaded);
                        showNotification(message);
                    } else {
                        // The failure message receives the total schedule count and
                        // schedulesToUpload, which is at most 1 here.
                        long totalCount = (int) dataStore.countSchedules(this);
                        String message = getString(R.string.n_of_m_schedule_not_uploaded, totalCount, schedulesToUpload);
                        showNotification(message);
                    }
                }
                // The image upload runs only if the schedule sync did not fail; after a failure
                // the run stops at the failure notice.
                if (isSynced) {
                    long scheduleCount = uploadManager.getLastSyncTime(this);
                    long taskcount = uploadManager.getLastSyncTimestamp(this);
                    long snagCount = uploadManager.getLastSyncTime2(this);
                    long stageCount = uploadManager.getPendingStageCount(this);
                    long imageCount = uploadManager.getPendingRecordCount(this);
                    // The progress notice is shown if any of the five values is above zero, but
                    // uploadObservationImages is called either way; its outcome comes back through
                    // the listener callbacks.
                    if (scheduleCount > 0 || taskcount > 0 || snagCount > 0 || stageCount > 0 || imageCount > 0) {
                        showProgressNotification();
                    }
                    uploadManager.uploadObservationImages(this, this);
                }
            }
        } catch (Exception e) {
            // Any exception from loading the configuration, reading the preference or the data
            // store ends the run here: it is printed and the failure notice is shown.
            e.printStackTrace();
            showNotification(getString(R.string.data_upload_failed));
        }
    }
}
