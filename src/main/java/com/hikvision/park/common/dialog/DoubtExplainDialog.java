/*
 * Shows a titled, scrollable explanation that only its close button can dismiss. Title and content
 * come from the arguments Bundle, with the tip string used as the title when none is given.
 * Closing notifies an optional CloseListener, and every dismissal notifies an optional
 * DismissListener.
 */
package com.hikvision.park.common.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.DialogFragment;

import com.hikvision.park.zhoushan.R;

/**
 * 疑问窗
 */
public class DoubtExplainDialog extends AppCompatDialogFragment {

    private String title;
    private String content;
    private DismissListener dismissListener;
    private CloseListener closeListener;

    public DoubtExplainDialog() {
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullWindowDialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments both stay null: the default title is shown and the content is empty.
        if (arguments != null) {
            title = arguments.getString("title");
            content = arguments.getString("content");
        }
        // Non-cancelable, so back presses and outside touches are ignored and the close button is
        // the only way out.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_doube_explain, container, false);
        ((TextView) view.findViewById(R.id.title_tv)).setText(TextUtils.isEmpty(title) ? getString(R.string.tip) : title);
        TextView contentView = (TextView) view.findViewById(R.id.content_tv);
        contentView.setText(content);
        // Lets long text scroll inside the TextView instead of overflowing the dialog.
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        Button closeBtn = (Button) view.findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });
        return view;
    }

    /**
     * Runs on any dismissal, including one from the close button, so a close click reaches both
     * listeners.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismissed();
        }
    }

    public interface DismissListener {
        void onDismissed();
    }

    public interface CloseListener {
        void onClose();
    }

}
