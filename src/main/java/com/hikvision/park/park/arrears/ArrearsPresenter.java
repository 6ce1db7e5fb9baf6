/*
 * Loads a park record through cloudApi and hands its arrears records and plate number to the view.
 */
package com.hikvision.park.park.arrears;

import com.cloud.api.bean.ArrearsRecord;
import com.cloud.api.bean.ParkRecordInfo;
import com.hikvision.park.common.base.BasePresenter;

import java.util.ArrayList;

import org.apache.log4j.Logger;

import rx.functions.Action1;

public class ArrearsPresenter extends BasePresenter<ArrearsContract.ArrearsView> {
    private static final Logger LOGGER = Logger.getLogger(ArrearsPresenter.class);
    /**
     * One list is reused for every load. The fragment's adapter holds this same instance, so it
     * must be refilled in place rather than replaced.
     */
    private ArrayList<ArrearsRecord> records = new ArrayList<>();

    public void loadArrears(String uniqueId, int parkId) {
        addSubscription(cloudApi.getParkRecordInfo(uniqueId, parkId, 2, "")
            .subscribe(subscribe(new Action1<ParkRecordInfo>() {
                @Override
                public void call(ParkRecordInfo parkRecordInfo) {
                    records.clear();
                    // With no arrears info, the list stays empty and the view shows its empty tip.
                    if (parkRecordInfo.getArrearsInfo() != null) {
                        records.addAll(parkRecordInfo.getArrearsInfo().getArrearsRecords());
                    }
                    getView().showArrearsList(records, parkRecordInfo.getPlateNo());
                }
            }))
        );
    }
}
