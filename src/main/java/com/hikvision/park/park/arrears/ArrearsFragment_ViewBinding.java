/*
 * Connects ArrearsFragment's four view fields to views in the inflated layout and clears them
 * again on unbind. Each lookup throws if its id is missing or the view has another type, so the
 * layout must contain all four ids.
 */
package com.hikvision.park.park.arrears;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hikvision.common.widget.PlateNumTextView;
import com.hikvision.park.zhoushan.R;

public class ArrearsFragment_ViewBinding implements Unbinder {
    private ArrearsFragment target;

    @UiThread
    public ArrearsFragment_ViewBinding(ArrearsFragment target, View source) {
        this.target = target;

        target.mArrearsRl = Utils.findRequiredViewAsType(source, R.id.arrears_rl, "field 'mArrearsRl'", RecyclerView.class);
        target.mEmptyTipTv = Utils.findRequiredViewAsType(source, R.id.empty_tip_tv, "field 'mEmptyTipTv'", TextView.class);
        target.mEmptyTipLayout = Utils.findRequiredViewAsType(source, R.id.empty_tip_layout, "field 'mEmptyTipLayout'", FrameLayout.class);
        target.mPlateNoTv = Utils.findRequiredViewAsType(source, R.id.plate_no_tv, "field 'mPlateNoTv'", PlateNumTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ArrearsFragment target = this.target;
        // A second unbind call throws, because target was cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the fragment's references to the destroyed view hierarchy.
        target.mArrearsRl = null;
        target.mEmptyTipTv = null;
        target.mEmptyTipLayout = null;
        target.mPlateNoTv = null;
    }
}
