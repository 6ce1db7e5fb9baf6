/*
 * Supplies BaseWebViewFragment with the page to load and with the loading restriction. Both values
 * are read from the fragment's arguments bundle.
 */
package com.hikvision.park.common.activity;

import android.os.Bundle;

import com.hikvision.park.common.base.BaseWebViewFragment;

/**
 * 通用的WebView Fragment
 * <p>
 * 参数: web_url, is_intercept (true: only the service host may be loaded)
 */
public class CommonWebViewFragment extends BaseWebViewFragment {

    @Override
    protected String getUrl() {
        Bundle args = getArguments();
        return args != null ? args.getString("web_url") : null;
    }

    @Override
    protected boolean isRestricted() {
        Bundle args = getArguments();
        // With no arguments at all, or with a bundle that lacks is_intercept, the fragment counts
        // as restricted.
        return args == null || args.getBoolean("is_intercept", true);
    }
}
