/*
 * Loads the home screen's data from cloudApi and decides which HomeView callback to call for each
 * result. Each public load method starts one request through addSubscription. When the response
 * arrives, it filters or checks the payload and then calls either the populated or the empty view
 * method. The presenter keeps the last advertisement list so later clicks can be resolved by
 * position. It also keeps the park record lists between calls, so a refresh refills list objects
 * the view already received. onAdvertisementClick does nothing until loadAdvertisements has stored
 * a list.
 */
package com.hikvision.park.main.home;

import android.text.TextUtils;

import com.cloud.api.SessionCache;
import com.cloud.api.bean.AdvertisingInfo;
import com.cloud.api.bean.BookOrderInfo;
import com.cloud.api.bean.ParkRecordInfo;
import com.cloud.api.bean.ParkingInfo;
import com.cloud.api.bean.RegisteredBerthInfo;
import com.cloud.api.response.ApiResult;
import com.hikvision.park.common.analytics.AnalyticsUtils;
import com.hikvision.park.common.base.BasePresenter;
import com.hikvision.park.zhoushan.R;

import rx.Subscriber;
import rx.functions.Action1;

import java.util.ArrayList;
import java.util.List;

public class HomePresenter extends BasePresenter<HomeContract.HomeView> {

    /**
     * Null until a park-state-1 filter yields two or more records; from then on loadParkRecords
     * refills this same list instead of replacing it.
     */
    private List<ParkRecordInfo> parkRecords;
    /**
     * Null until the first response that contains any park-state-2 record; after that it is
     * refilled in place on every loadParkRecords call.
     */
    private List<ParkRecordInfo> completedRecords;
    /**
     * Last list from loadAdvertisements; onAdvertisementClick indexes into it by banner position.
     */
    private List<AdvertisingInfo> advertisements = null;
    /**
     * Cleared and refilled rather than replaced, so the reference passed to showBookOrders is the
     * one that changes on the next load.
     */
    private List<BookOrderInfo> bookOrders = new ArrayList<>();

    /**
     * Returns a new list holding only records in park state 2, in their original order; a null
     * input gives an empty list, never null.
     */
    private List<ParkRecordInfo> filterCompletedRecords(List<ParkRecordInfo> parkRecords) {
        List<ParkRecordInfo> filteredList = new ArrayList<>();
        if (parkRecords != null) {
            for (ParkRecordInfo item : parkRecords) {
                if (item.getParkState() == 2) {
                    filteredList.add(item);
                }
            }
        }
        return filteredList;
    }

    /**
     * Same as filterCompletedRecords but keeps park state 1; for example, states [1, 2, 1] give
     * the first and third records.
     */
    private List<ParkRecordInfo> filterParkingRecords(List<ParkRecordInfo> parkRecords) {
        List<ParkRecordInfo> nonDuplicateList = new ArrayList<>();
        if (parkRecords != null) {
            for (ParkRecordInfo item : parkRecords) {
                if (item.getParkState() == 1) {
                    nonDuplicateList.add(item);
                }
            }
        }
        return nonDuplicateList;
    }

    /**
     * Sends the coordinates as decimal strings and shows the lots, or the empty view when the list
     * is null or empty; errors only reach handleError, with no view call.
     */
    public void loadNearbyParking(double longitude, double latitude) {
        addSubscription(cloudApi.getNearbyParkingList(String.valueOf(longitude), String.valueOf(latitude))
                .subscribe(new Subscriber<ApiResult<ParkingInfo>>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleError(e);
                    }

                    @Override
                    public void onNext(ApiResult<ParkingInfo> response) {
                        List<ParkingInfo> parkingInfoList = response.getList();
                        if (parkingInfoList != null && !parkingInfoList.isEmpty()) {
                            getView().showParkingLots(parkingInfoList);
                        } else {
                            // show no nearby parking view
                            getView().showNoParkingLots();
                        }
                    }
                }));
    }

    /**
     * Ignores clicks before any list is loaded or at a position past its end, and ignores ads with
     * an empty link, so such a click does nothing.
     */
    public void onAdvertisementClick(int position) {
        if (advertisements != null && advertisements.size() > position) {
            AdvertisingInfo ad = advertisements.get(position);
            if (!TextUtils.isEmpty(ad.getAdvertUrl())) {
                getView().showAdvertisement(ad);
            }
        }
    }

    /**
     * With showParking set, the berth state is checked in order: register status 1 logs an
     * analytics event and opens the berth by unique id and park id; otherwise an affordable flag
     * of 1 opens the affordable screen; otherwise the preset amount is shown. Without showParking,
     * only the register status is passed on.
     */
    public void checkParkingStatus(final boolean showParking) {
        addSubscription(cloudApi.getRegisteredBerth().subscribe(subscribe(showParking, new Action1<RegisteredBerthInfo>() {
            @Override
            public void call(RegisteredBerthInfo registeredBerthInfo) {

                if (showParking) {
                    if (registeredBerthInfo.getRegisterStatus() == 1) {
                        AnalyticsUtils.onCountEvent(getContext(), "bill_details_parking", "首页正在停车入口");
                        getView().showBerthParking(registeredBerthInfo.getUniqueId(),
                                registeredBerthInfo.getParkId());
                    } else if (registeredBerthInfo.getIsAffordable() == 1) {
                        getView().showAffordableParking();
                    } else {
                        getView().showPresetAmount(registeredBerthInfo.getPresetAmount());
                    }
                } else {
                    getView().showRegisterStatus(registeredBerthInfo.getRegisterStatus());
                }
            }
        })));
    }

    public void loadAdvertisements() {
        // With no located city, the whole_nation string resource is sent as the city so a list is
        // still requested.
        String city = SessionCache.getInstance(getContext()).getLocateCity();
        if (TextUtils.isEmpty(city)) {
            city = getContext().getString(R.string.whole_nation);
        }
        addSubscription(cloudApi.getAdvertisingList(city).subscribe(subscribe(false, new Action1<ApiResult<AdvertisingInfo>>() {
            @Override
            public void call(ApiResult<AdvertisingInfo> response) {
                // Stored even when null or empty, so an older list never answers clicks after a
                // newer empty response.
                advertisements = response.getList();
                if (advertisements != null && advertisements.size() > 0) {
                    getView().showAdvertisements(advertisements);
                } else {
                    getView().showNoAdvertisements();
                }
            }
        })));
    }

    public void loadBookOrders() {
        addSubscription(cloudApi.getBookOrderList(0, Integer.MAX_VALUE, 1)
                .subscribe(subscribe(false, new Action1<ApiResult<BookOrderInfo>>() {
                    @Override
                    public void call(ApiResult<BookOrderInfo> response) {
                        List<BookOrderInfo> bookOrders = response.getList();
                        // Loops over a copy because removing from a list while iterating it
                        // directly throws ConcurrentModificationException; orders in park state 1
                        // are dropped from the response list itself.
                        List<BookOrderInfo> copyOfBookOrders = new ArrayList<>();
                        copyOfBookOrders.addAll(bookOrders);
                        for (BookOrderInfo bookOrder : copyOfBookOrders) {
                            if (bookOrder.getParkState() == 1) {
                                bookOrders.remove(bookOrder);
                            }
                        }
                        // When every order was dropped, the stored list keeps its previous
                        // contents and only the empty view is shown.
                        if (!bookOrders.isEmpty()) {
                            HomePresenter.this.bookOrders.clear();
                            HomePresenter.this.bookOrders.addAll(bookOrders);
                            // show book orders
                            getView().showBookOrders(HomePresenter.this.bookOrders);
                        } else {
                            getView().showNoBookOrders();
                        }
                    }
                })));
    }

    public void loadParkRecords() {
        // One response feeds two views: records in park state 1 go to the current-parking
        // callbacks, and those in park state 2 go to the completed-records callbacks.
        addSubscription(cloudApi.getParkRecordList(4, 0, Integer.MAX_VALUE).subscribe(subscribe(false,
                new Action1<ApiResult<ParkRecordInfo>>() {
            @Override
            public void call(ApiResult<ParkRecordInfo> response) {
                List<ParkRecordInfo> parkRecord = response.getList();
                // First pass: a single record is shown directly and parkRecords stays null, so the
                // next call takes this branch again; two or more are stored and shown as a list.
                if (parkRecords == null) {
                    List<ParkRecordInfo> list = filterParkingRecords(parkRecord);
                    if (!list.isEmpty()) {
                        if (list.size() == 1) {
                            getView().showParkRecord(list.get(0));
                        } else {
                            parkRecords = list;
                            getView().showMultipleParkRecords(parkRecords);
                        }
                    } else {
                        getView().showNoParkRecords();
                    }
                } else {
                    // Later passes refill the list the view got from showMultipleParkRecords and
                    // only ask it to redraw; if one record remains, it is shown alone while the
                    // list keeps that one item.
                    parkRecords.clear();
                    List<ParkRecordInfo> list = filterParkingRecords(parkRecord);
                    parkRecords.addAll(list);
                    if (!parkRecords.isEmpty()) {
                        if (parkRecords.size() == 1) {
                            getView().showParkRecord(parkRecords.get(0));
                        } else {
                            getView().showParkRecordList();
                        }
                    } else {
                        getView().showNoParkRecords();
                    }
                }

                if (completedRecords == null) {
                    List<ParkRecordInfo> list = filterCompletedRecords(parkRecord);
                    // An empty first result returns with no view call and leaves completedRecords
                    // null, so the next response is again handled as the first.
                    if (list.isEmpty()) {
                        return;
                    }
                    completedRecords = list;
                    getView().showParkingRecords(completedRecords);
                } else {
                    completedRecords.clear();
                    List<ParkRecordInfo> list = filterCompletedRecords(parkRecord);
                    completedRecords.addAll(list);
                    if (!completedRecords.isEmpty()) {
                        getView().showParkingRecords(completedRecords);
                    } else {
                        getView().showNoCompletedRecords();
                    }
                }
            }
        })));
    }

}
