/*
 * A dialog that asks for the logged-in user's password before copying the application database to
 * external storage. The OK button checks the entry against the "loggedInUserPassword" preference:
 * on a match the copy runs, a success or failure toast is shown and the dialog closes; on a
 * mismatch an error text appears and the dialog stays open. A third button switches the field
 * between masked and visible text.
 */
package com.selrador.qwikspecstandard.dashboard.floor;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.binding.AbstractPasswordBinding;
import com.selrador.qwikspecstandard.utils.Toaster;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import java.io.IOException;

public class WriteDbAlertFragment extends DialogFragment {
    private AbstractPasswordBinding binding;

    public static WriteDbAlertFragment newInstance() {
        return new WriteDbAlertFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding= DataBindingUtil.inflate(inflater,R.layout.fragment_write_db_alert_password,container,false);

        // OK is wired to onEyeClicked, which only runs verifyPassword.
        binding.okButton
                .setOnClickListener(this::onEyeClicked);
        binding.cancelButton
                .setOnClickListener(this::onCancelClicked);
        binding.showPasswordButton
                .setOnClickListener(this::onTogglePasswordClicked);

        return binding.getRoot();
    }

    private void onEyeClicked(View v) {
        verifyPassword();
    }

    private void onCancelClicked(View view)
    {
        dismiss();
    }

    private void onTogglePasswordClicked(View view)
    {
        togglePasswordVisibility();
    }

    private void verifyPassword() {
        String password = AppUtils.getStringPref(getActivity(),"loggedInUserPassword");

        // String.equals is an exact, case-sensitive match against the stored preference.
        if (binding.passwordEditText.getText().toString().equals(password)) {
            // Passwords match, write out the application database
            try {
                AppUtils.copyDatabaseToExternal(getActivity());
                Toaster.showText(getContext(),R.string.application_database_is_successfully_written);
            } catch (IOException e) {
                // A failed copy prints the stack trace and shows a long toast; the dialog is still
                // dismissed below.
                e.printStackTrace();
                Toast.makeText(getContext(), "Application database could not be written", Toast.LENGTH_LONG).show();
            }
            dismiss();
        } else {
            binding.wrongPasswordText.setVisibility(View.VISIBLE);
        }
    }

    private void togglePasswordVisibility() {
        // Only the exact masked type counts as hidden; any other input type is treated as visible,
        // so the next tap masks it.
        if (binding.passwordEditText.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
            binding.passwordEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            binding.showPasswordButton.setImageResource(R.drawable.ic_visibility_off);
        } else {
            binding.passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            binding.showPasswordButton.setImageResource(R.drawable.ic_visibility_black_24dp);
        }
        // Keeps focus in the field after the icon is tapped.
        binding.passwordEditText.requestFocus();
    }
}
