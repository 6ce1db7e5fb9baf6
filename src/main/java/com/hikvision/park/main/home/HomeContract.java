/*
 * Declares the callbacks a home screen view implements so HomePresenter can push results into it.
 * These cover advertisement banners, nearby parking lots, berth registration and payment state,
 * in-progress and completed park records, and book orders. Most data kinds come in pairs: one
 * method carries a non-empty list or item, and a matching show-no method handles the empty case.
 */
package com.hikvision.park.main.home;

import com.cloud.api.bean.AdvertisingInfo;
import com.cloud.api.bean.BookOrderInfo;
import com.cloud.api.bean.ParkRecordInfo;
import com.cloud.api.bean.ParkingInfo;

import java.util.List;

public interface HomeContract {

    interface HomeView {

        void showAdvertisements(final List<AdvertisingInfo> advertisements);

        void showNoAdvertisements();

        void showAdvertisement(AdvertisingInfo Advertisement);

        void showParkingLots(List<ParkingInfo> parkingInfoList);

        void showNoParkingLots();

        void showPresetAmount(Integer presetAmount);

        void showParkRecord(ParkRecordInfo record);

        void showBerthParking(String berthUniqueId, Integer parkId);

        void showMultipleParkRecords(List<ParkRecordInfo> records);

        void showParkRecordList();

        void showAffordableParking();

        void showBookOrders(List<BookOrderInfo> bookOrders);

        void showNoBookOrders();

        void showParkingRecords(List<ParkRecordInfo> records);

        void showNoParkRecords();

        void showRegisterStatus(Integer registerStatus);

        void showNoCompletedRecords();
    }
}
