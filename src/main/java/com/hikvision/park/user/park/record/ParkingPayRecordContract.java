/*
 * View callbacks the parking-record presenter calls to show the first page, signal the end, or
 * refresh.
 */
package com.hikvision.park.user.park.record;

import com.cloud.api.bean.ParkRecordInfo;

import java.util.List;

public class ParkingPayRecordContract {

    interface ParkingPayRecordView {

        void showRecords(List<ParkRecordInfo> records);

        void showNoMore();

        void refreshList();
    }
}
