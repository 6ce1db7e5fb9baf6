/*
 * Links MineFragment's view fields to the views found by id in the inflated layout, and routes
 * taps on four of those views to onViewClicked through debouncing listeners. The constructor runs
 * on the UI thread and throws if a required view is missing. unbind undoes the work by clearing
 * the fields and listeners, and it may run only once per binding. The clickable views are kept in
 * their own fields so that unbind can still remove their listeners after the fragment reference
 * has been cleared.
 */
package com.hikvision.park.main.mine;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.hikvision.park.zhoushan.R;

public class MineFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null and uses that to detect a second call.
   */
  private MineFragment target;

  /**
   * Kept only so that unbind can remove its click listener.
   */
  private View viewMerchantManageLayout;

  private View viewMonitoredVehicleManageTv;

  private View viewMessageBtn;

  private View viewUserInfoLayout;

  @UiThread
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view is not of the given class,
    // and the description string names the field in that error.
    target.mAvatarView = Utils.findRequiredViewAsType(source, R.id.avatar_view, "field 'mAvatarView'", SimpleDraweeView.class);
    target.mLoginRegisterTv = Utils.findRequiredViewAsType(source, R.id.login_register_tv, "field 'mLoginRegisterTv'", TextView.class);
    target.mNickNameTv = Utils.findRequiredViewAsType(source, R.id.nick_name_tv, "field 'mNickNameTv'", TextView.class);
    target.mPhoneNumTv = Utils.findRequiredViewAsType(source, R.id.phone_num_tv, "field 'mPhoneNumTv'", TextView.class);
    // Views that are both fields and click targets are found, cast to the field type, remembered,
    // and then given a listener, in that order.
    view = Utils.findRequiredView(source, R.id.user_info_layout, "field 'mUserInfoLayout' and method 'onViewClicked'");
    target.mUserInfoLayout = Utils.castView(view, R.id.user_info_layout, "field 'mUserInfoLayout'", RelativeLayout.class);
    viewUserInfoLayout = view;
    // DebouncingOnClickListener suppresses rapid repeat taps, so a double tap does not run
    // onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mMessageHintView = Utils.findRequiredView(source, R.id.message_hint_view, "field 'mMessageHintView'");
    view = Utils.findRequiredView(source, R.id.merchant_manage_layout, "field 'mMerchantManageLayout' and method 'onViewClicked'");
    target.mMerchantManageLayout = Utils.castView(view, R.id.merchant_manage_layout, "field 'mMerchantManageLayout'", RelativeLayout.class);
    viewMerchantManageLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mServiceItemRecyclerView = Utils.findRequiredViewAsType(source, R.id.service_item_recycler_view, "field 'mServiceItemRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.monitored_vehicle_manage_tv, "field 'mMonitoredVehicleManageTv' and method 'onViewClicked'");
    target.mMonitoredVehicleManageTv = Utils.castView(view, R.id.monitored_vehicle_manage_tv, "field 'mMonitoredVehicleManageTv'", TextView.class);
    viewMonitoredVehicleManageTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mMainBusinessRecyclerView = Utils.findRequiredViewAsType(source, R.id.main_business_recycler_view, "field 'mMainBusinessRecyclerView'", RecyclerView.class);
    target.mVariousCountInfoRecyclerView = Utils.findRequiredViewAsType(source, R.id.various_count_info_recycler_view, "field 'mVariousCountInfoRecyclerView'", RecyclerView.class);
    // message_btn has no field; it is looked up only to attach the click handler.
    view = Utils.findRequiredView(source, R.id.message_btn, "method 'onViewClicked'");
    viewMessageBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MineFragment target = this.target;
    // The check comes before clearing, so a second unbind fails with IllegalStateException instead
    // of a null dereference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAvatarView = null;
    target.mLoginRegisterTv = null;
    target.mNickNameTv = null;
    target.mPhoneNumTv = null;
    target.mUserInfoLayout = null;
    target.mMessageHintView = null;
    target.mMerchantManageLayout = null;
    target.mServiceItemRecyclerView = null;
    target.mMonitoredVehicleManageTv = null;
    target.mMainBusinessRecyclerView = null;
    target.mVariousCountInfoRecyclerView = null;

    // Removing the listeners stops the views from holding the fragment through the anonymous
    // listeners that capture target.
    viewUserInfoLayout.setOnClickListener(null);
    viewUserInfoLayout = null;
    viewMerchantManageLayout.setOnClickListener(null);
    viewMerchantManageLayout = null;
    viewMonitoredVehicleManageTv.setOnClickListener(null);
    viewMonitoredVehicleManageTv = null;
    viewMessageBtn.setOnClickListener(null);
    viewMessageBtn = null;
  }
}
