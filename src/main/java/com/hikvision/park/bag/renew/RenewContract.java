/*
 * Declares the view callbacks RenewPresenter drives: the payment dialog, the plate list, the
 * package list, and a no-package tip chosen by plate colour.
 */
package com.hikvision.park.bag.renew;

import com.cloud.api.bean.BagPackage;
import com.cloud.api.bean.PlateInfo;

import java.util.ArrayList;
import java.util.List;

public class RenewContract {

    interface View {

        void showPayDialog(int payType, Integer parkId, List<PlateInfo> plateInfos, String berthNum, Integer berthType, String bagId);

        void showPlateNos(ArrayList<String> plateInfos);

        void showPackages(List<BagPackage> packages);

        void showNoPackageTip(boolean isNewEnergy);
    }
}
