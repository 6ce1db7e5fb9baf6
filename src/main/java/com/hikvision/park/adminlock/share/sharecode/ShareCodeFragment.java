/*
 * Whenever the base fragment asks for a refresh, this screen loads the share code through
 * ShareCodePresenter. It then fills in the code text and the end date, and shows a QR image built
 * on a background thread. The reset button opens a ConfirmDialog, and only a confirmed choice asks
 * the presenter for a reset. The reset's answer comes back through showShareCode and then
 * onShareCodeReset. The fragment owns the QR bitmap: each new bitmap recycles the previous one,
 * and onDestroyView recycles the last one and clears the image view, so an encoder result that
 * arrives late is dropped.
 */
package com.hikvision.park.adminlock.share.sharecode;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.cloud.api.bean.HikLockShareCodeInfo;
import com.hikvision.common.util.DensityUtils;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.common.dialog.ConfirmDialog;
import com.hikvision.park.zhoushan.R;

/**
 * Shows a lock's share code as a QR code for a recipient to scan, with the share's end date. The
 * lock code comes in the arguments under "lock_code". Resetting, after a confirmation, replaces
 * the code.
 */
public class ShareCodeFragment extends BaseMvpFragment<ShareCodePresenter> implements ShareCodeContract.View {

    private String lockCode;
    private ImageView qrCodeImg;
    private TextView shareCodeTv;
    private TextView endValidDateTv;
    private Bitmap qrBitmap;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // A missing or empty lock code stops the screen at creation, so every later load or reset
        // is sent with a non-empty lockCode.
        if (bundle == null || TextUtils.isEmpty(bundle.getString("lock_code"))) {
            throw new RuntimeException("lock code is null!");
        }
        lockCode = bundle.getString("lock_code");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share_code, container, false);
        qrCodeImg = (ImageView) view.findViewById(R.id.qr_code_img);
        shareCodeTv = (TextView) view.findViewById(R.id.share_code_tv);
        endValidDateTv = (TextView) view.findViewById(R.id.lock_end_valid_date_tv);
        Button resetBtn = (Button) view.findViewById(R.id.reset_share_code_btn);
        resetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmDialog confirmDialog = new ConfirmDialog();
                confirmDialog.setContent(getString(R.string.confirm_reset_share_code));
                confirmDialog.setListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(boolean confirm) {
                        if (confirm) {
                            presenter.resetShareCode(lockCode);
                        }
                    }
                });
                confirmDialog.show(getChildFragmentManager(), null);
            }
        });
        return view;
    }

    @Override
    public ShareCodePresenter newPresenter() {
        return new ShareCodePresenter();
    }

    @Override
    public boolean shouldRefresh() {
        // Each refresh the base fragment asks for starts a new load of the code from the server.
        presenter.loadShareCode(lockCode);
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        setToolbarTitle(getString(R.string.lock_share_code));
    }

    @Override
    public void showShareCode(HikLockShareCodeInfo shareCodeInfo) {
        shareCodeTv.setText(shareCodeInfo.getShareCode());
        // The end date from the server bean is put into the format resource as it is.
        endValidDateTv.setText(getString(R.string.share_end_valid_date_format, shareCodeInfo.getEndValidDate()));
        // The QR image encodes the same share code text that is shown above it.
        generateQrCode(shareCodeInfo.getShareCode());
    }

    @Override
    public void onShareCodeReset() {
        ToastUtils.showShortToast(getActivity(), R.string.reset_share_code_success, true);
    }

    /**
     * Encodes off the UI thread and shows the image on it, if the screen is still there.
     */
    private void generateQrCode(final String content) {
        // The activity is captured now, on the UI thread, because the worker thread runs later,
        // when getActivity() could already return null.
        final FragmentActivity activity = getActivity();
        // The side of the square image, in pixels, comes from 220 sp through DensityUtils.sp2px.
        final int size = DensityUtils.sp2px(getResources(), 220f);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = QRCodeEncoder.syncEncodeQRCode(content, size);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // onDestroyView sets qrCodeImg to null, so a bitmap that arrives after the
                        // view is gone is never shown.
                        if (qrCodeImg == null) {
                            return;
                        }
                        qrCodeImg.setImageBitmap(bitmap);
                        // The old bitmap is recycled only after the image view has been given the
                        // new one, so the view never draws a recycled bitmap.
                        if (qrBitmap != null && !qrBitmap.isRecycled()) {
                            qrBitmap.recycle();
                        }
                        qrBitmap = bitmap;
                    }
                });
            }
        }).start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        qrCodeImg = null;
        // The view that showed the last bitmap is gone, so that bitmap is freed here.
        if (qrBitmap != null && !qrBitmap.isRecycled()) {
            qrBitmap.recycle();
        }
        qrBitmap = null;
    }
}
