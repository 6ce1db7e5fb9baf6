/*
 * A non-cancelable progress dialog that polls the server for a lock's state until the lock leaves
 * the states awaited for the target type, then reports to the listener and closes. onStart creates
 * the subscription holder and schedules the first check after 1 s. Each reply either reports the
 * state, gives up with state -1 once retryCount passes 3, or schedules another check 3 s later. A
 * request error shows a toast and reports -1. Dismissing unsubscribes the request and removes
 * pending checks, so no poll runs after the dialog closes.
 */
package com.hikvision.park.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatDialog;

import com.cloud.api.CloudApi;
import com.cloud.api.bean.HikLock;
import com.cloud.api.bean.ZigbeeState;
import com.cloud.api.exception.ApiException;
import com.cloud.api.exception.NetworkApiException;
import com.hikvision.common.logging.Log4J;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.park.common.lock.zigbee.ZigbeeLockResult;
import com.hikvision.park.zhoushan.R;

import rx.Observer;

import rx.subscriptions.CompositeSubscription;

import org.apache.log4j.Logger;

public class ZigBeeLockStateCheckDialog extends AppCompatDialog implements DialogInterface.OnDismissListener {

    private static final Logger LOG = Logger.getLogger(ZigBeeLockStateCheckDialog.class);

    private final Context context;
    private HikLock lock;
    private int targetType;
    private CloudApi api;
    private Handler handler;
    private StateCheckTask checkTask = new StateCheckTask();
    /**
     * Counts polls rescheduled so far; it is compared with 3 to cap the polling.
     */
    private int retryCount;
    private StateCallback listener;
    private CompositeSubscription subscription;

    public ZigBeeLockStateCheckDialog(Context context, HikLock lock, int targetType) {
        super(context, R.style.BlankDialog);
        retryCount = 0;

        setCanceledOnTouchOutside(false);
        setCancelable(false);

        this.lock = lock;
        this.targetType = targetType;
        this.context = context;
        api = new CloudApi(getContext());
        handler = new Handler();

        setOnDismissListener(this);
    }

    /**
     * Wraps the state in a ZigbeeLockResult for the listener, if one is set, then dismisses, which
     * stops polling through onDismiss.
     */
    private void notifyResult(ZigbeeState zigbeeState) {
        if (listener != null) {
            ZigbeeLockResult result = new ZigbeeLockResult(zigbeeState);
            listener.onStateReady(result);
        }
        dismiss();
    }

    /**
     * Only shows a toast; reporting the failure to the listener happens in onError.
     */
    private void showError(Throwable e) {
        String errorInfo;
        if (e instanceof ApiException) {
            errorInfo = ((ApiException) e).getErrorMessage();
            ToastUtils.showShortToast(getContext(), errorInfo, false);
        } else if (e instanceof NetworkApiException) {
            ToastUtils.showShortToast(getContext(), R.string.network_not_connected, false);
        } else {
            ToastUtils.showShortToast(getContext(), R.string.server_or_network_error, false);
        }
    }

    private void queryLockState() {
        subscription.add(api.getZigbeeState(lock.getParkId(), lock.getBerthNo()).subscribe(new Observer() {
            public void handleState(ZigbeeState state) {
                // The state is read before the cap is checked. Example: polls run at about 1 s, 4
                // s, 7 s, 10 s and 13 s. The fifth poll, with retryCount 4, reports -1 only if
                // the lock still shows an awaited state.
                // Report once the lock shows a state other than the awaited ones, else poll again after 3 s
                if (targetType == 2 && state.getLockState() != 0 && state.getLockState() != 88
                        || targetType == 1 && state.getLockState() != 1 && state.getLockState() != 88) {
                    // && binds before ||, so target 2 waits while the state is 0 or 88, and target
                    // 1 while it is 1 or 88. Any other target never matches here, so only -1 is
                    // reported after the cap. Example: target 1 with state 0 reports state 0 at
                    // once.
                    notifyResult(state);
                } else if (retryCount > 3) {
                    notifyResult(new ZigbeeState(-1));
                } else {
                    ++retryCount;
                    handler.postDelayed(checkTask, 3000);
                }
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                LOG.error(Log4J.getErrorInfoFromException(e));
                showError(e);
                // No further poll is scheduled after an error; the dialog closes with state -1.
                notifyResult(new ZigbeeState(-1));
            }

            @Override
            public void onNext(Object o) {
                handleState((ZigbeeState) o);
            }
        }));
    }

    public void setListener(StateCallback listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.progress_anim_dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs for every dismissal, including the one notifyResult makes.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Created here rather than in the constructor, so a dialog shown again after a dismissal,
        // whose earlier composite was unsubscribed, gets one that still accepts requests.
        subscription = new CompositeSubscription();
        handler.postDelayed(checkTask, 1000);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        ImageView carrier = (ImageView) findViewById(R.id.anim_carrier);
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.animation);
        // findViewById gives null when no anim_carrier view exists, hence the check.
        if (carrier != null) {
            carrier.startAnimation(anim);
        }
    }

    private class StateCheckTask implements Runnable {

        @Override
        public void run() {
            queryLockState();
        }
    }

    public interface StateCallback {

        void onStateReady(ZigbeeLockResult result);
    }
}
