/*
 * Hosts the berth picker: the "bundle" extra of the launching intent becomes the arguments of a
 * ChooseBerthFragment built in initView, which initData adds to the common container only on a
 * fresh start, because a restored activity gets its earlier fragment back from the
 * FragmentManager.
 */
package com.hikvision.park.bag.chooseberth;

import android.content.Intent;
import android.os.Bundle;

import com.hikvision.common.util.ActivityUtils;
import com.hikvision.park.common.base.BaseActivity;
import com.hikvision.park.zhoushan.R;

/**
 * 选择泊位
 */
public class ChooseBerthActivity extends BaseActivity {
    private ChooseBerthFragment fragment;

    @Override
    protected void initView() {
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("bundle");
        fragment = new ChooseBerthFragment();
        fragment.setArguments(bundle);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_common);
        if (savedInstanceState == null) {
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), fragment, R.id.ui_container);
        }
    }

    @Override
    protected void initListeners() {

    }
}
