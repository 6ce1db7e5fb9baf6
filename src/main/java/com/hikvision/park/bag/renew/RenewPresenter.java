/*
 * Loads renewal packages and the bag's plates through cloudApi subscriptions and turns the results
 * into view calls. loadPackages must run first, because it stores the order that submitRenew and
 * the berth helpers read. The package list is cached, so only the first call hits the network.
 * submitRenew does nothing until loadPlateNos has filled plateInfos with at least one plate.
 */
package com.hikvision.park.bag.renew;

import android.text.TextUtils;

import com.cloud.api.bean.BagOrderInfo;
import com.cloud.api.bean.BagPackage;
import com.cloud.api.bean.PlateInfo;
import com.cloud.api.response.ApiResult;
import com.hikvision.park.common.base.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class RenewPresenter extends BasePresenter<RenewContract.View> {

    private List<BagPackage> packageList;

    private BagOrderInfo orderInfo;

    private List<PlateInfo> plateInfos;

    private boolean isBerthEmpty() {
        return TextUtils.isEmpty(orderInfo.getBerthNo());
    }

    /**
     * Berth type is 1 for orders without a berth number and 2 otherwise. getBerthNo likewise turns
     * a null or empty value into an empty string.
     */
    private int getBerthType() {
        return TextUtils.isEmpty(orderInfo.getBerthNo()) ? 1 : 2;
    }

    private String getBerthNo() {
        return TextUtils.isEmpty(orderInfo.getBerthNo()) ? "" : orderInfo.getBerthNo();
    }

    public void submitRenew(int payType) {
        if (plateInfos == null || plateInfos.isEmpty()) {
            return;
        }
        getView().showPayDialog(payType, orderInfo.getParkingInfos().get(0).getParkId(), plateInfos,
                getBerthNo(), getBerthType(), orderInfo.getBagId());
    }

    public void loadPackages(final BagOrderInfo info) {
        this.orderInfo = info;
        if (packageList != null) {
            return;
        }
        ArrayList<String> plateColors = new ArrayList<String>();
        for (PlateInfo plateInfo : info.getPlateInfos()) {
            plateColors.add(String.valueOf(plateInfo.getPlateColor()));
        }
        // The request sends the first parking's park id, a flag that is 1 without a berth and 0
        // with one, and each plate colour as a string.
        addSubscription(cloudApi.getBagPackages(
                info.getBagId(),
                info.getParkingInfos().get(0).getParkId(),
                isBerthEmpty() ? 1 : 0,
                plateColors
        ).subscribe(subscribe(new rx.functions.Action1() {
            public void onPackagesLoaded(ApiResult<BagPackage> result) {
                packageList = result.getList();
                // An empty result is still cached, so later resumes skip reloading. The plate
                // colours then decide which no-package tip appears.
                if (packageList.isEmpty()) {
                    updateMultiplePlate(info);
                    return;
                }
                getView().showPackages(packageList);
            }

            @Override
            public void call(Object o) {
                onPackagesLoaded((ApiResult) o);
            }
        })));

    }

    @Override
    protected void attachView(RenewContract.View view) {
        super.attachView(view);
    }

    public void loadPlateNos(String bagId) {
        addSubscription(cloudApi.getBagPlateList(bagId).subscribe(subscribe(new rx.functions.Action1() {
            public void onPlatesLoaded(ApiResult<PlateInfo> result) {
                // The stored list is what submitRenew later checks and passes to showPayDialog.
                plateInfos = result.getList();
                ArrayList<String> plateNos = new ArrayList<>();
                for (PlateInfo plateInfo : plateInfos) {
                    plateNos.add(plateInfo.getPlateNo());
                }
                getView().showPlateNos(plateNos);
            }

            @Override
            public void call(Object o) {
                onPlatesLoaded((ApiResult) o);
            }
        })));
    }

    public void updateMultiplePlate(BagOrderInfo info) {
        ArrayList<String> plateColors = new ArrayList<String>();
        for (PlateInfo plateInfo : info.getPlateInfos()) {
            plateColors.add(String.valueOf(plateInfo.getPlateColor()));
        }
        boolean isNewEnergy = false;
        boolean isGeneral = false;
        for (String plateColor : plateColors) {
            if (TextUtils.equals(plateColor, String.valueOf(5))) {
                isNewEnergy = true;
            } else {
                isGeneral = true;
            }
        }
        // True only when there is at least one plate and every colour is 5. Colours 5 and 5 give
        // true, 5 and 1 give false, and no plates give false.
        getView().showNoPackageTip(isNewEnergy && !isGeneral);
    }
}
