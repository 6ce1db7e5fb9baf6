/*
 * Hosts the feedback screen by setting the container layout and adding a FeedbackFragment into
 * ui_container.
 */
package com.hikvision.park.feedback;

import android.os.Bundle;

import com.hikvision.common.util.ActivityUtils;
import com.hikvision.park.common.base.BaseActivity;
import com.hikvision.park.zhoushan.R;

public class FeedbackActivity extends BaseActivity {

    @Override protected void initView() {
    }

    @Override protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_feedback);

        // Adding only on a fresh start stops a second fragment being stacked over the one the
        // system restores after recreation.
        if (savedInstanceState == null) {
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), new FeedbackFragment(),
                    R.id.ui_container);
        }
    }

    @Override protected void initListeners() {
    }
}
