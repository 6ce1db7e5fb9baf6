/*
 * Shows the unpaid parking records for one park record. onCreate reads unique_id and park_id from
 * the arguments, shouldRefresh asks ArrearsPresenter to load them, and the presenter calls back
 * into showArrearsList with the records and the plate number. The first callback builds the
 * RecyclerView adapter around the list it is given. Later callbacks only notify that adapter, so
 * they depend on the presenter passing the same list instance with its contents refilled. Each
 * row's complaint button opens ParkRecordDetailActivity for that row's record.
 */
package com.hikvision.park.park.arrears;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cloud.api.bean.ArrearsRecord;
import com.hikvision.common.base.RecyclerViewDivider;
import com.hikvision.common.util.AmountUtils;
import com.hikvision.common.widget.PlateNumTextView;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.common.base.BasePresenter;
import com.hikvision.park.park.ParkRecordDetailActivity;
import com.hikvision.park.zhoushan.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;

import java.util.ArrayList;

public class ArrearsFragment extends BaseMvpFragment implements ArrearsContract.ArrearsView {
    Unbinder unbinder;
    @BindView(R.id.plate_no_tv)
    PlateNumTextView mPlateNoTv;
    @BindView(R.id.arrears_rl)
    RecyclerView mArrearsRl;
    @BindView(R.id.empty_tip_tv)
    TextView mEmptyTipTv;
    @BindView(R.id.empty_tip_layout)
    FrameLayout mEmptyTipLayout;
    private String uniqueId;
    private int parkId;

    public ArrearsPresenter createPresenter() {
        return new ArrearsPresenter();
    }

    @Override
    public BasePresenter newPresenter() {
        return createPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_arrears, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The list stays hidden until showArrearsList decides between showing the list and the
        // empty tip.
        mArrearsRl.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound view references; the view fields stay null until onCreateView binds
        // again.
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        setToolbarTitle(getString(R.string.arrears_list));
    }

    @Override
    public void showArrearsList(final ArrayList<ArrearsRecord> list, final String plateNo) {
        // Exactly one of the two is visible: an empty list shows only the tip layout, and a
        // non-empty list shows only the RecyclerView.
        mArrearsRl.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
        mEmptyTipLayout.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        // The adapter already wraps the list that was refilled in place, so only a notify is
        // needed. The plate number set on the first call is kept.
        if (mArrearsRl.getAdapter() != null) {
            mArrearsRl.getAdapter().notifyDataSetChanged();
            return;
        }
        mEmptyTipTv.setText(R.string.no_arrears_list);
        mPlateNoTv.setText(plateNo);
        mArrearsRl.setLayoutManager(new LinearLayoutManager(getActivity()));
        // This runs only on the first call because of the early return above, so the divider is
        // added once and never stacked.
        mArrearsRl.addItemDecoration(new RecyclerViewDivider(getActivity(), 0, 0, 0));
        CommonAdapter commonAdapter = new CommonAdapter<ArrearsRecord>(getActivity(), R.layout.arrears_list_item_layout, list) {
            @Override
            protected void convert(ViewHolder holder, final ArrearsRecord bean, int position) {
                // Only the first row shows the plate header; with three records, rows 1 and 2 hide
                // it.
                holder.setVisible(R.id.plate_info_layout, position == 0);
                holder.setText(R.id.plate_no_tv, plateNo);
                holder.setText(R.id.park_name_tv, bean.getParkingName());
                holder.setText(R.id.start_time_tv, bean.getParkStartTime());
                holder.setText(R.id.park_in_time_tv, bean.getParkPeriodTime());
                // The remaining amount goes through AmountUtils.fen2yuan and then the
                // rmb_sign_format string before it is shown.
                holder.setText(R.id.arrears_fee_tv, getString(R.string.rmb_sign_format, AmountUtils.fen2yuan(bean.getShouldPayLeft())));
                holder.setOnClickListener(R.id.bill_complain_btn, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), ParkRecordDetailActivity.class);
                        Bundle bundle = new Bundle();
                        // These are packed into a nested extra named bundle, not as top-level
                        // extras like the ones ArrearsActivity reads.
                        bundle.putString("unique_id", bean.getUniqueId());
                        bundle.putInt("park_id", bean.getParkId());
                        intent.putExtra("bundle", bundle);
                        startActivity(intent);
                    }
                });
            }
        };
        // EmptyWrapper shows emptyView when the wrapped list has no items. This is separate from
        // the empty-tip layout toggled above.
        EmptyWrapper emptyWrapper = new EmptyWrapper<>(commonAdapter);
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_view, mArrearsRl, false);
        TextView tv = emptyView.findViewById(R.id.empty_tip_tv);
        tv.setText(R.string.no_arrears_list);
        emptyWrapper.setEmptyView(emptyView);
        mArrearsRl.setAdapter(emptyWrapper);
    }

    @Override
    public boolean shouldRefresh() {
        ((ArrearsPresenter) presenter).loadArrears(uniqueId, parkId);
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, uniqueId stays null and parkId stays 0, and both are still passed to
        // the load.
        if (bundle != null) {
            uniqueId = bundle.getString("unique_id");
            parkId = bundle.getInt("park_id");
        }
    }
}
