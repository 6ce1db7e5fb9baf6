/*
 * Shows the user's parking records in a RecyclerView and opens a record's detail screen on tap.
 * The refresh hook asks ParkingPayListPresenter to load records. On the first result, showRecords
 * builds the adapter around the presenter's list; later results refill that same list and only
 * call notifyDataChanged. Rows are grouped under a heading wherever the park state changes from
 * the row before. An empty view offers plate binding when the session has no plate list, and
 * onResume updates it in case a plate was added meanwhile.
 */
package com.hikvision.park.user.park.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cloud.api.bean.ParkRecordInfo;
import com.hikvision.common.base.RecyclerViewDivider;
import com.hikvision.common.util.AmountUtils;
import com.hikvision.park.common.analytics.AnalyticsUtils;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.park.ParkRecordDetailActivity;
import com.hikvision.park.user.vehicle.binding.PlateBindingActivity;
import com.hikvision.park.zhoushan.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;

import java.util.List;

public class ParkingPayListFragment extends BaseMvpFragment implements ParkingPayContract.ParkingPayView {
    @BindView(R.id.bill_list_recycler_view)
    RecyclerView mBillListRecyclerView;

    Unbinder unbinder;

    private View emptyView;

    private void bindItem(ViewHolder holder, ParkRecordInfo record, List<ParkRecordInfo> records, int position) {
        // A heading shows on the first row and wherever the state differs from the previous row;
        // for example, states 1,1,2,2 give headings on rows 0 and 2 only. State 1 uses one heading
        // text and any other state the second.
        if (position == 0 || records.get(position - 1).getParkState().intValue() != record.getParkState()) {
            holder.setText(R.id.title_tv, getString(record.getParkState() == 1 ? R.string.parking_unfinished : R.string.pay_parking_arrears));
            holder.setVisible(R.id.title_tv, true);
        } else {
            holder.setVisible(R.id.title_tv, false);
        }

        // The total time is hidden for state 1 and shown for every other state.
        if (record.getParkState() == 1) {
            holder.setVisible(R.id.park_total_time_tv, false);
        } else {
            holder.setVisible(R.id.park_total_time_tv, true);
            holder.setText(R.id.park_total_time_tv, getString(R.string.park_time_colon, record.getParkPeriodTime()));
        }

        holder.setText(R.id.park_in_time_tv, record.getParkStartTime());
        holder.setText(R.id.plate_num_tv, record.getPlateNo());
        holder.setText(R.id.park_name_tv, record.getParkingName());

        // Only state 2 shows a fee. A null amount gives empty text, 0 gives the free label, and
        // any other amount is passed through AmountUtils.fen2yuan and prefixed with the currency
        // sign.
        if (record.getParkState() == 2) {
            Integer shouldFee = record.getShouldPayTotal();
            String feeStr = shouldFee == null ? "" :
                    (shouldFee == 0 ? getString(R.string.free) : (getString(R.string.rmb_sign) + AmountUtils.fen2yuan(shouldFee)));
            holder.setText(R.id.fee_tv, feeStr);
            holder.setVisible(R.id.fee_tv, true);

            holder.setText(R.id.park_state_tv, getString(R.string.parking_arrears));
        } else {
            holder.setVisible(R.id.fee_tv, false);
            holder.setText(R.id.park_state_tv, getString(R.string.ing));
        }
    }

    private void updateEmptyView() {
        TextView tipTv = emptyView.findViewById(R.id.empty_tip_tv);
        Button btn = emptyView.findViewById(R.id.btn);
        // Only a null plate list, not an empty one, brings up the add-vehicle prompt, whose button
        // opens plate binding.
        if (session.getPlateList() == null) {
            tipTv.setText(R.string.check_bill_only_after_adding_vehicle);
            btn.setVisibility(View.VISIBLE);
            btn.setText(R.string.add_vehicle);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), PlateBindingActivity.class);
                    startActivity(intent);
                }
            });
        } else {
            tipTv.setText(R.string.no_park_record);
            btn.setVisibility(View.GONE);
        }
    }

    @Override
    public void notifyDataChanged() {
        // The adapter here is the EmptyWrapper set in showRecords, so showRecords must have run
        // first. Notifying is enough because the presenter refills the same list the adapter was
        // built on.
        mBillListRecyclerView.getAdapter().notifyDataSetChanged();
    }

    public void openRecordDetail(ParkRecordInfo recordInfo) {
        Intent intent = new Intent(getActivity(), ParkRecordDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("unique_id", recordInfo.getUniqueId());
        // The detail screen receives both ids inside a nested bundle extra named "bundle"; putInt
        // unboxes the park id.
        bundle.putInt("park_id", recordInfo.getParkId());
        intent.putExtra("bundle", bundle);
        getActivity().startActivity(intent);
    }

    @Override
    public void showRecords(final List<ParkRecordInfo> records) {
        // The adapter keeps the records list by reference; the presenter later clears and refills
        // that same list instead of passing a new one.
        CommonAdapter adapter = new CommonAdapter<ParkRecordInfo>(getActivity(), R.layout.park_record_list_item_layout, records) {
            @Override
            protected void convert(ViewHolder holder, ParkRecordInfo parkRecordInfo, int position) {
                bindItem(holder, parkRecordInfo, records, position);
            }
        };
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                ParkRecordInfo record = records.get(position);
                // The event name depends on whether the tapped record is in state 1.
                AnalyticsUtils.onCountEvent(getActivity(), record.getParkState() == 1 ? "bill_details_parking" : "bill_details_parked", "\u505c\u8f66\u7f34\u8d39\uf99c\u8868\u5165\u53e3");
                openRecordDetail(record);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        // The wrapper shows emptyView in place of rows whenever the list is empty.
        EmptyWrapper wrapper = new EmptyWrapper(adapter);

        // The empty view is kept in a field so onResume can update its text and button later.
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_view_with_button, mBillListRecyclerView, false);
        updateEmptyView();
        wrapper.setEmptyView(emptyView);
        mBillListRecyclerView.setAdapter(wrapper);
    }

    @Override
    public boolean shouldRefresh() {
        ((ParkingPayListPresenter) presenter).loadRecords();
        return true;
    }

    @Override
    public ParkingPayListPresenter newPresenter() {
        return new ParkingPayListPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_parking_pay_list, container, false);
        // Binding fills mBillListRecyclerView; the returned unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);

        mBillListRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mBillListRecyclerView.addItemDecoration(new RecyclerViewDivider(getActivity(), 0, 0, 0));

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();

        setToolbarTitle(getString(R.string.pay_parking_fee));

        // emptyView stays null until the first showRecords, so nothing is updated before data has
        // arrived.
        if (emptyView != null) {
            updateEmptyView();
        }
    }
}
