/*
 * Asks the user to confirm cancelling an order, showing the refundable deposit and an explanation.
 * It closes itself after a 30-second countdown if nobody answers. onCreate reads the deposit and
 * explanation from the arguments and starts the timer, and onCreateView renders the texts and
 * buttons. The timer's ticks write the remaining seconds into the countdown view, the answer goes
 * to a CancelConfirmListener, and any dismissal cancels the timer.
 */
package com.hikvision.park.common.dialog;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.DialogFragment;

import com.hikvision.common.util.AmountUtils;
import com.hikvision.park.zhoushan.R;

import org.apache.log4j.Logger;

public class OrderCancelPreviewDialog extends AppCompatDialogFragment {

    private static final Logger logger = Logger.getLogger(OrderCancelPreviewDialog.class);
    private CancelConfirmListener listener;
    private PreviewCountDownTimer countDownTimer;
    private TextView countDownView;
    /**
     * Passed to AmountUtils.fen2yuan for display; 0 when the argument is missing.
     */
    private int refundableDeposit;
    private String explain;

    public OrderCancelPreviewDialog() {
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullWindowDialog);
    }

    /**
     * A null or empty explain becomes an empty string in the format. The first five characters of
     * the formatted text are bolded, so the format must yield at least five characters or setSpan
     * throws.
     */
    private SpannableString buildRefundDescription() {
        SpannableString desSpanString = new SpannableString(getString(
                R.string.refund_description_format, TextUtils.isEmpty(explain) ? "" : explain));
        desSpanString.setSpan(new StyleSpan(Typeface.BOLD), 0, 5,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return desSpanString;
    }

    public void setListener(CancelConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are required, since getInt and getString are called on them without a null
        // check.
        Bundle arguments = getArguments();
        refundableDeposit = arguments.getInt("refundable_deposit");
        explain = arguments.getString("explain");
        // 30 000 ms in steps of 1 000 ms. Starting here means the countdown runs from the moment
        // the fragment is created, not from when its view appears.
        countDownTimer = new PreviewCountDownTimer(30 * 1000, 1000);
        countDownTimer.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_book_order_cancel_preview,
                container, false);
        TextView toCancelTv = (TextView) view.findViewById(R.id.confirm_to_cancel_tv);
        toCancelTv.setText(getString(R.string.confirm_to_cancel_order_format,
                AmountUtils.fen2yuan((long) refundableDeposit)));

        TextView refundDescriptionTv = (TextView) view.findViewById(R.id.refund_description_tv);
        refundDescriptionTv.setText(buildRefundDescription());

        countDownView = (TextView) view.findViewById(R.id.count_down_tv);

        Button negativeBtn = (Button) view.findViewById(R.id.negative_btn);
        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is told first, then the dialog is dismissed, which also cancels the
                // timer through onDismiss.
                if (listener != null) {
                    listener.onConfirm(false);
                }
                dismiss();
            }
        });

        Button positiveBtn = (Button) view.findViewById(R.id.positive_btn);
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm(true);
                }
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Stops the timer so that it neither ticks into a closed dialog nor dismisses it a second
        // time.
        countDownTimer.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public interface CancelConfirmListener {
        void onConfirm(final boolean confirm);
    }

    /**
     * An inner class, so it can reach the dialog's countdown view and dismiss the dialog.
     */
    class PreviewCountDownTimer extends CountDownTimer {

        public PreviewCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // The timer fires asynchronously, possibly after the host has saved its state, so the
            // state-loss-tolerant dismiss is used.
            OrderCancelPreviewDialog.this.dismissAllowingStateLoss();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // getString needs an attached fragment, so ticks while detached are skipped. Seconds
            // are truncated: 29 400 ms shows 29.
            if (isAdded()) {
                countDownView.setText(getString(R.string.second_count_down_format,
                        millisUntilFinished / 1000));
            }
        }
    }

}
