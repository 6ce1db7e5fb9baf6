/*
 * Shows a yes/no confirmation with a main message, an optional second message and two buttons, and
 * reports the answer to a ConfirmListener as true or false. Text and listener are held in fields
 * set through the setters before the dialog is shown, and onCreateView copies them into the
 * inflated layout. The dialog reads no arguments Bundle. Either button dismisses the dialog and
 * then notifies the listener.
 */
package com.hikvision.park.common.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.DialogFragment;

import com.hikvision.park.zhoushan.R;

public class ConfirmDialog extends AppCompatDialogFragment {

    private String content;
    private String secondaryContent;
    private String negativeText;
    private String positiveText;
    private TextView contentView;
    private TextView secondaryContentView;
    private ConfirmListener listener;

    public ConfirmDialog() {
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullWindowDialog);
    }

    /**
     * Blocks dismissal by back press or touch outside, so only the two buttons close the dialog.
     */
    public void makeNonCancelable() {
        setCancelable(false);
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * An empty text leaves that button with the layout's default label, because onCreateView
     * applies only non-empty values.
     */
    public void setButtonTexts(@NonNull String negativeText,
                               @NonNull String positiveText) {
        this.negativeText = negativeText;
        this.positiveText = positiveText;
    }

    /**
     * setMessage, setButtonText and setConfirmListener are other names of setContent,
     * setButtonTexts and setListener.
     */
    public void setMessage(String content) {
        setContent(content);
    }

    public void setButtonText(@NonNull String negativeText, @NonNull String positiveText) {
        setButtonTexts(negativeText, positiveText);
    }

    public void setConfirmListener(ConfirmListener listener) {
        setListener(listener);
    }

    /**
     * Null or empty hides the secondary line entirely instead of showing a blank row.
     */
    public void setSecondaryContent(String secondaryContent) {
        this.secondaryContent = secondaryContent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Reads the fields once, so setters called after the view is created are not reflected on
     * screen.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_confirm, container, false);
        contentView = (TextView) view.findViewById(R.id.content_tv);
        contentView.setText(content);
        secondaryContentView = (TextView) view.findViewById(R.id.secondary_content_tv);
        if (TextUtils.isEmpty(secondaryContent)) {
            secondaryContentView.setVisibility(View.GONE);
        } else {
            secondaryContentView.setText(secondaryContent);
        }

        Button negativeBtn = (Button) view.findViewById(R.id.negative_btn);
        if (!TextUtils.isEmpty(negativeText)) {
            negativeBtn.setText(negativeText);
        }
        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismissAllowingStateLoss lets the click close the dialog even after the host has
                // saved its state, where plain dismiss would throw. The listener is then told
                // false.
                dismissAllowingStateLoss();
                if (listener != null) {
                    listener.onConfirm(false);
                }
            }
        });

        Button positiveBtn = (Button) view.findViewById(R.id.positive_btn);
        if (!TextUtils.isEmpty(positiveText)) {
            positiveBtn.setText(positiveText);
        }
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same dismissal as the negative button, after which the listener is told
                // true.
                dismissAllowingStateLoss();
                if (listener != null) {
                    listener.onConfirm(true);
                }
            }
        });

        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * confirm is true for the positive button and false for the negative one.
     */
    public interface ConfirmListener {
        void onConfirm(final boolean confirm);
    }

}
