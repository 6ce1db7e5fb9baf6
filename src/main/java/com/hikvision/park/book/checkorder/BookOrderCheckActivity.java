/*
 * Hosts a BookOrderCheckFragment in the common container and gives it the intent's "bundle" extra
 * as its arguments.
 */
package com.hikvision.park.book.checkorder;

import android.os.Bundle;

import com.hikvision.common.util.ActivityUtils;
import com.hikvision.park.common.base.BaseActivity;
import com.hikvision.park.zhoushan.R;

public class BookOrderCheckActivity extends BaseActivity {

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_common);
        Bundle
            bundle = getIntent().getBundleExtra("bundle");
        BookOrderCheckFragment fragment = new BookOrderCheckFragment();
        fragment.setArguments(bundle);
        // The fragment is added only on a fresh start. After recreation, the fragment manager
        // restores the previous one and the new instance is not used.
        if (savedInstanceState == null) {
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(),
                fragment, R.id.ui_container);
        }
    }
}
