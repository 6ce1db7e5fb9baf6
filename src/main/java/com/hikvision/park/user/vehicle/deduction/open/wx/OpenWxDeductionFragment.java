/*
 * Shows the user's plates together with their WeChat deduction state and lets the user act on each
 * row through the presenter. The presenter first calls showPlates with its own list, which becomes
 * the adapter's data. Later loads refill that same list and call updatePlateCount, which only
 * needs to notify the adapter. Tapping a state label either asks the presenter to authorize WeChat
 * and launch the signing mini program, or opens an explanation dialog. An add-vehicle row is shown
 * only while the user has one to four plates. With no plates, the empty view offers its own add
 * button instead.
 */
package com.hikvision.park.user.vehicle.deduction.open.wx;

import android.content.Intent;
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
import com.hikvision.common.util.ToastUtils;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.common.base.BasePresenter;
import com.hikvision.park.common.dialog.DoubtExplainDialog;
import com.hikvision.park.user.vehicle.binding.PlateBindingActivity;
import com.hikvision.park.zhoushan.R;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;

import java.util.List;

public class OpenWxDeductionFragment extends BaseMvpFragment
        implements OpenWxDeductionContract.View {
    @BindView(R.id.plate_list_recycler_view)
    RecyclerView mPlateListRecyclerView;
    @BindView(R.id.add_vehicle_layout)
    RelativeLayout mAddVehicleLayout;
    /**
     * Set in onCreateView and released in onDestroyView, so the bound views are null outside that
     * window.
     */
    Unbinder binding;

    /**
     * Created once in onCreate and used by launchMiniProgram to send the request to WeChat.
     */
    private IWXAPI wxApi;

    @OnClick(R.id.add_vehicle_layout)
    public void onAddVehicleLayoutClicked() {
        openPlateBinding();
    }

    private void openPlateBinding() {
        startActivity(new Intent(getActivity(), PlateBindingActivity.class));
    }

    /**
     * Passes the resolved title resource and the server-provided text to the dialog under the keys
     * "title" and "content".
     */
    private void showExplainDialog(int titleId, String result) {
        DoubtExplainDialog dialog = new DoubtExplainDialog();
        Bundle args = new Bundle();
        args.putString("title", getString(titleId));
        args.putString("content", result);
        dialog.setArguments(args);
        dialog.show(getChildFragmentManager(), null);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_open_wx_deduction, container, false);
        binding = ButterKnife.bind(this, rootView);
        mPlateListRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        RecyclerViewDivider decor = new RecyclerViewDivider(getActivity(), 0,
                0, 0);
        mPlateListRecyclerView.addItemDecoration(decor);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding.unbind();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setToolbarTitle(getString(R.string.wx_deduction));
    }

    @Override
    public void showLoginFailed() {
        ToastUtils.showShortToast(getActivity(), R.string.auth_login_fail, false);
    }

    @Override
    public void updatePlateCount(int plateSize) {
        // Notifying is enough because the adapter wraps the same list the presenter has just
        // refilled. The call depends on showPlates having already set an adapter. For example, 3
        // plates shows the add row, while 0 or 5 hides it.
        mPlateListRecyclerView.getAdapter().notifyDataSetChanged();
        mAddVehicleLayout.setVisibility(plateSize > 0 && plateSize < 5 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void launchMiniProgram(String path) {
        // Asks the WeChat app to open the release build of the mini program at the path returned
        // by the server.
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID";
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        wxApi.sendReq(req);
    }

    @Override
    public void showPlates(final List<PlateDeductionInfo> plates) {
        // The adapter keeps a reference to plates, which is the presenter's list, so later refills
        // by the presenter show up after a notify.
        CommonAdapter<PlateDeductionInfo> adapter =
                new CommonAdapter<PlateDeductionInfo>(getActivity(),
                        R.layout.plate_deduction_info_list_item_layout, plates) {

                    @Override
                    protected void convert(ViewHolder holder,
                                           final PlateDeductionInfo info,
                                           int position) {
                        holder.setText(R.id.plate_num_tv, info.getPlateNo());
                        // 0：未支持、1：支持
                        int isSupported = info.getIsSupportOpen();
                        // 0：未签约、1：已签约
                        int state = info.getDeductionState();
                        int stateDesc;
                        // A state of 0 gives "to open" when opening is supported and "not open
                        // yet" when it is not. Any other state gives "has opened". For example,
                        // state 1 with isSupported 0 is shown as "has opened".
                        if (state == 0) {
                            if (isSupported == 1) {
                                stateDesc = R.string.to_open;
                            } else {
                                stateDesc = R.string.not_open_yet;
                            }
                        } else {
                            stateDesc = R.string.has_opened;
                        }
                        holder.setText(R.id.open_state_tv, getString(stateDesc));
                        int forwardColor;
                        int compoundDrawableRight = 0;
                        // The accent colour marks only rows the user can open now; every other row
                        // uses the form title colour.
                        if (state == 0 && isSupported == 1) {
                            forwardColor = getResources().getColor(R.color.colorAccent);
                        } else {
                            forwardColor = getResources().getColor(R.color.form_title_text_color);
                        }
                        holder.setTextColor(R.id.open_state_tv, forwardColor);
                        TextView openStateTv = (TextView) holder.getView(R.id.open_state_tv);
                        // An arrow marks a row that can be opened or closed. A doubt icon marks an
                        // unsupported action that has explanation text. Any other row is left
                        // unclickable with no icon. For example, state 1, isSupportClose 0 and a
                        // non-empty close explanation give the doubt icon.
                        if ((state == 0 && isSupported == 1)
                                || (state == 1 && info.getIsSupportClose() == 1)) {
                            compoundDrawableRight = R.drawable.ic_next;
                            openStateTv.setClickable(true);
                        } else if ((state == 0 && isSupported == 0 && !TextUtils.isEmpty(info.getOpenExplain()))
                                || (state == 1 && info.getIsSupportClose() == 0 && !TextUtils.isEmpty(info.getCloseExplain()))) {
                            compoundDrawableRight = R.drawable.ic_doubt;
                            openStateTv.setClickable(true);
                        } else {
                            openStateTv.setClickable(false);
                        }
                        openStateTv.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                compoundDrawableRight, 0);
                        // The listener is attached only to clickable rows. The click re-reads info
                        // to choose the action.
                        if (openStateTv.isClickable()) {
                            openStateTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A signed row always shows the close explanation. An unsigned
                                    // row whose opening is unsupported shows the open explanation.
                                    // Only the remaining case starts WeChat authorization through
                                    // the presenter.
                                    if (info.getDeductionState() == 1) {
                                        showExplainDialog(R.string.wx_deduction_close, info.getCloseExplain());
                                    } else if (info.getIsSupportOpen() == 0) {
                                        showExplainDialog(R.string.wx_deduction, info.getOpenExplain());
                                    } else {
                                        ((OpenWxDeductionPresenter) presenter).openDeduction(info.getPlateNo());
                                    }
                                }
                            });
                        }
                    }
                };
        // Row taps do nothing, and long presses are consumed so they have no further effect.
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return true;
            }
        });
        // EmptyWrapper shows the inflated empty view in place of rows when the list is empty.
        EmptyWrapper<PlateDeductionInfo> emptyWrapper = new EmptyWrapper<>(adapter);
        View plateListEmptyView = LayoutInflater.from(getActivity())
                .inflate(R.layout.vehicle_deduction_info_list_empty_view, mPlateListRecyclerView,
                        false);
        View lettersInspectionTv = plateListEmptyView.findViewById(R.id.add_vehicle_tv);
        // The empty view's add button opens plate binding, just like the add-vehicle row.
        lettersInspectionTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPlateBinding();
            }
        });
        emptyWrapper.setEmptyView(plateListEmptyView);
        mPlateListRecyclerView.setAdapter(emptyWrapper);
        // Same one-to-four rule as updatePlateCount, applied when the list is first shown.
        if (plates.size() > 0 && plates.size() < 5) {
            mAddVehicleLayout.setVisibility(View.VISIBLE);
        } else {
            mAddVehicleLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean shouldRefresh() {
        ((OpenWxDeductionPresenter) presenter).refreshPlates();
        return true;
    }

    public OpenWxDeductionPresenter createPresenter() {
        return new OpenWxDeductionPresenter();
    }

    @Override
    public BasePresenter newPresenter() {
        return createPresenter();
    }
}
