/*
 * Owns the loaded feedback records and pages through them 20 at a time, using the id of the last
 * record as the cursor for the next request. The latest response's more-flag decides whether
 * loadNextPage fetches another page or tells the view the list is finished.
 */
package com.hikvision.park.feedback.record.list;

import com.cloud.api.bean.Feedback;
import com.cloud.api.response.ApiResult;
import com.hikvision.park.common.base.BasePresenter;

import rx.functions.Action1;

import java.util.ArrayList;
import java.util.List;

public class FeedbackRecordListPresenter extends BasePresenter<FeedbackRecordListContract.View> {

    /**
     * Handed to the view through showFeedbackList, so it is cleared and refilled in place rather
     * than replaced.
     */
    private List<Feedback> feedbacks = new ArrayList<>();

    /**
     * Holds the more-flag from the latest response; loadNextPage reads it.
     */
    private Integer pageCount;

    public void onItemClick(int position) {
        getView().openFeedbackDetail(feedbacks.get(position).getRecordId());
    }

    // a record id of 0 loads the first page, otherwise the page after that record
    public void loadFeedbacks(Long recordId) {
        addSubscription(cloudApi.getFeedbackList(recordId, 20).subscribe(subscribe(
                new Action1<ApiResult<Feedback>>() {
                    @Override public void call(ApiResult<Feedback> result) {
                        List<Feedback> newFeedbacks = result.getList();
                        pageCount = result.getHasMore();
                        // For the first page, an initial load hands the list to the view to build
                        // its adapter. A reload, for example on resume with 5 records already
                        // held, clears the list, refills it and only notifies.
                        if (recordId == 0) {
                            if (feedbacks.size() == 0) {
                                feedbacks.addAll(newFeedbacks);
                                getView().showFeedbackList(feedbacks);
                            } else {
                                feedbacks.clear();
                                feedbacks.addAll(newFeedbacks);
                                getView().notifyListChanged();
                            }
                        } else {
                            feedbacks.addAll(newFeedbacks);
                            getView().notifyListChanged();
                        }
                    }
                })));
    }

    public void loadNextPage() {
        // 1 means more records are available
        if (pageCount == 1) {
            // With 20 records held, the cursor is the record id at index 19.
            loadFeedbacks(feedbacks.get(feedbacks.size() - 1).getRecordId());
        } else {
            getView().showNoMoreData();
        }
    }
}
