/*
 * Shows and edits the plates of one bag. Bag id, type and park id come from the arguments.
 * shouldRefresh asks the presenter either to add plates picked in PlateListActivity or to reload
 * the list, and the presenter answers through showPlates, showDeleteSuccess and showAddSuccess.
 * Tapping a row asks for confirmation, then deletes that plate by its position. The add row opens
 * the plate picker for a result, and the returned plates are held until the next refresh sends
 * them.
 */
package com.hikvision.park.user.bag.adminvehicle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.cloud.api.bean.PlateInfo;
import com.hikvision.common.base.RecyclerViewDivider;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.common.dialog.ConfirmDialog;
import com.hikvision.park.common.helper.PlateUtils;
import com.hikvision.park.user.vehicle.list.PlateListActivity;
import com.hikvision.park.zhoushan.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class AdminVehicleFragment extends BaseMvpFragment<AdminBagVehiclePresenter> implements AdminBagVehicleContract.View{
    @BindView(R.id.bag_vehicle_list_recycler_view)
    RecyclerView mBagVehicleListRecyclerView;
    @BindView(R.id.root_layout)
    LinearLayout mRootLayout;
    Unbinder unbinder;
    @BindView(R.id.add_vehicle_layout)
    LinearLayout mAddVehicleLayout;
    /**
     * Plates returned by the picker that are waiting to be sent. Null or empty means nothing is
     * pending.
     */
    private ArrayList<PlateInfo> plateInfos;

    private String bagId;//包Id
    private int bagType;
    private int parkId;//停车场ID

    @Override
    public AdminBagVehiclePresenter createPresenter() {
        return new AdminBagVehiclePresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_admin_bag_vehicle, container, false);
        unbinder = ButterKnife.bind(this, view);
        mBagVehicleListRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mBagVehicleListRecyclerView.addItemDecoration(new RecyclerViewDivider(getActivity(), LinearLayoutManager.HORIZONTAL, 0, 0));
        // Kept hidden until the first plate list arrives in showPlates.
        mRootLayout.setVisibility(View.GONE);
        return view;
    }

    //车辆列表
    @Override
    public void showPlates(List<String> plateNos) {
        mRootLayout.setVisibility(View.VISIBLE);
        // The add row stays visible while the bag has at most five plates. For example, 5 plates
        // keep it and 6 hide it.
        mAddVehicleLayout.setVisibility(plateNos.size() <=5 ? View.VISIBLE : View.GONE);
        // The adapter is built once over the presenter's list, which the presenter refills in
        // place, so later calls only need a redraw.
        if (mBagVehicleListRecyclerView.getAdapter() != null){
            mBagVehicleListRecyclerView.getAdapter().notifyDataSetChanged();
            return;
        }
        CommonAdapter<String> adapter = new CommonAdapter<String>(getActivity(), R.layout.bag_vehicle_list_item_layout, plateNos) {
            @Override
            protected void convert(ViewHolder pViewHolder, String s, int pPosition) {
                pViewHolder.setText(R.id.plate_no_tv, PlateUtils.formatPlateNo(s));
                // Hides the divider on the last row. With 3 plates, rows 0 and 1 show it and row 2
                // does not.
                pViewHolder.setVisible(R.id.divider_line_view,pPosition != plateNos.size() - 1);
            }
        };
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder pViewHolder, int pPosition) {
                ConfirmDialog confirmDialog = new ConfirmDialog();
                confirmDialog.setContent(getString(R.string.confirm_delete_bag_vehicle));
                confirmDialog.setListener(new ConfirmDialog.ConfirmListener(){
                    @Override
                    public void onConfirm(boolean pConfirmed) {
                        if (pConfirmed){
                            // The row position is used as an index into the presenter's list,
                            // which matches the row order because the adapter shows that same
                            // list.
                            presenter.deletePlate(pPosition);
                        }
                    }
                });
                confirmDialog.show(getChildFragmentManager(), null);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder pViewHolder, int pPosition) {
                return false;
            }
        });
        mBagVehicleListRecyclerView.setAdapter(adapter);
    }

    @Override
    public boolean shouldRefresh() {
        // Pending picked plates take priority. They are sent once and then cleared, so the next
        // refresh reloads the list instead of sending them again. A successful add reloads on its
        // own.
        if (plateInfos != null && !plateInfos.isEmpty()){
            presenter.addPlates(plateInfos);
            plateInfos = null;
        } else {
            presenter.loadPlates(bagId);
        }
        return true;
    }

    @Override
    public void showDeleteSuccess() {
        ToastUtils.showShortToast(getContext(), R.string.delete_bag_vehicle_success, true);
    }

    @Override
    public void showAddSuccess() {
        ToastUtils.showShortToast(getContext(), R.string.add_bag_vehicle_success, true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null){
            bagId = bundle.getString("bag_id");
            bagType = bundle.getInt("bag_type", 0);
            parkId = bundle.getInt("park_id");
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields, so no view may be touched after this point.
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        setToolbarTitle(getString(R.string.admin_bag_vehicle));
    }

    /**
     * Opens the picker in multi-select choose mode, carrying bag type and park id. The result
     * arrives in onActivityResult under request code 256.
     */
    @OnClick(R.id.add_vehicle_layout)
    public void onAddVehicleLayoutClick() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("choose_mode",true);
        bundle.putBoolean("is_support_multiple",true);
        bundle.putInt("busi_type", 1);
        bundle.putInt("bag_type",bagType);
        bundle.putInt("park_id",parkId);
        Intent intent = new Intent(getActivity(), PlateListActivity.class);
        intent.putExtra("bundle",bundle);
        startActivityForResult(intent,256);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == 256){
                // Only stored here; shouldRefresh is where these plates are sent.
                plateInfos = (ArrayList<PlateInfo>) data.getSerializableExtra("plate_infos");
            }
        }
    }
}
