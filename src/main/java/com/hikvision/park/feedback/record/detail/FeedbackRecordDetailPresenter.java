/*
 * Fetches one feedback record by id and pushes it to the view, remembering both the id and the
 * result.
 */
package com.hikvision.park.feedback.record.detail;

import com.cloud.api.bean.Feedback;
import com.hikvision.park.common.base.BasePresenter;

import rx.functions.Action1;

public class FeedbackRecordDetailPresenter extends BasePresenter<FeedbackRecordDetailContract.View> {

    private Long recordId;
    private Feedback feedback;

    @Override protected void attachView(FeedbackRecordDetailContract.View view) {
        super.attachView(view);
        // reload when the view is attached again before the first load finished
        if (recordId != null && feedback == null) {
            loadFeedback(recordId);
        }
    }

    public void loadFeedback(Long recordId) {
        // Storing the id before the request lets attachView retry the same record if the view is
        // attached again before a result is stored.
        this.recordId = recordId;
        addSubscription(cloudApi.getFeedbackDetail(recordId).subscribe(subscribe(new Action1<Feedback>() {
            @Override public void call(Feedback feedback) {
                FeedbackRecordDetailPresenter.this.feedback = feedback;
                getView().showFeedback(feedback);
            }
        })));
    }

}
