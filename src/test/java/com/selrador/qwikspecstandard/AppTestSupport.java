package com.selrador.qwikspecstandard;

import android.content.Context;

import com.selrador.qwikspecstandard.config.AppConfig;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;
import com.selrador.qwikspecstandard.xlsys.util.DBHelper;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Paths;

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

    public static Context freshApp(String userId) {
        Context context = RuntimeEnvironment.getApplication();
        LocalDataStore.releaseConnectionSource();
        clearStatic(DBHelper.class, "instance");
        clearStatic(com.selrador.qwikspecstandard.xlsys.sync.SyncManager.class, "connectionSource");
        AppConfig.reset();
        AppUtils.putStringPref(context, "loggedInUserId", userId);
        return context;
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
}
