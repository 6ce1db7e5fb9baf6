/*
 * Shows the merchant's coupon batches in a list backed by the presenter's own list object.
 * showCouponBatches builds the adapter once around that list, and later pages only call
 * refreshList. The adapter is wrapped twice: first for an empty-state view, then for a load-more
 * footer whose end-of-list callback asks the presenter for the next page. showNoMore rewrites that
 * footer's text, so it depends on showCouponBatches having created the footer.
 */
package com.hikvision.park.merchant.coupon.list;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cloud.api.bean.MerchantCoupon;
import com.hikvision.common.base.RecyclerViewDivider;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.merchant.coupon.give.MerchantCouponGiveActivity;
import com.hikvision.park.zhoushan.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;
import com.zhy.adapter.recyclerview.wrapper.LoadMoreWrapper;

import java.util.List;

/**
 * The merchant's coupon batches with what is left of each. A batch with coupons left opens the
 * give screen, which reads "batch_id", "coupon_name" and "type_name".
 */
public class MerchantCouponListFragment extends BaseMvpFragment<MerchantCouponListPresenter>
        implements MerchantCouponListContract.ListView {

    private RecyclerView recyclerView;
    /**
     * Footer built in showCouponBatches and null before then. The presenter calls showNoMore only
     * after showCouponBatches, so this is set by then.
     */
    private View loadMoreView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_merchant_coupon_list, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.coupon_batch_list_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new RecyclerViewDivider(getActivity(), 0, 0, 0));
        return view;
    }

    @Override
    public MerchantCouponListPresenter newPresenter() {
        return new MerchantCouponListPresenter();
    }

    /**
     * Reloads on every return, since giving coupons lowers what is left.
     */
    @Override
    public boolean shouldRefresh() {
        // Restarting at page 0 refills the presenter's list in place, so the adapter already built
        // is notified rather than rebuilt.
        presenter.refresh();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        setToolbarTitle(getString(R.string.merchant_manage));
    }

    @Override
    public void showCouponBatches(final List<MerchantCoupon> batches) {
        // The adapter keeps the list it is given, which is the presenter's list, so batches added
        // to it later appear on refreshList.
        CommonAdapter<MerchantCoupon> adapter = new CommonAdapter<MerchantCoupon>(getActivity(),
                R.layout.merchant_coupon_list_item_layout, batches) {
            @Override
            protected void convert(ViewHolder holder, MerchantCoupon coupon, int position) {
                holder.setText(R.id.coupon_name_tv, coupon.getCouponName());
                holder.setText(R.id.coupon_type_name_tv, coupon.getTypeName());
                holder.setText(R.id.issue_period_tv, coupon.getIssuePeriod());
                // An unknown remaining count shows as 0. For example, null shows 0 in shallow
                // black, while 3 shows 3 in light blue.
                int remaining = coupon.getRemainingQty() == null ? 0 : coupon.getRemainingQty();
                holder.setText(R.id.remaining_qty_tv, getString(R.string.remaining_qty_format_with_unit, remaining));
                holder.setTextColor(R.id.remaining_qty_tv, getResources().getColor(
                        remaining > 0 ? R.color.light_blue : R.color.shallow_black));
            }
        };
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                MerchantCoupon coupon = batches.get(position);
                // Batches with none left, including an unknown count, ignore the tap, so the give
                // screen opens only for a quantity of 1 or more.
                if (coupon.getRemainingQty() == null || coupon.getRemainingQty() <= 0) {
                    return;
                }
                Intent intent = new Intent(getActivity(), MerchantCouponGiveActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("batch_id", coupon.getBatchId());
                bundle.putString("coupon_name", coupon.getCouponName());
                bundle.putString("type_name", coupon.getTypeName());
                intent.putExtra("bundle", bundle);
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        // When the list is empty, this shows the no-merchant-coupon tip instead of a blank list.
        EmptyWrapper<MerchantCoupon> emptyWrapper = new EmptyWrapper<>(adapter);
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_view, recyclerView, false);
        ((TextView) emptyView.findViewById(R.id.empty_tip_tv)).setText(R.string.no_merchant_coupon);
        emptyWrapper.setEmptyView(emptyView);

        LoadMoreWrapper<MerchantCoupon> loadMoreWrapper = new LoadMoreWrapper<>(emptyWrapper);
        // Inflated with no parent because the wrapper places it as the footer item itself.
        loadMoreView = LayoutInflater.from(getActivity()).inflate(R.layout.load_more, null, false);
        loadMoreWrapper.setLoadMoreView(loadMoreView);
        loadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                presenter.loadMore();
            }
        });
        // The outermost wrapper is the adapter that refreshList later notifies.
        recyclerView.setAdapter(loadMoreWrapper);
    }

    @Override
    public void refreshList() {
        // getAdapter returns the LoadMoreWrapper set in showCouponBatches. Notifying it redraws
        // the inner adapters from the presenter's updated list.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void showNoMore() {
        ((TextView) loadMoreView.findViewById(R.id.load_more_tv)).setText(R.string.no_more);
    }
}
