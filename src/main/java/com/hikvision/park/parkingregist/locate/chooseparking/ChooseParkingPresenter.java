/*
 * Finds parkings near the device or near a fallback coordinate. On attach it starts a
 * LocationHelper and a background thread that polls for a fix. The thread stores the fix in
 * locatedLatLng and signals the handler. The handler calls loadParkings, which prefers the fix and
 * falls back to targetLatLng. The API result replaces the shared parkingList, which is passed to
 * the view. unsubscribe interrupts the thread and stops the helper.
 */
package com.hikvision.park.parkingregist.locate.chooseparking;

import android.os.Handler;
import android.os.Message;

import com.baidu.mapapi.model.LatLng;
import com.cloud.api.bean.ParkingInfo;
import com.cloud.api.response.ApiResult;
import com.hikvision.park.common.base.BasePresenter;
import com.hikvision.park.common.helper.FilterQuery;
import com.hikvision.park.common.third.map.LocationHelper;

import java.util.ArrayList;
import java.util.List;

public class ChooseParkingPresenter extends BasePresenter<ChooseParkingContract.ChooseParkingView> {
    /**
     * The same list instance goes to the view on every load. It is cleared and refilled, so the
     * view's item clicks index into the current results.
     */
    private List<ParkingInfo> parkingList=new ArrayList<>();

    private LocationHelper locationHelper;
    /**
     * locatedLatLng is written by the locating thread before it sends the message, and is read by
     * the handler afterwards. targetLatLng is set from the fragment through setLatLng.
     */
    private LatLng locatedLatLng, targetLatLng;
    private Thread locateThread;

    /**
     * The message content is ignored: any message triggers a load using the fields as they are at
     * that moment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            loadParkings(locatedLatLng, targetLatLng);
        }
    };

    private void handleResult(ApiResult<ParkingInfo> result) {

        // showParkingList runs even for an empty result, so the empty view appears, and the toast
        // follows.
        List<ParkingInfo> tempList = result.getList();
        parkingList.clear();
        parkingList.addAll(tempList);
        getView().showParkingList(parkingList);
        if (parkingList.size() == 0) {
            getView().showEmptyList();
        }
    }

    /**
     * 启动定位，最多尝试三次获取当前位置
     */
    private void startLocate() {
        // Tries up to three times, 200 ms apart, so it waits about 400 ms at most. After the third
        // try the result is posted even if it is null, and loadParkings then uses targetLatLng. An
        // interrupt during sleep stops locating without posting.
        locateThread = new Thread(new Runnable() {
            @Override
            public void run() {
                int n = 0;
                while (n < 3) {
                    n++;
                    locationHelper.requestLocation();
                    // getLatLng is read right after each request. An attempt counts as successful
                    // only if the helper already holds a position at that moment.
                    if (locationHelper.getLatLng() == null && n < 3) {
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            return;
                        }
                    } else {
                        locatedLatLng = locationHelper.getLatLng();
                        handler.sendEmptyMessage(0);
                        return;
                    }
                }
            }
        });
        locateThread.start();
    }

    public void setLatLng(LatLng targetLatLng) {
        this.targetLatLng = targetLatLng;
    }

    /**
     *
     * 加载停车场
     *
     * @param locatedLatLng 定位到的位置
     * @param targetLatLng 定位失败时使用的位置
     */
    public void loadParkings(LatLng locatedLatLng, LatLng targetLatLng) {
        // Example: no fix but a target of (30.0, 122.1) queries at the target. If both are null,
        // no request is made and the view shows a locate failure.
        LatLng mLatLng=locatedLatLng != null ? locatedLatLng : targetLatLng;
        if (mLatLng != null) {
            addSubscription(cloudApi.getParkingList(String.valueOf(mLatLng.latitude),
                    String.valueOf(mLatLng.longitude), 0,
                    FilterQuery.buildFilter(3),
                    0, 1).subscribe(subscribe(new rx.functions.Action1() {
                public void onResult(ApiResult<ParkingInfo> result) {
                    handleResult(result);
                }

                @Override
                public void call(Object o) {
                    onResult((ApiResult) o);
                }
            })));
        } else {
            getView().showLocateFail();
        }

    }

    @Override
    protected void attachView(ChooseParkingContract.ChooseParkingView view) {
        super.attachView(view);
        // A new helper is created, initialised and started on each attach, before the polling
        // thread begins its requests.
        locationHelper = new LocationHelper();
        locationHelper.init(getContext());
        locationHelper.start();
        startLocate();
    }

    @Override
    protected void unsubscribe() {
        super.unsubscribe();
        // The interrupt ends a 200 ms sleep that is still pending, and with it the locating.
        locateThread.interrupt();
        // The helper is stopped after the thread has been told to quit.
        locationHelper.stop();
    }

}
