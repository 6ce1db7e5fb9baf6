/*
 * Builds a signed link to the server's ICBC withholding-opening page and shows it in a full-screen
 * WebView. initView builds the URL, initData sets the layout, toolbar and WebView, and
 * initListeners loads the URL. initListeners therefore needs both of the other two to have run
 * first. The URL is built once and stored in the url field. Back presses and the toolbar home
 * button step back through the WebView history before closing the activity.
 */
package com.hikvision.park.user.vehicle.deduction.open.icbc;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cloud.api.ApiServiceFactory;
import com.cloud.api.SessionCache;
import com.cloud.api.bean.UserInfo;
import com.cloud.api.util.SignUtils;
import com.hikvision.common.logging.Log4J;
import com.hikvision.park.common.base.BaseActivity;
import com.hikvision.park.zhoushan.R;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Description: 开通工行代扣
 */
public class OpenICBCDeductionActivity extends BaseActivity {

    private static final Logger LOG = Logger.getLogger(OpenICBCDeductionActivity.class);

    private WebView webView;
    private String url;

    /**
     * Puts a random number, the current time in milliseconds, the package name, the session user's
     * id and an empty plate number into a map and signs the map. It then appends the same five
     * values and the signature as query parameters. Returns null when signing throws or yields an
     * empty result. The session must already hold a user, because its id is read without a null
     * check.
     */
    private String buildSignedUrl() {
        Map<String, String> params = new HashMap<>();
        String sr = String.valueOf(SignUtils.randomNumber());
        String ts = String.valueOf(System.currentTimeMillis());
        params.put("sr", sr);
        params.put("ts", ts);
        params.put("appId", getPackageName());
        UserInfo userInfo = SessionCache.getInstance(this).getUserInfo();
        params.put("userId", userInfo.getUserId().toString());
        // The empty plate number goes into both the signed map and the query string, so the signed
        // values match the ones sent.
        params.put("plateNo", "");
        String sign = null;
        try {
            // Both exceptions are only logged, which leaves sign null, so the empty check below
            // returns null.
            sign = SignUtils.sign(params);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            LOG.fatal(Log4J.getErrorInfoFromException(e));
        }
        if (TextUtils.isEmpty(sign)) {
            LOG.warn("sign failed");
            return null;
        }
        // The endpoint path is appended directly to the base URL, with no separator added here.
        StringBuilder builder = new StringBuilder(ApiServiceFactory.getBaseUrl());
        // Every value added here must be the same string that was signed above. They are appended
        // without URL encoding.
        builder.append("v1/mobile/openICBCWithholding")
                .append("?")
                .append("userId=").append(userInfo.getUserId()).append("&")
                .append("plateNo=").append("").append("&")
                .append("appId=").append(getPackageName()).append("&")
                .append("sr=").append(sr).append("&")
                .append("ts=").append(ts).append("&")
                .append("sign=").append(sign);

        return builder.toString();
    }

    @Override
    protected void initView() {
        // Can be null when signing failed; the value is only used later by initListeners.
        url = buildSignedUrl();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_common_webview);
        String pageTitle = getString(R.string.icbc_deduction);
        setupToolbar(pageTitle);
        initWebView();
    }

    @Override
    protected void initListeners() {
        // Uses the webView created in initData and the url built in initView.
        webView.loadUrl(url);
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void initWebView() {
        webView = findViewById(R.id.webview);
        // 设置web
        webView.setWebViewClient(new WebViewClient() {
            // WebViewClient帮助WebView处理各种通知、请求事件
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 对特殊链接处理
                // 链接可能不会附带hittestresult
                WebView.HitTestResult result = view.getHitTestResult();
                // When the WebView reports no hit-test result for a non-empty URL, the link is
                // loaded into this same WebView and marked as handled. Every other case falls
                // through to the default handling.
                if (!TextUtils.isEmpty(url) && result == null) {
                    view.loadUrl(url);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        // Both overrides only call super; the progress and title callbacks have no effect here.
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // 加载进度发生改变时调用
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // 接受当前网页的标题时调用
                super.onReceivedTitle(view, title);
            }
        });
        WebSettings webSetting = webView.getSettings();
        // Needs JavaScript enabled to run the page's scripts.
        webSetting.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes every load fetch from the network rather than the cache.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    @Override
    public void onBackPressed() {
        // Goes back through pages visited inside the WebView before leaving the activity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar home arrow behaves the same as the system back button.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return false;
    }
}
