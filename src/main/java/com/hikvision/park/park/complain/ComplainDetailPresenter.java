/*
 * Loads one complaint's detail for the detail screen and routes it. A status of 0 is treated as no
 * content and shown as a toast; any other status is displayed. The untyped callback item is cast
 * to the bean before routing.
 */
package com.hikvision.park.park.complain;

import com.cloud.api.bean.BillComplainInfo;
import com.hikvision.park.common.base.BasePresenter;

import rx.functions.Action1;

import org.apache.log4j.Logger;

public class ComplainDetailPresenter extends BasePresenter<ComplainDetailContract.View> {
    private static final Logger logger = Logger.getLogger(ComplainDetailPresenter.class);

    public void loadComplainDetail(String uniqueId, Integer parkId) {
        addSubscription(cloudApi.getComplainDetail(uniqueId, parkId)
                .subscribe(subscribe(new Action1() {
                    public void onDetailLoaded(BillComplainInfo billComplainInfo) {
                        // Status 0 is the only value that stops the detail from showing.
                        if (billComplainInfo.getComplainStatus() != 0) {
                            getView().showComplainDetail(billComplainInfo);
                        } else {
                            getView().showContentNull();
                        }
                    }

                    @Override
                    public void call(Object o) {
                        onDetailLoaded((BillComplainInfo) o);
                    }
                })));
    }
}
