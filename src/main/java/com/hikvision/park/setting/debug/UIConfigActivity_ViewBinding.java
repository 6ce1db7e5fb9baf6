/*
 * Looks up UIConfigActivity's views in the given source view and stores them in the activity's
 * fields. It wires eight feature check boxes to the activity's checked handlers and the finish
 * button to its debounced click handler. Each wired view is also kept in a field here, so unbind()
 * can clear the activity's fields, detach every listener and drop those references. After unbind()
 * the object is spent: a second call throws.
 */
package com.hikvision.park.setting.debug;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hikvision.park.zhoushan.R;

/**
 * Binds UIConfigActivity's fields, the finish button and the feature check boxes to views in its
 * layout. unbind() undoes this.
 */
public class UIConfigActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only while bound. unbind() uses null to detect a second call.
   */
  private UIConfigActivity target;
  /**
   * Kept so unbind() can remove the click listener. The activity itself has no field for this
   * button.
   */
  private View finishConfigBtnView;
  private View registerParkingChkView;
  private View bagChkView;
  private View bookChkView;
  private View couponChkView;
  private View lockChkView;
  private View invoiceChkView;
  private View chargingChkView;
  private View autoDeductionChkView;

  @UiThread
  public UIConfigActivity_ViewBinding(final UIConfigActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view has the wrong type; the quoted text names the field
    // in that error.
    target.mTypeRadioGroup = Utils.findRequiredViewAsType(source, R.id.type_radio_group, "field 'mTypeRadioGroup'", RadioGroup.class);
    target.mCustomListLayout = Utils.findRequiredViewAsType(source, R.id.custom_list_layout, "field 'mCustomListLayout'", LinearLayout.class);
    // Looked up once and used for both the field and the listener, so the error text names both.
    view = Utils.findRequiredView(source, R.id.register_parking_chk, "field 'mRegisterParkingChk' and method 'onRegisterParkingChkClicked'");
    target.mRegisterParkingChk = Utils.castView(view, R.id.register_parking_chk, "field 'mRegisterParkingChk'", CheckBox.class);
    // Kept so unbind() can detach the checked listener set on the next statement.
    registerParkingChkView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked listeners also fire when the state is changed from code, so calling setChecked
        // on these fields in the activity reaches these handlers too.
        target.onRegisterParkingChkClicked(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.bag_chk, "field 'mBagChk' and method 'onBagChkClicked'");
    target.mBagChk = Utils.castView(view, R.id.bag_chk, "field 'mBagChk'", CheckBox.class);
    bagChkView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onBagChkClicked(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.book_chk, "field 'mBookChk' and method 'onBookChkClicked'");
    target.mBookChk = Utils.castView(view, R.id.book_chk, "field 'mBookChk'", CheckBox.class);
    bookChkView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onBookChkClicked(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.coupon_chk, "field 'mCouponChk' and method 'onCouponChkClicked'");
    target.mCouponChk = Utils.castView(view, R.id.coupon_chk, "field 'mCouponChk'", CheckBox.class);
    couponChkView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCouponChkClicked(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.lock_chk, "field 'mLockChk' and method 'onLockChkClicked'");
    target.mLockChk = Utils.castView(view, R.id.lock_chk, "field 'mLockChk'", CheckBox.class);
    lockChkView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onLockChkClicked(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.invoice_chk, "field 'mInvoiceChk' and method 'onInvoiceChkClicked'");
    target.mInvoiceChk = Utils.castView(view, R.id.invoice_chk, "field 'mInvoiceChk'", CheckBox.class);
    invoiceChkView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onInvoiceChkClicked(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.charging_chk, "field 'mChargingChk' and method 'onChargingChkClicked'");
    target.mChargingChk = Utils.castView(view, R.id.charging_chk, "field 'mChargingChk'", CheckBox.class);
    chargingChkView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onChargingChkClicked(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.auto_deduction_chk, "field 'mAutoDeductionChk' and method 'onAutoDeductionChkClicked'");
    target.mAutoDeductionChk = Utils.castView(view, R.id.auto_deduction_chk, "field 'mAutoDeductionChk'", CheckBox.class);
    autoDeductionChkView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onAutoDeductionChkClicked(isChecked);
      }
    });
    // Only a method is bound here; the activity gets no field for this button.
    view = Utils.findRequiredView(source, R.id.finish_config_btn, "method 'onFinishConfigBtnClicked'");
    finishConfigBtnView = view;
    // ButterKnife's debouncing listener ignores further clicks until the main thread's next pass,
    // so a double tap calls onFinishConfigBtnClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFinishConfigBtnClicked();
      }
    });
  }

  /**
   * Overrides must call through, or the fields and listeners below stay attached.
   */
  @Override
  @CallSuper
  public void unbind() {
    UIConfigActivity target = this.target;
    // A second unbind() throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the teardown below, so the object reads as unbound even if a later step
    // throws.
    this.target = null;

    // Clears the activity's view fields, then detaches each listener so later state changes can no
    // longer call into the activity.
    target.mTypeRadioGroup = null;
    target.mCustomListLayout = null;
    target.mRegisterParkingChk = null;
    target.mBagChk = null;
    target.mBookChk = null;
    target.mCouponChk = null;
    target.mLockChk = null;
    target.mInvoiceChk = null;
    target.mChargingChk = null;
    target.mAutoDeductionChk = null;

    ((CompoundButton) registerParkingChkView).setOnCheckedChangeListener(null);
    registerParkingChkView = null;
    ((CompoundButton) bagChkView).setOnCheckedChangeListener(null);
    bagChkView = null;
    ((CompoundButton) bookChkView).setOnCheckedChangeListener(null);
    bookChkView = null;
    ((CompoundButton) couponChkView).setOnCheckedChangeListener(null);
    couponChkView = null;
    ((CompoundButton) lockChkView).setOnCheckedChangeListener(null);
    lockChkView = null;
    ((CompoundButton) invoiceChkView).setOnCheckedChangeListener(null);
    invoiceChkView = null;
    ((CompoundButton) chargingChkView).setOnCheckedChangeListener(null);
    chargingChkView = null;
    ((CompoundButton) autoDeductionChkView).setOnCheckedChangeListener(null);
    autoDeductionChkView = null;
    // Removes the debounced click listener, the last link from a view back to the activity.
    finishConfigBtnView.setOnClickListener(null);
    finishConfigBtnView = null;
  }
}
