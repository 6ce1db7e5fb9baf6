/*
 * Declares the callbacks the booking presenter uses: one to open search for a located city, one to
 * show a parking list.
 */
package com.hikvision.park.book;

import com.cloud.api.bean.ParkingInfo;

import java.util.List;

public class BookParkingContract {
    interface View {

        void showLocateCity(String locateCity);

        void showParkings(List<ParkingInfo> parkingInfos);
    }
}
