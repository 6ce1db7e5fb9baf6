/*
 * Loads plates from the cloud API and applies default and delete changes for the plate list view.
 * loadPlates picks the request by business type. Both loaders clear and refill the one plateList
 * and pass that same object to showPlates, so edits in setDefaultPlate reach the shown rows with
 * only a redraw. Each request is registered through addSubscription with its success handler
 * wrapped by subscribe. The default plate is also mirrored into configService.
 */
package com.hikvision.park.user.vehicle.list;

import android.text.TextUtils;

import com.cloud.api.bean.BagPlateInfo;
import com.cloud.api.bean.BaseBean;
import com.cloud.api.bean.PlateInfo;
import com.cloud.api.response.ApiResult;
import com.hikvision.park.common.base.BasePresenter;

import rx.functions.Action1;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 车牌列表presenter
 */

public class PlateListPresenter extends BasePresenter<PlateListContract.PlateListView> {

    private static final Logger logger = Logger.getLogger(PlateListPresenter.class);
    /**
     * Reused across loads and never replaced, since the view holds a reference to it.
     */
    private List<PlateInfo> plateList = new ArrayList<>();

    /**
     * Fetches plates that can be bagged at parkId, then pre-checks rows whose numbers are in
     * plateNos. For each number only the first matching row is checked; example: plateNos [A] with
     * rows A and B leaves only A checked.
     */
    private void loadBagPlates(int parkId, final ArrayList<String> plateNos) {
        addSubscription(cloudApi.getBagPlateList(parkId)
                .subscribe(subscribe(new Action1<ApiResult<BagPlateInfo>>() {
                    @Override
                    public void call(ApiResult<BagPlateInfo> result) {
                        // Cleared first so that a reload replaces the rows instead of appending to
                        // them.
                        plateList.clear();
                        List<BagPlateInfo> plates = result.getList();
                        if (plates != null && !plates.isEmpty()) {
                            plateList.addAll(result.getList());
                        }
                        if (plateNos != null && !plateNos.isEmpty()) {
                            for (int i = 0; i < plateNos.size(); i++) {
                                for (int j = 0; j < plateList.size(); j++) {
                                    if (TextUtils.equals(plateNos.get(i), plateList.get(j)
                                            .getPlateNo())) {
                                        plateList.get(j).setCheck(true);
                                        break;
                                    }
                                }
                            }
                        }
                        getView().showPlates(plateList);
                    }
                })));
    }


    /**
     * Fetches every plate and keeps the cached default in line: an empty result clears the cache,
     * otherwise the first plate with isDefault 1 is cached. If plates exist but none is default,
     * the cache is left as it was.
     */
    private void loadAllPlates() {
        addSubscription(cloudApi.getPlateList()
                .subscribe(subscribe(new Action1<ApiResult<PlateInfo>>() {

                    @Override
                    public void call(ApiResult<PlateInfo> result) {
                        plateList.clear();
                        List<PlateInfo> plates = result.getList();
                        if (plates == null || plates.isEmpty()) {
                            configService.saveDefaultPlate(null);
                        } else {
                            plateList.addAll(result.getList());
                            for (PlateInfo plate : plates) {
                                if (plate.getIsDefault() != null && plate.getIsDefault() == 1) {
                                    cacheDefaultPlate(plate);
                                    break;
                                }
                            }
                        }
                        getView().showPlates(plateList);
                    }
                })));

    }

    /**
     * 缓存默认车牌信息
     */
    private void cacheDefaultPlate(PlateInfo defaultPlate) {
        // Saves only when something differs: no cached plate, a null argument, or a different
        // number or color. A matching number and color skip the save.
        PlateInfo cachedDefault = configService.getDefaultPlate();
        if (cachedDefault == null || defaultPlate == null
                || !TextUtils.equals(cachedDefault.getPlateNo(), defaultPlate.getPlateNo())
                || cachedDefault.getPlateColor().intValue() != defaultPlate.getPlateColor().intValue()) {
            configService.saveDefaultPlate(defaultPlate);
        }
    }

    public void loadPlates(int busiType, int parkId, ArrayList<String> plateNos) {
        // busiType 1 selects the bag plate request for parkId with preselected numbers; any other
        // value, including -1, loads all plates and ignores both arguments.
        if (busiType != 1) {
            loadAllPlates();
        } else {
            loadBagPlates(parkId, plateNos);
        }
    }


    public void setDefaultPlate(final PlateInfo plate) {
        // Sends the plate's id, number and color with flag 1 to make it the default. On success
        // only the list entry with the matching id keeps isDefault 1, the cache is updated, and
        // the view redraws without a reload.
        addSubscription(cloudApi.modifyPlate(plate.getPlateId(), plate.getPlateNo()
                , plate.getPlateColor(), 1)
                .subscribe(subscribe(new Action1<PlateInfo>() {
                    @Override
                    public void call(PlateInfo result) {
                        plate.setIsDefault(1);
                        getView().showDefaultSetSuccess();
                        configService.saveDefaultPlate(plate);
                        for (PlateInfo plateInfo : plateList) {
                            plateInfo.setIsDefault(plateInfo.getPlateId().intValue()
                                    != plate.getPlateId().intValue() ? 0 : 1);
                        }
                        getView().notifyDataChanged();
                    }
                })));
    }


    public void deletePlate(PlateInfo plate) {
        // The id is sent as a string. After success the full list is reloaded, which also
        // refreshes the cached default.
        addSubscription(cloudApi.deletePlate(plate.getPlateId().toString())
                .subscribe(subscribe(new Action1<BaseBean>() {
                    @Override
                    public void call(BaseBean result) {
                        getView().showDeleteSuccess();
                        // 重新加载车牌列表
                        loadAllPlates();
                    }
                })));
    }
}
