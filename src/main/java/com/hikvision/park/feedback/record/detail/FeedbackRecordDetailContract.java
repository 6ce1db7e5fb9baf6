/*
 * Declares the callback the detail presenter uses to hand a loaded feedback record to its view.
 */
package com.hikvision.park.feedback.record.detail;

import com.cloud.api.bean.Feedback;

public class FeedbackRecordDetailContract {

    interface View {
        void showFeedback(Feedback feedback);
    }
}
