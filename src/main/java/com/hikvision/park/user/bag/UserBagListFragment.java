/*
 * Shows the user's parking bag orders in two tabbed lists, month cards (type 1) and time cards
 * (type 2), and turns taps on a row into detail, renewal, re-purchase, vehicle management or
 * cancellation actions. Selecting a tab, resuming after markReload, or shouldRefresh asks
 * UserBagListPresenter to load the matching type. The presenter answers through showMonthBags or
 * showTimeBags with a list it owns and refills in place. Each row is drawn by bindItem, which
 * reads the selected tab to pick type-specific controls. Cancellation goes presenter preview,
 * confirmation dialog here, then presenter cancel and reload.
 */
package com.hikvision.park.user.bag;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cloud.api.bean.BagOrderCancelPreviewInfo;
import com.cloud.api.bean.BagOrderInfo;
import com.cloud.api.bean.PlateInfo;
import com.google.android.material.tabs.TabLayout;
import com.hikvision.common.base.RecyclerViewDivider;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.common.widget.PlateNoGridView;
import com.hikvision.park.bag.PlateNumAdapter;
import com.hikvision.park.bag.renew.RenewActivity;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.common.dialog.BagOrderCreator;
import com.hikvision.park.common.dialog.OrderCancelPreviewDialog;
import com.hikvision.park.user.bag.adminvehicle.AdminBagVehicleActivity;
import com.hikvision.park.user.bag.detail.BagDetailActivity;
import com.hikvision.park.zhoushan.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class UserBagListFragment extends BaseMvpFragment<UserBagListPresenter> implements
        UserBagContract.View {

    private static final Logger log = Logger.getLogger(UserBagListFragment.class);

    private RecyclerView monthListView;
    private RecyclerView timeListView;
    private TabLayout tabLayout;
    /**
     * Set by markReload and consumed by the next onResume, so a reload requested while the screen
     * is hidden happens once when it returns.
     */
    private boolean reloadOnResume;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_bag_list, container, false);
        tabLayout = view.findViewById(R.id.tabs);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.bag_month_card));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.bag_time_card));
        // The listener uses monthListView and timeListView, which are assigned further down, so it
        // must not fire before onCreateView finishes; reselecting the current tab does nothing.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab position 0 maps to bag type 1 and position 1 to type 2, the same mapping
                // getCurrentBagType uses; only the list of the chosen tab stays visible.
                if (tab.getPosition() == 0) {
                    monthListView.setVisibility(View.VISIBLE);
                    timeListView.setVisibility(View.GONE);
                    presenter.loadBags(1);
                } else if (tab.getPosition() == 1) {
                    monthListView.setVisibility(View.GONE);
                    timeListView.setVisibility(View.VISIBLE);
                    presenter.loadBags(2);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        monthListView =
                view.findViewById(R.id.bag_month_list_recycler_view);
        monthListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        monthListView.addItemDecoration(new RecyclerViewDivider(
                getActivity(), 0, 0, 0));
        timeListView = view.findViewById(R.id.bag_time_list_recycler_view);
        timeListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        timeListView.addItemDecoration(new RecyclerViewDivider(
                getActivity(), 0, 0, 0));
        return view;
    }

    public UserBagListPresenter newPresenter() {
        return new UserBagListPresenter();
    }

    @Override
    public UserBagListPresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Passes the order as a Serializable inside a nested Bundle under the "bundle" extra, the same
     * packing the renew button uses for RenewActivity.
     */
    private void openDetail(BagOrderInfo bagOrderInfo) {
        Intent intent = new Intent(getActivity(), BagDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bagOrderInfo", bagOrderInfo);
        intent.putExtra("bundle", bundle);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        setToolbarTitle(getString(R.string.bag_manage));
        // The flag is cleared before loading, so one markReload yields exactly one fetch of
        // whichever tab is selected at resume time.
        if (reloadOnResume) {
            reloadOnResume = false;
            presenter.loadBags(getCurrentBagType());
        }
    }

    /**
     * Fills one row and resets every conditional control in both branches, because RecyclerView
     * reuses holders and a stale listener or visibility from an earlier row would otherwise
     * remain.
     */
    private void bindItem(final ViewHolder holder, final BagOrderInfo bagOrderInfo) {
        // Type-specific controls follow the currently selected tab, not the order's own bag type.
        int bagType = getCurrentBagType();
        Integer bagState = bagOrderInfo.getBagState();
        // States 1 and 2 count as usable and choose the light backgrounds and colours; every other
        // state is drawn as expired.
        boolean useful = bagState == 1 || bagState == 2;
        holder.setBackgroundRes(R.id.root_layout,
                useful ?
                        R.drawable.bg_bag_list_usable : R.drawable.bg_bag_list_expire);
        PlateNoGridView plateNoGridView = (PlateNoGridView) holder.getView(R.id.plate_num_gv);
        ArrayList<String> plateNos = new ArrayList<>();
        for (PlateInfo plateInfo : bagOrderInfo.getPlateInfos()) {
            plateNos.add(plateInfo.getPlateNo());
        }
        // The background for each plate chip follows the same usable/expired split as the row.
        PlateNumAdapter adapter = new PlateNumAdapter(getActivity(), plateNos,
                R.layout.plate_no_bg_white_list_item,
                0, 3,
                useful ?
                R.drawable.bg_bag_useful_list_plate_no_list_item :
                        R.drawable.bg_bag_expire_list_plate_no_list_item,
                -1);
        plateNoGridView.setAdapter(adapter);
        // The remaining-package line only appears on the time card tab, where it shows the bag
        // description.
        holder.setVisible(R.id.package_remaining_tv, bagType == 2);
        holder.setText(R.id.package_remaining_tv, bagOrderInfo.getBagDescribe());

        // Vehicle management opens only for an independent bag that supports multiple vehicles and
        // is usable; the screen receives the first parking's id.
        if (bagOrderInfo.getIsIndependent() == 1 && bagOrderInfo.isSupportMultiple() && useful) {
            holder.setOnClickListener(R.id.plate_info_layout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), AdminBagVehicleActivity.class);
                    intent.putExtra("bag_id", bagOrderInfo.getBagId());
                    intent.putExtra("bag_type", bagOrderInfo.getBagType());
                    intent.putExtra("park_id", bagOrderInfo.getParkingInfos().get(0).getParkId());
                    startActivity(intent);
                }
            });
        } else {
            // Clears any listener left on a recycled holder by an earlier row that met the
            // condition.
            holder.setOnClickListener(R.id.plate_info_layout, (View.OnClickListener) null);
        }

        // The arrow hint uses the same condition as the click listener above, so it shows exactly
        // when the plate area is tappable.
        holder.setVisible(R.id.next_img,
                bagOrderInfo.getIsIndependent() == 1 && bagOrderInfo.isSupportMultiple() && useful);

        // With more than one parking, the row asks the user to look in the detail page instead of
        // naming a single parking; otherwise it shows the first one's name.
        holder.setText(R.id.parking_name_tv, bagOrderInfo.getParkingInfos().size() > 1 ?
                getString(R.string.see_parkings_in_detail) :
                bagOrderInfo.getParkingInfos().get(0).getParkingName());

        // The berth text is still set when the number is empty, but the view is then hidden.
        holder.setVisible(R.id.berth_no_tv, !TextUtils.isEmpty(bagOrderInfo.getBerthNo()));
        holder.setText(R.id.berth_no_tv, getString(R.string.berth_number, bagOrderInfo.getBerthNo()));

        holder.setText(R.id.effective_date_tv, getString(R.string.effective_date, bagOrderInfo.getValidDate()));

        holder.setText(R.id.bag_describe_tv, buildDescribe(bagOrderInfo));
        holder.setTextColor(R.id.bag_describe_tv, getResources().getColor(
                useful ? R.color.bag_state_describe : R.color.shallow_black));

        // Cancel appears only on the month tab for orders in state 1; state 2 is usable yet cannot
        // be cancelled from here.
        if (bagType == 1 && bagState == 1) {
            holder.setVisible(R.id.cancel_btn, true);
            holder.setTextColor(R.id.cancel_btn, Color.WHITE);
            holder.setOnClickListener(R.id.cancel_btn, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The presenter first asks the server whether cancelling is allowed and
                    // answers with showCancelPreview or showCancelDenied.
                    presenter.requestCancelPreview(bagOrderInfo);
                }
            });
        } else {
            holder.setVisible(R.id.cancel_btn, false);
        }

        // 续费按钮的状态控制
        if (bagType == 1 && bagOrderInfo.getIsRenewable() == 1) {
            // Renewal is offered only on the month tab and only when the server marks the order
            // renewable with 1.
            holder.setVisible(R.id.renew_btn, true);
            holder.setTextColor(R.id.renew_btn, Color.WHITE);
            holder.setOnClickListener(R.id.renew_btn, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, RenewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bagOrderInfo", bagOrderInfo);
                    intent.putExtra("bundle", bundle);
                    activity.startActivity(intent);
                }
            });
        } else {
            holder.setVisible(R.id.renew_btn, false);
        }

        // The detail button is always shown; only its styling follows the usable/expired state.
        holder.setVisible(R.id.detail_btn, true);
        holder.setBackgroundRes(R.id.detail_btn,
                useful ? R.drawable.white_hollow_button_for_useful_bag_list :
                        R.drawable.white_hollow_button_for_expire_bag_list);
        holder.setTextColor(R.id.detail_btn, useful ? Color.WHITE : getResources().getColor(R.color.renew_color));
        holder.setOnClickListener(R.id.detail_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetail(bagOrderInfo);
            }
        });

        // 续购/续办功能
        if (bagOrderInfo.canReBag()) {
            // Re-purchase passes the first parking's id, name and address plus the order's bag
            // type to BagOrderCreator.
            holder.setVisible(R.id.rebag_btn, true);
            holder.setBackgroundRes(R.id.rebag_btn, R.drawable.white_hollow_button_for_expire_bag_list);
            holder.setTextColor(R.id.rebag_btn, getResources().getColor(R.color.renew_color));
            holder.setOnClickListener(R.id.rebag_btn, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("park_id", bagOrderInfo.getParkingInfos().get(0).getParkId());
                    bundle.putString("park_name", bagOrderInfo.getParkingInfos().get(0).getParkingName());
                    bundle.putString("park_addr", bagOrderInfo.getParkingInfos().get(0).getParkingAddr());
                    bundle.putBoolean("is_support_multiple", bagOrderInfo.isSupportMultiple());
                    bundle.putInt("rebag_type", bagOrderInfo.getBagType());
                    new BagOrderCreator(getActivity(), bundle).start();
                }
            });
        } else {
            holder.setVisible(R.id.rebag_btn, false);
        }
    }

    /**
     * Month cards show the description followed by a coming-due note, for example "X" with
     * isComingDue 1 becomes "X · " plus the coming-due string. Time cards show only the note,
     * because their description already appears in the remaining-package line.
     */
    private String buildDescribe(BagOrderInfo bagOrderInfo) {
        String describe = "";
        if (getCurrentBagType() == 1) {
            String baseDescribe = TextUtils.isEmpty(bagOrderInfo.getBagDescribe()) ?
                    "" : bagOrderInfo.getBagDescribe();
            // The dot separator is added only when there is both a description and a coming-due
            // note, so an empty description yields the note alone.
            if (!TextUtils.isEmpty(baseDescribe) && bagOrderInfo.getIsComingDue() == 1) {
                baseDescribe += " ";
                baseDescribe += "\u00b7";
                baseDescribe += " ";
            }
            describe = baseDescribe + (bagOrderInfo.getIsComingDue() == 1 ? getString(
                    R.string.coming_due) : "");
        } else {
            describe = bagOrderInfo.getIsComingDue() == 1 ?
                    getString(R.string.coming_due) : "";
        }
        return describe;
    }

    /**
     * Derived from the tab instead of stored, so it always matches what the user sees.
     */
    private int getCurrentBagType() {
        return tabLayout.getSelectedTabPosition() == 0 ? 1 : 2;
    }

    @Override
    public void onCancelSuccess() {
        ToastUtils.showShortToast(getActivity(), R.string.request_cancel_bag_order_success, true);
    }

    @Override
    public void showCancelPreview(final BagOrderCancelPreviewInfo cancelPreviewInfo, final BagOrderInfo bagOrderInfo) {
        OrderCancelPreviewDialog dialog = new OrderCancelPreviewDialog();
        Bundle args = new Bundle();

        // The dialog receives only the refundable deposit and explanation; the cancel time from
        // the preview is held in this closure for the confirm step.
        args.putInt("refundable_deposit", cancelPreviewInfo.getRefundableDeposit());
        args.putString("explain", cancelPreviewInfo.getExplain());
        dialog.setArguments(args);
        dialog.setListener(new OrderCancelPreviewDialog.CancelConfirmListener() {
            @Override
            public void onConfirm(boolean confirm) {
                // Declining the dialog sends nothing; confirming cancels against the first parking
                // using the server-supplied cancel time.
                if (confirm) {
                    presenter.cancelOrder(bagOrderInfo.getBagId(), bagOrderInfo.getParkingInfos().get(0).getParkId(),
                            cancelPreviewInfo.getCancelTime());
                }
            }
        });
        dialog.show(getChildFragmentManager(), null);
    }

    /**
     * Builds the adapter once, around the list instance passed on the first call. Later calls only
     * notify, which relies on the presenter refilling that same list object instead of passing a
     * new one.
     */
    @Override
    public void showMonthBags(final List<BagOrderInfo> mBagOrderList) {
        if (monthListView.getAdapter() != null) {
            monthListView.getAdapter().notifyDataSetChanged();
        } else {
            CommonAdapter mAdapter = new CommonAdapter<BagOrderInfo>(
                    getActivity(), R.layout.parking_bag_list_item_layout,
                    mBagOrderList) {
                @Override
                protected void convert(ViewHolder holder, final BagOrderInfo bagOrderInfo, int pos) {
                    bindItem(holder, bagOrderInfo);
                }
            };
            // Taps on the row body open the detail page by looking the position up in the list
            // captured when the adapter was built.
            mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    BagOrderInfo bagOrderInfo = mBagOrderList.get(position);
                    openDetail(bagOrderInfo);
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder,
                                  int position) {
                    return false;
                }
            });
            // The wrapper shows a month-card specific empty message when the list has no items.
            EmptyWrapper emptyWrapper = new EmptyWrapper(mAdapter);
            View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_view,
                    monthListView, false);
            ((TextView) emptyView.findViewById(R.id.empty_tip_tv)).setText(R.string.no_bag_month_card);
            emptyWrapper.setEmptyView(emptyView);
            monthListView.setAdapter(emptyWrapper);
        }
    }

    /**
     * Same once-built adapter pattern as showMonthBags, bound to the presenter's time card list,
     * with its own empty message.
     */
    @Override
    public void showTimeBags(final List<BagOrderInfo> mTimeBagList) {
        if (timeListView.getAdapter() != null) {
            timeListView.getAdapter().notifyDataSetChanged();
        } else {
            CommonAdapter timeAdapter = new CommonAdapter<BagOrderInfo>(
                    getActivity(), R.layout.parking_bag_list_item_layout,
                    mTimeBagList) {
                @Override
                protected void convert(ViewHolder holder, final BagOrderInfo bagOrderInfo, int pos) {
                    bindItem(holder, bagOrderInfo);
                }
            };
            timeAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    BagOrderInfo bagOrderInfo = mTimeBagList.get(position);
                    openDetail(bagOrderInfo);
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder,
                                  int position) {
                    return false;
                }
            });
            EmptyWrapper emptyWrapper = new EmptyWrapper(timeAdapter);
            View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_view, timeListView, false);
            ((TextView) emptyView.findViewById(R.id.empty_tip_tv)).setText(R.string.no_bag_time_card);
            emptyWrapper.setEmptyView(emptyView);
            timeListView.setAdapter(emptyWrapper);
        }
    }

    /**
     * Reloads the list for the selected tab and reports false to the caller.
     */
    @Override
    public boolean shouldRefresh() {
        presenter.loadBags(getCurrentBagType());
        return false;
    }

    @Override
    public void showCancelDenied() {
        ToastUtils.showShortToast(getActivity(), R.string.order_can_not_be_canceled, false);
    }

    /**
     * Called by the host activity on a new intent; the actual fetch waits for onResume.
     */
    public void markReload() {
        reloadOnResume = true;
    }
}
