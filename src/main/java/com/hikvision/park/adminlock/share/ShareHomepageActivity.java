/*
 * Hosts the share-management screen. It requires the "bundle" extra, hands it unchanged as
 * arguments to a ShareHomepageFragment, and adds that fragment into ui_container.
 */
package com.hikvision.park.adminlock.share;

import android.content.Intent;
import android.os.Bundle;

import com.hikvision.common.util.ActivityUtils;
import com.hikvision.park.common.base.BaseActivity;
import com.hikvision.park.zhoushan.R;

/**
 * Description: 分享管理主页面
 */
public class ShareHomepageActivity extends BaseActivity {

    private ShareHomepageFragment shareFragment;

    @Override
    protected void initView() {
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("bundle");
        // A missing extra fails here, before any layout is set.
        if (bundle == null) {
            throw new RuntimeException("bundle is null！");
        }
        shareFragment = new ShareHomepageFragment();
        shareFragment.setArguments(bundle);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_share_homepage);
        // After a recreate the framework restores the earlier fragment itself, so adding again
        // would put a second copy in the container.
        if (savedInstanceState == null) {
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), shareFragment, R.id.ui_container);
        }
    }

    @Override
    protected void initListeners() {

    }
}
