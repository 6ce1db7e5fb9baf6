/*
 * Loads one booking order by its number and compares the park's stored coordinates with the
 * device's current position. attachView creates and starts the location helper and unsubscribe
 * stops it, so checkDistance needs the view attached first. checkDistance also needs loadOrder to
 * have delivered an order, because it reads the cached orderInfo. The order number is kept so that
 * retryLoadOrder can repeat the same request.
 */
package com.hikvision.park.user.book;

import com.baidu.mapapi.model.LatLng;
import com.cloud.api.bean.BookOrderInfo;
import com.hikvision.common.logging.Log4J;
import com.hikvision.park.common.base.BasePresenter;
import com.hikvision.park.common.third.map.LocationHelper;

import org.apache.log4j.Logger;

import rx.functions.Action1;

public class BookOrderDetailPresenter extends BasePresenter<BookOrderDetailContract
        .BookOrderDetailView> {

    private static final Logger LOGGER = Logger.getLogger(BookOrderDetailPresenter.class);

    /**
     * Last order delivered by loadOrder; checkDistance reads its coordinates.
     */
    private BookOrderInfo orderInfo;

    private LocationHelper locationHelper;

    private String orderNo;

    @Override
    protected void attachView(BookOrderDetailContract.BookOrderDetailView view) {
        super.attachView(view);
        locationHelper = new LocationHelper();
        locationHelper.init(getContext());
        locationHelper.startLocation();
    }

    public void loadOrder(String orderNo) {
        this.orderNo = orderNo;
        // The subscription is registered with the base presenter, and the result is cached before
        // the view is told, so later distance checks see it.
        addSubscription(cloudApi.getBookOrderInfo(orderNo).subscribe(subscribe(new Action1<BookOrderInfo>() {
            @Override
            public void call(BookOrderInfo orderInfo) {
                BookOrderDetailPresenter.this.orderInfo = orderInfo;
                getView().showOrderDetail(orderInfo);
            }
        })));
    }

    public void checkDistance() {
        double userLongitude;
        double userLatitude;
        double parkLongitude;
        double parkLatitude;
        // The park's coordinates arrive as strings; a value that cannot be parsed shows the
        // invalid-location message, and no position is requested.
        try {
            parkLongitude = Double.valueOf(orderInfo.getLongitude());
            parkLatitude = Double.valueOf(orderInfo.getLatitude());
        } catch (NumberFormatException e) {
            LOGGER.error(Log4J.getErrorInfoFromException(e));
            getView().showInvalidLocation();
            return;
        }
        locationHelper.requestLocation();
        LatLng cameraLatLng = locationHelper.getLatLng();
        // Without a position the distance can't be measured, so the view is told the location is
        // unavailable.
        if (cameraLatLng == null) {
            LOGGER.error("Location provider latlng is null");
            getView().showLocationUnavailable();
            return;
        }
        userLongitude = cameraLatLng.longitude;
        userLatitude = cameraLatLng.latitude;
        // The user's position goes in the first pair of arguments and the park's in the second.
        getView().showDistance(userLongitude, userLatitude, parkLongitude, parkLatitude);
    }

    @Override
    protected void unsubscribe() {
        super.unsubscribe();
        locationHelper.stopLocation();
    }

    public void retryLoadOrder() {
        loadOrder(orderNo);
    }

}
