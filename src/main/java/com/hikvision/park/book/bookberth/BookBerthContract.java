/*
 * Defines the contract between the berth booking presenter and its screen. BookBerthView lists the
 * callbacks the presenter uses to show park, plate, package, berth and floor data, to pick a
 * booking mode, and to hand over a finished booking.
 */
package com.hikvision.park.book.bookberth;

import com.cloud.api.bean.BasePackage;
import com.cloud.api.bean.Berth;
import com.cloud.api.bean.ParkingFloorInfo;

import java.util.List;

public class BookBerthContract {

    interface BookBerthView {

        void showPlate(String plate);

        void showSelectedPackage(int packageDuration, int packagePrice);

        /**
         * The presenter passes 2 as isForSelf for a booking for oneself and 1 otherwise, and
         * passes the package price as validTime.
         */
        void confirmBooking(int poolId, int berthId, String plateNo, int floorId, String berthNo,
                            int isForSelf, int packageTime, int validTime);

        void showPackage(List<BasePackage> packages);

        void showPackageList(List<BasePackage> packages, int selectedPosition);

        void showPark(String parkName, String parkAddress);

        void showPlateEmpty();

        void showBerth(Berth berth);

        void showFloorWithPic(List<ParkingFloorInfo> floorInfos, Berth berth);

        void showFloorList(List<ParkingFloorInfo> floorInfos, Berth berth);

        void showNoFloor();

        void showCanSubmit(boolean showTips);

        void showBerthId(int berthId);

        void showBookingForSelf();

        void showBookingForOther();

        void showDaySelect();

        void showNoCapacity();
    }
}
