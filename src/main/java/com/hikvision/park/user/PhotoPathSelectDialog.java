/*
 * Full-window dialog that lets the user choose between taking a photo and picking one from the
 * gallery. It reports the choice as 1 or 2 to a PathSelectListener and then closes. onCreateView
 * inflates the board and wires its three buttons, and onResume slides the board up while it is not
 * yet shown. setListener must be called before a button is tapped, or the choice is dropped and
 * the dialog just closes.
 */
package com.hikvision.park.user;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.DialogFragment;

import com.hikvision.park.zhoushan.R;

/**
 * 照片来源选择对话框
 */
public class PhotoPathSelectDialog extends AppCompatDialogFragment {

    private PathSelectListener listener;
    private TranslateAnimation slideAnimation;
    private RelativeLayout boardLayout;

    public PhotoPathSelectDialog() {
        // Setting the style in the constructor, before onCreate, makes it apply to the dialog the
        // fragment builds.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullWindowDialog);
    }

    /**
     * 弹出框动画配置
     */
    private void initAnimation() {
        // Moves the board from one full height of itself below its place (Y from 1 to 0, relative
        // to self) up into place over 500 ms; X stays at 0.
        slideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0);
        slideAnimation.setDuration(500);
    }

    public void setListener(PathSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_photo_path_select, container, false);
        // Kept in a field because onResume animates it; onCreateView runs before onResume, so the
        // field is set by then.
        boardLayout = view.findViewById(R.id.float_board_layout);
        Button takePhotoBtn = view.findViewById(R.id.take_photo_btn);
        takePhotoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // 1 is the take-photo path, as in the listener contract; the dialog closes
                    // whether or not a listener is set.
                    listener.onPathSelected(1);
                }
                dismiss();
            }
        });

        Button pickPhotoBtn = view.findViewById(R.id.gallery_btn);
        pickPhotoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // 2 is the gallery path.
                    listener.onPathSelected(2);
                }
                dismiss();
            }
        });

        Button cancelBtn = view.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel reports nothing to the listener.
                dismiss();
            }
        });
        initAnimation();
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onResume() {
        // isShown is false while the board or any parent is hidden, so the slide plays on the
        // first resume and not again while the board is on screen.
        if (!boardLayout.isShown()) {
            boardLayout.startAnimation(slideAnimation);
            boardLayout.setVisibility(View.VISIBLE);
        }
        super.onResume();
    }

    public interface PathSelectListener {
        /**
         * 路径选择回调，目前适合图片拍摄和获取
         *
         * @param selection 1：拍照路径；2：相册选择
         */
        void onPathSelected(int selection);
    }
}
