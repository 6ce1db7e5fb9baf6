/*
 * Shows the user's coupons in three tabs (unused, used and expired), each with its own
 * RecyclerView, footer view and presenter-driven list. Selecting a tab switches which list is
 * visible and asks the presenter for that tab's first page with the key "0". The presenter answers
 * through that tab's show, notify and no-more callbacks. Each show call builds a fresh row adapter
 * wrapped in an empty-state wrapper and then a load-more wrapper, and bindCouponItem fills every
 * row of all three. A flag set from outside makes onResume fetch the selected tab again.
 */
package com.hikvision.park.user.coupon;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cloud.api.bean.Coupon;
import com.google.android.material.tabs.TabLayout;
import com.hikvision.common.base.RecyclerViewDivider;
import com.hikvision.common.util.DensityUtils;
import com.hikvision.common.widget.AutoScalingTextView;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.zhoushan.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;
import com.zhy.adapter.recyclerview.wrapper.LoadMoreWrapper;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * 优惠券列表Fragment
 */
public class UserCouponListFragment extends BaseMvpFragment<CouponListPresenter>
        implements CouponListContract.CouponListView {

    private static final Logger LOGGER = Logger.getLogger(UserCouponListFragment.class);

    private TabLayout tabLayout;
    /**
     * Set once in onCreateView; the tab listener keeps exactly the selected tab's list visible.
     */
    private RecyclerView unusedRecyclerView, usedRecyclerView, expiredRecyclerView;
    /**
     * Footer of each tab's newest load-more wrapper, kept so that tab's no-more text can be set;
     * null until that tab's first show call.
     */
    private View unusedLoadMoreView, usedLoadMoreView, expiredLoadMoreView;

    /**
     * Set by markNeedsReload and cleared by onResume when it triggers the reload.
     */
    private boolean needsReload = false;

    /**
     * 计算文本宽度
     */
    private float measureTextWidth(TextView tv, String text) {
        // Measured with the view's own paint, so the width matches its font and text size.
        Paint paint = tv.getPaint();
        return paint.measureText(text);
    }

    /**
     * 获取优惠券type对应的背景
     *
     * @param couponType 优惠券类型：1.折扣 2.减免 3.减时，其余为抵扣
     */
    private int getCouponBackground(Integer couponType) {
        int backgroud;
        // Switching on an Integer unboxes it, so a null type throws NullPointerException instead
        // of reaching the default branch.
        switch (couponType) {
        case 1:
            backgroud = R.drawable.bg_coupon_discount;
            break;
        case 2:
            backgroud = R.drawable.bg_coupon_free;
            break;
        case 3:
            backgroud = R.drawable.bg_coupon_reduce_time;
            break;
        // Any other type, such as 0 or 4, gets the deduction background.
        default:
            backgroud = R.drawable.bg_coupon_deduction;
        }
        return backgroud;
    }

    /**
     * 封装复用的代码，优惠券Item Holder绑定数据
     */
    private void bindCouponItem(final ViewHolder holder, Coupon coupon) {
        // The selected tab is read when each row is bound: position 0 (unused) draws rows fully
        // opaque, and used or expired rows are drawn at half opacity.
        float opacity = tabLayout.getSelectedTabPosition() == 0 ? 1 : 0.5f;
        // 设置背景
        holder.setBackgroundRes(R.id.coupon_item_rl, getCouponBackground(coupon.getCouponType()));
        // 设置透明度
        holder.setAlpha(R.id.coupon_item_rl, opacity);
        holder.setAlpha(R.id.parking_scope_layout, opacity);
        // 优惠金额
        AutoScalingTextView valueTv = (AutoScalingTextView) holder.getView(R.id.coupon_value_tv);
        // The coupon name goes in the large value field, and the type name goes in the name field.
        valueTv.setScalingText(coupon.getCouponName());
        // 优惠券名称
        holder.setText(R.id.coupon_name_tv, coupon.getTypeName());

        // 指定车牌
        if (TextUtils.isEmpty(coupon.getSpecifiedPlate())) {
            // Without a specified plate, the plate label is hidden rather than left blank.
            holder.setVisible(R.id.specified_plate_tv, false);
        } else {
            holder.setVisible(R.id.specified_plate_tv, true);
            holder.setText(R.id.specified_plate_tv, coupon.getSpecifiedPlate());
        }

        // 到期日期
        holder.setText(R.id.due_date_tv, coupon.getValidDate());
        // 使用时限
        holder.setText(R.id.limit_time_tv, coupon.getLimitTimeStr());
        // 即将过期
        holder.setVisible(R.id.coming_due_img, coupon.getIsComingDue() == 1);
        // 停车场范围
        holder.setText(R.id.parking_scope_tv, coupon.getParkingName());
        // Width the full scope text would need on one line, compared below with the width the view
        // actually gets.
        final float textWidth = measureTextWidth((TextView) holder.getView(R.id.parking_scope_tv), coupon.getParkingName());
        final TextView scopeView = (TextView) holder.getView(R.id.parking_scope_tv);
        // The view's width is known only after layout, so the check waits for the pre-draw pass.
        scopeView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                // The listener removes itself on its first call, so the check runs once per bind
                // rather than on every frame.
                scopeView.getViewTreeObserver().removeOnPreDrawListener(this);
                // For example, text needing 300 px in a 320 px view hides the arrow and ignores
                // taps; in a 250 px view the arrow shows and taps toggle wrapping.
                if (scopeView.getMeasuredWidth() >= textWidth) {
                    holder.setVisible(R.id.arrow_img, false);
                    holder.getView(R.id.parking_scope_layout).setClickable(false);
                } else {
                    holder.setVisible(R.id.arrow_img, true);
                    holder.getView(R.id.parking_scope_layout).setClickable(true);
                    holder.setOnClickListener(R.id.parking_scope_layout, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // One laid-out line means the text is collapsed, so a tap expands it
                            // with an up arrow; any other count collapses it back with a down
                            // arrow.
                            if (scopeView.getLayout().getLineCount() == 1) {
                                scopeView.setSingleLine(false);
                                holder.setImageResource(R.id.arrow_img, R.drawable.arrow_up_black);
                            } else {
                                scopeView.setSingleLine(true);
                                holder.setImageResource(R.id.arrow_img, R.drawable.arrow_down_black);
                            }
                        }
                    });
                }
                // Returning true lets this draw go ahead.
                return true;
            }
        });

    }

    /**
     * 请求当前选中页的数据
     */
    private void loadCurrentTab() {
        // Requests the selected tab's first page; a position outside 0..2, such as -1 when no tab
        // is selected, loads nothing.
        int position = tabLayout.getSelectedTabPosition();
        if (position == 0) {
            presenter.loadUnusedCoupons("0");
        } else if (position == 1) {
            presenter.loadUsedCoupons("0");
        } else if (position == 2) {
            presenter.loadExpiredCoupons("0");
        }
    }

    @Override
    public void notifyUnusedChanged() {
        // The attached adapter is the outer load-more wrapper, so this refreshes the whole unused
        // chain.
        unusedRecyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void showUnusedCoupons(List<Coupon> coupons) {
        // Rebuilt on every first-page load; the new footer replaces unusedLoadMoreView, so
        // showUnusedNoMore targets the current wrapper.
        CommonAdapter<Coupon> adapter = new CommonAdapter<Coupon>(getActivity(), R.layout.user_coupon_list_item_layout,
                coupons) {
            @Override
            protected void convert(ViewHolder holder, Coupon coupon, int position) {
                bindCouponItem(holder, coupon);
            }
        };
        // 添加空页布局
        EmptyWrapper emptyWrapper = new EmptyWrapper<>(adapter);
        // Inflated against its list with attach false, so the layout params fit the list without
        // the view being added to it.
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_view, unusedRecyclerView, false);
        TextView tv = (TextView) emptyView.findViewById(R.id.empty_tip_tv);
        tv.setText(R.string.no_relative_coupon);
        emptyWrapper.setEmptyView(emptyView);
        // 添加加载更多视图
        LoadMoreWrapper loadMoreWrapper = new LoadMoreWrapper<>(emptyWrapper);
        unusedLoadMoreView = LayoutInflater.from(getActivity()).inflate(R.layout.load_more, null, false);
        loadMoreWrapper.setLoadMoreView(unusedLoadMoreView);
        loadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The presenter decides whether to fetch the next unused page or to call
                // showUnusedNoMore.
                presenter.loadMoreUnused();
            }
        });
        unusedRecyclerView.setAdapter(loadMoreWrapper);

    }

    @Override
    public void showUsedCoupons(List<Coupon> coupons) {
        // Same chain as the unused tab, with the used list, the used footer field and the used
        // load-more call.
        CommonAdapter<Coupon> adapter = new CommonAdapter<Coupon>(getActivity(), R.layout.user_coupon_list_item_layout,
                coupons) {
            @Override
            protected void convert(ViewHolder holder, Coupon coupon, int position) {
                bindCouponItem(holder, coupon);
            }
        };
        // 添加空页布局
        EmptyWrapper emptyWrapper = new EmptyWrapper<>(adapter);
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_view, usedRecyclerView, false);
        TextView tv = (TextView) emptyView.findViewById(R.id.empty_tip_tv);
        tv.setText(R.string.no_relative_coupon);
        emptyWrapper.setEmptyView(emptyView);
        // 添加加载更多视图
        LoadMoreWrapper loadMoreWrapper = new LoadMoreWrapper<>(emptyWrapper);
        usedLoadMoreView = LayoutInflater.from(getActivity()).inflate(R.layout.load_more, null, false);
        loadMoreWrapper.setLoadMoreView(usedLoadMoreView);
        loadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                presenter.loadMoreUsed();
            }
        });
        usedRecyclerView.setAdapter(loadMoreWrapper);
    }

    @Override
    public boolean shouldRefresh() {
        // A refresh reloads the selected tab's first page here and then returns false.
        loadCurrentTab();
        return false;
    }

    @Override
    public void showUnusedNoMore() {
        ((TextView) unusedLoadMoreView.findViewById(R.id.load_more_tv)).setText(R.string.no_more);
    }

    @Override
    public void showExpiredCoupons(List<Coupon> coupons) {
        // Same chain as the unused tab, with the expired list, the expired footer field and the
        // expired load-more call.
        CommonAdapter<Coupon> adapter = new CommonAdapter<Coupon>(getActivity(), R.layout.user_coupon_list_item_layout,
                coupons) {
            @Override
            protected void convert(ViewHolder holder, Coupon coupon, int position) {
                bindCouponItem(holder, coupon);
            }
        };
        // 添加空页布局
        EmptyWrapper emptyWrapper = new EmptyWrapper<>(adapter);
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_view, expiredRecyclerView, false);
        TextView tv = (TextView) emptyView.findViewById(R.id.empty_tip_tv);
        tv.setText(R.string.no_relative_coupon);
        emptyWrapper.setEmptyView(emptyView);
        // 添加加载更多视图
        LoadMoreWrapper loadMoreWrapper = new LoadMoreWrapper<>(emptyWrapper);
        expiredLoadMoreView = LayoutInflater.from(getActivity()).inflate(R.layout.load_more, null, false);
        loadMoreWrapper.setLoadMoreView(expiredLoadMoreView);
        loadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                presenter.loadMoreExpired();
            }
        });
        expiredRecyclerView.setAdapter(loadMoreWrapper);
    }

    @Override
    public void notifyUsedChanged() {
        // Refreshes the used tab's outer wrapper and every row inside it.
        usedRecyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void showUsedNoMore() {
        ((TextView) usedLoadMoreView.findViewById(R.id.load_more_tv)).setText(R.string.no_more);
    }

    @Override
    public void notifyExpiredChanged() {
        // Refreshes the expired tab's outer wrapper and every row inside it.
        expiredRecyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void showExpiredNoMore() {
        ((TextView) expiredLoadMoreView.findViewById(R.id.load_more_tv)).setText(R.string.no_more);
    }

    @Override
    public CouponListPresenter createPresenter() {
        return new CouponListPresenter();
    }

    /**
     * Called by the host activity on a new intent; the reload waits for the next onResume.
     */
    public void markNeedsReload() {
        this.needsReload = true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_user_coupon_list, container, false);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        // The add order fixes positions 0, 1 and 2 as unused, used and expired, which
        // loadCurrentTab, bindCouponItem and the listener below depend on.
        tabLayout.addTab(tabLayout.newTab().setText(R.string.unused));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.used));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.expired));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Each selection fetches page "0" again, so switching back to a tab reloads it
                // from the start.
                if (tab.getPosition() == 0) {
                    unusedRecyclerView.setVisibility(View.VISIBLE);
                    usedRecyclerView.setVisibility(View.GONE);
                    expiredRecyclerView.setVisibility(View.GONE);
                    presenter.loadUnusedCoupons("0");
                } else if (tab.getPosition() == 1) {
                    unusedRecyclerView.setVisibility(View.GONE);
                    usedRecyclerView.setVisibility(View.VISIBLE);
                    expiredRecyclerView.setVisibility(View.GONE);
                    presenter.loadUsedCoupons("0");
                } else if (tab.getPosition() == 2) {
                    unusedRecyclerView.setVisibility(View.GONE);
                    usedRecyclerView.setVisibility(View.GONE);
                    expiredRecyclerView.setVisibility(View.VISIBLE);
                    presenter.loadExpiredCoupons("0");
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            // Tapping the tab already selected does nothing and fetches nothing.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // unused list
        unusedRecyclerView = (RecyclerView) rootView.findViewById(R.id.unused_list_recycler_view);
        unusedRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The divider takes a 12 dp value converted to pixels for the screen density.
        unusedRecyclerView.addItemDecoration(new RecyclerViewDivider(getActivity(), 0,
                DensityUtils.dp2px(getResources(), 12), 0));
        // used list
        usedRecyclerView = (RecyclerView) rootView.findViewById(R.id.used_list_recycler_view);
        usedRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        usedRecyclerView.addItemDecoration(new RecyclerViewDivider(getActivity(), 0,
                DensityUtils.dp2px(getResources(), 12), 0));
        // expired list
        expiredRecyclerView = (RecyclerView) rootView.findViewById(R.id.expired_list_recycler_view);
        expiredRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        expiredRecyclerView.addItemDecoration(new RecyclerViewDivider(getActivity(), 0,
                DensityUtils.dp2px(getResources(), 12), 0));
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        setToolbarTitle(getString(R.string.my_coupon));

        // The flag is cleared before loading, so each mark causes exactly one reload.
        if (needsReload) {
            needsReload = false;
            loadCurrentTab();
        }
    }
}
