/*
 * Connects ParkingPayRecordListFragment's mParkingRecordListRv to the parking_record_list_rv view
 * when ButterKnife.bind runs, and clears it again on unbind.
 */
package com.hikvision.park.user.park.record;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hikvision.park.zhoushan.R;

public class ParkingPayRecordListFragment_ViewBinding implements Unbinder {
  private ParkingPayRecordListFragment target;

  @UiThread
  public ParkingPayRecordListFragment_ViewBinding(ParkingPayRecordListFragment target, View source) {
    this.target = target;

    // Fails at once if the layout lacks that id or the view is not a RecyclerView.
    target.mParkingRecordListRv = Utils.findRequiredViewAsType(source, R.id.parking_record_list_rv, "field 'mParkingRecordListRv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ParkingPayRecordListFragment target = this.target;
    // A second unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mParkingRecordListRv = null;
  }
}
