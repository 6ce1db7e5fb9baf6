/*
 * Base fragment that shows the page from getUrl in a WebView, with a progress bar and an error
 * panel from the same layout. onCreateView inflates the layout and configures the WebView,
 * onViewCreated loads the url, and onStart copies isRestricted into blockRestricted. That flag
 * decides whether resource requests to hosts outside the API base url get empty responses. Load
 * errors switch to the error panel, progress updates pick the panel to show, and back presses walk
 * the WebView's history first.
 */
package com.hikvision.park.common.base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cloud.api.ApiServiceFactory;
import com.hikvision.park.common.analytics.AnalyticsUtils;
import com.hikvision.park.zhoushan.R;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * 加载网页的基础Fragment
 */
public abstract class BaseWebViewFragment extends BaseFragment {

    private WebView webView;
    private ProgressBar progressBar;
    private LinearLayout errorLayout;
    private View rootView;
    /**
     * Cleared by showErrorLayout and set again by the refresh button; at progress 100,
     * updateProgress uses it to choose between the WebView and the error panel.
     */
    private boolean webViewVisible = true;
    /**
     * Read by both shouldInterceptRequest overrides for every resource request.
     */
    private boolean blockRestricted;

    protected abstract String getUrl();

    protected abstract boolean isRestricted();

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_base_web_view, container, false);
        initWebView();
        return rootView;
    }


    /**
     * The error panel and its refresh listener are looked up on the first error only and then
     * reused.
     */
    private void showErrorLayout() {
        webViewVisible = false;
        if (webView != null) webView.setVisibility(View.GONE);
        if (errorLayout == null) {
            errorLayout = (LinearLayout) rootView.findViewById(R.id.webview_error_layout);
            rootView.findViewById(R.id.refresh_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    webView.reload();
                    // Setting the flag lets updateProgress hide the error panel during the reload
                    // and show the WebView at 100; a new error clears it again.
                    webViewVisible = true;
                }
            });
        }
        errorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Fed by onProgressChanged with values from 0 to 100. Below 100 the bar shows the value and
     * the error panel is hidden. At 100 the bar hides and webViewVisible picks the panel. For
     * example, an error, then 60, then 100 ends with the WebView hidden and the error panel shown.
     */
    protected void updateProgress(int progress) {
        if (progressBar == null) {
            progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
        }
        if (progress == 100) {
            progressBar.setVisibility(View.GONE);
            webView.setVisibility(webViewVisible ? View.VISIBLE : View.GONE);
            if (errorLayout != null) {
                errorLayout.setVisibility(webViewVisible ? View.GONE : View.VISIBLE);
            }
        } else {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(progress);
            if (errorLayout != null) {
                errorLayout.setVisibility(View.GONE);
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void initWebView() {
        webView = (WebView) rootView.findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                showErrorLayout();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only main-frame failures switch panels, so a failed image or script leaves the
                // page shown.
                if (request.isForMainFrame()) {
                    showErrorLayout();
                }
            }

            // fit in android 5.0
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // A request passes when its host occurs within the app's server address or when
                // blocking is off. A null host is always blocked. A blocked request gets a
                // response with no data.
                if (request.getUrl().getHost() != null && (ApiServiceFactory.getBaseUrl().contains(request.getUrl().getHost()) ||
                        !blockRestricted)) {
                    return super.shouldInterceptRequest(view, request);
                }
                return new WebResourceResponse(null, null, null);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Same host rule for the string-url callback; a url that fails to parse ends with
                // an empty response.
                try {
                    if (ApiServiceFactory.getBaseUrl().contains(new URL(url).getHost()) ||
                            !blockRestricted) {
                        return super.shouldInterceptRequest(view, url);
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                return new WebResourceResponse(null, null, null);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                WebView.HitTestResult hitTestResult = view.getHitTestResult();
                // Without a hit test result, load the url in this WebView
                if (!TextUtils.isEmpty(url) && hitTestResult == null) {
                    view.loadUrl(url);
                    return true;
                }
                // The default leaves the navigation to this WebView.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Every progress change goes to updateProgress, so a subclass override of it sees
                // each value.
                updateProgress(newProgress);
            }
        });

        // WebView config
        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are on for the loaded pages; the wide viewport with overview
        // mode fits the page to the screen width.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loads only after onCreateView has created and configured webView.
        loadUrl();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Read on each start, so a changed answer from isRestricted applies to requests made after
        // the next start.
        blockRestricted = isRestricted();
    }

    protected void loadUrl() {
        webView.loadUrl(getUrl());
    }

    @Override
    public boolean onBackPressed2() {
        // Steps back while the page history allows; only an empty history falls through to the
        // default, which leaves the press unconsumed.
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onBackPressed2();
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsUtils.onPageStart(getActivity(), this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsUtils.onPageEnd(getActivity(), this.getClass().getSimpleName());
    }
}
