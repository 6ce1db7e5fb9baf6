/*
 * Hosts BookDetailFragment in the shared container of activity_common and passes it the booking
 * number from the intent; the activity has no views or listeners of its own.
 */
package com.hikvision.park.user.book;

import android.os.Bundle;

import com.hikvision.common.util.ActivityUtils;
import com.hikvision.park.common.base.BaseActivity;
import com.hikvision.park.zhoushan.R;

/**
 * Shows one booking, opened from the home ticker. The intent's "order_no" extra is handed to
 * BookDetailFragment under the same key.
 */
public class BookDetailActivity extends BaseActivity {

    @Override
    protected void initView() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_common);
        BookDetailFragment fragment = new BookDetailFragment();
        Bundle arguments = new Bundle();
        arguments.putString("order_no", getIntent().getStringExtra("order_no"));
        fragment.setArguments(arguments);
        // After recreation the fragment manager restores the earlier fragment with its saved
        // arguments, so a new one is added only on a first start. Adding it again would stack two
        // detail fragments in the container.
        if (savedInstanceState == null) {
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(),
                    fragment, R.id.ui_container);
        }
    }

    @Override
    protected void initListeners() {

    }
}
