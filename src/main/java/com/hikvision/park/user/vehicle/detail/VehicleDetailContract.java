/*
 * Declares the calls VehicleDetailPresenter makes on its view: show vehicle data, the
 * balance-deduction switch state, messages and deletion.
 */
package com.hikvision.park.user.vehicle.detail;

import com.cloud.api.bean.VehicleInfo;

public class VehicleDetailContract {
    interface VehicleDetailView {

        void showMessage(String msg);

        void showDeleteSuccess();

        void showBalanceDeductionOn();

        void showBalanceDeductionOff();

        void showVehicleInfo(VehicleInfo vehicleInfo);
    }
}
