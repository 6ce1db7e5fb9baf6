/*
 * Keeps one list of batches that it hands to the view once and then changes in place. A refresh
 * (last id 0) clears the list and a further page appends to it; either way the view is told to
 * redraw. Paging is keyset-based: each next page is asked for after the batch id of the last item
 * held, 20 at a time.
 */
package com.hikvision.park.merchant.coupon.list;

import com.cloud.api.bean.MerchantCoupon;
import com.cloud.api.response.ApiResult;
import com.hikvision.park.common.base.BasePresenter;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * Loads the merchant's coupon batches a page at a time; a page continues after the last batch
 * loaded.
 */
public class MerchantCouponListPresenter extends BasePresenter<MerchantCouponListContract.ListView> {

    private static final int PAGE_SIZE = 20;

    private final List<MerchantCoupon> batches = new ArrayList<>();

    private boolean shown = false;

    /**
     * Null until the first page arrives; 1 means there are more pages.
     */
    private Integer hasMore;

    public void refresh() {
        loadPage(0);
    }

    public void loadMore() {
        // Another page is requested only when the server said 1 and at least one batch is held.
        // Otherwise, once the list is on screen, the footer is switched to no more.
        if (hasMore != null && hasMore == 1 && !batches.isEmpty()) {
            loadPage(batches.get(batches.size() - 1).getBatchId());
        } else if (shown) {
            getView().showNoMore();
        }
    }

    private void loadPage(final Integer lastId) {
        addSubscription(cloudApi.getMerchantCouponBatchList(lastId, PAGE_SIZE, 0)
                .subscribe(subscribe(lastId == 0, new Action1<ApiResult<MerchantCoupon>>() {
                    @Override
                    public void call(ApiResult<MerchantCoupon> result) {
                        hasMore = result.getHasMore();
                        // A refresh replaces the old pages. The shared list is cleared rather than
                        // swapped so the view's adapter keeps pointing at the same object.
                        if (lastId == 0) {
                            batches.clear();
                        }
                        if (result.getList() != null) {
                            batches.addAll(result.getList());
                        }
                        if (shown) {
                            getView().refreshList();
                        } else {
                            shown = true;
                            getView().showCouponBatches(batches);
                        }
                        // A missing flag counts as no more, so the footer is ended after the first
                        // page unless the server explicitly says 1.
                        if (hasMore == null || hasMore != 1) {
                            getView().showNoMore();
                        }
                    }
                })));
    }
}
