/*
 * Asks the server to send a one-time password for a password reset. The user id entered on the
 * screen is checked for an @, then wrapped in request models and sent through the Retrofit API,
 * with a loading dialog shown while the call runs. On status 0, the first data item supplies the
 * mobile number, the remaining validity and the attempt limit. Those values go to the host with
 * the user id through ResponseCallback.onDataReceived. Any other status shows an error dialog, and
 * a transport failure shows a toast.
 */
package com.selrador.qwikspecstandard.login.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.binding.OtpRequestBindingBase;
import com.selrador.qwikspecstandard.login.SplashScreenActivity;
import com.selrador.qwikspecstandard.login.callbacks.ResponseCallback;
import com.selrador.qwikspecstandard.login.model.common.ErrorModel;
import com.selrador.qwikspecstandard.login.model.common.ResetPasswordOTPSuccessModel;
import com.selrador.qwikspecstandard.login.model.common.ResponseWrapperModel;
import com.selrador.qwikspecstandard.login.model.generate_otp.request.ResetPasswordOTPRequestModel;
import com.selrador.qwikspecstandard.login.model.generate_otp.request.ResetPasswordOTPRequestWrapperModel;
import com.selrador.qwikspecstandard.network.RetrofitClient;
import com.selrador.qwikspecstandard.utils.LoadingDialog;
import com.selrador.qwikspecstandard.utils.Toaster;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RequestOtpFragment extends Fragment {

    private OtpRequestBindingBase binding;
    private ResponseCallback listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement ResponseCallback, or attaching throws
        // ClassCastException.
        listener = (ResponseCallback) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_request_otp, container, false);
        setupToolbar();
        setupListeners();
        return binding.getRoot();
    }

    /**
     * Add event listeners to form fields for various events.
     */
    private void setupListeners() {
        binding.generateOtpButton.setOnClickListener(this::onRequestOtpClicked);
    }

    private void onRequestOtpClicked(View view) {
        validateAndRequest();
    }

    private void validateAndRequest() {
        String userId = binding.userIdEditText.getText().toString();
        String mobileNumber = binding.mobileNumberEditText.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Empty ids and ids without @ show the same toast. Both set focusView, so it is never null
        // when requestFocus runs.
        if (TextUtils.isEmpty(userId)) {
            cancel = true;
            focusView = binding.userIdEditText;
            Toaster.showText(getContext(), getResources().getString(R.string.error_invalid_email));
        } else if (!isValidEmail(userId)) {
            cancel = true;
            focusView = binding.userIdEditText;
            Toaster.showText(getContext(), getResources().getString(R.string.error_invalid_email));
        }

        if (cancel) {
            focusView.requestFocus();
        } else {
            requestOtp(userId);
        }
    }

    private void requestOtp(String userId) {
        // The email goes into a request model, which becomes the data of the wrapper model that
        // the API call takes.
        ResetPasswordOTPRequestModel requestModel = new ResetPasswordOTPRequestModel();
        requestModel.setEmail(userId);

        ResetPasswordOTPRequestWrapperModel requestWrapperModel = new ResetPasswordOTPRequestWrapperModel();
        requestWrapperModel.setData(requestModel);

        // Without a network, only a toast is shown and neither the request nor the dialog is
        // started.
        if (AppUtils.isNetworkConnected(getContext())) {
            LoadingDialog.showWithMessage(getContext(), getString(R.string.generating_otp));
            // enqueue runs the call asynchronously, and on Android Retrofit delivers both
            // callbacks on the main thread, so they can touch dialogs and views.
            RetrofitClient.getApiStore().requestResetPasswordOTP(requestWrapperModel).enqueue(new Callback<ResponseWrapperModel>() {
                @Override
                public void onResponse(Call<ResponseWrapperModel> call, Response<ResponseWrapperModel> response) {
                    // The dialog is dismissed before the isAdded check, so it closes even after
                    // the user has left the screen.
                    LoadingDialog.dismiss();
                    if (!isAdded()) {
                        return; // the user has left the screen
                    }
                    ResponseWrapperModel responseWrapperModel = response.body();
                    // -1 marks a missing status. Retrofit returns a null body for an unsuccessful
                    // HTTP response, and with no body or no response object the error branch runs.
                    int statusCode = -1;
                    if (responseWrapperModel != null && responseWrapperModel.getResponse() != null) {
                        statusCode = responseWrapperModel.getResponse().getStatus();
                    }
                    if (statusCode == 0) {
                        // The first data element is cast to the success model. The validity passed
                        // on is expiryTime minus serverTime, both taken from the server, so 900
                        // minus 300 gives 600 and the device clock plays no part.
                        ResetPasswordOTPSuccessModel resetPasswordOTPSuccessModel = (ResetPasswordOTPSuccessModel) responseWrapperModel.getResponse().getData().get(0);
                        listener.onDataReceived(resetPasswordOTPSuccessModel.getMobileNumber(), resetPasswordOTPSuccessModel.getExpiryTime()  - resetPasswordOTPSuccessModel.getServerTime(), resetPasswordOTPSuccessModel.getMaxAttempts(), userId);
                    } else {
                        String errorMessage = null;
                        if (responseWrapperModel != null && responseWrapperModel.getResponse() != null) {
                            // Only the first error's message is shown. When there was no body or
                            // response object, errorMessage stays null and the dialog shows the
                            // title alone.
                            ErrorModel errorModel = (ErrorModel) responseWrapperModel.getResponse().getErrors().get(0);
                            errorMessage = errorModel.getErrorMessage();
                        }
                        showErrorDialog(getString(R.string.error), errorMessage);
                    }
                }

                @Override
                public void onFailure(Call<ResponseWrapperModel> call, Throwable t) {
                    LoadingDialog.dismiss();
                    // A transport failure gives only a generic error toast, and only while the
                    // fragment is still attached.
                    if (isAdded()) {
                        Toaster.showText(getContext(), R.string.error);
                    }
                }
            });
        } else {
            Toaster.showText(getContext(), R.string.no_internet);
        }
    }

    private void showErrorDialog(String title, String message) {
        // The dialog is built on the host activity, and its OK button only dismisses it.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setMessage(message).setTitle(title);
        dialogBuilder.setPositiveButton(R.string.ok, (dialog, id) -> dismissDialog(dialog, id));
        AlertDialog alert = dialogBuilder.create();
        alert.show();
    }

    private static void dismissDialog(DialogInterface dialog, int id) {
        dialog.dismiss();
    }

    private boolean isValidEmail(String email) {
        return email.contains("@");
    }

    private void setupToolbar() {
        binding.toolbar.setTitle(getResources().getString(R.string.request_otp).toUpperCase());
        binding.toolbar.setNavigationIcon(R.drawable.ic_back_arrow);
        binding.toolbar.setTitleTextColor(ContextCompat.getColor(getContext(), R.color.colorWhite));
        binding.toolbar.setNavigationOnClickListener(this::onBackClicked);
    }

    /**
     * The host is cast to SplashScreenActivity, so this fragment must live inside that activity.
     */
    private void onBackClicked(View view) {
        ((SplashScreenActivity) getContext()).onBackPressed();
    }
}
