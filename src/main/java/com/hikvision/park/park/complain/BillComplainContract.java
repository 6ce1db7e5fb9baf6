/*
 * Declares the view callbacks for a bill-complaint screen. The screen is told which complaint
 * types a bill allows, told that the bill allows no complaint, or told that a submitted complaint
 * was accepted.
 */
package com.hikvision.park.park.complain;

import com.cloud.api.bean.BillComplainInfo;

public class BillComplainContract {
    /**
     * Calls made by BillComplainPresenter after loading a bill's complaint info or submitting a
     * complaint.
     */
    interface View {
        /**
         * 显示可申诉的类型, complainSets.getComplainSets() 为逗号分隔的类型 (1 停车时间有误, 2 无本次停车).
         */
        void showComplainSets(BillComplainInfo complainSets);

        /**
         * 该账单不可申诉.
         */
        void showCannotComplain();

        /**
         * 申诉已提交.
         */
        void onComplainSubmitted();
    }
}
