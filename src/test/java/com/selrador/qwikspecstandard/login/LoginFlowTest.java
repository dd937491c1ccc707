/*
 * Drives login and password reset through SplashScreenActivity's fragments under Robolectric,
 * against a server from AppTestSupport whose base URL setUp puts in a system property and tearDown
 * clears. Helpers type into the shown fragment's fields and press its button, then idle the main
 * looper so fragment switches and toasts are visible to the asserts. Where the answer comes from
 * another thread, tests poll with AppTestSupport.idleUntil for a started activity, a toast or a
 * dialog. Two tests act on the screen while holding the server's monitor, then check that the
 * answer arriving after the screen was re-created or left does not disturb what is shown.
 */
package com.selrador.qwikspecstandard.login;

import static com.selrador.qwikspecstandard.dashboard.Dashboards.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrador.qwikspecstandard.AppTestSupport;
import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.dashboard.DashboardActivity;
import com.selrador.qwikspecstandard.dashboard.floor.ProjectFragment;
import com.selrador.qwikspecstandard.login.fragments.ChangePasswordFragment;
import com.selrador.qwikspecstandard.login.fragments.EmailLoginFragment;
import com.selrador.qwikspecstandard.login.fragments.PasswordLoginFragment;
import com.selrador.qwikspecstandard.login.fragments.RequestOtpFragment;
import com.selrador.qwikspecstandard.xlsys.sync.SyncManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

/** Login to the dashboard and the password reset, driven through the real screens. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

    private static final String EMAIL = "inspector@example.com";

    private Context context;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Each test starts from AppTestSupport.freshApp and gets its own server, whose URL is
        // handed to the app next.
        context = AppTestSupport.freshApp("");
        server = AppTestSupport.standIn();
        // EmailLoginFragment reads the server setting
        System.setProperty("qwikspec.serverUrl", server.baseUrl());
        // the user has granted what the login screens ask for
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
    }

    @After
    public void tearDown() {
        // Clearing the property keeps one test's server URL from reaching the next test in the
        // same JVM.
        System.clearProperty("qwikspec.serverUrl");
    }

    // ------------------------------------------------------------------ login

    @Test
    public void emptyOrAtLessEmailIsRefusedOnTheEmailScreen() {
        SplashScreenActivity splash = openEmailScreen();

        // An empty email is refused with the invalid-email toast, and the email screen stays.
        submitEmail(splash, "");
        assertEquals(context.getString(R.string.error_invalid_email), ShadowToast.getTextOfLatestToast());
        assertTrue(shown(splash) instanceof EmailLoginFragment);

        // Resetting toasts means the second check cannot pass on the first toast.
        ShadowToast.reset();
        // An address with no @ is refused the same way.
        submitEmail(splash, "inspector.example.com");
        assertEquals(context.getString(R.string.error_invalid_email), ShadowToast.getTextOfLatestToast());
        assertTrue(shown(splash) instanceof EmailLoginFragment);
    }

    @Test
    public void goodPasswordOpensTheSyncedDashboardNamingTheUser() throws Exception {
        SplashScreenActivity splash = openEmailScreen();
        submitEmail(splash, EMAIL);
        assertTrue(shown(splash) instanceof PasswordLoginFragment);

        submitPassword(splash, "inspect123");
        // The dashboard start follows a server answer, so the test waits for a queued intent
        // instead of reading it at once.
        Intent next = awaitStartedActivity(splash);
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Built from the intent the splash screen started; the wait ends on the sync success
        // toast, after which the project list is expected to be filled.
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, next).setup().get();
        AppTestSupport.idleUntil(() -> context.getString(R.string.sync_success_title).equals(ShadowToast.getTextOfLatestToast()));
        ShadowLooper.idleMainLooper();
        RecyclerView list = dashboard.findViewById(R.id.rv_project_list);
        assertTrue(dashboard.getSupportFragmentManager().findFragmentById(R.id.base_container) instanceof ProjectFragment);
        assertEquals(context.getString(R.string.projects).toUpperCase(), dashboard.getSupportActionBar().getTitle());
        assertTrue(texts(list).contains("Riverside Residences"));

        ((DrawerLayout) dashboard.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        ShadowLooper.idleMainLooper();
        View header = ((NavigationView) dashboard.findViewById(R.id.nav_view)).getHeaderView(0);
        // The header fields show the signed-in user's name, email, designation and product name.
        assertEquals("Ines Ortega", text(header, R.id.user_name_text_view));
        assertEquals(EMAIL, text(header, R.id.email_id_text_view));
        assertEquals("INSPECTOR", text(header, R.id.tv_designation));
        assertEquals("Northwind Builders", text(header, R.id.tv_productName));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStaysOnThePasswordScreen() throws Exception {
        SplashScreenActivity splash = openEmailScreen();
        submitEmail(splash, EMAIL);

        submitPassword(splash, "notmypassword");
        // The failure is shown by a toast posted later, so the test waits until any toast exists
        // and then checks it carries the server's message.
        AppTestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid email or password", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(splash) instanceof PasswordLoginFragment);
        // No activity was started, and the splash screen is not finishing.
        assertNull(Shadows.shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void aPermissionRefusedForGoodIsNotAskedForAgain() throws Exception {
        // Denial here replaces the grant made in setUp, so submitting the email must ask.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).denyPermissions("android.permission.CAMERA",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        SplashScreenActivity splash = openEmailScreen();
        submitEmail(splash, EMAIL);
        // All three permissions are asked for in one request, which the shadow records.
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(splash).getLastRequestedPermission();
        assertEquals(3, asked.requestedPermissions.length);

        // "don't ask again": the system answers at once, and would again
        int[] refused = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // The three denials are delivered to the shown fragment with request code 2, the way the
        // system answers at once when asking is refused for good.
        shown(splash).onRequestPermissionsResult(2, asked.requestedPermissions, refused);
        // The same request object is still the latest, so the fragment did not ask again; it moves
        // on to the password screen all the same.
        assertSame(asked, Shadows.shadowOf(splash).getLastRequestedPermission());
        assertTrue(shown(splash) instanceof PasswordLoginFragment);
    }

    @Test
    public void aLoginAnsweredAfterTheScreenIsRecreatedLeavesTheNewScreenOpen() throws Exception {
        // Kept as a controller so the activity can be re-created while the login request is
        // pending.
        ActivityController<SplashScreenActivity> controller = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        SplashScreenActivity splash = controller.get();
        splash.findViewById(R.id.actv_login).performClick();
        ShadowLooper.idleMainLooper();
        submitEmail(splash, EMAIL);
        // the stand-in answers only once the screen has been re-created
        synchronized (server) {
            type(shown(splash).getView(), R.id.password_et, "notmypassword");
            shown(splash).getView().findViewById(R.id.login_bt).performClick();
            // recreate destroys this activity and builds a new one, so the login answer reaches
            // the old screen's code after it is gone.
            controller.recreate();
        }
        // The wait ends when the latest dialog stops showing, taken as the sign that the late
        // answer was handled.
        AppTestSupport.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());

        // The re-created activity is read from the controller and must not be finished by the
        // answer meant for the old one.
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void loggedInUserGoesStraightToTheDashboardOnTheNextLaunch() {
        // A direct SyncManager login must return code 0 first; the splash screen built next must
        // then start the dashboard with no click.
        assertEquals(0, new SyncManager().login(context, EMAIL, "inspect123").getCode());

        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Read without waiting, because the start happens during setup.
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    // ------------------------------------------------------------------ password reset

    @Test
    public void forgotPasswordResetsItWithTheIssuedOtpAndTheNewPasswordLogsIn() throws Exception {
        SplashScreenActivity splash = openEmailScreen();
        shown(splash).getView().findViewById(R.id.forgot_password_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(splash) instanceof RequestOtpFragment);

        View request = shown(splash).getView();
        type(request, R.id.user_id_et, EMAIL);
        request.findViewById(R.id.generate_otp_btn).performClick();
        // The OTP request is answered on another thread; the wait ends when the change-password
        // screen shows.
        AppTestSupport.idleUntil(() -> shown(splash) instanceof ChangePasswordFragment);
        // The server keeps the OTP it issued for the email, which the test types as the user
        // would.
        String otp = server.lastOtp(EMAIL);
        assertNotNull(otp);

        View reset = shown(splash).getView();
        // Only the end of the number shown on the reset screen is checked.
        assertTrue(text(reset, R.id.tv_mobile_number).endsWith("0011"));
        type(reset, R.id.et_otp, otp);
        type(reset, R.id.et_new_password, "newsecret9");
        type(reset, R.id.et_verify_password, "newsecret9");
        reset.findViewById(R.id.btn_reset_password).performClick();
        // After Reset the wait ends on an AlertDialog whose message is password_changed; its
        // positive button returns to the email screen.
        AppTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.password_changed), text(done.getWindow().getDecorView(), android.R.id.message));
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(splash) instanceof EmailLoginFragment);

        // Logging in with the new password shows the reset took effect on the server.
        submitEmail(splash, EMAIL);
        submitPassword(splash, "newsecret9");
        assertEquals(DashboardActivity.class.getName(), awaitStartedActivity(splash).getComponent().getClassName());
    }

    @Test
    public void leavingTheOtpScreenBeforeTheServerAnswersShowsNothing() throws Exception {
        SplashScreenActivity splash = openEmailScreen();
        shown(splash).getView().findViewById(R.id.forgot_password_btn).performClick();
        ShadowLooper.idleMainLooper();
        // As in the re-create test, Back is pressed while the server's monitor is held, so the OTP
        // screen is left before the answer is handled.
        synchronized (server) {
            type(shown(splash).getView(), R.id.user_id_et, "nobody@example.com");
            shown(splash).getView().findViewById(R.id.generate_otp_btn).performClick();
            splash.onBackPressed();
            ShadowLooper.idleMainLooper();
        }
        AppTestSupport.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());

        // Once the answer was handled, the email screen is still the one shown.
        assertTrue(shown(splash) instanceof EmailLoginFragment);
    }

    // ------------------------------------------------------------------ helpers

    /** Splash screen, then its Login button. */
    private SplashScreenActivity openEmailScreen() {
        // Idling after setup and after the click lets the splash screen settle and the login
        // fragment's transaction run before the assert.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        splash.findViewById(R.id.actv_login).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(splash) instanceof EmailLoginFragment);
        return splash;
    }

    /**
     * The email and password steps press the same login_bt; idling runs only what the click posts
     * to the main looper, so server answers may still need idleUntil.
     */
    private void submitEmail(SplashScreenActivity splash, String email) {
        View screen = shown(splash).getView();
        type(screen, R.id.user_id_et, email);
        screen.findViewById(R.id.login_bt).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void submitPassword(SplashScreenActivity splash, String password) {
        View screen = shown(splash).getView();
        type(screen, R.id.password_et, password);
        screen.findViewById(R.id.login_bt).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static Intent awaitStartedActivity(Activity activity) throws Exception {
        // peek leaves the intent queued, so the get below returns that same intent and removes it.
        AppTestSupport.idleUntil(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null);
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    private static Fragment shown(AppCompatActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static void type(View screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Every text shown under the view. */
    private static List<String> texts(View view) {
        // Depth first: a view's own text comes before its children's, and TextView subclasses such
        // as buttons count too.
        List<String> found = new ArrayList<>();
        if (view instanceof TextView) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }
}
