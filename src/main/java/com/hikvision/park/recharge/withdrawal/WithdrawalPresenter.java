/*
 * Loads the withdrawable balance once when the view attaches, keeps it in fen, and checks every
 * withdrawal against it before calling the server. Missing fields are reported before a bad
 * amount, and the password is hashed before it is sent.
 */
package com.hikvision.park.recharge.withdrawal;

import android.text.TextUtils;

import com.cloud.api.bean.BaseBean;
import com.cloud.api.bean.WithdrawableAmountInfo;
import com.hikvision.common.util.MD5Utils;
import com.hikvision.park.common.base.BasePresenter;

import rx.functions.Action1;

/**
 * Asks the server for the amount that can be withdrawn, then sends a withdrawal to an Alipay
 * account (requestType 1) after checking the amount against it.
 */
public class WithdrawalPresenter extends BasePresenter<WithdrawalContract.WithdrawalView> {

    /**
     * 可提现金额, 单位分
     */
    private int withdrawableAmount;

    @Override
    protected void attachView(WithdrawalContract.WithdrawalView view) {
        super.attachView(view);
        addSubscription(cloudApi.getWithdrawableAmountInfo()
                .subscribe(subscribe(new Action1<WithdrawableAmountInfo>() {
                    @Override
                    public void call(WithdrawableAmountInfo info) {
                        // A null amount counts as 0. The field is also 0 until this response
                        // arrives, so any earlier withdraw is rejected as an illegal amount.
                        withdrawableAmount = info.getWithdrawableAmount() == null ? 0
                                : info.getWithdrawableAmount();
                        getView().showWithdrawableAmount(withdrawableAmount);
                    }
                })));
    }

    /**
     * @param amount 提现金额, 单位分
     */
    public void withdraw(int amount, String account, String realName, String password) {
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(realName)
                || TextUtils.isEmpty(password)) {
            getView().onFillIncomplete();
            return;
        }
        // Example: with 5000 fen available, 0 and 5001 are rejected and 5000 goes through.
        if (amount <= 0 || amount > withdrawableAmount) {
            getView().onAmountIllegal();
            return;
        }
        addSubscription(cloudApi.requestWithdrawal(amount, account, realName,
                MD5Utils.getMD5(password), 1).subscribe(subscribe(new Action1<BaseBean>() {
                    @Override
                    public void call(BaseBean baseBean) {
                        getView().onWithdrawalSuccess();
                    }
                })));
    }
}
