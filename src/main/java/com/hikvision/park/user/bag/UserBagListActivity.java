/*
 * Hosts the bag list fragment and, on each new intent, has it refetch the selected list when it
 * next resumes.
 */
package com.hikvision.park.user.bag;

import android.content.Intent;
import android.os.Bundle;

import com.hikvision.park.common.base.BaseActivity;
import com.hikvision.park.zhoushan.R;

public class UserBagListActivity extends BaseActivity {

    private UserBagListFragment fragment;

    @Override
    protected void initView() {
        fragment = new UserBagListFragment();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_bag_list);
        // Keeps the returned instance, so onNewIntent marks the fragment actually attached, not
        // just the one built in initView.
        fragment = addOrRestoreFragment(fragment);

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //下次恢复时重新拉取当前列表
        fragment.markReload();
    }
}
