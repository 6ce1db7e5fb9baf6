/*
 * Loads the user's plates with their withholding state and drives the Alipay view. The first load
 * hands the view a list that it keeps; later loads refill that same list and report only the new
 * count. It also builds the alipays link that opens a mini-app page for one plate, with the plate
 * number in the query.
 */
package com.hikvision.park.user.vehicle.deduction.open.alipay;

import com.cloud.api.bean.PlateDeductionInfo;
import com.cloud.api.response.ApiResult;
import com.hikvision.park.common.base.BasePresenter;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import rx.functions.Action1;

public class AlipayDeductionPresenter extends BasePresenter<AlipayDeductionContract.DeductionView> {

    private static final Logger logger = Logger.getLogger(AlipayDeductionPresenter.class);

    /**
     * Null until the first load; afterwards the same instance the adapter displays, so refilling
     * it changes what the list shows.
     */
    private List<PlateDeductionInfo> plates;

    /** 打开支付宝小程序 */
    public void startAlipayMiniApp(String plateNo) {
        String alipayMiniAppId = "YOUR_ALIPAY_APP_ID";
        String url = "alipays://platformapi/startapp?appId=" + alipayMiniAppId + "&page=pages/addCarIsv/addCarIsv&query=isvNoPayCarNumber="
                + plateNo;
        getView().openAlipayUrl(url);
    }

    /** 获取车牌列表 */
    public void loadPlates() {
        addSubscription(cloudApi.getPlateDeductionInfos("", 2)
                .subscribe(createSubscriber(new Action1() {
                    @Override
                    public void call(Object o) {
                        // Unchecked cast of the untyped subscriber result to the plate result
                        // type.
                        onPlatesLoaded((ApiResult<PlateDeductionInfo>) o);
                    }
                })));
    }

    private void onPlatesLoaded(ApiResult<PlateDeductionInfo> result) {
        List<PlateDeductionInfo> list = result.getList();
        // The first load goes to showPlates, which builds the adapter around this list.
        if (plates == null) {
            plates = new ArrayList<>();
            plates.addAll(list);
            getView().showPlates(plates);
        } else {
            // Cleared and refilled instead of replaced, so the adapter's reference stays valid;
            // onPlateCountChanged then notifies it. Example: 3 plates, then a reload with 6,
            // leaves 6 in the list and hides the add-vehicle row.
            plates.clear();
            plates.addAll(list);
            getView().onPlateCountChanged(list.size());
        }
    }
}
