/*
 * Starts a location client when the view attaches and polls it on a background thread, so that a
 * later berth search can include coordinates. The search and the registration both go through
 * cloudApi, and each answer becomes exactly one view callback. The location field is written by
 * the polling thread and read by searchParkings on the caller's thread. unsubscribe interrupts the
 * polling thread and stops the client, so attachView and unsubscribe must come in pairs.
 */
package com.hikvision.park.parkingregist.input;

import com.baidu.mapapi.model.LatLng;
import com.cloud.api.bean.ParkInResult;
import com.cloud.api.bean.ParkingInfo;
import com.cloud.api.response.ApiResult;
import com.hikvision.park.common.base.BasePresenter;
import com.hikvision.park.common.third.map.LocationHelper;

import java.util.List;

import rx.functions.Action1;

/**
 * Looks up the lots that hold a typed berth number, nearest first when the location is known,
 * and registers the car at the chosen one.
 */
public class ParkingRegistByInputPresenter
        extends BasePresenter<ParkingRegistByInputContract.ParkingRegistByInputView> {

    private LocationHelper locationClient;

    /**
     * Stays null until a poll returns coordinates; only the polling thread writes it.
     */
    private LatLng location;

    private Thread locationThread;

    /**
     * Up to three attempts, 500 ms apart. A search before a location is found is sent without one.
     */
    private void startLocationPolling() {
        locationThread = new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < 3; i++) {
                    locationClient.requestLocation();
                    if (locationClient.getLatLng() != null) {
                        location = locationClient.getLatLng();
                        break;
                    }
                    // There is no sleep after the last try. A run that never finds a location
                    // therefore makes three requests with two 500 ms pauses between them.
                    if (i < 2) {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            // The thread was interrupted by unsubscribe, so polling stops without
                            // a location.
                            return;
                        }
                    }
                }
            }
        });
        locationThread.start();
    }

    @Override
    protected void attachView(ParkingRegistByInputContract.ParkingRegistByInputView view) {
        super.attachView(view);
        locationClient = new LocationHelper();
        locationClient.init(getContext());
        locationClient.start();
        startLocationPolling();
    }

    public void searchParkings(String berthNo) {
        // The field is read once into a local so that both coordinates come from the same value,
        // even if the polling thread sets location in the meantime.
        LatLng latLng = location;
        String latitude = latLng == null ? null : String.valueOf(latLng.latitude);
        String longitude = latLng == null ? null : String.valueOf(latLng.longitude);
        addSubscription(cloudApi.getParkingListByBerthNum(berthNo, latitude, longitude)
                .subscribe(subscribe(new Action1<ApiResult<ParkingInfo>>() {
                    @Override
                    public void call(ApiResult<ParkingInfo> result) {
                        List<ParkingInfo> parkings = result.getList();
                        // A null list and an empty list are both reported as no lot.
                        if (parkings == null || parkings.isEmpty()) {
                            getView().showNoParking();
                        } else {
                            getView().showParkings(parkings);
                        }
                    }
                })));
    }

    /**
     * alarmType is 0 on the first try; after the user confirms an alarm the same registration is
     * sent again with that alarm's type. An answer without alarm type (or 0) is a registration.
     */
    public void register(Integer parkId, String berthNo, String plateNo, Integer plateColor,
                         int alarmType) {
        addSubscription(cloudApi.registerBerthByInput(parkId, berthNo, plateNo, plateColor, alarmType)
                .subscribe(subscribe(new Action1<ParkInResult>() {
                    @Override
                    public void call(ParkInResult result) {
                        // Example: an answer with alarm type 3 opens the fragment's confirm
                        // dialog, and confirming calls register again with alarmType 3.
                        if (result.getAlarmType() == null || result.getAlarmType() == 0) {
                            getView().onRegisterSuccess();
                        } else {
                            getView().showRegisterAlarm(result.getAlarmMsg(), result.getAlarmType());
                        }
                    }
                })));
    }

    @Override
    protected void unsubscribe() {
        super.unsubscribe();
        // The interrupt wakes the thread from its sleep so it exits instead of polling after the
        // screen is gone.
        locationThread.interrupt();
        locationClient.stop();
    }
}
