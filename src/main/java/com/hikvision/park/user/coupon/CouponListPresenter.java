/*
 * Pages through the user's coupons of three kinds with cloudApi.getCoupons and keeps each kind's
 * list and next-page flag in its own fields. The load methods start from a code the caller gives.
 * The loadMore methods instead take the cursor from the last coupon held and go by the flag from
 * the previous answer. Every answer passes through loadCoupons, which stores the flag, then fills
 * or extends the matching list and tells the view. The view is handed the list objects themselves,
 * so appending and then notifying is enough to update what it shows.
 */
package com.hikvision.park.user.coupon;

import com.cloud.api.bean.Coupon;
import com.cloud.api.response.ApiResult;
import com.hikvision.park.common.base.BasePresenter;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * 优惠券列表Presenter
 * <p>
 * Keeps one list per tab (unused, used, expired). A load from code "0" refills the tab's list and
 * shows it; a later page is appended and only notified.
 */
public class CouponListPresenter extends BasePresenter<CouponListContract.CouponListView> {

    /**
     * Number of coupons asked for in each request.
     */
    private static final Integer PAGE_SIZE = 20;

    /**
     * requestType of getUserCouponList: 1 未使用, 2 已使用, 3 已过期.
     */
    private static final int TYPE_UNUSED = 1;
    private static final int TYPE_USED = 2;
    private static final int TYPE_EXPIRED = 3;

    /**
     * Each list object lives as long as the presenter. A refresh clears and refills it rather than
     * replacing it, so the reference handed to the view stays current.
     */
    private List<Coupon> unusedCoupons = new ArrayList<>();
    private List<Coupon> usedCoupons = new ArrayList<>();
    private List<Coupon> expiredCoupons = new ArrayList<>();

    /**
     * nextPageFlag of each tab's last answer; 1 means another page exists.
     */
    private Integer unusedPageFlag = 0;
    private Integer usedPageFlag = 0;
    private Integer expiredPageFlag = 0;

    public void loadUnusedCoupons(String lastCode) {
        loadCoupons(TYPE_UNUSED, lastCode);
    }

    public void loadUsedCoupons(String lastCode) {
        loadCoupons(TYPE_USED, lastCode);
    }

    public void loadExpiredCoupons(String lastCode) {
        loadCoupons(TYPE_EXPIRED, lastCode);
    }

    /**
     * A request is made only when the last answer's flag is 1 and at least one coupon is held. For
     * example, 20 coupons with flag 1 ask for the page after the 20th code. A null or 0 flag, or
     * an empty list, reports no more without a request. Before any answer the flag is 0, so this
     * reports no more.
     */
    public void loadMoreUnused() {
        if (unusedPageFlag != null && unusedPageFlag == 1 && !unusedCoupons.isEmpty()) {
            loadCoupons(TYPE_UNUSED, unusedCoupons.get(unusedCoupons.size() - 1).getCouponCode());
        } else {
            getView().showUnusedNoMore();
        }
    }

    public void loadMoreUsed() {
        // Same rule as for unused coupons, applied to the used list and its flag.
        if (usedPageFlag != null && usedPageFlag == 1 && !usedCoupons.isEmpty()) {
            loadCoupons(TYPE_USED, usedCoupons.get(usedCoupons.size() - 1).getCouponCode());
        } else {
            getView().showUsedNoMore();
        }
    }

    public void loadMoreExpired() {
        // Same rule again for the expired list; its cursor is the code of the last expired coupon
        // held.
        if (expiredPageFlag != null && expiredPageFlag == 1 && !expiredCoupons.isEmpty()) {
            loadCoupons(TYPE_EXPIRED, expiredCoupons.get(expiredCoupons.size() - 1).getCouponCode());
        } else {
            getView().showExpiredNoMore();
        }
    }

    /**
     * lastCode "0" asks for the first page; any other value is the code of the last coupon
     * already shown.
     */
    private void loadCoupons(final int requestType, final String lastCode) {
        // Only the exact string "0" marks a refresh. A null code compares false and is treated as
        // a request for a later page.
        final boolean firstPage = "0".equals(lastCode);
        addSubscription(cloudApi.getCoupons(lastCode, PAGE_SIZE, requestType)
                .subscribe(subscribe(firstPage, new Action1<ApiResult<Coupon>>() {
                    @Override
                    public void call(ApiResult<Coupon> result) {
                        List<Coupon> list = result.getList();
                        // A missing list counts as an empty page, so a refresh still clears the
                        // tab and shows it empty.
                        if (list == null) {
                            list = new ArrayList<>();
                        }
                        switch (requestType) {
                            case TYPE_UNUSED:
                                // The flag is replaced by every answer, first or later, so a later
                                // page answered with flag 0 stops further loadMore requests.
                                unusedPageFlag = result.getNextPageFlag();
                                if (firstPage) {
                                    // Clearing and refilling keeps the same list object the view
                                    // may already hold.
                                    unusedCoupons.clear();
                                    unusedCoupons.addAll(list);
                                    getView().showUnusedCoupons(unusedCoupons);
                                } else {
                                    // The view already holds this list, so appending and notifying
                                    // updates it in place.
                                    unusedCoupons.addAll(list);
                                    getView().notifyUnusedChanged();
                                }
                                break;
                            case TYPE_USED:
                                usedPageFlag = result.getNextPageFlag();
                                if (firstPage) {
                                    usedCoupons.clear();
                                    usedCoupons.addAll(list);
                                    getView().showUsedCoupons(usedCoupons);
                                } else {
                                    usedCoupons.addAll(list);
                                    getView().notifyUsedChanged();
                                }
                                break;
                            case TYPE_EXPIRED:
                                expiredPageFlag = result.getNextPageFlag();
                                if (firstPage) {
                                    expiredCoupons.clear();
                                    expiredCoupons.addAll(list);
                                    getView().showExpiredCoupons(expiredCoupons);
                                } else {
                                    expiredCoupons.addAll(list);
                                    getView().notifyExpiredChanged();
                                }
                                break;
                            // requestType only ever comes from the three constants in this class,
                            // so this branch is not reached from here.
                            default:
                                break;
                        }
                    }
                })));
    }
}
