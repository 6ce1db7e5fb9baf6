/*
 * Shows the user's messages in two tabs, a personal list and a public list, as the view half of an
 * MVP pair with MessagePresenter. The presenter loads, pages, opens and deletes messages and calls
 * back into this fragment to bind the lists, mark the end of paging and start detail or list
 * screens. Each list builds its adapter chain (CommonAdapter inside EmptyWrapper inside
 * LoadMoreWrapper) on the first show call; later calls only notify it. A notification-permission
 * tip and a WeChat mini program launcher are also driven from here.
 */
package com.hikvision.park.user.message;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cloud.api.bean.BagOrderInfo;
import com.cloud.api.bean.Feedback;
import com.cloud.api.bean.HikLock;
import com.cloud.api.bean.ParkRecordInfo;
import com.google.android.material.tabs.TabLayout;
import com.hikvision.common.base.RecyclerViewDivider;
import com.hikvision.common.generic.ModifierData;
import com.hikvision.common.util.SPUtils;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.park.adminlock.list.LockListActivity;
import com.hikvision.park.adminlock.share.shareinfo.ShareInfoActivity;
import com.hikvision.park.common.analytics.AnalyticsUtils;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.common.dialog.ConfirmDialog;
import com.hikvision.park.common.third.greendao.entity.Message2;
import com.hikvision.park.feedback.record.detail.FeedbackRecordDetailActivity;
import com.hikvision.park.monitor.MonitoredVehicleListActivity;
import com.hikvision.park.park.ParkRecordDetailActivity;
import com.hikvision.park.park.complain.ComplainDetailActivity;
import com.hikvision.park.user.bag.UserBagListActivity;
import com.hikvision.park.user.bag.detail.BagDetailActivity;
import com.hikvision.park.user.coupon.UserCouponListActivity;
import com.hikvision.park.user.park.pay.ParkingPayListActivity;
import com.hikvision.park.zhoushan.R;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;
import com.zhy.adapter.recyclerview.wrapper.LoadMoreWrapper;

import java.util.Calendar;
import java.util.List;

/**
 * Reloads come from three places: tab selection, onResume after markNeedRefresh, and
 * shouldRefresh; each reloads only the selected tab.
 */
public class UserMessageListFragment extends BaseMvpFragment<MessagePresenter>
        implements UserMessageContract.MessageView {

    /**
     * The two lists share the same screen area; the tab listener keeps exactly one of them
     * visible.
     */
    private RecyclerView                personalList;
    private RecyclerView                publicList;
    private TabLayout                   tabLayout;
    /**
     * Footer views of the two load-more wrappers, kept so showPersonalNoMore and showPublicNoMore
     * can change their text; each is null until its show method first runs.
     */
    private View                        personalLoadMoreView;
    private View                        publicLoadMoreView;
    private RelativeLayout              notificationTipLayout;
    /**
     * Set by markNeedRefresh and cleared in onResume, so a pending reload happens once, at the
     * next resume.
     */
    private boolean                     needRefresh;
    /**
     * Created in onCreate and used only by launchMiniProgram.
     */
    private IWXAPI wxApi;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opening the list resets the stored received-message counter to zero; the key includes
        // the user id, so each account has its own counter.
        SPUtils.put(getActivity(), "MESSAGE_RECEIVED_COUNT_" + session.getUserId(), 0);
        // Counts the opening as a view of the notification tab, since tab 0 is selected by
        // default; later switches are counted in the tab listener.
        AnalyticsUtils.onCountEvent(getActivity(), "msg_list_type",
                getString(R.string.notification_message));
        wxApi = WXAPIFactory.createWXAPI(getActivity(), "WECHAT_APP_ID_PLACEHOLDER");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_message_list, container, false);
        tabLayout = view.findViewById(R.id.tabs);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.notification_message));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.public_message));
        // Selecting a tab swaps which list is visible and asks the presenter to reload that tab's
        // data; reselecting the current tab does nothing.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    personalList.setVisibility(View.VISIBLE);
                    publicList.setVisibility(View.GONE);
                    presenter.refreshMessages();
                } else {
                    personalList.setVisibility(View.GONE);
                    publicList.setVisibility(View.VISIBLE);
                    presenter.refreshSelectableMessages();
                }
                AnalyticsUtils.onCountEvent(getActivity(), "msg_list_type",
                        tab.getPosition() == 0 ? getString(R.string.notification_message)
                                : getString(R.string.public_message));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        notificationTipLayout = view.findViewById(R.id.notification_open_tip_layout);
        Button openBtn = view.findViewById(R.id.open_btn);
        openBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNotificationSettings();
            }
        });
        ImageButton closeBtn = view.findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notificationTipLayout.setVisibility(View.GONE);
                // The flag is written under a fixed key without the user id, so the dismissal
                // applies to every account on the device.
                SPUtils.put(getActivity(), "NOTIFICATION_ENABLE_TIP_CLOSE_FLAG", true);
            }
        });
        personalList = view.findViewById(R.id.personal_message_list_recycler_view);
        personalList.setLayoutManager(new LinearLayoutManager(getActivity()));
        personalList.addItemDecoration(new RecyclerViewDivider(getActivity(),
                0,
                0,
                0));
        publicList = view.findViewById(R.id.public_message_list_recycler_view);
        publicList.setLayoutManager(new LinearLayoutManager(getActivity()));
        publicList.addItemDecoration(new RecyclerViewDivider(getActivity(),
                0,
                0,
                0));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        setToolbarTitle(getString(R.string.my_message));
        // Runs on every resume, so the tip can follow a permission change the user made in system
        // settings, for example through openNotificationSettings, while away.
        presenter.checkNotificationPermission();
        // The flag is cleared before loading, so one markNeedRefresh call gives exactly one
        // reload.
        if (needRefresh) {
            needRefresh = false;
            loadCurrentTab();
        }
    }

    /**
     * Position 0 is the personal list; any other position is the public list.
     */
    private void loadCurrentTab() {
        if (tabLayout.getSelectedTabPosition() == 0) {
            presenter.refreshMessages();
        } else {
            presenter.refreshSelectableMessages();
        }
    }

    /**
     * Reloads the selected tab itself and returns false to the base fragment.
     */
    @Override
    public boolean shouldRefresh() {
        loadCurrentTab();
        return false;
    }

    // Opens the system notification settings of this app, depending on the platform version
    private void openNotificationSettings() {
        Intent intent = new Intent();
        // API 21 and up open the per-app notification page; 26 and up pass the package under the
        // provider extra keys, while 21 to 25 use the "app_package" and "app_uid" extras.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            if (Build.VERSION.SDK_INT >= 26) {
                intent.putExtra("android.provider.extra.APP_PACKAGE", getActivity().getPackageName());
                intent.putExtra("android.provider.extra.CHANNEL_ID", getActivity().getApplicationInfo().uid);
            } else {
                intent.putExtra("app_package", getActivity().getPackageName());
                intent.putExtra("app_uid", getActivity().getApplicationInfo().uid);
            }
        } else if (Build.VERSION.SDK_INT == 19) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
            intent.setData(uri);
        }
        // NEW_TASK lets the settings screen start in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public MessagePresenter createPresenter() {
        // Delegates to newPresenter, which is public and not final, so a subclass can supply a
        // different presenter.
        return newPresenter();
    }

    public MessagePresenter newPresenter() {
        return new MessagePresenter();
    }

    /**
     * Only sets the flag; the reload itself waits for the next onResume.
     */
    public void markNeedRefresh() {
        needRefresh = true;
    }

    @Override
    public void showPersonalMessages(List<ModifierData<Message2, Boolean>> messages) {
        // After the first call the adapter chain already holds the list passed then, so later
        // calls ignore their argument and only notify; the presenter's changes show only if made
        // to that first list.
        if (personalList.getAdapter() != null) {
            personalList.getAdapter().notifyDataSetChanged();
            return;
        }

        final CommonAdapter<ModifierData<Message2, Boolean>> adapter =
                new CommonAdapter<ModifierData<Message2, Boolean>>(getActivity(),
                        R.layout.message_list_item_layout, messages) {

                    @Override
                    protected void convert(ViewHolder holder, ModifierData<Message2, Boolean> t,
                              int position) {
                        Message2 message = t.getData();
                        holder.setText(R.id.date_tv,
                                formatDate(message.getMsgTime()));
                        // The date header is shown only on the first item of each day: characters
                        // 0 to 9 of msgTime, the YYYY-MM-DD part, are compared with the previous
                        // item's, so later items of the same day hide it. msgTime must be at least
                        // 16 characters in that layout for these substrings.
                        if (position != 0 && TextUtils.equals(
                                messages.get(position - 1).getData().getMsgTime().substring(0, 10),
                                message.getMsgTime().substring(0, 10))) {
                            holder.setVisible(R.id.date_tv, false);
                        } else {
                            holder.setVisible(R.id.date_tv, true);
                        }
                        // Characters 11 to 15 are the hh:mm part of a "YYYY-MM-DD hh:mm" time.
                        holder.setText(R.id.message_time_tv,
                                message.getMsgTime().substring(11, 16));
                        holder.setText(R.id.message_title_tv, message.getTitle());
                        holder.setText(R.id.message_content_tv, message.getContent());
                        // The Boolean modifier decides whether the hint is shown at all; the
                        // message type then picks its wording.
                        if (t.getMod()) {
                            int type = message.getMsgType();
                            // these message types are viewed in the WeChat mini program
                            if (type == 11002 ||
                                    type == 11003 || type == 11004) {
                                holder.setText(R.id.view_message_tv, getString(R.string.view_message_in_wx_mini_program));
                            } else {
                                holder.setText(R.id.view_message_tv, getString(R.string.click_to_view_message));
                            }
                            holder.setVisible(R.id.view_message_tv, true);
                        } else {
                            holder.setVisible(R.id.view_message_tv,  false);
                        }
                    }
                };
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                AnalyticsUtils.onEvent(getActivity(), "msg_details");
                // Only the adapter position is passed, so it must index the same list the
                // presenter holds.
                presenter.openMessage(position);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, final int position) {
                ConfirmDialog confirmDialog = new ConfirmDialog();
                confirmDialog.setContent(getString(R.string.confirm_delete_message_or_not));
                confirmDialog.setListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(boolean confirm) {
                        if (confirm) {
                            // Deletes only on confirm; cancelling leaves the list untouched.
                            presenter.deleteMessage(position);
                        }
                    }
                });
                confirmDialog.show(getChildFragmentManager(), null);

                return true;
            }
        });

        // Wrap order matters: EmptyWrapper shows the "no message" view when the adapter has no
        // items, and LoadMoreWrapper around it adds the paging footer whose binding triggers
        // onLoadMoreRequested.
        EmptyWrapper<ModifierData<Message2, Boolean>> emptyWrapper = new EmptyWrapper<>(adapter);
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_view,
                personalList, false);
        TextView emptyTipTv = emptyView.findViewById(R.id.empty_tip_tv);
        emptyTipTv.setText(R.string.no_message);
        emptyWrapper.setEmptyView(emptyView);

        LoadMoreWrapper loadMoreWrapper = new LoadMoreWrapper<>(emptyWrapper);
        // Inflated with no parent because the wrapper places it; kept in a field for
        // showPersonalNoMore.
        personalLoadMoreView = LayoutInflater.from(getActivity()).inflate(
                R.layout.load_more,
                null,
                false);
        loadMoreWrapper.setLoadMoreView(personalLoadMoreView);
        loadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Both lists call the same presenter.loadMore(), so which tab gets paged is left
                // to the presenter.
                presenter.loadMore();
            }
        });
        personalList.setAdapter(loadMoreWrapper);
    }

    /**
     * Picks the short month-day format when the time string starts with the current year, else the
     * full format. For "YYYY-MM-DD..." in the current year it passes characters 5 to 6 (month) and
     * 8 to 9 (day); in another year it also passes the first five characters.
     */
    private String formatDate(String orgin) {
        if (orgin.startsWith(Calendar.getInstance().get(Calendar.YEAR) + "")) {
            return getString(R.string.month_day_format, orgin.substring(5, 7),
                    orgin.substring(8, 10));
        } else {
            return getString(R.string.year_month_day_format, orgin.substring(0, 5),
                    orgin.substring(5, 7), orgin.substring(8, 10));
        }
    }

    @Override
    public void refreshPersonalList() {
        // getAdapter returns the outer LoadMoreWrapper; it is null until showPersonalMessages has
        // run, so this must not be called before then.
        personalList.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void refreshPublicList() {
        publicList.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void launchMiniProgram(String userName, String path) {
        // Without WeChat installed only a toast is shown and no request is sent.
        if (!wxApi.isWXAppInstalled()) {
            ToastUtils.showShortToast(getActivity(), getString(R.string.app_not_installed_format, getString(R.string.wxchat)), false);
            return;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始 id
        req.path = path; //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        wxApi.sendReq(req);
    }

    @Override
    public void showPublicMessages(List<Message2> messages) {
        // Same first-call-only setup as the personal list: later calls only notify and ignore the
        // passed list.
        if (publicList.getAdapter() != null) {
            publicList.getAdapter().notifyDataSetChanged();
            return;
        }

        final CommonAdapter<Message2> adapter = new CommonAdapter<Message2>(getActivity(),
                R.layout.message_list_item_layout, messages) {
            @Override
            protected void convert(ViewHolder holder, Message2 message, int position) {
                holder.setText(R.id.date_tv,
                        formatDate(message.getMsgTime()));
                // Same per-day header rule as the personal list.
                if (position != 0 && TextUtils.equals(messages.get(position - 1).getMsgTime().substring(0, 10),
                        message.getMsgTime().substring(0, 10))) {
                    holder.setVisible(R.id.date_tv, false);
                } else {
                    holder.setVisible(R.id.date_tv, true);
                }
                holder.setText(R.id.message_time_tv,
                        message.getMsgTime().substring(11, 16));
                holder.setText(R.id.message_title_tv, message.getTitle());
                holder.setText(R.id.message_content_tv, message.getContent());
                // Public items keep their content to one ellipsized line; it is set on every bind
                // because view holders are reused.
                TextView textView = holder.getView(R.id.message_content_tv);
                textView.setMaxLines(1);
                textView.setSingleLine();
                textView.setEllipsize(TextUtils.TruncateAt.END);
            }
        };
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Unlike the personal list, no analytics event is sent when a public message is
                // opened.
                presenter.openMessage(position);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, final int position) {
                ConfirmDialog confirmDialog = new ConfirmDialog();
                confirmDialog.setContent(getString(R.string.confirm_delete_message_or_not));
                confirmDialog.setListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(boolean confirm) {
                        if (confirm) {
                            presenter.deleteMessage(position);
                        }
                    }
                });
                confirmDialog.show(getChildFragmentManager(), null);

                return true;
            }
        });

        EmptyWrapper<Message2> emptyWrapper = new EmptyWrapper<>(adapter);
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_view,
                publicList, false);
        TextView emptyTipTv = emptyView.findViewById(R.id.empty_tip_tv);
        emptyTipTv.setText(R.string.no_message);
        emptyWrapper.setEmptyView(emptyView);

        LoadMoreWrapper loadMoreWrapper = new LoadMoreWrapper<>(emptyWrapper);
        publicLoadMoreView = LayoutInflater.from(getActivity()).inflate(R.layout.load_more,
                null, false);
        loadMoreWrapper.setLoadMoreView(publicLoadMoreView);
        loadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                presenter.loadMore();
            }
        });
        publicList.setAdapter(loadMoreWrapper);
    }

    @Override
    public void setNotificationTipVisible(boolean visible) {
        // GONE, not INVISIBLE, so the hidden tip takes no space above the lists.
        notificationTipLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showPersonalNoMore() {
        // Only the footer text changes; the footer itself stays. The footer exists only after
        // showPersonalMessages has created it.
        TextView loadMoreTv = personalLoadMoreView.findViewById(R.id.load_more_tv);
        loadMoreTv.setText(R.string.no_more);
    }

    @Override
    public void showPublicNoMore() {
        // Same as showPersonalNoMore, for the public list's footer.
        TextView loadMoreTv = publicLoadMoreView.findViewById(R.id.load_more_tv);
        loadMoreTv.setText(R.string.no_more);
    }

    @Override
    public void openBagOrderDetail(BagOrderInfo bagOrderInfo) {
        Intent intent = new Intent(getActivity(), BagDetailActivity.class);
        Bundle b = new Bundle();
        // The whole order goes across as a Serializable inside a nested bundle under "bundle".
        b.putSerializable("bagOrderInfo", bagOrderInfo);
        intent.putExtra("bundle", b);
        startActivity(intent);
    }

    @Override
    public void openParkRecordDetail(ParkRecordInfo parkRecordInfo) {
        Intent intent = new Intent(getActivity(), ParkRecordDetailActivity.class);
        Bundle b = new Bundle();
        // Only the record's unique id and park id go across, inside the nested "bundle".
        b.putString("unique_id", parkRecordInfo.getUniqueId());
        b.putInt("park_id", parkRecordInfo.getParkId());
        intent.putExtra("bundle", b);
        startActivity(intent);
    }

    @Override
    public void openComplainDetail(ParkRecordInfo parkRecordInfo) {
        Intent intent = new Intent(getActivity(), ComplainDetailActivity.class);
        Bundle b = new Bundle();
        // Same keys and nesting as openParkRecordDetail.
        b.putString("unique_id", parkRecordInfo.getUniqueId());
        b.putInt("park_id", parkRecordInfo.getParkId());
        intent.putExtra("bundle", b);
        startActivity(intent);
    }

    @Override
    public void openFeedbackDetail(Feedback feedback) {
        Intent intent = new Intent(getActivity(), FeedbackRecordDetailActivity.class);
        // Only the record id is passed, as a top-level extra, unlike the bundle-wrapped screens
        // above.
        intent.putExtra("record_id", feedback.getRecordId());
        startActivity(intent);
    }

    @Override
    public void openMessageDetail(Message2 message) {
        Intent intent = new Intent(getActivity(), MessageDetailActivity.class);
        // The whole message is put in; putExtra accepts Message2 only because it is Parcelable or
        // Serializable.
        intent.putExtra("message", message);
        startActivity(intent);
    }

    @Override
    public void openShareInfo(HikLock lock) {
        Intent intent = new Intent(getActivity(), ShareInfoActivity.class);
        // Only the lock code is passed; the share screen works from that alone.
        intent.putExtra("lock_code", lock.getLockCode());
        startActivity(intent);
    }

    @Override
    public void openBagList() {
        // The list screens below take no extras.
        Intent intent = new Intent(getActivity(), UserBagListActivity.class);
        startActivity(intent);
    }

    @Override
    public void openCouponList() {
        Intent intent = new Intent(getActivity(), UserCouponListActivity.class);
        startActivity(intent);
    }

    @Override
    public void openPayList() {
        Intent intent = new Intent(getActivity(), ParkingPayListActivity.class);
        startActivity(intent);
    }

    @Override
    public void openLockList() {
        Intent intent = new Intent(getActivity(), LockListActivity.class);
        startActivity(intent);
    }

    @Override
    public void openMonitoredVehicleList() {
        Intent intent = new Intent(getActivity(), MonitoredVehicleListActivity.class);
        startActivity(intent);
    }

}
