/*
 * Declares the withdrawal screen's outcomes: the withdrawable amount in fen, an incomplete form, a
 * rejected amount, and an accepted request.
 */
package com.hikvision.park.recharge.withdrawal;

/**
 * 余额提现.
 */
public class WithdrawalContract {

    interface WithdrawalView {
        /**
         * 展示可提现金额.
         * @param amount 分
         */
        void showWithdrawableAmount(int amount);

        void onFillIncomplete();

        /**
         * 金额为0或超过可提现金额.
         */
        void onAmountIllegal();

        void onWithdrawalSuccess();
    }
}
