/*
 * Declares what the berth-number registration screen shows. It can show the lots that contain a
 * searched berth, an empty result, a finished registration, or a server alarm that the user must
 * confirm before registering again.
 */
package com.hikvision.park.parkingregist.input;

import com.cloud.api.bean.ParkingInfo;

import java.util.List;

/**
 * Callbacks of the register-by-berth-number presenter.
 */
public class ParkingRegistByInputContract {

    interface ParkingRegistByInputView {

        /**
         * 含该泊位号的路段
         */
        void showParkings(List<ParkingInfo> parkings);

        /**
         * 没有路段含该泊位号
         */
        void showNoParking();

        void onRegisterSuccess();

        /**
         * 服务端对本次登记有告警（如泊位已被占用），用户确认后带上alarmType再次登记
         */
        void showRegisterAlarm(String alarmMsg, int alarmType);
    }
}
