/*
 * Shows the result of a parking fee payment. It first displays the plate and park name from its
 * arguments with an animated loading image, and on refresh asks BillOrderCheckPresenter to query
 * the order state. The presenter then calls showPaySuccess, showPayFailed or showPayProcessing,
 * each of which replaces the loading image with a state icon and text. Every button closes the
 * hosting activity, and the finish button alone sets RESULT_OK first.
 */
package com.hikvision.park.park.checkorder;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.cloud.api.bean.OrderState;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.common.base.BasePresenter;
import com.hikvision.park.zhoushan.R;

public class BillOrderCheckFragment extends BaseMvpFragment
        implements BillOrderCheckContract.BillOrderCheckView {
    Unbinder unbinder;
    @BindView(R.id.state_dv)
    SimpleDraweeView mStateDv;
    @BindView(R.id.state_tv)
    TextView mStateTv;
    @BindView(R.id.pay_success_hint_tv)
    TextView mPaySuccessHintTv;
    @BindView(R.id.plate_no_tv)
    TextView mPlateNoTv;
    @BindView(R.id.park_name_tv)
    TextView mParkNameTv;
    @BindView(R.id.return_bill_record_btn)
    Button mReturnBillRecordBtn;
    @BindView(R.id.finish_btn)
    Button mFinishBtn;
    @BindView(R.id.bill_record_detail_btn)
    Button mBillRecordDetailBtn;
    @BindView(R.id.pay_success_layout)
    LinearLayout mPaySuccessLayout;
    private String plateNum;
    private String parkName;
    private String orderNo;
    private String paySuccessComment;

    // 仅在首次onResume时设置toolbar标题
    private boolean payHintPending = true;

    public BillOrderCheckPresenter createPresenter() {
        return new BillOrderCheckPresenter();
    }

    @Override
    public BasePresenter newPresenter() {
        return createPresenter();
    }

    @Override
    public void showPayFailed(OrderState orderState) {
        mStateDv.setImageResource(R.drawable.ic_order_failed);
        mStateTv.setText(R.string.pay_bill_failed);
    }

    @Override
    public void showPaySuccess(OrderState orderState) {
        // Success also reveals the success layout and the hint. The hint text is
        // pay_success_comment from the arguments.
        setToolbarTitle(getString(R.string.pay_success));
        mStateDv.setImageResource(R.drawable.ic_order_success);
        mStateTv.setText(R.string.pay_success);
        mPaySuccessLayout.setVisibility(View.VISIBLE);
        mPaySuccessHintTv.setVisibility(View.VISIBLE);
        mPaySuccessHintTv.setText(paySuccessComment);
    }

    @Override
    public boolean shouldRefresh() {
        ((BillOrderCheckPresenter) presenter).queryOrderState(orderNo);
        // Starts the first state query; any further polls are scheduled by the presenter itself.
        return false;
    }

    @Override
    public void showPayProcessing(OrderState orderState) {
        mStateDv.setImageResource(R.drawable.ic_order_handle);
        mStateTv.setText(getString(R.string.handle_pay_bill_wait));
        // Processing is what polling reports once it stops retrying, so this path shows the return
        // button instead of the success layout.
        mReturnBillRecordBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // All four stay null when there are no arguments, and TextView.setText then shows
            // empty text.
            plateNum = bundle.getString("plate_num");
            parkName = bundle.getString("park_name");
            orderNo = bundle.getString("order_no");
            paySuccessComment = bundle.getString("pay_success_comment");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bill_order_check, container, false);
        unbinder = ButterKnife.bind(this, view);
        mPlateNoTv.setText(plateNum);
        mParkNameTv.setText(parkName);
        mStateTv.setText(getString(R.string.order_effect_in_progress_after_payment));
        setToolbarTitle(getString(R.string.pay_parking_fee));
        // Builds a res URI from the GIF drawable id so Fresco can load it; setAutoPlayAnimations
        // starts the animation as soon as it is loaded.
        Uri uri = new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.loading_anim_gif)).build();
        com.facebook.drawee.controller.AbstractDraweeController gifController = ((PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder().setUri(uri).setAutoPlayAnimations(true)).build();
        mStateDv.setController(gifController);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }


    @Override
    public void onResume() {
        super.onResume();
        if (payHintPending) {
            setToolbarTitle(getString(R.string.pay_parking_fee));
            payHintPending = false;
        }
    }

    @OnClick({R.id.bill_record_detail_btn, R.id.return_bill_record_btn, R.id.finish_btn})
    public void onViewClicked(View view) {
        // The return and detail buttons do nothing beyond the shared finish below. finish_btn also
        // sets RESULT_OK, so the caller gets that result only from this button.
        switch (view.getId()) {
            case R.id.return_bill_record_btn:
                break;
            case R.id.bill_record_detail_btn:
                break;
            case R.id.finish_btn:
                getActivity().setResult(Activity.RESULT_OK);
                break;
        }
        getActivity().finish();
    }
}
