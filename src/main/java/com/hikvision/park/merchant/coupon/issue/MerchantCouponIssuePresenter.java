/*
 * Polls the coupon batch's QR data every 3 seconds and on a refresh broadcast, and tells the view
 * when to redraw the QR code. Each successful load schedules the next poll and updates the
 * statistics, validity and scope. The QR is redrawn only when the load is forced or the code is
 * within 3 seconds of expiring. attachView registers the broadcast receiver and unsubscribe
 * cancels pending polls and unregisters it; setBatchId must be called before the first load.
 */
package com.hikvision.park.merchant.coupon.issue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;

import com.cloud.api.bean.MerchantCoupon;
import com.hikvision.park.common.base.BasePresenter;

/**
 * 扫码领券
 */

public class MerchantCouponIssuePresenter extends BasePresenter<MerchantCouponIssueContract.View> {

  /**
   * Starting at 0 makes the first unforced load redraw, since the time elapsed since then far
   * exceeds any validity.
   */
  private long lastQrRefreshTime = 0;
  private Integer batchId;
  /**
   * Created without a looper argument, so it posts to the looper of the thread that constructs the
   * presenter.
   */
  private Handler handler = new Handler();
  private BroadcastReceiver refreshReceiver;

  private void loadCouponInfo(final boolean forceToRefreshQr) {
    addSubscription(
        cloudApi.getMerchantCouponQrCode(batchId)
            .subscribe(subscribe(false, new rx.functions.Action1() {
              @Override
              public void call(Object o) {
                MerchantCoupon coupon = (MerchantCoupon) o;
                // The next poll is scheduled only from this result callback, so polling continues
                // only while results arrive.
                scheduleRefresh();
                long now = System.currentTimeMillis();
                // Example: with a 60 second validity, a QR shown at time t is redrawn on the first
                // poll at or after t+57s, since 57000 + 3000 >= 60000; the 3 second margin matches
                // the poll period.
                long divideSecond = 3L;
                // refresh the QR code once it is about to expire
                if (forceToRefreshQr
                    || (now - lastQrRefreshTime + (divideSecond * 1000)) >= (coupon.getQrValidity()
                    * 1000)) {
                  lastQrRefreshTime = now;
                  getView().showQrCode(coupon.getQrCode(), coupon.getQrValidity());
                }
                getView().showIssueStats(coupon.getIssueStats());
                getView().showValidTimeAndScope(coupon.getCouponUseValidity(),
                    coupon.getParkingScope());
              }
            })));
  }

  private void scheduleRefresh() {
    // Clearing all pending posts first keeps at most one poll queued, even when a broadcast or
    // forced refresh starts extra loads.
    handler.removeCallbacksAndMessages(null);
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        loadCouponInfo(false);
      }
    }, 3000);
  }

  @Override
  protected void attachView(MerchantCouponIssueContract.View view) {
    super.attachView(view);
    refreshReceiver = new RefreshReceiver();
    IntentFilter intentFilter = new IntentFilter("com.hikvision.park.command.refresh");
    getContext().registerReceiver(refreshReceiver, intentFilter);
  }

  public void setBatchId(Integer batchId) {
    this.batchId = batchId;
  }

  public void refreshNow() {
    loadCouponInfo(true);
  }

  @Override
  protected void unsubscribe() {
    super.unsubscribe();
    // Stops the poll loop, so no queued runnable calls loadCouponInfo after teardown.
    handler.removeCallbacksAndMessages(null);
    // Undoes the registration made in attachView.
    getContext().unregisterReceiver(refreshReceiver);
    refreshReceiver = null;
  }

  private class RefreshReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      // The receiver returns early when isUnsubscribed2 reports true.
      if (isUnsubscribed2()) {
        return;
      }
      if (TextUtils.equals(intent.getAction(), "com.hikvision.park.command.refresh")) {
        loadCouponInfo(false);
      }
    }
  }
}
