/*
 * Fetches a bill's complaint options and submits complaints for the fragment. setParamsAndLoad
 * stores the bill id and park id and starts the fetch. submitComplain reuses those stored values,
 * so it must come after setParamsAndLoad. Results arrive through Action1 callbacks that cast the
 * untyped item to the expected bean before routing it to the view.
 */
package com.hikvision.park.park.complain;

import com.cloud.api.bean.BaseBean;
import com.cloud.api.bean.BillComplainInfo;
import com.hikvision.park.common.base.BasePresenter;

import rx.functions.Action1;

public class BillComplainPresenter extends BasePresenter<BillComplainContract.View> {

    private String uniqueId;
    private Integer parkId;

    private void loadBillInfo() {
        addSubscription(cloudApi.getBillComplainInfo(uniqueId, parkId)
                .subscribe(subscribe(new Action1() {
                    public void onBillInfoLoaded(BillComplainInfo complainInfo) {
                        // The server's canBeComplain flag decides between offering the complaint
                        // options and showing a "cannot complain" toast.
                        if (complainInfo.canBeComplain()) {
                            getView().showComplainSets(complainInfo);
                        } else {
                            getView().showCannotComplain();
                        }
                    }

                    @Override
                    public void call(Object o) {
                        onBillInfoLoaded((BillComplainInfo) o);
                    }
                })));
    }

    public void submitComplain(int complainType, String startDate, String endDate, String content) {
        addSubscription(cloudApi.submitComplain(uniqueId, parkId, complainType, startDate, endDate, content)
                .subscribe(subscribe(new Action1() {
                    public void onSubmitted(BaseBean baseBean) {
                        getView().onComplainSubmitted();
                    }

                    @Override
                    public void call(Object o) {
                        onSubmitted((BaseBean) o);
                    }
                })));
    }

    public void setParamsAndLoad(String uniqueId, Integer parkId) {
        this.uniqueId = uniqueId;
        this.parkId = parkId;
        loadBillInfo();
    }
}
