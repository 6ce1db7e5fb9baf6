/*
 * Shows the user's plates in a RecyclerView in one of two modes set by arguments: managing plates,
 * or choosing one or several plates. Managing covers set default, long-press delete, open details,
 * and add through a footer. shouldRefresh asks PlateListPresenter to load, and the presenter calls
 * showPlates with its own list object. The fragment keeps that list in plateList and hands it to
 * the adapter, so later default changes edit that same list and notifyDataChanged only redraws.
 * Choices leave through OnPlateSelectListener, or through an activity result with plate_info or
 * plate_infos plus is_multiple.
 */
package com.hikvision.park.user.vehicle.list;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cloud.api.SessionCache;
import com.cloud.api.bean.AppConfigInfo;
import com.cloud.api.bean.BagPlateInfo;
import com.cloud.api.bean.PlateInfo;
import com.hikvision.common.base.RecyclerViewDivider;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.common.widget.AutoScalingTextView;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.common.dialog.ConfirmDialog;
import com.hikvision.park.common.helper.PlateUtils;
import com.hikvision.park.common.navigation.UiConfig;
import com.hikvision.park.user.vehicle.binding.PlateBindingFragment;
import com.hikvision.park.user.vehicle.detail.VehicleDetailActivity;
import com.hikvision.park.zhoushan.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * 车牌列表界面
 */

public class PlateListFragment extends BaseMvpFragment<PlateListPresenter> implements PlateListContract.PlateListView {

    /**
     * The mode flags and filters come from the fragment arguments in onCreate; with no arguments
     * both modes stay off and busiType stays -1.
     */
    private boolean chooseMode = false;   //车牌选择模式
    private boolean isSupportMultiple = false;  // 是否支持多选
    private OnPlateSelectListener listener;
    /**
     * busiType 1 makes the presenter load bag-eligible plates for parkId, and any other value
     * loads all plates; -1 also lifts the eligibility check on item clicks.
     */
    private int busiType = -1;
    private AppConfigInfo appConfig;
    private RecyclerView recyclerView;
    /**
     * In canBag, bagType 1 tests the monthly flag and 2 tests the duration flag; any other value
     * tests neither.
     */
    private int bagType;
    /**
     * Plate numbers picked in multi-select. This is read only when multiple selection is on,
     * passed to the presenter to pre-check rows, and updated on each toggle.
     */
    private ArrayList<String> choosePlateNos;
    /**
     * The same list object the presenter filled; the confirm menu scans its isCheck flags.
     */
    private List<PlateInfo> plateList;
    // 停车场id,用于查询可办理包期的车辆
    private int parkId;

    /**
     * 车牌选择结果回调监听
     */
    public interface OnPlateSelectListener {
        /**
         * Receives the number and color of a single-mode pick; when a listener is set, it replaces
         * the activity result.
         */
        void onPlateSelected(String plateNo, Integer plateColor);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_plate_list, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.plate_list_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new RecyclerViewDivider(getActivity(),
                0, 0, 0));
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required so that onCreateOptionsMenu runs and can add the confirm action.
        setHasOptionsMenu(true);
        Bundle bundle = getArguments();
        if (bundle != null) {
            chooseMode = bundle.getBoolean("choose_mode", false);
            isSupportMultiple = bundle.getBoolean("is_support_multiple", false);
            bagType = bundle.getInt("bag_type");
            if (isSupportMultiple) {
                choosePlateNos = (ArrayList<String>) bundle.getSerializable("choose_plate_nos");
            }
            busiType = bundle.getInt("busi_type", -1);
            parkId = bundle.getInt("park_id");
        }
        appConfig = SessionCache.getInstance(getActivity()).getAppConfigInfo();
    }


    /**
     * 是否可办理包期
     */
    private boolean canBag(PlateInfo plate) {
        // Only BagPlateInfo carries eligibility flags, and any other plate counts as eligible.
        // Example: bagType 1 with canBagMonth 0 returns false, while bagType 2 ignores the monthly
        // flag.
        if (plate instanceof BagPlateInfo) {
            BagPlateInfo bagPlate = (BagPlateInfo) plate;
            // 月卡
            if (bagType == 1 && bagPlate.getCanBagMonth() != 1) {
                return false;
            }
            // 时长卡
            if (bagType == 2 && bagPlate.getCanBagTime() != 1) {
                return false;
            }
        }
        return true;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items added elsewhere, so the only action shown is confirm, and
        // only in multi-choose mode.
        menu.clear();
        if (isSupportMultiple && chooseMode) {
            inflater.inflate(R.menu.confirm, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.confirm) {
            // With no loaded plates the click falls through to false and the screen stays open;
            // otherwise the result carries every checked plate, which may be none.
            if (plateList != null && !plateList.isEmpty()) {
                ArrayList<PlateInfo> chooseList = new ArrayList<PlateInfo>();
                for (PlateInfo plateInfo : plateList) {
                    if (plateInfo.isCheck()) {
                        chooseList.add(plateInfo);
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("plate_infos", chooseList);
                intent.putExtra("is_multiple", isSupportMultiple);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
                return true;
            }
        }
        return false;
    }

    /**
     * 设置车牌选择结果监听器
     *
     * @param listener 车牌选择结果监听器
     */
    public void setOnPlateSelectListener(OnPlateSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void showPlates(final List<PlateInfo> plates) {
        plateList = plates;
        CommonAdapter adapter = new CommonAdapter<PlateInfo>(getActivity(), R.layout
                .plate_list_item_layout, plates) {
            @Override
            protected void convert(ViewHolder holder, final PlateInfo plate,
                                   final int position) {
                // In choose mode, rows that fail canBag are dimmed to half opacity; item clicks
                // skip them only when busiType is not -1.
                boolean canBagNum = canBag(plate);
                holder.setAlpha(R.id.root_layout, chooseMode && !canBagNum ? 0.5F : 1F);
                // The cast relies on busiType 1 lists coming from the bag plate request, which
                // yields BagPlateInfo. The explanation text shows only when the flag for the
                // requested card type is 0.
                if (chooseMode && busiType == 1) {
                    BagPlateInfo bagPlate = (BagPlateInfo) plate;
                    if (bagType == 1 && bagPlate.getCanBagMonth() == 0) {
                        holder.setVisible(R.id.support_busi_type_tv, true);
                        String hint = bagPlate.getExplainMonth();
                        holder.setText(R.id.support_busi_type_tv, hint);
                    } else if (bagType == 2 && bagPlate.getCanBagTime() == 0) {
                        holder.setVisible(R.id.support_busi_type_tv, true);
                        String hint = bagPlate.getExplainTime();
                        holder.setText(R.id.support_busi_type_tv, hint);
                    }
                } else {
                    holder.setVisible(R.id.support_busi_type_tv, false);
                }
                // The bagging hint goes above the first row only, so it appears once per list in
                // multi-choose mode.
                if (isSupportMultiple && chooseMode && position == 0) {
                    holder.setVisible(R.id.bag_hint_tv, true);
                } else {
                    holder.setVisible(R.id.bag_hint_tv, false);
                }
                // 车牌
                AutoScalingTextView plateNumView = (AutoScalingTextView)
                        holder.getView(R.id.plate_num_tv);
                plateNumView.setTextColor(PlateUtils.getPlateTextColor
                        (getResources(), plate.getPlateColor()));
                plateNumView.setScalingText(PlateUtils.formatPlateNo(plate.getPlateNo()));

                // 详情按钮
                holder.setVisible(R.id.detail_tv, !chooseMode && isDeductionEnabled());
                // 车牌背景
                plateNumView.setBackgroundResource(PlateUtils
                        .getPlateBackground(plate.getPlateColor()));

                // 默认车牌
                holder.setVisible(R.id.default_set_chk_tv, !chooseMode);
                // Default state drives both the icon and the label: a default plate shows the
                // selected icon with the default text, and others show the unselected icon with
                // the set-default text.
                TextView defaultSetTv = holder.getView(R.id.default_set_chk_tv);
                defaultSetTv.setCompoundDrawablesWithIntrinsicBounds(isDefaultPlate(plate) ?
                        R.drawable.chk_selected_small : R.drawable.chk_unselected_small, 0, 0, 0);
                holder.setText(R.id.default_set_chk_tv, getString(isDefaultPlate(plate) ?
                        R.string.default_plate : R.string.set_default));

                // The row position is stored on the view's tag and read back on click to fetch the
                // plate from plates.
                holder.setTag(R.id.default_set_chk_tv, position);
                holder.setOnClickListener(R.id.default_set_chk_tv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (int) v.getTag();
                        PlateInfo info = plates.get(position);
                        // Tapping the current default does nothing, so no server call is made.
                        if (isDefaultPlate(info)) {
                            return;
                        }
                        presenter.setDefaultPlate(info);
                    }
                });

                // check_img mirrors the isCheck flag that multi-select toggles.
                holder.setVisible(R.id.check_img, plate.isCheck());
            }

        };
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder,
                                    int position) {
                // Rejects negative positions before plates is indexed.
                if (position < 0 || position > plates.size()) {
                    return;
                }
                PlateInfo plate = plates.get(position);
                if (chooseMode) {
                    // 有业务类型时,不可办理的车辆不可选择
                    if (busiType != -1 && !canBag(plate)) {
                        return;
                    }
                    // Single choice: a registered listener gets the plate and the screen goes
                    // back; without a listener, the plate is returned as the activity result under
                    // plate_info.
                    if (!isSupportMultiple) {
                        if (listener != null) {
                            listener.onPlateSelected(plate.getPlateNo(), plate.getPlateColor());
                            getActivity().onBackPressed();
                        } else {
                            Intent data = new Intent();
                            data.putExtra("plate_info", plate);
                            data.putExtra("is_multiple", isSupportMultiple);
                            getActivity().setResult(Activity.RESULT_OK, data);
                            getActivity().finish();
                        }
                    } else {
                        // Multi choice toggles the row instead of leaving. choosePlateNos changes
                        // before the flag flips, so a checked plate is removed and an unchecked
                        // one added. Example: tapping unchecked A adds A and sets its check to
                        // true.
                        if (choosePlateNos != null) {
                            if (plate.isCheck()) {
                                choosePlateNos.remove(plate.getPlateNo());
                            } else {
                                choosePlateNos.add(plate.getPlateNo());
                            }
                        }
                        plate.setCheck(!plate.isCheck());
                        // Rebinds every row through the wrapper adapter set on the RecyclerView so
                        // the check marks refresh.
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }
                } else {
                    // Outside choose mode, a tap opens vehicle details by plate id only when
                    // isDeductionEnabled holds, the same condition that shows the detail button.
                    if (isDeductionEnabled()) {
                        Intent intent = new Intent(getActivity(), VehicleDetailActivity
                                .class);
                        intent.putExtra("plate_id", plate.getPlateId());
                        startActivity(intent);
                    }
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, final int position) {
                // Long-press delete is limited to management mode; returning false leaves the
                // press unhandled in choose mode.
                if (chooseMode) {
                    return false;
                }
                ConfirmDialog dialog = new ConfirmDialog();
                dialog.setContent(getString(R.string.confirm_to_delete_vehicle));
                dialog.setListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(boolean isPositive) {
                        if (isPositive) {
                            // Runs only on the positive button; the presenter deletes on the
                            // server and then reloads the whole list.
                            presenter.deletePlate(plates.get(position));
                        }
                    }
                });
                dialog.show(getChildFragmentManager(), null);
                return true;
            }
        });
        // When plates is empty, the wrapper shows vehicle_list_empty_view in place of rows.
        EmptyWrapper emptyWrapper = new EmptyWrapper(adapter);
        emptyWrapper.setEmptyView(LayoutInflater.from(getActivity())
                .inflate(R.layout.vehicle_list_empty_view, recyclerView, false));
        // With fewer than five plates the add-vehicle footer is appended, and with five or more it
        // is left out. The footer's count tip is hidden when the list is empty.
        if (plates.size() < 5) {
            HeaderAndFooterWrapper headerAndFooterWrapper = new HeaderAndFooterWrapper(emptyWrapper);
            View footerView = createFooterView();
            footerView.findViewById(R.id.max_add_count_tip_tv).setVisibility(plates.isEmpty()
                    ? View.GONE : View.VISIBLE);
            headerAndFooterWrapper.addFootView(footerView);
            footerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Replaces the list with the binding screen in the same container and adds the
                    // change to the back stack, so back returns to the list.
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    FragmentTransaction transaction = fm.beginTransaction();
                    transaction.replace(R.id.ui_container, new PlateBindingFragment());
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            });
            recyclerView.setAdapter(headerAndFooterWrapper);
        } else {
            recyclerView.setAdapter(emptyWrapper);
        }
    }

    @Override
    public boolean shouldRefresh() {
        // Reloads with the current filters; the result reaches showPlates asynchronously.
        presenter.loadPlates(busiType, parkId, choosePlateNos);
        return true;
    }

    /**
     * 判断默认车牌
     */
    private boolean isDefaultPlate(PlateInfo plateInfo) {
        // isDefault is a nullable Integer: null counts as not default, and only 1 counts as
        // default.
        return plateInfo.getIsDefault() != null
                && plateInfo.getIsDefault() == 1;
    }

    @Override
    public void notifyDataChanged() {
        // Redraws whatever adapter is set, after the presenter has edited plate objects in place.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * 是否启用抵扣功能
     */
    private boolean isDeductionEnabled() {
        SessionCache sessionCache = SessionCache.getInstance(getActivity());
        AppConfigInfo appConfigInfo = sessionCache.getAppConfigInfo();
        // True when the config exists with both the balance and deduction flags equal to 1, or
        // whenever UiConfig reports auto deduction.
        return appConfigInfo != null &&
                (appConfigInfo.getBalanceEnable() == 1
                        && appConfigInfo.getDeductionEnable() == 1)
                || UiConfig.isAutoDeduction();
    }

    /**
     * 创建底部添加车辆的View
     */
    private View createFooterView() {
        // Inflated without a parent because the wrapper attaches it as a footer.
        return getActivity().getLayoutInflater()
                .inflate(R.layout.add_vehicle_footer_view_layout, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title follows the mode and is set on every resume, so it is reapplied whenever this
        // fragment returns to the front.
        setToolbarTitle(getString(chooseMode
                ? R.string.choose_plate : R.string.vehicle_manage));
    }

    @Override
    public void showDeleteSuccess() {
        ToastUtils.showShortToast(getActivity(), R.string.vehicle_delete_success, true);
    }

    @Override
    public void showDefaultSetSuccess() {
        ToastUtils.showShortToast(getActivity(), R.string.default_plate_set_success, true);
    }

    @Override
    public PlateListPresenter createPresenter() {
        return new PlateListPresenter();
    }

}
