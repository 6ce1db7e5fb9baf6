/*
 * Binds the profile-editing screen's views to UserInfoEditActivity and sends clicks on seven row
 * layouts to its single onViewClicked handler. The constructor looks up every view in source,
 * assigns six display views to the target's fields, and attaches a debounced listener to each
 * clickable layout, keeping that layout in a field. unbind undoes all of this: it clears the
 * target's fields, detaches the listeners and drops the references, and it may run only once per
 * binding.
 */
package com.hikvision.park.user;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.hikvision.park.zhoushan.R;

public class UserInfoEditActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind nulls it, and that is how a second call is
   * detected.
   */
  private UserInfoEditActivity target;

  /**
   * Each clickable layout is held in its own field so that unbind can later remove its listener.
   */
  private View topView;

  private View topView5;

  private View topView6;

  private View topView7;

  private View topView8;

  private View topView9;

  private View topView10;

  @UiThread
  public UserInfoEditActivity_ViewBinding(final UserInfoEditActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent from source or the view is not of the
    // given type; the quoted text names the field in that error.
    target.mAvatarView = Utils.findRequiredViewAsType(source, R.id.avatar_view, "field 'mAvatarView'", SimpleDraweeView.class);
    target.mNickNameTv = Utils.findRequiredViewAsType(source, R.id.nick_name_tv, "field 'mNickNameTv'", TextView.class);
    target.mGenderTv = Utils.findRequiredViewAsType(source, R.id.gender_tv, "field 'mGenderTv'", TextView.class);
    target.mAgeTv = Utils.findRequiredViewAsType(source, R.id.age_tv, "field 'mAgeTv'", TextView.class);
    target.mPhoneTv = Utils.findRequiredViewAsType(source, R.id.phone_tv, "field 'mPhoneTv'", TextView.class);
    target.mPasswordTv = Utils.findRequiredViewAsType(source, R.id.password_tv, "field 'mPasswordTv'", TextView.class);
    // The local view is reused for every row, so each layout is copied into its own field before
    // the next lookup overwrites it.
    view = Utils.findRequiredView(source, R.id.avatar_layout, "method 'onViewClicked'");
    topView = view;
    // The debouncing listener collapses a quick double tap into a single onViewClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All seven rows share one handler, and the activity tells them apart by the id of v.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.nick_name_layout, "method 'onViewClicked'");
    topView5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.gender_layout, "method 'onViewClicked'");
    topView6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.age_layout, "method 'onViewClicked'");
    topView7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.phone_layout, "method 'onViewClicked'");
    topView8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.auth_binding_layout, "method 'onViewClicked'");
    topView9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.password_layout, "method 'onViewClicked'");
    topView10 = view;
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
    UserInfoEditActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAvatarView = null;
    target.mNickNameTv = null;
    target.mGenderTv = null;
    target.mAgeTv = null;
    target.mPhoneTv = null;
    target.mPasswordTv = null;

    // Removing the listeners drops the anonymous classes' hold on target, so the views no longer
    // keep the activity reachable.
    topView.setOnClickListener(null);
    topView = null;
    topView5.setOnClickListener(null);
    topView5 = null;
    topView6.setOnClickListener(null);
    topView6 = null;
    topView7.setOnClickListener(null);
    topView7 = null;
    topView8.setOnClickListener(null);
    topView8 = null;
    topView9.setOnClickListener(null);
    topView9 = null;
    topView10.setOnClickListener(null);
    topView10 = null;
  }
}
