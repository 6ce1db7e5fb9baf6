package com.hikvision.park.agv.launchagv;

import com.cloud.api.bean.AGVFetchingProcessInfo;

/**
 * AGV停车确认contract
 */
public class ConfirmParkingContract {

    /**
     * Callbacks from ConfirmParkingPresenter: the robot was launched, its progress, and the end.
     */
    interface ConfirmParkingView {

        /**
         * 已启动AGV，开始显示停车进度
         */
        void showAGVLaunched();

        /**
         * 停车进度
         */
        void showFetchingProcess(AGVFetchingProcessInfo processInfo);

        /**
         * 停车完成
         */
        void showParkingFinished();

        /**
         * 停车失败，explain 为服务端的说明，可能为空
         */
        void showParkingFailed(String explain);
    }
}
