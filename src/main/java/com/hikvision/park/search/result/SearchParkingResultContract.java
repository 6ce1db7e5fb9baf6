/*
 * Defines the single callback that the search result presenter uses to hand a loaded parking list
 * to its view.
 */
package com.hikvision.park.search.result;

import com.cloud.api.bean.ParkingInfo;

import java.util.List;

public class SearchParkingResultContract {

    interface ParkingResultView {
        void showParkingList(List<ParkingInfo> parkingList);
    }
}
