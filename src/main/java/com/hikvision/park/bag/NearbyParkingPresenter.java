/*
 * Finds parkings near the user. attachView starts a LocationHelper and, when no parkings are held,
 * either locates in the background or queries straight away from a stored location. The locate
 * thread polls the helper up to three times. On success it stores the city and coordinates and
 * posts loadNearbyParkings to the handler; after three misses it posts showLocateFailed.
 * unsubscribe interrupts that thread and stops the helper.
 */
package com.hikvision.park.bag;

import android.os.Handler;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.cloud.api.bean.ParkingInfo;
import com.cloud.api.response.ApiResult;
import com.hikvision.park.common.base.BasePresenter;
import com.hikvision.park.common.helper.FilterQuery;
import com.hikvision.park.common.third.map.LocationHelper;

import rx.functions.Action1;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 选车场界面P
 */
public class NearbyParkingPresenter extends BasePresenter<NearbyParkingContract.View> {
    private String city;

    private LatLng location;

    private LocationHelper locationHelper;

    private List<ParkingInfo> parkingList;

    /**
     * Created without a Looper argument, so it posts to the thread that built the presenter; the
     * locate thread sends its view calls through it.
     */
    private final Handler handler = new Handler();

    /**
     * 定位线程
     */
    private Thread locateThread;


    /**
     * A try fails when the address is null, its city is empty or the coordinates are null. Tries 1
     * and 2 wait 500 ms after failing; a third failure posts the error.
     */
    private void locateCity() {
        locateThread = new Thread(new Runnable() {
            @Override
            public void run() {
                int tryTime = 0;  //  定位重试次数
                while (tryTime < 3) {
                    tryTime++;
                    locationHelper.requestLocation();
                    if (null == locationHelper.getAddress() || TextUtils.isEmpty(locationHelper.getAddress().city)
                            || null == locationHelper.getLatLng()) {
                        if (tryTime < 3) {
                            try {
                                // An interrupt ends this wait and stops locating without posting.
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                return;
                            }
                        } else {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    getView().showLocateFailed();
                                }
                            });
                            break;
                        }
                    } else {
                        // Written on the locate thread and read on the handler's thread after the
                        // post.
                        city = locationHelper.getAddress().city;
                        location = locationHelper.getLatLng();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                loadNearbyParkings();
                            }
                        });
                        break;
                    }
                }
            }
        });
        locateThread.start();
    }

    public void loadNearbyParkings() {
        // Without coordinates nothing is requested, so the view gets no list.
        if (location == null) return;
        addSubscription(
                cloudApi.getNearbyParkings(String.valueOf(location.latitude), String.valueOf(location.longitude),
                        0, FilterQuery.buildFilter(1),
                        0, 0)
                        .subscribe(subscribe(new Action1<ApiResult<ParkingInfo>>() {
                            @Override
                            public void call(ApiResult<ParkingInfo> parkingInfoApiResult) {
                                parkingList = parkingInfoApiResult.getList();
                                // A null result is stored as an empty list. Because attachView
                                // treats an empty list as missing, the next attach fetches again.
                                if (parkingList == null) {
                                    parkingList = new ArrayList<>();
                                }
                                getView().showParkings(parkingList);
                            }
                        })));
    }

    @Override
    protected void attachView(NearbyParkingContract.View view) {
        super.attachView(view);
        locationHelper = new LocationHelper();
        locationHelper.init(getContext());
        locationHelper.start();
        // A held non-empty list skips locating and fetching when the view is attached again.
        if (parkingList == null || parkingList.size() == 0) {
            if (location == null) {
                locateCity();
            } else {
                loadNearbyParkings();
            }
        }
    }

    @Override
    protected void unsubscribe() {
        super.unsubscribe();
        // Interrupting ends a pending 500 ms wait, and the thread returns without posting.
        locateThread.interrupt();
        locationHelper.stop();
    }

    public void showCity() {
        getView().showCity(city);
    }
}
