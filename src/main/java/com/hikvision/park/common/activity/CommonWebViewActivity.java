/*
 * Screen that shows a web page through a CommonWebViewFragment. It reads a title, a URL and an
 * intercept flag from the launching Intent's extras. It shows a toolbar only when a title is
 * given, and passes the URL and flag to the fragment in its arguments Bundle.
 */
package com.hikvision.park.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.hikvision.common.util.ActivityUtils;
import com.hikvision.park.common.base.BaseActivity;
import com.hikvision.park.zhoushan.R;

/**
 * 通用的WebView显示界面
 * <p>
 * 参数: web_title, web_url, is_intercept
 */
public class CommonWebViewActivity extends BaseActivity {

    private String webTitle;
    private String webUrl;
    private boolean intercept;

    @Override
    protected void initView() {
        Intent intent = getIntent();
        webTitle = intent.getStringExtra("web_title");
        webUrl = intent.getStringExtra("web_url");
        // When the extra is absent, intercept defaults to true.
        intercept = intent.getBooleanExtra("is_intercept", true);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_common_web_view);
        // initData relies on initView having filled these fields. A null or empty title hides the
        // app bar completely.
        if (TextUtils.isEmpty(webTitle)) {
            findViewById(R.id.app_bar_layout).setVisibility(View.GONE);
        } else {
            setupToolbar(webTitle);
        }
        CommonWebViewFragment fragment = new CommonWebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("web_url", webUrl);
        bundle.putBoolean("is_intercept", intercept);
        fragment.setArguments(bundle);
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores the earlier one.
        if (savedInstanceState == null) {
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(),
                    fragment, R.id.ui_container);
        }
    }

    @Override
    protected void initListeners() {

    }
}
