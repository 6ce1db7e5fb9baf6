/*
 * Checks feedback text, sends it to the cloud API with the cached user id, and tells the view once
 * it is submitted.
 */
package com.hikvision.park.feedback;

import android.text.TextUtils;

import com.cloud.api.bean.BaseBean;
import com.hikvision.park.common.base.BasePresenter;

import rx.functions.Action1;

import org.apache.log4j.Logger;

public class FeedbackPresenter extends BasePresenter<FeedbackContract.View> {

    private static final Logger logger = Logger.getLogger(FeedbackPresenter.class);

    public void submitFeedback(String content) {
        // Empty or null content is only logged: no request is sent and the view gets no callback.
        if (TextUtils.isEmpty(content)) {
            logger.warn("feedback content is empty");
            return;
        }
        Long cachedUserId = configService.getUserId();
        // A missing cached user id is sent as 0, so a logged-out user submits with userId 0.
        Long userId = cachedUserId == null ? Long.valueOf(0L) : cachedUserId;
        addSubscription(cloudApi
                .submitFeedback(content, userId, 1)
                .subscribe(subscribe(new Action1<BaseBean>() {
                    @Override public void call(BaseBean baseBean) {
                        getView().onFeedbackSubmitted();
                    }
                })));
    }
}
