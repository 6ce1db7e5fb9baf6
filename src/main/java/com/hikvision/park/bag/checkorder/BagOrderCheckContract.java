/*
 * Declares the view callbacks the polling presenter uses to report success, failure, or a server
 * still handling the order after its last poll.
 */
package com.hikvision.park.bag.checkorder;

import com.cloud.api.bean.OrderState;

/**
 * 轮询查询处理订单
 */

public class BagOrderCheckContract {
    interface BagOrderCheckView {

        /**
         * 显示处理失败界面
         */
        void showFailed(OrderState orderState);

        /**
         * 处理成功
         */
        void showSuccess(OrderState orderState);

        /**
         * 服务端处理过慢, 需要稍后再查
         */
        void showHandling(OrderState orderState);
    }
}
