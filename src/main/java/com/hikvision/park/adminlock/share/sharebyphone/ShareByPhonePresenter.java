/*
 * Checks the phone number on the device before any request is made, then asks the cloud API to
 * share the lock with that number. The only outcome this class handles itself is success, which it
 * passes on to the view.
 */
package com.hikvision.park.adminlock.share.sharebyphone;

import com.cloud.api.bean.BaseBean;
import com.hikvision.park.common.base.BasePresenter;

import rx.functions.Action1;

/**
 * Adds the owner of a phone number as a beneficiary of the lock.
 */
public class ShareByPhonePresenter extends BasePresenter<ShareByPhoneContract.View> {

    /**
     * A mainland mobile number: 11 digits starting with 1. Anything else is not sent.
     */
    public void share(String lockCode, String phone) {
        // The null check comes first because matches would throw on a null string. matches must
        // fit the whole string, so "12345678901" passes, while "+8612345678901" or a number with
        // spaces is rejected.
        if (phone == null || !phone.matches("1\\d{10}")) {
            getView().showPhoneInvalidTip();
            return;
        }
        addSubscription(cloudApi.shareLockByPhone(lockCode, phone).subscribe(subscribe(new Action1<BaseBean>() {
            @Override
            public void call(BaseBean baseBean) {
                getView().onShareSuccess();
            }
        })));
    }
}
