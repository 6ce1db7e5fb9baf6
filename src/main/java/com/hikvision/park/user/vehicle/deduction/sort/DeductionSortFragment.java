/*
 * Shows a vehicle's deduction entries as a drag-sortable list with an on/off switch and forwards
 * user actions to DeductionSortPresenter. shouldRefresh asks the presenter to load data for the
 * plate id, and the presenter answers through showDeductions. Drags travel from TouchCallback into
 * onItemMove, through the presenter's list swap, and back to onItemMoved to animate the row.
 * Pressing back hands the switch state to the presenter, which saves if needed and then calls
 * close to finish the activity.
 */
package com.hikvision.park.user.vehicle.deduction.sort;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.Unbinder;

import com.cloud.api.bean.Deduction;
import com.hikvision.common.base.RecyclerViewDivider;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.zhoushan.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class DeductionSortFragment extends BaseMvpFragment<DeductionSortPresenter> implements
        DeductionSortContract.DeductionSortView, OnItemMoveListener {

    @BindView(R.id.on_off_chk)
    CheckBox mOnOffChk;
    @BindView(R.id.deduction_list_recycler_view)
    RecyclerView mDeductionListRecyclerView;
    @BindView(R.id.deduction_list_layout)
    LinearLayout mDeductionListLayout;
    @BindView(R.id.active_tip)
    TextView mActiveTipTv;

    Unbinder unbinder;

    private int plateId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            plateId = bundle.getInt("plate_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_deduction_sort, container, false);
        // Fills the bound view fields and the switch listener; the returned Unbinder clears them
        // in onDestroyView.
        unbinder = ButterKnife.bind(this, root);
        mDeductionListRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mDeductionListRecyclerView.addItemDecoration(
                new RecyclerViewDivider(getActivity(), 0, 0, 0));
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        setToolbarTitle(getString(R.string.deduction_order));
    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        // Only animates the row; the presenter has already reordered its data before calling this.
        mDeductionListRecyclerView.getAdapter().notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void showDeductions(boolean actived, List<Deduction> deductions) {
        // setChecked fires onCheckStateChanged only when the state actually changes, so the two
        // visibility lines below cover the case where the switch already held the loaded value.
        mOnOffChk.setChecked(actived);
        mOnOffChk.setVisibility(View.VISIBLE);
        mDeductionListLayout.setVisibility(actived ? View.VISIBLE : View.GONE);
        mActiveTipTv.setVisibility(actived ? View.GONE : View.VISIBLE);
        // A new adapter is built on every load; each row shows only the deduction name.
        mDeductionListRecyclerView.setAdapter(new CommonAdapter<Deduction>(getActivity(),
                R.layout.deduction_sort_list_item_layout,
                deductions) {
            @Override
            protected void convert(ViewHolder holder, Deduction deduction, int position) {
                holder.setText(R.id.deduction_name_tv, deduction.getDeductionName());
            }
        });
        new ItemTouchHelper(new TouchCallback(this))
                .attachToRecyclerView(mDeductionListRecyclerView);
    }

    @Override
    public boolean shouldRefresh() {
        // Each refresh reloads from the server; the result arrives later through showDeductions.
        this.presenter.loadDeductions(plateId);
        return false;
    }

    @Override
    public boolean onBackPressed2() {
        // The presenter may skip saving, but every path it takes ends by calling close, which
        // finishes the activity.
        this.presenter.saveDeduction(plateId, mOnOffChk.isChecked());
        return true;
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // The presenter swaps its list and then calls back onItemMoved; TouchCallback does not
        // read the return value.
        this.presenter.moveDeduction(fromPosition, toPosition);
        return true;
    }

    @OnCheckedChanged(R.id.on_off_chk)
    public void onCheckStateChanged(boolean isChecked) {
        // Hides the list and shows the tip while the switch is off.
        mDeductionListLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        mActiveTipTv.setVisibility(isChecked ? View.GONE : View.VISIBLE);
    }

    @Override
    public void close() {
        getActivity().finish();
    }

    @Override
    public DeductionSortPresenter newPresenter() {
        return new DeductionSortPresenter();
    }
}
