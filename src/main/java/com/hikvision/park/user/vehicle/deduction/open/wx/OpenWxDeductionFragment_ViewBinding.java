/*
 * Connects OpenWxDeductionFragment's two view fields and its add-vehicle click handler to the
 * inflated layout. unbind undoes all of it. The fragment calls bind in onCreateView and unbind in
 * onDestroyView.
 */
package com.hikvision.park.user.vehicle.deduction.open.wx;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hikvision.park.zhoushan.R;

public class OpenWxDeductionFragment_ViewBinding implements Unbinder {
    private OpenWxDeductionFragment target;

    private View addVehicleView;

    @UiThread
    public OpenWxDeductionFragment_ViewBinding(final OpenWxDeductionFragment target, View source) {
        this.target = target;

        target.mPlateListRecyclerView = Utils.findRequiredViewAsType(source, R.id.plate_list_recycler_view, "field 'mPlateListRecyclerView'", RecyclerView.class);
        View view;
        // Butter Knife's findRequiredView throws if the layout lacks this id. The same view fills
        // the field and receives the click handler.
        view = Utils.findRequiredView(source, R.id.add_vehicle_layout, "field 'mAddVehicleLayout' and method 'onAddVehicleLayoutClicked'");
        target.mAddVehicleLayout = Utils.castView(view, R.id.add_vehicle_layout, "field 'mAddVehicleLayout'", RelativeLayout.class);
        addVehicleView = view;
        // The debouncing listener drops clicks that arrive in quick succession, so a double tap
        // opens plate binding only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAddVehicleLayoutClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        OpenWxDeductionFragment target = this.target;
        // A second unbind throws because target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPlateListRecyclerView = null;
        target.mAddVehicleLayout = null;

        // Detaching the listener stops the view from calling back into a fragment that no longer
        // holds bindings.
        addVehicleView.setOnClickListener(null);
        addVehicleView = null;
    }
}
