/*
 * Shows a bottom sheet for paying a known cost with up to three methods: a stored balance, alipay
 * and wxpay. They are reported to a PayMethodListener as codes 3, 1 and 2. onCreate reads the
 * cost, the balance, the current choice and which methods are enabled from the arguments Bundle.
 * onCreateView then hides disabled rows, greys out the balance row when the balance falls short of
 * the cost, and slides the panel up. Each enabled row reports its code when tapped, and check
 * boxes kept mutually exclusive by one shared listener appear only when more than one method is
 * enabled.
 */
package com.hikvision.park.common.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.DialogFragment;

import com.hikvision.common.util.AmountUtils;
import com.hikvision.park.zhoushan.R;

import java.util.ArrayList;
import java.util.List;

public class ChoosePayMethodDialog extends AppCompatDialogFragment {

    /**
     * Built anew by initAnimation on each onCreateView and started on the payment panel.
     */
    private TranslateAnimation slideAnimation;
    private PayMethodListener payMethodListener;
    /**
     * Holds the preselected code from the pay_method argument, then the tag of the last box
     * checked: 1 alipay, 2 wxpay, 3 balance, matching the tags set in onCreateView.
     */
    private Integer payMethod;
    private boolean balancePayEnable;
    private boolean alipayEnable;
    private boolean wxpayEnable;
    /**
     * Boxes currently wired to checkedListener; onCreateView clears this list first so a recreated
     * view does not keep boxes from an earlier one.
     */
    private List<CheckBox> checkBoxes = new ArrayList<>();
    /**
     * hasEnoughBalance compares balance and cost directly. balance may be null, but cost may not.
     */
    private Integer balance;
    private Integer cost;

    public ChoosePayMethodDialog() {
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullWindowDialog);
    }

    /**
     * Keeps the boxes in checkBoxes mutually exclusive. The newly checked box is disabled so
     * tapping it again cannot uncheck it, its tag becomes payMethod, and every other box is
     * enabled and unchecked. Unchecking the others re-enters this listener with isChecked false.
     * dismiss() runs on every call, checked or not.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                for (CheckBox other : checkBoxes) {
                    if (buttonView == other) {
                        other.setEnabled(false);
                        payMethod = (Integer) buttonView.getTag();
                    } else {
                        other.setEnabled(true);
                        other.setChecked(false);
                    }
                }
                if (payMethodListener != null) {
                    payMethodListener.onPayMethodSelected(payMethod);
                }
            }
            dismiss();
        }
    };

    /**
     * A missing balance counts as enough; otherwise balance must be at least cost, so balance 500
     * and cost 800 give false. cost is not null here because onCreate rejects a missing one.
     */
    private boolean hasEnoughBalance() {
        return balance == null || balance >= cost;
    }

    /**
     * Moves the view from one full height of its own below its laid-out position up to that
     * position over 500 ms; X does not change.
     */
    private void initAnimation() {
        slideAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        slideAnimation.setDuration(500);
    }

    public void setPayMethodListener(PayMethodListener payMethodListener) {
        this.payMethodListener = payMethodListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Arguments are required, since the cost comes only from them.
        if (bundle == null) {
            throw new RuntimeException("Bundle is null");
        }
        // pay_method may be absent. However, onCreateView unboxes it to compare with 1, 2 and 3
        // whenever two or more methods are enabled, so it must be set in that case.
        payMethod = (Integer) bundle.get("pay_method");
        cost = (Integer) bundle.get("cost");
        if (cost == null) {
            throw new IllegalArgumentException("Cost is empty");
        }
        balance = (Integer) bundle.get("balance");
        // A missing enable flag reads as false, which hides that method's row.
        balancePayEnable = bundle.getBoolean("balance_pay_enable");
        alipayEnable = bundle.getBoolean("alipay_enable");
        wxpayEnable = bundle.getBoolean("wxpay_enable");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_choose_pay_method, container, false);
        checkBoxes.clear();
        // 余额支付
        RelativeLayout balancePayRl = (RelativeLayout) view.findViewById(R.id.balance_payment_rl);
        if (!balancePayEnable) {
            balancePayRl.setVisibility(View.GONE);
        } else {
            balancePayRl.setVisibility(View.VISIBLE);
            TextView balanceTv = (TextView) view.findViewById(R.id.balance_payment_tv);
            // With no balance, the text keeps its layout default.
            if (balance != null) {
                balanceTv.setText(getString(
                        R.string.pay_method_balance_number,
                        AmountUtils.fen2yuan((long) (int) balance)));
            }
            int balanceImgResId;
            CheckBox balanceCb = (CheckBox) view.findViewById(R.id.balance_chk);
            if (hasEnoughBalance()) {
                balancePayRl.setClickable(true);
                // A selection box is offered only when another method can also be chosen; as the
                // sole method, tapping the row alone selects it.
                if (alipayEnable || wxpayEnable) {
                    // The initial state is set before the listener is attached, so preselecting a
                    // box neither records a choice nor dismisses the dialog.
                    balanceCb.setChecked(payMethod == 3);
                    balanceCb.setTag(3);
                    balanceCb.setVisibility(View.VISIBLE);
                    balanceCb.setOnCheckedChangeListener(checkedListener);
                    checkBoxes.add(balanceCb);
                } else {
                    balanceCb.setVisibility(View.GONE);
                }
                balanceTv.setTextColor(getResources().getColor(R.color.txt_black_color));
                balanceImgResId = R.drawable.ic_balance_normal;
            } else {
                balancePayRl.setClickable(false);
                balanceCb.setVisibility(View.GONE);
                balanceTv.setTextColor(getResources().getColor(R.color.gray_dis));
                balanceImgResId = R.drawable.ic_balance_unusable;
            }
            balanceTv.setCompoundDrawablesWithIntrinsicBounds(balanceImgResId, 0, 0, 0);
        }

        // 支付宝
        RelativeLayout alipayRl = (RelativeLayout) view.findViewById(R.id.alipay_payment_rl);
        if (!alipayEnable) {
            alipayRl.setVisibility(View.GONE);
        } else {
            alipayRl.setVisibility(View.VISIBLE);
            CheckBox alipayCb = (CheckBox) view.findViewById(R.id.alipay_chk);
            // Same rule as the balance box: alipay gets a box only if at least one other method is
            // enabled, and its tag is set before the listener is attached.
            if (balancePayEnable || wxpayEnable) {
                alipayCb.setTag(1);
                alipayCb.setChecked(payMethod == 1);
                alipayCb.setOnCheckedChangeListener(checkedListener);
                checkBoxes.add(alipayCb);
            } else {
                alipayCb.setVisibility(View.GONE);
            }
        }

        // 微信
        RelativeLayout wxRl = (RelativeLayout) view.findViewById(R.id.wxpay_payment_rl);
        if (!wxpayEnable) {
            wxRl.setVisibility(View.GONE);
        } else {
            wxRl.setVisibility(View.VISIBLE);
            CheckBox wxCb = (CheckBox) view.findViewById(R.id.wxpay_chk);
            if (balancePayEnable || alipayEnable) {
                wxCb.setTag(2);
                wxCb.setChecked(payMethod == 2);
                wxCb.setOnCheckedChangeListener(checkedListener);
                checkBoxes.add(wxCb);
            } else {
                wxCb.setVisibility(View.GONE);
            }
        }
        TextView cancelTextView = (TextView) view.findViewById(R.id.cancel_tv_btn);
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChoosePayMethodDialog.this.dismiss();
            }
        });

        // The panel starts its slide-up before it is made visible, so it enters from below.
        initAnimation();
        LinearLayout paymentLayout = (LinearLayout) view.findViewById(R.id.payment_layout);
        paymentLayout.startAnimation(slideAnimation);
        paymentLayout.setVisibility(View.VISIBLE);

        balancePayRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setOnClickListener makes the row clickable again after the setClickable(false)
                // above, so this check is what ignores taps when the balance falls short of the
                // cost.
                if (balancePayEnable && hasEnoughBalance()) {
                    if (payMethodListener != null) {
                        payMethodListener.onPayMethodSelected(3);
                    }
                    dismiss();
                }
            }
        });

        alipayRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (payMethodListener != null) {
                    payMethodListener.onPayMethodSelected(1);
                }
                dismiss();
            }
        });

        wxRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (payMethodListener != null) {
                    payMethodListener.onPayMethodSelected(2);
                }
                dismiss();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    public interface PayMethodListener {
        void onPayMethodSelected(int payType);
    }
}
