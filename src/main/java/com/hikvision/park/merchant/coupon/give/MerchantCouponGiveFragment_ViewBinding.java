/*
 * Binds the views of the coupon-giving fragment's layout to its fields and routes their click,
 * text and touch events to its handler methods. The constructor looks up each required view in the
 * given root and casts it into the matching fragment field. It then attaches a listener that
 * forwards the event to the fragment, and keeps the root views and text watchers here. unbind
 * clears the fragment's fields and detaches each stored listener, so it must run once, after the
 * constructor, when the fragment's view is torn down.
 */
package com.hikvision.park.merchant.coupon.give;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hikvision.common.widget.AdvancedEditText;
import com.hikvision.park.zhoushan.R;

public class MerchantCouponGiveFragment_ViewBinding implements Unbinder {
  /**
   * Fragment that receives the views and events; unbind sets it to null, which is how a second
   * unbind call is detected.
   */
  private MerchantCouponGiveFragment target;

  /**
   * The views and watchers below are kept only so unbind can remove the exact listener objects
   * attached in the constructor.
   */
  private View countEtView;

  private TextWatcher countEtTextWatcher;

  private View minusTvView;

  private View addTvView;

  private View qrCodeBtnView;

  private View plateEtView;

  private TextWatcher plateEtTextWatcher;

  private View phoneEtView;

  private TextWatcher phoneEtTextWatcher;

  private View giveBtnView;

  private View giveTypeTvView;

  private View plateEtMaskView;

  /**
   * Must run on the UI thread with the inflated root as source. A missing id, or a view of the
   * wrong type, makes the lookup fail with the quoted description, so the layout and these ids
   * have to stay in step.
   */
  @SuppressLint("ClickableViewAccessibility")
  @UiThread
  public MerchantCouponGiveFragment_ViewBinding(final MerchantCouponGiveFragment target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.count_et, "field 'mCountEt' and method 'onCountEtTextChanged'");
    target.mCountEt = Utils.castView(view, R.id.count_et, "field 'mCountEt'", EditText.class);
    countEtView = view;
    // Only onTextChanged forwards, passing the whole current text. The start, before and count
    // arguments and the other two callbacks are ignored, so the fragment gets the full value on
    // every edit.
    countEtTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p1, int p2, int p3, int p4) {
        target.onCountEtTextChanged(p1);
      }

      @Override
      public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4) {
      }

      @Override
      public void afterTextChanged(Editable p1) {
      }
    };
    ((TextView) view).addTextChangedListener(countEtTextWatcher);
    view = Utils.findRequiredView(source, R.id.minus_tv, "field 'mMinusTv' and method 'onMinusClick'");
    target.mMinusTv = Utils.castView(view, R.id.minus_tv, "field 'mMinusTv'", TextView.class);
    minusTvView = view;
    // DebouncingOnClickListener drops a click that comes right after another, so a quick double
    // tap runs onMinusClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMinusClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_tv, "field 'mAddTv' and method 'onAddClick'");
    target.mAddTv = Utils.castView(view, R.id.add_tv, "field 'mAddTv'", TextView.class);
    addTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddClick();
      }
    });
    // These three views get fields only and no listeners, so unbind just nulls their fields.
    target.mMainLayout = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'mMainLayout'", RelativeLayout.class);
    target.mCouponTypeNameTv = Utils.findRequiredViewAsType(source, R.id.coupon_type_name_tv, "field 'mCouponTypeNameTv'", TextView.class);
    target.mRemainingQtyTv = Utils.findRequiredViewAsType(source, R.id.remaining_qty_tv, "field 'mRemainingQtyTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.qr_code_btn, "field 'mQrCodeBtn' and method 'onQrCodeBtnClicked'");
    target.mQrCodeBtn = Utils.castView(view, R.id.qr_code_btn, "field 'mQrCodeBtn'", ImageButton.class);
    qrCodeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onQrCodeBtnClicked();
      }
    });
    // The plate field gets two listeners, a text watcher and a touch listener, and unbind must
    // detach both.
    view = Utils.findRequiredView(source, R.id.plate_et, "field 'mPlateEt', method 'onPlateEtTextChanged', and method 'onPhonePlateEtTouch'");
    target.mPlateEt = Utils.castView(view, R.id.plate_et, "field 'mPlateEt'", AdvancedEditText.class);
    plateEtView = view;
    plateEtTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p1, int p2, int p3, int p4) {
        target.onPlateEtTextChanged(p1);
      }

      @Override
      public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4) {
      }

      @Override
      public void afterTextChanged(Editable p1) {
      }
    };
    ((TextView) view).addTextChangedListener(plateEtTextWatcher);
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        // The fragment's return value decides whether the touch is consumed; returning true keeps
        // the event from reaching the EditText's own touch handling.
        return target.onPhonePlateEtTouch();
      }
    });
    // Only a text watcher is attached to the phone field; the touch handler onPhonePlateEtTouch is
    // attached to the plate field alone.
    view = Utils.findRequiredView(source, R.id.phone_et, "field 'mPhoneEt' and method 'onPhoneEtTextChanged'");
    target.mPhoneEt = Utils.castView(view, R.id.phone_et, "field 'mPhoneEt'", AdvancedEditText.class);
    phoneEtView = view;
    phoneEtTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p1, int p2, int p3, int p4) {
        target.onPhoneEtTextChanged(p1);
      }

      @Override
      public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4) {
      }

      @Override
      public void afterTextChanged(Editable p1) {
      }
    };
    ((TextView) view).addTextChangedListener(phoneEtTextWatcher);
    view = Utils.findRequiredView(source, R.id.give_btn, "field 'mGiveBtn' and method 'onGiveBtnClicked'");
    target.mGiveBtn = Utils.castView(view, R.id.give_btn, "field 'mGiveBtn'", Button.class);
    giveBtnView = view;
    // Debounced like the others, so a quick double tap calls onGiveBtnClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGiveBtnClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.give_type_tv, "field 'mGiveTypeTv' and method 'onGiveTypeTvClicked'");
    target.mGiveTypeTv = Utils.castView(view, R.id.give_type_tv, "field 'mGiveTypeTv'", TextView.class);
    giveTypeTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGiveTypeTvClicked();
      }
    });
    // The mask view has no fragment field; it is held here only so its click listener can be
    // removed.
    view = Utils.findRequiredView(source, R.id.plate_et_mask_view, "method 'onPlateEtMaskViewClicked'");
    plateEtMaskView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlateEtMaskViewClicked();
      }
    });
  }

  /**
   * CallSuper requires any override to call this method.
   */
  @Override
  @CallSuper
  public void unbind() {
    MerchantCouponGiveFragment target = this.target;
    // A second call finds target already null and throws instead of touching views that were
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields drops its references to the old view tree.
    target.mCountEt = null;
    target.mMinusTv = null;
    target.mAddTv = null;
    target.mMainLayout = null;
    target.mCouponTypeNameTv = null;
    target.mRemainingQtyTv = null;
    target.mQrCodeBtn = null;
    target.mPlateEt = null;
    target.mPhoneEt = null;
    target.mGiveBtn = null;
    target.mGiveTypeTv = null;

    ((TextView) countEtView).removeTextChangedListener(countEtTextWatcher);
    // The watcher reference is dropped only after removal, because removeTextChangedListener needs
    // the same instance that was added in the constructor.
    countEtTextWatcher = null;
    countEtView = null;
    minusTvView.setOnClickListener(null);
    minusTvView = null;
    addTvView.setOnClickListener(null);
    addTvView = null;
    qrCodeBtnView.setOnClickListener(null);
    qrCodeBtnView = null;
    ((TextView) plateEtView).removeTextChangedListener(plateEtTextWatcher);
    plateEtTextWatcher = null;
    // The plate field's touch listener is removed along with its watcher.
    plateEtView.setOnTouchListener(null);
    plateEtView = null;
    ((TextView) phoneEtView).removeTextChangedListener(phoneEtTextWatcher);
    phoneEtTextWatcher = null;
    phoneEtView = null;
    giveBtnView.setOnClickListener(null);
    giveBtnView = null;
    giveTypeTvView.setOnClickListener(null);
    giveTypeTvView = null;
    plateEtMaskView.setOnClickListener(null);
    plateEtMaskView = null;
  }
}
