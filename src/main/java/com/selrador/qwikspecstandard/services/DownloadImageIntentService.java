/*
 * Downloads every pending file in the local store, records each as an Image row, and keeps one
 * notification up to date with progress, failure and completion. Intents are handled one at a time
 * on the IntentService worker thread. onHandleIntent counts the downloadable files and, if there
 * are any, shows a "0/N" notification and calls downloadImages. That method re-queries after each
 * file, tries downloadFile up to three times, and deletes the record or saves it as
 * non-downloadable; it stops early if the "user" preference becomes empty. downloadFile skips the
 * network when the record's local path already exists; otherwise saveDownloadedFile streams the
 * blob into the QwikSpec folder on external storage.
 */
package com.selrador.qwikspecstandard.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.StrictMode;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.Image;
import com.selrador.qwikspecstandard.xlsys.domain.QSFile;
import com.selrador.qwikspecstandard.xlsys.util.AppConstants;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class DownloadImageIntentService extends IntentService {
    /**
     * Returned by onBind; LocalBinder declares no members, so a bound client gets a plain Binder
     * with no download calls of its own.
     */
    private final IBinder binder = new LocalBinder();
    /**
     * Every notification this service posts uses this id, so each new message replaces the one
     * before instead of stacking.
     */
    final Integer notificationId = 101;

    LocalDataStore dataAccess;

    // LocalBinder use for clients
    public class LocalBinder extends Binder {
    }

    public DownloadImageIntentService() {
        super("TaskConfirm");
        // The constructor string names the worker thread; with redelivery on, an intent whose
        // handling was cut short by the process dying is delivered again, restarting the whole
        // pending run.
        setIntentRedelivery(true);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        dataAccess = new LocalDataStore();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {

            // The intent's extras are not read; every downloadable file in the store is handled,
            // and a count of 5 shows "0/5" before the first download.
            long count = new LocalDataStore().countDownloadableFiles(this);
            if (count > 0) {
                showProgressNotification("0/" + count);
                downloadImages(1, count);
            }

        }
    }




    /**
     * create a notification channel in anroid device for image download
     */
    public void ensureNotificationChannel() {
        // Channels exist only from API 26, so on older devices this does nothing; the channel has
        // high importance and no sound, and both notification methods post to it by the same id.
        if (Build.VERSION.SDK_INT >= 26) {
            CharSequence name = getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(AppConstants.imageDownloadTag, name, importance);
            mChannel.setSound(null, null);
            NotificationManager mNotificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.createNotificationChannel(mChannel);

        }


    }

    /**
     * show image downloading notification for all device
     *
     * @param message
     */
    public void showProgressNotification(String message) {
        ensureNotificationChannel();
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The compat builder is used here; priority 0 is the default level and only matters below
        // API 26, where the channel's importance does not apply.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);

        builder.setSmallIcon(R.drawable.fab_sync)
                .setContentTitle("Image Downloading...")
                .setContentText(message)
                .setPriority(0);
        // From API 26 a notification without a channel id is not shown, so this id must match the
        // channel created in ensureNotificationChannel.
        if (Build.VERSION.SDK_INT >= 26) {
            builder.setChannelId(AppConstants.imageDownloadTag);

        }
        Notification notification = builder.build();
        notificationManager.notify(notificationId, notification);

    }

    /**
     * display notification for image download
     * @param message
     */


    public void showPlainNotification(String message) {
        ensureNotificationChannel();
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The platform builder is used here; setDefaults(0) turns off the default sound, vibration
        // and lights, and the title stays the in-progress string even for the failure and
        // completion messages.
        Notification.Builder builder = new Notification.Builder(this);
        builder.setContentTitle(getString(R.string.image_download_in_progress))
                .setContentText(message)
                .setSmallIcon(R.drawable.fab_sync).setDefaults(0);


        if (Build.VERSION.SDK_INT >= 26) {
            builder.setChannelId(AppConstants.imageDownloadTag);

        }
        Notification notification = builder.build();
        notificationManager.notify(notificationId, notification);

    }

    /**
     * downloads all pending images while a user is logged in
     * @param i
     * @param count
     */
    public void downloadImages(int i, long count) {
        // With no connection the failure message is shown once and every record is left as it was.
        if (AppUtils.isNetworkConnected(this)) {
            List<QSFile> dbFiles = new LocalDataStore().findDownloadableFiles(this);
            if (dbFiles != null && dbFiles.size() > 0) {
                // The loop ends when the query returns nothing or the "user" preference is empty.
                // Each pass must take the head
                // out of that result, either by deleting it or by marking it non-downloadable.
                while (dbFiles != null && dbFiles.size() > 0) {
                    // Checked before each file, so clearing the preference mid-run stops the loop
                    // with the rest still pending and no completion message.
                    if (!TextUtils.isEmpty(AppUtils.getStringPref(this, "user"))) {
                        boolean isDown = false;
                        int k = 0;
                        // up to three attempts per file
                        while (k <= 2) {
                            k++;
                            // The record's snag id is passed as faultId and every other id is
                            // null, so the image lookup uses the snag id, else the observation id,
                            // else the path with a null task id.
                            isDown = downloadFile(getApplicationContext()
                                    , null, null, null, null,
                                    null, null, null, dbFiles.get(0), null, dbFiles.get(0).getSnagId());
                            if (isDown) {
                                new LocalDataStore().deleteFile(this, dbFiles.get(0));
                                // The text shows the count from a fresh countDownloadableFiles
                                // query made after the delete, replacing the earlier progress
                                // message.
                                showPlainNotification("Pending image to be downloaded " + new LocalDataStore().countDownloadableFiles(this));

                                break;
                            }
                        }

                        // After three failed attempts the failure message is shown and the record
                        // is saved with downloadable set to false.
                        if (!isDown) {
                            showPlainNotification("image download fail,Please Sync again");
                            dbFiles.get(0).setDownloadable(false);
                            new LocalDataStore().updateFile(this, dbFiles.get(0));
                        }
                        dbFiles = new LocalDataStore().findDownloadableFiles(this);
                    } else {
                        break;
                    }
                }

                // Completion is shown only when the last query came back null or empty, never when
                // the loop stopped on the user check.
                if (dbFiles == null || dbFiles.size() == 0) {
                    showPlainNotification("image download completed");
                }
            }

        } else {
            showPlainNotification("image download fail,Please Sync again");
        }

    }


    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("TAG", "service destroyed");
    }


    /**
     * Returns true without network access when a file already exists at the record's local path,
     * after updating or inserting its Image row; otherwise it returns what saveDownloadedFile
     * returns. A missing local file whose download throws an exception therefore yields false, and
     * downloadImages counts that as one failed attempt.
     */
    public boolean downloadFile(Context cxt, String scheduleId, String siteId, String taskId, String sectionId,
                                String itemId, String sampleId, String qualityCheckId, QSFile ob,
                                Map<String, String> map, String faultId) {

        List<Image> image = null;

        String fileName = ob.getFileName();
        String blobKey = ob.getBlobKey();
        String path = ob.getLocalFileURL();
        File file = new File(path);
        // Lookup order: a non-null faultId wins, then the record's observation id, then taskId,
        // which may be null.
        if (faultId != null) {
            image = new LocalDataStore().findImagesByPathAndSnagId(cxt, path, faultId);
        } else if (ob.getObservationId() != null) {
            image = new LocalDataStore().findImagesByPathAndObservationId(cxt, path, ob.getObservationId());
        } else {
            image = new LocalDataStore().findImagesByPathAndTaskId(cxt, path, taskId);
        }


        if (file.exists()) {
            // Only the first matching image is updated; its path, upload status and created date
            // keep their stored values in this branch.
            if (image != null && !image.isEmpty()) {
                Log.e(" image list ", " image list size should not be zero -->> " + image.size());
                image.get(0).setSnagId(faultId);
                image.get(0).setObservationId(ob.getObservationId());
                image.get(0).setFileName(ob.getFileName());
                image.get(0).setFileType(ob.getFileType());
                image.get(0).setComment("");
                image.get(0).setCompanyId(siteId);
                image.get(0).setDefectId(qualityCheckId);
                image.get(0).setFaultCategory("");
                image.get(0).setFaultGroup("");
                image.get(0).setItemId(itemId);
                image.get(0).setScheduleId(scheduleId);
                image.get(0).setSampleId(sampleId);
                image.get(0).setSectionId(sectionId);
                image.get(0).setTaskId(taskId);
                image.get(0).setBlobKey(blobKey);
                image.get(0).setImage_server_availability("1");
                image.get(0).setImage_client_availability("1");
                image.get(0).setModifiedDate(System.currentTimeMillis());
                new LocalDataStore().saveImage(cxt, image.get(0));
            } else {
                // With no match, a new Image gets its id from the current time in milliseconds,
                // upload status "0", and created and modified dates from the clock.
                Image img = new Image();
                img.setSnagId(faultId);
                img.setObservationId(ob.getObservationId());
                img.setFileName(ob.getFileName());
                img.setFileType(ob.getFileType());
                img.setComment("");
                img.setCompanyId(siteId);
                img.setDefectId(qualityCheckId);
                img.setFaultCategory("");
                img.setFaultGroup("");
                img.setId("" + System.currentTimeMillis());
                img.setItemId(itemId);
                img.setPath(path);
                img.setBlobKey(blobKey);
                img.setScheduleId(scheduleId);
                img.setSampleId(sampleId);
                img.setSectionId(sectionId);
                img.setTaskId(taskId);
                img.setUploadedStatus("0");
                img.setImage_server_availability("1");
                img.setImage_client_availability("1");
                img.setCreatedDate(System.currentTimeMillis());
                img.setModifiedDate(System.currentTimeMillis());
                boolean isSaved = new LocalDataStore().saveImage(cxt, img);

                Log.e(" downloadFile1 ", " is image saved in image Table it should save  -->> " + isSaved);
            }
        } else {
            // The token from preferences is also written to the shared static AppUtils.sessionId;
            // with token abc and blob key k1 the request path ends in
            // /filedownload;jsessionid=abc?id=k1.
            AppUtils.sessionId = AppUtils.getStringPref(cxt, "loggedInUserToken");
            String url = AppUtils.serverUrl + "/filedownload;jsessionid=" + AppUtils.sessionId + "?id=" + blobKey;
            boolean isDone = saveDownloadedFile(cxt, url, fileName, scheduleId, siteId, taskId, sectionId, itemId, sampleId, qualityCheckId, path, image, faultId, blobKey, ob);
            // When a map is given, the blob key is put in it whether the download succeeded or
            // not.
            if (map != null) {
                map.put(blobKey, "");
            }
            if (!isDone) {
                return false;
            } else {
                return true;
            }

        }
        return true;
    }

    /**
     * Streams the response into a file named fileName in the QwikSpec folder under external
     * storage, then writes the Image row with the record's local path. Every exception is caught
     * and returned as false; because connect() runs first, a connection failure leaves nothing on
     * disk.
     */
    private boolean saveDownloadedFile(Context cxt, String urlPath, String fileName, String scheduleId, String siteId, String taskId, String sectionId,
                                       String itemId, String sampleId, String qualityCheckId, String path, List<Image> image, String faultId, String blobKey, QSFile ob) {
        URL url;
        try {
            // Permits every operation on the calling thread so the network and disk calls below
            // raise no StrictMode violations; the relaxed policy remains on that thread
            // afterwards.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
            url = new URL(urlPath);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();
            File rootPath = Environment.getExternalStorageDirectory();
            File appPath = new File(rootPath + "/QwikSpec");
            if (!appPath.exists()) {
                appPath.mkdirs();
            }
            File filePath = new File(appPath, fileName);
            // A name such as ../x resolves outside the folder and fails this test, so false is
            // returned after disconnecting; the trailing separator keeps a sibling such as
            // QwikSpecOther from passing.
            if (!filePath.getCanonicalPath().startsWith(appPath.getCanonicalPath() + File.separator)) {
                urlConnection.disconnect();
                return false;
            }

            if (!filePath.exists()) {
                filePath.createNewFile();
            }
            // A failed copy is deleted, because a later call that finds the file takes it as a
            // finished download.
            FileOutputStream fileOutput = new FileOutputStream(filePath);
            InputStream inputStream = null;
            // The loop copies 1024 bytes at a time until read returns -1; a 2500-byte body is
            // written as 1024, 1024 and 452 bytes.
            byte[] buffer = new byte[1024];
            int bufferLength = 0;
            int downloadedSize = 0;
            try {
                // An HTTP error status such as 404 makes getInputStream throw an IOException,
                // which sends a server error to the IOException catch.
                inputStream = urlConnection.getInputStream();
                while ((bufferLength = inputStream.read(buffer)) > 0) {
                    fileOutput.write(buffer, 0, bufferLength);
                    downloadedSize += bufferLength;
                    Log.d("TAG", "downloadedSize" + downloadedSize);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                filePath.delete();
                return false;
            } finally {
                // The nested finally makes disconnect run even if closing either stream throws.
                try {
                    fileOutput.close();
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } finally {
                    urlConnection.disconnect();
                }
            }
            // Unlike the existing-file branch of downloadFile, this update also sets the path and
            // resets the upload status to "0".
            if (image != null && !image.isEmpty()) {
                image.get(0).setSnagId(faultId);
                image.get(0).setObservationId(ob.getObservationId());
                image.get(0).setFileName(ob.getFileName());
                image.get(0).setFileType(ob.getFileType());
                image.get(0).setComment("");
                image.get(0).setCompanyId(siteId);
                image.get(0).setDefectId(qualityCheckId);
                image.get(0).setFaultCategory("");
                image.get(0).setFaultGroup("");
                image.get(0).setItemId(itemId);
                image.get(0).setPath(path);
                image.get(0).setBlobKey(blobKey);
                image.get(0).setScheduleId(scheduleId);
                image.get(0).setSampleId(sampleId);
                image.get(0).setSectionId(sectionId);
                image.get(0).setTaskId(taskId);
                image.get(0).setUploadedStatus("0");
                image.get(0).setImage_server_availability("1");
                image.get(0).setImage_client_availability("1");
                image.get(0).setModifiedDate(System.currentTimeMillis());
                new LocalDataStore().saveImage(cxt, image.get(0));
            } else {
                Image img = new Image();
                img.setSnagId(faultId);
                img.setObservationId(ob.getObservationId());
                img.setFileName(ob.getFileName());
                img.setFileType(ob.getFileType());
                img.setComment("");
                img.setCompanyId(siteId);
                img.setDefectId(qualityCheckId);
                img.setFaultCategory("");
                img.setFaultGroup("");
                img.setId("" + System.currentTimeMillis());
                img.setItemId(itemId);
                img.setPath(path);

                img.setBlobKey(blobKey);
                img.setScheduleId(scheduleId);
                img.setSampleId(sampleId);
                img.setSectionId(sectionId);
                img.setTaskId(taskId);
                img.setUploadedStatus("0");
                img.setImage_server_availability("1");
                img.setImage_client_availability("1");
                img.setCreatedDate(System.currentTimeMillis());
                img.setModifiedDate(System.currentTimeMillis());
                boolean isSaved = new LocalDataStore().saveImage(cxt, img);

                Log.e(" downloadFile1 ", " is image saved in image Table it should save  -->> " + isSaved);

            }
            // True means the bytes were copied; the value returned by saveImage does not affect
            // it.
            return true;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }


}
