/*
 * Declares the callbacks a map screen view implements so MapPresenter can push data into it. This
 * includes favourite collections, nearby lots as a list and as markers, the filtered lot count,
 * and load-failure or empty states.
 */
package com.hikvision.park.main.map;

import com.cloud.api.bean.Collection;
import com.cloud.api.bean.ParkingInfo;

import java.util.ArrayList;
import java.util.List;

public interface MapContract {

    interface MapView {

        void showCollections(List<Collection> collections);

        void showNoCollections();

        void showLoadFailed();

        void showParkingLots(ArrayList<ParkingInfo> parkingLots, boolean zoomToCenter);

        void showNoParking();

        void showParkingCount(int count);

        void showParkingMarkers(List<ParkingInfo> parkingLots);

        void showSortedParkingList(List<ParkingInfo> parkingLots);

        void showParkingList(List<ParkingInfo> parkingLots);

        void refreshMarkers();
    }
}
