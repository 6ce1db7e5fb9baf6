/*
 * Loads one bag order's detail from the cloud API and flattens it into a single list, with all
 * parking entries first and all purchase records after. The fragment's title and divider logic
 * depends on that order, so the two addAll calls must keep their sequence.
 */
package com.hikvision.park.user.bag.detail;

import com.cloud.api.bean.BagOrderDetail;
import com.cloud.api.bean.BaseBean;
import com.hikvision.park.common.base.BasePresenter;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import rx.functions.Action1;

public class BagDetailPresenter extends BasePresenter<BagDetailContract.View>{
    private final static Logger LOG = Logger.getLogger(BagDetailPresenter.class);
    @Override
    protected void attachView(BagDetailContract.View pView) {
        super.attachView(pView);
    }

    public void loadDetail(Integer bagType, String bagId) {
        addSubscription(cloudApi.getBagOrderDetail(bagType, bagId).subscribe(subscribe(new Action1<BagOrderDetail>() {
            @Override
            public void call(BagOrderDetail pBagOrderDetail) {
                List<BaseBean> items = new ArrayList<>();
                items.addAll(pBagOrderDetail.getParkingInfos());
                items.addAll(pBagOrderDetail.getBagRecords());
                getView().showItems(items);
            }
        })));
    }
}
