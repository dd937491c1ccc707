/*
 * Each test drives one drawer entry of a signed-in dashboard under Robolectric and checks what the
 * app does in response: the fragment shown in the base container and its title, stored
 * preferences, files written to external storage, activities started and the server session. Every
 * test signs in through AppTestSupport and opens the dashboard with Dashboards.open, which waits
 * for the start-up sync toast and then clears toasts, so later toast checks see only what the test
 * itself caused. Dashboards.drawerItem idles the main looper after the tap, so the fragment
 * transaction has run before any assertion. The logout test also calls the test server over HTTP
 * through status.
 */
package com.selrador.qwikspecstandard.dashboard;

import static com.selrador.qwikspecstandard.dashboard.Dashboards.shown;
import static com.selrador.qwikspecstandard.dashboard.Dashboards.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.selrador.qwikspecstandard.AppTestSupport;
import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.dashboard.floor.AboutAppFragment;
import com.selrador.qwikspecstandard.dashboard.floor.SettingsFragment;
import com.selrador.qwikspecstandard.dashboard.floor.SupportFragment;
import com.selrador.qwikspecstandard.dashboard.floor.WriteDbAlertFragment;
import com.selrador.qwikspecstandard.login.SplashScreenActivity;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;
import com.selrador.qwikspecstandard.xlsys.util.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

/** The drawer's entries: settings, support, about, database export, update and logout. */
@RunWith(RobolectricTestRunner.class)
public class DashboardDrawerTest {

    @Test
    public void settingsStoreTheSyncChoicesAndKeepOneNetworkOn() throws Exception {
        Context context = AppTestSupport.signedIn("inspector@example.com", "inspect123");
        DashboardActivity dashboard = Dashboards.open(context);

        // The fragment must be SettingsFragment, and the action bar title is the upper-cased
        // settings string.
        Dashboards.drawerItem(dashboard, R.id.nav_settings);
        assertTrue(shown(dashboard) instanceof SettingsFragment);
        assertEquals(context.getString(R.string.settings).toUpperCase(), dashboard.getSupportActionBar().getTitle());
        CompoundButton background = dashboard.findViewById(R.id.sw_bg_synch);
        CompoundButton wifi = dashboard.findViewById(R.id.cb_wifi_data);
        CompoundButton mobile = dashboard.findViewById(R.id.cb_Mob_data);
        // nothing chosen yet: all on
        assertTrue(background.isChecked() && wifi.isChecked() && mobile.isChecked());

        // Unchecking Wi-Fi stores the string "0" under sync_wifi, so the choices are kept as
        // "0"/"1" strings, not booleans.
        wifi.performClick();
        assertEquals("0", AppUtils.getStringPref(context, "sync_wifi"));
        // Wi-Fi is already off, so unchecking mobile data would leave no network; the app shows
        // the at-least-one toast instead, the box stays checked and sync_data keeps "1".
        mobile.performClick();
        assertEquals(context.getString(R.string.atleast_one_need_to_be_selected), ShadowToast.getTextOfLatestToast());
        assertTrue(mobile.isChecked());
        assertEquals("1", AppUtils.getStringPref(context, "sync_data"));

        // The background sync switch has its own preference, uploadservice, which goes to "0"
        // without any at-least-one check.
        background.performClick();
        assertEquals("0", AppUtils.getStringPref(context, "uploadservice"));

        // the next visit shows what was stored
        dashboard.onBackPressed();
        // Back pops the settings screen, and idling lets the pop finish, so the second tap builds
        // the screen again from the stored values.
        ShadowLooper.idleMainLooper();
        Dashboards.drawerItem(dashboard, R.id.nav_settings);
        // The views are looked up again rather than reusing the earlier references, so these
        // assertions read the views of the second visit.
        assertFalse(((CompoundButton) dashboard.findViewById(R.id.sw_bg_synch)).isChecked());
        assertFalse(((CompoundButton) dashboard.findViewById(R.id.cb_wifi_data)).isChecked());
        assertTrue(((CompoundButton) dashboard.findViewById(R.id.cb_Mob_data)).isChecked());
    }

    @Test
    public void supportReplacesTheListAndHidesTheListActions() throws Exception {
        Context context = AppTestSupport.signedIn("inspector@example.com", "inspect123");
        DashboardActivity dashboard = Dashboards.open(context);

        Dashboards.drawerItem(dashboard, R.id.nav_support);

        assertTrue(shown(dashboard) instanceof SupportFragment);
        assertEquals(context.getString(R.string.support).toUpperCase(), dashboard.getSupportActionBar().getTitle());
        Toolbar toolbar = dashboard.findViewById(R.id.toolbar);
        // Support hides the sync and search actions, which belong to the list it replaced.
        assertFalse(toolbar.getMenu().findItem(R.id.action_sync).isVisible());
        assertFalse(toolbar.getMenu().findItem(R.id.action_search).isVisible());
    }

    @Test
    public void aboutShowsTheAppFolderSizeTheMemoryAndTheVersion() throws Exception {
        Context context = AppTestSupport.signedIn("inspector@example.com", "inspect123");
        DashboardActivity dashboard = Dashboards.open(context);
        // The app folder is QwikSpec at the root of external storage; the file written is 3 *
        // 1048576 / 2 = 1,572,864 bytes, which the about screen must show as 1.5 MB.
        File folder = new File(Environment.getExternalStorageDirectory(), "QwikSpec");
        folder.mkdirs();
        Files.write(new File(folder, "photo.jpg").toPath(), new byte[3 * 1048576 / 2]);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4 GiB total and 1536 MiB free leave 2560 MiB in use; the expected texts come from
        // AppUtils.formatFileSize, so these checks cover which numbers reach each field, not their
        // formatting.
        memory.totalMem = 4L * 1073741824L;
        memory.availMem = 1536L * 1048576L;
        Shadows.shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // Robolectric reports no memory of a single process, so only another app's process is listed
        Shadows.shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(
                java.util.Collections.singletonList(new ActivityManager.RunningAppProcessInfo("com.example.other", 4321, new String[0])));

        Dashboards.drawerItem(dashboard, R.id.nav_about_app);

        assertTrue(shown(dashboard) instanceof AboutAppFragment);
        View about = shown(dashboard).getView();
        // The expected text goes through String.format with the same default locale as the app, so
        // the decimal separator matches either way.
        assertEquals(String.format("%.2f", 1.5f) + " MB", text(about, R.id.dir_size));
        assertEquals(AppUtils.formatFileSize(memory.totalMem), text(about, R.id.total_memory_size));
        assertEquals(AppUtils.formatFileSize(memory.availMem), text(about, R.id.free_memory_size));
        assertEquals(AppUtils.formatFileSize(memory.totalMem - memory.availMem), text(about, R.id.usage_memory_size));
        // The version appears twice: bare on the about screen and with a "Version " prefix in the
        // drawer header.
        assertEquals("1.4.6", text(about, R.id.app_version));
        assertEquals("Version 1.4.6", text(((NavigationView) dashboard.findViewById(R.id.nav_view)).getHeaderView(0), R.id.tv_appName));
    }

    @Test
    public void exportWritesTheDatabaseOutOnlyForTheUsersPassword() throws Exception {
        Context context = AppTestSupport.signedIn("inspector@example.com", "inspect123");
        DashboardActivity dashboard = Dashboards.open(context);
        // The export target is a file with the database's name at the root of external storage.
        File copy = new File(Environment.getExternalStorageDirectory(), DBHelper.databaseName);

        Dashboards.drawerItem(dashboard, R.id.nav_export_db);
        DialogFragment dialog = (DialogFragment) dashboard.getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue(dialog instanceof WriteDbAlertFragment);
        View form = dialog.getView();
        // The wrong-password label starts hidden and only shows after a rejected attempt.
        assertEquals(View.GONE, form.findViewById(R.id.tv_wrong_pwd).getVisibility());
        ((TextView) form.findViewById(R.id.password_et)).setText("inspect");
        // "inspect" is only a prefix of the signed-in password, so it must be rejected: the label
        // shows and no copy is written.
        form.findViewById(R.id.btn_ok).performClick();
        assertEquals(View.VISIBLE, form.findViewById(R.id.tv_wrong_pwd).getVisibility());
        assertFalse(copy.exists());

        ((TextView) form.findViewById(R.id.password_et)).setText("inspect123");
        form.findViewById(R.id.btn_ok).performClick();
        // The correct password starts the write; idling lets the copy and its toast finish before
        // the checks.
        ShadowLooper.idleMainLooper();

        assertEquals(context.getString(R.string.application_database_is_successfully_written), ShadowToast.getTextOfLatestToast());
        // The copy must match the app's own database file byte for byte.
        assertArrayEquals(Files.readAllBytes(context.getDatabasePath(DBHelper.databaseName).toPath()), Files.readAllBytes(copy.toPath()));
        // The dialog is dismissed; depending on when its removal commits, it is either still being
        // removed or already detached.
        assertTrue(dialog.isRemoving() || !dialog.isAdded());
    }

    @Test
    public void updateOpensTheAppsStoreListing() throws Exception {
        Context context = AppTestSupport.signedIn("inspector@example.com", "inspect123");
        DashboardActivity dashboard = Dashboards.open(context);

        Dashboards.drawerItem(dashboard, R.id.nav_update);

        Intent store = Shadows.shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.selrador.qwikspecstandard"), store.getData());
    }

    @Test
    public void logoutEndsTheServerSessionClearsTheUserAndReturnsToTheSplash() throws Exception {
        Context context = AppTestSupport.signedIn("inspector@example.com", "inspect123");
        DashboardActivity dashboard = Dashboards.open(context);
        // The token saved at sign-in is the server session id; the server answers 200 for the
        // company path while that session lives.
        String token = AppUtils.getStringPref(context, "loggedInUserToken");
        String server = AppTestSupport.server().baseUrl();
        assertEquals(200, status(server + "/company;jsessionid=" + token));

        Dashboards.drawerItem(dashboard, R.id.nav_logout);
        // Logout finishes asynchronously, so the test idles until an activity has been started;
        // peek leaves the intent for the next assertion to take.
        AppTestSupport.idleUntil(() -> Shadows.shadowOf(dashboard).peekNextStartedActivity() != null);

        assertEquals(SplashScreenActivity.class.getName(), Shadows.shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        assertTrue(dashboard.isFinishing());
        // The same session URL now gets 401, so logout ended the session on the server and did not
        // only forget it locally.
        assertEquals(401, status(server + "/company;jsessionid=" + token));
        // Logout stores empty strings for the user id, token and user.
        assertEquals("", AppUtils.getStringPref(context, "loggedInUserId"));
        assertEquals("", AppUtils.getStringPref(context, "loggedInUserToken"));
        assertEquals("", AppUtils.getStringPref(context, "user"));
        // AppUtils.serverUrl no longer points at the test server after logout.
        assertNotEquals(server, AppUtils.serverUrl);
    }

    /**
     * The connection is released in finally even when getResponseCode throws; an error status such
     * as 401 is returned as a number, not thrown.
     */
    private static int status(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            return connection.getResponseCode();
        } finally {
            connection.disconnect();
        }
    }
}
