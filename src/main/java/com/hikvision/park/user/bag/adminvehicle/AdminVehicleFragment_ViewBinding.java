/*
 * Links the fragment's view fields to views in its inflated layout and routes clicks on the add
 * row to onAddVehicleLayoutClick through a debouncing listener. unbind reverses both, clearing the
 * fields and removing the listener, and may run only once per binding.
 */
package com.hikvision.park.user.bag.adminvehicle;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hikvision.park.zhoushan.R;

public class AdminVehicleFragment_ViewBinding implements Unbinder {
  private AdminVehicleFragment target;

  private View addVehicleLayoutView;

  @UiThread
  public AdminVehicleFragment_ViewBinding(final AdminVehicleFragment target, View source) {
    this.target = target;

    View view;
    // A required lookup throws when the id is absent or the view has another type, and the
    // description text names the field in that error.
    target.mBagVehicleListRecyclerView = Utils.findRequiredViewAsType(source, R.id.bag_vehicle_list_recycler_view, "field 'mBagVehicleListRecyclerView'", RecyclerView.class);
    target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'mRootLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.add_vehicle_layout, "field 'mAddVehicleLayout' and method 'onAddVehicleLayoutClick'");
    target.mAddVehicleLayout = Utils.castView(view, R.id.add_vehicle_layout, "field 'mAddVehicleLayout'", LinearLayout.class);
    // Kept so unbind can remove the click listener from the same view.
    addVehicleLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddVehicleLayoutClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AdminVehicleFragment target = this.target;
    // A second unbind fails fast here, since target was already set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBagVehicleListRecyclerView = null;
    target.mRootLayout = null;
    target.mAddVehicleLayout = null;

    // Removing the listener stops later clicks from reaching a fragment whose bindings are gone.
    addVehicleLayoutView.setOnClickListener(null);
    addVehicleLayoutView = null;
  }
}
