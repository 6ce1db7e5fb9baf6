/*
 * Declares the three callbacks the parking-selection presenter uses to push a list, a locate
 * failure or an empty result to its view.
 */
package com.hikvision.park.parkingregist.locate.chooseparking;

import com.cloud.api.bean.ParkingInfo;

import java.util.List;

public class ChooseParkingContract {
    interface ChooseParkingView {

        void showParkingList(final List<ParkingInfo> parkingList);
        void showLocateFail();
        void showEmptyList();

    }
}
