/*
 * Finds each required view of the fragment's layout by id, casts it, and stores it in the
 * fragment's fields. It then attaches debouncing click listeners that call the fragment's
 * handlers. unbind undoes all of this: it sets every bound field to null and removes every
 * listener it set, using the view references kept here. The fields are valid from the constructor
 * until unbind, and are null afterwards.
 */
package com.hikvision.park.bag;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hikvision.common.widget.PlateNoGridView;
import com.hikvision.park.zhoushan.R;

/**
 * Binds the views and the click methods of BagOrderCreateFragment. One instance serves one
 * inflated view.
 */
public class BagOrderCreateFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind, which sets it to null. A null target marks the binding as cleared.
   */
  private BagOrderCreateFragment target;

  /**
   * Views that received a click listener are kept so that unbind can remove it. Views bound only
   * to a field need no such reference.
   */
  private View associatedParkingTvView;

  private View startTimeTvView;

  private View morePackageBtnView;

  private View berthNumLayoutView;

  private View bagPackageTvView;

  private View plateInfoLayoutView;

  @UiThread
  public BagOrderCreateFragment_ViewBinding(final BagOrderCreateFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is not in the layout or the view has another type.
    // The string names the field in that error.
    target.mParkNameTv = Utils.findRequiredViewAsType(source, R.id.park_name_tv, "field 'mParkNameTv'", TextView.class);
    target.mParkAddrTv = Utils.findRequiredViewAsType(source, R.id.park_addr_tv, "field 'mParkAddrTv'", TextView.class);
    // A view with both a field and a click method is looked up once, cast for the field, and kept
    // for unbind.
    view = Utils.findRequiredView(source, R.id.associated_parking_tv, "field 'mAssociatedParkingTv' and method 'onAssociatedParkingTvClicked'");
    target.mAssociatedParkingTv = Utils.castView(view, R.id.associated_parking_tv, "field 'mAssociatedParkingTv'", TextView.class);
    associatedParkingTvView = view;
    // DebouncingOnClickListener lets one click through and ignores the others until its re-enable
    // post has run on the UI thread, so a quick double tap calls the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAssociatedParkingTvClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.start_time_tv, "field 'mStartTimeTv' and method 'onStartTimeTvClicked'");
    target.mStartTimeTv = Utils.castView(view, R.id.start_time_tv, "field 'mStartTimeTv'", TextView.class);
    startTimeTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartTimeTvClicked();
      }
    });
    target.mStartTimeNextImg = Utils.findRequiredViewAsType(source, R.id.start_time_next_img, "field 'mStartTimeNextImg'", ImageView.class);
    target.mEndTimeTv = Utils.findRequiredViewAsType(source, R.id.end_time_tv, "field 'mEndTimeTv'", TextView.class);
    target.mPackageRg = Utils.findRequiredViewAsType(source, R.id.choose_package_rg, "field 'mPackageRg'", RadioGroup.class);
    target.mPackage01Rb = Utils.findRequiredViewAsType(source, R.id.package_01_rb, "field 'mPackage01Rb'", RadioButton.class);
    target.mPackage02Rb = Utils.findRequiredViewAsType(source, R.id.package_02_rb, "field 'mPackage02Rb'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.more_package_btn, "field 'mMorePackageBtn' and method 'onMorePackageBtnClicked'");
    target.mMorePackageBtn = Utils.castView(view, R.id.more_package_btn, "field 'mMorePackageBtn'", ImageButton.class);
    morePackageBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMorePackageBtnClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.berth_num_layout, "field 'mBerthNumLayout' and method 'onBerthNumLayoutClicked'");
    target.mBerthNumLayout = Utils.castView(view, R.id.berth_num_layout, "field 'mBerthNumLayout'", LinearLayout.class);
    berthNumLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBerthNumLayoutClicked();
      }
    });
    target.mBerthTypeRg = Utils.findRequiredViewAsType(source, R.id.choose_berth_type_rg, "field 'mBerthTypeRg'", RadioGroup.class);
    target.mGeneralBerthRb = Utils.findRequiredViewAsType(source, R.id.general_berth_rb, "field 'mGeneralBerthRb'", RadioButton.class);
    target.mHasLockBerthRb = Utils.findRequiredViewAsType(source, R.id.has_lock_berth_rb, "field 'mHasLockBerthRb'", RadioButton.class);
    target.mBerthTv = Utils.findRequiredViewAsType(source, R.id.berth_tv, "field 'mBerthTv'", TextView.class);
    target.mCanAutoLockImg = Utils.findRequiredViewAsType(source, R.id.can_auto_lock_img, "field 'mCanAutoLockImg'", ImageView.class);
    target.mPlateNumGv = Utils.findRequiredViewAsType(source, R.id.plate_num_gv, "field 'mPlateNumGv'", PlateNoGridView.class);
    target.mAddVehicleTv = Utils.findRequiredViewAsType(source, R.id.add_vehicle_tv, "field 'mAddVehicleTv'", TextView.class);
    // bag_package_tv calls the same onMorePackageBtnClicked as the more-package button, so a tap
    // on either view runs the same handler.
    view = Utils.findRequiredView(source, R.id.bag_package_tv, "field 'mBagPackageTv' and method 'onMorePackageBtnClicked'");
    target.mBagPackageTv = Utils.castView(view, R.id.bag_package_tv, "field 'mBagPackageTv'", TextView.class);
    bagPackageTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMorePackageBtnClicked();
      }
    });
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'mRootView'", LinearLayout.class);
    target.mPayLayout = Utils.findRequiredViewAsType(source, R.id.pay_layout, "field 'mPayLayout'", FrameLayout.class);
    // plate_info_layout has a click method but no field, so only its listener reference is kept.
    view = Utils.findRequiredView(source, R.id.plate_info_layout, "method 'onPlateInfoLayoutClicked'");
    plateInfoLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlateInfoLayoutClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BagOrderCreateFragment target = this.target;
    // Unbinding twice throws, so each binding must be unbound exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is copied to a local and the field is cleared first, so a second unbind finds
    // null.
    this.target = null;

    // Clearing the fields stops the fragment from holding views of the destroyed layout.
    target.mParkNameTv = null;
    target.mParkAddrTv = null;
    target.mAssociatedParkingTv = null;
    target.mStartTimeTv = null;
    target.mStartTimeNextImg = null;
    target.mEndTimeTv = null;
    target.mPackageRg = null;
    target.mPackage01Rb = null;
    target.mPackage02Rb = null;
    target.mMorePackageBtn = null;
    target.mBerthNumLayout = null;
    target.mBerthTypeRg = null;
    target.mGeneralBerthRb = null;
    target.mHasLockBerthRb = null;
    target.mBerthTv = null;
    target.mCanAutoLockImg = null;
    target.mPlateNumGv = null;
    target.mAddVehicleTv = null;
    target.mBagPackageTv = null;
    target.mRootView = null;
    target.mPayLayout = null;

    // Clears the listeners so the views no longer hold the fragment.
    associatedParkingTvView.setOnClickListener(null);
    associatedParkingTvView = null;
    startTimeTvView.setOnClickListener(null);
    startTimeTvView = null;
    morePackageBtnView.setOnClickListener(null);
    morePackageBtnView = null;
    berthNumLayoutView.setOnClickListener(null);
    berthNumLayoutView = null;
    bagPackageTvView.setOnClickListener(null);
    bagPackageTvView = null;
    plateInfoLayoutView.setOnClickListener(null);
    plateInfoLayoutView = null;
  }
}
