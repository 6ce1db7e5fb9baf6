/*
 * View model for one row of the balance detail list, holding observable fields that the
 * data-binding layouts read. bindAmount is the binding adapter for the "bargainAmount" attribute:
 * it shows a fen amount as a signed yuan text and picks the colour from the sign.
 */
package com.hikvision.park.recharge.detail;

import android.widget.TextView;

import androidx.databinding.BindingAdapter;
import androidx.databinding.ObservableField;

import com.hikvision.common.util.AmountUtils;
import com.hikvision.park.zhoushan.R;

public class BargainItem {

    public ObservableField<String> title = new ObservableField<>("");
    public ObservableField<String> month = new ObservableField<>("");
    public ObservableField<String> dayTime = new ObservableField<>("");
    public ObservableField<Integer> amount = new ObservableField<>(0);
    public ObservableField<String> balance = new ObservableField<>("");
    /**
     * Numeric month parsed from the month text. The list adapter uses it as the sticky header id,
     * so rows with the same value share one header.
     */
    public ObservableField<Integer> monthNumber = new ObservableField<>(0);

    @BindingAdapter({"bargainAmount"})
    public static void bindAmount(TextView textView, Integer amount) {
        // Amounts above 0 get "+" and all others get "-", and the absolute value is converted from
        // fen. Example: -250 shows "-", the currency sign, then fen2yuan(250).
        textView.setText(("" + (amount > 0 ? "+" : "-")
                + textView.getResources().getString(R.string.rmb_sign)
                + AmountUtils.fen2yuan(Long.valueOf(Math.abs(amount)))));
        // Only negative amounts use the expense colour. Zero and positive amounts use the recharge
        // colour.
        textView.setTextColor(textView.getResources().getColor(amount < 0 ? R.color
                .bargain_expense_amount_text_color : R.color.bargain_recharge_amount_text_color));
    }

}
