/*
 * Entry screen that either goes straight to the dashboard when AppUtils reports a login and a
 * stored role, or hosts the login flow fragments in one container. Fragments report back through
 * the implemented callback interfaces, and each callback either swaps the container's fragment or
 * pops the back stack. The email login, registration, password login, OTP request and
 * change-password screens are pushed in turn, and onSuccess and onFailure unwind them. The back
 * stack also decides when the activity closes, because an empty stack after a back press finishes
 * it.
 */
package com.selrador.qwikspecstandard.login;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.binding.FrameContainerBinding;
import com.selrador.qwikspecstandard.dashboard.DashboardActivity;
import com.selrador.qwikspecstandard.login.callbacks.LoginNavigationListener;
import com.selrador.qwikspecstandard.login.callbacks.MessageCallback;
import com.selrador.qwikspecstandard.login.callbacks.OtpCallback;
import com.selrador.qwikspecstandard.login.callbacks.ProgressCallback;
import com.selrador.qwikspecstandard.login.callbacks.ResponseCallback;
import com.selrador.qwikspecstandard.login.fragments.ChangePasswordFragment;
import com.selrador.qwikspecstandard.login.fragments.EmailLoginFragment;
import com.selrador.qwikspecstandard.login.fragments.PasswordLoginFragment;
import com.selrador.qwikspecstandard.login.fragments.RegisterWebFragment;
import com.selrador.qwikspecstandard.login.fragments.RequestOtpFragment;
import com.selrador.qwikspecstandard.login.fragments.SplashFragment;
import com.selrador.qwikspecstandard.utils.LoadingDialog;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

public class SplashScreenActivity extends AppCompatActivity implements OtpCallback, MessageCallback, ProgressCallback, ResponseCallback, LoginNavigationListener {

    private FrameContainerBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_splash_screen);
        initViews();
        checkSession();
    }

    private void checkSession() { // Checks for current login session

        // App config is initialised before any login or preference check reads it.
        AppUtils.initAppConfig(this);
        if (AppUtils.isLoggedIn(this)) {

            // A login without a "role" preference is treated like no login and shows the splash
            // flow.
            if (!TextUtils.isEmpty(AppUtils.getStringPref(this, "role"))) {
                openDashboard(); // only when role is present
            } else {
                replaceFragment(new SplashFragment(), true);
            }

        } else {

            replaceFragment(new SplashFragment(), true);
        }

    }

    /**
     * Finishing removes the splash screen, so back from the dashboard does not return here.
     */
    private void openDashboard() {  // Opens Dashboard
        startActivity(new Intent(this, DashboardActivity.class));
        finish();
    }

    private void initViews() {

    }

    private void replaceFragment(Fragment fragment, boolean addBackStack) {
        // Every transaction is added to the back stack; the flag only changes the name passed,
        // fragment.getTag() or null.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .addToBackStack(addBackStack ? fragment.getTag() : null) // only add fragment to backstack when addBackStack is true
                .commit();
    }

    /**
     * Finishes the activity once nothing is left on the back stack
     */
    @Override
    public void onBackPressed() {
        // The count is checked after super has handled the press, so popping the last entry leaves
        // zero and closes the activity instead of showing an empty container.
        super.onBackPressed();
        if (getSupportFragmentManager().getBackStackEntryCount() < 1) {
            finish();
        }
    }

    @Override
    public void onLoginClicked() { // Go to login screen

        replaceFragment(new EmailLoginFragment(), false);
    }

    @Override
    public void onCreateAccountClicked() { // Open registration screen

        replaceFragment(new RegisterWebFragment(), false);
    }

    @Override
    public void showProgress() {

        // Despite the name, this opens the dashboard and then dismisses the loading dialog.
        openDashboard();
        LoadingDialog.dismiss();
    }

    @Override
    public void showError(String userEmail) {

        // Pushes the password step with the entered email under the "user" argument key.
        PasswordLoginFragment passwordFragment = new PasswordLoginFragment();
        Bundle bundle = new Bundle();
        bundle.putString("user", userEmail);
        passwordFragment.setArguments(bundle);
        replaceFragment(passwordFragment, true);
    }

    @Override
    public void onComplete() {

        replaceFragment(new RequestOtpFragment(), true);
    }

    @Override
    public void onDataReceived(String mobileNumber, long expiryTime, int maxAttempts, String email) {

        // These keys must match the ones ChangePasswordFragment.readArguments reads; expiryTime
        // becomes its countdown length in milliseconds.
        ChangePasswordFragment changePasswordFragment = new ChangePasswordFragment();
        Bundle bundle = new Bundle();
        bundle.putString("mobileNumber", mobileNumber);
        bundle.putLong("expiryTime", expiryTime);
        bundle.putInt("maxAttempts", maxAttempts);
        bundle.putString("email", email);
        changePasswordFragment.setArguments(bundle);
        replaceFragment(changePasswordFragment, true);
    }

    @Override
    public void onSuccess() {

        // popBackStack is queued, so two calls unwind two entries, for example the change-password
        // and OTP-request screens, returning to whatever lay below them.
        getSupportFragmentManager().popBackStack(); // pops two entries from the back stack
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onFailure() {

        // Called by ChangePasswordFragment when resend attempts run out, removing only that
        // screen.
        getSupportFragmentManager().popBackStack(); // pops a single entry from the back stack
    }
}
