/*
 * Shows one booking order's berth, plate and end time. For an active order (state 1) it runs a
 * one-second countdown that hides cancelling once the remaining time is within the cancel limit.
 * The order arrives in the arguments, and BookOrderPresenter later replaces it through
 * showOrderInfo, which restarts the timer. Cancelling runs preview, then a confirm dialog, then
 * cancelOrder, which reloads the order. When the order is no longer active or the timer ends, the
 * finish callback fires. When opened from the order check, the screen then switches to a finished
 * hint and a back button.
 */
package com.hikvision.park.book.checkorder;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.cloud.api.bean.BookOrderCancelPreviewInfo;
import com.cloud.api.bean.BookOrderInfo;
import com.hikvision.common.util.DateUtils;
import com.hikvision.common.util.TimeTransUtils;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.park.common.analytics.AnalyticsUtils;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.common.dialog.OrderCancelPreviewDialog;
import com.hikvision.park.zhoushan.R;

public class BookDetailCommonFragment extends BaseMvpFragment<BookOrderPresenter>
        implements CancelOrderContract.CancelOrderView {

    /**
     * Set by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;

    @BindView(R.id.berth_no_tv)
    TextView mBerthNoTv;

    @BindView(R.id.plate_no_tv)
    TextView mPlateNoTv;

    @BindView(R.id.book_hint_tv)
    TextView mBookHintTv;

    @BindView(R.id.count_down_tv)
    TextView mCountDownTv;

    @BindView(R.id.cancel_btn)
    TextView mCancelBtn;

    @BindView(R.id.back_btn)
    Button mBackBtn;

    private BookOrderInfo orderInfo;

    /**
     * True when embedded by the order check screen. In that mode the hint is shown and cancelling
     * stays hidden.
     */
    private boolean isFromOrderCheck;

    /**
     * At most one timer ticks at a time. It is replaced in showOrderInfo and cancelled in onPause.
     */
    private OrderCountDownTimer countDownTimer;

    /**
     * Optional, so every call to it is null-checked.
     */
    private OnFinishCallback callback;

    /**
     * cancelTimeLimit is in seconds and the comparison is strict. For example, with a limit of
     * 1800, exactly 1,800,000 ms remaining is already not cancelable.
     */
    private boolean isCancelable(BookOrderInfo bookOrderInfo, long millisUntilFinished) {
        return (millisUntilFinished > (bookOrderInfo.getCancelTimeLimit() * 1000L));
    }

    @Override
    public void showCancelPreview(final BookOrderCancelPreviewInfo bookOrderCancelPreviewInfo) {
        OrderCancelPreviewDialog orderCancelPreviewDialog = new OrderCancelPreviewDialog();
        Bundle args = new Bundle();
        args.putInt("refundable_deposit", bookOrderCancelPreviewInfo.getRefundableDeposit());
        args.putString("explain", bookOrderCancelPreviewInfo.getExplain());

        orderCancelPreviewDialog.setArguments(args);
        orderCancelPreviewDialog.setListener(new OrderCancelPreviewDialog.CancelConfirmListener() {
            @Override
            public void onConfirm(boolean confirmed) {
                if (confirmed) {
                    presenter.cancelOrder(orderInfo.getOrderNo(), bookOrderCancelPreviewInfo.getCancelTime());
                }
            }
        });
        orderCancelPreviewDialog.show(getChildFragmentManager(), null);
    }

    @Override
    public void showOrderInfo(BookOrderInfo bookOrderInfo) {
        orderInfo = bookOrderInfo;
        // Only state 1 counts down; any other state is treated as finished.
        if (orderInfo.getOrderState() == 1) {
            // Uses the server's current time rather than the device clock. For example, an end
            // time 600,000 ms after currSystemTime gives a 601,000 ms timer, so the first tick
            // shows the full remaining time.
            int leftTime = (int) (Long.valueOf(orderInfo.getEndTime()) - Long.valueOf(
                    orderInfo.getCurrSystemTime()));
            // Cancels the old timer so two timers never update the same views.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            countDownTimer = new OrderCountDownTimer(leftTime + 1000, 1000);
            countDownTimer.start();
        } else {
            if (callback != null) {
                callback.onFinish2();
            }
            showFinishedState();
        }
    }

    private void showFinishedState() {
        // Outside the order check the screen stays as it is.
        if (isFromOrderCheck) {
            mCountDownTv.setVisibility(View.GONE);
            mBookHintTv.setText(getString(R.string.book_finish_hint,
                    DateUtils.timeStampToTime(Long.valueOf(orderInfo.getEndTime()))));
            mBackBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reloads the order from the server, which starts the countdown, and returns true, so it is
     * reloaded again on returning after a stop.
     */
    @Override
    public boolean shouldRefresh() {
        // Relies on orderInfo from the arguments set in onCreate.
        presenter.loadOrder(orderInfo.getOrderNo());
        return true;
    }

    @Override
    public void onCancelSuccess() {
        ToastUtils.showShortToast(getActivity(), R.string.book_order_canceled, true);
    }

    @Override
    public void onCancelFailure() {
        ToastUtils.showShortToast(getActivity(), R.string.order_can_not_be_canceled, false);
    }

    @Override
    public BookOrderPresenter createPresenter() {
        return new BookOrderPresenter();
    }

    public void setOnFinishCallback(OnFinishCallback onFinishCallback) {
        this.callback = onFinishCallback;
    }

    public interface OnFinishCallback {

        void onFinish2();
    }

    @OnClick(R.id.back_btn)
    public void onBackClicked() {
        // The back button is only made visible in the finished state.
        getActivity().finish();
    }

    @OnClick(R.id.cancel_btn)
    public void onCancelBtnClicked() {
        AnalyticsUtils.onEvent(getActivity(), "book_cancel_action");
        // Cancelling starts with a preview. The presenter then shows the dialog or the
        // not-cancelable toast.
        presenter.previewCancel(orderInfo.getOrderNo());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Arguments are required; without them getArguments returns null and this line throws.
        orderInfo = (BookOrderInfo) bundle.getSerializable("order");
        isFromOrderCheck = bundle.getBoolean("is_from_order_check");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_book_detail_common, container, false);
        unbinder = ButterKnife.bind(this, root);
        // An order with no lock shows the placeholder string instead of a berth number.
        mBerthNoTv.setText(getString(R.string.berth_number, orderInfo.getLock() == null ? getString(R.string.no_lock_berth)
                : orderInfo.getLock().getBerthNo()));
        mPlateNoTv.setText(orderInfo.getPlateNo());
        mBookHintTv.setVisibility(isFromOrderCheck ? View.VISIBLE : View.GONE);
        mBookHintTv.setText(getString(R.string.book_success_hint,
            DateUtils.timeStampToTime(Long.valueOf(orderInfo.getEndTime()))));
        // INVISIBLE keeps the button's layout space, so showing it later from onTick does not
        // shift the layout.
        mCancelBtn.setVisibility(isFromOrderCheck ? View.INVISIBLE : View.VISIBLE);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the countdown hidden until the next tick shows it again.
        mCountDownTv.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // onResume does not restart the timer; a new one is only created by the next
        // showOrderInfo.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * An inner class because it updates the fragment's views and calls its callback directly.
     */
    class OrderCountDownTimer extends CountDownTimer {

        /**
         * Creates a countdown timer whose countdown interval can be specified. 不能大于    millisInFuture 剩余时间的总时间
         *
         * @param millisInFuture    The number of millis in the future from the call to {@link #start()}
         *                          until the countdown is done and {@link #onFinish()} is called.
         * @param countDownInterval The interval along the way to receive {@link #onTick(long)}
         *                          callbacks.
         */
        public OrderCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (callback != null) {
                callback.onFinish2();
            }
            showFinishedState();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // millisUntilFinished is converted to whole seconds, for example 601,000 ms becomes
            // 601 seconds.
            mCountDownTv.setText(
                    TimeTransUtils.transSecondsToHourColonMin((int) millisUntilFinished / 1000));
            mCountDownTv.setVisibility(View.VISIBLE);
            // Hidden in order check mode or within the cancel limit. Remaining time only falls, so
            // once hidden by the limit it stays hidden.
            mCancelBtn.setVisibility(isFromOrderCheck
                    || !isCancelable(orderInfo, millisUntilFinished)
                            ? View.INVISIBLE : View.VISIBLE);
        }
    }
}
