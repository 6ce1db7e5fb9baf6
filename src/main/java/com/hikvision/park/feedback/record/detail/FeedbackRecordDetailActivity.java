/*
 * Shows one feedback record. It reads the record id from its intent extra and passes it to a
 * FeedbackRecordDetailFragment as an argument under the same key.
 */
package com.hikvision.park.feedback.record.detail;

import android.os.Bundle;

import com.hikvision.common.util.ActivityUtils;
import com.hikvision.park.common.base.BaseActivity;
import com.hikvision.park.zhoushan.R;

public class FeedbackRecordDetailActivity extends BaseActivity {

    private FeedbackRecordDetailFragment fragment;

    @Override protected void initView() {
        // Defaults to 0 when the starting intent carries no record_id extra.
        long recordId = getIntent().getLongExtra("record_id", 0L);
        Bundle args = new Bundle();
        args.putLong("record_id", recordId);
        fragment = new FeedbackRecordDetailFragment();
        fragment.setArguments(args);
    }

    @Override protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_feedback_record_detail);
        // The fragment built in initView is attached only on a fresh start; after recreation the
        // system restores the earlier one.
        if (savedInstanceState == null) {
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), fragment, R.id.ui_container);
        }
    }

    @Override protected void initListeners() {

    }
}
