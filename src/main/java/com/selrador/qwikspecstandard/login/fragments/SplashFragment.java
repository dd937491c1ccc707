package com.selrador.qwikspecstandard.login.fragments;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.binding.IncludeBaseBinding;
import com.selrador.qwikspecstandard.login.callbacks.LoginNavigationListener;

/**
 * Fragment to show the splash screen
 */
public class SplashFragment extends Fragment implements View.OnClickListener {

    private IncludeBaseBinding binding;
    private LoginNavigationListener callback;

    /**
     * The hosting activity is used as the navigation callback.
     * @param context the hosting activity
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException unless the hosting activity implements
        // LoginNavigationListener, so only such activities can host this fragment.
        callback = (LoginNavigationListener) context;
    }

    /**
     * API to inflate the layout from the Inflater.
     * @param inflater the layout inflater
     * @param container the parent view
     * @param savedInstanceState the saved state
     * @return the root view of the layout
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_splash_screen,container,false);
        // Listeners are bound right after inflation, because both views come from the included
        // splash content layout.
        bindClickListeners();
        return binding.getRoot();
    }

    /**
     * The click listeners to have throughout the screen can be set up
     */
    private void bindClickListeners()
    {
        binding.splashContent.cancelButton.setOnClickListener(this);
        binding.splashContent.confirmButton.setOnClickListener(this);
    }

    /**
     * The callbacks when clicked on the buttons
     * @param view the clicked view
     */
    @Override
    public void onClick(View view) {
        // Dispatch is by view id. Any other view that shares this listener falls through to the
        // default branch and does nothing.
        int id = view.getId();
        switch (id) {
            case R.id.actv_create_account:
                callback.onCreateAccountClicked();
                break;
            case R.id.actv_login:
                callback.onLoginClicked();
                break;
            default:
                break;
        }
    }
}
