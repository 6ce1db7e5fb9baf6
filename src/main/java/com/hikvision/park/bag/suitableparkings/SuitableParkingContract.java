/*
 * Declares the callback the suitable-parking presenter uses to hand its loaded list to the screen.
 */
package com.hikvision.park.bag.suitableparkings;

import com.cloud.api.bean.ParkingInfo;

import java.util.List;

public class SuitableParkingContract {

    interface View{
        void showParkings(List<ParkingInfo> parkings);
    }
}
