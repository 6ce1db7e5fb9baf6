/*
 * Filters parking lots by type and by capability flags, marks each lot visible or hidden in place,
 * and sorts the lots that match. Each flag argument that is 0 turns its check off, and 1 requires
 * the lot to support it. Asking for booking or bagging also drops offline lots. The returned list
 * is new, but it holds the same ParkingInfo objects as the input, whose visible flag is changed.
 */
package com.hikvision.park.common.helper;

import com.cloud.api.bean.ParkingInfo;
import com.hikvision.park.main.map.DistanceComparator;
import com.hikvision.park.main.map.LeftSpaceComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ParkingFilter {

    public static List<ParkingInfo> filter(List<ParkingInfo> parkingList, int parkingType, int canBook, int canBag,
                                           int canCharge, int sortType) {
        List<ParkingInfo> result = new ArrayList<>();
        // An empty input returns at once, so no visible flag is touched.
        if (parkingList.isEmpty()) {
            return result;
        }
        for (ParkingInfo parkingInfo : parkingList) {
            if (matchesParkingType(parkingType, parkingInfo.getParkingType())
                    && (canBook == 0 || parkingInfo.getCanBeBooked() == 1)
                    && (canBag == 0 || parkingInfo.canBeBaged())
                    && (canCharge == 0 || parkingInfo.getCanBeCharge() == 1)
                    && !((canBook == 1 || canBag == 1) && parkingInfo.getIsOnline() == 0)) {
                parkingInfo.setVisible(true);
                result.add(parkingInfo);
            } else {
                parkingInfo.setVisible(false);
            }
        }
        if (!result.isEmpty()) {
            sort(result, sortType);
        }
        return result;
    }

    public static void sort(List<ParkingInfo> parkingList, int sortType) {
        if (sortType == 1) {
            Collections.sort(parkingList, new DistanceComparator());
        } else if (sortType == 2) {
            Collections.sort(parkingList, new LeftSpaceComparator());
            // After sorting by free spaces, offline lots are moved to the tail in their sorted
            // order. For example [A off, B, C off] becomes [B, A, C]. A sortType other than 1 or 2
            // leaves the order as given.
            List<ParkingInfo> offlineParkingList = new ArrayList<>();
            for (ParkingInfo parkingInfo : parkingList) {
                if (parkingInfo.getIsOnline() == 0) {
                    offlineParkingList.add(parkingInfo);
                }
            }
            for (ParkingInfo offlineParkingInfo : offlineParkingList) {
                parkingList.remove(offlineParkingInfo);
                parkingList.add(offlineParkingInfo);
            }
        }
    }

    /**
     * Filter 0 accepts every lot, 1 accepts real type 2, and 2 accepts real types 0 and 1; any
     * other filter value matches nothing. A null real type throws on unboxing when the filter is 1
     * or 2.
     */
    private static boolean matchesParkingType(int filterParkingType, Integer realParkingType) {
        return filterParkingType == 0
                || (filterParkingType == 1 && realParkingType == 2)
                || (filterParkingType == 2 && (realParkingType == 0 || realParkingType == 1));
    }
}
