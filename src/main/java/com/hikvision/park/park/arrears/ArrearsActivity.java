/*
 * Hosts the arrears list screen. It copies the unique_id and park_id extras from its launch intent
 * into the arguments of an ArrearsFragment, then places that fragment in the shared container.
 * initData uses the fragment that initView built, so it relies on initView running first.
 */
package com.hikvision.park.park.arrears;

import android.content.Intent;
import android.os.Bundle;

import com.hikvision.common.util.ActivityUtils;
import com.hikvision.park.common.base.BaseActivity;
import com.hikvision.park.zhoushan.R;

public class ArrearsActivity extends BaseActivity {
    private ArrearsFragment fragment;

    @Override
    protected void initView() {
        Intent intent = getIntent();
        if (intent != null) {
            String uniqueId = intent.getStringExtra("unique_id");
            // A missing park_id falls back to 0.
            int parkId = intent.getIntExtra("park_id", 0);
            Bundle bundle = new Bundle();
            bundle.putString("unique_id", uniqueId);
            bundle.putInt("park_id", parkId);
            fragment = new ArrearsFragment();
            fragment.setArguments(bundle);
        }
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_common);
        if (savedInstanceState == null) {
            // The fragment is added only on a fresh start; after recreation, the fragment manager
            // restores the earlier one.
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), fragment, R.id.ui_container);
        }
    }
}
