/*
 * Binds the fragment's amount text view and pay button from an inflated view, and routes clicks on
 * the button to the fragment's onClick. unbind reverses all of this and may run only once per
 * binding.
 */
package com.hikvision.park.common.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hikvision.park.zhoushan.R;

public class FeeAndPayBtnFragment_ViewBinding implements Unbinder {
  private FeeAndPayBtnFragment target;

  private View payBtnView;

  @UiThread
  public FeeAndPayBtnFragment_ViewBinding(final FeeAndPayBtnFragment target, View source) {
    this.target = target;

    View view;
    // The required-view lookups throw when the id is not in the layout, so a layout without these
    // ids fails at bind time rather than later.
    target.mShouldPayTv = Utils.findRequiredViewAsType(source, R.id.should_pay_tv, "field 'mShouldPayTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.pay_btn, "field 'mPayBtn' and method 'onClick'");
    target.mPayBtn = Utils.castView(view, R.id.pay_btn, "field 'mPayBtn'", Button.class);
    payBtnView = view;
    // The debouncing listener suppresses rapid repeated clicks, so onPay is not fired several
    // times by a quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FeeAndPayBtnFragment target = this.target;
    // The first unbind nulls target, so any second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mShouldPayTv = null;
    target.mPayBtn = null;

    // Clearing the listener drops the anonymous listener's reference to the fragment.
    payBtnView.setOnClickListener(null);
    payBtnView = null;
  }
}
