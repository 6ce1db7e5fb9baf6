/*
 * Hosts the balance detail list. It sets its layout and, on first creation only, adds a new
 * BargainListFragment to the container; after recreation the restored fragment is kept.
 */
package com.hikvision.park.recharge.detail;

import android.os.Bundle;

import com.hikvision.common.util.ActivityUtils;
import com.hikvision.park.common.base.BaseActivity;
import com.hikvision.park.zhoushan.R;

/**
 *@Description: 每一笔收支信息
 */
public class BargainListActivity extends BaseActivity {
    @Override
    protected void initView() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bargain_list);
        // The fragment is built on every call but is added only when there is no saved state.
        BargainListFragment fragment = new BargainListFragment();
        if (savedInstanceState == null) {
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), fragment, R.id.ui_container);
        }
    }

    @Override
    protected void initListeners() {

    }
}
