/*
 * Shows the coupons the user can apply and lets the user pick some. Each row tap goes to
 * CouponChoosePresenter, which applies the selection rules and calls back through the View methods
 * to redraw rows, the total line or a prompt. onCreate reads the load parameters, the codes chosen
 * earlier and the fee and time thresholds from the arguments. The first shouldRefresh call, made
 * while no adapter is set, starts the load, and showCoupons then builds the adapter around the
 * presenter's list. The confirm button hands back the comma-joined selected codes as the activity
 * result when they differ from the codes passed in.
 */
package com.hikvision.park.park.choosecoupon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cloud.api.bean.Coupon;
import com.hikvision.common.base.RecyclerViewDivider;
import com.hikvision.common.util.AmountUtils;
import com.hikvision.common.util.DensityUtils;
import com.hikvision.common.util.TimeTransUtils;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.common.widget.AutoScalingTextView;
import com.hikvision.park.common.base.BasePresenter;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.common.dialog.ConfirmDialog;
import com.hikvision.park.zhoushan.R;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * <pre>
 * 优惠券列表 Fragment
 * </pre>
 */

public class CouponChooseListFragment extends BaseMvpFragment implements CouponChooseContract.View {

    private static final Logger LOG = Logger.getLogger(CouponChooseListFragment.class);
    /**
     * These are filled from the arguments in onCreate and passed to loadCoupons. couponCode is
     * also the selection that the confirm button compares against.
     */
    private String uniqueId;
    private int parkId;
    private int businessType;
    private String couponCode;
    private RecyclerView recyclerView;
    private TextView totalInfoView;
    private Button confirmButton;

    /**
     * Maps a coupon type to a row background: 0 deduction, 1 discount, 2 free, 3 reduce-time. Any
     * other value falls back to the deduction background. The Integer is unboxed for the switch.
     */
    private int getCouponBackground(Integer type) {
        int id;
        switch (type) {
            case 0:
                id = R.drawable.bg_shape_coupon_deduction;
                break;
            case 1:
                id = R.drawable.bg_shape_coupon_discount;
                break;
            case 2:
                id = R.drawable.bg_shape_coupon_free;
                break;
            case 3:
                id = R.drawable.bg_shape_coupon_reduce_time;
                break;
            default:
                id = R.drawable.bg_shape_coupon_deduction;
        }
        return id;
    }

    public CouponChoosePresenter buildPresenter() {
        return new CouponChoosePresenter();
    }

    @Override
    public void showLimitExceeded(int limit) {
        ToastUtils.showShortToast(getActivity(),
                getString(R.string.choose_coupon_limit, limit),
                false);
    }

    @Override
    public void updateCouponItem(int position, Coupon item) {
        // The adapter on the RecyclerView is the EmptyWrapper set in showCoupons, so this must
        // come after the first showCoupons. The coupon is passed as the change payload so only
        // this row rebinds.
        recyclerView.getAdapter().notifyItemChanged(position, item);
    }

    private SpannableStringBuilder highlightCount(String totalInfo) {
        // Colours the text from six characters after the first space to the end. With no space,
        // indexOf gives -1, so the coloured span starts at index 5.
        int index = totalInfo.indexOf(" ");
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(totalInfo);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color
                .coupon_statistics)), index + 6, totalInfo.length(), Spanned
                .SPAN_INCLUSIVE_INCLUSIVE);
        return spannableStringBuilder;
    }

    @Override
    public void showSummary(int couponCount, Integer value, int couponType) {
        String totalInfo;
        Object[] totalInfoFormatArgs;
        // A total is shown only for deduction (0) and reduce-time (3) selections. For 0 the value
        // is read as fen and shown in yuan inside the amount text, and for 3 it is read as minutes
        // and shown as hours and minutes. Every other type hides the line.
        switch (couponType) {
            case 0:
                totalInfoFormatArgs = new Object[]{couponCount, getString(R.string.reduce_fee,
                        getString(R.string.amount, AmountUtils.fen2yuan(value)))};
                totalInfo = getString(R.string.total_coupon_count, totalInfoFormatArgs);
                SpannableStringBuilder style = highlightCount(totalInfo);
                totalInfoView.setText(style);
                totalInfoView.setVisibility(View.VISIBLE);
                break;
            case 3:
                totalInfoFormatArgs = new Object[]{couponCount, getString(R.string.reduce_time,
                        TimeTransUtils.transMinToHm(getResources(), value))};
                totalInfo = getString(R.string.total_coupon_count, totalInfoFormatArgs);
                SpannableStringBuilder style1 = highlightCount(totalInfo);
                totalInfoView.setText(style1);
                totalInfoView.setVisibility(View.VISIBLE);
                break;
            default:
                totalInfoView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showCoupons(List<Coupon> couponList) {
        // On later calls the adapter already wraps the presenter's list object, which the
        // presenter clears and refills in place, so a full refresh is enough and couponList is not
        // bound again.
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        } else {
            // The confirm button is made visible here, when the adapter is first built.
            confirmButton.setVisibility(View.VISIBLE);
            MultiItemTypeAdapter<Coupon> multiItemTypeAdapter = new MultiItemTypeAdapter<>
                    (getActivity(),
                            couponList);
            // Row 0 is the placeholder that the presenter always puts first. It uses the not-use
            // layout and binds only its check state.
            multiItemTypeAdapter.addItemViewDelegate(new ItemViewDelegate<Coupon>() {
                @Override
                public int getItemViewLayoutId() {
                    return R.layout
                            .coupon_choose_list_not_use_item_layout;
                }

                @Override
                public void convert(ViewHolder holder, Coupon coupon, int position) {
                    holder.setChecked(R.id.select_chk, coupon.isCheck());
                }

                @Override
                public boolean isForViewType(Coupon coupon, int position) {
                    return position == 0;
                }
            });
            // Every row after the first is a real coupon. The type picks the background, and the
            // plate label shows only when getIsPlateSpecified is 1.
            multiItemTypeAdapter.addItemViewDelegate(new ItemViewDelegate<Coupon>() {
                @Override
                public int getItemViewLayoutId() {
                    return R.layout.coupon_choose_list_item_layout;
                }

                @Override
                public void convert(ViewHolder holder, Coupon coupon, int position) {
                    holder.setBackgroundRes(R.id.coupon_item_rl, getCouponBackground(coupon.getCouponType()));
                    ((AutoScalingTextView) holder.getView(R.id.coupon_value_tv)).setScalingText
                            (coupon.getCouponName());
                    holder.setText(R.id.coupon_name_tv, coupon.getTypeName());
                    holder.setVisible(R.id.specified_plate_tv, coupon.getIsPlateSpecified() == 1);
                    holder.setText(R.id.due_date_tv, coupon.getValidDate());
                    holder.setText(R.id.limit_time_tv, coupon.getLimitTimeStr());
                    holder.setChecked(R.id.select_chk, coupon.isCheck());
                }

                @Override
                public boolean isForViewType(Coupon couponEntity, int i) {
                    return i > 0;
                }
            });

            // A tap passes the row position to the presenter. The presenter decides the outcome
            // and calls back updateCouponItem, showSummary, hideSummary or a prompt. A long click
            // is consumed and does nothing.
            multiItemTypeAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                    ((CouponChoosePresenter) presenter).onCouponClick(position);
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int i) {
                    return true;
                }
            });
            // The wrapper shows the no_usable_coupon view in place of rows when the list has no
            // items.
            EmptyWrapper emptyWrapper = new EmptyWrapper(multiItemTypeAdapter);
            View emptyView = LayoutInflater.from(getActivity()).inflate(
                    R.layout.empty_view, recyclerView, false);
            ((TextView) emptyView.findViewById(R.id.empty_tip_tv)).setText(R.string
                    .no_usable_coupon);
            emptyWrapper.setEmptyView(emptyView);
            recyclerView.setAdapter(emptyWrapper);
        }
    }

    @Override
    public void confirmChangeType(final int position, final Coupon coupon) {
        // Asks before switching to a coupon of a different type. Confirming makes the presenter
        // keep only the tapped coupon checked, and declining leaves the selection as it was.
        ConfirmDialog confirmDialog = new ConfirmDialog();
        confirmDialog.setContent(getString(R.string.change_choose_coupon_type));
        confirmDialog.setListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm(boolean isConfirm) {
                if (isConfirm) {
                    ((CouponChoosePresenter) presenter).selectSingleCoupon(position, coupon);
                }
            }
        });
        confirmDialog.show(getChildFragmentManager(), null);
    }

    @Override
    public boolean shouldRefresh() {
        // The load starts only while no adapter is set, that is before the first showCoupons, so
        // later calls never reload. The method returns false either way.
        if(recyclerView.getAdapter() == null) {
            ((CouponChoosePresenter) presenter).loadCoupons(uniqueId, parkId, businessType, couponCode);
        }
        return false;
    }

    @Override
    public void showOverParkFee() {
        ToastUtils.showShortToast(getActivity(), R.string.coupon_Over_Park_Fee, false);
    }

    @Override
    public void hideSummary() {
        totalInfoView.setVisibility(View.GONE);
    }

    @Override
    public BasePresenter createPresenter() {
        return buildPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bundle.getInt gives 0 for a missing key. Without real_pay, for example, the fee
        // threshold is 0, so once one deduction coupon is checked and the limit is above 1, the
        // presenter refuses any further deduction coupon.
        Bundle bundle = getArguments();
        if (bundle != null) {
            uniqueId = bundle.getString("unique_id");
            parkId = bundle.getInt("park_id");
            businessType = bundle.getInt("business_type");
            couponCode = bundle.getString("coupon_code");
            // real_pay becomes the fee threshold for deduction coupons, and park_time becomes the
            // time threshold for reduce-time coupons.
            int feeThreshold = bundle.getInt("real_pay");
            int timeThreshold = bundle.getInt("park_time");
            ((CouponChoosePresenter) presenter).setThresholds(feeThreshold, timeThreshold);
        } else {
            // Without arguments, the fields keep their defaults: null strings and 0 ints.
            LOG.error("bundle in null!");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_coupon_choose_list, container,
                false);

        confirmButton = (Button) rootView.findViewById(R.id.confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A result is set only when the selection differs from the codes passed in;
                // otherwise the activity finishes with no result. For example, passed "A" and
                // selected "A" sets nothing. TextUtils.equals treats two nulls as equal.
                String selectedCouponCodes = ((CouponChoosePresenter) presenter).getSelectedCouponCodes();
                if(!TextUtils.equals(CouponChooseListFragment.this.couponCode, selectedCouponCodes)) {
                    Intent intent = new Intent();
                    intent.putExtra("coupon_code", selectedCouponCodes);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                }
                getActivity().finish();
            }
        });

        recyclerView = (RecyclerView) rootView.findViewById(R.id
                .coupon_choose_list_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The divider thickness is 12dp converted to pixels for this screen.
        recyclerView.addItemDecoration(new RecyclerViewDivider(getActivity(), 0,
                DensityUtils.dp2px(getResources(), 12.0F), 0));
        totalInfoView = (TextView) rootView.findViewById(R.id.total_coupon_info_tv);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        setToolbarTitle(getString(R.string.choose_coupon));
    }
}
