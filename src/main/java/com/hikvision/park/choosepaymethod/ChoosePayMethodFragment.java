/*
 * Lets the user pick a payment method for a charge, either as radio buttons for balance, Alipay
 * and WeChat or, after a choice in ChoosePayMethodDialog, as one summary text. requestPayMethods
 * stores the amount and asks ChoosePayMethodPresenter, which answers through showPayMethods. That
 * method fills or updates whichever form is visible. Both the radio group listener and the dialog
 * callback write payMethod, which the host reads through getPayMethod. onCreateView must have run
 * before showPayMethods, since showPayMethods reads the views it creates.
 */
package com.hikvision.park.choosepaymethod;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.hikvision.common.util.DensityUtils;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.park.common.base.BasePresenter;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.common.dialog.ChoosePayMethodDialog;
import com.hikvision.park.zhoushan.R;

import java.util.ArrayList;
import java.util.List;

public class ChoosePayMethodFragment extends BaseMvpFragment
        implements ChoosePayMethodContract.ChoosePayMethodView {

    private TextView payMethodText;
    private RadioGroup payMethodGroup;
    private RadioButton balanceRb;
    private RadioButton alipayRb;
    private RadioButton wechatRb;
    private ImageButton moreButton;
    /**
     * Holds the selected method: -1 for none yet, 1 for Alipay, 2 for WeChat and 3 for balance.
     * These match the codes set by the radio listener and the dialog callback.
     */
    private int payMethod = -1;
    /**
     * Comes from the is_padding argument. When it is set, showPayMethods pads the content view
     * around the radio buttons.
     */
    private boolean paddingEnabled;
    /**
     * Comes from the use_balance_pay argument, default true. It is passed to the presenter to
     * decide whether the balance is queried.
     */
    private boolean useBalancePay = true;
    /**
     * Holds the radio buttons of the enabled methods, rebuilt in the order balance, Alipay, WeChat
     * on each radio-mode showPayMethods call. Index 1 is the fallback when the balance is too low.
     */
    private List<RadioButton> payMethodButtons = new ArrayList<>();
    /**
     * Amount to pay. It is compared with balance when the balance button is checked and passed to
     * the dialog.
     */
    private int cost;
    /**
     * These four hold the last values from showPayMethods and are copied into the dialog's
     * arguments.
     */
    private boolean alipayEnabled;
    private boolean wxpayEnabled;
    private boolean balancePayEnabled;
    private int balance;
    private View contentView;

    public ChoosePayMethodPresenter createPresenter() {
        return new ChoosePayMethodPresenter();
    }

    @Override
    public BasePresenter newPresenter() {
        return createPresenter();
    }

    @Override
    public boolean shouldRefresh() {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Missing keys give false for is_padding and true for use_balance_pay. Without any
            // arguments, both fields keep their defaults.
            paddingEnabled = arguments.getBoolean("is_padding");
            useBalancePay = arguments.getBoolean("use_balance_pay", true);
        }
    }

    public void requestPayMethods(int parkType, int parkSyscode) {
        // The first argument is stored as the amount to pay, and the presenter compares the
        // balance with the same value.
        cost = parkType;
        ((ChoosePayMethodPresenter) presenter).loadPayMethods(parkType, parkSyscode, useBalancePay);
    }

    @Override
    public void showPayMethods(boolean alipayEnable, boolean wechatEnable, boolean
            balancePayEnable, boolean balanceEnough, int balance) {
        ChoosePayMethodFragment.this.alipayEnabled = alipayEnable;
        ChoosePayMethodFragment.this.wxpayEnabled = wechatEnable;
        ChoosePayMethodFragment.this.balancePayEnabled = balancePayEnable;
        ChoosePayMethodFragment.this.balance = balance;
        // The summary text is visible only after a dialog choice. In that case only the shown
        // method is corrected; otherwise the radio buttons are rebuilt.
        if (payMethodText.getVisibility() == View.VISIBLE) {
            if (payMethod == 3) {
                // If a balance choice no longer covers the amount, it switches to Alipay when
                // enabled, else WeChat. With neither enabled, payMethod stays 3.
                if (!balanceEnough) {
                    if (alipayEnable) {
                        payMethod = 1;
                        payMethodText.setCompoundDrawablesWithIntrinsicBounds(R.drawable
                                .ic_alipay_small, 0, 0, 0);
                        payMethodText.setText(R.string.alipay);
                    } else if (wechatEnable) {
                        payMethod = 2;
                        payMethodText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_wxpay,
                                0, 0, 0);
                        payMethodText.setText(R.string.wxchat);
                    }
                }
            }
        } else {
            // Cleared first so that a repeat call does not append the same buttons twice.
            payMethodButtons.clear();
            if (balancePayEnable) {
                payMethodButtons.add(balanceRb);
                balanceRb.setVisibility(View.VISIBLE);
                // The balance button is shown even when the balance is short, but with the
                // unusable icon. Checking it in that state is reverted by the group listener.
                balanceRb.setCompoundDrawablesWithIntrinsicBounds(
                        balanceEnough ? R.drawable.ic_balance_normal_small : R.drawable
                                .ic_balance_unusable_small, 0, 0, 0);
                // Checking a button runs the group listener, which sets payMethod. Example:
                // nothing chosen yet, all three methods enabled and enough balance. Balance is
                // checked and payMethod becomes 3, so the Alipay and WeChat branches below leave
                // it alone.
                if (payMethod == -1 || payMethod == 3) {
                    if (balanceEnough) {
                        balanceRb.setChecked(true);
                    }
                }
            } else {
                balanceRb.setVisibility(View.GONE);
            }

            if (alipayEnable) {
                payMethodButtons.add(alipayRb);
                alipayRb.setVisibility(View.VISIBLE);
                // payMethod is still -1 here only when balance was not checked. With a short
                // balance, Alipay is checked and payMethod becomes 1, so the WeChat branch then
                // sees 1 and checks nothing.
                if (payMethod == -1) {
                    alipayRb.setChecked(true);
                } else if (payMethod == 3) {
                    // A previous balance choice that is now too low moves to Alipay with a toast
                    // naming it. WeChat does the same only when Alipay is disabled, since
                    // payMethod is then still 3.
                    if (!balanceEnough) {
                        ToastUtils.showShortToast(getActivity(), getString(R.string
                                .pay_method_auto_switch_for_balance_not_enough, getString(R
                                .string.alipay)), true);
                        alipayRb.setChecked(true);
                    }
                }
            } else {
                alipayRb.setVisibility(View.GONE);
            }

            if (wechatEnable) {
                payMethodButtons.add(wechatRb);
                wechatRb.setVisibility(View.VISIBLE);
                if (payMethod == -1) {
                    wechatRb.setChecked(true);
                } else if (payMethod == 3) {
                    if (!balanceEnough) {
                        ToastUtils.showShortToast(getActivity(), getString(R.string
                                .pay_method_auto_switch_for_balance_not_enough, getString(R
                                .string.wxchat)), true);
                        wechatRb.setChecked(true);
                    }
                }
            } else {
                wechatRb.setVisibility(View.GONE);
            }

            // With no method enabled, the more button and the padding keep their previous state.
            if (payMethodButtons.isEmpty()) {
                return;
            }
            // Only the first two methods are shown inline; the rest are reached via the more button
            if (payMethodButtons.size() > 2) {
                moreButton.setVisibility(View.VISIBLE);
                for (int i = 0; i < payMethodButtons.size(); i++) {
                    if (i < 2) {
                        payMethodButtons.get(i).setVisibility(View.VISIBLE);
                    } else {
                        payMethodButtons.get(i).setVisibility(View.GONE);
                    }
                }
            } else {
                moreButton.setVisibility(View.GONE);
            }
            if (paddingEnabled) {
                // Left padding is 15 dp. Right padding is 15 dp beside the more button or 33 dp
                // without it, converted to pixels.
                contentView.setPadding(DensityUtils.dp2px(getResources(), 15.0F),
                        0, DensityUtils.dp2px(getResources(), moreButton.getVisibility() == View.VISIBLE ? 15.0F : 33.0F), 0);
            }
        }
    }

    public int getPayMethod() {
        return payMethod;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_choose_pay_method_layout, container, false);
        payMethodText = (TextView) contentView.findViewById(R.id.pay_method_tv);
        // Clicking the summary text or the more button opens the same dialog.
        payMethodText.setClickable(true);
        payMethodText.setOnClickListener(payMethodClickListener);

        payMethodGroup = (RadioGroup) contentView.findViewById(R.id.choose_pay_method_rg);
        balanceRb = (RadioButton) contentView.findViewById(R.id.pay_method_balance_rb);
        balanceRb.setVisibility(View.GONE);
        alipayRb = (RadioButton) contentView.findViewById(R.id.pay_method_alipay_rb);
        alipayRb.setVisibility(View.GONE);
        wechatRb = (RadioButton) contentView.findViewById(R.id.pay_method_wechat_rb);
        wechatRb.setVisibility(View.GONE);
        moreButton = (ImageButton) contentView.findViewById(R.id.choose_more_pay_method_btn);
        moreButton.setVisibility(View.GONE);
        moreButton.setOnClickListener(payMethodClickListener);
        payMethodGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.pay_method_balance_rb) {
                    // balance and cost come from the latest showPayMethods and requestPayMethods
                    // calls. A short balance checks the next listed method instead, which
                    // re-enters this listener and sets that method's code. If balance is the only
                    // method, its button stays checked and payMethod keeps its old value.
                    if (balance < cost) {
                        if (payMethodButtons.size() > 1) {
                            payMethodButtons.get(1).setChecked(true);
                            ToastUtils.showShortToast(getActivity(), R.string.balance_not_enough, false);
                        }
                        return;
                    } else {
                        payMethod = 3;
                    }
                } else if (checkedId == R.id.pay_method_alipay_rb) {
                    payMethod = 1;
                } else if (checkedId == R.id.pay_method_wechat_rb) {
                    payMethod = 2;
                }
            }
        });
        return contentView;
    }

    private View.OnClickListener payMethodClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The listener is set before the -1 check, but the dialog is shown only once a method
            // has been chosen.
            ChoosePayMethodDialog dialog = new ChoosePayMethodDialog();
            dialog.setPayMethodListener(new ChoosePayMethodDialog.PayMethodListener() {
                @Override
                public void onPayMethodSelected(int payMethod) {
                    // After a dialog choice the fragment stays in summary mode: the radio group is
                    // hidden, and later showPayMethods calls only adjust the text.
                    payMethodText.setVisibility(View.VISIBLE);
                    payMethodGroup.setVisibility(View.GONE);
                    // With these defaults, an unknown code shows the Alipay name with no icon and
                    // leaves payMethod unchanged.
                    int drawableRes = 0;
                    int nameRes = R.string.alipay;
                    if (payMethod == 3) {
                        drawableRes = R.drawable.ic_balance_normal_small;
                        nameRes = R.string.pay_method_balance;
                        ChoosePayMethodFragment.this.payMethod = 3;
                    } else if (payMethod == 1) {
                        drawableRes = R.drawable.ic_alipay_small;
                        ChoosePayMethodFragment.this.payMethod = 1;
                    } else if (payMethod == 2) {
                        drawableRes = R.drawable.ic_wxpay_small;
                        nameRes = R.string.wxchat;
                        ChoosePayMethodFragment.this.payMethod = 2;
                    }
                    payMethodText.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
                    payMethodText.setText(nameRes);
                }
            });
            if (payMethod == -1) {
                return;
            }
            Bundle args = new Bundle();
            args.putInt("cost", cost);
            args.putInt("pay_method", payMethod);
            args.putBoolean("alipay_enable", alipayEnabled);
            args.putBoolean("wxpay_enable", wxpayEnabled);
            args.putBoolean("balance_pay_enable", balancePayEnabled);
            // The balance key is added only when balance pay is enabled; otherwise it is left out
            // of the arguments.
            if (balancePayEnabled) {
                args.putInt("balance", balance);
            }
            dialog.setArguments(args);
            dialog.show(getChildFragmentManager(), null);
        }
    };

}
