/*
 * Works out which payment methods can be offered for a parking lot and reports them to
 * ChoosePayMethodView. loadPayMethods checks the cached app config first. When balance pay is
 * wanted and enabled, it zips the balance and capacity requests. Otherwise it requests capacity
 * alone and keeps the parsed result in payMethodSet. Both paths use parseCapacity to turn the
 * server's capacity string into Alipay and WeChat flags.
 */
package com.hikvision.park.choosepaymethod;

import android.text.TextUtils;

import com.cloud.api.SessionCache;
import com.cloud.api.bean.AppConfigInfo;
import com.cloud.api.bean.BalanceRechargeInfo;
import com.cloud.api.bean.PaymentCapacity;
import com.hikvision.park.common.base.BasePresenter;
import com.hikvision.park.common.third.payment.PaymentOptions;

import rx.functions.Action1;
import rx.functions.Func2;
import rx.Observable;

public class ChoosePayMethodPresenter extends BasePresenter<ChoosePayMethodContract.ChoosePayMethodView> {

    /**
     * Set only by the capacity-only path. Once it is set, later calls that cannot use balance
     * return without a request.
     */
    private PaymentOptions payMethodSet;

    /**
     * Splits a comma-separated code list: "1" enables Alipay, "2" enables WeChat, and other
     * entries are ignored. Codes must match exactly, so "2, 1" yields only WeChat because of the
     * space. A null or empty string leaves every method off.
     */
    private PaymentOptions parseCapacity(String capacity) {
        PaymentOptions options = new PaymentOptions(false, false, false);
        if (!TextUtils.isEmpty(capacity)) {
            String[] paymentCapacity = capacity.split(",");
            for (String pm : paymentCapacity) {
                if (TextUtils.equals(pm, String.valueOf(1))) {
                    options.setAliPaySupport(true);
                } else if (TextUtils.equals(pm, String.valueOf(2))) {
                    options.setWxPaySupport(true);
                }
            }
        }
        return options;
    }

    public void loadPayMethods(final int parkType, int parkSyscode, boolean useBalancePay) {
        AppConfigInfo appConfigInfo = SessionCache.getInstance(getContext()).getAppConfigInfo();
        // Balance pay counts as enabled only when the cached config exists and its flag equals 1.
        boolean balanceEnable = appConfigInfo != null && appConfigInfo.getBalanceEnable() == 1;
        // With a cached capacity-only result, a call that still cannot use balance is skipped and
        // the view keeps what it shows. Only a call where balance applies fetches again.
        if (payMethodSet != null) {
            if (!useBalancePay) {
                return;
            }
            if (!balanceEnable) {
                return;
            }
        }
        if (useBalancePay && balanceEnable) {
            // zip emits once both the balance and the capacity replies arrive, combining them into
            // one PaymentOptions. This result is not stored in payMethodSet.
            addSubscription(Observable.zip(
                    cloudApi.getBalanceInfo(),
                    cloudApi.getPaymentCapacity(parkSyscode),
                    new Func2<BalanceRechargeInfo, PaymentCapacity, PaymentOptions>() {
                        @Override
                        public PaymentOptions call(BalanceRechargeInfo balanceInfo, PaymentCapacity
                                paymentCapacity) {
                            PaymentOptions paymentOptions = parseCapacity(paymentCapacity
                                    .getCapacity());
                            paymentOptions.setBalancePaySupport(true);
                            paymentOptions.setBalance(balanceInfo.getBalance());
                            return paymentOptions;
                        }
                    })
                    .subscribe(this
                            .newDefaultSubscriber(new Action1() {
                                @Override
                                public void call(Object o) {
                                    PaymentOptions paymentOptions = (PaymentOptions) o;
                                    // The balance is compared with parkType as the amount due. For
                                    // example, with parkType 500, a balance of 500 counts as
                                    // enough and 499 does not.
                                    boolean balanceEnough = paymentOptions.getBalance()
                                            >= parkType;
                                    getView().showPayMethods(paymentOptions.isAliPaySupport(),
                                            paymentOptions.isWxPaySupport(),
                                            true,
                                            balanceEnough, paymentOptions.getBalance());
                                }
                            })));
        } else {
            // Balance is reported as unavailable with an amount of 0, so the view hides the
            // balance button.
            addSubscription(cloudApi.getPaymentCapacity(parkSyscode)
                    .subscribe(this
                            .newDefaultSubscriber(new Action1() {
                                @Override
                                public void call(Object o) {
                                    PaymentCapacity paymentCapacity = (PaymentCapacity) o;
                                    payMethodSet = parseCapacity(paymentCapacity.getCapacity());
                                    payMethodSet.setBalancePaySupport(false);
                                    getView().showPayMethods(payMethodSet.isAliPaySupport(),
                                            payMethodSet.isWxPaySupport(),
                                            false,
                                            false, 0);
                                }
                            })));
        }
    }

}
