/*
 * Fetches bag orders, cancel previews and cancellations from cloudApi and forwards results to the
 * bag list view. Loaded orders go into one of two lists owned here and refilled in place, so the
 * view's adapters keep seeing current data. The last requested type is remembered so that a
 * successful cancellation reloads the same list.
 */
package com.hikvision.park.user.bag;

import com.cloud.api.bean.BagOrderCancelPreviewInfo;
import com.cloud.api.bean.BagOrderInfo;
import com.cloud.api.bean.BaseBean;
import com.cloud.api.response.ApiResult;
import com.hikvision.park.common.base.BasePresenter;

import rx.functions.Action1;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class UserBagListPresenter extends BasePresenter<UserBagContract.View> {

    private static final Logger LOG = Logger.getLogger(UserBagListPresenter.class);

    /**
     * These instances are never replaced; the view's adapters hold references to them.
     */
    private List<BagOrderInfo> monthBags = new ArrayList<>();
    private List<BagOrderInfo> timeBags = new ArrayList<>();
    /**
     * Updated as soon as a load starts, so cancelOrder reloads the type last requested even if
     * that load has not returned yet.
     */
    private int bagType;

    public void loadBags(final int type) {
        bagType = type;
        addSubscription(cloudApi.getBagOrderList(type)
                .subscribe(subscribe(new Action1<ApiResult<BagOrderInfo>>() {
                    @Override
                    public void call(ApiResult<BagOrderInfo> bagOrderInfoApiResult) {
                        // Type 1 fills the month list; any other value is treated as a time card
                        // list.
                        if (type == 1) {
                            monthBags.clear();
                            monthBags.addAll(bagOrderInfoApiResult.getList());
                            for (BagOrderInfo bagOrderInfo : monthBags) {
                                // Tags each order with the requested type so later screens such as
                                // renewal or re-purchase can read it from the order itself.
                                bagOrderInfo.setBagType(type);
                            }
                            getView().showMonthBags(monthBags);
                        } else {
                            timeBags.clear();
                            timeBags.addAll(bagOrderInfoApiResult.getList());
                            for (BagOrderInfo bagOrderInfo : timeBags) {
                                bagOrderInfo.setBagType(type);
                            }
                            getView().showTimeBags(timeBags);
                        }
                    }
                })));
    }

    public void requestCancelPreview(final BagOrderInfo bagOrderInfo) {
        addSubscription(cloudApi.getBagOrderCancelPreview(bagOrderInfo.getBagId(),
                bagOrderInfo.getParkingInfos().get(0).getParkId())
                .subscribe(subscribe(new Action1<BagOrderCancelPreviewInfo>() {
                    @Override
                    public void call(BagOrderCancelPreviewInfo bagOrderCancelPreviewInfo) {
                        // A null or any value other than 1 counts as not cancelable and shows the
                        // denial toast instead of the dialog.
                        if (bagOrderCancelPreviewInfo.getIsCancelable() != null
                                && bagOrderCancelPreviewInfo.getIsCancelable() == 1) {
                            getView().showCancelPreview(bagOrderCancelPreviewInfo, bagOrderInfo);
                        } else {
                            getView().showCancelDenied();
                        }
                    }
                })));
    }

    public void cancelOrder(String bagId, Integer parkId, String cancelTime) {
        addSubscription(cloudApi.cancelBagOrder(bagId, parkId, cancelTime)
                .subscribe(subscribe(new Action1<BaseBean>() {
                    @Override
                    public void call(BaseBean baseBean) {
                        getView().onCancelSuccess();
                        // Refreshes the list of the last loaded type so the cancelled order's new
                        // state appears.
                        loadBags(bagType);
                    }
                })));
    }
}
