/*
 * Shows a coupon batch's claim QR code with its refresh hint, issue statistics, validity and
 * parking scope, as pushed by MerchantCouponIssuePresenter. onCreate reads a non-zero batch id
 * from the arguments and hands it to the presenter, and onCreateView finds the text and image
 * views. Each showQrCode call encodes the content into a bitmap on a new background thread, then
 * posts it to the UI thread. qrBitmap and lastBitmap track the bitmap on screen so the one it
 * replaces is recycled, and both are recycled when the view is destroyed.
 */
package com.hikvision.park.merchant.coupon.issue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.hikvision.common.util.DensityUtils;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.zhoushan.R;

/**
 * 扫码领券
 */

public class MerchantCouponIssueFragment extends BaseMvpFragment<MerchantCouponIssuePresenter>
  implements MerchantCouponIssueContract.View{

  /**
   * After displayQrBitmap both fields point to the bitmap on screen; lastBitmap is the one
   * recycled when the next bitmap replaces it.
   */
  private Bitmap qrBitmap;
  private Bitmap lastBitmap;
  private ImageView qrCodeImg;
  private TextView qrcodeRefreshTipTv;
  private TextView issueStatsTv;
  private TextView validTimeTipTv;
  private TextView parkingScopeTv;

  private void recycleBitmap(Bitmap bitmap) {
    if (bitmap != null && !bitmap.isRecycled()) {
      bitmap.recycle();
    }
  }

  /**
   * The new bitmap is set before the old one is recycled, so the ImageView is not left holding a
   * recycled bitmap.
   */
  private void displayQrBitmap() {
    qrCodeImg.setImageBitmap(qrBitmap);
    recycleBitmap(lastBitmap);
    lastBitmap = qrBitmap;
  }

  private void generateQrCode(final String content) {
    // Side length in pixels from 220sp, read on the calling thread before encoding starts.
    final int size = DensityUtils.sp2px(getResources(), 220f);
    new Thread(new Runnable() {
      @Override
      public void run() {
        final Bitmap bitmap =
            QRCodeEncoder.syncEncodeQRCode(content, size);
        Activity activity = getActivity();
        // If the fragment has left its activity by the time encoding ends, the bitmap is recycled
        // and dropped.
        if (activity == null) {
          recycleBitmap(bitmap);
          return;
        }
        activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            qrBitmap = bitmap;
            displayQrBitmap();
          }
        });
      }
    }).start();
  }

  @Override
  public MerchantCouponIssuePresenter newPresenter() {
    return new MerchantCouponIssuePresenter();
  }

  @Override
  public void showIssueStats(String issueStats) {
    issueStatsTv.setText(issueStats);
  }

  @Override
  public void showQrCode(String qrCode, int validity) {
    // validity is the QR validity in seconds from the presenter, filled into the refresh tip.
    qrcodeRefreshTipTv.setText(getString(R.string.qrcode_refresh_tip, validity));
    generateQrCode(qrCode);
  }

  @Override
  public void showValidTimeAndScope(String couponUseValidity, String parkingScope) {
    validTimeTipTv.setText(couponUseValidity);
    parkingScopeTv.setText(parkingScope);
  }

  @Override
  public boolean shouldRefresh() {
    presenter.refreshNow();
    return true;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle bundle = getArguments();
    int batchId = 0;
    if (bundle != null) {
      batchId = bundle.getInt("batch_id");
    }
    // getInt returns 0 for a missing key, so an absent or zero batch id stops creation here.
    if (batchId == 0) {
      throw new RuntimeException("Coupon batch id is not legal");
    }
    presenter.setBatchId(batchId);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_merchant_coupon_issue, container, false);
    qrCodeImg = (ImageView) view.findViewById(R.id.qr_code_img);
    qrcodeRefreshTipTv = (TextView) view.findViewById(R.id.qrcode_refresh_tip_tv);
    issueStatsTv = (TextView) view.findViewById(R.id.issue_stats_tv);
    validTimeTipTv = (TextView) view.findViewById(R.id.valid_time_tip_tv);
    parkingScopeTv = (TextView) view.findViewById(R.id.parking_scope_tv);
    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Recycling both is harmless when they are the same bitmap, since recycleBitmap skips one that
    // is already recycled.
    recycleBitmap(qrBitmap);
    recycleBitmap(lastBitmap);
  }

  @Override
  public void onResume() {
    super.onResume();
    setToolbarTitle(getString(R.string.get_coupon_by_scan_qrcode));
  }
}
