/*
 * Callbacks the plate-binding presenter uses to hand over the selectable plate colors and to
 * report a successful bind.
 */
package com.hikvision.park.user.vehicle.binding;

import com.cloud.api.bean.PlateInfo;

import java.util.List;

public class PlateBindingContract {
    interface PlateBindingView {

        void showPlateColors(List<Integer> plateColors);

        void onBindSuccess(PlateInfo plateInfo, boolean isOpenDeduction);
    }
}
