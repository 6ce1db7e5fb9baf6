/*
 * Loads parking lots near a point, filters and sorts them with ParkingFilter, and keeps their
 * free-space counts current by polling on a timer. loadParkingLots fills parkingLots, derives
 * filteredLots from the current sort, filter and display settings, and starts polling. Each poll
 * queries free spaces for every loaded lot and merges the answer into those same objects before
 * redrawing markers. attachView must run before any load, since it creates the container that load
 * and poll requests join. The filter and sort setters store a setting and redraw from the loaded
 * lots without a new request.
 */
package com.hikvision.park.main.map;

import com.cloud.api.bean.Collection;
import com.cloud.api.bean.ParkingInfo;
import com.cloud.api.response.ApiResult;
import com.hikvision.park.common.base.BasePresenter;
import com.hikvision.park.common.helper.ParkingFilter;

import rx.Subscriber;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;

public class MapPresenter extends BasePresenter<MapContract.MapView> {

    private static final Logger LOG = Logger.getLogger(MapPresenter.class);

    /**
     * Every lot from the last load response; applyFilters always rebuilds filteredLots from this
     * list.
     */
    private final ArrayList<ParkingInfo> parkingLots = new ArrayList<>();
    private final ArrayList<ParkingInfo> filteredLots = new ArrayList<>();
    /**
     * Replaced on every schedulePolling call, because a java.util.Timer cannot schedule new tasks
     * once cancelled.
     */
    private Timer refreshTimer = new Timer();
    /**
     * True only until the first load response or error, so only that first result asks the view to
     * zoom to the center.
     */
    private boolean firstLoad = true;
    private int sortType = 0;
    private int filterOption1 = 0;
    private int filterOption2 = 0;
    private int filterOption3 = 0;
    private int displayMode = 1;
    /**
     * Holds load and poll requests apart from addSubscription, so a new load can cancel them
     * without touching the collections request.
     */
    private CompositeSubscription subscription;

    /**
     * Joins park ids with commas, e.g. ids 3, 8 and 12 give "3,8,12".
     */
    private String joinParkIds(List<ParkingInfo> parkingLots) {
        StringBuilder parkIds = new StringBuilder();
        for (ParkingInfo lot : parkingLots) {
            if (parkIds.length() > 0) {
                parkIds.append(",");
            }
            parkIds.append(lot.getParkId());
        }
        return parkIds.toString();
    }

    /**
     * Clears and refills filteredLots rather than replacing it, so the list already handed to
     * showParkingLots sees the new contents.
     */
    private void applyFilters() {
        List<ParkingInfo> list = ParkingFilter.filter(
                parkingLots,
                sortType,
                filterOption1,
                filterOption2,
                filterOption3,
                displayMode);
        this.filteredLots.clear();
        this.filteredLots.addAll(list);
    }

    /**
     * Re-filters, then redraws the list and markers and shows the filtered count.
     */
    private void refreshFilteredList() {
        applyFilters();
        getView().showSortedParkingList(parkingLots);
        getView().refreshMarkers();
        // Show parking count
        getView().showParkingCount(filteredLots.size());
    }

    private void resetFilterOptions() {
        filterOption1 = 0;
        filterOption2 = 0;
        filterOption3 = 0;
    }

    /**
     * Runs on the timer's thread. With lots loaded, it requests their current free-space data;
     * with none, it cancels the timer, so polling stops by itself.
     */
    private void refreshLeftSpaces() {
        if (!parkingLots.isEmpty()) {
            subscription.add(cloudApi.getLeftParkingSpaceNum(joinParkIds(parkingLots))
                    .subscribe(subscribe(false, new Action1<ApiResult<ParkingInfo>>() {
                        @Override
                        public void call(ApiResult<ParkingInfo> response) {
                            if (!response.getList().isEmpty()) {
                                List<ParkingInfo> list = response.getList();
                                for (ParkingInfo lot : parkingLots) {
                                    for (ParkingInfo info : list) {
                                        // Compares int values because comparing Integer objects by
                                        // reference fails for equal ids outside the small cached
                                        // range. The first match updates four fields of the loaded
                                        // lot in place and ends the inner loop.
                                        if (info.getParkId().intValue() == lot.getParkId().intValue()) {
                                            lot.setIsOnline(info.getIsOnline());
                                            lot.setIsOperating(info.getIsOperating());
                                            lot.setLeftParkingSpaceNum(info.getLeftParkingSpaceNum());
                                            lot.setIsShort(info.getIsShort());
                                            break;
                                        }
                                    }
                                }
                                getView().showParkingMarkers(parkingLots);
                                getView().refreshMarkers();
                            } else {
                                // An empty answer leaves the lots and markers unchanged.
                                LOG.error("List is empty when getLeftParkingSpaceNum");
                            }
                        }
                    })));
        } else {
            stopPolling();
        }
    }

    @Override
    protected void attachView(MapContract.MapView view) {
        super.attachView(view);
        // Each attach gets a fresh container, since an unsubscribed CompositeSubscription
        // immediately unsubscribes anything added to it later.
        subscription = new CompositeSubscription();
    }

    @Override
    protected void detachView() {
        subscription.unsubscribe();
        super.detachView();
    }

    public void loadParkingLots(double longitude, double latitude) {
        // Cancels an earlier load or in-flight poll request and recreates the container for that
        // same reason; the timer is stopped too, so no poll runs against the old lots while new
        // ones load.
        if (subscription.hasSubscriptions()) {
            subscription.unsubscribe();
            subscription = new CompositeSubscription();
        }
        stopPolling();
        subscription.add(cloudApi.getNearbyParkingList(String.valueOf(longitude), String.valueOf(latitude))
                .subscribe(new Subscriber<ApiResult<ParkingInfo>>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleError(e);
                        // The failure counts as the first load, so a later success does not zoom
                        // to the center.
                        getView().showLoadFailed();
                        firstLoad = false;
                    }

                    @Override
                    public void onNext(ApiResult<ParkingInfo> response) {
                        // Both lists are cleared first, so an empty response leaves no old lots
                        // behind and the count shown is 0.
                        parkingLots.clear();
                        filteredLots.clear();
                        if (response == null || response.getList() == null || response.getList().isEmpty()) {
                            // show none parking view
                            getView().showNoParking();
                        } else {
                            // Polling starts only after a non-empty result: the first refresh
                            // comes 15 seconds later, then one every 15 seconds.
                            parkingLots.addAll(response.getList());
                            applyFilters();
                            getView().showParkingList(parkingLots);
                            getView().showParkingLots(filteredLots, firstLoad);
                            // Refresh left parking space number and marker icon
                            schedulePolling(15000L);
                        }
                        firstLoad = false;
                        // Show parking count
                        getView().showParkingCount(filteredLots.size());
                    }
                }));
    }

    public void filterByParkType(int sortType) {
        this.sortType = sortType;
        refreshFilteredList();
    }

    /**
     * Does nothing with no lots loaded; otherwise the old timer is cancelled before the new one
     * starts, so two timers never poll at once.
     */
    public void schedulePolling(long delayMillis) {
        if (!parkingLots.isEmpty()) {
            refreshTimer.cancel();
            refreshTimer = new Timer();
            refreshTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    refreshLeftSpaces();
                }
            }, delayMillis, 15000L);
        }
    }

    /**
     * Clears all three flags, then sets each one named by "1", "2" or "3" to 1, so ["3", "1"]
     * gives flags 1, 0, 1. Other numbers are ignored, a non-numeric string makes Integer.valueOf
     * throw NumberFormatException, and an empty list clears every filter.
     */
    public void applyFilterOptions(List<String> options) {
        resetFilterOptions();
        for (String option : options) {
            switch (Integer.valueOf(option)) {
                case 1:
                    filterOption1 = 1;
                    break;
                case 2:
                    filterOption2 = 1;
                    break;
                case 3:
                    filterOption3 = 1;
                    break;
            }
        }
        refreshFilteredList();
    }

    /**
     * Sorts filteredLots in place without re-filtering; the new mode also reaches
     * ParkingFilter.filter on the next refresh.
     */
    public void sortBy(int mode) {
        this.displayMode = mode;
        ParkingFilter.sort(filteredLots, displayMode);
        getView().refreshMarkers();
    }

    public void stopPolling() {
        refreshTimer.cancel();
    }

    /**
     * Clears the three filter flags but keeps sortType and displayMode.
     */
    public void resetAndRefresh() {
        resetFilterOptions();
        refreshFilteredList();
    }

    public void loadCollections() {
        // Without login, the user is sent to login and no request is made; this request uses
        // addSubscription, so loadParkingLots never cancels it.
        if (!isLoggedIn()) {
            getActivityView().goToLogin();
            return;
        }
        addSubscription(cloudApi.getCollectionList(0, 6).subscribe(subscribe(new Action1<ApiResult<Collection>>() {
            @Override
            public void call(ApiResult<Collection> response) {
                List<Collection> collections = response.getList();
                if (collections != null && !collections.isEmpty()) {
                    getView().showCollections(collections);
                } else {
                    getView().showNoCollections();
                }
            }
        })));
    }
}
