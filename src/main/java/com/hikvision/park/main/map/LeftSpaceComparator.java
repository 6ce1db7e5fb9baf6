/*
 * Orders parking lots by free spaces, most first, by comparing the arguments in swapped order.
 */
package com.hikvision.park.main.map;

import com.cloud.api.bean.ParkingInfo;

import java.util.Comparator;

public class LeftSpaceComparator implements Comparator<ParkingInfo> {
    @Override
    public int compare(ParkingInfo p1, ParkingInfo p2) {
        return p2.getLeftParkingSpaceNum().compareTo(p1.getLeftParkingSpaceNum());
    }
}
