/*
 * Locates the device on a background thread, then loads bookable parkings on the handler's thread.
 * attachView starts the location helper and a thread that tries up to three times to get a city
 * and coordinates. The result then goes back through the handler to loadParkings. With
 * coordinates, booked and nearby lists are fetched together and merged into one shared list tagged
 * by source. Without them, only booked parkings are loaded. openSearch reports the located city,
 * and unsubscribe interrupts the thread and stops the helper.
 */
package com.hikvision.park.book;

import android.os.Handler;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.cloud.api.bean.ParkingInfo;
import com.cloud.api.response.ApiResult;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.common.base.BasePresenter;
import com.hikvision.park.common.helper.FilterQuery;
import com.hikvision.park.common.third.map.LocationHelper;

import rx.functions.Action1;
import rx.functions.Func2;
import rx.Observable;

import java.util.ArrayList;
import java.util.List;

public class BookParkingListPresenter extends BasePresenter<BookParkingContract.View> {

    /**
     * The locator is created and started in attachView and stopped in unsubscribe.
     */
    private LocationHelper locator;
    /**
     * The city and location are written by the locating thread; both stay null until a location
     * attempt succeeds.
     */
    private String city;
    private LatLng location;
    /**
     * A no-argument Handler binds to the looper of the thread that constructs the presenter, so
     * runnables posted here run on that thread.
     */
    private Handler handler = new Handler();
    private Thread locateThread;
    /**
     * One list instance is refilled on each load and handed to the view every time.
     */
    private List<ParkingInfo> parkings = new ArrayList<>();


    /**
     * The loading indicator is shown before the thread starts. Whatever the outcome, apart from an
     * interrupt, exactly one loadParkings is posted.
     */
    private void startLocating() {
        ((BaseMvpFragment) getView()).showLoading();
        locateThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // 最多尝试定位3次，失败时间隔500ms重试
                for (int i = 1; i <= 3; i++) {
                    locator.requestLocation();
                    if (locator.getAddress() == null || TextUtils.isEmpty(locator.getAddress().city)
                            || locator.getLatLng() == null) {
                        // Attempts 1 and 2 wait and retry. After the third failure, loadParkings
                        // is still posted, with location null, so only booked parkings are loaded.
                        if (i < 3) {
                            try {
                                // An interrupt ends this wait and stops locating without loading.
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                return;
                            }
                            continue;
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                loadParkings();
                            }
                        });
                        break;
                    }
                    // city and location are set before the post, so loadParkings sees the
                    // coordinates and takes the combined path.
                    city = locator.getAddress().city;
                    location = locator.getLatLng();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            loadParkings();
                        }
                    });
                    break;
                }
            }
        });
        locateThread.start();
    }

    private void loadParkings() {
        // A null location means locating failed or found no coordinates, so nearby parkings cannot
        // be requested.
        if (location == null) {
            loadBookedParkings();
        } else {
            // zip waits for both the booked and the nearby responses before combining them.
            addSubscription(
                    Observable.zip(cloudApi.getBookedParkings(),
                            cloudApi.getNearbyParkings(
                                   String.valueOf(location.latitude),
                                    String.valueOf(location.longitude),
                                    0, FilterQuery.buildFilter(2), 0, 0),
                            new Func2<ApiResult<ParkingInfo>, ApiResult<ParkingInfo>, ApiResult<ParkingInfo>>() {
                                @Override
                                public ApiResult<ParkingInfo> call(ApiResult<ParkingInfo> bookedParkingsResult,
                                                                ApiResult<ParkingInfo> bookableParkingsResult) {
                                    // Booked items are tagged 1 and added first, then nearby items
                                    // are tagged 3. The fragment's group titles and dividers
                                    // depend on this order. For 2 booked and 1 nearby, the list is
                                    // [1,1,3].
                                    parkings.clear();
                                    List<ParkingInfo> bookedParkings = bookedParkingsResult.getList();
                                    for (int i = 0; i < bookedParkings.size(); i++) {
                                        bookedParkings.get(i).setSourceType(1);
                                        parkings.add(bookedParkings.get(i));
                                    }
                                    List<ParkingInfo> bookableParkings = bookableParkingsResult.getList();
                                    for (int i = 0; i < bookableParkings.size(); i++) {
                                        bookableParkings.get(i).setSourceType(3);
                                        parkings.add(bookableParkings.get(i));
                                    }
                                    // The combined value is null. The callback below does not use
                                    // its argument and shows the `parkings` field filled here.
                                    return null;
                                }
                            }
                    ).subscribe(subscribe(new Action1() {
                        public void onResult(ApiResult<ParkingInfo> result) {
                            getView().showParkings(parkings);
                        }

                        @Override
                        public void call(Object o) {
                            onResult((ApiResult) o);
                        }
                    }))
            );
        }
    }

    private void loadBookedParkings() {
        addSubscription(
                cloudApi.getBookedParkings().subscribe(subscribe(new Action1() {
                    public void onResult(ApiResult<ParkingInfo> result) {
                        // Here the server items are copied without setting a source type.
                        parkings.clear();
                        parkings.addAll(result.getList());
                        getView().showParkings(parkings);
                    }

                    @Override
                    public void call(Object o) {
                        onResult((ApiResult) o);
                    }
                }))
        );
    }

    @Override
    protected void attachView(BookParkingContract.View view) {
        super.attachView(view);
        locator = new LocationHelper();
        locator.init(getContext());
        locator.start();
        startLocating();
    }

    /**
     * Returns whatever city the locating thread last stored, possibly null.
     */
    public void openSearch() {
        getView().showLocateCity(city);
    }

    @Override
    protected void unsubscribe() {
        super.unsubscribe();
        locateThread.interrupt();
        locator.stop();
    }
}
