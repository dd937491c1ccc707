/*
 * Second sign-in screen: it takes the password for the email stored by the previous screen, lets
 * the user pick a server from a saved list, and signs in on a background task. onCreate loads the
 * email from the "user" preference. onCreateView then inflates the layout, asks for camera and
 * storage permissions, prefills a saved password, wires the handlers and fills the server picker.
 * The login button or the keyboard action runs validatePassword and then attemptLogin, which
 * starts ValidateCredentialsTask. The task's result is reported on the UI thread, and a successful
 * login message makes the host show progress through ProgressCallback.
 */
package com.selrador.qwikspecstandard.login.fragments;

import android.content.Context;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.splunk.mint.Mint;
import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.binding.LoginBindingBase;
import com.selrador.qwikspecstandard.login.SplashScreenActivity;
import com.selrador.qwikspecstandard.login.adapter.BaseUrlAdapter;
import com.selrador.qwikspecstandard.login.callbacks.ProgressCallback;
import com.selrador.qwikspecstandard.login.model.get_url.BaseUrlModel;
import com.selrador.qwikspecstandard.utils.LoadingDialog;
import com.selrador.qwikspecstandard.utils.Toaster;
import com.selrador.qwikspecstandard.xlsys.sync.LoginResult;
import com.selrador.qwikspecstandard.xlsys.sync.SyncManager;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PasswordLoginFragment extends Fragment {

    private final String TAG = PasswordLoginFragment.class.getSimpleName();
    /**
     * Server entries parsed from the "Base_Url_List" preference. It is null when nothing parses,
     * and it is the list onBaseUrlSelected indexes by position.
     */
    private ArrayList<BaseUrlModel> baseUrls;
    /**
     * URL taken from baseUrls, picked automatically when there is exactly one entry or chosen by
     * the user; it is also written to the "Base Url" preference.
     */
    private String selectedBaseUrl;
    private String loggedInPassword;
    private String userEmail;

    private ProgressCallback listener;
    private String password;
    private LoginBindingBase binding;
    private TextWatcher passwordWatcher;
    /**
     * Permissions in the pending request with code 2. The list is emptied on a refusal and
     * refilled by requestStoragePermissions when the request is made again.
     */
    private List<String> permissionsNeeded = new ArrayList<>();


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement ProgressCallback, or attaching throws
        // ClassCastException.
        listener = (ProgressCallback) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded in onCreate, so the email saved under "user" by the previous screen is ready
        // before attemptLogin sends it.
        loadUserEmail();
    }

    private void loadUserEmail()
    {
        userEmail = AppUtils.getStringPref(getContext(),"user");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initCrashReporting();
        // The binding is created before every step below that touches views. loadPassword must
        // come before prefillPassword, and setupListeners attaches handlers to customerNameView
        // before setupBaseUrlSpinner decides whether it is shown.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_password, container, false);
        requestStoragePermissions();
        setupKeyboardDismiss();
        setupToolbar();
        loadPassword();
        prefillPassword();
        setupListeners();
        setupBaseUrlSpinner();
        return binding.getRoot();
    }

    private void setupToolbar() {
        binding.toolbar.setTitle(getResources().getString(R.string.sign_in).toUpperCase());
        binding.toolbar.setNavigationIcon(R.drawable.ic_back_arrow);
        binding.toolbar.setTitleTextColor(ContextCompat.getColor(getContext(), R.color.colorWhite));
        binding.toolbar.setNavigationOnClickListener(this::onBackClicked);
    }

    private void onBackClicked(View view) {
        ((SplashScreenActivity) getContext()).onBackPressed();
    }

    private void loadPassword() {
        loggedInPassword = AppUtils.getStringPref(getContext(), "loggedInUserPassword");
    }

    /**
     * Sets up base url spinner
     */
    private void setupBaseUrlSpinner() {

        // The list is stored as JSON, and Gson is given a TypeToken so the elements come back as
        // BaseUrlModel objects rather than generic maps.
        String json = AppUtils.getStringPref(getContext(), "Base_Url_List");
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<BaseUrlModel>>(){}.getType();
        baseUrls = gson.fromJson(json, type);
        // With more than one entry the picker is shown and the choice is left to
        // onBaseUrlSelected. Until the user picks, selectedBaseUrl stays null and "Base Url" keeps
        // its earlier value.
        if (baseUrls != null && baseUrls.size() > 1) {
            BaseUrlAdapter adapter = new BaseUrlAdapter(getContext(), R.layout.simple_spinner_item, baseUrls);
            binding.customerNameView.setVisibility(View.VISIBLE);
            binding.customerNameView.setAdapter(adapter);
        }
        else if (baseUrls != null && baseUrls.size() == 1) {
            // Exactly one entry is chosen without asking and stored under "Base Url".
            selectedBaseUrl = baseUrls.get(0).getUrl();
            binding.customerNameView.setVisibility(View.GONE);

            AppUtils.putStringPref(getContext(), "Base Url", selectedBaseUrl);

        }
        else {
            // With no list or an empty one, the picker is hidden and the "Base Url" stored by the
            // email screen stays in effect.
            binding.customerNameView.setVisibility(View.GONE);
        }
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
        binding.passwordEditText.setOnEditorActionListener(this::onEditorAction);

        passwordWatcher = new TextWatcher() {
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

        binding.passwordEditText.addTextChangedListener(passwordWatcher);
        binding.loginButton.setOnClickListener(this::onLoginClicked);
        binding.forgotPasswordButton.setOnClickListener(this::onHelpClicked);
        binding.showPasswordButton.setOnClickListener(this::onTogglePasswordClicked);
        binding.customerNameView.setOnItemClickListener(this::onBaseUrlSelected);
        binding.customerNameView.setOnClickListener(this::onBaseUrlFieldClicked);

    }

    private boolean onEditorAction(TextView view, int id, KeyEvent keyEvent) {
        // The custom R.id.login action, or IME_NULL as sent for the Enter key, submits the form;
        // returning true consumes the event, and any other action is left to default handling.
        if (id == R.id.login || id == EditorInfo.IME_NULL) {
            validatePassword();
            return true;
        }
        return false;
    }

    private void onLoginClicked(View view) {
        validatePassword();
    }

    private void onHelpClicked(View view) {
        listener.onComplete();
    }

    private void onTogglePasswordClicked(View view) {
        togglePasswordVisibility();
    }

    private void onBaseUrlSelected(AdapterView adapterView, View view, int position, long l) {
        // position indexes baseUrls, the same list given to BaseUrlAdapter; the choice is saved at
        // once under "Base Url".
        selectedBaseUrl = baseUrls.get(position).getUrl();
        AppUtils.putStringPref(getContext(), "Base Url", selectedBaseUrl);
    }

    private void onBaseUrlFieldClicked(View view) {
        // The drop-down opens on a tap only while the field is empty.
        if (TextUtils.isEmpty(binding.customerNameView.getText())) {
            binding.customerNameView.showDropDown();
        }
    }

    /**
     * Show or hide password.
     */
    private void togglePasswordVisibility() {
        // Hidden means exactly TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD. Any other input
        // type, including the visible variation set here, counts as shown and is switched back to
        // hidden.
        if (binding.passwordEditText.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
            binding.passwordEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            binding.showPasswordButton.setImageResource(R.drawable.ic_visibility_off);
        } else {
            binding.passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            binding.showPasswordButton.setImageResource(R.drawable.ic_visibility_black_24dp);
        }
        // Focus goes back to the field after the input type change, so typing carries on there.
        binding.passwordEditText.requestFocus();
    }

    /**
     * Prefill the password if available from login.
     */
    private void prefillPassword() {
        if (!AppUtils.isNullOrEmptyText(loggedInPassword)) {
            // The saved password is passed through the placeholder string resource before being
            // put in the field.
            binding.passwordEditText.setText(getString(R.string.placeholder, loggedInPassword));
        }
    }

    /**
     * Requests the camera and storage permissions that are not granted yet.
     */
    private void requestStoragePermissions() {
        try {
            // A check result other than 0 (PERMISSION_GRANTED) adds the permission. When a refusal
            // has cleared the list, calling this again rebuilds it from the permissions that are
            // still missing.
            if (ContextCompat.checkSelfPermission(getContext(), "android.permission.CAMERA") != 0) {
                permissionsNeeded.add("android.permission.CAMERA");
            }
            if (ContextCompat.checkSelfPermission(getContext(), "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
                permissionsNeeded.add("android.permission.WRITE_EXTERNAL_STORAGE");
            }
            if (ContextCompat.checkSelfPermission(getContext(), "android.permission.READ_EXTERNAL_STORAGE") != 0) {
                permissionsNeeded.add("android.permission.READ_EXTERNAL_STORAGE");
            }
            if (!permissionsNeeded.isEmpty())
                requestPermissions(permissionsNeeded.toArray(new String[permissionsNeeded.size()]), 2);
        }catch (Exception e){
            // Errors while checking or requesting are printed and ignored, so the screen still
            // builds.
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e("Req Code", "" + requestCode);
        // Only request code 2, the one issued by requestStoragePermissions, is handled here.
        if (requestCode==2)
        {
            if (grantResults.length == permissionsNeeded.size())// Every requested permission has a result
            {
                // Stops at the first refusal; unlike the mismatch branch below, this path shows no
                // toast. When every result is granted, the list is kept as it is.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        permissionsNeeded = new ArrayList<>();
                        // Asked again only while the system still shows its dialog; after "don't
                        // ask again" the refusal would come back at once, without end.
                        if (shouldShowRequestPermissionRationale(permissions[i])) {
                            requestStoragePermissions();
                        }
                        return ;
                    }
                }
            }
            else {
                Toaster.showText(getContext(),R.string.permission_not_granted);
                permissionsNeeded = new ArrayList<>();
                // A cancelled dialog answers with no results; it is asked again on the same terms.
                for (String permission : permissions) {
                    if (shouldShowRequestPermissionRationale(permission)) {
                        requestStoragePermissions();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Attempts a user sign in.
     */
    private void attemptLogin() {
        // The password is read at submit time; the email is the one loaded in onCreate.
        password = binding.passwordEditText.getText().toString();
        if (AppUtils.isNetworkConnected(getContext())) {
            HashMap<String, Object> params = new HashMap<>();
            // Opens a crash-reporting transaction named "login" that carries the start time and
            // the user's email.
            params.put("startTime", System.currentTimeMillis());
            params.put("user", userEmail);
            Mint.transactionStart("login", params);
            // The first argument is only a label: performLogin reads the email from index 1 and
            // the password from index 2.
            new ValidateCredentialsTask().execute("login", userEmail, password);
        } else {
            // When offline, only a toast is shown; no dialog and no task are started.
            Toaster.showText(getContext(), R.string.no_active_network_available);
        }
    }

    /**
     * Runs the credential check off the UI thread. onPreExecute shows the loading dialog,
     * doInBackground calls the sync service, and onPostExecute passes the string result to
     * onLoginResult on the UI thread. response is written in the background and read afterwards on
     * the UI thread.
     */
    private class ValidateCredentialsTask extends AsyncTask<String, String, String> {
        private LoginResult response;
        final SyncManager loginService = new SyncManager();
        private String username;
        private String password;

        /**
         * Perform login in background
         *
         * @param params Contains credentials. One index for email and one for password.
         * @return Success or failure.
         */
        @Override
        protected String doInBackground(String... params) {
            return performLogin(params);
        }


        @Override
        protected void onPostExecute(final String success) {
            // Post the response to UI
            onLoginResult(success);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingDialog.showWithMessage(getContext(), getString(R.string.validating_credentials));
            Log.d("TAG", getString(R.string.synch_started)+System.currentTimeMillis());
        }
        /**
         * Call the login service for validating the credentials.
         *
         * @param params Contains user email and password.
         * @return Success or failure.
         */
        protected String performLogin(String... params) {
            username = params[1];
            password = params[2];
            try {
                // Only code 0 counts as Success; a null response falls through to the final
                // Failure.
                response = loginService.login(getContext(), username, password);

                if (response != null) {
                    if (response.getCode() == 0) {
                        return "Success";
                    } else {
                        return "Failure";
                    }
                }

            } catch (Exception e) {
                // An exception from the service is printed and reported as Failure. response then
                // stays null, so onLoginResult shows the no-connectivity text.
                e.printStackTrace();
            }
            return "Failure";
        }

        /**
         * Called when the call finished.
         *
         * @param success Success or failure.
         */
        protected void onLoginResult(final String success) {
            super.onPostExecute(success);
            // The loading dialog is dismissed only on Failure; on Success it stays open here.
            if (success.equalsIgnoreCase("Failure")) {
                LoadingDialog.dismiss();
            }
            // This check comes after the dismiss, so the dialog closes even when the fragment is
            // gone; getString and the callback below need an attached fragment.
            if (!isAdded()) {
                return; // the screen was left or re-created while the login ran
            }
            String message;

            if (response != null) {
                // The toast shows the server's own message, and an empty one is replaced by the
                // no-connectivity text. showProgress is triggered by the message text "Login
                // Successful." compared ignoring case, not by the Success result.
                message = response.getMessage();
                if (TextUtils.isEmpty(message)) {
                    message = getString(R.string.no_network_connectivity);
                }else if(message.equalsIgnoreCase("Login Successful.")){
                    listener.showProgress();
                }
            } else {
                message = getString(R.string.no_network_connectivity);
            }
            Toaster.showText(getContext(), message);
        }
    }

    /**
     * Validates password if format is correct.
     */
    private void validatePassword() {
        String password = binding.passwordEditText.getText().toString();
        boolean cancel = false;
        View focusView = null;

        // Only a non-empty password shorter than six characters is rejected: "abc" stops here,
        // while "" and "abcdef" both go on to attemptLogin.
        if (!TextUtils.isEmpty(password) && !isValidPassword(password)) {
            cancel = true;
            focusView = binding.passwordEditText;
            Toaster.showText(getContext(), getResources().getString(R.string.error_invalid_password));
        }

        if (cancel) {
            focusView.requestFocus();
        } else {
            attemptLogin();
        }
    }

    /**
     * Validates the format of password.
     *
     * @param password Password inserted by user.
     * @return True if valid else false.
     */
    private boolean isValidPassword(String password) {
        return password.length() >= 6;
    }

    @Override
    public void onDestroy() {
        // Removes the watcher added in setupListeners. binding is set only in onCreateView, so
        // this expects the view to have been created.
        binding.passwordEditText.removeTextChangedListener(passwordWatcher);
        super.onDestroy();
    }
}
