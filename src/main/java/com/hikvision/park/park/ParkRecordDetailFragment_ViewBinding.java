/*
 * Wires a ParkRecordDetailFragment to its layout. The constructor looks up each view by resource
 * id inside the given root and assigns it to the fragment's fields. It also attaches click
 * listeners to three of those views, and the listeners call back into the fragment. unbind
 * reverses this: it nulls the same fields, removes the listeners and drops the fragment reference.
 * It is meant to be called once, after the constructor, when the fragment's views go away.
 */
package com.hikvision.park.park;

import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hikvision.park.zhoushan.R;

/**
 * Implements butterknife's Unbinder, so the owner can release every binding through a single
 * unbind call.
 */
public class ParkRecordDetailFragment_ViewBinding implements Unbinder {
    /**
     * Holds the fragment until unbind runs. A null value here marks the bindings as already
     * released.
     */
    private ParkRecordDetailFragment target;

    /**
     * The three clickable views are kept only so that unbind can detach their listeners. unbind
     * nulls the fragment fields that point to the same views before it gets to the listeners.
     */
    private View recordStateContentView;

    private View couponNameView;

    private View actualPaidTotalView;

    /**
     * Must run on the UI thread. Each findRequired lookup fails with a message naming the field
     * when the id is absent from source. A layout missing any of these ids therefore fails at bind
     * time, not later when the view is first used.
     */
    @UiThread
    public ParkRecordDetailFragment_ViewBinding(final ParkRecordDetailFragment target, View source) {
        this.target = target;

        // Reused for each view that needs both a field and a listener. The view is looked up once
        // untyped, cast for the field, and then kept for the listener.
        View view;
        target.mChooseMethodPayLayout = Utils.findRequiredViewAsType(source, R.id.choose_method_pay_layout, "field 'mChooseMethodPayLayout'", FrameLayout.class);
        target.mRecordStateBgView = Utils.findRequiredView(source, R.id.record_state_bg_view, "field 'mRecordStateBgView'");
        target.mRecordStateTitleTv = Utils.findRequiredViewAsType(source, R.id.record_state_title_tv, "field 'mRecordStateTitleTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.record_state_content_tv, "field 'mRecordStateContentTv' and method 'onClick'");
        target.mRecordStateContentTv = Utils.castView(view, R.id.record_state_content_tv, "field 'mRecordStateContentTv'", TextView.class);
        recordStateContentView = view;
        // DebouncingOnClickListener ignores further clicks until the current one has been handled,
        // so a quick double tap reaches the fragment once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // This view calls the no-argument onClick, unlike the two views below, which share
                // onViewClicked.
                target.onClick();
            }
        });
        target.mRecordStateLayout = Utils.findRequiredViewAsType(source, R.id.record_state_layout, "field 'mRecordStateLayout'", LinearLayout.class);
        target.mPlateNoTv = Utils.findRequiredViewAsType(source, R.id.plate_no_tv, "field 'mPlateNoTv'", TextView.class);
        target.mParkNameTv = Utils.findRequiredViewAsType(source, R.id.park_name_tv, "field 'mParkNameTv'", TextView.class);
        target.mBerthNoTv = Utils.findRequiredViewAsType(source, R.id.berth_no_tv, "field 'mBerthNoTv'", TextView.class);
        target.mStartTimeTv = Utils.findRequiredViewAsType(source, R.id.start_time_tv, "field 'mStartTimeTv'", TextView.class);
        target.mParkInTimeTv = Utils.findRequiredViewAsType(source, R.id.park_in_time_tv, "field 'mParkInTimeTv'", TextView.class);
        target.mTotalFeeTv = Utils.findRequiredViewAsType(source, R.id.total_fee_tv, "field 'mTotalFeeTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.coupon_name_tv, "field 'mCouponNameTv' and method 'onViewClicked'");
        target.mCouponNameTv = Utils.castView(view, R.id.coupon_name_tv, "field 'mCouponNameTv'", TextView.class);
        couponNameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The coupon name and the actual paid total both route to onViewClicked(v). The
                // fragment must tell them apart by the view it receives, for example by its id.
                target.onViewClicked(v);
            }
        });
        target.mCardDeductMoneyTv = Utils.findRequiredViewAsType(source, R.id.card_deduct_money_tv, "field 'mCardDeductMoneyTv'", TextView.class);
        target.mCouponDiscountTv = Utils.findRequiredViewAsType(source, R.id.coupon_discount_tv, "field 'mCouponDiscountTv'", TextView.class);
        target.mPreChargeTv = Utils.findRequiredViewAsType(source, R.id.pre_charge_tv, "field 'mPreChargeTv'", TextView.class);
        target.mDeductLayout = Utils.findRequiredViewAsType(source, R.id.deduct_layout, "field 'mDeductLayout'", LinearLayout.class);
        target.mBerthNoLayout = Utils.findRequiredViewAsType(source, R.id.berth_no_layout, "field 'mBerthNoLayout'", RelativeLayout.class);
        target.mPreChargeLayout = Utils.findRequiredViewAsType(source, R.id.pre_charge_layout, "field 'mPreChargeLayout'", RelativeLayout.class);
        target.mCardDeductLayout = Utils.findRequiredViewAsType(source, R.id.card_deduct_layout, "field 'mCardDeductLayout'", RelativeLayout.class);
        target.mCouponNameLayout = Utils.findRequiredViewAsType(source, R.id.coupon_name_layout, "field 'mCouponNameLayout'", RelativeLayout.class);
        target.mCouponDiscountLayout = Utils.findRequiredViewAsType(source, R.id.coupon_discount_layout, "field 'mCouponDiscountLayout'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.actual_paid_total_tv, "field 'mActualPaidTotalTv' and method 'onViewClicked'");
        target.mActualPaidTotalTv = Utils.castView(view, R.id.actual_paid_total_tv, "field 'mActualPaidTotalTv'", TextView.class);
        actualPaidTotalView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mActualPaidTotalLayout = Utils.findRequiredViewAsType(source, R.id.actual_paid_total_layout, "field 'mActualPaidTotalLayout'", RelativeLayout.class);
        // Both ViewStub fields are bound to the stubs themselves and are not inflated here. Until
        // a stub is inflated, its field points to the placeholder rather than the content.
        target.mRefreshBillLayoutVS = Utils.findRequiredViewAsType(source, R.id.refresh_bill_layout, "field 'mRefreshBillLayoutVS'", ViewStub.class);
        target.mRootRl = Utils.findRequiredViewAsType(source, R.id.root_rl, "field 'mRootRl'", RelativeLayout.class);
        target.mPayLayout = Utils.findRequiredViewAsType(source, R.id.pay_layout, "field 'mPayLayout'", FrameLayout.class);
        target.mArrearsLayoutVs = Utils.findRequiredViewAsType(source, R.id.arrears_layout, "field 'mArrearsLayoutVs'", ViewStub.class);
        target.mPayArrearsHintTv = Utils.findRequiredViewAsType(source, R.id.pay_arrears_hint_tv, "field 'mPayArrearsHintTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ParkRecordDetailFragment target = this.target;
        // A second unbind throws instead of quietly succeeding, because the first call already set
        // target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mChooseMethodPayLayout = null;
        target.mRecordStateBgView = null;
        target.mRecordStateTitleTv = null;
        target.mRecordStateContentTv = null;
        target.mRecordStateLayout = null;
        target.mPlateNoTv = null;
        target.mParkNameTv = null;
        target.mBerthNoTv = null;
        target.mStartTimeTv = null;
        target.mParkInTimeTv = null;
        target.mTotalFeeTv = null;
        target.mCouponNameTv = null;
        target.mCardDeductMoneyTv = null;
        target.mCouponDiscountTv = null;
        target.mPreChargeTv = null;
        target.mDeductLayout = null;
        target.mBerthNoLayout = null;
        target.mPreChargeLayout = null;
        target.mCardDeductLayout = null;
        target.mCouponNameLayout = null;
        target.mCouponDiscountLayout = null;
        target.mActualPaidTotalTv = null;
        target.mActualPaidTotalLayout = null;
        target.mRefreshBillLayoutVS = null;
        target.mRootRl = null;
        target.mPayLayout = null;
        target.mArrearsLayoutVs = null;
        target.mPayArrearsHintTv = null;

        // Each anonymous listener captures target. Leaving them on views that outlive the fragment
        // would keep the fragment reachable and let clicks reach it after unbind.
        recordStateContentView.setOnClickListener(null);
        recordStateContentView = null;
        couponNameView.setOnClickListener(null);
        couponNameView = null;
        actualPaidTotalView.setOnClickListener(null);
        actualPaidTotalView = null;
    }
}
