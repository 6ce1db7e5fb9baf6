/*
 * Lists the user's plates with their Alipay withholding state, and lets each row start
 * withholding, explain why it can't, or explain closing. shouldRefresh asks the presenter for
 * plates. The first result reaches showPlates, which builds the adapter inside an EmptyWrapper so
 * an empty list shows an add-vehicle prompt; later results reach onPlateCountChanged, which only
 * notifies that adapter. Tapping an openable row checks that Alipay is installed, then the
 * presenter builds a link that comes back through openAlipayUrl.
 */
package com.hikvision.park.user.vehicle.deduction.open.alipay;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.cloud.api.bean.PlateDeductionInfo;
import com.hikvision.common.base.RecyclerViewDivider;
import com.hikvision.common.util.AppUtils;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.common.dialog.DoubtExplainDialog;
import com.hikvision.park.user.vehicle.binding.PlateBindingActivity;
import com.hikvision.park.zhoushan.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;

import java.util.List;

public class OpenAlipayDeductionFragment extends BaseMvpFragment<AlipayDeductionPresenter> implements AlipayDeductionContract.DeductionView {

    @BindView(R.id.plate_list_recycler_view)
    RecyclerView mPlateListRecyclerView;
    @BindView(R.id.add_vehicle_layout)
    RelativeLayout mAddVehicleLayout;

    /**
     * Set by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    private Unbinder unbinder;

    @Override
    public AlipayDeductionPresenter createPresenter() {
        return new AlipayDeductionPresenter();
    }

    @Override
    public void showPlates(List<PlateDeductionInfo> plateDeductionInfos) {
        CommonAdapter adapter = new CommonAdapter<PlateDeductionInfo>(getActivity(),
                R.layout.plate_deduction_info_list_item_layout, plateDeductionInfos) {
            @Override
            protected void convert(ViewHolder viewHolder, final PlateDeductionInfo plateDeductionInfo, int pos) {
                viewHolder.setText(R.id.plate_num_tv, plateDeductionInfo.getPlateNo());
                //开通状态文案
                int content;
                // State 0 with open support reads "to open", state 0 without support reads "not
                // open yet", and any other state reads "opened".
                if (plateDeductionInfo.getDeductionState() == 0) {
                    if (plateDeductionInfo.getIsSupportOpen() == 1) {
                        content = R.string.to_open;
                    } else {
                        content = R.string.not_open_yet;
                    }
                } else {
                    content = R.string.has_opened;
                }
                viewHolder.setText(R.id.open_state_tv, getString(content));
                //开通状态文案颜色
                int color =
                        plateDeductionInfo.getDeductionState() == 0 && plateDeductionInfo.getIsSupportOpen() == 1 ?
                                R.color.colorAccent : R.color.form_title_text_color;
                viewHolder.setTextColor(R.id.open_state_tv, getResources().getColor(color));
                //右侧按钮功能
                TextView openTv = viewHolder.getView(R.id.open_state_tv);
                int rightDrawable = 0;
                // An arrow shows when the action is possible (opening in state 0, closing in state
                // 1); a doubt icon shows when it is not possible but an explanation text exists;
                // otherwise there is no icon and the text is not clickable. Example: state 1,
                // close not supported, close explanation set, gives the doubt icon.
                if ((plateDeductionInfo.getDeductionState() == 0 && plateDeductionInfo.getIsSupportOpen() == 1)
                        || (plateDeductionInfo.getDeductionState() == 1 && plateDeductionInfo.getIsSupportClose()
                        == 1)) {
                    rightDrawable = R.drawable.ic_next;
                    openTv.setClickable(true);
                } else if ((plateDeductionInfo.getDeductionState() == 0 && plateDeductionInfo.getIsSupportOpen() == 0
                        && !TextUtils.isEmpty(plateDeductionInfo.getOpenExplain()))
                        || (plateDeductionInfo.getDeductionState() == 1 && plateDeductionInfo.getIsSupportClose() == 0
                        && !TextUtils.isEmpty(plateDeductionInfo.getCloseExplain()))) {
                    rightDrawable = R.drawable.ic_doubt;
                    openTv.setClickable(true);
                } else {
                    openTv.setClickable(false);
                }
                openTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, rightDrawable, 0);
                //右侧按钮点击事件
                if (openTv.isClickable()) {
                    openTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // State 1 always opens the close explanation, even when closing is
                            // supported; state 0 without open support opens the open explanation;
                            // only the remaining case tries to open withholding.
                            if (plateDeductionInfo.getDeductionState() == 1) {
                                showExplainDialog(R.string.alipay_deduction_close, plateDeductionInfo.getCloseExplain());
                            } else if (plateDeductionInfo.getIsSupportOpen() == 0) {
                                showExplainDialog(R.string.alipay_deduction, plateDeductionInfo.getOpenExplain());
                            } else {
                                // Checks for the Alipay app by package name; if it is missing, a
                                // toast names Alipay and no link is opened.
                                if (!AppUtils.isAppInstalled(activity, "com.eg.android.AlipayGphone")) {
                                    String alipayName = getString(R.string.alipay);
                                    String content = getString(R.string.app_not_installed_format, alipayName);
                                    ToastUtils.showShortToast(activity, content, false);
                                    return;
                                }
                                presenter.startAlipayMiniApp(plateDeductionInfo.getPlateNo());
                            }
                        }
                    });
                }
            }
        };
        // Row taps do nothing and long presses are consumed; only the state text reacts.
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return true;
            }

        });
        // The wrapper shows emptyView when there are no plates; its add-vehicle text leads to
        // plate binding.
        EmptyWrapper emptyAdapter = new EmptyWrapper(adapter);
        View emptyView = LayoutInflater.from(getActivity())
                .inflate(R.layout.vehicle_deduction_info_list_empty_view, mPlateListRecyclerView, false);
        emptyView.findViewById(R.id.add_vehicle_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToPlateBinding();
            }
        });
        emptyAdapter.setEmptyView(emptyView);
        mPlateListRecyclerView.setAdapter(emptyAdapter);
        // The add-vehicle row shows only for 1 to 4 plates: 0 relies on the empty view's own
        // button, and 5 or more hides it.
        if (plateDeductionInfos.size() > 0 && plateDeductionInfos.size() < 5) {
            mAddVehicleLayout.setVisibility(View.VISIBLE);
        } else {
            mAddVehicleLayout.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.add_vehicle_layout)
    public void onAddVehicleLayoutClicked() {
        navigateToPlateBinding();
    }

    private void navigateToPlateBinding() {
        Intent intent = new Intent(getActivity(), PlateBindingActivity.class);
        startActivity(intent);
    }

    @Override
    public void openAlipayUrl(String url) {
        // Starts whatever activity handles the alipays link built by the presenter.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent();
        intent.setData(uri);
        startActivity(intent);
    }

    private void showExplainDialog(int titleId, String explain) {
        DoubtExplainDialog explainDialog = new DoubtExplainDialog();
        Bundle arguments = new Bundle();
        arguments.putString("title", getString(titleId));
        arguments.putString("content", explain);
        explainDialog.setArguments(arguments);
        // Title and content travel in the arguments bundle, and the child fragment manager ties
        // the dialog to this fragment.
        explainDialog.show(getChildFragmentManager(), null);
    }

    @Override
    public boolean shouldRefresh() {
        // Each call starts a plate load and always returns true.
        presenter.loadPlates();
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_oepn_alipay_deduction, container, false);
        unbinder = ButterKnife.bind(this, view);
        mPlateListRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mPlateListRecyclerView.addItemDecoration(new RecyclerViewDivider(getActivity(), 0, 0, 0));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields so the fragment keeps no views after its view is destroyed.
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setToolbarTitle(getString(R.string.alipay_deduction));
    }

    @Override
    public void onPlateCountChanged(int count) {
        // The adapter here is the wrapper set in showPlates, so that method must have run first,
        // which the presenter ensures on its first load.
        mPlateListRecyclerView.getAdapter().notifyDataSetChanged();
        if (count > 0 && count < 5) {
            mAddVehicleLayout.setVisibility(View.VISIBLE);
        } else {
            mAddVehicleLayout.setVisibility(View.GONE);
        }
    }
}
