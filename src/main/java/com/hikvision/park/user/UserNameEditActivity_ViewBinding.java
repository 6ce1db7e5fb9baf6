/*
 * Connects UserNameEditActivity's nickname field and its Cancel and Done buttons to the activity.
 * The constructor requires all three views in source, assigns the edit text to mNickNameEt, and
 * gives both buttons a debounced listener that calls onViewClicked. Each button is kept in a field
 * so that unbind can detach its listener. unbind clears the field and both listeners, and it
 * throws if called a second time.
 */
package com.hikvision.park.user;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hikvision.common.widget.AdvancedEditText;
import com.hikvision.park.zhoushan.R;

public class UserNameEditActivity_ViewBinding implements Unbinder {
  private UserNameEditActivity target;

  private View topView;

  private View topView2;

  @UiThread
  public UserNameEditActivity_ViewBinding(final UserNameEditActivity target, View source) {
    this.target = target;

    View view;
    target.mNickNameEt = Utils.findRequiredViewAsType(source, R.id.nick_name_et, "field 'mNickNameEt'", AdvancedEditText.class);
    // Both buttons call the same handler, which switches on the clicked view's id.
    view = Utils.findRequiredView(source, R.id.cancel_tv_btn, "method 'onViewClicked'");
    topView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.done_tv_btn, "method 'onViewClicked'");
    topView2 = view;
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
    UserNameEditActivity target = this.target;
    // Guards against a double unbind, since target is nulled on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNickNameEt = null;

    topView.setOnClickListener(null);
    topView = null;
    topView2.setOnClickListener(null);
    topView2 = null;
  }
}
