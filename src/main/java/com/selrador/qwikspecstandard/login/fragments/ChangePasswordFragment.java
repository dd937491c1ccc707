/*
 * Final step of the password reset flow: shows where the OTP was sent, counts down its expiry,
 * lets the user request a new OTP a limited number of times, and submits the new password with the
 * OTP. Values come from arguments set by the host, and outcomes go back through OtpCallback.
 * onSuccess fires after the success dialog's OK, and onFailure fires once resend attempts are
 * exhausted. One OtpCountDownTimer is created in onCreateView and shared by the initial countdown,
 * the resend path and onDestroy, and it switches the screen between the expiry text and the
 * regenerate link. Both network calls go through Retrofit, wrapped in a loading dialog.
 */
package com.selrador.qwikspecstandard.login.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.binding.ResetPasswordBinding;
import com.selrador.qwikspecstandard.login.SplashScreenActivity;
import com.selrador.qwikspecstandard.login.callbacks.OtpCallback;
import com.selrador.qwikspecstandard.login.model.common.ErrorModel;
import com.selrador.qwikspecstandard.login.model.common.ResponseWrapperModel;
import com.selrador.qwikspecstandard.login.model.generate_otp.request.ResetPasswordOTPRequestModel;
import com.selrador.qwikspecstandard.login.model.generate_otp.request.ResetPasswordOTPRequestWrapperModel;
import com.selrador.qwikspecstandard.login.model.reset_password.request.ResetPasswordRequestModel;
import com.selrador.qwikspecstandard.login.model.reset_password.request.ResetPasswordWrapperModel;
import com.selrador.qwikspecstandard.network.RetrofitClient;
import com.selrador.qwikspecstandard.utils.LoadingDialog;
import com.selrador.qwikspecstandard.utils.Toaster;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePasswordFragment extends Fragment {

    private ResetPasswordBinding binding;
    /**
     * The host activity, cast in onAttach; onSuccess and onFailure drive its back stack.
     */
    private OtpCallback listener;
    private String mobileNumber;
    /**
     * Countdown length in milliseconds, used as the timer's millisInFuture.
     */
    private long expiryTime;
    private OtpCountDownTimer timer;
    private int maxAttempts;
    /**
     * Resend requests made so far, starting at 0 and never reset on this screen.
     */
    private int attemptCount;
    /**
     * The account email, sent with both the OTP request and the reset request.
     */
    private String email;

    /**
     * The cast throws ClassCastException unless the host implements OtpCallback.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (OtpCallback) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Arguments must be read before the message and timer use them, and the timer must exist
        // before the resend click can cancel it.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_change_password, container, false);
        setupToolbar();
        readArguments();
        showOtpSentMessage();
        startTimer();
        setupClickListeners();
        return binding.getRoot();
    }

    /**
     * Fills the otp_sent_to format with the mobile number from the arguments.
     */
    @SuppressLint("StringFormatInvalid")
    private void showOtpSentMessage() {

        binding.tvMobileNumber.setText(String.format(getString(R.string.otp_sent_to), mobileNumber));
    }

    /**
     * Assumes arguments were set, as SplashScreenActivity.onDataReceived does; with none,
     * getArguments() is null and this throws.
     */
    private void readArguments() {

        mobileNumber = getArguments().getString("mobileNumber");
        expiryTime = getArguments().getLong("expiryTime");
        maxAttempts = getArguments().getInt("maxAttempts");
        email = getArguments().getString("email");
    }

    private void startTimer() {

        timer = new OtpCountDownTimer(expiryTime, 1000L);
        timer.start();
    }

    private void onSubmitClicked(View view) {

        submitReset();
    }

    private void setupClickListeners() {

        binding.btnResetPassword.setOnClickListener(this::onSubmitClicked);
        binding.tvRegenerateOtp.setOnClickListener(this::onResendClicked);
    }

    private void onResendClicked(View view) {
        resendOtp();
    }

    /**
     * The count rises before the check, so with maxAttempts 3 the first three resends go through
     * and the fourth reports failure; with maxAttempts 0 the first resend fails.
     */
    private void resendOtp() {

        attemptCount++;

        if (attemptCount <= maxAttempts) {

            showResendOtpState();

        } else {
            Toaster.showText(getContext(), R.string.reached_max_attempts_to_regenereate_otp);
            listener.onFailure();
        }
    }

    /**
     * Stops the running countdown and hides the link before asking for a new OTP; the timer
     * restarts only after the server confirms.
     */
    private void showResendOtpState() {
        timer.cancel();
        binding.tvRegenerateOtp.setVisibility(View.GONE);
        binding.tvOtpExpiryTime.setVisibility(View.VISIBLE);
        requestResetOtp(email);
    }

    /**
     * Each failing check shows its own toast and overwrites focusView, so focus lands on the last
     * failure: an empty OTP together with mismatched passwords gives two toasts and focuses the
     * verify field.
     */
    private void submitReset() {

        String password = binding.etNewPassword.getText().toString();
        String verifyPassword = binding.etVerifyPassword.getText().toString();
        String otp = binding.etOtp.getText().toString();

        boolean cancel = false;
        View focusView = null;

        if (TextUtils.isEmpty(otp)) {
            cancel = true;
            focusView = binding.etOtp;
            Toaster.showText(getContext(), R.string.blank_otp);

        }

        if (TextUtils.isEmpty(password)) {
            cancel = true;
            focusView = binding.etNewPassword;
            Toaster.showText(getContext(), R.string.blank_password);
        }

        // Two empty fields count as equal, so an empty password is caught only by the blank check
        // above.
        if (!password.equals(verifyPassword)) {
            cancel = true;
            focusView = binding.etVerifyPassword;
            Toaster.showText(getContext(), R.string.passwords_do_not_match);
        }

        if (cancel) {
            focusView.requestFocus();
        } else {
            resetPassword2(password, otp);
        }
    }

    /**
     * Sends the email, new password and OTP inside the wrapper's data field; nothing is sent
     * without a network connection.
     */
    private void resetPassword2(String password, String otp) {

        ResetPasswordRequestModel model = new ResetPasswordRequestModel();
        model.setEmail(email);
        model.setNewPassword(password);
        model.setOtp(otp);

        ResetPasswordWrapperModel wrapperModel = new ResetPasswordWrapperModel();
        wrapperModel.setData(model);

        if (AppUtils.isNetworkConnected(getContext())) {

            LoadingDialog.showWithMessage(getContext(), getString(R.string.resetting_password));
            RetrofitClient.getApiStore().resetPassword(wrapperModel).enqueue(new Callback<ResponseWrapperModel>() {
                @Override
                public void onResponse(Call<ResponseWrapperModel> call, Response<ResponseWrapperModel> response) {
                    LoadingDialog.dismiss();

                    // An empty body shows a generic error toast instead of a dialog.
                    if (response.body() != null) {

                        ResponseWrapperModel data = response.body();
                        // -1 stands in for a missing response block, so the failure branch handles
                        // it.
                        int statusCode = (data != null && data.getResponse() != null ? data.getResponse().getStatus() : -1);
                        if (statusCode == 0) { // Success

                            // After a reset succeeds, the new password is saved under
                            // "loggedInUserPassword" before the dialog is shown.
                            AppUtils.putStringPref(getContext(), "loggedInUserPassword", password);
                            showDialog(getString(R.string.success), getString(R.string.password_changed));

                        } else { // failure

                            // Shows the first entry in the errors list, which is expected to be
                            // non-empty when the status isn't 0; with no response block the dialog
                            // has no message.
                            showErrorDialog(getString(R.string.error), data != null && data.getResponse() != null ? ((ErrorModel) data.getResponse().getErrors().get(0)).getErrorMessage() : null);


                        }
                    } else {
                        Toaster.showText(getContext(), R.string.error);
                    }
                }

                @Override
                public void onFailure(Call<ResponseWrapperModel> call, Throwable t) {
                    LoadingDialog.dismiss();
                    Toaster.showText(getContext(), R.string.error);
                }
            });
        } else {

            Toaster.showText(getContext(), R.string.no_internet);
        }

    }

    /**
     * The OK button hands control back to the host, which pops this screen and the one below it.
     */
    private void showDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder
                .setMessage(message)
                .setTitle(title);

        builder.setPositiveButton(R.string.ok, this::onResetDialogOk);

        AlertDialog alertDialog = builder.create();

        alertDialog.show();
    }

    private void onResetDialogOk(DialogInterface dialog, int which) {
        listener.onSuccess();
    }


    /**
     * The OK button only closes the dialog, leaving the user on this screen to retry.
     */
    private void showErrorDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder
                .setMessage(message)
                .setTitle(title);

        builder.setPositiveButton(R.string.ok, ChangePasswordFragment::dismissDialog);

        AlertDialog alertDialog = builder.create();

        alertDialog.show();
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();

    }

    private void setupToolbar() {

        binding.toolbar.setTitle(getResources().getString(R.string.change_password).toUpperCase());
        binding.toolbar.setNavigationIcon(R.drawable.ic_back_arrow);
        binding.toolbar.setTitleTextColor(ContextCompat.getColor(getContext(), R.color.colorWhite));
        binding.toolbar.setNavigationOnClickListener(this::onBackClicked);
    }

    /**
     * The host context must be a SplashScreenActivity, so back follows its back stack and finish
     * rule.
     */
    private void onBackClicked(View view) {

        ((SplashScreenActivity) getContext()).onBackPressed();
    }

    /**
     * Cancelling stops the countdown from updating the views after the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        timer.cancel();
    }

    private class OtpCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public OtpCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Shows the remaining time as minutes and seconds, for example 125000 ms as "02:05", and
         * updates it every 1000 ms.
         */
        @SuppressLint("StringFormatInvalid")
        @Override
        public void onTick(long millis) {

            String duration = org.apache.commons.lang3.time.DurationFormatUtils.formatDuration(millis, "mm:ss");
            binding.tvOtpExpiryTime.setText(String.format(getString(R.string.otp_expires_in), duration));
        }

        /**
         * When the OTP expires, the expiry text is replaced by the regenerate link, which opens
         * the resend path.
         */
        @Override
        public void onFinish() {

            binding.tvOtpExpiryTime.setVisibility(View.GONE);
            binding.tvRegenerateOtp.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requests a new OTP for the password reset
     * -----------------------------------------------------------------------------
     */
    private void requestResetOtp(String email) {

        // Asks the server for a fresh OTP for the stored email, restarting the countdown on
        // success.
        ResetPasswordOTPRequestModel model = new ResetPasswordOTPRequestModel();
        model.setEmail(email);

        ResetPasswordOTPRequestWrapperModel wrapperModel = new ResetPasswordOTPRequestWrapperModel();
        wrapperModel.setData(model);

        if (AppUtils.isNetworkConnected(getContext())) {

            LoadingDialog.showWithMessage(getContext(), getString(R.string.generating_otp));
            RetrofitClient.getApiStore().requestResetPasswordOTP(wrapperModel).enqueue(new Callback<ResponseWrapperModel>() {
                @Override
                public void onResponse(Call<ResponseWrapperModel> call, Response<ResponseWrapperModel> response) {
                    LoadingDialog.dismiss();

                    ResponseWrapperModel data = response.body();
                    // A missing body or response block gives -1 and falls into the error dialog.
                    int statusCode = (data != null && data.getResponse() != null ? data.getResponse().getStatus() : -1);
                    if (statusCode == 0) { // Success

                        // start() restarts the same timer from the full expiryTime.
                        timer.start();

                    } else { // failure

                        showErrorDialog(getString(R.string.error), data != null && data.getResponse() != null ? ((ErrorModel) data.getResponse().getErrors().get(0)).getErrorMessage() : null);
                    }
                }

                // On a transport failure the link is shown again so the user can retry, which
                // counts as another attempt.
                @Override
                public void onFailure(Call<ResponseWrapperModel> call, Throwable t) {
                    LoadingDialog.dismiss();
                    Toaster.showText(getContext(), R.string.error);
                    binding.tvOtpExpiryTime.setVisibility(View.GONE);
                    binding.tvRegenerateOtp.setVisibility(View.VISIBLE);
                }
            });
        } else {

            // With no connection only a toast appears; the timer stays cancelled and the link
            // stays hidden.
            Toaster.showText(getContext(), R.string.no_internet);
        }
    }
}
