/*
 * Loads the balance and recharge packages through cloudApi and passes them to the view, calling
 * showBalance first and then showPackages.
 */
package com.hikvision.park.recharge;

import com.cloud.api.bean.BalanceRechargeInfo;
import com.cloud.api.bean.RechargePackage;
import com.hikvision.park.common.base.BasePresenter;

import rx.functions.Action1;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class RechargePresenter extends BasePresenter<RechargeContract.RechargeView> {

    private static final Logger logger = Logger.getLogger(RechargePresenter.class);
    private List<RechargePackage> packages = new ArrayList<>();

    public void requestRechargeInfo() {
        addSubscription(cloudApi.requestBalanceRechargeInfo(subscribe(false,
           new Action1<BalanceRechargeInfo>(){
               @Override
               public void call(BalanceRechargeInfo rechargeInfo) {
                   // 显示出来账户余额
                   getView().showBalance(rechargeInfo.getBalance());
                   // The view keeps this same list as currentPackages, so it is refilled in place
                   // and the view's copy stays current.
                   packages.clear();
                   packages.addAll(rechargeInfo.getList());
                   // Custom amounts are allowed only when the flag equals 0 (0 supported, 1 not).
                   getView().showPackages(rechargeInfo.getIsSupportCustom() == 0, packages);
               }
           })
        ));
    }
}
