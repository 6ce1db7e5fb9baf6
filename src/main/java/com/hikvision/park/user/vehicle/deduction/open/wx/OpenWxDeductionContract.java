/*
 * Callbacks that OpenWxDeductionPresenter invokes on its fragment: launch the mini program, show
 * or refresh plates, and report a failed login.
 */
package com.hikvision.park.user.vehicle.deduction.open.wx;

import com.cloud.api.bean.PlateDeductionInfo;

import java.util.List;

public class OpenWxDeductionContract {
    interface View {
        void launchMiniProgram(String path);

        void showPlates(List<PlateDeductionInfo> plates);

        void showLoginFailed();

        void updatePlateCount(int plateSize);
    }
}
