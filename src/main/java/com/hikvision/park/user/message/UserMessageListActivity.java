/*
 * Hosts UserMessageListFragment. When the activity is brought forward with a new intent, it asks
 * that fragment to reload instead of building a new one.
 */
package com.hikvision.park.user.message;

import android.content.Intent;
import android.os.Bundle;

import com.hikvision.park.common.base.BaseActivity;
import com.hikvision.park.zhoushan.R;

/**
 * 我的消息
 */
public class UserMessageListActivity extends BaseActivity {

    private UserMessageListFragment messageListFragment;

    @Override
    protected void initView() {
        messageListFragment = new UserMessageListFragment();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_common);
        // The field takes the returned fragment, so later calls such as markNeedRefresh reach the
        // one addOrRestoreFragment put in place.
        messageListFragment = addOrRestoreFragment(messageListFragment);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Opened again (from a notification) while showing: reload on the next resume.
        messageListFragment.markNeedRefresh();
    }
}
