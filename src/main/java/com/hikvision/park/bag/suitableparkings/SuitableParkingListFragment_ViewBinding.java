/*
 * Sets the fragment's RecyclerView field from the inflated view when the binding is constructed,
 * and clears that field again on unbind.
 */
package com.hikvision.park.bag.suitableparkings;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hikvision.park.zhoushan.R;

public class SuitableParkingListFragment_ViewBinding implements Unbinder {
  private SuitableParkingListFragment target;

  @UiThread
  public SuitableParkingListFragment_ViewBinding(SuitableParkingListFragment target, View source) {
    this.target = target;

    // The view is required: ButterKnife throws if the id is missing or the view is not a
    // RecyclerView.
    target.mSuitableParkingListRv = Utils.findRequiredViewAsType(source, R.id.suitable_parking_list_rv, "field 'mSuitableParkingListRv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SuitableParkingListFragment target = this.target;
    // The target is nulled after the check, so a second call throws and the binding keeps no
    // reference to the fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSuitableParkingListRv = null;
  }
}
