/*
 * Shows a report in a WebView. onCreate reads the "locationKeyId" extra, loads the matching
 * Location when the key is non-empty, and then configures and loads the page. JavaScript and
 * built-in zoom are switched on before the load. The report address is a fixed base followed by
 * the stored "namespace" preference. The page-start and page-finish callbacks show and hide a
 * shared loading dialog, and an error reported through the older error callback swaps the page for
 * a short inline message.
 */
package com.selrador.qwikspecstandard.activities;

import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.binding.WebViewBinding;
import com.selrador.qwikspecstandard.utils.LoadingDialog;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.Location;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

public class ChartDashboardActivity extends AppCompatActivity {

    WebViewBinding binding;
    private String locationKey;
    private Location location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.chart_dashboard_layout);
        readLocationKey();
        loadLocation();
        setupDashboard();

    }

    private void loadLocation()
    {
        // An empty or missing key skips the lookup and leaves location null.
        if(!TextUtils.isEmpty(locationKey)){
            location = new LocalDataStore().getLocation2(this,locationKey);
        }
    }

    /**
     * Settings and the client are applied before loadReport, so the first page load already has
     * JavaScript enabled and its callbacks attached.
     */
    private void setupDashboard()
    {
        configureWebSettings();
        setupWebViewClient();
        loadReport();
    }

    /**
     * Clears the current page first, then renders inline HTML with no base URL.
     */
    public void showLoadError() {
        if (binding.webView != null) {
            binding.webView.loadUrl("about:blank");
            final String data = "<html><body><div align=\"center\" > Could not load the chart, Please try again </div></body>";
            binding.webView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
            binding.webView.invalidate();
        }
    }


    private void setupWebViewClient()
    {

        binding.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                LoadingDialog.show(ChartDashboardActivity.this);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                LoadingDialog.dismiss();

            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                showLoadError();
            }
        });

    }

    private void configureWebSettings()
    {
        WebSettings webSettings = binding.webView.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);
    }

    private void loadReport()
    {
        final String REPORT_URL = "https://charts.example/nsmobview?reportId=REPORT_ID_PLACEHOLDER&namespace=";
        // The preference value is appended as it is, without encoding.
        final String url = REPORT_URL + AppUtils.getStringPref(this, "namespace");

        binding.webView.loadUrl(url);
    }

    private void readLocationKey() {
        if(getIntent()!=null)
        {
            // Reads the key from the extras bundle. A missing key leaves it null, which
            // loadLocation treats like an empty key.
            locationKey = getIntent().getExtras().getString("locationKeyId");
        }

    }
}
