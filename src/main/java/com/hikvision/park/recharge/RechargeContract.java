package com.hikvision.park.recharge;

import com.cloud.api.bean.RechargePackage;

import java.util.List;

/**
 * 充值.
 *
 */
public class RechargeContract {

    /**
     * The presenter passes the same list instance each time, cleared and refilled for each
     * response.
     */
    interface RechargeView {
        /**
         * 展示账户余额.
         * @param balance 分
         */
        void showBalance(Integer balance);

        /**
         * 展示充值包.
         * @param custom true:支持自定义数额
         * @param list 充值包列表
         */
        void showPackages(boolean custom, List<RechargePackage> list);
    }
}
