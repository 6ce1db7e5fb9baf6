/*
 * Declares the callbacks the parking payment presenter uses to show or refresh records.
 */
package com.hikvision.park.user.park.pay;

import com.cloud.api.bean.ParkRecordInfo;

import java.util.List;

public class ParkingPayContract {
    interface ParkingPayView {
        void showRecords(List<ParkRecordInfo> records);

        void notifyDataChanged();
    }
}
