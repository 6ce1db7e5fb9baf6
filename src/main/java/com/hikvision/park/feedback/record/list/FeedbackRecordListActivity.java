/*
 * Hosts the feedback history list. It sets the container layout and adds a
 * FeedbackRecordListFragment into ui_container on a fresh start only, so recreation does not stack
 * a duplicate.
 */
package com.hikvision.park.feedback.record.list;

import android.os.Bundle;

import com.hikvision.common.util.ActivityUtils;
import com.hikvision.park.common.base.BaseActivity;
import com.hikvision.park.zhoushan.R;

public class FeedbackRecordListActivity extends BaseActivity {

    @Override protected void initView() {

    }

    @Override protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_feedback_record_list);

        if (savedInstanceState == null) {
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(),
                    new FeedbackRecordListFragment(), R.id.ui_container);
        }
    }

    @Override protected void initListeners() {

    }
}
