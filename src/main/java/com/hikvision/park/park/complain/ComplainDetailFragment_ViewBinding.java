/*
 * Connects the annotated view fields of ComplainDetailFragment to the views in its inflated
 * layout, and later releases them. The constructor looks up each id in the given root view and
 * assigns the typed result straight onto the fragment's field. unbind sets every one of those
 * fields back to null. The fragment is held only until unbind, so a second unbind call is
 * rejected.
 */
package com.hikvision.park.park.complain;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hikvision.park.zhoushan.R;

public class ComplainDetailFragment_ViewBinding implements Unbinder {
  private ComplainDetailFragment target;

  @UiThread
  public ComplainDetailFragment_ViewBinding(ComplainDetailFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, when the id is absent from the layout or
    // the view is of a different type. Binding therefore fails at once instead of leaving a null
    // field.
    target.mComplainStateTitleTv = Utils.findRequiredViewAsType(source, R.id.complain_state_title_tv, "field 'mComplainStateTitleTv'", TextView.class);
    target.mComplainStateContentTv = Utils.findRequiredViewAsType(source, R.id.complain_state_content_tv, "field 'mComplainStateContentTv'", TextView.class);
    target.mComplainInfoTv = Utils.findRequiredViewAsType(source, R.id.complain_info_tv, "field 'mComplainInfoTv'", TextView.class);
    target.mComplainTypeTv = Utils.findRequiredViewAsType(source, R.id.complain_type_tv, "field 'mComplainTypeTv'", TextView.class);
    target.mComplainParkingStartTv = Utils.findRequiredViewAsType(source, R.id.complain_parking_start_tv, "field 'mComplainParkingStartTv'", TextView.class);
    target.mComplainParkingLeaveTv = Utils.findRequiredViewAsType(source, R.id.complain_parking_leave_tv, "field 'mComplainParkingLeaveTv'", TextView.class);
    target.mComplainReasonTv = Utils.findRequiredViewAsType(source, R.id.complain_reason_tv, "field 'mComplainReasonTv'", TextView.class);
    target.mComplainReasonLayout = Utils.findRequiredViewAsType(source, R.id.complain_reason_layout, "field 'mComplainReasonLayout'", LinearLayout.class);
    target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'mRootLayout'", LinearLayout.class);
    target.mComplainStateImg = Utils.findRequiredViewAsType(source, R.id.complain_state_img, "field 'mComplainStateImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target first makes a repeated call hit the null check and throw, instead of
    // clearing the fields again.
    ComplainDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references lets the destroyed views be collected while the fragment itself
    // lives on.
    target.mComplainStateTitleTv = null;
    target.mComplainStateContentTv = null;
    target.mComplainInfoTv = null;
    target.mComplainTypeTv = null;
    target.mComplainParkingStartTv = null;
    target.mComplainParkingLeaveTv = null;
    target.mComplainReasonTv = null;
    target.mComplainReasonLayout = null;
    target.mRootLayout = null;
    target.mComplainStateImg = null;
  }
}
