/*
 * Fetches parking records from cloudApi, PAGE_SIZE at a time, and keeps them in one list shared
 * with the view. loadRecords(0) loads or reloads from the start, while loadMore continues from the
 * last record's id when the next-page flag allows.
 */
package com.hikvision.park.user.park.record;

import com.cloud.api.bean.ParkRecordInfo;
import com.cloud.api.response.ApiResult;
import com.hikvision.park.common.base.BasePresenter;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class ParkingPayRecordPresenter extends BasePresenter<ParkingPayRecordContract.ParkingPayRecordView> {

    private static final Integer PAGE_SIZE = 20;
    private List<ParkRecordInfo> records = new ArrayList<>();
    /**
     * Next-page flag from the latest response; loadMore fetches again only when it is 1.
     */
    private Integer pageFlag = 0;

    public void loadRecords(final Integer startId) {
        addSubscription(cloudApi.getParkRecordList(3, startId, PAGE_SIZE).subscribe(newSubscriber(new Action1<ApiResult<ParkRecordInfo>>() {
            @Override
            public void call(ApiResult<ParkRecordInfo> result) {
                pageFlag = result.getNextPageFlag();
                List<ParkRecordInfo> result_records = result.getList();
                if (result_records == null) {
                    result_records = new ArrayList<>();
                }
                // Start id 0: if nothing is held yet the list goes to showRecords, otherwise its
                // contents are replaced in place and refreshList redraws. An empty first page
                // leaves the list empty, so the next start-id-0 load goes through showRecords
                // again.
                if (startId == 0) {
                    if (records.size() == 0) {
                        records.addAll(result_records);
                        getView().showRecords(records);
                    } else {
                        records.clear();
                        records.addAll(result_records);
                        getView().refreshList();
                    }

                } else {
                    // Any other start id appends the page after the existing records.
                    records.addAll(result_records);
                    getView().refreshList();
                }
            }
        })));
    }

    public void loadMore() {
        if (pageFlag == 1) {
            // The last loaded record's id becomes the start id of the next request.
            loadRecords(records.get(records.size() - 1).getRecordId());
        } else {
            getView().showNoMore();
        }
    }
}
