/*
 * Connects the binding fragment's list field to its view. The constructor looks up the required
 * recycler view in the inflated layout, and unbind clears that field and drops the fragment. A
 * second unbind throws.
 */
package com.hikvision.park.setting.account.binding;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hikvision.park.zhoushan.R;

public class AuthAccountBindFragment_ViewBinding implements Unbinder {
  private AuthAccountBindFragment target;

  @UiThread
  public AuthAccountBindFragment_ViewBinding(AuthAccountBindFragment target, View source) {
    this.target = target;

    target.mAuthAccountListRecyclerView = Utils.findRequiredViewAsType(source, R.id.auth_account_list_recycler_view, "field 'mAuthAccountListRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AuthAccountBindFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAuthAccountListRecyclerView = null;
  }
}
