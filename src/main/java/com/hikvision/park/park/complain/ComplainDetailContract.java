/*
 * Declares the two outcomes a complaint-detail screen must handle: a loaded complaint to display,
 * or no complaint content at all.
 */
package com.hikvision.park.park.complain;

import com.cloud.api.bean.BillComplainInfo;

public class ComplainDetailContract {
    /**
     * Calls made by ComplainDetailPresenter once a complaint's detail has loaded.
     */
    interface View {
        /**
         * 显示申诉详情.
         */
        void showComplainDetail(BillComplainInfo detail);

        /**
         * 无申诉内容.
         */
        void showContentNull();
    }
}
