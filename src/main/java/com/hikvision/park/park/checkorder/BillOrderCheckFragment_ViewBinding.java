/*
 * Wires BillOrderCheckFragment's nine view fields to the inflated layout, routes clicks on its
 * three buttons to onViewClicked, and undoes all of this on unbind. The three button views are
 * also kept in fields of their own so unbind can remove their click listeners. Each lookup throws
 * if its id is missing or the view has the wrong type, so the layout must provide all nine ids.
 */
package com.hikvision.park.park.checkorder;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.hikvision.park.zhoushan.R;

public class BillOrderCheckFragment_ViewBinding implements Unbinder {
    private BillOrderCheckFragment target;

    /**
     * These are held only so unbind can clear the listeners. Each listener captures the fragment,
     * so a listener left attached would keep the fragment reachable from its view.
     */
    private View returnBillRecordView;
    private View finishView;
    private View billRecordDetailView;

    @UiThread
    public BillOrderCheckFragment_ViewBinding(final BillOrderCheckFragment target, View source) {
        this.target = target;

        target.mStateDv = Utils.findRequiredViewAsType(source, R.id.state_dv, "field 'mStateDv'", SimpleDraweeView.class);
        target.mStateTv = Utils.findRequiredViewAsType(source, R.id.state_tv, "field 'mStateTv'", TextView.class);
        target.mPaySuccessHintTv = Utils.findRequiredViewAsType(source, R.id.pay_success_hint_tv, "field 'mPaySuccessHintTv'", TextView.class);
        target.mPlateNoTv = Utils.findRequiredViewAsType(source, R.id.plate_no_tv, "field 'mPlateNoTv'", TextView.class);
        target.mParkNameTv = Utils.findRequiredViewAsType(source, R.id.park_name_tv, "field 'mParkNameTv'", TextView.class);
        View view;
        // Buttons are looked up as plain views first, so the same reference can receive the click
        // listener and be stored for unbind.
        view = Utils.findRequiredView(source, R.id.return_bill_record_btn, "field 'mReturnBillRecordBtn' and method 'onViewClicked'");
        target.mReturnBillRecordBtn = Utils.castView(view, R.id.return_bill_record_btn, "field 'mReturnBillRecordBtn'", Button.class);
        returnBillRecordView = view;
        // DebouncingOnClickListener filters rapid repeat clicks before forwarding a click to
        // onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.finish_btn, "field 'mFinishBtn' and method 'onViewClicked'");
        target.mFinishBtn = Utils.castView(view, R.id.finish_btn, "field 'mFinishBtn'", Button.class);
        finishView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bill_record_detail_btn, "field 'mBillRecordDetailBtn' and method 'onViewClicked'");
        target.mBillRecordDetailBtn = Utils.castView(view, R.id.bill_record_detail_btn, "field 'mBillRecordDetailBtn'", Button.class);
        billRecordDetailView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mPaySuccessLayout = Utils.findRequiredViewAsType(source, R.id.pay_success_layout, "field 'mPaySuccessLayout'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BillOrderCheckFragment target = this.target;
        // Calling unbind twice throws, because target is nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mStateDv = null;
        target.mStateTv = null;
        target.mPaySuccessHintTv = null;
        target.mPlateNoTv = null;
        target.mParkNameTv = null;
        target.mReturnBillRecordBtn = null;
        target.mFinishBtn = null;
        target.mBillRecordDetailBtn = null;
        target.mPaySuccessLayout = null;

        // Listeners are removed before the stored views are dropped, so the views can outlive the
        // fragment without holding it. On a second call these fields would already be null, but
        // the target check above throws first.
        returnBillRecordView.setOnClickListener(null);
        returnBillRecordView = null;
        finishView.setOnClickListener(null);
        finishView = null;
        billRecordDetailView.setOnClickListener(null);
        billRecordDetailView = null;
    }
}
