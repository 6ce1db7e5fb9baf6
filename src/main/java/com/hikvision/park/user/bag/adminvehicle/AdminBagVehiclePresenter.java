/*
 * Caches the plate numbers of one bag and exchanges them with the cloud API. loadPlates fetches
 * the list and stores the bag id. deletePlate and addPlates use that stored id and call loadPlates
 * again on success, so the view gets a fresh server list after each change. Every request goes
 * through addSubscription.
 */
package com.hikvision.park.user.bag.adminvehicle;

import com.cloud.api.bean.BaseBean;
import com.cloud.api.bean.PlateInfo;
import com.cloud.api.response.ApiResult;
import com.hikvision.park.common.base.BasePresenter;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import rx.functions.Action1;

public class AdminBagVehiclePresenter extends BasePresenter<AdminBagVehicleContract.View> {
    private final static Logger LOG = Logger.getLogger(AdminBagVehiclePresenter.class);
    private String bagId;
    /**
     * The same instance is passed to showPlates every time. The fragment builds its adapter over
     * it once, so refilling it in place is what a later redraw shows.
     */
    private List<String> plateNos = new ArrayList<>();
    //删除车辆
    public void deletePlate(int pPosition) {
        if (pPosition >= 0 && pPosition <= plateNos.size()){
            // The delete call takes a list, so the single plate chosen by its position in the
            // cached list is wrapped in one.
            List<String> plateLists = new ArrayList<>();
            plateLists.add(plateNos.get(pPosition));
            addSubscription(cloudApi.deleteBagPlates(plateLists,bagId).subscribe(subscribe(new Action1<BaseBean>() {
                @Override
                public void call(BaseBean pBaseBean) {
                    getView().showDeleteSuccess();
                    loadPlates(bagId);
                }
            })));
        }
    }
    //车辆列表
    public void loadPlates(String bagId){
        this.bagId = bagId;
        addSubscription(cloudApi.getBagPlates(bagId).subscribe(subscribe(new Action1<ApiResult<PlateInfo>>() {
            @Override
            public void call(ApiResult<PlateInfo> pResult) {
                // Cleared before refilling so that plates removed on the server disappear instead
                // of piling up.
                plateNos.clear();
                for (PlateInfo plateInfo : pResult.getList()) {
                    plateNos.add(plateInfo.getPlateNo());
                }
                getView().showPlates(plateNos);
            }
        })));
    }
    //添加车辆方法
    public void addPlates(List<PlateInfo> pPlateInfos) {
        // These locals shadow the field and are parallel lists: color i belongs to plate i, sent
        // as strings. For example, two picked plates give two numbers and two color strings in the
        // same order.
        ArrayList<String> plateNos = new ArrayList<>();
        ArrayList<String> plateColors = new ArrayList<>();
        for (PlateInfo plateInfo : pPlateInfos) {
            plateNos.add(plateInfo.getPlateNo());
            plateColors.add(String.valueOf(plateInfo.getPlateColor()));
        }
        addSubscription(cloudApi.addBagPlates(plateNos, plateColors, bagId).subscribe(subscribe(new Action1<BaseBean>() {
            @Override
            public void call(BaseBean pBaseBean) {
                getView().showAddSuccess();
                loadPlates(bagId);
            }
        })));
    }
}
