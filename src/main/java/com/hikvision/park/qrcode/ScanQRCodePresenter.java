/*
 * Turns a scanned string into server requests and tells the view what to show. handleScanResult
 * asks the server to classify the code and branches on the returned business type; loadLock
 * fetches a parking lock by device code. Both register their request through addSubscription using
 * the base presenter's subscribe wrapper.
 */
package com.hikvision.park.qrcode;

import com.cloud.api.bean.HikLock;
import com.cloud.api.bean.QRCodeResultBean;
import com.hikvision.park.common.analytics.AnalyticsUtils;
import com.hikvision.park.common.base.BasePresenter;

import rx.functions.Action1;

import org.apache.log4j.Logger;

public class ScanQRCodePresenter extends BasePresenter<ScanQRCodeContract.View> {

    private static final Logger logger = Logger.getLogger(ScanQRCodePresenter.class);

    @Override
    protected void attachView(ScanQRCodeContract.View view) {
        super.attachView(view);
    }

    public void handleScanResult(final String result) {
        addSubscription(cloudApi.getQRCodeResult(result)
                .subscribe(subscribe(new Action1<QRCodeResultBean>() {
                    @Override
                    public void call(QRCodeResultBean qRCodeResultBean) {
                        // Checked before the switch, because switching on a null Integer would
                        // throw a NullPointerException while unboxing.
                        if (qRCodeResultBean.getBusiType() == null) {
                            logger.error("qrcode result busi type is null!");
                            getView().showQRCodeError();
                            return;
                        }
                        // Example: busiType 2 opens parking confirmation for the returned parkId,
                        // 1 counts a coupon event and reports success, 3 counts a lock event and
                        // loads the lock, and any other value is a type error.
                        switch (qRCodeResultBean.getBusiType()) {
                            case 2:
                                getView().showConfirmParking(qRCodeResultBean.getParkId());
                                break;
                            case 1:
                                AnalyticsUtils.onCountEvent(getContext(), "scan_type", "扫码领券");
                                getView().showGetCouponSuccess();
                                break;
                            case 3:
                                AnalyticsUtils.onCountEvent(getContext(), "scan_type", "扫码添加车位锁");
                                // The raw scanned text is reused as the device code, which is the
                                // same call the fragment makes directly for business type 1.
                                loadLock(result);
                                break;
                            default:
                                getView().showQRCodeTypeError();
                                break;
                        }
                    }
                })));
    }

    public void loadLock(String deviceCode) {
        addSubscription(cloudApi.getHikLock(deviceCode)
                .subscribe(subscribe(new Action1<HikLock>() {
                    @Override
                    public void call(HikLock hikLock) {
                        // The view swaps the scanner for the add-lock confirmation, carrying this
                        // lock.
                        getView().showConfirmAddLock(hikLock);
                    }
                })));
    }
}
