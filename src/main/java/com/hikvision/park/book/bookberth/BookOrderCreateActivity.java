/*
 * Hosts the booking-order creation screen. It sets a layout with a single container and requires a
 * "bundle" extra from the launching intent. It passes that bundle as the arguments of a
 * BookOrderCreateFragment placed in the container.
 */
package com.hikvision.park.book.bookberth;

import android.content.Intent;
import android.os.Bundle;

import com.hikvision.common.util.ActivityUtils;
import com.hikvision.park.common.base.BaseActivity;
import com.hikvision.park.zhoushan.R;

/**
 * @description 预定订单创建
 */
public class BookOrderCreateActivity extends BaseActivity {

    @Override
    protected void initView() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_common);
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("bundle");
        // A missing bundle fails here on purpose, because the fragment reads its park and plate
        // data from these arguments.
        if (bundle == null) {
            throw new RuntimeException("Book order create bundle is null");
        }
        BookOrderCreateFragment orderCreateFragment = new BookOrderCreateFragment();
        orderCreateFragment.setArguments(bundle);
        // On recreation the fragment manager restores the earlier fragment, so it is added only on
        // first creation; otherwise the new instance is simply not used.
        if (savedInstanceState == null) {
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(),
                    orderCreateFragment, R.id.ui_container);
        }
    }

    @Override
    protected void initListeners() {
    }

}
