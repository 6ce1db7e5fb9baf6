/*
 * Declares the callbacks the Alipay presenter drives on its view: show the first plate list, open
 * an Alipay link, and refresh after the plate count changes.
 */
package com.hikvision.park.user.vehicle.deduction.open.alipay;

import com.cloud.api.bean.PlateDeductionInfo;

import java.util.List;

public class AlipayDeductionContract {

    interface DeductionView {

        void showPlates(List<PlateDeductionInfo> plateDeductionInfos);

        void openAlipayUrl(String url);

        void onPlateCountChanged(int count);

    }
}
