/*
 * Requests customer service info from the cloud API and passes each delivered result to the
 * attached view.
 */
package com.hikvision.park.customerservice;

import com.cloud.api.bean.CustomerServiceInfo;
import com.hikvision.park.common.base.BasePresenter;

import rx.functions.Action1;

/**
 * 加载客服信息（客服电话、服务时间）
 */
public class CustomerServicePresenter extends BasePresenter<CustomerServiceContract.View> {

    public void loadCustomerServiceInfo() {
        // addSubscription keeps the request with the presenter, and the wrapped action forwards
        // each delivered CustomerServiceInfo unchanged.
        addSubscription(cloudApi.getCustomerService().subscribe(subscribe(
                new Action1<CustomerServiceInfo>() {
                    @Override
                    public void call(CustomerServiceInfo info) {
                        getView().showCustomerServiceInfo(info);
                    }
                })));
    }
}
