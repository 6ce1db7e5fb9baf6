/*
 * Connects VehicleDetailFragment to its layout: the constructor looks up views by id, fills four
 * fields, and routes clicks on the switch image and the sort text to onDeductionChkImgClicked and
 * onDeductionSortTvClicked; unbind clears the fields and listeners. Each lookup throws if the id
 * is absent or the view has a different type.
 */
package com.hikvision.park.user.vehicle.detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hikvision.common.widget.AutoScalingTextView;
import com.hikvision.park.zhoushan.R;

public class VehicleDetailFragment_ViewBinding implements Unbinder {
  private VehicleDetailFragment target;

  /**
   * The two clicked views are kept here so unbind can remove their listeners.
   */
  private View balanceDeductionChkImgView;

  private View deductionSortTvView;

  @UiThread
  public VehicleDetailFragment_ViewBinding(final VehicleDetailFragment target, View source) {
    this.target = target;

    View view;
    target.mPlateNumTv = Utils.findRequiredViewAsType(source, R.id.plate_num_tv, "field 'mPlateNumTv'", AutoScalingTextView.class);
    view = Utils.findRequiredView(source, R.id.balance_deduction_chk_img, "field 'mBalanceDeductionChkImg' and method 'onDeductionChkImgClicked'");
    target.mBalanceDeductionChkImg = Utils.castView(view, R.id.balance_deduction_chk_img, "field 'mBalanceDeductionChkImg'", ImageView.class);
    balanceDeductionChkImgView = view;
    // DebouncingOnClickListener ignores clicks that arrive again before it resets on the main
    // thread, so a quick double tap does not open two dialogs or send two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDeductionChkImgClicked();
      }
    });
    target.mBalanceAutoDeductionLayout = Utils.findRequiredViewAsType(source, R.id.balance_auto_deduction_layout, "field 'mBalanceAutoDeductionLayout'", RelativeLayout.class);
    target.mThirdAutoDeductionSortLayout = Utils.findRequiredViewAsType(source, R.id.third_auto_deduction_sort_layout, "field 'mThirdAutoDeductionSortLayout'", LinearLayout.class);
    // The sort text gets only a click handler; the fragment keeps no field for it.
    view = Utils.findRequiredView(source, R.id.third_auto_deduction_sort_tv, "method 'onDeductionSortTvClicked'");
    deductionSortTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDeductionSortTvClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VehicleDetailFragment target = this.target;
    // A second unbind throws, since target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPlateNumTv = null;
    target.mBalanceDeductionChkImg = null;
    target.mBalanceAutoDeductionLayout = null;
    target.mThirdAutoDeductionSortLayout = null;

    // The anonymous listeners hold the fragment through the captured target, so they are removed
    // here.
    balanceDeductionChkImgView.setOnClickListener(null);
    balanceDeductionChkImgView = null;
    deductionSortTvView.setOnClickListener(null);
    deductionSortTvView = null;
  }
}
