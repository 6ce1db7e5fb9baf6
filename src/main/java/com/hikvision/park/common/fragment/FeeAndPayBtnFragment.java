/*
 * Shows an amount line and a pay button. onCreate reads an optional title and button text from the
 * fragment arguments and falls back to string resources when they are missing. onCreateView binds
 * the views, sets the button text and shows a zero amount. Callers then push new amounts through
 * updateAmount and learn about button taps through the single listener set with setOnPayListener.
 */
package com.hikvision.park.common.fragment;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.hikvision.common.util.AmountUtils;
import com.hikvision.park.common.base.BaseFragment;
import com.hikvision.park.zhoushan.R;

/**
 * 停车费用、支付按钮 Fragment
 *
 */
public class FeeAndPayBtnFragment extends BaseFragment {

    /** 应付金额、按钮的文字 */
    private String amountTitle;
    private String buttonText;

    @BindView(R.id.should_pay_tv) TextView mShouldPayTv;
    @BindView(R.id.pay_btn) Button mPayBtn;
    Unbinder unbinder;

    /**
     * 动态更新费用
     * @param amount 费用，单位分
     */
    public void updateAmount(int amount) {
        // Converts the fen amount to yuan text and formats it together with the title. The span
        // below assumes the format puts the title first, followed by exactly one separator
        // character.
        SpannableStringBuilder s = new SpannableStringBuilder(
                getString(R.string.pay_amount_format, amountTitle, AmountUtils.fen2yuan(amount))
        );
        // Colours from just past the title to the end of the text, so a four-character title
        // starts the span at index 5. This needs amountTitle to be non-null, which onCreate
        // guarantees, and needs the views to be bound, which holds only between onCreateView and
        // onDestroyView.
        s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.park_record_hint_color)),
                amountTitle.length() + 1, s.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mShouldPayTv.setText(s);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            amountTitle = args.getString("amount_title");
            buttonText = args.getString("button_text");
        }
        // A missing or empty argument falls back to the resource string, so amountTitle is never
        // null afterwards; updateAmount relies on this when it calls length().
        if (TextUtils.isEmpty(amountTitle)) {
            amountTitle = getString(R.string.pay_fee);
        }
        if (TextUtils.isEmpty(buttonText)) {
            buttonText = getString(R.string.payment);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fee_and_pay_layout, container, false);
        // The unbinder is kept so that onDestroyView can drop the bound view references.
        unbinder = ButterKnife.bind(this, view);
        mPayBtn.setText(buttonText);
        // Shows a zero amount until the caller supplies a real one.
        updateAmount(0);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the view fields are null, so updateAmount must not be called until the view
        // is created again.
        unbinder.unbind();
    }

    @OnClick(R.id.pay_btn)
    public void onClick() {
        // Without a listener, taps do nothing.
        if (payListener != null) {
            payListener.onPay();
        }
    }

    /**
     * Only one listener is held: each call replaces the previous one, and passing null stops
     * notifications.
     */
    private OnPayListener payListener;
    public void setOnPayListener(OnPayListener payListener) {
        this.payListener = payListener;
    }
    public interface OnPayListener {
        void onPay();
    }
}
