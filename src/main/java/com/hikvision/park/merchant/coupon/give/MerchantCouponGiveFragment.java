/*
 * Lets a merchant give coupons from a batch to one recipient, identified by plate (give type 1,
 * using the custom plate keyboard) or by phone (type 2, using the system keyboard). The give type
 * is kept in mGiveTypeTv's tag. The count is kept only as text in mCountEt and is parsed again
 * wherever it is needed. The presenter reports the remaining quantity through showRemainingQty,
 * which clamps the count or leaves the screen. onGiveSuccess readies the active field for the next
 * recipient. Arguments carry batch_id, coupon_name and type_name.
 */
package com.hikvision.park.merchant.coupon.give;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.OnTouch;
import butterknife.Unbinder;

import com.hikvision.common.util.KeyBoardUtils;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.common.widget.AdvancedEditText;
import com.hikvision.park.common.analytics.AnalyticsUtils;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.common.helper.PlateKeyboard;
import com.hikvision.park.merchant.coupon.issue.MerchantCouponIssueActivity;
import com.hikvision.park.zhoushan.R;

public class MerchantCouponGiveFragment
        extends BaseMvpFragment<MerchantCouponGivePresenter> implements MerchantCouponGiveContract.GiveView {

    @BindView(R.id.remaining_qty_tv)
    TextView mRemainingQtyTv;
    @BindView(R.id.coupon_type_name_tv)
    TextView mCouponTypeNameTv;
    @BindView(R.id.give_type_tv)
    TextView mGiveTypeTv;
    @BindView(R.id.plate_et)
    AdvancedEditText mPlateEt;
    @BindView(R.id.phone_et)
    AdvancedEditText mPhoneEt;
    @BindView(R.id.give_btn)
    Button mGiveBtn;
    @BindView(R.id.qr_code_btn)
    ImageButton mQrCodeBtn;
    @BindView(R.id.minus_tv)
    TextView mMinusTv;
    @BindView(R.id.count_et)
    EditText mCountEt;
    @BindView(R.id.add_tv)
    TextView mAddTv;
    @BindView(R.id.main_layout)
    RelativeLayout mMainLayout;

    /**
     * Created lazily by updatePlateKeyboard. The first creation is scheduled by showPlateMode from
     * onCreateView.
     */
    private PlateKeyboard plateKeyboard;
    /**
     * Last quantity from showRemainingQty. It is 0 until the first report, and the upper clamp in
     * onCountEtTextChanged is skipped while it is 0.
     */
    private int remainingQty;

    private Unbinder mUnbinder;

    @Override
    public void showRemainingQty(int qty, boolean refresh) {
        // Stored before any setText below, because those calls re-enter onCountEtTextChanged,
        // which must clamp against the new quantity. For example, a count of 8 with qty 5 becomes
        // "5". A qty of 0 or less leaves the screen through a back press, and refresh resets the
        // count to 1.
        remainingQty = qty;
        mRemainingQtyTv.setText(getString(
                R.string.remaining_qty_format_with_unit, qty));
        if (qty <= 0) {
            getActivity().onBackPressed();
        } else if (refresh) {
            mCountEt.setText("1");
            mCountEt.clearFocus();
        } else {
            if (TextUtils.isEmpty(mCountEt.getText().toString())) {
                mCountEt.setText("1");
            } else {
                int count = Integer.parseInt(mCountEt.getText().toString());
                if (count > qty) {
                    mCountEt.setText(String.valueOf(qty));
                }
            }
        }
        updateCountColors();
    }

    @Override
    public void onGiveSuccess() {
        ToastUtils.showShortToast(getActivity(), R.string.give_success, true);
        if (getGiveType() == 1) {
            mPlateEt.setText("");
            mPlateEt.requestFocus();
        } else {
            mPhoneEt.setText("");
            mPhoneEt.requestFocus();
        }
    }

    @Override
    public boolean shouldRefresh() {
        // Asks the presenter to reload the batch's remaining quantity, then reports true.
        presenter.loadRemainingQty(
                getArguments().getInt("batch_id"));
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.fragment_merchant_coupon_give, container, false);

        mUnbinder = ButterKnife.bind(this, view);

        // Consumes touches outside the inputs and closes both the plate keyboard and the system
        // keyboard.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                plateKeyboard.hide();
                KeyBoardUtils.closeKeyboard(mPlateEt);
                return true;
            }
        });

        mMainLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                plateKeyboard.hide();
                KeyBoardUtils.closeKeyboard(mPlateEt);
                // An empty count is restored to 1 when the user taps away, so it cannot stay empty
                // after focus leaves.
                if (TextUtils.isEmpty(mCountEt.getText().toString())) {
                    mCountEt.setText("1");
                }
                mCountEt.clearFocus();
                return true;
            }
        });

        mCouponTypeNameTv.setText(getArguments().getString("coupon_name")
                + "-" + getArguments().getString("type_name"));
        // Set before showPlateMode because getGiveType casts this tag to int; a null tag would
        // throw when unboxed.
        mGiveTypeTv.setTag(1);
        showPlateMode();

        // Hides the plate keyboard while the count field has focus.
        mCountEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    updatePlateKeyboard(false);
                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        setToolbarTitle(getString(R.string.give_coupon));
    }

    @Override
    public void onPause() {
        super.onPause();
        KeyBoardUtils.closeKeyboard(mCountEt);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUnbinder.unbind();
    }

    @OnClick(R.id.qr_code_btn)
    public void onQrCodeBtnClicked() {
        // Opens the issue screen for the same batch_id, wrapped in a "bundle" extra in the same
        // form this screen receives.
        AnalyticsUtils.onCountEvent(getActivity(), "merchant_give_coupon", "扫码赠送");

        Intent intent = new Intent(getActivity(), MerchantCouponIssueActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("batch_id", getArguments().getInt("batch_id"));
        intent.putExtra("bundle", bundle);
        startActivity(intent);
    }

    @OnTextChanged(value = R.id.plate_et, callback = OnTextChanged.Callback.TEXT_CHANGED)
    public void onPlateEtTextChanged(CharSequence s) {
        // Enables giving only for a plate of at least 7 characters and a positive count. For
        // example, "浙L12345" with count "2" enables it, and an empty count disables it. An empty
        // plate shows the plate keyboard again.
        mGiveBtn.setEnabled(s.length() >= 7 &&
                !TextUtils.isEmpty(mCountEt.getText().toString()) &&
                Integer.parseInt(mCountEt.getText().toString()) > 0);
        if (TextUtils.isEmpty(s)) {
            plateKeyboard.show(true, -1);
        }
    }

    @OnTextChanged(value = R.id.phone_et, callback = OnTextChanged.Callback.TEXT_CHANGED)
    public void onPhoneEtTextChanged(CharSequence s) {
        // Phone mode needs exactly 11 characters plus a positive count.
        mGiveBtn.setEnabled(s.length() == 11 &&
                !TextUtils.isEmpty(mCountEt.getText().toString()) &&
                Integer.parseInt(mCountEt.getText().toString()) > 0);
    }

    @OnClick(R.id.plate_et_mask_view)
    public void onPlateEtMaskViewClicked() {
        // Closes the system keyboard first. The plate keyboard is shown and the plate field
        // focused 150 ms later, through a post on mPhoneEt.
        KeyBoardUtils.closeKeyboard(mPhoneEt);
        mPhoneEt.postDelayed(new Runnable() {
            @Override
            public void run() {
                updatePlateKeyboard(true);
                mPlateEt.requestFocus();
            }
        }, 150);
    }

    @OnTouch(R.id.plate_et)
    public boolean onPhonePlateEtTouch() {
        // Same switch to the plate keyboard, but only in plate mode. Returning false leaves the
        // touch to the view's normal handling.
        if (getGiveType() == 1) {
            KeyBoardUtils.closeKeyboard(mPhoneEt);
            mPhoneEt.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updatePlateKeyboard(true);
                    mPlateEt.requestFocus();
                }
            }, 150);
        }
        return false;
    }

    @OnClick(R.id.give_type_tv)
    public void onGiveTypeTvClicked() {
        toggleGiveType();
    }

    @OnClick(R.id.minus_tv)
    public void onMinusClick() {
        // Does nothing for an empty count. At 1 it shows a toast instead of going lower. Otherwise
        // "3" becomes "2" with the cursor at the end, and the text change runs
        // onCountEtTextChanged.
        if (!TextUtils.isEmpty(mCountEt.getText().toString()) &&
                Integer.parseInt(mCountEt.getText().toString()) >= 1) {
            if (Integer.parseInt(mCountEt.getText().toString()) == 1) {
                ToastUtils.showShortToast(getContext(), R.string
                        .coupon_count_least_one, false);
                return;
            }
            if (remainingQty <= 0) {
                return;
            }
            mCountEt.setText(String.valueOf(Integer.parseInt
                    (mCountEt.getText().toString()) - 1));
            mCountEt.setSelection(mCountEt.getText().length());
        }
    }

    @OnClick(R.id.add_tv)
    public void onAddClick() {
        // An empty count becomes "1". A count equal to remainingQty shows the limit toast. For
        // example, with 5 remaining, 4 goes to 5 and the next tap shows the toast.
        if (TextUtils.isEmpty(mCountEt.getText().toString())) {
            mCountEt.setText("1");
            mCountEt.setSelection(1);
        } else {
            if (Integer.parseInt(mCountEt.getText().toString()) == remainingQty) {
                ToastUtils.showShortToast(getContext(), getResources().
                        getString(R.string.coupon_count_less, remainingQty), false);
                return;
            }
            if (remainingQty <= 0) {
                return;
            }
            mCountEt.setText(String.valueOf(Integer.parseInt(mCountEt.getText().toString()) + 1));
            mCountEt.setSelection(mCountEt.getText().length());
        }
    }

    @OnClick(R.id.give_btn)
    public void onGiveBtnClicked() {
        // Logs which give type was used, then sends the batch id, the active field's text and the
        // parsed count.
        AnalyticsUtils.onCountEvent(getActivity(), "merchant_give_coupon",
                getGiveType() == 1 ? "车牌赠送" : "手机号赠送");
        if (getGiveType() == 1) {
            presenter.giveCoupon(getArguments().getInt("batch_id"),
                    mPlateEt.getText().toString(), Integer.parseInt(mCountEt.getText().toString()));
        } else {
            presenter.giveCoupon(getArguments().getInt("batch_id"),
                    mPhoneEt.getText().toString(), Integer.parseInt(mCountEt.getText().toString()));
        }
    }

    @OnTextChanged(value = R.id.count_et, callback = OnTextChanged.Callback.TEXT_CHANGED)
    public void onCountEtTextChanged(CharSequence s) {
        // Re-checks the give button against the active field. Values of 0 or less become 1, and
        // values above a positive remainingQty are clamped with a toast. Each setText re-enters this listener
        // once with the corrected value. An empty count disables giving.
        if (!TextUtils.isEmpty(mCountEt.getText().toString())) {
            if (getGiveType() == 1) {
                mGiveBtn.setEnabled(mPlateEt.getText().length() >= 7);
            } else {
                mGiveBtn.setEnabled(mPhoneEt.getText().length() == 11);
            }
            if (Integer.parseInt(mCountEt.getText().toString()) <= 0) {
                mCountEt.setText("1");
                mCountEt.setSelection(1);
            } else {
                if (remainingQty > 0 && Integer.parseInt(mCountEt.getText().toString()) > remainingQty) {
                    ToastUtils.showShortToast(getContext(), getResources()
                            .getString(R.string.coupon_count_less, remainingQty), false);
                    mCountEt.setText(String.valueOf(remainingQty));
                    mCountEt.setSelection(mCountEt.getText().length());
                }
            }

            // Runs after any clamping, so the stepper colours reflect the corrected count.
            updateCountColors();
        } else {
            mGiveBtn.setEnabled(false);
        }
    }

    // 赠送方式：1 车牌赠送，2 手机号赠送
    private int getGiveType() {
        return (int) mGiveTypeTv.getTag();
    }

    private void toggleGiveType() {
        // Switching also resets the count to 1, which re-enters onCountEtTextChanged and re-checks
        // the button against the newly shown, empty field.
        if (getGiveType() == 1) {
            mGiveTypeTv.setTag(2);
            showPhoneMode();
        } else {
            mGiveTypeTv.setTag(1);
            showPlateMode();
        }
        mGiveBtn.setEnabled(false);
        mCountEt.setText("1");
    }

    private void showPlateMode() {
        mPlateEt.setVisibility(View.VISIBLE);
        mPhoneEt.setVisibility(View.GONE);
        // Clearing the phone text fires onPhoneEtTextChanged, which disables the give button until
        // a plate is entered.
        mPhoneEt.setText("");
        mGiveTypeTv.setText(R.string.give_coupon_to_phone);
        KeyBoardUtils.closeKeyboard(mPhoneEt);
        mPhoneEt.postDelayed(new Runnable() {
            public void run() {
                updatePlateKeyboard(true);
                mPlateEt.requestFocus();
            }
        }, 150);
    }

    private void showPhoneMode() {
        mPhoneEt.setVisibility(View.VISIBLE);
        mPhoneEt.requestFocus();
        mPlateEt.setVisibility(View.GONE);
        // Clearing the plate fires onPlateEtTextChanged, which shows the plate keyboard for empty
        // text. The hide call below comes after it, so phone mode ends with that keyboard hidden.
        mPlateEt.setText("");
        mGiveTypeTv.setText(R.string.give_coupon_to_plate);
        updatePlateKeyboard(false);
        KeyBoardUtils.openKeyboard(mPhoneEt);
    }

    private void updatePlateKeyboard(boolean show) {
        // Built once and bound to mPlateEt, with the system keyboard turned off for that field.
        // show passes whether the plate is still empty.
        if (plateKeyboard == null) {
            plateKeyboard = new PlateKeyboard(getActivity(), mPlateEt);
            plateKeyboard.disableSystemKeyboard();
        }
        if (show) {
            plateKeyboard.show(mPlateEt.length() == 0, -1);
        } else {
            plateKeyboard.hide();
        }
    }

    private void updateCountColors() {
        // The minus colour turns shallow black at a count of 1 or less, and the plus colour does
        // so at a count equal to remainingQty; otherwise both are light blue. For example, with 3
        // remaining, count 1 greys minus and count 3 greys plus. An empty count leaves the colours
        // as they were.
        if (TextUtils.isEmpty(mCountEt.getText().toString())) {
            return;
        }
        int count = Integer.parseInt(mCountEt.getText().toString());
        mMinusTv.setTextColor(getResources().getColor(
                count <= 1 ? R.color.shallow_black : R.color.light_blue));
        mAddTv.setTextColor(getResources().getColor(
                count == remainingQty ? R.color.shallow_black : R.color.light_blue));
    }

    @Override
    public MerchantCouponGivePresenter newPresenter() {
        return new MerchantCouponGivePresenter();
    }
}
