/*
 * Shows the parking duration and fee from the arguments and asks the user to confirm or close,
 * reporting the choice through OnPromptResultListener. A 30-second CountDownTimer starts in
 * onCreate and updates a seconds label on each tick. When it runs out it dismisses the dialog
 * without calling the listener. onDismiss cancels the timer, so every way of closing stops further
 * ticks.
 */
package com.hikvision.park.common.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.hikvision.common.util.AmountUtils;
import com.hikvision.park.zhoushan.R;

import org.apache.log4j.Logger;

/**
 * 账单变化提示
 */
public class BillChangePromptDialog extends AppCompatDialogFragment {
    private static final Logger LOG = Logger.getLogger(BillChangePromptDialog.class);
    private String parkTotalTime;
    /**
     * Passed to AmountUtils.fen2yuan for display and prefixed with the rmb_sign string.
     */
    private int parkFee;

    private TextView countDownTv;
    /**
     * Created and started in onCreate, before the view exists, and cancelled in onDismiss.
     */
    private CountDownTimerImpl countDownTimer;

    private OnPromptResultListener listener;

    public void setListener(OnPromptResultListener listener) {
        this.listener = listener;
    }

    class CountDownTimerImpl extends CountDownTimer {
        public CountDownTimerImpl(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // The state-loss variant lets the timeout close the dialog even if the host has
            // already saved its state. No listener result is sent on timeout.
            dismissAllowingStateLoss();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Skips ticks while the fragment is not attached, since getString needs a context.
            if (isAdded()) {
                // Integer division floors the remaining time: 29,600 ms left shows 29.
                countDownTv.setText(getString(R.string.second_count_down_format, millisUntilFinished / 1000));
            }
        }
    }

    public BillChangePromptDialog() {
        setStyle(AppCompatDialogFragment.STYLE_NORMAL, R.style.FullWindowDialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Expects "park_total_time" as a ready-made display string and "park_fee" as an int
        // amount.
        parkTotalTime = args.getString("park_total_time");
        parkFee = args.getInt("park_fee");
        // 30,000 ms in total with a 1,000 ms interval gives about 30 ticks before onFinish.
        countDownTimer = new CountDownTimerImpl(30 * 1000, 1000);
        countDownTimer.start();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_bill_change_prompt, container, false);
        TextView durationTv = view.findViewById(R.id.duration_tv);
        durationTv.setText(parkTotalTime);
        TextView feeTv = view.findViewById(R.id.fee_tv);
        feeTv.setText(getString(R.string.rmb_sign) + AmountUtils.fen2yuan(Integer.valueOf(parkFee)));
        countDownTv = view.findViewById(R.id.count_down_tv);
        Button closeBtn = view.findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Close reports false and confirm reports true. Both then dismiss, which
                    // cancels the timer.
                    listener.onResult(false);
                }
                dismiss();
            }
        });
        Button confirmBtn = view.findViewById(R.id.confirm);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onResult(true);
                }
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        countDownTimer.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public interface OnPromptResultListener {
        /**
         * True only when the confirm button was tapped.
         */
        void onResult(boolean breakOff);
    }
}
