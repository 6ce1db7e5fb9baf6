/*
 * Checks the phone number locally with InspectionUtils.isPhoneNum before either cloud call:
 * requesting a verification code, or changing the number with that code. An invalid number goes to
 * onPhoneNumIncorrect and no request is made; the verification code is passed through without any
 * local check. A successful change stores the number through configService and in shared
 * preferences under PHONE_NUM before the view is told. A successful code request shows the toast
 * and then starts the countdown.
 */
package com.hikvision.park.setting.account;

import com.cloud.api.bean.BaseBean;
import com.hikvision.common.util.InspectionUtils;
import com.hikvision.common.util.SPUtils;
import com.hikvision.park.common.base.BasePresenter;

import org.apache.log4j.Logger;

public class PhoneNumChangePresenter
        extends BasePresenter<PhoneNumChangeContract.PhoneNumChangeView> {

    private static final Logger logger = Logger.getLogger(PhoneNumChangePresenter.class);

    /**
     * The phone number is final because the success callback stores it; the view must be attached,
     * as getView is used synchronously on the invalid path.
     */
    public void changePhoneNum(final String phoneNum, String verificationCode) {
        if (!InspectionUtils.isPhoneNum(phoneNum)) {
            getView().onPhoneNumIncorrect();
            logger.warn("Phone num incorrect");
            return;
        }

        addSubscription(cloudApi.changePhoneNum(phoneNum, verificationCode).subscribe(subscribe(new rx.functions.Action1() {
            public void onSuccess(BaseBean baseBean) {
                // Both stores are updated, so code reading the number from either one sees the new
                // value.
                configService.savePhoneNum(phoneNum);
                SPUtils.put(getContext(), "PHONE_NUM", phoneNum);
                getView().onPhoneNumChanged();
            }

            @Override
            public void call(Object o) {
                // The emitted item is cast to BaseBean and handed to onSuccess, the only path that
                // records the change.
                onSuccess((BaseBean) o);
            }
        })));
    }

    /**
     * Uses the same number check as changePhoneNum, so a number rejected here is also rejected at
     * submit.
     */
    public void getVerificationCode(String phoneNum) {
        if (!InspectionUtils.isPhoneNum(phoneNum)) {
            getView().onPhoneNumIncorrect();
            logger.warn("Phone num incorrect");
            return;
        }

        addSubscription(cloudApi.getVerificationCode(phoneNum).subscribe(subscribe(new rx.functions.Action1() {
            public void onSuccess(BaseBean baseBean) {
                // The countdown starts only after the server accepts the request, so a request
                // that does not succeed never locks the button.
                getView().onVerificationCodeSent();
                getView().startCountDown();
            }

            @Override
            public void call(Object o) {
                onSuccess((BaseBean) o);
            }
        })));
    }

}
