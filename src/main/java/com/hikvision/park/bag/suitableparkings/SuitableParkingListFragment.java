/*
 * Shows the parkings that suit a given park and business type, both read from the fragment
 * arguments. Each time shouldRefresh is called, it asks the presenter to load with those values.
 * The presenter answers through showParkings, which builds a fresh adapter over the returned list.
 * Tapping a row opens the parking detail screen for that row's park id. ButterKnife binds the
 * RecyclerView in onCreateView and clears it again in onDestroyView.
 */
package com.hikvision.park.bag.suitableparkings;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cloud.api.bean.ParkingInfo;
import com.hikvision.common.base.RecyclerViewDivider;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.common.base.BasePresenter;
import com.hikvision.park.detail.ParkingDetailActivity;
import com.hikvision.park.zhoushan.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * 该页面用于展示适用的停车场
 */
public class SuitableParkingListFragment extends BaseMvpFragment
        implements SuitableParkingContract.View {
    @BindView(R.id.suitable_parking_list_rv)
    RecyclerView mSuitableParkingListRv;
    private Unbinder unbinder;
    private int parkId;
    private int busiType;
    /**
     * The returned instance is what shouldRefresh later casts `presenter` to, so that cast holds.
     */
    public SuitableParkingPresenter createPresenter4() {
        return new SuitableParkingPresenter();
    }

    @Override
    public void showParkings(final List<ParkingInfo> parkings) {
        // A new adapter replaces any earlier one on every call. The same `parkings` list backs
        // both the rows and the click handler.
        CommonAdapter<ParkingInfo> adapter = new CommonAdapter<ParkingInfo>(getActivity(),
                R.layout.parking_info_simple_list_item_layout, parkings) {
            @Override
            protected void convert(ViewHolder holder, ParkingInfo parkingInfo, int position) {
                // The shared item layout carries a title, which this list never uses.
                holder.setVisible(R.id.title_tv, false);
                // The divider is drawn under every row except the last; with 3 items, rows 0 and 1
                // show it and row 2 hides it.
                holder.setVisible(R.id.divider_line, position + 1 < parkings.size());
                holder.setText(R.id.parking_name_tv, parkingInfo.getParkingName());
                holder.setText(R.id.parking_addr_tv, parkingInfo.getParkingAddr());
            }
        };
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The position indexes the list captured by this call, so it matches the adapter
                // currently set.
                ParkingInfo parkingInfo = parkings.get(position);
                Intent intent = new Intent(getActivity(), ParkingDetailActivity.class);
                intent.putExtra("park_id", parkingInfo.getParkId());
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        mSuitableParkingListRv.setAdapter(adapter);
    }

    /**
     * The load is started on every call and false is always returned. When this runs is decided by
     * BaseMvpFragment.
     */
    @Override
    public boolean shouldRefresh() {
        ((SuitableParkingPresenter) presenter).loadParkings(parkId,busiType);
        return false;
    }

    @Override
    public BasePresenter createPresenter() {
        return createPresenter4();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be present. The hosting activity always sets them, and a missing key
        // reads as 0.
        Bundle bundle = getArguments();
        parkId = bundle.getInt("park_id");
        busiType = bundle.getInt("busi_type");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_suitable_parking_list,
                container, false);
        unbinder = ButterKnife.bind(this, view);
        mSuitableParkingListRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mSuitableParkingListRv.addItemDecoration(new RecyclerViewDivider(getActivity(), 0, 0, 0));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the field bound in onCreateView; unbinding a second time throws.
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        setToolbarTitle(getString(R.string.suitable_parkings));
    }
}
