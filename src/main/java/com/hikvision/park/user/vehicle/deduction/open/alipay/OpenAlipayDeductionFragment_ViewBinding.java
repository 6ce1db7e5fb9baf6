/*
 * Binds the fragment's plate list and add-vehicle row from its inflated view, and routes clicks on
 * that row to onAddVehicleLayoutClicked; unbind reverses this and may run only once.
 */
package com.hikvision.park.user.vehicle.deduction.open.alipay;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hikvision.park.zhoushan.R;

public class OpenAlipayDeductionFragment_ViewBinding implements Unbinder {
  private OpenAlipayDeductionFragment target;

  private View addVehicleLayoutView;

  @UiThread
  public OpenAlipayDeductionFragment_ViewBinding(final OpenAlipayDeductionFragment target,
      View source) {
    this.target = target;

    View view;
    // Throws if the id is absent from the view, naming the field in the message.
    target.mPlateListRecyclerView = Utils.findRequiredViewAsType(source, R.id.plate_list_recycler_view, "field 'mPlateListRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.add_vehicle_layout, "field 'mAddVehicleLayout' and method 'onAddVehicleLayoutClicked'");
    target.mAddVehicleLayout = Utils.castView(view, R.id.add_vehicle_layout, "field 'mAddVehicleLayout'", RelativeLayout.class);
    addVehicleLayoutView = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks so the binding screen is not
    // started twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onAddVehicleLayoutClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OpenAlipayDeductionFragment target = this.target;
    // A second unbind throws, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPlateListRecyclerView = null;
    target.mAddVehicleLayout = null;

    // Removing the listener drops the row's reference to the fragment.
    addVehicleLayoutView.setOnClickListener(null);
    addVehicleLayoutView = null;
  }
}
