/*
 * Holds one plate's deduction list and its active state, loads them from cloudApi, reorders them
 * on drag, and decides on exit whether anything must be saved. loadDeductions records the state
 * and a comma-joined snapshot of the types, so saveDeduction can compare against them and call
 * updateDeductionSort only on a real change.
 */
package com.hikvision.park.user.vehicle.deduction.sort;

import android.text.TextUtils;

import com.cloud.api.bean.BaseBean;
import com.cloud.api.bean.Deduction;
import com.cloud.api.bean.DeductionSortInfo;
import com.hikvision.common.logging.Log4J;
import com.hikvision.park.common.base.BasePresenter;

import rx.Subscriber;
import rx.functions.Action1;

import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

public class DeductionSortPresenter extends BasePresenter<DeductionSortContract.DeductionSortView> {

    private static final Logger logger = Logger.getLogger(DeductionSortPresenter.class);

    /**
     * The server's isActive value from the last load, 1 meaning active; 0 until a load arrives.
     */
    private Integer activeState = 0;

    private List<Deduction> deductions;

    /**
     * Snapshot of the loaded order, taken before any drag.
     */
    private String initialDeductionTypes;

    /**
     * Joins the types in list order; for example types 3 and 5 give "3,5", and an empty list gives
     * an empty string. Requires deductions to be loaded.
     */
    private String joinDeductionTypes() {
        StringBuilder sb = new StringBuilder();
        for (Deduction d : deductions) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(d.getDeductionType());
        }
        return sb.toString();
    }

    public void moveDeduction(int from, int to) {
        // Rejects positions outside the list, such as RecyclerView.NO_POSITION (-1), which a
        // holder reports while its adapter position is unknown.
        if (from < 0 || from >= deductions.size()
                || to < 0 || to >= deductions.size()) {
            return;
        }
        // Reorders the data before the view animates, so row contents and positions stay matched.
        Collections.swap(deductions, from, to);
        getView().onItemMoved(from, to);
    }

    public void saveDeduction(int plateId, boolean activated) {
        if (deductions == null) {
            // The list has not loaded yet, so there is no order to send.
            getView().close();
            return;
        }
        if (activeState == 0 && !activated) {
            // 之前为未激活状态
            getView().close();
            return;
        }
        if (activeState == 1
                && activated
                && TextUtils.equals(initialDeductionTypes, joinDeductionTypes())) {
            // 激活状态下，没有改动排序情况下直接关闭
            getView().close();
            return;
        }
        // Reached when the switch changed, or it stayed on and the order differs, e.g. "3,5"
        // loaded and "5,3" now.
        addSubscription(cloudApi.updateDeductionSort(plateId,
                activated ? 1 : 0,
                joinDeductionTypes()).subscribe(new Subscriber<BaseBean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                handleError(e);
                logger.fatal(Log4J.getErrorInfoFromException(e));
                // The screen closes even when saving fails, after the error is handled.
                getView().close();
            }

            @Override
            public void onNext(BaseBean baseBean) {
                getView().close();
            }
        }));
    }

    public void loadDeductions(Integer plateId) {
        addSubscription(cloudApi.getDeductionSortInfo(plateId).subscribe(subscribe(new Action1<DeductionSortInfo>() {
            @Override
            public void call(DeductionSortInfo deductionSort) {
                activeState = deductionSort.getIsActive();
                deductions = deductionSort.getList();
                initialDeductionTypes = joinDeductionTypes();
                getView().showDeductions(activeState == 1, deductions);
            }
        })));
    }
}
