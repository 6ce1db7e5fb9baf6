/*
 * Drives locate-based registration. Attaching the view starts a LocationHelper and a background
 * thread that polls it for a city and coordinates. searchNearbyParking uses whatever fix that
 * thread stored to fetch nearby car parks, and registBerth submits the registration; both report
 * back through ParkingRegistView callbacks. unsubscribe interrupts the polling thread and stops
 * the client.
 */
package com.hikvision.park.parkingregist.locate;

import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.cloud.api.bean.BerthState;
import com.cloud.api.bean.ParkingInfo;
import com.cloud.api.response.ApiResult;
import com.hikvision.park.common.base.BasePresenter;
import com.hikvision.park.common.helper.FilterQuery;
import com.hikvision.park.common.third.map.LocationHelper;

import java.util.List;

public class ParkingRegistByLocatePresenter extends BasePresenter<ParkingRegistContract.ParkingRegistView> {

    private LocationHelper locationClient;

    /**
     * Written only together by the polling thread, and only when the address has a non-empty city
     * and coordinates exist; both stay null until then.
     */
    private String city;
    private LatLng location;

    private Thread locationThread;

    private void startLocationPolling() {
        locationThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // At most three requests with a 500 ms wait between them, so about one second of
                // waiting in total before giving up with no fix.
                for (int i = 0; i < 3; i++) {
                    locationClient.requestLocation();
                    if (locationClient.getAddress() != null && !TextUtils.isEmpty(locationClient.getAddress().city) && locationClient.getLatLng() != null) {
                        city = locationClient.getAddress().city;
                        location = locationClient.getLatLng();
                        break;
                    }
                    // no wait after the last attempt
                    if (i < 2) {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            // An interrupted wait is printed, and the loop goes on to the next
                            // attempt.
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        locationThread.start();
    }

    @Override
    protected void attachView(ParkingRegistContract.ParkingRegistView view) {
        super.attachView(view);
        locationClient = new LocationHelper();
        locationClient.init(getContext());
        locationClient.start();
        startLocationPolling();
    }

    /**
     * confirmRepeat is 0 from the enter button and 1 after the user confirms in onBerthOccupied. A
     * hasOccupy of 1 is reported as success; any other value calls onBerthOccupied with the berth
     * number, which is declared final so the inner class can use it.
     */
    public void registBerth(final String number, String plateNo, int plateColor, int parkId, int confirmRepeat) {
        addSubscription(cloudApi.registParking(number, plateNo, plateColor, parkId, confirmRepeat).subscribe(subscribe(new rx.functions.Action1<BerthState>() {
            @Override
            public void call(BerthState berthState) {
                if (berthState.getHasOccupy()==1) {
                    getView().onRegisterSuccess();
                } else {
                    getView().onBerthOccupied(number);
                }
            }
        })));
    }

    // 根据经纬度检索停车场
    public void searchNearbyParking() {
        // Without a fix, no request is made and the view is told that nothing was found.
        if(location == null){
            getView().onNoParkingFound(city);
        }else {
            addSubscription(cloudApi.getNearbyParkingList(String.valueOf(location.latitude), String.valueOf(location.longitude), 0, FilterQuery.buildFilter(3),
                    1, 1).subscribe(subscribe(new rx.functions.Action1<ApiResult<ParkingInfo>>() {
                @Override
                public void call(ApiResult<ParkingInfo> ret) {
                    List<ParkingInfo> parkingList = ret.getList();
                    // A null or empty list is handled the same way as a missing fix.
                    if(parkingList!=null&&parkingList.size()>0){
                        getView().onParkingFound(parkingList, location);
                    }else{
                        getView().onNoParkingFound(city);
                    }
                }
            })));
        }
    }


    @Override
    protected void unsubscribe() {
        super.unsubscribe();
        // interrupt cuts short a pending sleep, and stop shuts down the client started in
        // attachView.
        locationThread.interrupt();
        locationClient.stop();
    }

}
