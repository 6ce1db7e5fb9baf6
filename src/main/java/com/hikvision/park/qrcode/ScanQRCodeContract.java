/*
 * Declares the callbacks of the QR-code scan screen. They cover error outcomes for unreadable
 * codes, wrong code types and network or server failures, a coupon-success outcome, and two
 * confirmations: one to park at a lot and one to add a lock.
 */
package com.hikvision.park.qrcode;

import com.cloud.api.bean.HikLock;

/**
 * 扫码页面contract
 */
public class ScanQRCodeContract {

    /**
     * What the scan screen shows for a scanned code. Every method but showConfirmParking and
     * showConfirmAddLock ends the scan screen.
     */
    interface View {

        void showQRCodeError();

        void showGetCouponSuccess();

        void showQRCodeTypeError();

        void showNetworkNotConnected();

        boolean interceptError();

        void showServerOrNetworkError();

        void showErrorMsg(String msg);

        /**
         * 停车场二维码：确认AGV停车
         */
        void showConfirmParking(Integer parkId);

        /**
         * 车位锁二维码：确认添加车位锁
         */
        void showConfirmAddLock(HikLock lock);
    }
}
