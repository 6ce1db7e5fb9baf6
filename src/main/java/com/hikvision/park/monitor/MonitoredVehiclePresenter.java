/*
 * Loads the monitored vehicle list from the cloud API in pages of 20 and keeps the single list the
 * view displays. search and loadMore both go through loadVehicles, which drops any earlier list
 * request before it starts a new one. The first response hands the list to the view; later
 * responses clear it on a first-page load or append to it, then ask the view to refresh.
 * cancelMonitoring removes a vehicle by position after the server confirms. attachView must run
 * before any load, because it creates the subscription container.
 */
package com.hikvision.park.monitor;

import com.cloud.api.bean.BaseBean;
import com.cloud.api.bean.MonitoredVehicleInfo;
import com.cloud.api.response.ApiResult;
import com.hikvision.park.common.base.BasePresenter;

import java.util.List;

/**
 * 被监控车辆管理Presenter
 */

@SuppressWarnings("ConstantConditions")
public class MonitoredVehiclePresenter extends BasePresenter<MonitoredVehicleContract.ContractView> {

    /**
     * Holds only list requests; cancellation requests go through addSubscription instead.
     */
    private rx.subscriptions.CompositeSubscription subscription;

    /**
     * Null until the first response. After that the same list object is kept and edited in place,
     * because the view's adapter was built around it.
     */
    private List<MonitoredVehicleInfo> vehicles;

    /**
     * Taken from getHasMore of the latest response, and read by loadMore, so loadMore needs a
     * response to have arrived first.
     */
    private Integer total;

    private String keyword = "";

    @Override
    protected void attachView(MonitoredVehicleContract.ContractView view) {
        super.attachView(view);
        subscription = new rx.subscriptions.CompositeSubscription();
    }

    public void search(String keyword) {
        this.keyword = keyword;
        loadVehicles(0, null, this.keyword);
    }

    /**
     * recordId 0 asks for the first page; loadMore instead passes the last shown vehicle's record
     * id and park state.
     */
    private void loadVehicles(final Integer recordId, Integer parkState, final String keyword) {
        // Drop a pending request before issuing a new one
        if (subscription.hasSubscriptions()) {
            subscription.unsubscribe();
            // An unsubscribed CompositeSubscription cancels anything added to it later, so a fresh
            // container is needed.
            subscription = new rx.subscriptions.CompositeSubscription();
        }
        subscription.add(cloudApi.getMonitoredVehicleList(recordId, parkState, 20, 0, keyword)
                .subscribe(
                        subscribe(false, new rx.functions.Action1<ApiResult<MonitoredVehicleInfo>>() {
                            @Override
                            public void call(ApiResult<MonitoredVehicleInfo> apiResult) {
                                total = apiResult.getHasMore();
                                List<MonitoredVehicleInfo> pageData = apiResult.getList();
                                if (vehicles == null) {
                                    vehicles = pageData;
                                    getView().showMonitoredVehicles(vehicles);
                                } else {
                                    // Example: a search after three full pages sends recordId 0,
                                    // so the 60 held rows are cleared and replaced by the new
                                    // first page.
                                    if (recordId == 0) {
                                        vehicles.clear();
                                    }
                                    vehicles.addAll(pageData);
                                    getView().refreshList();
                                }
                                // Stored again on success, so loadMore pages with the keyword the
                                // shown data came from.
                                MonitoredVehiclePresenter.this.keyword = keyword;
                            }
                        })
                ));
    }

    public void loadMore() {
        // 1 means further pages are available
        if (total.intValue() == 1) {
            MonitoredVehicleInfo lastMonitoredVehicle = vehicles.get(vehicles.size() - 1);
            loadVehicles(lastMonitoredVehicle.getRecordId(), lastMonitoredVehicle.getParkState(), keyword);
        } else {
            getView().showNoMore();
        }
    }

    public void cancelMonitoring(final int position) {
        MonitoredVehicleInfo monitoredVehicle = vehicles.get(position);
        addSubscription(cloudApi.cancelMonitoredVehicle(monitoredVehicle.getParkId(), monitoredVehicle.getPlateNo())
                .subscribe(
                        subscribe(new rx.functions.Action1<BaseBean>() {
                            @Override
                            public void call(BaseBean baseBean) {
                                // Removes the entry at the position captured when the row was
                                // tapped, then refreshes so the rows rebind with their new
                                // positions.
                                vehicles.remove(position);
                                getView().refreshList();
                                getView().showCancelSuccess();
                            }
                        })
                )
        );
    }

    @Override
    protected void unsubscribe() {
        // Cancels pending list requests, which are kept outside addSubscription.
        subscription.unsubscribe();
        super.unsubscribe();
    }
}
