/*
 * Connects DeductionSortFragment to its layout: the constructor looks up four views by id, stores
 * them in the fragment's fields and routes the switch's checked changes to onCheckStateChanged;
 * unbind reverses all of it. Each lookup throws if the layout lacks the id or the view has a
 * different type.
 */
package com.hikvision.park.user.vehicle.deduction.sort;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hikvision.park.zhoushan.R;

public class DeductionSortFragment_ViewBinding implements Unbinder {
  private DeductionSortFragment target;

  /**
   * Kept so unbind can detach the listener after the fragment's field is nulled.
   */
  private View onOffChkView;

  @UiThread
  public DeductionSortFragment_ViewBinding(final DeductionSortFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.on_off_chk, "field 'mOnOffChk' and method 'onCheckStateChanged'");
    target.mOnOffChk = Utils.castView(view, R.id.on_off_chk, "field 'mOnOffChk'", CheckBox.class);
    onOffChkView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCheckStateChanged(isChecked);
      }
    });
    target.mDeductionListRecyclerView = Utils.findRequiredViewAsType(source, R.id.deduction_list_recycler_view, "field 'mDeductionListRecyclerView'", RecyclerView.class);
    target.mDeductionListLayout = Utils.findRequiredViewAsType(source, R.id.deduction_list_layout, "field 'mDeductionListLayout'", LinearLayout.class);
    target.mActiveTipTv = Utils.findRequiredViewAsType(source, R.id.active_tip, "field 'mActiveTipTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeductionSortFragment target = this.target;
    // A second unbind throws, since target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields lets the destroyed views be collected while the fragment object lives
    // on.
    target.mOnOffChk = null;
    target.mDeductionListRecyclerView = null;
    target.mDeductionListLayout = null;
    target.mActiveTipTv = null;

    ((CompoundButton) onOffChkView).setOnCheckedChangeListener(null);
    onOffChkView = null;
  }
}
