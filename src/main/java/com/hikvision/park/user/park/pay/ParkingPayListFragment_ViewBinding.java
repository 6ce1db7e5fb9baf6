/*
 * Finds the required RecyclerView by id in the given source view and stores it in the fragment,
 * failing if it is missing or of another type; unbind clears the field again.
 */
package com.hikvision.park.user.park.pay;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hikvision.park.zhoushan.R;

public class ParkingPayListFragment_ViewBinding implements Unbinder {
    private ParkingPayListFragment target;

    @UiThread
    public ParkingPayListFragment_ViewBinding(ParkingPayListFragment target, View source) {
        this.target = target;

        target.mBillListRecyclerView = Utils.findRequiredViewAsType(source, R.id.bill_list_recycler_view, "field 'mBillListRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ParkingPayListFragment target = this.target;
        // A second unbind throws, because the first one already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBillListRecyclerView = null;
    }
}
