/*
 * Holds the parking detail for one park and drives its detail view. loadParkDetail fetches the
 * info off the main thread and caches it in parkingInfo, and every other action reads that cache.
 * Until a load has delivered, toggleCollection and the three navigation methods return without
 * effect. openPayment and openBooking go through isParkInfoValid, which also logs or shows the
 * not-operating notice. toggleCollection chooses between collect and cancel from the cached
 * collected flag, and it updates that flag inside the request's callback.
 */
package com.hikvision.park.detail;

import com.cloud.api.bean.BaseBean;
import com.cloud.api.bean.ParkingInfo;
import com.hikvision.park.common.analytics.AnalyticsUtils;
import com.hikvision.park.common.base.BasePresenter;

import rx.functions.Action1;
import rx.Observable;

import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class ParkDetailPresenter extends BasePresenter<ParkingDetailContract.ParkingDetailView> {

    private static final Logger logger = Logger.getLogger(ParkDetailPresenter.class);

    private Integer parkId;

    private ParkingInfo parkingInfo;

    /**
     * Gate for payment and booking. It returns false with an error log when nothing is loaded yet.
     * It returns false with the not-operating notice when the operating flag is anything but 1,
     * for example 0. Otherwise it returns true.
     */
    private boolean isParkInfoValid() {
        if (parkingInfo == null) {
            logger.error("Park detail info is null");
            return false;
        } else if (parkingInfo.getIsOperating() != 1) {
            getView().showNotOperating();
            return false;
        }
        return true;
    }

    @Override
    protected void attachView(ParkingDetailContract.ParkingDetailView view) {
        super.attachView(view);
    }

    public void loadParkDetail(Integer parkId) {
        // Kept so toggleCollection and navigateToPark send the same id the info was loaded for.
        this.parkId = parkId;
        // subscribeOn puts the network call on the io scheduler, and observeOn delivers the result
        // on the Android main thread so the callback can touch the view.
        addSubscription(cloudApi
                .getParkingInfo(parkId)
                // delay the request by 100 ms
                .delay(100L, TimeUnit.MILLISECONDS)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(subscribe(new Action1<ParkingInfo>() {
                    @Override
                    public void call(ParkingInfo parkingInfo) {
                        ParkDetailPresenter.this.parkingInfo = parkingInfo;
                        getView().showParkingInfo(parkingInfo);
                    }
                })));
    }

    public void toggleCollection() {
        // Collecting needs an account, so a logged-out user is sent to login and nothing else
        // happens.
        if (!isLoggedIn()) {
            getActivityView().navigateToLogin();
            return;
        }
        if (parkingInfo == null) {
            return;
        }
        Observable observable;
        Action1 action1;
        // A collected flag of 0 means not collected, so the call adds the park; any other value
        // cancels. The cached flag is changed only inside the callback, so it and the next tap's
        // choice follow what the request reported.
        if (parkingInfo.getIsCollected() == 0) {
            AnalyticsUtils.onCountEvent(getContext(), "collection_action", "收藏");
            observable = cloudApi.collectParking(parkId);
            action1 = new Action1<BaseBean>() {
                @Override
                public void call(BaseBean baseBean) {
                    parkingInfo.setIsCollected(1);
                    getView().onCollectSuccess();
                }
            };
        } else {
            AnalyticsUtils.onCountEvent(getContext(), "collection_action", "取消收藏");
            observable = cloudApi.cancelCollectParking(parkId);
            action1 = new Action1<BaseBean>() {
                @Override
                public void call(BaseBean baseBean) {
                    parkingInfo.setIsCollected(0);
                    getView().onCollectCanceled();
                }
            };
        }
        addSubscription(observable.subscribe(subscribe(action1)));
    }

    public void navigateToPark() {
        if (parkingInfo == null) {
            return;
        }
        // Passes the stored parkId together with the park name from the cached info.
        getView().showShareDialog(parkId, parkingInfo.getParkingName());
    }

    public void navigateToMap() {
        if (parkingInfo == null) {
            return;
        }
        getView().openLocation(parkingInfo.getLatitude(), parkingInfo.getLongitude());
    }

    public void navigateToMapWithName() {
        if (parkingInfo == null) {
            return;
        }
        getView().navigateToParking(parkingInfo.getParkingName(),
                parkingInfo.getLatitude(), parkingInfo.getLongitude());
    }

    public void openPayment() {
        if (!isParkInfoValid()) {
            return;
        }
        getView().showBagDialog(parkingInfo);
    }

    public void openBooking() {
        if (!isParkInfoValid()) {
            return;
        }
        getView().openBookOrder(parkingInfo);
    }
}
