/*
 * Fetches the bag-eligible plates for one park, picks one plate and opens the bag order screen
 * with it. start shows a loading dialog, replaces the subscription holder and sends the request.
 * On success, startBagActivity writes the chosen plate into the caller's bundle and launches the
 * screen; on failure a toast explains why. Dismissing the loading dialog, whether by the user, on
 * completion or on error, unsubscribes whatever request is current then.
 */
package com.hikvision.park.common.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.cloud.api.CloudApi;
import com.cloud.api.bean.BagPlateInfo;
import com.cloud.api.exception.ApiException;
import com.cloud.api.exception.NetworkApiException;
import com.cloud.api.response.ApiResult;
import com.hikvision.common.logging.Log4J;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.park.bag.BagOrderCreateActivity;
import com.hikvision.park.zhoushan.R;

import rx.Subscriber;

import rx.subscriptions.CompositeSubscription;

import java.util.List;

import org.apache.log4j.Logger;

public class BagOrderCreator {

    private static final Logger LOG = Logger.getLogger(BagOrderCreator.class);

    private CloudApi api;
    private CompositeSubscription subscription;
    private LoadingDialog loadingDialog = null;
    private Activity activity;
    /**
     * Bundle handed in by the caller. It supplies park_id here, then receives the chosen plate and
     * is passed on as the "bundle" extra, so the caller's own object is changed.
     */
    private Bundle bundle;
    private int parkId;

    public BagOrderCreator(Activity activity, Bundle bundle) {
        this.api = new CloudApi(activity);
        this.activity = activity;
        this.bundle = bundle;
        // Read once at construction; a missing key gives Bundle's default of 0.
        parkId = bundle.getInt("park_id");
    }

    /**
     * Prefers the first plate with canBagTime 1, and otherwise keeps the first plate seen with
     * canBagMonth 1. Example: [A month 1, B time 1] picks B, because the loop stops there. [A
     * month 1, C month 1] picks A, because later month plates are skipped once one is held.
     */
    private void startBagActivity(List<BagPlateInfo> plates) {
        Intent intent = new Intent(activity, BagOrderCreateActivity.class);
        BagPlateInfo carPlate = null;
        for (int i = 0; i < plates.size(); i++) {
            if (plates.get(i).getCanBagTime() == 1) {
                carPlate = plates.get(i);
                break;
            } else {
                if (carPlate == null) {
                    if (plates.get(i).getCanBagMonth() == 1) {
                        carPlate = plates.get(i);
                    }
                }
            }
        }
        // With no eligible plate the screen still opens, carrying only the bundle's earlier keys.
        if (carPlate != null) {
            bundle.putInt("plate_color", carPlate.getPlateColor());
            bundle.putString("plate_no", carPlate.getPlateNo());
        }
        intent.putExtra("bundle", bundle);
        activity.startActivity(intent);
    }


    private void showLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        loadingDialog = LoadingDialog.show(activity, "", true, 13);
        // The listener reads the subscription field when it fires, so it cancels whichever
        // composite is in place at that time.
        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (subscription != null) {
                    subscription.unsubscribe();
                }
            }
        });
    }

    private void requestPlates() {
        // Each emitted item is cast to an ApiResult of BagPlateInfo in onNext, and its data list
        // drives startBagActivity.
        subscription.add(api.getBagPlates(parkId).subscribe(new Subscriber() {
            public void handleResult(ApiResult<BagPlateInfo> result) {
                startBagActivity(result.getData());
            }

            @Override
            public void onError(Throwable e) {
                LOG.error(Log4J.getErrorInfoFromException(e));
                // An ApiException shows the server's own message; network failures and anything
                // else map to fixed strings.
                if (e instanceof ApiException) {
                    ToastUtils.showShortToast(activity, ((ApiException) e).getErrorMessage(), false);
                } else {
                    if (e instanceof NetworkApiException) {
                        ToastUtils.showShortToast(activity, R.string.network_not_connected, false);
                    } else {
                        ToastUtils.showShortToast(activity, R.string.server_or_network_error, false);
                    }
                }
                dismissLoading();
            }

            @Override
            public void onCompleted() {
                // Dismissing here also fires the dismiss listener, which unsubscribes the finished
                // composite.
                dismissLoading();
            }

            @Override
            public void onNext(Object o) {
                handleResult((ApiResult<BagPlateInfo>) o);
            }
        }));
    }

    private void resetSubscription() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        // A fresh composite is needed because one that was unsubscribed cancels anything added to
        // it later.
        subscription = new CompositeSubscription();
    }

    public void start() {
        showLoading();
        resetSubscription();
        requestPlates();
    }

    protected void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

}
