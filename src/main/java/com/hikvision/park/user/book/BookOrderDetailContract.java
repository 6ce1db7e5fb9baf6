/*
 * Declares the callbacks a booking-order detail screen implements so its presenter can show the
 * order, a distance, or a location error.
 */
package com.hikvision.park.user.book;

import com.cloud.api.bean.BookOrderInfo;

public class BookOrderDetailContract {

    interface BookOrderDetailView {

        void showOrderDetail(BookOrderInfo orderInfo);

        void showDistance(double longitudeDir, double latitudeDir, double longitudeSrc, double
                latitudeSrc);

        void showInvalidLocation();

        void showLocationUnavailable();
    }
}
