/*
 * Declares what the record list presenter asks of its view: build the list, refresh it, report
 * that no pages remain, and open one record.
 */
package com.hikvision.park.feedback.record.list;

import com.cloud.api.bean.Feedback;

import java.util.List;

public class FeedbackRecordListContract {

    interface View {

        void openFeedbackDetail(Long recordId);

        void showFeedbackList(List<Feedback> feedbacks);

        void notifyListChanged();

        void showNoMoreData();
    }
}
