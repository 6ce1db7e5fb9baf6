/*
 * Orders parking lots by ascending distance, using the distance values' own compareTo.
 */
package com.hikvision.park.main.map;

import com.cloud.api.bean.ParkingInfo;

import java.util.Comparator;

public class DistanceComparator implements Comparator<ParkingInfo> {
    @Override
    public int compare(ParkingInfo p1, ParkingInfo p2) {
        return p1.getDistance().compareTo(p2.getDistance());
    }
}
