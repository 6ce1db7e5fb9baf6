/*
 * A non-cancelable dialog showing one message that closes itself 3 seconds after each show.
 */
package com.hikvision.park.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.hikvision.park.zhoushan.R;

public class SuccessDialog extends Dialog {

    private String message;
    private TextView promptView;
    private final Handler handler;

    public SuccessDialog(Context context) {
        super(context, R.style.BlankDialog);

        setCanceledOnTouchOutside(false);
        setCancelable(false);

        // The 3 s timer starts each time the dialog is shown.
        handler = new Handler();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Clears any timer left from an earlier show, so it cannot close a later showing early.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 3000);
    }

    /**
     * Call before the first show: onCreate reads message once, and later calls do not update the
     * view.
     */
    public void setMessage(@StringRes int message) {
        this.message = getContext().getResources().getString(message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_success);
        promptView = (TextView) findViewById(R.id.prompt_tv);
        promptView.setText(message);
    }

}
