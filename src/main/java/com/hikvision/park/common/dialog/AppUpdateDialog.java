/*
 * Shows a full-window prompt for a new app version, built from an AppUpdateInfo passed in the
 * arguments under "update_info", and reports the user's answer as a boolean through a
 * ConfirmDialog.ConfirmListener. When getIsForce() is 1 only a single update button is shown; for
 * any other value a layout with decline and accept buttons is shown. Accepting first asks
 * DownloadManagerResolver whether the download manager is enabled. If it is not, the dialog
 * switches to a tip with an enable button, and that button restores the original content. The
 * confirmed flag links the force button to onDismiss, so a forced update closed any other way
 * still reports false.
 */
package com.hikvision.park.common.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.cloud.api.bean.AppUpdateInfo;
import com.hikvision.common.resolver.DownloadManagerResolver;
import com.hikvision.park.zhoushan.R;

/**
 * 应用更新对话框
 */
public class AppUpdateDialog extends AppCompatDialogFragment {
    /**
     * Required. onCreate throws when it is missing, so the view setup and click handlers read it
     * without null checks.
     */
    private AppUpdateInfo updateInfo;
    /**
     * Optional. Every call site checks it for null, so no result is delivered while it is unset.
     */
    private ConfirmDialog.ConfirmListener callback;
    /**
     * Set only by the force-update button, just before dismiss, so onDismiss can tell a confirmed
     * forced update from one closed any other way.
     */
    private boolean confirmed;
    private TextView titleTv;
    private TextView contentTv;
    private LinearLayout selectableBtnLayout;
    private Button forceUpdateBtn;

    /**
     * Hidden until an accept button finds the download manager disabled. Its click listener is
     * attached at that moment.
     */
    private Button enableDownloadManagerBtn;

    /**
     * Restores the version title and update log, then hides itself. It shows the button set that
     * matches getIsForce() again, then calls enableDownloadManager. The user must tap accept again
     * to confirm, and that tap re-runs the check.
     */
    private View.OnClickListener enableDownloadManagerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            titleTv.setText(getString(R.string.found_new_version_format, updateInfo.getVersionName()));
            contentTv.setText(updateInfo.getUpdateLog());
            enableDownloadManagerBtn.setVisibility(View.GONE);
            if (updateInfo.getIsForce() == 1) {
                forceUpdateBtn.setVisibility(View.VISIBLE);
            } else {
                selectableBtnLayout.setVisibility(View.VISIBLE);
            }
            DownloadManagerResolver.enableDownloadManager(getContext());
        }
    };

    /**
     * The style is applied in the constructor so it is in place before the fragment creates its
     * dialog.
     */
    public AppUpdateDialog() {
        setStyle(AppCompatDialogFragment.STYLE_NORMAL, R.style.FullWindowDialog);
    }

    public void setCallback(ConfirmDialog.ConfirmListener callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing arguments bundle and a missing "update_info" entry both lead to the
        // RuntimeException below.
        Bundle args = getArguments();
        if (args != null) {
            updateInfo = (AppUpdateInfo) args.getSerializable("update_info");
        }
        if (updateInfo == null) {
            throw new RuntimeException("Update info is null!!!");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_app_update, container, false);
        titleTv = view.findViewById(R.id.title_tv);
        // The version name fills the format string, the same text the enable-download-manager
        // listener restores.
        titleTv.setText(String.format(getString(R.string.found_new_version_format), updateInfo.getVersionName()));
        contentTv = view.findViewById(R.id.content_tv);
        contentTv.setText(updateInfo.getUpdateLog());

        enableDownloadManagerBtn = view.findViewById(R.id.enable_download_manager_state_btn);

        forceUpdateBtn = view.findViewById(R.id.force_update_btn);
        selectableBtnLayout = view.findViewById(R.id.selectable_btn_layout);
        Button negativeBtn = view.findViewById(R.id.negative_btn);
        Button positiveBtn = view.findViewById(R.id.positive_btn);
        // Exactly one button set is visible. With getIsForce() equal to 1 it is the force button;
        // for 0, 2 or any other value it is the selectable layout.
        forceUpdateBtn.setVisibility(updateInfo.getIsForce() == 1 ? View.VISIBLE : View.GONE);
        selectableBtnLayout.setVisibility(updateInfo.getIsForce() == 1 ? View.GONE : View.VISIBLE);
        if (updateInfo.getIsForce() == 1) {
            forceUpdateBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The check runs on every tap, so a state change made outside the app since
                    // the last tap is picked up.
                    if (DownloadManagerResolver.isDownloadManagerEnable(getContext())) {
                        // Set before dismiss so that onDismiss, which runs during dismissal, does
                        // not also report false.
                        confirmed = true;
                        if (callback != null) {
                            callback.onConfirm(true);
                        }
                        dismiss();
                    } else {
                        // Replaces the text with the tip and swaps the force button for the enable
                        // button. updateInfo is left untouched, so the enable listener can restore
                        // the original text.
                        titleTv.setText(R.string.tip);
                        contentTv.setText(R.string.download_manager_not_enable_tip);
                        forceUpdateBtn.setVisibility(View.GONE);
                        enableDownloadManagerBtn.setVisibility(View.VISIBLE);
                        enableDownloadManagerBtn.setOnClickListener(enableDownloadManagerClickListener);
                    }
                }
            });
        } else {
            negativeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Decline reports false once. onDismiss adds no second report because it acts
                    // only when getIsForce() is 1.
                    if (callback != null) {
                        callback.onConfirm(false);
                    }
                    dismiss();
                }
            });
            positiveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // confirmed is not set on this path; onDismiss reads it only when getIsForce()
                    // is 1.
                    if (DownloadManagerResolver.isDownloadManagerEnable(getContext())) {
                        if (callback != null) {
                            callback.onConfirm(true);
                        }
                        dismiss();
                    } else {
                        titleTv.setText(R.string.tip);
                        contentTv.setText(R.string.download_manager_not_enable_tip);
                        selectableBtnLayout.setVisibility(View.GONE);
                        enableDownloadManagerBtn.setVisibility(View.VISIBLE);
                        enableDownloadManagerBtn.setOnClickListener(enableDownloadManagerClickListener);
                    }
                }
            });
        }
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Covers a forced dialog closed by anything other than the force button, for example a
        // back press. With getIsForce() 1 and confirmed false, the callback receives
        // onConfirm(false).
        if (updateInfo.getIsForce() == 1 && !confirmed) {
            if (callback != null) {
                callback.onConfirm(false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
