/*
 * Fetches the user's parking records through the cloud API and hands them to the view. A single
 * list instance is kept so the view's adapter sees later loads after notifyDataChanged.
 */
package com.hikvision.park.user.park.pay;

import com.cloud.api.bean.ParkRecordInfo;
import com.cloud.api.response.ApiResult;
import com.hikvision.park.common.base.BasePresenter;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class ParkingPayListPresenter extends BasePresenter<ParkingPayContract.ParkingPayView> {
    private static final Logger log = Logger.getLogger(ParkingPayListPresenter.class);

    private List<ParkRecordInfo> records;

    public void loadRecords() {
        addSubscription(cloudApi.getParkRecordList(4, 0, Integer.MAX_VALUE).subscribe(subscribe(new rx.functions.Action1<ApiResult<ParkRecordInfo>>() {
            @Override
            public void call(ApiResult<ParkRecordInfo> recordInfoApiResult) {
                List<ParkRecordInfo> list = recordInfoApiResult.getList();
                // The first result creates the list and has the view build its adapter on it.
                // Later results clear and refill that same list and only notify, so the adapter
                // keeps a valid reference. A null list in the result leaves the records list
                // empty.
                if (records == null) {
                    records = new ArrayList<>();
                    if (list != null) {
                        records.addAll(list);
                    }
                    getView().showRecords(records);
                } else {
                    records.clear();
                    if (list != null) {
                        records.addAll(list);
                    }
                    getView().notifyDataChanged();
                }
            }
        })));
    }
}
