/*
 * Starts a LocationHelper when the view attaches and polls it on a background thread, at most
 * three tries 200 ms apart. Once an address with a city and coordinates are both present, it hands
 * them to the view. unsubscribe interrupts the thread and stops the client.
 */
package com.hikvision.park.parkingregist.locate.chooseberth;

import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.hikvision.park.common.base.BasePresenter;
import com.hikvision.park.common.third.map.LocationHelper;

public class ChooseBerthPresenter extends BasePresenter<ChooseBerthContract.ChooseBerthView> {

    private LocationHelper locationClient;

    private String city;
    private LatLng location;

    private Thread locationThread;

    private void startLocationPolling() {
        locationThread = new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < 3; i++) {
                    locationClient.requestLocation();
                    if (locationClient.getAddress() != null && !TextUtils.isEmpty(locationClient.getAddress().city) && locationClient.getLatLng() != null) {
                        city = locationClient.getAddress().city;
                        location = locationClient.getLatLng();

                        // These view callbacks run on the polling thread, not the main thread.
                        if (!TextUtils.isEmpty(city)) {
                            getView().onCityLoaded(city);
                        }
                        if (location != null){
                            getView().onLatLngLoaded(location);
                        }
                        break;
                    }
                    // no wait after the last attempt
                    if (i < 2) {
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            // An interrupt during the wait, such as the one unsubscribe sends,
                            // ends polling with no further requests.
                            return;
                        }
                    }
                }
            }
        });
        locationThread.start();
    }

    @Override
    protected void attachView(ChooseBerthContract.ChooseBerthView view) {
        super.attachView(view);
        locationClient = new LocationHelper();
        locationClient.init(getContext());
        locationClient.start();
        startLocationPolling();
    }

    @Override
    protected void unsubscribe() {
        super.unsubscribe();
        locationThread.interrupt();
        locationClient.stop();
    }
}
