/*
 * Connects the fragment's annotated fields and handlers to views in its inflated layout, and
 * undoes this on unbind. The constructor finds each required view, casts it into the matching
 * fragment field, and routes clicks through DebouncingOnClickListener and search text changes
 * through a TextWatcher to the fragment's methods. The views that carry listeners are kept so
 * unbind can detach them.
 */
package com.hikvision.park.monitor;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hikvision.common.widget.AdvancedEditText;
import com.hikvision.park.zhoushan.R;

public class MonitoredVehicleListFragment_ViewBinding implements Unbinder {
  /**
   * Null once unbound, which is how a second unbind is detected.
   */
  private MonitoredVehicleListFragment target;

  private View cancelView;

  private View searchView;
  private TextWatcher searchTextWatcher;

  @UiThread
  public MonitoredVehicleListFragment_ViewBinding(final MonitoredVehicleListFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout; the quoted text names the
    // field and methods in that error.
    view = Utils.findRequiredView(source, R.id.cancel_tv, "field 'mCancelTv' and method 'onCancelTvClicked'");
    target.mCancelTv = Utils.castView(view, R.id.cancel_tv, "field 'mCancelTv'", TextView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelTvClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.search_et, "field 'mSearchEt', method 'onSearchEtClicked', and method 'onSearchEtTextChanged'");
    target.mSearchEt = Utils.castView(view, R.id.search_et, "field 'mSearchEt'", AdvancedEditText.class);
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSearchEtClicked();
      }
    });
    // Only onTextChanged forwards, so the fragment sees the text after every edit, including
    // programmatic setText calls.
    searchTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onSearchEtTextChanged(s);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(searchTextWatcher);
    target.mMonitoredVehicleListRv = Utils.findRequiredViewAsType(source, R.id.monitored_vehicle_list_rv, "field 'mMonitoredVehicleListRv'", RecyclerView.class);
    target.mSearchLayout = Utils.findRequiredViewAsType(source, R.id.search_layout, "field 'mSearchLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MonitoredVehicleListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the cleanup, so a second call fails fast instead of running it twice.
    this.target = null;

    target.mCancelTv = null;
    target.mSearchEt = null;
    target.mMonitoredVehicleListRv = null;
    target.mSearchLayout = null;

    // Detaching the listeners drops the views' references back to this binding and its target.
    cancelView.setOnClickListener(null);
    cancelView = null;
    searchView.setOnClickListener(null);
    ((TextView) searchView).removeTextChangedListener(searchTextWatcher);
    searchTextWatcher = null;
    searchView = null;
  }
}
