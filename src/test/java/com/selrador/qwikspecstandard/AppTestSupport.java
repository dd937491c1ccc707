package com.selrador.qwikspecstandard;

import android.content.Context;

import com.selrador.qwikspecstandard.config.AppConfig;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;
import com.selrador.qwikspecstandard.xlsys.util.DBHelper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import standin.server.StandInServer;

/** Gives each Robolectric test a fresh database and config: the app keeps both in statics. */
public final class AppTestSupport {

    /** One stand-in server per JVM (per Robolectric sandbox): RetrofitClient keeps the first URL. */
    private static StandInServer server;

    private AppTestSupport() {
    }

    /** The stand-in server with the seed data again; the app points at it. */
    public static StandInServer standIn() throws IOException {
        if (server == null) {
            server = StandInServer.start(0, Paths.get("stubs/server/seed.json"));
        } else {
            server.reset();
        }
        AppUtils.serverUrl = server.baseUrl();
        return server;
    }

    /** The stand-in as the app has left it (no reset: signedIn's session stays valid). */
    public static StandInServer server() {
        return server;
    }

    /**
     * A fresh app logged in against the stand-in as the given seed user, with the setup,
     * schedules and tasks downloaded, as the first sync leaves it.
     */
    public static Context signedIn(String email, String password) throws Exception {
        Context context = freshApp("");
        standIn();
        com.selrador.qwikspecstandard.xlsys.sync.SyncManager sync = new com.selrador.qwikspecstandard.xlsys.sync.SyncManager();
        if (sync.login(context, email, password).getCode() != 0 || !sync.downloadAllData(context)
                || !sync.syncInspectorSchedules(context) || !sync.syncSchedules(context)) {
            throw new AssertionError("login and download against the stand-in failed");
        }
        return context;
    }

    public static Context freshApp(String userId) {
        Context context = RuntimeEnvironment.getApplication();
        LocalDataStore.releaseConnectionSource();
        clearStatic(DBHelper.class, "instance");
        clearStatic(com.selrador.qwikspecstandard.xlsys.sync.SyncManager.class, "connectionSource");
        clearStatic(com.selrador.qwikspecstandard.sync.SyncManager.class, "instance");
        AppConfig.reset();
        // Screens of earlier tests stay subscribed to the shared bus; each test starts a new one.
        com.selrador.qwikspecstandard.service.ServiceLocator.instance = new com.squareup.otto.Bus(com.squareup.otto.ThreadEnforcer.ANY);
        // FileProvider keeps the first test's storage folders; each test has new ones.
        ((java.util.Map<?, ?>) staticField(android.support.v4.content.FileProvider.class, "sCache")).clear();
        AppUtils.putStringPref(context, "loggedInUserId", userId);
        return context;
    }

    /** The first view of the type at or under a view, depth first; null when there is none. */
    public static <T extends android.view.View> T find(android.view.View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A camera app is installed: the screens' camera buttons find one to start. */
    public static void installCamera(Context context) {
        android.content.ComponentName camera = new android.content.ComponentName("com.example.camera", "com.example.camera.Capture");
        org.robolectric.Shadows.shadowOf(context.getPackageManager()).addActivityIfNotPresent(camera);
        android.content.IntentFilter capture = new android.content.IntentFilter(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(android.content.Intent.CATEGORY_DEFAULT);
        org.robolectric.Shadows.shadowOf(context.getPackageManager()).addIntentFilterForActivity(camera, capture);
    }

    /** The phone's gallery holds one picture: the media store answers with its file path. */
    public static void installGallery(String path) {
        Gallery.path = path;
        org.robolectric.Robolectric.setupContentProvider(Gallery.class, android.provider.MediaStore.AUTHORITY);
    }

    /** The media store as the app reads a picked picture: its DATA column. */
    public static class Gallery extends android.content.ContentProvider {
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(new String[]{android.provider.MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return "image/jpeg";
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static Object staticField(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void clearStatic(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the main looper (Retrofit callbacks and AsyncTask results land there) until the
     * condition holds; fails after thirty seconds.
     */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting on the app");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }
}
