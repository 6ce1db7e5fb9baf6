/*
 * Queries the cloud API for parking lots around a destination, filtered by business type, and
 * passes the returned list to the attached view through showParkingList.
 */
package com.hikvision.park.search.result;

import com.cloud.api.bean.ParkingInfo;
import com.cloud.api.response.ApiResult;
import com.hikvision.park.common.base.BasePresenter;
import com.hikvision.park.common.bean.DestinationInfo;
import com.hikvision.park.common.helper.FilterQuery;

import rx.functions.Action1;

/**
 * 搜索结果列表Presenter
 */

public class SearchParkingResultPresenter extends BasePresenter<SearchParkingResultContract.ParkingResultView> {

    public SearchParkingResultPresenter() {
    }

    public void loadParkingList(DestinationInfo searchElement, Integer businessType) {
        // Uses the destination's latitude and longitude plus a filter built from businessType. The
        // other numeric arguments are always 0 here, whatever the search.
        addSubscription(cloudApi.getParkingList(searchElement.getLatitude(),
                searchElement.getLongitude(), 0,
                FilterQuery.buildFilter(businessType), 0, 0)
                .subscribe(subscribe(new Action1<ApiResult<ParkingInfo>>() {
                    @Override
                    public void call(ApiResult<ParkingInfo> result) {
                        // Hands over the result's list unchanged; any empty-list handling happens
                        // in the view's wrapper.
                        getView().showParkingList(result.getList());
                    }
                })));
    }

    @Override
    protected void attachView(SearchParkingResultContract.ParkingResultView mvpView) {
        super.attachView(mvpView);
    }
}
