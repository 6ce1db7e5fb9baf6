/*
 * Supplies the fixed plate-color list and performs the plate-binding request for
 * PlateBindingFragment. On success it sets the default plate if none exists and works out whether
 * deduction was opened before calling onBindSuccess.
 */
package com.hikvision.park.user.vehicle.binding;

import com.cloud.api.SessionCache;
import com.cloud.api.bean.AppConfigInfo;
import com.cloud.api.bean.PlateInfo;
import com.hikvision.park.common.base.BasePresenter;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class PlateBindingPresenter extends BasePresenter<PlateBindingContract.PlateBindingView> {

    public void bindPlate(final String plateNum, final Integer plateColor) {
        // The plate number is upper-cased both for the request and for the PlateInfo passed on.
        addSubscription(cloudApi.bindPlate(plateNum.toUpperCase(), plateColor).subscribe(newSubscriber(new Action1<PlateInfo>() {
            @Override
            public void call(final PlateInfo plateInfo) {
                // Overwrites the returned PlateInfo's color and number with the values the user
                // submitted.
                plateInfo.setPlateColor(plateColor);
                plateInfo.setPlateNo(plateNum.toUpperCase());

                // The first bound plate becomes the default; an existing default is kept.
                if (configService.getDefaultPlate() == null) {
                    configService.setDefaultPlate(plateInfo);
                }
                AppConfigInfo appConfigInfo = SessionCache.getInstance(getContext()).getAppConfigInfo();
                boolean isOpenDeduction = false;
                if (appConfigInfo != null) {
                    // True only with an app config whose deduction switch is 1 and a plate whose
                    // deduction state is 1.
                    isOpenDeduction = appConfigInfo.getDeductionEnable() == 1
                            && plateInfo.getPlateDeductionState() == 1
                            ;
                }
                getView().onBindSuccess(plateInfo, isOpenDeduction);
            }
        })));
    }

    public void loadPlateColors() {
        // This order becomes the pager's card order; the fragment treats 5 as new-energy.
        List<Integer> plateColors = new ArrayList<>();
        plateColors.add(1);
        plateColors.add(5);
        plateColors.add(2);
        getView().showPlateColors(plateColors);
    }
}
