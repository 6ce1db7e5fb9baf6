/*
 * Hosts the screen that polls the status of a submitted bag order: the "bundle" extra of the
 * launching intent becomes the arguments of a BagOrderCheckFragment placed in the common container
 * layout.
 */
package com.hikvision.park.bag.checkorder;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.hikvision.common.util.ActivityUtils;
import com.hikvision.park.common.base.BaseActivity;
import com.hikvision.park.zhoushan.R;

/**
 * 提交包时间订单之后 (轮询)查询订单状态界面
 */

public class BagOrderCheckActivity extends BaseActivity {

    @Override
    protected void initView() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_common);
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("bundle");
        BagOrderCheckFragment fragment = new BagOrderCheckFragment();
        fragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // On a restore the FragmentManager brings back the earlier fragment, so the new one is
        // added only on a fresh start.
        if (savedInstanceState == null) {
            ActivityUtils.addFragmentToActivity(fragmentManager, fragment, R.id.ui_container);
        }
    }

    @Override
    protected void initListeners() {

    }
}
