/*
 * Requests the parkings that suit a park and business type from cloudApi, then passes the returned
 * list to the attached view's showParkings.
 */
package com.hikvision.park.bag.suitableparkings;

import com.cloud.api.bean.ParkingInfo;
import com.cloud.api.response.ApiResult;
import com.hikvision.park.common.base.BasePresenter;

import rx.functions.Action1;

import org.apache.log4j.Logger;

public class SuitableParkingPresenter extends BasePresenter<SuitableParkingContract.View> {
    private static final Logger logger = Logger.getLogger(SuitableParkingPresenter.class);


    /**
     * 加载可使用的停车场
     */
    public void loadParkings(int parkId,int bagType) {
        // The request is registered through addSubscription so the base presenter keeps track of
        // it. The bagType parameter receives the fragment's busiType.
        addSubscription(
                cloudApi.getSuitableParkings(parkId,bagType)
                        .subscribe(subscribe(new Action1() {
                                         public void onResult(ApiResult<ParkingInfo> result) {
                                             getView().showParkings(result.getList());
                                         }

                                         @Override
                                         public void call(Object o) {
                                             onResult((ApiResult) o);
                                         }
                                     }
                        ))
        );
    }

}
