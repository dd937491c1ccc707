package com.selrador.qwikspecstandard.login.fragments;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.binding.WebViewBinding;
import com.selrador.qwikspecstandard.utils.LoadingDialog;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.Location;

/**
 * By using this RegisterWebFragment class, we are loading the sign up web page in a WebView.
 */
public class RegisterWebFragment extends Fragment {

    /**
     * Set in onCreateView; every WebView helper below dereferences it, so they can only run after
     * the layout is inflated.
     */
    private WebViewBinding binding;

    /**
     * Read from the "locationKeyId" argument and stays null when the fragment gets no arguments.
     */
    private String locationKeyId;
    private Location location;

    /**
     * Captured in onAttach; nothing in this class clears it again.
     */
    private Context context;

    /**
     * This is a callback for fragment attached to an activity, here we are getting context.
     *
     * @param context the context the fragment is attached to
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);  // we need this to tell this fragment has its own option menu.
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Hides the action_sync, action_search and action_sort from default settings
        menu.findItem(R.id.action_sync).setVisible(false);
        menu.findItem(R.id.action_search).setVisible(false);
        menu.findItem(R.id.action_sort).setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.chart_dashboard_layout, container, false);

        // this because we need to tell fragment manager, that this fragment has option menu.
        setHasOptionsMenu(true);

        // Arguments are read before loadLocation uses locationKeyId. setupView runs last because
        // it starts the page load on the inflated binding.
        readArguments();
        loadLocation();
        setupExtras();
        setupView();

        return binding.getRoot();
    }

    private void setupView() {
        // JavaScript and the client are set up before loadRegisterPage. That way the first load
        // already runs scripts and reports its start, finish and errors.
        enableJavaScript();
        setupWebViewClient();
        loadRegisterPage();
    }

    /**
     * Replaces the WebView content with an error message.
     */
    public void showLoadError() {
        // The WebView is checked before use because this method is public and can be called apart
        // from setupView.
        if (binding.webView != null) {
            // Loading a blank page first stops the failed page before the error markup replaces
            // it.
            binding.webView.loadUrl("about:blank");
            // With a null base URL and history URL, the message loads as a standalone page with no
            // links back to the site.
            binding.webView.loadDataWithBaseURL(null,
                    "<html><body><div align=\"center\" > Coould not load sign up scree, Please try again </div></body>",
                    "text/html", "UTF-8", null);
            binding.webView.invalidate();
        }
    }

    private void setupWebViewClient() {
        binding.webView.setWebViewClient(new WebViewClient() {

            /**
             * Called when a page starts loading.
             *
             * @param view the WebView loading the page
             * @param url the url being loaded
             * @param favicon the page's favicon, if any
             */
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Every page start, including the error page from showLoadError, shows the dialog.
                // onPageFinished must keep dismissing it, or the dialog stays up.
                LoadingDialog.show(RegisterWebFragment.this.getContext()); // Show loading dialog while page loads.
            }

            // HTTP error status codes only reach the default handler and never show the error
            // page.
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
            }

            /**
             * Called when a page has finished loading.
             *
             * @param view the WebView that loaded the page
             * @param url the url that was loaded
             */
            @Override
            public void onPageFinished(WebView view, String url) {
                LoadingDialog.dismiss(); // page loaded completely, so dismiss loading dialog.
            }

            /**
             * Called when loading fails; shows the error message in the WebView.
             *
             * @param view the WebView that failed
             * @param errorCode the error code
             * @param description the error description
             * @param failingUrl the url that failed to load
             */
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The replacement page passes through onPageStarted and onPageFinished again, so
                // the loading dialog is closed afterwards.
                super.onReceivedError(view, errorCode, description, failingUrl);
                showLoadError();
            }

            // The default handling passes main frame errors from this overload on to the older one.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        });
    }

    /**
     * To enable Javascript in WebView
     */
    private void enableJavaScript() {
        binding.webView.getSettings().setJavaScriptEnabled(true);
    }

    private void loadRegisterPage() {
        // The part after '#' is never sent to the server, so the page's own scripts must pick the
        // register view.
        binding.webView.loadUrl("https://standard.qwikspec.com/#/register");
    }

    /**
     * Reads arguments passed to this fragment and assigns them to local variables.
     */
    private void readArguments() {
        // Without arguments, locationKeyId keeps its previous value, which starts as null.
        if (getArguments() != null) {
            locationKeyId = getArguments().getString("locationKeyId");
        }
    }

    /**
     * Looks up the location through the local data store when the location key id is not empty.
     */
    private void loadLocation() {
        if (!TextUtils.isEmpty(locationKeyId)) {
            LocalDataStore localDataStore = new LocalDataStore();
            location = localDataStore.getLocation2(getContext(), locationKeyId);
        }
    }

    /**
     * Setup any additional requirements, if any here for this class.
     */
    @SuppressWarnings("EmptyMethod")
    private void setupExtras() {
        /** Nothing for now */
    }
}
