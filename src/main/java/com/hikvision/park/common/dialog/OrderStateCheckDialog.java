/*
 * Shows a plain dialog with an animated indicator and an in-progress message while an order's
 * state is checked after payment. Each onStart creates a fresh CompositeSubscription and schedules
 * pollTask one second later on the handler. The dialog is its own dismiss listener. Its onDismiss
 * unsubscribes, drops every pending handler message and tells the StateCheckListener the check is
 * over.
 */
package com.hikvision.park.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.hikvision.park.zhoushan.R;

import org.apache.log4j.Logger;

public class OrderStateCheckDialog extends AppCompatDialog implements DialogInterface.OnDismissListener {

    private ImageView stateImage;
    private ImageView orderStateImage;
    private TextView orderStateText;
    private ImageView closeButton;
    private rx.subscriptions.CompositeSubscription subscription;
    /**
     * Bound to the looper of the thread that constructs the dialog, so posted tasks run on that
     * thread.
     */
    private Handler handler = new Handler();

    private Runnable pollTask;
    private StateCheckListener listener;
    private static final Logger logger = Logger.getLogger(OrderStateCheckDialog.class);

    /**
     * Registers itself as dismiss listener so the cleanup in onDismiss runs however the dialog is
     * closed.
     */
    protected OrderStateCheckDialog(Context context) {
        super(context);
        setOnDismissListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_order_state_check);
        stateImage = (ImageView) findViewById(R.id.state_img);
        /** 加载动画 */
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
                getContext(), R.anim.animation);
        /** 使用ImageView显示动画 */
        stateImage.startAnimation(hyperspaceJumpAnimation);

        orderStateImage = (ImageView) findViewById(R.id.order_state_img);
        // The result image and the close button start hidden, so only the indicator and the
        // in-progress text show at first.
        orderStateImage.setVisibility(View.GONE);

        orderStateText = (TextView) findViewById(R.id.order_state_tv);
        orderStateText.setText(R.string.order_effect_in_progress_after_payment);

        closeButton = (ImageView) findViewById(R.id.close_btn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        closeButton.setVisibility(View.GONE);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        // A null token removes every pending callback and message, so nothing scheduled runs after
        // dismissal.
        handler.removeCallbacksAndMessages(null);
        if (listener != null) {
            listener.onStateCheckFinished();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new subscription on each start, because a CompositeSubscription that was unsubscribed
        // on dismissal immediately unsubscribes anything added to it later.
        subscription = new rx.subscriptions.CompositeSubscription();
        handler.postDelayed(pollTask, 1000);
    }


    public interface StateCheckListener {
        void onStateCheckFinished();
    }

}
