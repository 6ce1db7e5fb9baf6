/*
 * Callbacks the registration presenter uses to report to its view: registration success, an
 * occupied berth, and the outcomes of the nearby-parking search.
 */
package com.hikvision.park.parkingregist.locate;

import com.baidu.mapapi.model.LatLng;
import com.cloud.api.bean.ParkingInfo;

import java.util.List;

public interface ParkingRegistContract {
    interface ParkingRegistView {
        void onRegisterSuccess();

        void onBerthOccupied(String number);

        void onParkingFound(List<ParkingInfo> parkings, LatLng location);

        void onNoParkingFound(String city);
    }
}
