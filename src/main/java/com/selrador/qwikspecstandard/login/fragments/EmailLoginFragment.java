/*
 * Collects the user's email on the first sign-in screen, checks it, and stores it for the password
 * screen. onCreateView sets the screen up in a fixed order: crash reporting, layout inflation, a
 * permission request, the server URL, keyboard handling and the toolbar, then the saved user id
 * used to prefill the field, and last the click handlers. Tapping the login button runs
 * validateEmail, which on success calls submitEmail. submitEmail writes the base URL and email to
 * preferences and passes the email to the host through MessageCallback. The help button only
 * notifies the host through onComplete.
 */
package com.selrador.qwikspecstandard.login.fragments;

import android.content.Context;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.splunk.mint.Mint;
import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.binding.LoginBinding;
import com.selrador.qwikspecstandard.login.SplashScreenActivity;
import com.selrador.qwikspecstandard.login.callbacks.MessageCallback;
import com.selrador.qwikspecstandard.utils.Toaster;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class EmailLoginFragment extends Fragment {

    private final String TAG = EmailLoginFragment.class.getSimpleName();
    /**
     * Last signed-in user id, read from the "loggedInUserId" preference; prefillEmail uses it only
     * when it is neither null nor empty.
     */
    private String loggedInUserId;

    private boolean pending = false;
    private Context context;// attached context, used for preference access
    private String email;
    private MessageCallback listener;
    private LoginBinding binding;
    private TextWatcher emailWatcher;
    /**
     * Permissions asked for in the pending request with code 2. onRequestPermissionsResult
     * compares its size to the number of results, so it must still hold that request's entries
     * when the answer arrives.
     */
    private List<String> permissionsNeeded = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The host activity must implement MessageCallback, or this cast throws ClassCastException
        // as soon as the fragment attaches.
        listener = (MessageCallback) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initCrashReporting();
        // The binding must exist before the steps below that read views from it. loadUserId has to
        // run before prefillEmail, which reads the id it loads.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_login, container, false);
        requestStoragePermissions();
        setBaseUrl();
        setupKeyboardDismiss();
        setupToolbar();
        loadUserId();
        prefillEmail();
        setupListeners();
        return binding.getRoot();
    }

    private void setBaseUrl() {
        // Takes the system property qwikspec.serverUrl, or a built-in default when it is unset;
        // the static AppUtils.serverUrl is overwritten every time the view is created.
        AppUtils.serverUrl = System.getProperty("qwikspec.serverUrl", "http://api-backend.example");
    }

    private void setupToolbar() {
        binding.toolbar.setTitle(getResources().getString(R.string.sign_in).toUpperCase());
        binding.toolbar.setNavigationIcon(R.drawable.ic_back_arrow);
        binding.toolbar.setTitleTextColor(ContextCompat.getColor(getContext(), R.color.colorWhite));
        binding.toolbar.setNavigationOnClickListener(this::onBackClicked);
    }

    /**
     * The host is cast to SplashScreenActivity, so this fragment only works inside that activity.
     */
    private void onBackClicked(View view) {
        ((SplashScreenActivity) getContext()).onBackPressed();
    }

    private void loadUserId() {
        loggedInUserId = AppUtils.getStringPref(getContext(), "loggedInUserId");
    }

    private void setupKeyboardDismiss() {
        AppUtils.setupHideKeyboardOnTouch(getActivity(), binding.rootLayout);
    }

    /**
     * Initialize crash reporting when user start using the app.
     *
     */
    private void initCrashReporting() {
        Mint.initAndStartSession(getContext(), "YOUR_MINT_API_KEY");
    }

    /**
     * Add event listeners to form fields for various events.
     */
    private void setupListeners() {
        emailWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        binding.userIdEditText.addTextChangedListener(emailWatcher);
        binding.loginButton.setOnClickListener(this::onContinueClicked);
        binding.forgotPasswordButton.setOnClickListener(this::onHelpClicked);
        binding.userIdEditText.setOnClickListener(this::onEmailFieldClicked);
    }

    private void onContinueClicked(View view) {
        validateEmail();
    }

    private void onHelpClicked(View view) {
        listener.onComplete();
    }

    /**
     * The email field has a suggestion drop-down, opened here only while nothing has been typed;
     * with text present the click does nothing in this handler.
     */
    private void onEmailFieldClicked(View view) {
        if (TextUtils.isEmpty(binding.userIdEditText.getText().toString())) {
            binding.userIdEditText.showDropDown();
        }
    }

    /**
     * Submit the user information for login request in next fragment.
     */
    private void submitEmail() {
        email = binding.userIdEditText.getText().toString();

        // The URL set in setBaseUrl is stored under "Base Url" and the email under "user", which
        // the password screen reads back in onCreate. Reading "Base Url" straight back leaves
        // AppUtils.serverUrl at the value just stored.
        AppUtils.putStringPref(context, "Base Url", AppUtils.serverUrl);
        AppUtils.putStringPref(context, "user", email);
        AppUtils.serverUrl = AppUtils.getStringPref(context, "Base Url");

        // Hands the entered email to the host through MessageCallback.showError, after both
        // preferences have been written.
        listener.showError(email);
    }

    /**
     * Prefill the email if available from last login.
     */
    private void prefillEmail() {
        if (!AppUtils.isNullOrEmptyText(loggedInUserId)) {
            // The saved id is formatted through the placeholder string resource rather than set
            // directly.
            binding.userIdEditText.setText(getString(R.string.placeholder, loggedInUserId));
        }
    }

    /**
     * Requests the camera and storage permissions that are not granted yet.
     */
    private void requestStoragePermissions() {
        try {
            // checkSelfPermission returns 0 for PERMISSION_GRANTED, so any other result adds the
            // permission. With camera granted and both storage permissions denied, the request
            // below carries two entries.
            if (ContextCompat.checkSelfPermission(getContext(), "android.permission.CAMERA") != 0) {
                permissionsNeeded.add("android.permission.CAMERA");
            }
            if (ContextCompat.checkSelfPermission(getContext(), "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
                permissionsNeeded.add("android.permission.WRITE_EXTERNAL_STORAGE");
            }
            if (ContextCompat.checkSelfPermission(getContext(), "android.permission.READ_EXTERNAL_STORAGE") != 0) {
                permissionsNeeded.add("android.permission.READ_EXTERNAL_STORAGE");
            }
            // Request code 2 is the one onRequestPermissionsResult checks; nothing is asked when
            // all three permissions are already granted.
            if (!permissionsNeeded.isEmpty())
                requestPermissions(permissionsNeeded.toArray(new String[permissionsNeeded.size()]), 2);
        }catch (Exception e){
            // Any failure while checking or requesting is printed and swallowed, so view creation
            // carries on.
            e.printStackTrace();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e("Req Code", "" + requestCode);
        // Only answers to the request code 2 issued above are handled; other codes reach only the
        // superclass and the log.
        if (requestCode==2)
        {
            if (grantResults.length == permissionsNeeded.size())// Every requested permission has a result
            {
                // The first refused permission clears the list, shows one toast and returns; when
                // all are granted the list is left as it is.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        permissionsNeeded = new ArrayList<>();
                        Toaster.showText(getContext(),R.string.permission_not_granted);
                        return ;
                    }
                }
            }
            else {
                // A result count different from the list size, such as the empty array from a
                // cancelled dialog, is treated as a refusal.
                Toaster.showText(getContext(),R.string.permission_not_granted);
                permissionsNeeded = new ArrayList<>();
            }
        }
    }
    /**
     * Validates email if proper format, otherwise show errors.
     */
    private void validateEmail() {
        String email = binding.userIdEditText.getText().toString();
        boolean cancel = false;
        View focusView = null;

        // Empty input and input without @ show the same toast. Both set focusView, so requestFocus
        // below never meets null.
        if (TextUtils.isEmpty(email)) {
            cancel = true;
            focusView = binding.userIdEditText;
            Toaster.showText(getContext(), getResources().getString(R.string.error_invalid_email));
        } else if (!isValidEmail(email)) {
            cancel = true;
            focusView = binding.userIdEditText;
            Toaster.showText(getContext(), getResources().getString(R.string.error_invalid_email));
        }
        if (cancel) {
            focusView.requestFocus();
        } else {
            submitEmail();
        }
    }

    /**
     * Validates email formation.
     *
     * @param email Email inserted by user.
     * @return true if valid else false.
     */
    private boolean isValidEmail(String email) {
        // Only the presence of @ is checked: "ab@" passes and "abc" fails.
        return email.contains("@");
    }

    @Override
    public void onDestroy() {
        // Unregisters the watcher added in setupListeners. binding is set only in onCreateView, so
        // this relies on the view having been created.
        binding.userIdEditText.removeTextChangedListener(emailWatcher);
        super.onDestroy();
    }
}
