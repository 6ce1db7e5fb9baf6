/*
 * Renders the personal screen: a user header, three grids (service items, business items and count
 * info) and header buttons that open other screens, usually after logging an analytics event. The
 * show callbacks build a new adapter over the list they receive. The notify callbacks refresh rows
 * through that installed adapter, so each grid's show call must come before its notify calls.
 * shouldRefresh asks the presenter to build only the grids that still lack an adapter, and
 * onResume redraws the header and the role-only entries from session. The inflated root view is
 * cached, so the grids and their adapters survive view recreation.
 */
package com.hikvision.park.main.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.statusbar.helper.StatusBarHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.hikvision.common.util.AmountUtils;
import com.hikvision.common.util.DensityUtils;
import com.hikvision.common.util.SPUtils;
import com.hikvision.park.admininvoice.AdminInvoiceActivity;
import com.hikvision.park.adminlock.list.LockListActivity;
import com.hikvision.park.common.analytics.AnalyticsUtils;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.common.base.BasePresenter;
import com.hikvision.park.common.dialog.ShareDialog;
import com.hikvision.park.common.third.share.ShareHelper;
import com.hikvision.park.controllock.LockControlListActivity;
import com.hikvision.park.customerservice.CustomerServiceActivity;
import com.hikvision.park.loginregister.login.LoginActivity;
import com.hikvision.park.merchant.coupon.list.MerchantCouponListActivity;
import com.hikvision.park.monitor.MonitoredVehicleListActivity;
import com.hikvision.park.recharge.RechargeActivity;
import com.hikvision.park.setting.SettingActivity;
import com.hikvision.park.user.UserInfoEditActivity;
import com.hikvision.park.user.bag.UserBagListActivity;
import com.hikvision.park.user.book.UserBookOrderListActivity;
import com.hikvision.park.user.collection.UserCollectionListActivity;
import com.hikvision.park.user.coupon.UserCouponListActivity;
import com.hikvision.park.user.message.UserMessageListActivity;
import com.hikvision.park.user.park.pay.ParkingPayListActivity;
import com.hikvision.park.user.park.record.ParkingPayRecordListActivity;
import com.hikvision.park.user.vehicle.deduction.open.DeductionOpenActivity;
import com.hikvision.park.user.vehicle.list.PlateListActivity;
import com.hikvision.park.zhoushan.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * session and presenter are not declared here and are inherited. The casts in shouldRefresh rely
 * on createPresenter returning a MinePresenter.
 */
public class MineFragment extends BaseMvpFragment
        implements MineContract.MineView {

    /**
     * The binding assigns these view fields on every onCreateView and sets them to null on unbind,
     * so they can only be used between onCreateView and onDestroyView.
     */
    @BindView(R.id.avatar_view)
    SimpleDraweeView mAvatarView;
    @BindView(R.id.login_register_tv)
    TextView mLoginRegisterTv;
    @BindView(R.id.nick_name_tv)
    TextView mNickNameTv;
    @BindView(R.id.phone_num_tv)
    TextView mPhoneNumTv;
    @BindView(R.id.user_info_layout)
    RelativeLayout mUserInfoLayout;
    @BindView(R.id.message_hint_view)
    View mMessageHintView;
    @BindView(R.id.merchant_manage_layout)
    RelativeLayout mMerchantManageLayout;
    @BindView(R.id.service_item_recycler_view)
    RecyclerView mServiceItemRecyclerView;
    @BindView(R.id.main_business_recycler_view)
    RecyclerView mMainBusinessRecyclerView;
    @BindView(R.id.various_count_info_recycler_view)
    RecyclerView mVariousCountInfoRecyclerView;
    @BindView(R.id.monitored_vehicle_manage_tv)
    TextView mMonitoredVehicleManageTv;

    /**
     * Holds the Unbinder from the most recent ButterKnife.bind call; onDestroyView releases it.
     */
    Unbinder binder;
    /**
     * Inflated once and reused. Its RecyclerViews therefore keep their adapters across view
     * recreation, which lets shouldRefresh skip rebuilding them.
     */
    private View rootView;

    /**
     * Keeps the first three and the last four of eleven characters, so 12345678901 becomes
     * 123****8901. phone must be non-null and at least 11 characters long or substring throws, and
     * any character after the eleventh is dropped.
     */
    private String maskPhone(String phone) {
        return phone.substring(0, 3) + "****" + phone.substring(7, 11);
    }

    /**
     * Uses one column per item, up to four: 3 items give 3 columns in one row, and 6 items give 4
     * columns over two rows. An empty list would give a span count of 0, which GridLayoutManager
     * rejects with IllegalArgumentException.
     */
    private void setupGridLayout(RecyclerView recyclerView, int itemSize) {
        GridLayoutManager layout = new GridLayoutManager(getActivity(), itemSize > 4 ? 4 : itemSize);
        recyclerView.setLayoutManager(layout);
    }

    /**
     * Maps a service item type code to an action. Most cases pick a target class that navigateTo
     * opens after the switch. The setting, withhold and share cases act on their own.
     */
    private void onServiceItemClick(int itemType) {
        // Setting is handled before the switch and starts SettingActivity directly, not through
        // navigateTo.
        if (itemType == MineItems.MineItem.MINE_SERVICE_ITEM_SETTING) {
            AnalyticsUtils.onEvent(getActivity(), "set");
            startActivity(new Intent(getActivity(), SettingActivity.class));
            return;
        }
        Class<?> aimActivity = null;
        switch (itemType) {
            case MineItems.MineItem.MINE_SERVICE_ITEM_RECHARGE:
                AnalyticsUtils.onEvent(getActivity(), "balance");
                aimActivity = RechargeActivity.class;
                break;

            case MineItems.MineItem.MINE_SERVICE_ITEM_WITHHOLD:
                // The withhold work runs inside the AfterLoginAction given to openMessageDetail.
                // The case returns at once, so the shared navigateTo step below is skipped.
                openMessageDetail(new AfterLoginAction() {
                    @Override
                    public void onLoggedIn() {
                        // AUTH_TYPE defaults to 0 when nothing is stored, so removeAuthorize(1)
                        // also runs in that case. It is skipped only when the stored value is 1.
                        Integer type = (Integer) SPUtils.get(getActivity(), "AUTH_TYPE", 0);
                        if (type != 1) {
                            ShareHelper.removeAuthorize(1);
                        }
                        AnalyticsUtils.onEvent(getActivity(), "withhold_list");
                        Intent intent = new Intent(getActivity(), DeductionOpenActivity.class);
                        startActivity(intent);
                    }
                });
                return;

            case MineItems.MineItem.MINE_SERVICE_ITEM_INVOICE:
                AnalyticsUtils.onEvent(getActivity(), "invoice_manager");
                aimActivity = AdminInvoiceActivity.class;
                break;

            case MineItems.MineItem.MINE_SERVICE_ITEM_HELP:
                AnalyticsUtils.onEvent(getActivity(), "customer_service");
                aimActivity = CustomerServiceActivity.class;
                break;

            case MineItems.MineItem.MINE_SERVICE_ITEM_SHARE_APP:
                AnalyticsUtils.onEvent(getActivity(), "share_app");
                // Sharing shows a dialog with share_type 2 and leaves aimActivity null, so nothing
                // is navigated to.
                ShareDialog shareDialog = new ShareDialog();
                Bundle args = new Bundle();
                args.putInt("share_type", 2);
                shareDialog.setArguments(args);
                shareDialog.show(getChildFragmentManager(), null);
                break;

            case MineItems.MineItem.MINE_SERVICE_ITEM_OPEN_LOCK:
                // Opening locks logs no analytics event before navigating.
                aimActivity = LockControlListActivity.class;
                break;

            default:
                // An unknown code leaves aimActivity null, so the tap does nothing.
                break;
        }
        if (aimActivity != null) {
            navigateTo(aimActivity);
        }
    }

    /**
     * Applies the same pattern to the business grid: each code picks an analytics event and a list
     * screen. The codes overlap with the other grids' codes, so each grid sends its clicks to its
     * own handler.
     */
    private void onBusinessItemClick(int itemType) {
        Class<?> aimActivity = null;
        switch (itemType) {
            case MineItems.MineItem.MINE_BUSINESS_ITEM_PARKING_PAY:
                // The parking pay entry calls onCountEvent with an extra label argument instead of
                // onEvent.
                AnalyticsUtils.onCountEvent(getActivity(), "bill_list", "\u6211\u7684\u754c\u9762\u5165\u53e3");
                aimActivity = ParkingPayListActivity.class;
                break;
            case MineItems.MineItem.MINE_BUSINESS_ITEM_PARKING_RECORD:
                AnalyticsUtils.onEvent(getActivity(), "park_records");
                aimActivity = ParkingPayRecordListActivity.class;
                break;
            case MineItems.MineItem.MINE_BUSINESS_ITEM_BOOK:
                AnalyticsUtils.onEvent(getActivity(), "book_list");
                aimActivity = UserBookOrderListActivity.class;
                break;
            case MineItems.MineItem.MINE_BUSINESS_ITEM_BAG:
                AnalyticsUtils.onEvent(getActivity(), "bag_list");
                aimActivity = UserBagListActivity.class;
                break;

            default:
                break;
        }
        if (aimActivity != null) {
            navigateTo(aimActivity);
        }
    }

    /**
     * Sends count-grid taps to the plate, collection, coupon or lock list screens; unmatched codes
     * do nothing.
     */
    private void onCountItemClick(int itemType) {
        Class<?> aimActivity = null;
        switch (itemType) {
            case MineItems.MineItem.MINE_COUNT_ITEM_PLATE:
                AnalyticsUtils.onEvent(getActivity(), "plate_manager");
                aimActivity = PlateListActivity.class;
                break;
            case MineItems.MineItem.MINE_COUNT_ITEM_COLLECTION:
                AnalyticsUtils.onCountEvent(getActivity(), "collection_list",
                        "\u6211\u7684\u754c\u9762\u6536\u85cf\u5165\u53e3");
                aimActivity = UserCollectionListActivity.class;
                break;
            case MineItems.MineItem.MINE_COUNT_ITEM_COUPON:
                AnalyticsUtils.onEvent(getActivity(), "mine_coupon");
                aimActivity = UserCouponListActivity.class;
                break;
            case MineItems.MineItem.MINE_COUNT_ITEM_LOCK:
                AnalyticsUtils.onEvent(getActivity(), "mine_lock");
                aimActivity = LockListActivity.class;
                break;
            default:
                break;
        }
        if (aimActivity != null) {
            navigateTo(aimActivity);
        }
    }

    /**
     * Shows the unread dot when the stored count for this user is positive; for example, user 42
     * reads the key MESSAGE_RECEIVED_COUNT_42. For a logged-out user the && short-circuits, so
     * getUserId is never called and the dot is GONE.
     */
    private void refreshMessageHint() {
        if (session.isLogin() && ((Integer) SPUtils.get(getActivity(), "MESSAGE_RECEIVED_COUNT_" + session.getUserId(), 0)) > 0) {
            mMessageHintView.setVisibility(View.VISIBLE);
        } else {
            mMessageHintView.setVisibility(View.GONE);
        }
    }

    /**
     * Switches the header between the logged-in state (avatar, nickname, masked phone) and the
     * logged-out state, where only the login prompt shows.
     */
    private void refreshUserInfo() {
        if (session.isLogin()) {
            mLoginRegisterTv.setVisibility(View.GONE);
            mNickNameTv.setVisibility(View.VISIBLE);
            mPhoneNumTv.setVisibility(View.VISIBLE);

            String avatarPath = session.getAvatarUrl();
            // An empty or null avatar URL clears the image with resource 0 instead of parsing a
            // URI.
            if (!TextUtils.isEmpty(avatarPath)) {
                mAvatarView.setImageURI(Uri.parse(avatarPath));
            } else {
                mAvatarView.setActualImageResource(0);
            }
            mNickNameTv.setText(session.getNickName());
            // maskPhone requires the session phone to have at least 11 characters.
            mPhoneNumTv.setText(maskPhone(session.getPhone()));

        } else {
            mLoginRegisterTv.setVisibility(View.VISIBLE);
            mNickNameTv.setVisibility(View.GONE);
            mPhoneNumTv.setVisibility(View.GONE);
            mAvatarView.setActualImageResource(0);
        }
    }

    /**
     * Requires showServiceItems to have installed an adapter first; otherwise getAdapter() returns
     * null.
     */
    @Override
    public void notifyServiceItemsChanged() {
        mServiceItemRecyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void notifyServiceItemChanged(int itemPosition) {
        mServiceItemRecyclerView.getAdapter().notifyItemChanged(itemPosition);
    }

    /**
     * Each call replaces the grid's adapter with one over the given list. It has two delegates,
     * chosen per item by type code, and captures the list so that clicks can turn positions into
     * items.
     */
    @Override
    public void showServiceItems(final List<MineItems.MineItem> list) {
        setupGridLayout(mServiceItemRecyclerView, list.size());
        MultiItemTypeAdapter<MineItems.MineItem> adapter = new MultiItemTypeAdapter<>(getActivity(), list);
        adapter.addItemViewDelegate(new ItemViewDelegate<MineItems.MineItem>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.mine_service_item_account_balance_layout;
            }

            @Override
            public void convert(ViewHolder holder, MineItems.MineItem data, int position) {
                holder.setText(R.id.amount_tv, getString(data.getTitleRes()));
                ((TextView) holder.getView(R.id.amount_tv)).setCompoundDrawablesWithIntrinsicBounds(0, data.getIconRes(), 0, 0);
                // The amount is hidden when the user is logged out, when there is no value, or
                // when the value is zero or negative. Otherwise the Integer value is passed to
                // AmountUtils.fen2yuan and formatted with rmb_sign_format.
                if (!session.isLogin() || data.getValue() == null || ((Integer) data.getValue()) <= 0) {
                    holder.setVisible(R.id.amount_value_tv, false);
                } else {
                    holder.setText(R.id.amount_value_tv, getString(R.string.rmb_sign_format, AmountUtils.fen2yuan((long) ((Integer) data.getValue()))));
                    holder.setVisible(R.id.amount_value_tv, true);
                }
            }

            @Override
            public boolean isForViewType(MineItems.MineItem item, int position) {
                // Type code 1 equals MINE_SERVICE_ITEM_RECHARGE, so the recharge item is the one
                // drawn with the value layout.
                return item.getItemType() == MineItems.MineItem.TYPE_COMMON_ITEM_WITH_VALUE_VIEW;
            }
        });

        adapter.addItemViewDelegate(new ItemViewDelegate<MineItems.MineItem>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.mine_common_item_layout;
            }

            @Override
            public void convert(ViewHolder holder, MineItems.MineItem data, int position) {
                holder.setText(R.id.item_tv, getString(data.getTitleRes()));
                ((TextView) holder.getView(R.id.item_tv)).setCompoundDrawablesWithIntrinsicBounds(0, data.getIconRes(), 0, 0);
            }

            @Override
            public boolean isForViewType(MineItems.MineItem item, int position) {
                // Every other item uses the plain icon-and-title layout. Because the two tests are
                // complementary, exactly one delegate matches each item.
                return item.getItemType() != MineItems.MineItem.TYPE_COMMON_ITEM_WITH_VALUE_VIEW;
            }
        });

        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // position indexes the captured list, so it must be the same list the adapter was
                // built over.
                onServiceItemClick(list.get(position).getItemType());
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        mServiceItemRecyclerView.setAdapter(adapter);
    }

    @Override
    public void notifyBusinessItemChanged(int position) {
        mMainBusinessRecyclerView.getAdapter().notifyItemChanged(position);
    }

    @Override
    public void showBusinessItems(final List<MineItems.MineItem> list) {
        // Mirrors showServiceItems. Here type code 1 is MINE_BUSINESS_ITEM_PARKING_PAY, so the
        // parking pay item shows a count badge taken from its value.
        setupGridLayout(mMainBusinessRecyclerView, list.size());
        MultiItemTypeAdapter<MineItems.MineItem> adapter = new MultiItemTypeAdapter<>(getActivity(), list);
        adapter.addItemViewDelegate(new ItemViewDelegate<MineItems.MineItem>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.mine_main_business_item_parking_pay_layout;
            }

            @Override
            public void convert(ViewHolder holder, MineItems.MineItem data, int position) {
                // Reads the item from the captured list rather than from data; both refer to the
                // entry at position.
                MineItems.MineItem item = list.get(position);
                int notPayCount = 0;
                // A null value counts as 0, which hides the badge.
                if (item.getValue() == null) {
                    notPayCount = 0;
                } else {
                    notPayCount = ((Integer) item.getValue());
                }
                if (notPayCount == 0) {
                    holder.setVisible(R.id.parking_bill_num_tv, false);
                } else {
                    // For example, a count of 7 gets a 16dp-wide badge with no padding, while 12
                    // wraps its text with 5dp of padding on each side. Negative counts also take
                    // the fixed width.
                    TextView notPayCountTv = ((TextView) holder.getView(R.id.parking_bill_num_tv));
                    ViewGroup.LayoutParams lp = notPayCountTv.getLayoutParams();
                    // Single digits get a fixed-width badge; longer counts wrap with side padding
                    if (notPayCount < 10) {
                        lp.width = DensityUtils.dp2px(getResources(), 16);
                        notPayCountTv.setPadding(0, 0, 0, 0);
                    } else {
                        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        notPayCountTv.setPadding(DensityUtils.dp2px(getResources(), 5), 0,
                                DensityUtils.dp2px(getResources(), 5), 0);
                    }
                    // The LayoutParams object is changed in place and set again so that the new
                    // width triggers a layout pass.
                    notPayCountTv.setLayoutParams(lp);
                    notPayCountTv.setVisibility(View.VISIBLE);
                    notPayCountTv.setText(String.valueOf(notPayCount));
                }
            }

            @Override
            public boolean isForViewType(MineItems.MineItem item, int position) {
                return item.getItemType() == MineItems.MineItem.TYPE_COMMON_ITEM_WITH_VALUE_VIEW;
            }
        });

        adapter.addItemViewDelegate(new ItemViewDelegate<MineItems.MineItem>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.mine_common_item_layout;
            }

            @Override
            public void convert(ViewHolder holder, MineItems.MineItem data, int position) {
                holder.setText(R.id.item_tv, getString(data.getTitleRes()));
                ((TextView) holder.getView(R.id.item_tv)).setCompoundDrawablesWithIntrinsicBounds(0, data.getIconRes(), 0, 0);
            }

            @Override
            public boolean isForViewType(MineItems.MineItem item, int position) {
                // Only the parking pay code takes the badge layout; every other code is drawn as a
                // plain icon-and-title cell.
                return item.getItemType() != MineItems.MineItem.TYPE_COMMON_ITEM_WITH_VALUE_VIEW;
            }
        });
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Business codes reuse the numbers of other grids, so only onBusinessItemClick may
                // interpret them.
                onBusinessItemClick(list.get(position).getItemType());
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        mMainBusinessRecyclerView.setAdapter(adapter);
    }

    /**
     * Always returns true after starting the presenter calls. Because rootView is cached, a grid
     * whose adapter survived view recreation is not rebuilt here.
     */
    @Override
    public boolean shouldRefresh() {
        // Build any list that has no adapter yet; counts are reloaded only when logged in
        if (mVariousCountInfoRecyclerView.getAdapter() == null) {
            ((MinePresenter) presenter).refreshStats();
        }
        if (mMainBusinessRecyclerView.getAdapter() == null) {
            ((MinePresenter) presenter).refreshBusiness();
        }
        if (mServiceItemRecyclerView.getAdapter() == null) {
            ((MinePresenter) presenter).refreshMenu();
        }
        if (session.isLogin()) {
            ((MinePresenter) presenter).loadVariousInfo();
        }
        return true;
    }

    @Override
    public void notifyBusinessItemsChanged() {
        // Needs the adapter installed by showBusinessItems.
        mMainBusinessRecyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void showVariousCountInfo(final List<MineItems.MineItem> list) {
        // Uses a single-layout CommonAdapter. Each cell shows its title and String.valueOf of its
        // value.
        setupGridLayout(mVariousCountInfoRecyclerView, list.size());
        CommonAdapter<MineItems.MineItem> adapter = new CommonAdapter<MineItems.MineItem>(getActivity(),
                R.layout.mine_various_count_info_item_layout, list) {
            @Override
            protected void convert(ViewHolder holder, MineItems.MineItem data, int position) {
                holder.setText(R.id.item_name_tv, getString(data.getTitleRes()));
                holder.setText(R.id.item_num_tv, String.valueOf(data.getValue()));
                // The add hint shows only for the plate item, only when logged in, and only when
                // its Integer value is 0, such as a logged-in user with no plates. Every other
                // case hides it.
                if (data.getItemType() != MineItems.MineItem.MINE_COUNT_ITEM_PLATE || !session.isLogin()) {
                    holder.setVisible(R.id.add_tv, false);
                } else {
                    if ((Integer) data.getValue() == 0) {
                        holder.setVisible(R.id.add_tv, true);
                    } else {
                        holder.setVisible(R.id.add_tv, false);
                    }
                }
            }
        };
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Count codes also start at 1 like the other grids, so routing through
                // onCountItemClick keeps them apart.
                onCountItemClick(list.get(position).getItemType());
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        mVariousCountInfoRecyclerView.setAdapter(adapter);
    }

    @Override
    public void notifyVariousCountInfoChanged() {
        // Needs the adapter installed by showVariousCountInfo.
        mVariousCountInfoRecyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Public factory that createPresenter delegates to.
     */
    public MinePresenter createMinePresenter() {
        return new MinePresenter();
    }

    @Override
    public BasePresenter createPresenter() {
        return createMinePresenter();
    }

    /**
     * Inflates the layout only on the first call and reuses rootView on later calls. ButterKnife
     * rebinds the fields each time, and StatusBarHelper.setup is applied to the host activity.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept and reused; detach it from any previous parent first
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_mine, container, false);
        }
        // A view that still has a parent cannot be attached to a new container, so it is first
        // removed from the old one.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Creates a new Unbinder on every view creation; onDestroyView releases it.
        binder = ButterKnife.bind(this, rootView);
        StatusBarHelper.setup(getActivity());
        return rootView;
    }

    /**
     * Unbinding sets the view fields to null, so nothing may touch them after this point. A second
     * unbind without a rebind throws IllegalStateException.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binder.unbind();
    }

    /**
     * Runs on every resume, so header, message dot and role-only entries reflect any change to
     * login state or role made while the screen was hidden.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshUserInfo();
        refreshMessageHint();
        // Merchant management shows only for logged-in merchants, and the monitored-vehicle entry
        // only for logged-in monitor users.
        mMerchantManageLayout.setVisibility(session.isLogin() && session.isMerchant() ? View.VISIBLE : View.GONE);
        mMonitoredVehicleManageTv.setVisibility(!session.isLogin() ? View.GONE :
                (session.isMonitorUser() ? View.VISIBLE : View.GONE));
    }

    /**
     * Handles the four header views wired by the binding. The user info area starts its screen
     * directly; the other three go through navigateTo.
     */
    @OnClick({R.id.user_info_layout, R.id.message_btn, R.id.merchant_manage_layout, R.id.monitored_vehicle_manage_tv})
    public void onViewClicked(View view) {
        Class<?> aimActivity = null;
        switch (view.getId()) {
            case R.id.user_info_layout:
                // A logged-out tap on the header opens LoginActivity without logging an analytics
                // event.
                if (!session.isLogin()) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    AnalyticsUtils.onEvent(getActivity(), "user_info");
                    startActivity(new Intent(getActivity(), UserInfoEditActivity.class));
                }
                break;

            case R.id.message_btn:
                AnalyticsUtils.onCountEvent(getActivity(), "msg_list",
                        "\u6211\u7684\u754c\u9762\u6d88\u606f\u5165\u53e3");
                aimActivity = UserMessageListActivity.class;
                break;

            case R.id.merchant_manage_layout:
                AnalyticsUtils.onEvent(getActivity(), "merchant_manager");
                aimActivity = MerchantCouponListActivity.class;
                break;

            case R.id.monitored_vehicle_manage_tv:
                AnalyticsUtils.onEvent(getActivity(), "monitored_manager");
                aimActivity = MonitoredVehicleListActivity.class;
                break;

            default:
                break;
        }
        if (aimActivity != null) {
            navigateTo(aimActivity);
        }
    }
}
