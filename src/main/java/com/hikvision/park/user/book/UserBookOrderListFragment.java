/*
 * Shows the user's booking orders in a paged list and turns taps on a row into actions. The
 * presenter supplies the list through showOrderList, which stores it and wraps a row adapter in an
 * empty-view wrapper and a load-more wrapper. Scrolling to the footer asks the presenter for the
 * next page; the presenter then grows the same list and calls notifyDataChanged. Each row's
 * buttons carry their order as a view tag, which the click listeners read to cancel, to control
 * the lock, or to book the same park and plate again, while tapping the row opens a detail
 * fragment.
 */
package com.hikvision.park.user.book;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cloud.api.bean.BookOrderCancelPreviewInfo;
import com.cloud.api.bean.BookOrderInfo;
import com.cloud.api.bean.HikLock;
import com.cloud.api.bean.PlateInfo;
import com.hikvision.common.base.RecyclerViewDivider;
import com.hikvision.common.util.AmountUtils;
import com.hikvision.common.util.TimeTransUtils;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.park.book.bookberth.BookOrderCreateActivity;
import com.hikvision.park.common.analytics.AnalyticsUtils;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.common.dialog.OrderCancelPreviewDialog;
import com.hikvision.park.controllock.ControlLockActivity;
import com.hikvision.park.zhoushan.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;
import com.zhy.adapter.recyclerview.wrapper.LoadMoreWrapper;

import java.util.List;

/**
 * <p/>
 * Description: 用户预订订单列表页面fragment
 * <p/>
 */
public class UserBookOrderListFragment extends BaseMvpFragment
        implements UserBookOrderListContract.UserBookOrderListView {

    /**
     * Found in onCreateView; its adapter is only set once the first page arrives in showOrderList.
     */
    private RecyclerView recyclerView;

    /**
     * Footer inflated in showOrderList; showNoMore changes its text, so it must not be called
     * before the list is shown.
     */
    private View loadMoreView;

    /**
     * The presenter's own list object, so rows it appends appear here once notifyDataChanged runs;
     * row clicks index into it by position.
     */
    private List<BookOrderInfo> orderList;

    /**
     * 重新预订监听
     */
    private View.OnClickListener rebookClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // The order was set as this button's tag when the row was bound.
            BookOrderInfo orderInfo = (BookOrderInfo) view.getTag();
            startBookOrderCreate(orderInfo);
        }
    };

    /**
     * 用户控制锁
     */
    private View.OnClickListener lockClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            BookOrderInfo orderInfo = (BookOrderInfo) view.getTag();
            // Rows without a lock keep this button hidden, but a missing tag or lock is still
            // ignored here.
            if (orderInfo == null || orderInfo.getLock() == null) {
                return;
            }
            HikLock lock = orderInfo.getLock();
            // The lock is given the order's park id, address and name before it is sent, so the
            // lock screen receives them with it.
            lock.setParkId(orderInfo.getParkId());
            lock.setParkingAddr(orderInfo.getParkingAddr());
            lock.setParkingName(orderInfo.getParkingName());
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            intent.setClass(getActivity(), ControlLockActivity.class);
            // The lock travels as a Serializable under "hik_lock" inside a bundle stored as the
            // "bundle" extra.
            bundle.putSerializable("hik_lock", lock);
            intent.putExtra("bundle", bundle);
            startActivity(intent);
        }
    };

    /**
     * 取消订单
     */
    private View.OnClickListener cancelClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // The presenter fetches a cancel preview first; the order is only cancelled after the
            // dialog from showCancelPreview is confirmed.
            BookOrderInfo orderInfo = (BookOrderInfo) view.getTag();
            ((UserBookOrderListPresenter) presenter).loadCancelPreview(orderInfo);
        }
    };

    private MultiItemTypeAdapter.OnItemClickListener itemClickListener = new MultiItemTypeAdapter.OnItemClickListener() {

        @Override
        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
            // Long presses are not consumed.
            return false;
        }

        @Override
        public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
            AnalyticsUtils.onCountEvent(getActivity(), "book_details",
                    "\u9884\u8ba2\u8ba2\u5355\uf99c\u8868\u5165\u53e3");
            // changePage BookDetailFragment
            String orderNo = orderList.get(position).getOrderNo();
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            // The detail fragment takes the order number as its "order_no" argument and replaces
            // the content of R.id.ui_container.
            BookDetailFragment fragment = new BookDetailFragment();
            Bundle arguments = new Bundle();
            arguments.putString("order_no", orderNo);
            fragment.setArguments(arguments);
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.ui_container, fragment);
            // Adding the transaction to the back stack lets Back return to this list.
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
    };

    /**
     * Divides the first argument by 1000 and passes the result to TimeTransUtils.transSecondsToHm,
     * then appends the price converted by AmountUtils.fen2yuan into the yuan string resource. The
     * row binder passes end time minus start time, so a difference of 3600000 becomes 3600
     * seconds.
     */
    private String formatPackageInfo(int validHours, int price) {
        StringBuilder sb = new StringBuilder();
        sb.append(TimeTransUtils.transSecondsToHm(getResources(), validHours / 1000)).append(" ")
                .append(getString(R.string.yuan, AmountUtils.fen2yuan(Long.valueOf(price))));
        return sb.toString();
    }

    /**
     * Starts a new booking for the same park and plate as the given order: park id, name and
     * address plus a PlateInfo holding the old plate number and colour, all in the "bundle" extra.
     */
    private void startBookOrderCreate(BookOrderInfo orderInfo) {
        Intent intent = new Intent(getActivity(), BookOrderCreateActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("park_id", orderInfo.getParkId());
        bundle.putString("park_name", orderInfo.getParkingName());
        bundle.putString("park_addr", orderInfo.getParkingAddr());
        PlateInfo plateInfo = new PlateInfo();
        plateInfo.setPlateNo(orderInfo.getPlateNo());
        plateInfo.setPlateColor(orderInfo.getPlateColor());
        bundle.putSerializable("plate_info", plateInfo);
        intent.putExtra("bundle", bundle);
        startActivity(intent);
    }

    @Override
    public void notifyDataChanged() {
        // Refreshes the outermost adapter set in showOrderList after the presenter has appended a
        // page to the shared list.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void showCancelPreview(BookOrderCancelPreviewInfo previewInfo, final String orderNo) {
        // The dialog gets the refundable deposit and the explanation text as arguments.
        OrderCancelPreviewDialog dialog = new OrderCancelPreviewDialog();
        Bundle args = new Bundle();
        args.putInt("refundable_deposit", previewInfo
                .getRefundableDeposit());
        args.putString("explain", previewInfo.getExplain());
        dialog.setArguments(args);
        // A final copy lets the listener read the cancel time from the preview.
        final BookOrderCancelPreviewInfo finalPreviewInfo = previewInfo;
        dialog.setListener(new OrderCancelPreviewDialog.CancelConfirmListener() {

            @Override
            public void onConfirm(boolean cancel) {
                // Only a confirming answer cancels; the order number and the preview's cancel time
                // go to the presenter.
                if (cancel) {
                    ((UserBookOrderListPresenter) presenter).cancelOrder(orderNo, finalPreviewInfo.getCancelTime());
                }
            }
        });
        dialog.show(getChildFragmentManager(), null);
    }

    @Override
    public void showCancelSuccess() {
        ToastUtils.showShortToast(getActivity(), R.string.book_order_canceled, true);
    }

    @Override
    public void showOrderList(List<BookOrderInfo> orderList) {
        this.orderList = orderList;
        LinearLayoutManager linearLayout = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayout);
        recyclerView.addItemDecoration(new RecyclerViewDivider(getActivity(), 0, 0, 0));
        CommonAdapter<BookOrderInfo> commonAdapter =
                new CommonAdapter<BookOrderInfo>(getActivity(),
                        R.layout.book_order_list_item_layout, orderList) {

                    @Override
                    protected void convert(ViewHolder holder, BookOrderInfo orderInfo, int position) {
                        holder.setText(R.id.plate_no_tv, orderInfo.getPlateNo());
                        holder.setText(R.id.park_addr_tv, orderInfo.getParkingName());
                        holder.setText(R.id.berth_no_tv, getString(R.string.berth_number,
                                orderInfo.getLock() == null ? getString(R.string.no_lock_berth) :
                                        orderInfo.getLock().getBerthNo()));
                        // The duration is end time minus start time, both parsed as longs and cast
                        // to int before formatting; the price is also narrowed to int.
                        holder.setText(R.id.package_tv, formatPackageInfo(
                                (int) (Long.valueOf(orderInfo.getEndTime()) - Long.valueOf(orderInfo
                                        .getStartTime())), orderInfo.getPrice().intValue()));
                        // The row's buttons carry their order as the tag their listeners read. A
                        // valid booking can be cancelled and its lock controlled; any other can be
                        // booked again.
                        boolean valid = orderInfo.getOrderState() != null
                                && orderInfo.getOrderState() == 1;
                        holder.setTag(R.id.cancel_btn, orderInfo);
                        holder.setOnClickListener(R.id.cancel_btn, cancelClickListener);
                        holder.setVisible(R.id.cancel_btn, valid);
                        holder.setTag(R.id.control_lock_btn, orderInfo);
                        holder.setOnClickListener(R.id.control_lock_btn, lockClickListener);
                        holder.setVisible(R.id.control_lock_btn,
                                valid && orderInfo.getLock() != null);
                        holder.setTag(R.id.rebook_btn, orderInfo);
                        holder.setOnClickListener(R.id.rebook_btn, rebookClickListener);
                        holder.setVisible(R.id.rebook_btn, !valid);
                        // Recycled rows must reset the state label, so every outcome sets its
                        // visibility: null and unknown states hide it.
                        if (orderInfo.getOrderState() == null) {
                            holder.setVisible(R.id.order_state_tv, false);
                            return;
                        }
                        // State 1 is the valid booking, shown in orange red; the finished and
                        // refund states below share the shallow black colour.
                        if (orderInfo.getOrderState() == 1) {
                            holder.setVisible(R.id.order_state_tv, true);
                            holder.setText(R.id.order_state_tv, getString(R.string.book_valid));
                            int color = getResources().getColor(R.color.orange_red);
                            holder.setTextColor(R.id.order_state_tv, color);
                        } else if (orderInfo.getOrderState() == 2) {
                            holder.setVisible(R.id.order_state_tv, true);
                            holder.setText(R.id.order_state_tv, getString(R.string.book_finish));
                            int color = getResources().getColor(R.color.shallow_black);
                            holder.setTextColor(R.id.order_state_tv, color);
                        } else if (orderInfo.getOrderState() == 3 || orderInfo.getOrderState() == 5) {
                            // States 3 and 5 share one label, as do 4 and 6 in the next branch.
                            holder.setVisible(R.id.order_state_tv, true);
                            holder.setText(R.id.order_state_tv, getString(R.string.cancel_refunding));
                            int color = getResources().getColor(R.color.shallow_black);
                            holder.setTextColor(R.id.order_state_tv, color);
                        } else if (orderInfo.getOrderState() == 4 || orderInfo.getOrderState() == 6) {
                            holder.setVisible(R.id.order_state_tv, true);
                            holder.setText(R.id.order_state_tv, getString(R.string.refund_success));
                            int color = getResources().getColor(R.color.shallow_black);
                            holder.setTextColor(R.id.order_state_tv, color);
                        } else {
                            holder.setVisible(R.id.order_state_tv, false);
                        }
                    }
                };
        commonAdapter.setOnItemClickListener(itemClickListener);
        // The empty wrapper gets an inflated empty view with the no-orders tip text.
        EmptyWrapper emptyWrapper = new EmptyWrapper<>(commonAdapter);
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_view,
                recyclerView, false);
        TextView noCarTipTv = (TextView) emptyView.findViewById(R.id.empty_tip_tv);
        noCarTipTv.setText(R.string.no_relative_book_order);
        emptyWrapper.setEmptyView(emptyView);
        // The load-more wrapper goes outermost; its footer's listener asks the presenter for the
        // next page, and loadMoreView is kept so that showNoMore can change the footer later.
        LoadMoreWrapper loadMoreWrapper = new LoadMoreWrapper<>(emptyWrapper);
        loadMoreView = LayoutInflater.from(getActivity()).inflate(R.layout.load_more, null, false);
        loadMoreWrapper.setLoadMoreView(loadMoreView);
        loadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                ((UserBookOrderListPresenter) presenter).loadMore();
            }
        });
        // This outermost wrapper is the adapter that notifyDataChanged later refreshes.
        recyclerView.setAdapter(loadMoreWrapper);
    }

    @Override
    public void showNoMore() {
        // Only the footer text changes; the footer itself stays in the list.
        TextView loadMoreTv = (TextView) loadMoreView.findViewById(R.id.load_more_tv);
        loadMoreTv.setText(R.string.no_more);
    }

    @Override
    public void showCancelNotAllowed() {
        ToastUtils.showShortToast(getActivity(), R.string.order_can_not_be_canceled, false);
    }

    @Override
    public boolean shouldRefresh() {
        return false;
    }

    @Override
    public UserBookOrderListPresenter newPresenter() {
        // Supplies the presenter, which loads the first page as soon as it is attached to this
        // view.
        return new UserBookOrderListPresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_user_book_order_list, container,
                false);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.usable_list_recycler_view);
        return contentView;
    }

    @Override
    public void onResume() {
        setToolbarTitle(getString(R.string.book_order));
        super.onResume();
    }
}
