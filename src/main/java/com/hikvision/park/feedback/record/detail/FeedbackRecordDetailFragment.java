/*
 * Displays one feedback record and its reply. onCreate takes the record id from the fragment
 * arguments, and shouldRefresh asks the presenter to load that record. When the record arrives,
 * showFeedback fills the feedback and reply text views.
 */
package com.hikvision.park.feedback.record.detail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.cloud.api.bean.Feedback;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.zhoushan.R;

public class FeedbackRecordDetailFragment extends BaseMvpFragment
        implements FeedbackRecordDetailContract.View {

    /**
     * Stays 0 if the fragment was given no arguments.
     */
    private long recordId;

    private TextView feedbackContentView;

    private TextView replyContentView;

    @Override public FeedbackRecordDetailPresenter createPresenter() {
        return new FeedbackRecordDetailPresenter();
    }

    /**
     * Starts the load as a side effect and still returns false; the record arrives later through
     * showFeedback.
     */
    @Override public boolean shouldRefresh() {
        ((FeedbackRecordDetailPresenter) presenter).loadFeedback(recordId);
        return false;
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            recordId = args.getLong("record_id");
        }
    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                                 @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback_record_detail, container, false);

        feedbackContentView = view.findViewById(R.id.feedback_content_tv);
        replyContentView = view.findViewById(R.id.reply_content_tv);
        return view;
    }

    @Override public void onResume() {
        super.onResume();
        setToolbarTitle(getString(R.string.feedback_detail));
    }

    @Override public void showFeedback(Feedback feedback) {
        feedbackContentView.setText(feedback.getFeedback());
        // An empty or null reply shows the no-reply text. Otherwise the reply is inserted into the
        // service reply format string.
        if (TextUtils.isEmpty(feedback.getReply())) {
            replyContentView.setText(R.string.no_reply);
        } else {
            replyContentView.setText(getString(R.string.service_reply_format, feedback.getReply()));
        }
    }
}
