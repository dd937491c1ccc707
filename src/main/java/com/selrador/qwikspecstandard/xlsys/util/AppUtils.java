/*
 * Static helpers for an Android inspection app: preference access, network checks, date and size
 * formatting, keyboard and screen helpers, and downloading of server files into local image
 * records. Every preference helper reads and writes the one private SharedPreferences file named
 * "QwikSpec". startSync, updateBadgeCount, isLoggedIn and initAppConfig keep their state in that
 * file. The static serverUrl and sessionId fields are joined with a file's blob key to build
 * download URLs. downloadFileRecord either reuses a file already on disk or goes through
 * downloadAndStoreImage, downloadToFile and resolveInDirectory, and then updates or creates an
 * Image row through LocalDataStore.
 */
package com.selrador.qwikspecstandard.xlsys.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.google.gson.Gson;
import com.selrador.qwikspecstandard.sync.SyncManager;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.Image;
import com.selrador.qwikspecstandard.xlsys.domain.NotificationPayload;
import com.selrador.qwikspecstandard.xlsys.domain.Observation;
import com.selrador.qwikspecstandard.xlsys.domain.QSFile;
import com.selrador.qwikspecstandard.xlsys.domain.Session;
import com.selrador.qwikspecstandard.xlsys.domain.Task;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * Most members are static, but deleteImageFiles, deleteFile and observationToJson are instance
 * methods, so callers need an AppUtils object to use them.
 */
public class AppUtils {

    public static String brandName = "BrandTwo";

    /**
     * The JVM system property "qwikspec.serverUrl" is read once, when the class loads; if it is
     * absent, the built-in default is used. The field stays public and mutable, and it is the
     * prefix of every download URL built here.
     */
    public static String serverUrl = System.getProperty("qwikspec.serverUrl", "http://app-server.example");

    /**
     * Not set when the class loads; downloadFileRecord fills it from the "loggedInUserToken"
     * preference before downloading, while downloadFileAndMark uses whatever value it already
     * holds.
     */
    public static String sessionId;

    public static String environmentName;

    private static final Map<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();

    /**
     * Does nothing when offline. Otherwise it bumps a persisted counter, so a sync starts only on
     * the call that moves the counter from 0 to 1; every later call only raises the count.
     */
    public static void startSync(Context context, boolean isFormData, boolean isManualModeSync) {
        if (isNetworkConnected(context)) {
            // A key that has never been written reads as 0 through getIntPref, so the first call
            // after a fresh install sees 1 after the increment.
            int pendingSyncCount = getIntPref(context, "syncTaskQueue");
            pendingSyncCount += 1;
            putIntPref(context, "syncTaskQueue", pendingSyncCount);
            if (pendingSyncCount == 1) {
                SyncManager.getInstance().startSync(context, isFormData, isManualModeSync);
            }
        }
    }

    /**
     * Each element goes through String.valueOf, so a null entry becomes the text "null": ["a",
     * null, "b"] gives "a,null,b". A null or empty list gives "".
     */
    public static String joinWithComma(List<String> builders) {
        if (builders != null && builders.size() > 0) {
            String temp = "";
            for (String builder : builders) {
                temp = temp + String.valueOf(builder) + ",";
            }
            // Cuts the one trailing comma added after the last element; the loop always adds one,
            // so the list must be non-empty here.
            return temp.substring(0, temp.toString().length() - 1);
        } else {
            return "";
        }
    }

    /**
     * Sets the launcher badge to the number of unviewed notifications, or clears it when there are
     * none.
     */
    public static void updateBadgeCount(Context ctx) {
        String username = AppUtils.getStringPref(ctx, "loggedInUserId");
        // With no stored user id (getStringPref returns ""), the badge is left exactly as it was.
        if (!TextUtils.isEmpty(username)) {
            LocalDataStore dataStore = new LocalDataStore();
            List<NotificationPayload> notifications = dataStore.getUnviewedNotifications(ctx);
            if (notifications != null && notifications.size() > 0) {
                ShortcutBadger.applyCount(ctx, notifications.size());
            } else {
                ShortcutBadger.removeCount(ctx);
            }
        }
    }

    /**
     * Shows a dialog with a single "OK" button that only dismisses it. The context must be able to
     * host a dialog.
     */
    public static void showAlertDialog(Context context, String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Without a focused view there is no window token to pass, so the call does nothing.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (activity.getCurrentFocus() != null) {
            inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Walks the view tree depth-first and attaches a hide-keyboard touch listener to every view
     * except EditTexts, so tapping a text field still keeps the keyboard open. Any touch listener
     * a view already had is replaced.
     */
    public static void setupHideKeyboardOnTouch(final Activity activity, View view) {
        if (!(view instanceof EditText)) {
            view.setOnTouchListener((v, event) -> onTouchHideKeyboard(activity, v, event));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupHideKeyboardOnTouch(activity, innerView);
            }
        }
    }

    /**
     * Returning false leaves the touch unconsumed, so the view still gets its normal click and
     * scroll handling after the keyboard is hidden.
     */
    private static boolean onTouchHideKeyboard(Activity activity, View v, MotionEvent event) {
        hideKeyboard(activity);
        return false;
    }

    /**
     * apply() writes to disk asynchronously, but a getStringPref call made right after it in the
     * same process already sees the new value.
     */
    public static void putStringPref(Context ctx, String key, String value) {
        SharedPreferences preferences = ctx.getSharedPreferences("QwikSpec", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void putIntPref(Context ctx, String key, int value) {
        SharedPreferences preferences = ctx.getSharedPreferences("QwikSpec", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * Missing keys read as 0, and startSync relies on that for its counter.
     */
    public static int getIntPref(Context ctx, String key) {
        return ctx.getSharedPreferences("QwikSpec", Context.MODE_PRIVATE).getInt(key, 0);
    }

    /**
     * Missing keys read as "", never null; isLoggedIn and initAppConfig rely on that.
     */
    public static String getStringPref(Context ctx, String key) {
        return ctx.getSharedPreferences("QwikSpec", Context.MODE_PRIVATE).getString(key, "");
    }

    public static void removePref(Context ctx, String key) {
        SharedPreferences preferences = ctx.getSharedPreferences("QwikSpec", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        editor.apply();
    }

    /**
     * Matches on the fully qualified class name of each running service reported by
     * ActivityManager.
     */
    public static boolean isServiceRunning(Context ctx, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * On API 17 and later, the databases path is built by text substitution on the files directory
     * path, and String.replace changes every occurrence of "files" in that path.
     */
    private static String getDatabaseDirectory(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return context.getFilesDir().getAbsolutePath()
                    .replace("files", "databases") + File.separator;
        } else {
            return context.getFilesDir().getPath() + context.getPackageName()
                    + "/databases/";
        }
    }

    /**
     * Copies the app database file byte for byte to the root of external storage. Throws
     * IOException when that storage cannot be written.
     */
    public static void copyDatabaseToExternal(Context context) throws IOException {
        File sd = Environment.getExternalStorageDirectory();

        if (sd.canWrite()) {
            String currentDBPath = DBHelper.databaseName;
            String backupDBPath = DBHelper.databaseName;
            // When serverUrl equals either of two client server addresses (case-insensitive), the
            // copy gets a fixed alternate name; otherwise it keeps the database file name.
            if (serverUrl.equalsIgnoreCase("http://pilot-client.example/") || AppUtils.serverUrl.equalsIgnoreCase("http://test-client.example/")) {
                backupDBPath = "ClientInspection.db";
            }
            File currentDB = new File(getDatabaseDirectory(context), currentDBPath);
            File backupDB = new File(sd, backupDBPath);

            // If the source database does not exist, the method returns without copying and
            // without an error.
            if (currentDB.exists()) {
                // FileOutputStream truncates any earlier backup of the same name, and
                // try-with-resources closes both channels even if the transfer fails.
                try (FileChannel src = new FileInputStream(currentDB).getChannel();
                     FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
                    dst.transferFrom(src, 0, src.size());
                }
            }
        } else {
            throw new IOException("External storage is not writable");
        }
    }

    /**
     * First checks that a network is connected, then makes a real HTTP request to a
     * connectivity-check endpoint. The request runs on the calling thread, so this blocks.
     */
    public static boolean isInternetAvailable(Context context) {

        if (isNetworkConnected(context)) {

            try {
                HttpURLConnection urlc = (HttpURLConnection) (new URL("http://clients3.google.com/generate_204").openConnection());
                urlc.setRequestProperty("User-Agent", "Android");
                urlc.setRequestProperty("Connection", "close");
                urlc.setConnectTimeout(3000);
                urlc.connect();
                // Only an empty 204 counts as online. Any other reply, such as a redirect or a
                // page with content, returns false, and so does any IOException.
                return (urlc.getResponseCode() == 204 && urlc.getContentLength() == 0);
            } catch (IOException e) {
                Log.e("error  ", "Error checking internet connection", e);
                return false;
            }

        } else {
            Log.d("error  ", "No network available!");
            return false;
        }

    }


    /**
     * isConnectedOrConnecting also counts a network that is still connecting, so true does not yet
     * mean traffic can flow.
     */
    public static boolean isNetworkConnected(Context ctx) {
        ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /**
     * Treats null, "", and the literal text "null" as empty; "null" is matched after trimming and
     * in any case, so " NULL " counts. A string of only spaces is not empty.
     */
    public static boolean isNullOrEmptyText(String text) {
        return TextUtils.isEmpty(text) || text.trim().equalsIgnoreCase("null");
    }

    /**
     * This and the next two formatters use the device's default time zone and locale, so the same
     * millisecond value can show a different day or hour on different devices.
     */
    public static String formatDateDayMonthYear(long date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        return dateFormat.format(date);
    }

    public static String formatDateDashed(long date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        return dateFormat.format(date);
    }

    public static String formatTime(long time) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        return dateFormat.format(time);
    }

    /**
     * Reads "dd/MM/yyyy HH:mm" as GMT and prints it in the device zone, so an input time of 10:30
     * shows as 11:30 on a device at GMT+1. Returns "" when the text cannot be parsed.
     */
    public static String parseAndFormatDate(String time) {
        SimpleDateFormat formatter;
        Date date;
        String dateTime;
        formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            date = formatter.parse(time);
            dateTime = new SimpleDateFormat("dd MMM yyyy HH:mm", Locale.getDefault()).format(date.getTime());
            return dateTime;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Formats epoch milliseconds as day, short month name, year and 24-hour time in the device
     * zone.
     */
    public static String formatDateTime(long date) {
        String dateTime;
        Date dateObj = new Date();
        dateObj.setTime(date);
        dateTime = new SimpleDateFormat("dd MMM yyyy HH:mm", Locale.getDefault()).format(dateObj.getTime());
        return dateTime;
    }

    /**
     * Expects epoch milliseconds as decimal text. Empty input, or text that Long.parseLong
     * rejects, yields "" because every exception is caught.
     */
    public static String formatTimestampString(String time) {
        String dateTime;
        if (!TextUtils.isEmpty(time)) {
            try {
                SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
                formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(Long.parseLong(time));
                Date date = calendar.getTime();
                dateTime = new SimpleDateFormat("dd MMM yyyy HH:mm", Locale.getDefault()).format(date.getTime());
                return dateTime;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Same conversion with "@" between date and time, but without a try block: a non-numeric,
     * non-empty string throws NumberFormatException to the caller.
     */
    public static String formatTimestampWithAt(String time) {
        String dateTime;
        if (!TextUtils.isEmpty(time)) {
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy @ HH:mm", Locale.getDefault());
            formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(Long.parseLong(time));
            Date date = calendar.getTime();
            dateTime = new SimpleDateFormat("dd MMM yyyy @ HH:mm", Locale.getDefault()).format(date.getTime());
            return dateTime;
        }
        return "";
    }


    /**
     * Downloads one server file by its blob key into the external QwikSpec folder. On an
     * IOException it only prints the error and returns without marking the key.
     */
    public static void downloadFileAndMark(String ref, String value, QSFile file, Map<String, String> downloadBlobs) {
        String fileName = file.getFileName();
        String fileBlobKey = file.getBlobKey();
        String url = serverUrl + "/filedownload;jsessionid=" + sessionId + "?id=" + fileBlobKey;
        try {
            downloadToFile(url, fileName);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // Records the blob key with an empty value so the caller can see which keys were fetched;
        // a null map is allowed and simply skipped.
        if (downloadBlobs != null) {
            downloadBlobs.put(fileBlobKey, "");
        }
    }

    /**
     * Deletes each image's file at its stored path and asks the media scanner to rescan that path.
     * Any exception, including one from a null list, is caught and printed, so later items are
     * skipped silently.
     */
    public void deleteImageFiles(Context context, List<Image> list) {
        try {
            for (int i = 0; i < list.size(); i++) {
                File file = new File(list.get(i).getPath());
                if (file.exists()) {
                    if (file.delete()) {
                        Log.d("TAG", "file Deleted :");
                        // Rescanning the deleted path lets the media index drop the file.
                        scanMediaFile(context, file.getAbsolutePath());
                    } else {
                        Log.d("TAG", "file not Deleted :");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Single-file version of deleteImageFiles, with the same delete, rescan and swallow-exceptions
     * behaviour.
     */
    public void deleteFile(Context context, File file) {
        try {

            if (file.exists()) {
                if (file.delete()) {
                    Log.d("TAG", "file Deleted :");
                    scanMediaFile(context, file.getAbsolutePath());
                } else {
                    Log.d("TAG", "file not Deleted :");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rejects names that would resolve outside the directory. A name like "../x" canonicalises to
     * the parent folder, fails the prefix test and throws IOException.
     */
    private static File resolveInDirectory(File directory, String fileName) throws IOException {
        File target = new File(directory, fileName);
        // The trailing separator stops a sibling folder that shares a prefix, such as
        // "QwikSpecOld", from passing the startsWith test.
        String basePath = directory.getCanonicalPath() + File.separator;
        if (!target.getCanonicalPath().startsWith(basePath)) {
            throw new IOException("Invalid file name: " + fileName);
        }
        return target;
    }

    /**
     * Saves the file at urlStr as fileName in the QwikSpec folder of external storage.
     */
    private static void downloadToFile(String urlStr, String fileName) throws IOException {
        // Permits everything for the calling thread's StrictMode policy, which stays in force for
        // that thread after this method returns. This allows the network and disk work below to
        // run on whatever thread calls it.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        URL url = new URL(urlStr);
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        // The HTTP connection is opened before the target name is checked.
        c.connect();

        File extstore = Environment.getExternalStorageDirectory();
        File directory = new File(extstore + "/QwikSpec");
        if (!directory.exists()) {
            directory.mkdirs();
        }
        File mediaFile;

        // The fileName comes from server data, so it is confined to the QwikSpec folder before any
        // file is written.
        mediaFile = resolveInDirectory(directory, fileName);

        // make sure the file exists
        if (!mediaFile.exists()) {
            mediaFile.createNewFile();
        }
        // FileOutputStream truncates an existing file of the same name, so a repeated download
        // replaces the old contents. The finally block disconnects the HTTP connection after the
        // streams close.
        try (FileOutputStream fos = new FileOutputStream(mediaFile);
             InputStream is = c.getInputStream()) {

            byte[] buffer = new byte[1024];
            int len1;
            int downloadedSize = 0;
            // read returns -1 at end of stream. Each pass copies at most 1024 bytes and logs the
            // running total.
            while ((len1 = is.read(buffer)) > 0) {
                fos.write(buffer, 0, len1);
                downloadedSize += len1;
                Log.d("TAG", "downloadedSize" + downloadedSize);
            }
        } finally {
            c.disconnect();
        }
    }


    /**
     * Links a server file to a local Image row. If the file's local path already exists, the row
     * is updated or created without a download; otherwise the file is fetched first. In both cases
     * the first QSFile found for the observation is then deleted from the local store.
     */
    public static void downloadFileRecord(Context context, String scheduleId, String companyId, String taskId, String sectionId, String itemId, String observationId, String defectId, QSFile file, Map<String, String> downloadBlobs, String SnagId, String RFIId) {
        String fileName = file.getFileName();
        String fileBlobKey = file.getBlobKey();
        String localFileURL=file.getLocalFileURL();
        File myFile = new File(localFileURL);
        List<Image> list;
        // Existing rows are looked up by one id, in priority order: snag, then RFI, then
        // observation, and task only when all three are null.
        if(SnagId!=null) {
            list = new LocalDataStore().findImagesByPathAndSnagId(context, localFileURL, SnagId);
        }else if(RFIId!=null) {
            list = new LocalDataStore().findImagesByPathAndRfiId(context, localFileURL, RFIId);
        }else if(observationId!=null) {
            list = new LocalDataStore().findImagesByPathAndObservationId(context, localFileURL, observationId);
        }else {
            list = new LocalDataStore().findImagesByPathAndTaskId(context, localFileURL, taskId);
        }
        // The local file is already present, so no network call is made and downloadBlobs is not
        // updated in this branch.
        if (myFile.exists()) {
            // Only the first matching row is rewritten. Its path stays as it was, and any further
            // matches are left untouched.
            if (list != null && !list.isEmpty()) {
                Log.e(" image list "," image list size should not be zero -->> "+list.size());
                list.get(0).setSnagId(SnagId);
                list.get(0).setObservationId(observationId);
                list.get(0).setRfiId(RFIId);
                list.get(0).setComment("");
                list.get(0).setCompanyId(companyId);
                list.get(0).setDefectId(defectId);
                list.get(0).setFaultCategory("");
                list.get(0).setFaultGroup("");
                list.get(0).setItemId(itemId);
                list.get(0).setScheduleId(scheduleId);
                list.get(0).setSampleId(observationId);
                list.get(0).setSectionId(sectionId);
                list.get(0).setTaskId(taskId);
                list.get(0).setBlobKey(fileBlobKey);
                list.get(0).setFileName(fileName);
                list.get(0).setImage_server_availability("1");
                list.get(0).setImage_client_availability("1");
                list.get(0).setModifiedDate(System.currentTimeMillis());
                new LocalDataStore().saveImage(context, list.get(0));
                // The pending QSFile is looked up by observationId, whichever id was used to find
                // the image row.
                List<QSFile> fileList = new LocalDataStore().findFilesByObservation(context, observationId);
                if (fileList != null && fileList.size() > 0) {
                    new LocalDataStore().deleteFile(context, fileList.get(0));
                }
            } else {
                // No row matched, so a new one is built with upload status "0" and both
                // availability flags set to "1".
                Image record = new Image();
                record.setSnagId(SnagId);
                record.setObservationId(observationId);
                record.setComment("");
                record.setRfiId(RFIId);
                record.setCompanyId(companyId);
                record.setDefectId(defectId);
                record.setFaultCategory("");
                record.setFaultGroup("");
                // The id is the current time in milliseconds as text.
                record.setId("" + System.currentTimeMillis());
                record.setItemId(itemId);
                record.setPath(localFileURL);
                record.setBlobKey(fileBlobKey);
                record.setFileName(fileName);
                record.setScheduleId(scheduleId);
                record.setSampleId(observationId);
                record.setSectionId(sectionId);
                record.setTaskId(taskId);
                record.setUploadedStatus("0");
                record.setImage_server_availability("1");
                record.setImage_client_availability("1");
                record.setCreatedDate(System.currentTimeMillis());
                record.setModifiedDate(System.currentTimeMillis());
                boolean isImageSaved= new LocalDataStore().saveImage(context, record);
                Log.e(" downloadFile1 ", " is image saved in image Table it should save  -->> "+isImageSaved);
                List<QSFile> fileList = new LocalDataStore().findFilesByObservation(context, observationId);
                if (fileList != null && fileList.size() > 0) {
                    new LocalDataStore().deleteFile(context, fileList.get(0));
                }
            }
        } else {

            // Reloads the session token from preferences right before building the URL, so the
            // shared sessionId field is overwritten for later callers too.
            sessionId = getStringPref(context, "loggedInUserToken");
            String url = serverUrl + "/filedownload;jsessionid=" + sessionId + "?id=" + fileBlobKey;
            String localFilePath = file.getLocalFileURL();

            // The blob key is marked only when the download and record save finished and the map
            // is non-null.
            if (downloadAndStoreImage(context, url, fileName, scheduleId, companyId, taskId, sectionId, itemId, observationId, defectId, localFilePath, list, SnagId, fileBlobKey,file)
                    && downloadBlobs != null) {
                downloadBlobs.put(fileBlobKey, "");
            }
        }
    }

    /**
     * Returns true once the file is downloaded and the Image row is saved or updated. It returns
     * false only on an IOException from the download, and then no record is touched.
     */
    private static boolean downloadAndStoreImage(Context context, String urlStr, String fileName, String scheduleId, String companyId, String taskId, String sectionId, String itemId, String observationId, String defectId, String localFilePath, List<Image> list, String SnagId, String fileBlobKey,QSFile file) {

        try {
            // The download comes first, so a failed fetch leaves the database unchanged.
            downloadToFile(urlStr, fileName);
            if (list != null && !list.isEmpty()) {
                list.get(0).setSnagId(SnagId);
                list.get(0).setComment("");
                list.get(0).setCompanyId(companyId);
                list.get(0).setDefectId(defectId);
                list.get(0).setFaultCategory("");
                list.get(0).setFaultGroup("");
                list.get(0).setItemId(itemId);
                list.get(0).setPath(localFilePath);
                list.get(0).setBlobKey(fileBlobKey);
                list.get(0).setFileName(fileName);
                list.get(0).setScheduleId(scheduleId);
                list.get(0).setSampleId(observationId);
                list.get(0).setObservationId(observationId);
                list.get(0).setSectionId(sectionId);
                list.get(0).setTaskId(taskId);
                list.get(0).setUploadedStatus("0");
                list.get(0).setImage_server_availability("1");
                list.get(0).setImage_client_availability("1");
                list.get(0).setModifiedDate(System.currentTimeMillis());
                new LocalDataStore().saveImage(context, list.get(0));
                List<QSFile> fileList = new LocalDataStore().findFilesByObservation(context, observationId);
                if (fileList != null && fileList.size() > 0) {
                    new LocalDataStore().deleteFile(context, fileList.get(0));
                }
            } else {
                Image record = new Image();
                record.setSnagId(SnagId);
                record.setComment("");
                record.setCompanyId(companyId);
                record.setDefectId(defectId);
                record.setFaultCategory("");
                record.setFaultGroup("");
                record.setId("" + System.currentTimeMillis());
                record.setItemId(itemId);
                record.setPath(localFilePath);
                record.setBlobKey(fileBlobKey);
                record.setFileName(fileName);
                record.setScheduleId(scheduleId);
                record.setSampleId(observationId);
                record.setObservationId(observationId);
                record.setSectionId(sectionId);
                record.setTaskId(taskId);
                record.setUploadedStatus("0");
                record.setImage_server_availability("1");
                record.setImage_client_availability("1");
                record.setCreatedDate(System.currentTimeMillis());
                record.setModifiedDate(System.currentTimeMillis());
                boolean isImageSaved= new LocalDataStore().saveImage(context, record);
                Log.e(" downloadFile1 ", " is image saved in image Table it should save  -->> "+isImageSaved);
                List<QSFile> fileList = new LocalDataStore().findFilesByObservation(context, observationId);
                if (fileList != null && fileList.size() > 0) {
                    new LocalDataStore().deleteFile(context, fileList.get(0));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }


    /**
     * Streams the bytes 1 KB at a time, overwriting dst. The nested finally blocks close the
     * output and then the input even when copying fails, and the IOException propagates to the
     * caller.
     */
    public static void copyFile(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dst);
            try {
                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * Same copy, but every I/O error is printed and swallowed. A partly written dst can remain
     * after a failure.
     */
    public static void copyFileQuietly(File src, File dst) {
        try {
            try (InputStream in = new FileInputStream(src);
                 OutputStream out = new FileOutputStream(dst)) {

                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when the stored "isloggedin" flag, user id and password are all non-empty and not
     * the text "null"; any one missing makes it false.
     */
    public static boolean isLoggedIn(Context context) {
        boolean isLoggedIn = false;
        String username = getStringPref(context, "loggedInUserId");
        String password = getStringPref(context, "loggedInUserPassword");
        if (!isNullOrEmptyText(getStringPref(context, "isloggedin")) && !isNullOrEmptyText(username) && !isNullOrEmptyText(password)) {
            isLoggedIn = true;
        }
        return isLoggedIn;
    }

    /**
     * Sets the brand flags and, on first run only, seeds default sync preferences.
     */
    public static void initAppConfig(Context context) {
        Gson gson = new Gson();
        // Both flags test a fixed literal string rather than the serverUrl field, so they come out
        // the same on every run.
        AppConstants.BrandFlags.isBrandOneServer = "http://app-server.example".contains("brandone");
        AppConstants.BrandFlags.isBrandTwoServer = "http://app-server.example".contains("brandtwo");

        // "uploadservice" reads as "" only when it was never written, so the three defaults of "1"
        // are written once, and later changes to them are not overwritten.
        if (AppUtils.getStringPref(context, "uploadservice").equalsIgnoreCase("")) {
            AppUtils.putStringPref(context, "uploadservice", "1");
            AppUtils.putStringPref(context, "sync_data", "1");
            AppUtils.putStringPref(context, "sync_wifi", "1");
        }

    }

    public static boolean isActivityAlive(Activity activity) {
        return !isActivityDestroyed(activity) || !activity.isFinishing();
    }

    /**
     * Activity.isDestroyed exists only from API 17, so on older devices this always reports false.
     */
    private static boolean isActivityDestroyed(Activity activity) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed();
    }

    public static int getScreenWidth(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        return display.getWidth();
    }

    public static int getScreenHeight(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        return display.getHeight();
    }

    /**
     * Scales by densityDpi relative to the 160-dpi baseline and truncates: 10 at 480 dpi gives 30,
     * and 5 at 240 dpi gives 7. A null context returns 0.
     */
    public static int scaleForDensityDpi(Context context, int value) {
        int result = 0;
        if (context != null) {
            int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
            result = (int) (value * (densityDpi / 160.0F));
        }
        return result;
    }

    /**
     * Loads the whole "config_site.json" asset as UTF-8 text, sizing the buffer from available()
     * and reading once. Returns null when the asset cannot be opened or read.
     */
    public static String readConfigAsset(Context ctx) {
        String jsonString = null;
        try {
            InputStream is = ctx.getAssets().open("config_site.json");

            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            jsonString = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return jsonString;
    }

    /**
     * Casting truncates toward zero: 1.5 dp at density 1.5 gives 2.25, which becomes 2 pixels.
     */
    public static int dpToPixels(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density);
    }

    /**
     * Finds the largest power of two that keeps both halved sides at or above the requested size.
     * For a 4000x3000 source and a 1000x750 target, the halves are 2000x1500; the factor goes 1 to
     * 2 to 4 and stops, because 1500/4 is below 750, so the result is 4 and the image decodes at
     * 1000x750.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;

            // Comparing the halved sides means the decoded image is never smaller than the
            // requested size in either dimension.
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }


    /**
     * Decodes in two passes: one reads only the dimensions so a sample size can be chosen, and the
     * next decodes the pixels at that reduced size, which avoids loading the full-size bitmap into
     * memory.
     */
    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Read only the image bounds
        BitmapFactory.decodeFile(path, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // The flag must be reset before the second decode, or no bitmap would be returned.
        options.inJustDecodeBounds = false;
        // Decode bitmap with inSampleSize set
        return BitmapFactory.decodeFile(path, options);

    }

    /**
     * Sums file sizes recursively and returns megabytes (1 MB = 1048576 bytes). A directory that
     * cannot be listed, or a plain file, counts as 0.
     */
    public static float getFolderSizeMb(File dir) {
        long size = 0;
        File[] files = dir.listFiles();
        if (files == null) {
            return 0;
        }
        for (File file : files) {
            if (file.isFile()) {
                size += file.length();
            } else {
                // Each subfolder's float megabyte total is turned back into bytes and truncated,
                // so the result can drift slightly from the exact byte total.
                size += (long) (getFolderSizeMb(file) * 1048576.0F);
            }
        }
        return size / 1048576.0F;
    }

    /**
     * Picks the largest unit whose value is strictly above 1, with two decimals. Exactly 1024
     * bytes gives "1024.00 Bytes", while 1536 gives "1.50 KB".
     */
    public static String formatFileSize(long size) {
        String hSize = "";
        double b = size;
        double k = size / 1024.0;
        double m = ((size / 1024.0) / 1024.0);
        double g = (((size / 1024.0) / 1024.0) / 1024.0);
        DecimalFormat dec = new DecimalFormat("0.00");
        if (g > 1) {
            hSize = dec.format(g).concat(" GB");
        } else if (m > 1) {
            hSize = dec.format(m).concat(" MB");
        } else if (k > 1) {
            hSize = dec.format(k).concat(" KB");
        } else {
            hSize = dec.format(b).concat(" Bytes");
        }
        return hSize;
    }

    /**
     * Allows access when the task's role list contains the session designation, or when the task
     * has no view-role list at all. A role list that omits the designation while a view-role list
     * exists gives false. The task and session must both be found.
     */
    public static boolean isRoleAllowed(Context mContext, String taskId) {
        boolean allow = false;
        Task task = new LocalDataStore().getTaskById(mContext, taskId);
        Session session = new LocalDataStore().getSession(mContext);
        if (task.getRoleList() != null && task.getRoleList().contains(session.getDesignation())) {
            allow = true;
        } else if (task.getViewRoleList() == null) {
            allow = true;
        }
        return allow;
    }

    /**
     * Returns the text before the first "(", keeping any trailing space: "Pump (A)" gives "Pump ",
     * "(x)" gives "", and a string with no "(" comes back whole.
     */
    public static String stripParenthetical(String str) {
        if (str == null || str.equals("")) {
            return "";
        } else {
            String[] str1 = str.split("\\(");
            if (str1[0] == null) {
                str1[0] = "";
            }
            return str1[0];
        }
    }

    /**
     * Asks the media scanner to re-index one path through a broadcast; the scan itself happens
     * asynchronously.
     */
    public static void scanMediaFile(Context ctx, String path) {
        ctx.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
    }

    /**
     * Builds a JSON object from the observation through a HashMap and Gson; the key order in the
     * output is not fixed.
     */
    public String observationToJson(Observation observation, Task mTask) {
        Map<String, Object> data = new HashMap<>();
        data.put("id", observation.getId());
        data.put("comment", observation.getComment());
        data.put("rating", observation.getRating());
        data.put("location", observation.getSpotName());
        // "param2" and "result" both carry getResult(), just as "location" and "spotName" both
        // carry the spot name.
        data.put("param2", observation.getResult());
        data.put("faultGroup", observation.getFaultGroup());
        data.put("faultCategory", observation.getFaultCategeory());
        data.put("result", observation.getResult());
        data.put("key", observation.getResultKey());
        data.put("parentIdsChain", observation.getParentIdsChain());
        data.put("subAssetKeyId", observation.getSubAssetKeyId());
        data.put("subAssetSerialNumber", observation.getSubAssetSerialNumber());
        data.put("createByUserKeyId", observation.getCreateByUserKeyId());
        data.put("createdByUserName", observation.getCreatedByUserName());
        data.put("sampleCreatedDate", observation.getCreatedDate());
        data.put("spotName", observation.getSpotName());
        data.put("spotId", observation.getSpotId());
        // When the observation has no key of its own, the task's key and its asset's key are used,
        // so mTask and its asset must be non-null in that case.
        if (observation.getTaskKeyId() != null) {
            data.put("taskKeyId", observation.getTaskKeyId());
        } else {
            data.put("taskKeyId", mTask.getKeyId());
        }
        if (observation.getLocationKeyId() != null) {
            data.put("locationKeyId", observation.getLocationKeyId());
        } else {
            data.put("locationKeyId", mTask.getAsset().getKeyId());
        }
        data.put("observationType", observation.getObservationType());
        data.put("observationSubType", observation.getObservationSubType());
        data.put("subAssetName", observation.getSubAssetName());
        data.put("subAssetId", observation.getSubAssetId());
        data.put("isStrength", observation.isStrength());

        Gson gson = new Gson();
        return gson.toJson(data);
    }

    /**
     * Returns its argument unchanged.
     */
    public static String identity(String text) {
        return text;
    }


}
