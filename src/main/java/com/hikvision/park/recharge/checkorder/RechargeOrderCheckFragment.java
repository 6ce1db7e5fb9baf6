/*
 * Shows the outcome of a recharge order. The fragment reads the order number and the amount in fen
 * from its arguments, starts with a spinning loading image, and asks RechargeOrderCheckPresenter
 * to query the order state. The presenter then calls showSuccess, showHandling or showFailed. Each
 * of these stops the animation, swaps the icon and text, and enables the confirm button, whose
 * click only finishes the host activity. Views are bound by ButterKnife in onCreateView and
 * released in onDestroyView.
 */
package com.hikvision.park.recharge.checkorder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.cloud.api.bean.OrderState;
import com.hikvision.common.util.AmountUtils;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.common.base.BasePresenter;
import com.hikvision.park.zhoushan.R;

public class RechargeOrderCheckFragment extends BaseMvpFragment
        implements RechargeOrderCheckContract.CheckOrderView {


    @BindView(R.id.state_img)
    ImageView mStateImg;
    @BindView(R.id.state_tv)
    TextView mStateTv;
    @BindView(R.id.recharge_amount_tv)
    TextView mRechargeAmountTv;
    @BindView(R.id.confirm_btn)
    Button mConfirmBtn;
    private Unbinder unbinder;

    /**
     * Order number from the "order_no" argument. It stays null when no arguments were set.
     */
    private String orderNo;
    // 充值金额，单位：分
    private int rechargeAmount;


    public RechargeOrderCheckPresenter newPresenter() {
        return new RechargeOrderCheckPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recharge_order_check, container, false);
        // Binding must run before the view fields are used below, because they stay null until
        // bind assigns them.
        unbinder = ButterKnife.bind(this, view);

        // Initial pending look: the loading image keeps spinning until one of the show methods
        // calls clearAnimation.
        mStateImg.setImageResource(R.drawable.loading_after_payment);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.animation);
        mStateImg.startAnimation(animation);
        mStateTv.setText(getString(R.string.handle_recharge));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        setToolbarTitle(getString(R.string.account_balance));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read in onCreate, which runs before onCreateView. A missing
        // "recharge_amount" key gives 0 from getInt.
        Bundle args = getArguments();
        if (args != null) {
            orderNo = args.getString("order_no");
            rechargeAmount = args.getInt("recharge_amount");
        }
    }

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public boolean shouldRefresh() {
        ((RechargeOrderCheckPresenter) presenter).checkOrder(orderNo);
        return false;
    }


    @Override
    public void showSuccess(OrderState orderState) {
        mStateImg.clearAnimation();
        mStateImg.setImageResource(R.drawable.ic_order_success);
        mStateTv.setText(R.string.recharge_success);
        // The amount is kept in fen and converted to yuan by fen2yuan before it is put into the
        // currency-sign format string.
        mRechargeAmountTv.setText(getString(R.string.rmb_sign_format, AmountUtils.fen2yuan(Integer.valueOf(rechargeAmount))));
        // The amount row is made visible only on success. The pending and failed states leave its
        // visibility as the layout set it.
        mRechargeAmountTv.setVisibility(View.VISIBLE);
        // All three show methods enable the button and change only its label. The click action
        // stays the same.
        mConfirmBtn.setEnabled(true);
        mConfirmBtn.setText(R.string.done);
    }

    @Override
    public void showHandling(OrderState orderState) {
        mStateImg.clearAnimation();
        mStateImg.setImageResource(R.drawable.ic_order_handle);
        mStateTv.setText(getString(R.string.handle_recharge_wait));
        mConfirmBtn.setEnabled(true);
        // This is the state shown after the poll limit while the order is still processing. The
        // button is labelled back, but it still just finishes the activity.
        mConfirmBtn.setText(R.string.back);
    }

    @Override
    public void showFailed(OrderState orderState) {
        mStateImg.clearAnimation();
        mStateImg.setImageResource(R.drawable.ic_order_failed);
        mStateTv.setText(R.string.recharge_failed);
        mConfirmBtn.setEnabled(true);
        // On failure the button gets its own label, but a click still runs the same finish action.
        mConfirmBtn.setText(R.string.change_parking);
    }

    @OnClick(R.id.confirm_btn)
    public void onConfirmBtnClicked() {
        // Every final state leaves the screen the same way, by finishing the host activity.
        getActivity().finish();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets the bound view fields back to null and removes the button listener, so they must
        // not be touched after this.
        unbinder.unbind();

    }

}
