/*
 * Shows the user's locks in a RecyclerView. Each onResume sets the title and asks the presenter to
 * load the locks; the list returns through showLockList. showLockList builds a multi-type adapter,
 * with Bluetooth rows for type 1 and ZigBee rows for type 2, wrapped so an empty list shows a tip.
 * Each row keeps its lock as the view tag. Tapping a row reads the tag and opens
 * ControlLockActivity with the lock serialized under "hik_lock" inside a "bundle" extra, the keys
 * that activity and its fragment read.
 */
package com.hikvision.park.controllock;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cloud.api.bean.HikLock;
import com.hikvision.common.base.RecyclerViewDivider;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.zhoushan.R;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;

import java.util.List;

/**
 * 车位锁列表页面
 */
public class LockControlListFragment extends BaseMvpFragment<LockControlListPresenter>
        implements LockControlListContract.View{

    private RecyclerView recyclerView;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_control_lock_list, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.lock_list_recycler_view);
        return view;
    }

    @Override
    public LockControlListPresenter newPresenter() {
        return new LockControlListPresenter();
    }

    @Override
    public void showLockList(List<HikLock> lockList) {
        // The layout manager, a divider and the adapter are all set again each time a list
        // arrives, and a list arrives on every resume.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new RecyclerViewDivider(getActivity(), 0, 0, 0));

        MultiItemTypeAdapter<HikLock> adapter = new MultiItemTypeAdapter<>(getActivity(), lockList);
        adapter.addItemViewDelegate(new BtLockItemDelegate());
        adapter.addItemViewDelegate(new ZigbeeLockItemDelegate());
        adapter.setOnItemClickListener(itemClickListener);
        // The wrapper swaps in emptyView when the list has no items, so a load that returns
        // nothing shows the no-lock tip instead of a blank list.
        EmptyWrapper<HikLock> emptyWrapper = new EmptyWrapper<>(adapter);

        // The empty view is inflated against the RecyclerView without attaching it, so its layout
        // params come from that parent.
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_view, recyclerView, false);
        ((TextView) emptyView.findViewById(R.id.empty_tip_tv)).setText(R.string.no_relative_lock);
        emptyWrapper.setEmptyView(emptyView);
        recyclerView.setAdapter(emptyWrapper);
    }

    @Override
    public boolean shouldRefresh() {
        return false;
    }

    @Override
    public void onResume() {
        // The title is set before super.onResume, and the list is reloaded after it on every
        // resume.
        setToolbarTitle(getString(R.string.control_lock));
        super.onResume();
        presenter.loadLockList();
    }

    private MultiItemTypeAdapter.OnItemClickListener itemClickListener = new MultiItemTypeAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
            // Relies on both delegates' convert setting the row's lock as the tag of its convert
            // view.
            HikLock lock = (HikLock) view.getTag();
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            intent.setClass(getActivity(), ControlLockActivity.class);
            // 传递车位锁对象
            bundle.putSerializable("hik_lock", lock);
            intent.putExtra("bundle", bundle);
            startActivity(intent);
        }

        @Override
        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
            return false;
        }
    };

    private class BtLockItemDelegate implements com.zhy.adapter.recyclerview.base.ItemViewDelegate<HikLock> {
        @Override
        public int getItemViewLayoutId() {
            return R.layout.bt_lock_item_layout;
        }

        @Override
        public void convert(ViewHolder holder, HikLock lock, int position) {
            holder.setText(R.id.lock_alias_tv, lock.getLockAlias());
            holder.setText(R.id.lock_address_tv, lock.getLockAddr());
            // The tag is set before the busi-type checks, so a tap still finds the lock when the
            // busi type is null or unknown.
            holder.getConvertView().setTag(lock);
            if (lock.getBusiType() == null) {
                return;
            }
            String lockBusiType = "";
            // Busi types 1, 2 and 3 map to labels. A null or any other value returns without
            // calling setText, so the label keeps whatever text the view already had.
            switch (lock.getBusiType()) {
                case 1: // 私桩
                    lockBusiType = getString(R.string.busi_private);
                    break;
                case 2:
                    lockBusiType = getString(R.string.busi_bag);
                    break;
                case 3: // 预约车位
                    lockBusiType = getString(R.string.busi_book);
                    break;
                default:
                    return;
            }
            holder.setText(R.id.lock_busi_type_tv, lockBusiType);
        }

        @Override
        public boolean isForViewType(HikLock lock, int position) {
            // Type 1 locks use this Bluetooth row layout; ZigbeeLockItemDelegate claims type 2.
            return lock.getLockType() == 1;
        }
    }

    private class ZigbeeLockItemDelegate implements com.zhy.adapter.recyclerview.base.ItemViewDelegate<HikLock> {
        @Override
        public int getItemViewLayoutId() {
            return R.layout.zigbee_lock_item_layout;
        }

        @Override
        public void convert(ViewHolder holder, HikLock lock, int position) {
            holder.setText(R.id.berth_number_tv, lock.getBerthNo());
            holder.setText(R.id.parking_name_tv, lock.getParkingName());
            holder.getConvertView().setTag(lock);
            if (lock.getBusiType() == null) {
                return;
            }
            // No default case: an unknown busi type leaves the label untouched, the same outcome
            // as the Bluetooth delegate's early return.
            switch (lock.getBusiType()) {
                case 1: // 私桩
                    holder.setText(R.id.lock_busi_type_tv, getString(R.string.busi_private));
                    break;
                case 2:
                    holder.setText(R.id.lock_busi_type_tv, getString(R.string.busi_bag));
                    break;
                case 3: // 预约车位
                    holder.setText(R.id.lock_busi_type_tv, getString(R.string.busi_book));
                    break;
            }
        }

        @Override
        public boolean isForViewType(HikLock lock, int position) {
            return lock.getLockType() == 2;
        }
    }

}
