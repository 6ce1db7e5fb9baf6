/*
 * Binds BookDetailCommonFragment's views by id and wires the cancel and back clicks to its
 * handlers through debouncing listeners. unbind clears every reference and may run only once.
 */
package com.hikvision.park.book.checkorder;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hikvision.park.zhoushan.R;

public class BookDetailCommonFragment_ViewBinding implements Unbinder {
  private BookDetailCommonFragment target;

  private View backBtnView;

  private View cancelBtnView;

  @UiThread
  public BookDetailCommonFragment_ViewBinding(final BookDetailCommonFragment target, View source) {
    this.target = target;

    // Required lookups fail at bind time if an id is missing from the layout or has the wrong view
    // type.
    target.mBerthNoTv = Utils.findRequiredViewAsType(source, R.id.berth_no_tv, "field 'mBerthNoTv'", TextView.class);
    target.mPlateNoTv = Utils.findRequiredViewAsType(source, R.id.plate_no_tv, "field 'mPlateNoTv'", TextView.class);
    target.mBookHintTv = Utils.findRequiredViewAsType(source, R.id.book_hint_tv, "field 'mBookHintTv'", TextView.class);
    target.mCountDownTv = Utils.findRequiredViewAsType(source, R.id.count_down_tv, "field 'mCountDownTv'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.cancel_btn, "field 'mCancelBtn' and method 'onCancelBtnClicked'");
    target.mCancelBtn = Utils.castView(view, R.id.cancel_btn, "field 'mCancelBtn'", TextView.class);
    // The clicked view is kept so unbind can remove its listener.
    cancelBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelBtnClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.back_btn, "field 'mBackBtn' and method 'onBackClicked'");
    target.mBackBtn = Utils.castView(view, R.id.back_btn, "field 'mBackBtn'", Button.class);
    backBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BookDetailCommonFragment target = this.target;
    // A second unbind throws, because target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBerthNoTv = null;
    target.mPlateNoTv = null;
    target.mBookHintTv = null;
    target.mCountDownTv = null;
    target.mCancelBtn = null;
    target.mBackBtn = null;

    // Listeners are removed so the views no longer point at the fragment.
    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
    backBtnView.setOnClickListener(null);
    backBtnView = null;
  }
}
