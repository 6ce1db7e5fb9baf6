/*
 * Extends OrderBean with a parking bag's parking entries and purchase records, each exposed as a
 * list that is never null.
 */
package com.cloud.api.bean;

import java.util.ArrayList;
import java.util.List;

public class BagOrderDetail extends OrderBean {
    private List<ParkingInfo> parkingInfos;
    private List<BagRecord> bagRecords;

    /**
     * A null list is replaced by a new empty ArrayList on each call; items added to it are not
     * saved in the bean.
     */
    public List<BagRecord> getBagRecords() {
        return bagRecords == null ? new ArrayList<>() : bagRecords;
    }

    public List<ParkingInfo> getParkingInfos() {
        return parkingInfos == null ? new ArrayList<>() : parkingInfos;
    }

    public void setBagRecords(List<BagRecord> bagRecords) {
        this.bagRecords = bagRecords;
    }

    public void setParkingInfos(List<ParkingInfo> parkingInfos) {
        this.parkingInfos = parkingInfos;
    }
}
