/*
 * Renders the favourite parking list for its presenter and sends taps back to it. Each
 * showCollections call builds the whole adapter chain: a row adapter over the presenter's list,
 * wrapped first by an empty-state view and then by a load-more footer. notifyListChanged only
 * refreshes the chain already attached. Row taps, cancel buttons and load-more requests reach the
 * presenter by position. Delete results come back as toasts, and the end of the list comes back as
 * new footer text.
 */
package com.hikvision.park.user.collection;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cloud.api.bean.Collection;
import com.hikvision.common.base.RecyclerViewDivider;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.park.common.analytics.AnalyticsUtils;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.detail.ParkingDetailActivity;
import com.hikvision.park.zhoushan.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;
import com.zhy.adapter.recyclerview.wrapper.LoadMoreWrapper;

import java.util.List;

/**
 * 我的-收藏列表的Fragment
 */
public class UserCollectionListFragment extends BaseMvpFragment<CollectionListPresenter>
        implements CollectionListContract.CollectionListView {

    /**
     * Assigned in onCreateView; every view callback below reads it, so none may run before that.
     */
    private RecyclerView recyclerView;
    /**
     * Footer of the load-more wrapper most recently built, kept so showNoMore can change its text.
     */
    private View loadMoreView;

    @Override
    public void notifyListChanged() {
        // The attached adapter is the outer load-more wrapper set in showCollections, so this
        // refreshes the whole chain.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void openParkingDetail(Integer parkId) {
        Intent intent = new Intent(getActivity(), ParkingDetailActivity.class);
        // The park ID travels to the detail screen as the park_id extra.
        intent.putExtra("park_id", parkId);
        startActivity(intent);
    }

    @Override
    public void showCollections(List<Collection> collections) {
        // Runs on every page-0 load, so the layout manager and divider decoration are set again
        // each time.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new RecyclerViewDivider(getActivity(), 0, 0, 0));
        // The adapter is built over the list object the presenter passed in, so changes the
        // presenter makes there appear on the next notifyListChanged.
        final CommonAdapter<Collection> adapter = new CommonAdapter<Collection>(getActivity(),
                R.layout.parking_collection_list_item_layout, collections) {

            @Override
            protected void convert(ViewHolder holder, Collection collection, final int position) {
                // 停车场名
                holder.setText(R.id.parking_name_tv, collection.getParkingName());
                // 停车场地址
                holder.setText(R.id.parking_addr_tv, collection.getParkingAddr());
                // 剩余车位和收费规则
                if (collection.isDelete()) {
                    // A deleted park hides the free-space and fee row entirely.
                    holder.setVisible(R.id.left_parking_space_charging_rule_layout, false);
                } else {
                    holder.setVisible(R.id.left_parking_space_charging_rule_layout, true);
                    // 剩余车位数，离线时显示离线状态
                    holder.setText(R.id.left_parking_space_num_tv,
                            collection.getIsOnline() == 1
                                    ? getString(R.string.left_parking_space_num_format, collection.getLeftParkingSpaceNum())
                                    : getString(R.string.offline_state)
                    );
                    // 收费规则
                    String chargingRule = collection.getChargingRule();
                    // A non-empty rule is prefixed with a middle dot so it reads after the space
                    // count; for example, rule "X" shows as "·X", and an empty or null rule shows
                    // nothing.
                    holder.setText(R.id.charging_rule_tv,
                            TextUtils.isEmpty(chargingRule) ? "" : "·" + chargingRule);
                }
                // 停车场属性：可预约、可包月、可充值
                if (collection.getIsOnline() == 1 && !collection.isDelete()) {
                    // 停车场在线时
                    StringBuilder attrs = new StringBuilder();
                    // 是否可预约
                    if (collection.getCanBeBooked() == 1) {
                        attrs.append(getString(R.string.attr_bookable));
                    }
                    // 是否可包月
                    if (collection.canBeBaged()) {
                        // A dot goes before every attribute except the first; for example,
                        // bookable plus rechargeable without monthly gives "A·C".
                        if (attrs.length() > 0) {
                            attrs.append("·");
                        }
                        attrs.append(getString(R.string.attr_bagable));
                    }
                    // 是否可充值
                    if (collection.getCanBeCharge() == 1) {
                        if (attrs.length() > 0) {
                            attrs.append("·");
                        }
                        attrs.append(getString(R.string.attr_rechargeable));
                    }
                    // 设置属性
                    if (attrs.length() > 0) {
                        holder.setText(R.id.parking_attrs_tv, attrs.toString());
                        holder.setVisible(R.id.parking_attrs_tv, true);
                    } else {
                        holder.setVisible(R.id.parking_attrs_tv, false);
                    }
                } else if (collection.isDelete()) {
                    // 停车场被删除
                    holder.setText(R.id.parking_attrs_tv, getString(R.string.parking_delete));
                    // A deleted park reuses the attribute line to show the parking-deleted text.
                    holder.setVisible(R.id.parking_attrs_tv, true);
                } else {
                    //停车场离线
                    holder.setVisible(R.id.parking_attrs_tv, false);
                }
                // 设置颜色
                holder.setTextColor(R.id.parking_name_tv,
                            getResources().getColor(
                                    collection.getIsOnline() == 1 && !collection.isDelete()
                                            ? android.R.color.black : R.color.form_light_gray
                            )
                    );
                // Uses the same online-and-not-deleted test as the name, so any offline or deleted
                // park has its name, address, space count and fee rule all greyed.
                holder.setTextColor(R.id.parking_addr_tv,
                            getResources().getColor(
                                    collection.getIsOnline() == 1 && !collection.isDelete()
                                            ? android.R.color.black : R.color.form_light_gray
                            )
                    );
                holder.setTextColor(R.id.left_parking_space_num_tv,
                            getResources().getColor(
                                    collection.getIsOnline() == 1 && !collection.isDelete()
                                            ? R.color.form_title_text_color : R.color.form_light_gray
                            )
                    );
                holder.setTextColor(R.id.charging_rule_tv,
                            getResources().getColor(
                                    collection.getIsOnline() == 1 && !collection.isDelete()
                                            ? R.color.form_title_text_color : R.color.form_light_gray
                            )
                    );
                // 取消收藏按钮
                holder.setVisible(R.id.cancel_btn, collection.isDelete());
                // The cancel button is visible only for deleted parks and deletes the row at the
                // position captured when this row was bound.
                holder.setOnClickListener(R.id.cancel_btn, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((CollectionListPresenter) presenter).deleteCollection(position);
                    }
                });
                // 最后一个item隐藏分割线
                holder.getView(R.id.divider_line_view).setVisibility(
                        position == collections.size() - 1 ? View.INVISIBLE : View.VISIBLE);
            }
        };

        // Row taps are counted for analytics first, then resolved by the presenter, which either
        // opens the detail screen or reports the park as deleted.
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // 统计点击后交由presenter处理
                AnalyticsUtils.onCountEvent(getActivity(), "park_details", "收藏停车场详情入口");
                ((CollectionListPresenter) presenter).onItemClick(position);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning true consumes long presses, so they have no further effect.
                return true;
            }
        });

        // 添加空页布局
        EmptyWrapper emptyWrapper = new EmptyWrapper<>(adapter);
        // Inflated against the list with attach false, so it gets layout params that fit the list
        // without being added to it.
        View emptyView = LayoutInflater.from(getActivity())
                .inflate(R.layout.empty_view, recyclerView, false);
        TextView tv = (TextView) emptyView.findViewById(R.id.empty_tip_tv);
        tv.setText(R.string.no_collection);
        emptyWrapper.setEmptyView(emptyView);

        // 添加加载更多视图
        LoadMoreWrapper loadMoreWrapper = new LoadMoreWrapper<>(emptyWrapper);
        loadMoreView = LayoutInflater.from(getActivity()).inflate(R.layout.load_more,
                null, false);
        loadMoreWrapper.setLoadMoreView(loadMoreView);
        // Fired when the footer comes into view; the presenter either loads the page after the
        // last item or calls showNoMore.
        loadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // 加载下一页
                ((CollectionListPresenter) presenter).loadNextPage();
            }
        });
        // The outermost wrapper is attached, so the footer and empty views surround the row
        // adapter.
        recyclerView.setAdapter(loadMoreWrapper);
    }

    @Override
    public boolean shouldRefresh() {
        // Returns false and loads nothing here; the first load starts when the presenter's view is
        // attached.
        return false;
    }

    /**
     * Only the footer text changes; the footer view itself stays in the list.
     */
    @Override
    public void showNoMore() {
        ((TextView) loadMoreView.findViewById(R.id.load_more_tv)).setText(R.string.no_more);
    }

    @Override
    public void showDeleteSuccess() {
        ToastUtils.showShortToast(getActivity(), R.string.delete_success, true);
    }

    @Override
    public void showDeleteFailure() {
        // Also shown when a deleted park's row is tapped, with the parking-deleted string and the
        // failure style.
        ToastUtils.showShortToast(getActivity(), R.string.parking_delete, false);
    }

    @Override
    public CollectionListPresenter createPresenter() {
        return new CollectionListPresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_user_collection_list, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.collection_list_recycler_view);
        return rootView;
    }

    @Override
    public void onResume() {
        setToolbarTitle(getString(R.string.collection));
        super.onResume();
    }
}
