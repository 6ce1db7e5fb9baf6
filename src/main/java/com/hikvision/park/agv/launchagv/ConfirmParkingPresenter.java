/*
 * After a successful launch the presenter keeps parkId and robotWorking, then polls for progress.
 * Each reply goes to the view, and unless it is finished or failed, processQuery is posted on the
 * Handler to run loadFetchingProcess again. unsubscribe removes any pending post, and attachView
 * restarts polling from the saved state. Leaving and returning to the screen therefore resumes the
 * polling rather than launching the robot again.
 */
package com.hikvision.park.agv.launchagv;

import android.os.Handler;

import com.cloud.api.bean.AGVFetchingProcessInfo;
import com.cloud.api.bean.BaseBean;
import com.hikvision.park.common.base.BasePresenter;

import rx.functions.Action1;

/**
 * Launches the parking robot for a lot and then asks for its progress every few seconds until the
 * car is parked or the parking failed.
 */
public class ConfirmParkingPresenter extends BasePresenter<ConfirmParkingContract.ConfirmParkingView> {

    /**
     * launchCmd of launchAGV: 启动AGV停车
     */
    private static final int LAUNCH_CMD_PARK = 1;

    /**
     * The time in milliseconds, 3000 or three seconds, from one progress reply to the next query.
     * It is used with Handler.postDelayed.
     */
    private static final long PROCESS_QUERY_INTERVAL = 3000;

    /**
     * The no-argument Handler uses the looper of the thread that creates the presenter, so queued
     * queries run on that thread.
     */
    private final Handler handler = new Handler();

    /**
     * Kept from the launch so that later polls, and the restart in attachView, query the same
     * parking.
     */
    private Integer parkId;

    /**
     * True from the launch until the car is parked or the parking failed.
     */
    private boolean robotWorking = false;

    private final Runnable processQuery = new Runnable() {
        @Override
        public void run() {
            loadFetchingProcess();
        }
    };

    public void launchAGV(Integer parkId) {
        this.parkId = parkId;
        addSubscription(cloudApi.launchAGV(parkId, LAUNCH_CMD_PARK)
                .subscribe(subscribe(new Action1<BaseBean>() {
                    @Override
                    public void call(BaseBean baseBean) {
                        // Set before the first poll, so a detach and re-attach during that poll
                        // still restarts polling.
                        robotWorking = true;
                        getView().showAGVLaunched();
                        loadFetchingProcess();
                    }
                })));
    }

    /**
     * The first query runs at once; while the robot is still at work the next one is posted after
     * the interval. A finished or failed state stops the queries.
     */
    private void loadFetchingProcess() {
        addSubscription(cloudApi.getAGVFetchingProcessInfo(parkId)
                .subscribe(subscribe(false, new Action1<AGVFetchingProcessInfo>() {
                    @Override
                    public void call(AGVFetchingProcessInfo processInfo) {
                        getView().showFetchingProcess(processInfo);
                        if (processInfo.isFinished()) {
                            robotWorking = false;
                            getView().showParkingFinished();
                        } else if (processInfo.isFailed()) {
                            robotWorking = false;
                            getView().showParkingFailed(processInfo.getProcessDesc());
                        } else {
                            // The delay is counted from this reply, not from the request before
                            // it. A reply that takes 1 s therefore puts queries about 4 s apart.
                            handler.postDelayed(processQuery, PROCESS_QUERY_INTERVAL);
                        }
                    }
                })));
    }

    /**
     * Leaving the screen stops the queries; coming back resumes them if the robot was launched.
     */
    @Override
    protected void attachView(ConfirmParkingContract.ConfirmParkingView view) {
        super.attachView(view);
        // If a post was pending when the view left, unsubscribe removed it, so this is the only
        // place polling resumes.
        if (robotWorking) {
            loadFetchingProcess();
        }
    }

    @Override
    protected void unsubscribe() {
        super.unsubscribe();
        // Without this, a pending processQuery would still run loadFetchingProcess after the
        // screen had left.
        handler.removeCallbacks(processQuery);
    }
}
