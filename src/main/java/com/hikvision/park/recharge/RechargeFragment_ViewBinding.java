/*
 * Connects RechargeFragment's annotated fields and click handler to the inflated layout. The
 * constructor looks up each required view by id, casts it to the field's type, and routes taps on
 * bargain_detail_tv through a DebouncingOnClickListener to onBargainDetailTvClicked. unbind
 * reverses all of this, setting the fields to null and removing the listener.
 */
package com.hikvision.park.recharge;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hikvision.park.zhoushan.R;

public class RechargeFragment_ViewBinding implements Unbinder {
  private RechargeFragment target;

  private View bargainDetailView;

  @UiThread
  public RechargeFragment_ViewBinding(final RechargeFragment target, View source) {
    this.target = target;

    View view;
    target.mBalanceTv = Utils.findRequiredViewAsType(source, R.id.balance_tv, "field 'mBalanceTv'", TextView.class);
    target.mRechargePackageRv = Utils.findRequiredViewAsType(source, R.id.recharge_package_rv, "field 'mRechargePackageRv'", RecyclerView.class);
    target.mRechargeExplainTv = Utils.findRequiredViewAsType(source, R.id.recharge_explain_tv, "field 'mRechargeExplainTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bargain_detail_tv, "method 'onBargainDetailTvClicked'");
    bargainDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBargainDetailTvClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RechargeFragment target = this.target;
    // target is set to null on the first unbind, so a second call throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBalanceTv = null;
    target.mRechargePackageRv = null;
    target.mRechargeExplainTv = null;

    // Removes the listener so the view no longer holds a reference back to the fragment.
    bargainDetailView.setOnClickListener(null);
    bargainDetailView = null;
  }
}
