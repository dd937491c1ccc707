package com.selrador.qwikspecstandard;

import android.content.Context;

import com.selrador.qwikspecstandard.config.AppConfig;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;
import com.selrador.qwikspecstandard.xlsys.util.DBHelper;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Gives each Robolectric test a fresh database and config: the app keeps both in statics. */
public final class AppTestSupport {

    private AppTestSupport() {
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
