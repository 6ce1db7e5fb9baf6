/*
 * Displays one parking bill and drives its payment. onCreate hands the ids to the presenter, which
 * loads and keeps polling the bill and pushes it back through showRecordInfo, showPayable and
 * showPayButton; the record and payable amount are stored here for the click handlers. A pay tap
 * sets payRequested and reloads, and whichever of showPayPrompt, showFeeChanged or
 * showPaidComplete answers consumes that flag, then starts a payment, settles through the
 * presenter or does nothing. A created order opens the check screen, whose OK result closes this
 * screen; the coupon chooser's result goes back to the presenter.
 */
package com.hikvision.park.park;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cloud.api.bean.ArrearsInfo;
import com.cloud.api.bean.ParkRecordInfo;
import com.hikvision.common.util.AmountUtils;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.park.choosepaymethod.ChoosePayMethodFragment;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.common.dialog.BillChangePromptDialog;
import com.hikvision.park.common.dialog.DoubtExplainDialog;
import com.hikvision.park.common.dialog.PaymentPresenter;
import com.hikvision.park.common.fragment.FeeAndPayBtnFragment;
import com.hikvision.park.common.navigation.UiConfig;
import com.hikvision.park.common.third.payment.AlipayResult;
import com.hikvision.park.detail.ParkingDetailActivity;
import com.hikvision.park.park.arrears.ArrearsActivity;
import com.hikvision.park.park.checkorder.BillOrderCheckActivity;
import com.hikvision.park.park.choosecoupon.CouponChooseListActivity;
import com.hikvision.park.park.complain.BillComplainActivity;
import com.hikvision.park.park.complain.ComplainDetailActivity;
import com.hikvision.park.zhoushan.R;

import org.apache.log4j.Logger;

/**
 * 停车账单详情 Fragment
 * <p>
 * Shows one bill, polled by ParkRecordDetailPresenter, with the amount still to pay: remaining
 * fee less pre-charge and coupon discount. Paying first reloads the bill, so a fee that changed
 * meanwhile is confirmed through BillChangePromptDialog before the order is made.
 */
public class ParkRecordDetailFragment extends BaseMvpFragment<ParkRecordDetailPresenter>
        implements ParkRecordDetailContract.ParkRecordDetailView {

    private static final Logger LOG = Logger.getLogger(ParkRecordDetailFragment.class);

    /**
     * Request codes that let onActivityResult tell the coupon chooser's result apart from the
     * order check screen's.
     */
    private static final int REQUEST_CHOOSE_COUPON = 1;
    private static final int REQUEST_CHECK_ORDER = 2;

    /**
     * ButterKnife fills these in onCreateView, and unbinder releases them in onDestroyView. They
     * are only valid between those two calls.
     */
    @BindView(R.id.choose_method_pay_layout)
    FrameLayout mChooseMethodPayLayout;
    @BindView(R.id.record_state_bg_view)
    View mRecordStateBgView;
    @BindView(R.id.record_state_title_tv)
    TextView mRecordStateTitleTv;
    @BindView(R.id.record_state_content_tv)
    TextView mRecordStateContentTv;
    @BindView(R.id.record_state_layout)
    LinearLayout mRecordStateLayout;
    @BindView(R.id.plate_no_tv)
    TextView mPlateNoTv;
    @BindView(R.id.park_name_tv)
    TextView mParkNameTv;
    @BindView(R.id.berth_no_tv)
    TextView mBerthNoTv;
    @BindView(R.id.start_time_tv)
    TextView mStartTimeTv;
    @BindView(R.id.park_in_time_tv)
    TextView mParkInTimeTv;
    @BindView(R.id.total_fee_tv)
    TextView mTotalFeeTv;
    @BindView(R.id.coupon_name_tv)
    TextView mCouponNameTv;
    @BindView(R.id.card_deduct_money_tv)
    TextView mCardDeductMoneyTv;
    @BindView(R.id.coupon_discount_tv)
    TextView mCouponDiscountTv;
    @BindView(R.id.pre_charge_tv)
    TextView mPreChargeTv;
    @BindView(R.id.deduct_layout)
    LinearLayout mDeductLayout;
    @BindView(R.id.berth_no_layout)
    RelativeLayout mBerthNoLayout;
    @BindView(R.id.pre_charge_layout)
    RelativeLayout mPreChargeLayout;
    @BindView(R.id.card_deduct_layout)
    RelativeLayout mCardDeductLayout;
    @BindView(R.id.coupon_name_layout)
    RelativeLayout mCouponNameLayout;
    @BindView(R.id.coupon_discount_layout)
    RelativeLayout mCouponDiscountLayout;
    @BindView(R.id.actual_paid_total_tv)
    TextView mActualPaidTotalTv;
    @BindView(R.id.actual_paid_total_layout)
    RelativeLayout mActualPaidTotalLayout;
    /**
     * A ViewStub can be inflated only once and replaces itself in the layout, which is why the
     * views it produced are kept in the fields below.
     */
    @BindView(R.id.refresh_bill_layout)
    ViewStub mRefreshBillLayoutVS;
    @BindView(R.id.root_rl)
    RelativeLayout mRootRl;
    @BindView(R.id.pay_layout)
    FrameLayout mPayLayout;
    @BindView(R.id.arrears_layout)
    ViewStub mArrearsLayoutVs;
    @BindView(R.id.pay_arrears_hint_tv)
    TextView mPayArrearsHintTv;
    Unbinder unbinder;

    /**
     * Read from the arguments in onCreate, then passed to the presenter and to every screen opened
     * from here.
     */
    private String uniqueId;
    /**
     * Stays null if the fragment has no arguments; a bundle without "park_id" gives 0.
     */
    private Integer parkId;
    /**
     * Only chooses the toolbar title: record detail for a finished record, bill detail otherwise.
     */
    private boolean isFinished;

    /**
     * The record last shown, and the payable amount (remaining − pre-charge − discount) last
     * pushed by the presenter.
     */
    private ParkRecordInfo recordInfo;
    /**
     * In fen. The pay button reads it to decide whether a pay method is needed, and the payable
     * explanation reads it too. It is zero until showPayable first runs.
     */
    private int payableFee;

    /**
     * Child fragments rebuilt with each view in onCreateView and placed in the two pay containers,
     * which start hidden.
     */
    private ChoosePayMethodFragment payMethodFragment;
    private FeeAndPayBtnFragment feeAndPayFragment;

    /**
     * The views the two ViewStubs turned into; null until inflated for the current view.
     */
    private View refreshBillView;
    private View arrearsView;

    /**
     * Set by showInvalidRecord and cleared by showRecordInfo, so each run of invalid answers
     * toasts only once.
     */
    private boolean invalidShown = false;

    /**
     * Set by the pay button before it reloads the bill, so only that reload goes on to pay; the
     * refresh row reloads without paying.
     */
    private boolean payRequested = false;

    @Override
    public ParkRecordDetailPresenter createPresenter() {
        return new ParkRecordDetailPresenter();
    }

    @Override
    public boolean shouldRefresh() {
        // The presenter loads the bill itself when attached and polls it from then on.
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the ids stay null, and the presenter receives nulls.
        Bundle bundle = getArguments();
        if (bundle != null) {
            uniqueId = bundle.getString("unique_id");
            parkId = bundle.getInt("park_id");
            isFinished = bundle.getBoolean("is_finished", false);
        }
        // Must run before the first attach, which starts the polling load.
        presenter.setParkInfo(uniqueId, parkId);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_park_record_detail, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Nothing is shown until the first valid record arrives.
        mRootRl.setVisibility(View.INVISIBLE);
        mChooseMethodPayLayout.setVisibility(View.GONE);
        mPayLayout.setVisibility(View.GONE);
        mPayArrearsHintTv.setVisibility(View.GONE);
        // A tap on the park name is passed to the presenter rather than opening a screen here.
        mParkNameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openParkDetail();
            }
        });

        // The arguments only configure the children's labels and the balance option. The fee is
        // pushed later through requestPayMethods and updateAmount.
        payMethodFragment = new ChoosePayMethodFragment();
        Bundle args = new Bundle();
        args.putBoolean("use_balance_pay", true);
        payMethodFragment.setArguments(args);
        feeAndPayFragment = new FeeAndPayBtnFragment();
        args = new Bundle();
        args.putString("amount_title", getString(R.string.wait_to_pay));
        args.putString("button_text", getString(R.string.pay_now));
        feeAndPayFragment.setArguments(args);
        feeAndPayFragment.setOnPayListener(new FeeAndPayBtnFragment.OnPayListener() {
            @Override
            public void onPay() {
                // A payable of 0 needs no pay method, because that path settles without a payment.
                // Otherwise a getPayMethod result of -1 stops the tap with the choose-a-method
                // toast.
                if (payableFee > 0 && payMethodFragment.getPayMethod() == -1) {
                    ToastUtils.showShortToast(getActivity(), R.string.please_choose_pay_method, false);
                    return;
                }
                // The bill is fetched again first; the presenter answers with showPayPrompt,
                // showFeeChanged or showPaidComplete.
                payRequested = true;
                presenter.reload();
            }
        });
        // Both children are added in one transaction. commit runs it later, so their views may not
        // exist yet when the first presenter callback arrives (see showPayable).
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.choose_method_pay_layout, payMethodFragment);
        transaction.add(R.id.pay_layout, feeAndPayFragment);
        transaction.commit();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        setToolbarTitle(getString(isFinished ? R.string.park_record_detail : R.string.bill_detail));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The next onCreateView gets fresh stubs, so the views inflated from the old stubs are
        // dropped before the bindings are released.
        refreshBillView = null;
        arrearsView = null;
        unbinder.unbind();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results from either screen change nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CHOOSE_COUPON && data != null) {
            // An empty code means no coupon; the presenter sends the new state with every
            // later query.
            presenter.applyCoupon(data.getStringExtra("coupon_code"));
        } else if (requestCode == REQUEST_CHECK_ORDER) {
            // The check screen's finish button closes this bill too.
            getActivity().finish();
        }
    }

    /**
     * 申诉: a bill under complaint, or with one handled, opens the complaint's result; any other
     * opens the complaint form.
     */
    public void onClick() {
        // Taps before the first record arrives are ignored, because which screen opens depends on
        // the record's complaint state.
        if (recordInfo == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("unique_id", uniqueId);
        bundle.putInt("park_id", parkId);
        Intent intent;
        // The two screens take the same ids under different extra keys: "bundle" for the complaint
        // result, "bill_complain_bundle" for the form.
        if (hasComplaint(recordInfo)) {
            intent = new Intent(getActivity(), ComplainDetailActivity.class);
            intent.putExtra("bundle", bundle);
        } else {
            intent = new Intent(getActivity(), BillComplainActivity.class);
            intent.putExtra("bill_complain_bundle", bundle);
        }
        startActivity(intent);
    }

    public void onViewClicked(View view) {
        if (recordInfo == null) {
            return;
        }
        // Only the coupon name row and the payable row react. Coupon choice goes through the
        // presenter; the payable explanation is built here.
        switch (view.getId()) {
            case R.id.coupon_name_tv:
                presenter.goToPayment();
                break;
            case R.id.actual_paid_total_tv:
                showPayableExplain();
                break;
            default:
                break;
        }
    }

    private boolean hasComplaint(ParkRecordInfo record) {
        // Any nonzero state counts as a complaint, so both a pending one (1) and a handled one
        // open the complaint result. Null or 0 means there is none.
        return record.getComplainState() != null && record.getComplainState() != 0;
    }

    private int valueOf(Integer amount) {
        // Missing amounts count as 0, so the arithmetic and fen2yuan calls in this class never
        // unbox a null.
        return amount == null ? 0 : amount;
    }

    /**
     * Explains the payable amount from the record's own figures.
     */
    private void showPayableExplain() {
        DoubtExplainDialog dialog = new DoubtExplainDialog();
        Bundle args = new Bundle();
        args.putString("title", getString(R.string.payable_explain_title));
        // Example: 1000 fen left, 200 pre-charged and 300 off go into the format together with the
        // presenter's payableFee, which is 500 if it is a plain subtraction. The payable is taken
        // as pushed, not recomputed here, so the dialog matches what the pay button uses.
        args.putString("content", getString(R.string.payable_explain_format,
                AmountUtils.fen2yuan(valueOf(recordInfo.getShouldPayLeft())),
                AmountUtils.fen2yuan(valueOf(recordInfo.getPreCharge())),
                AmountUtils.fen2yuan(valueOf(recordInfo.getDiscount())),
                AmountUtils.fen2yuan(payableFee)));
        dialog.setArguments(args);
        dialog.show(getChildFragmentManager(), null);
    }

    private String yuan(Integer fen) {
        // Formats an amount in fen as yuan with the currency sign; null shows as zero.
        return getString(R.string.rmb_sign_format, AmountUtils.fen2yuan(valueOf(fen)));
    }

    @Override
    public void showRecordInfo(ParkRecordInfo record) {
        this.recordInfo = record;
        invalidShown = false;
        // Reveals the content that was hidden since onCreateView or by showInvalidRecord.
        mRootRl.setVisibility(View.VISIBLE);

        showRecordState(record);

        mPlateNoTv.setText(record.getPlateNo());
        mParkNameTv.setText(record.getParkingName());
        // The berth row is hidden for records without a berth number.
        if (TextUtils.isEmpty(record.getBerthNo())) {
            mBerthNoLayout.setVisibility(View.GONE);
        } else {
            mBerthNoLayout.setVisibility(View.VISIBLE);
            mBerthNoTv.setText(record.getBerthNo());
        }
        mStartTimeTv.setText(record.getParkStartTime());
        mParkInTimeTv.setText(record.getParkPeriodTime());
        mTotalFeeTv.setText(yuan(record.getShouldPayTotal()));

        // 已预付
        int preCharge = valueOf(record.getPreCharge());
        // Each deduction row shows only for a positive amount, but its text is set either way.
        mPreChargeLayout.setVisibility(preCharge > 0 ? View.VISIBLE : View.GONE);
        mPreChargeTv.setText(getString(R.string.minus_rmb_format, AmountUtils.fen2yuan(preCharge)));
        // 已扣费: what the total exceeds the remaining amount by has been paid already
        int deducted = valueOf(record.getShouldPayTotal()) - valueOf(record.getShouldPayLeft());
        // Example: a total of 1500 with 1000 left shows 500 deducted. A remainder equal to or
        // above the total gives 0 or less and hides the row.
        mCardDeductLayout.setVisibility(deducted > 0 ? View.VISIBLE : View.GONE);
        mCardDeductMoneyTv.setText(getString(R.string.minus_rmb_format, AmountUtils.fen2yuan(deducted)));
        // 优惠金额
        int discount = valueOf(record.getDiscount());
        mCouponDiscountLayout.setVisibility(discount > 0 ? View.VISIBLE : View.GONE);
        mCouponDiscountTv.setText(getString(R.string.minus_rmb_format, AmountUtils.fen2yuan(discount)));
        // The deductions block is hidden as a whole when none of its three rows shows.
        mDeductLayout.setVisibility(preCharge > 0 || deducted > 0 || discount > 0 ? View.VISIBLE : View.GONE);

        showCouponRow(record);
        showArrears(record.getArrearsInfo());
    }

    /**
     * The state bar: under complaint, still parking, waiting for payment or finished.
     */
    private void showRecordState(ParkRecordInfo record) {
        int titleRes;
        int colorRes;
        // Checks run in priority order: a pending complaint (1) wins over a car still parked (1),
        // which wins over an unpaid remainder. Example: a parked car under complaint shows
        // complaining; a car that has left with 0 remaining shows finished.
        if (record.getComplainState() != null && record.getComplainState() == 1) {
            titleRes = R.string.complaining;
            colorRes = R.color.record_state_complaining;
        } else if (record.getParkState() != null && record.getParkState() == 1) {
            titleRes = R.string.ing;
            colorRes = R.color.record_state_parking;
        } else if (valueOf(record.getShouldPayLeft()) > 0) {
            titleRes = R.string.wait_to_pay;
            colorRes = R.color.record_state_unpaid;
        } else {
            titleRes = R.string.finished;
            colorRes = R.color.record_state_finished;
        }
        mRecordStateTitleTv.setText(titleRes);
        mRecordStateBgView.setBackgroundColor(getResources().getColor(colorRes));
        // The subtitle uses the same any-nonzero test as onClick, so it names the screen a tap
        // will open.
        mRecordStateContentTv.setText(hasComplaint(record) ? R.string.view_complain_detail
                : R.string.doubt_bill_to_complain);
    }

    /**
     * The coupon row shows while coupons are on and the bill takes them (state 1 uses a coupon,
     * 2 uses none).
     */
    private void showCouponRow(ParkRecordInfo record) {
        Integer couponState = record.getCouponState();
        // Example: with coupons enabled, state 2 shows not-using-coupon, while state 0 or null
        // hides the row.
        if (!UiConfig.isCoupon() || couponState == null || (couponState != 1 && couponState != 2)) {
            mCouponNameLayout.setVisibility(View.GONE);
            return;
        }
        mCouponNameLayout.setVisibility(View.VISIBLE);
        // A used coupon without a name shows its code instead. State 1 without a coupon code reads
        // as not using a coupon.
        if (couponState == 1 && record.getCouponInfo() != null
                && !TextUtils.isEmpty(record.getCouponInfo().getCouponCode())) {
            String name = record.getCouponInfo().getCouponName();
            mCouponNameTv.setText(TextUtils.isEmpty(name) ? record.getCouponInfo().getCouponCode() : name);
        } else {
            mCouponNameTv.setText(R.string.not_use_coupon);
        }
    }

    /**
     * Other unpaid bills of the same plate: a row that opens the arrears list, and a hint by the
     * pay button.
     */
    private void showArrears(ArrearsInfo arrearsInfo) {
        // No arrears info means zero unpaid bills.
        final int count = arrearsInfo == null ? 0 : arrearsInfo.getArrearsRecords().size();
        if (count == 0) {
            // The stub may never have been inflated, so the row is hidden only if it exists.
            if (arrearsView != null) {
                arrearsView.setVisibility(View.GONE);
            }
            mPayArrearsHintTv.setVisibility(View.GONE);
            return;
        }
        // The first unpaid bills inflate the row and attach its listener once; later calls only
        // update it. The listener reads the id fields at tap time.
        if (arrearsView == null) {
            arrearsView = mArrearsLayoutVs.inflate();
            arrearsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ArrearsActivity reads the ids as direct extras.
                    Intent intent = new Intent(getActivity(), ArrearsActivity.class);
                    intent.putExtra("unique_id", uniqueId);
                    intent.putExtra("park_id", parkId.intValue());
                    startActivity(intent);
                }
            });
        }
        arrearsView.setVisibility(View.VISIBLE);
        TextView countTv = arrearsView.findViewById(R.id.arrears_count_tv);
        // Shows how many other bills are unpaid and their total in yuan.
        countTv.setText(getString(R.string.arrears_count_format, count,
                AmountUtils.fen2yuan(valueOf(arrearsInfo.getArrearsMoney()))));
        mPayArrearsHintTv.setVisibility(View.VISIBLE);
        mPayArrearsHintTv.setText(getString(R.string.pay_arrears_hint_format, count));
    }

    @Override
    public void showFeeChanged(final ParkRecordInfo record, final Integer payableFee) {
        // The flag is taken and cleared before the dialog shows, because the dialog's answer
        // arrives later. A poll or reload answered meanwhile finds the flag cleared and cannot
        // start a second payment.
        final boolean pay = payRequested;
        payRequested = false;
        BillChangePromptDialog dialog = new BillChangePromptDialog();
        Bundle args = new Bundle();
        args.putString("park_total_time", record.getParkPeriodTime());
        // The dialog gets the reloaded payable, not the figure currently on screen.
        args.putInt("park_fee", payableFee);
        dialog.setArguments(args);
        dialog.setListener(new BillChangePromptDialog.OnPromptResultListener() {
            @Override
            public void onResult(boolean confirmed) {
                // After a pay tap, confirming pays the new amount; closing leaves the updated bill
                // on screen.
                if (confirmed && pay) {
                    // payableFee here is the parameter, the reloaded amount, which hides the
                    // field. For example, 300 starts a payment and 0 settles through the
                    // presenter.
                    if (payableFee > 0) {
                        startPayment(record);
                    } else {
                        settle(record);
                    }
                }
            }
        });
        dialog.show(getChildFragmentManager(), null);
    }

    @Override
    public void showPayButton(boolean isShow, int fee) {
        // The pay methods are offered only while there is something to pay.
        mChooseMethodPayLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
        if (isShow) {
            // Pay methods are requested again on every call, with the current fee and park.
            payMethodFragment.requestPayMethods(fee, parkId);
        }
    }

    @Override
    public void showPayable(boolean isShow, int fee) {
        // Stored even when the row is hidden, so onPay and the explanation always read the latest
        // pushed amount.
        this.payableFee = fee;
        mActualPaidTotalLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mActualPaidTotalTv.setText(yuan(fee));
        // A bill with a remaining amount keeps its pay button even when coupons or the
        // pre-charge cover it all: paying then settles it without a payment.
        boolean owed = isShow && recordInfo != null && valueOf(recordInfo.getShouldPayLeft()) > 0;
        mPayLayout.setVisibility(owed ? View.VISIBLE : View.GONE);
        // The child's view may not exist yet (see the transaction in onCreateView); in that case
        // the amount is not pushed to it.
        if (feeAndPayFragment.getView() != null) {
            feeAndPayFragment.updateAmount(fee);
        }
    }

    @Override
    public void showPayPrompt(ParkRecordInfo record, Integer payableFee) {
        // The reloaded bill still asks for the amount shown: a pay tap pays it.
        if (payRequested) {
            payRequested = false;
            startPayment(record);
        }
    }

    @Override
    public void showPaidComplete(ParkRecordInfo record) {
        boolean pay = payRequested;
        payRequested = false;
        // A bill with nothing left is reported paid whether or not a tap asked. With an amount
        // still left, only a pending tap settles it.
        if (valueOf(record.getShouldPayLeft()) <= 0) {
            ToastUtils.showShortToast(getActivity(), R.string.bill_paid_complete, false);
        } else if (pay) {
            settle(record);
        }
    }

    /**
     * Coupons or the pre-charge cover what is left: the order settles the bill without a payment.
     */
    private void settle(ParkRecordInfo record) {
        // Settling goes through the presenter's createPayOrder, with no pay method involved.
        presenter.createPayOrder(record);
    }

    @Override
    public void showOrderCreated(ParkRecordInfo record, String orderNo) {
        // Started for result so that the check screen's OK, handled in onActivityResult, closes
        // this bill as well.
        Intent intent = new Intent(getActivity(), BillOrderCheckActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("order_no", orderNo);
        bundle.putString("park_name", record.getParkingName());
        bundle.putString("plate_num", record.getPlateNo());
        // A car still parked is reminded to leave; a closed bill is just settled.
        bundle.putString("pay_success_comment", getString(
                record.getParkState() != null && record.getParkState() == 1
                        ? R.string.pay_success_leave_comment : R.string.pay_success_bill_comment));
        intent.putExtra("bundle", bundle);
        startActivityForResult(intent, REQUEST_CHECK_ORDER);
    }

    /**
     * Pays the bill with the chosen method. The bill's order is made by createBillPayOrder
     * through PaymentPresenter's AlipayResult path: resultStatus carries the unique id, code the
     * park id, memo the coupon code and retCode the business type.
     */
    private void startPayment(final ParkRecordInfo record) {
        AlipayResult payment = new AlipayResult();
        payment.resultStatus = uniqueId;
        payment.code = parkId;
        // With no coupon code held, the memo is an empty string.
        payment.memo = (record.getCouponInfo() != null && !TextUtils.isEmpty(record.getCouponInfo()
                .getCouponCode())) ? record.getCouponInfo().getCouponCode() : "";
        payment.retCode = record.getBusiType();
        PaymentPresenter.Builder builder = new PaymentPresenter.Builder(getActivity());
        builder.setPayment(payment);
        // The method chosen in the child fragment. onPay has already required one if the payable
        // shown at the tap was positive.
        builder.setPayType(payMethodFragment.getPayMethod());
        builder.setCallback(new PaymentPresenter.PaymentCallback() {
            @Override
            public void onPaymentFinished() {
                ToastUtils.showShortToast(getActivity(), R.string.payment_result_to_be_confirmed, false);
            }

            @Override
            public void onPaymentStatus(int code, String message) {
                ToastUtils.showShortToast(getActivity(), message, false);
            }

            @Override
            public void onOrderCreated(String orderNo) {
                // The callback can arrive after the fragment is detached, and starting an activity
                // from a detached fragment throws, so that case is dropped.
                if (isAdded()) {
                    showOrderCreated(record, orderNo);
                }
            }
        });
        builder.build().startPay();
    }

    @Override
    public void showInvalidRecord() {
        // The stored record is kept, so only the content's visibility and the one-time toast
        // change here.
        mRootRl.setVisibility(View.INVISIBLE);
        // Polling answers the same every two minutes; the toast is shown once.
        if (!invalidShown) {
            invalidShown = true;
            ToastUtils.showShortToast(getActivity(), R.string.invalid_bill, false);
        }
    }

    @Override
    public void navigateToPayment(String uniqueId, Integer parkId, Integer busiType,
                                  String couponCode, Integer parkingTime, int payable) {
        // Coupons are chosen against the parking time in minutes (as time coupons count it) and
        // the amount before discount.
        Intent intent = new Intent(getActivity(), CouponChooseListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("unique_id", uniqueId);
        bundle.putInt("park_id", parkId);
        bundle.putInt("business_type", valueOf(busiType));
        bundle.putString("coupon_code", couponCode == null ? "" : couponCode);
        // Example: 5430 gives 90; integer division drops the 30 leftover seconds.
        bundle.putInt("park_time", valueOf(parkingTime) / 60);
        bundle.putInt("real_pay", payable);
        intent.putExtra("bundle", bundle);
        startActivityForResult(intent, REQUEST_CHOOSE_COUPON);
    }

    @Override
    public void navigateToParkStart(Integer parkId, String uniqueId, String parkInTime) {
        Intent intent = new Intent(getActivity(), ParkingDetailActivity.class);
        intent.putExtra("park_id", parkId);
        startActivity(intent);
    }

    @Override
    public void dismissLoading() {
        hideLoading();
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // A bill under complaint may change when the complaint is handled; a refresh row lets
        // the user fetch it again.
        if (refreshing) {
            // The row is inflated on first need, and after that it is only shown or hidden.
            if (refreshBillView == null) {
                refreshBillView = mRefreshBillLayoutVS.inflate();
                refreshBillView.findViewById(R.id.refresh_bill_btn).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Because this reload sets no payRequested, even a fee-change
                                // answer only prompts, and confirming that prompt pays nothing.
                                presenter.reload();
                            }
                        });
            }
            refreshBillView.setVisibility(View.VISIBLE);
        } else if (refreshBillView != null) {
            refreshBillView.setVisibility(View.GONE);
        }
    }
}
