/*
 * Shows a modal tip with an optional title, a content text and a single close button, all read
 * from the fragment arguments. An empty title hides its view, and an empty button text falls back
 * to the close string. onCreate always makes the dialog non-cancelable, so only the button closes
 * it. Tapping the button dismisses the dialog and calls closeListener. Any dismissal then reaches
 * onDismiss, which calls dismissListener, so a button tap can notify both listeners.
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

import androidx.appcompat.app.AppCompatDialogFragment;

import com.hikvision.park.zhoushan.R;

/**
 * 提示弹窗
 *
 */
public class TipDialog extends AppCompatDialogFragment {

    private String title;

    private String content;

    private String buttonText;

    private DismissListener dismissListener;

    private CloseListener closeListener;

    public TipDialog() {
        setStyle(STYLE_NORMAL, R.style.FullWindowDialog);
    }

    /**
     * onCreate already calls setCancelable(false), so the dialog ends up non-cancelable whether or
     * not this is called.
     */
    public void setNotCancelable() {
        this.setCancelable(false);
    }

    public void setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public interface CloseListener {
        void onClose();
    }

    public interface DismissListener {
        void onDismissed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must be set; a missing key makes getString return null, which here means a
        // hidden title, empty content or the default button text.
        Bundle args = getArguments();
        // 标题
        title = args.getString("tip_title");
        // 内容
        content = args.getString("tip_content");
        // 关闭按钮文字
        buttonText = args.getString("button_text");
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_tip, container, false);
        // 标题
        TextView titleTv = (TextView) root.findViewById(R.id.title_tv);
        if (TextUtils.isEmpty(title)) {
            titleTv.setVisibility(View.GONE);
        } else {
            titleTv.setVisibility(View.VISIBLE);
            titleTv.setText(title);
        }

        // 内容
        TextView contentTv = (TextView) root.findViewById(R.id.content_tv);
        // Content is set without an emptiness check; a null value shows as empty text.
        contentTv.setText(content);

        // 关闭按钮
        Button closeBtn = (Button) root.findViewById(R.id.close_btn);
        closeBtn.setText(TextUtils.isEmpty(buttonText) ? getString(R.string.close) : buttonText);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (closeListener != null) {
                    closeListener.onClose();
                }

            }
        });
        return root;

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal, including the one triggered by the close button.
        if (dismissListener != null) {
            dismissListener.onDismissed();
        }
    }
}
