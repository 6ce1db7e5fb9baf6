/*
 * Shows an amount due, converted from fen to yuan, and lets the user pick one pay type: balance
 * (3), Alipay (1) or WeChat (2). onCreate reads the amount, balance and enable flags from the
 * arguments and picks a default type. onCreateView hides the rows of disabled methods and adds a
 * check box only where the user has a choice. Each shown box is registered in checkBoxes, so the
 * shared listener can keep one box checked and update selectedPayType. The pay button reports the
 * current type to payTypeListener if one is set, and the panel slides up into view when the view
 * is created.
 */
package com.hikvision.park.common.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialogFragment;

import com.hikvision.common.util.AmountUtils;
import com.hikvision.park.zhoushan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付弹窗
 */

public class PaymentDialog extends AppCompatDialogFragment {

    /**
     * The style is set in the constructor because DialogFragment only honours setStyle before its
     * dialog is created.
     */
    public PaymentDialog() {
        setStyle(STYLE_NORMAL, R.style.FullWindowDialog);
    }

    /**
     * Amount due in fen, as passed to AmountUtils.fen2yuan; it must be present in the arguments
     * and must be non-null before hasEnoughBalance is called.
     */
    private Integer cost;

    private boolean balancePayEnable;

    private boolean alipayEnable;

    private boolean wxpayEnable;

    /**
     * Pay type code read from the tag of the checked box: 3 for balance, 1 for Alipay, 2 for
     * WeChat.
     */
    private Integer selectedPayType;

    /**
     * Null means no balance was supplied; hasEnoughBalance then treats the balance as sufficient
     * and no amount is shown.
     */
    private Integer balance;

    private PayTypeListener payTypeListener;

    /**
     * Holds only the check boxes shown in the current view, so the shared listener never touches
     * hidden boxes; onCreateView clears it before refilling it.
     */
    private List<CheckBox> checkBoxes = new ArrayList<>();

    private TranslateAnimation slideAnimation;

    /**
     * Example: balance 500 and cost 800 gives false; balance null gives true. Unboxing cost means
     * this must run after onCreate has checked it.
     */
    private boolean hasEnoughBalance() {
        return balance == null || balance >= cost;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取参数
        Bundle args = getArguments();
        if (args == null) {
            throw new RuntimeException("Bundle is null");
        }
        // The value must have been stored as an Integer; any other type fails this cast.
        cost = (Integer) args.get("cost");
        if (cost == null) {
            throw new IllegalArgumentException("Cost is empty");
        }
        balance = (Integer) args.get("balance");
        balancePayEnable = args.getBoolean("balance_pay_enable");
        alipayEnable = args.getBoolean("alipay_enable");
        // Missing flags default to false, so a method that is not named in the arguments is
        // treated as disabled.
        wxpayEnable = args.getBoolean("wxpay_enable");
        // 余额可用时优先(3),其次支付宝(1),再次为微信(2); 只开放余额时仍为余额(3)
        selectedPayType = balancePayEnable && hasEnoughBalance() ?
                3 : alipayEnable ?
                1 : wxpayEnable ? 2 : 3;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_fragment_payment, container, false);
        // 费用
        TextView amountTv = (TextView) rootView.findViewById(R.id.amount_tv);
        // The amount is stored in fen and shown in yuan.
        amountTv.setText(AmountUtils.fen2yuan(cost.longValue()));
        // 清空checkbox集合
        checkBoxes.clear();
        // 余额支付
        RelativeLayout balancePaymentRl = (RelativeLayout) rootView.findViewById(R.id.balance_payment_rl);
        if (!balancePayEnable) {
            balancePaymentRl.setVisibility(View.GONE);
        } else {
            balancePaymentRl.setVisibility(View.VISIBLE);
            // 余额为空不加载
            if (balance != null) {
                TextView balanceTv = (TextView) rootView.findViewById(R.id.balance_tv);
                balanceTv.setText(getString(R.string.yuan, AmountUtils.fen2yuan(balance.longValue())));
            }
            TextView balancePaymentTv = (TextView) rootView.findViewById(R.id.balance_payment_tv);
            TextView balanceNotEnoughTv = (TextView) rootView.findViewById(R.id.balance_not_enough_tv);
            CheckBox balanceChk = (CheckBox) rootView.findViewById(R.id.balance_chk);
            // This condition mirrors the one in onCreate, so a checked balance box always agrees
            // with a default selectedPayType of 3.
            if (hasEnoughBalance()) {
                // 至少有另一种支付方式才可选
                if (alipayEnable || wxpayEnable) {
                    balanceChk.setChecked(true);
                    balanceChk.setTag(3);
                    balanceChk.setVisibility(View.VISIBLE);
                    // The listener is attached after setChecked, so the initial check does not
                    // trigger the exclusive-selection loop.
                    balanceChk.setOnCheckedChangeListener(checkedChangeListener);
                    checkBoxes.add(balanceChk);
                } else {
                    // Balance is the only method here, and selectedPayType is already 3, so no box
                    // is needed.
                    balanceChk.setVisibility(View.GONE);
                }
                balancePaymentTv.setTextColor(getResources().getColor(R.color.textColorPrimary));
                balancePaymentTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_balance_normal, 0, 0, 0);
                balanceNotEnoughTv.setVisibility(View.GONE);
            } else {
                // 余额不足不可选
                balanceChk.setVisibility(View.GONE);
                // With too little balance, the row stays visible but greyed out and is not
                // selectable, so it never enters checkBoxes.
                balancePaymentTv.setTextColor(getResources().getColor(R.color.gray_dis));
                balancePaymentTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_balance_unusable, 0, 0, 0);
                balanceNotEnoughTv.setVisibility(View.VISIBLE);
            }
        }
        // 支付宝支付
        RelativeLayout alipayPaymentRl = (RelativeLayout) rootView.findViewById(R.id.alipay_payment_rl);
        if (!alipayEnable) {
            alipayPaymentRl.setVisibility(View.GONE);
        } else {
            alipayPaymentRl.setVisibility(View.VISIBLE);
            CheckBox alipayChk = (CheckBox) rootView.findViewById(R.id.alipay_chk);
            // 开放余额/微信支付才可选
            if (!balancePayEnable && !wxpayEnable) {
                // Alipay is the only method, so onCreate has already chosen 1 and no box is shown.
                alipayChk.setVisibility(View.GONE);
            } else {
                alipayChk.setTag(1);
                // Example: balance enabled with balance 500, cost 800, and Alipay enabled gives a
                // default of 1, so this box starts checked.
                alipayChk.setChecked(selectedPayType == 1);
                alipayChk.setOnCheckedChangeListener(checkedChangeListener);
                checkBoxes.add(alipayChk);
            }
        }
        // 微信支付
        RelativeLayout wxpayPaymentRl = (RelativeLayout) rootView.findViewById(R.id.wxpay_payment_rl);
        if (!wxpayEnable) {
            wxpayPaymentRl.setVisibility(View.GONE);
        } else {
            wxpayPaymentRl.setVisibility(View.VISIBLE);
            CheckBox wxpayChk = (CheckBox) rootView.findViewById(R.id.wxpay_chk);
            // WeChat is the only method, so onCreate has already chosen 2 and no box is shown.
            if (!balancePayEnable && !alipayEnable) {
                wxpayChk.setVisibility(View.GONE);
            } else {
                wxpayChk.setTag(2);
                wxpayChk.setChecked(selectedPayType == 2);
                wxpayChk.setOnCheckedChangeListener(checkedChangeListener);
                checkBoxes.add(wxpayChk);
            }
        }
        // 支付按钮
        Button payBtn = (Button) rootView.findViewById(R.id.pay_btn);
        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (payTypeListener != null) {
                    // The current selection is only reported here; the dialog stays open and the
                    // listener decides what happens next.
                    payTypeListener.onPayTypeSelected(selectedPayType);
                }
            }
        });
        // 取消按钮
        TextView cancelTv = (TextView) rootView.findViewById(R.id.cancel_tv_btn);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The animation is rebuilt each time the view is created, so it replays whenever the
        // dialog's view is recreated.
        initAnimation();
        LinearLayout shareLayout = (LinearLayout) rootView.findViewById(R.id.payment_layout);
        shareLayout.startAnimation(slideAnimation);
        shareLayout.setVisibility(View.VISIBLE);
        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initAnimation() {
        // Moves the panel from one full height of itself below its resting place up to zero
        // offset, which makes it slide up from the bottom.
        slideAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f
                , TranslateAnimation.RELATIVE_TO_SELF, 0.0f
                , TranslateAnimation.RELATIVE_TO_SELF, 1.0f
                , TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        slideAnimation.setDuration(500);
    }

    /**
     * checkbox选中监听
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        // Keeps one box checked. The box just checked is disabled so tapping it again cannot clear
        // the selection, and the other boxes are re-enabled and unchecked. Unchecking them calls
        // this listener again with isChecked false, which the outer test ignores. Example:
        // checking Alipay while balance is checked unchecks balance and sets selectedPayType to 1.
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                for (CheckBox checkBox : checkBoxes) {
                    if (buttonView == checkBox) {
                        checkBox.setEnabled(false);
                        selectedPayType = (Integer) buttonView.getTag();
                    } else {
                        checkBox.setEnabled(true);
                        checkBox.setChecked(false);
                    }
                }
            }
        }
    };

    /**
     * Receives the pay type code: 1 for Alipay, 2 for WeChat, 3 for balance.
     */
    public interface PayTypeListener {
        void onPayTypeSelected(int payType);
    }
}
