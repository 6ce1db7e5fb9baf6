/*
 * Loads one vehicle for VehicleDetailFragment, caches it, and uses that cache to switch balance
 * auto-deduction and to delete the vehicle, reporting results back to the view. loadVehicle must
 * have delivered before toggleBalanceDeduction or deleteVehicle run, since both read vehicleInfo.
 */
package com.hikvision.park.user.vehicle.detail;

import com.cloud.api.bean.AutoDeductionState;
import com.cloud.api.bean.BaseBean;
import com.cloud.api.bean.VehicleInfo;
import com.hikvision.park.common.base.BasePresenter;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

import org.apache.log4j.Logger;

public class VehicleDetailPresenter extends BasePresenter<VehicleDetailContract.VehicleDetailView> {

    private static final Logger logger = Logger.getLogger(VehicleDetailPresenter.class);

    /**
     * Set by loadVehicle; toggleBalanceDeduction also updates its deduction state after a
     * confirmed change.
     */
    private VehicleInfo vehicleInfo;

    /** The load and the toggle run on over a pause; they are dropped when the view goes. */
    private final CompositeSubscription requests = new CompositeSubscription();

    public void loadVehicle(Integer plateId) {
        requests.add(cloudApi.getVehicleInfo(plateId).subscribe(subscribe(new Action1<VehicleInfo>() {
            @Override
            public void call(VehicleInfo vehicle) {
                vehicleInfo = vehicle;
                getView().showVehicleInfo(vehicle);
            }
        })));
    }

    public void toggleBalanceDeduction() {
        // State 1 is on and any other value is read as off, so a state of 1 sends 2 and a state of
        // 2 sends 1.
        int newState = vehicleInfo.getPlateDeductionState() == 1 ? 2 : 1;
        final int targetState = newState;
        requests.add(cloudApi.setAutoDeductionState(vehicleInfo.getPlateNo(), newState)
                .subscribe(subscribe(new Action1<AutoDeductionState>() {
                    @Override
                    public void call(AutoDeductionState autoDeductionState) {
                        // The view and cache change only when the server returns the requested
                        // state; on a mismatch, the server's explanation is shown only if turning
                        // on was requested.
                        if (targetState == autoDeductionState.getDeductionState()) {
                            if (targetState == 1) {
                                getView().showBalanceDeductionOn();
                            } else {
                                getView().showBalanceDeductionOff();
                            }
                            vehicleInfo.setPlateDeductionState(targetState);
                        } else {
                            if (targetState == 1) {
                                getView().showMessage(autoDeductionState.getExplain());
                            }
                        }
                    }
                })));
    }

    @Override
    protected void detachView() {
        super.detachView();
        // clear, unlike unsubscribe, leaves the composite usable, so requests added after the view
        // attaches again still run.
        requests.clear();
    }

    public void deleteVehicle() {
        // The plate id is sent as its string form.
        addSubscription(cloudApi.deleteVehicle(vehicleInfo.getPlateId().toString()).subscribe(subscribe(new Action1<BaseBean>() {
            @Override
            public void call(BaseBean baseBean) {
                getView().showDeleteSuccess();
            }
        })));
    }
}
