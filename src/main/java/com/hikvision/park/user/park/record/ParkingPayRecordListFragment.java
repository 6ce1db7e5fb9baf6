/*
 * Shows the user's parking payment records as a paged RecyclerView list driven by
 * ParkingPayRecordPresenter. shouldRefresh starts the first load, and the presenter then calls
 * showRecords, which builds the adapter chain over the presenter's own record list. After that the
 * presenter changes that list in place and only calls refreshList. Reaching the list's end calls
 * loadMore through the load-more wrapper, and tapping a row opens ParkRecordDetailActivity.
 */
package com.hikvision.park.user.park.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.park.ParkRecordDetailActivity;
import com.hikvision.park.zhoushan.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;
import com.zhy.adapter.recyclerview.wrapper.LoadMoreWrapper;

import java.util.List;

public class ParkingPayRecordListFragment extends BaseMvpFragment implements ParkingPayRecordContract.ParkingPayRecordView {

    Unbinder unbinder;
    @BindView(R.id.parking_record_list_rv)
    RecyclerView mParkingRecordListRv;

    /**
     * Footer view created in showRecords; showNoMore writes into it, so showRecords must have run
     * first.
     */
    private View loadMoreView;

    @Override
    public ParkingPayRecordPresenter newPresenter() {
        return new ParkingPayRecordPresenter();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_parking_pay_record_list, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Layout manager and divider are set once per view creation; the adapter is attached later
        // by showRecords.
        mParkingRecordListRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mParkingRecordListRv.addItemDecoration(new RecyclerViewDivider(getActivity(), 0, 0, 0));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the ButterKnife binding, setting mParkingRecordListRv back to null.
        unbinder.unbind();
    }


    /**
     * Loads from start id 0, which the presenter treats as a first load or full reload, not an
     * appended page.
     */
    @Override
    public boolean shouldRefresh() {
        ((ParkingPayRecordPresenter) presenter).loadRecords(0);
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        setToolbarTitle(getString(R.string.park_record));
    }

    @Override
    public void showRecords(final List<ParkRecordInfo> records) {
        // Receives the presenter's own records list; later pages and reloads change that list in
        // place and then only call refreshList.
        CommonAdapter<ParkRecordInfo> adapter = new CommonAdapter<ParkRecordInfo>(getActivity(), R.layout.park_record_list_item_layout, records) {

            @Override
            protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, ParkRecordInfo parkRecordInfo, int position) {
                bindRecordItem(holder, parkRecordInfo);
            }

        };
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Looks the tapped record up in the list passed in, which the presenter keeps
                // updating.
                ParkRecordInfo recordInfo = records.get(position);
                openRecordDetail(recordInfo);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }

        });
        // The adapter is wrapped twice, first with an empty-state view showing the no-park-record
        // tip, then with a load-more footer; the outer wrapper is what the RecyclerView holds and
        // what refreshList notifies.
        EmptyWrapper<ParkRecordInfo> emptyWrapper = new EmptyWrapper<>(adapter);
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_view, mParkingRecordListRv, false);
        ((TextView)emptyView.findViewById(R.id.empty_tip_tv)).setText(R.string.no_park_record);
        emptyWrapper.setEmptyView(emptyView);
        LoadMoreWrapper<ParkRecordInfo> loadMoreWrapper = new LoadMoreWrapper<>(emptyWrapper);
        loadMoreView = LayoutInflater.from(getActivity()).inflate(R.layout.load_more, null, false);
        loadMoreWrapper.setLoadMoreView(loadMoreView);
        // When the footer asks for more, the presenter decides whether to fetch the next page or
        // call showNoMore.
        loadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                ((ParkingPayRecordPresenter) presenter).loadMore();
            }
        });
        mParkingRecordListRv.setAdapter(loadMoreWrapper);
    }

    /**
     * Changes only the footer text; nothing here detaches the load-more listener.
     */
    @Override
    public void showNoMore() {
        ((TextView)loadMoreView.findViewById(R.id.load_more_tv)).setText(R.string.no_more);
    }

    @Override
    public void refreshList() {
        // Notifies the outermost adapter set in showRecords; if showRecords has not run,
        // getAdapter() returns null.
        mParkingRecordListRv.getAdapter().notifyDataSetChanged();
    }

    /**
     * Fills one row; the state text is always the finished string, whatever the record holds.
     */
    private void bindRecordItem(ViewHolder holder, ParkRecordInfo recordInfo) {
        // hide the title of the list item
        holder.setVisible(R.id.title_tv, false);
        holder.setText(R.id.park_in_time_tv, recordInfo.getParkStartTime());
        holder.setText(R.id.plate_num_tv, recordInfo.getPlateNo());
        holder.setText(R.id.park_name_tv, recordInfo.getParkingName());
        String parkTime = getString(R.string.park_time_colon, recordInfo.getParkPeriodTime());
        holder.setText(R.id.park_total_time_tv, parkTime);
        Integer totalFee = recordInfo.getShouldPayTotal();
        // Three cases: a null total leaves the fee blank, 0 shows the free string, and any other
        // value shows the currency sign followed by AmountUtils.fen2yuan of the total.
        String feeHint = "";
        if (totalFee != null) {
            if (totalFee == 0) {
                feeHint = getString(R.string.free);
            } else {
                feeHint = getString(R.string.rmb_sign) + AmountUtils.fen2yuan(totalFee);
            }
        }
        holder.setText(R.id.fee_tv, feeHint);
        String state = getString(R.string.finished);
        holder.setText(R.id.park_state_tv, state);

    }

    /**
     * Passes unique_id, park_id and is_finished in a Bundle under the "bundle" extra; is_finished
     * is true only when getIsFinished() returns 1.
     */
    public void openRecordDetail(ParkRecordInfo recordInfo) {
        Intent intent = new Intent(getActivity(), ParkRecordDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("unique_id", recordInfo.getUniqueId());
        bundle.putInt("park_id", recordInfo.getParkId());
        bundle.putBoolean("is_finished", recordInfo.getIsFinished() == 1);
        intent.putExtra("bundle", bundle);
        getActivity().startActivity(intent);
    }
}
