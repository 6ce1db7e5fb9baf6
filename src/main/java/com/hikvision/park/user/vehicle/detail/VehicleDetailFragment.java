/*
 * Shows one vehicle's plate and its balance auto-deduction switch, and lets the user delete the
 * vehicle or open the deduction sort screen. shouldRefresh asks VehicleDetailPresenter to load the
 * vehicle, which comes back through showVehicleInfo. Taps on the switch image and the delete menu
 * item go to the presenter, which answers through showBalanceDeductionOn/Off, showMessage or
 * showDeleteSuccess. The switch image's tag holds its current state, 1 for on and 0 for off, and
 * the click handler reads that tag.
 */
package com.hikvision.park.user.vehicle.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.cloud.api.SessionCache;
import com.cloud.api.bean.AppConfigInfo;
import com.cloud.api.bean.VehicleInfo;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.common.widget.AutoScalingTextView;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.common.dialog.ConfirmDialog;
import com.hikvision.park.common.helper.PlateUtils;
import com.hikvision.park.common.navigation.UiConfig;
import com.hikvision.park.user.vehicle.deduction.sort.DeductionSortActivity;
import com.hikvision.park.zhoushan.R;

public class VehicleDetailFragment extends BaseMvpFragment<VehicleDetailPresenter> implements
        VehicleDetailContract.VehicleDetailView {

    @BindView(R.id.plate_num_tv)
    AutoScalingTextView mPlateNumTv;
    @BindView(R.id.balance_deduction_chk_img)
    ImageView mBalanceDeductionChkImg;
    @BindView(R.id.balance_auto_deduction_layout)
    RelativeLayout mBalanceAutoDeductionLayout;
    @BindView(R.id.third_auto_deduction_sort_layout)
    LinearLayout mThirdAutoDeductionSortLayout;

    Unbinder unbinder;

    /**
     * Read from the arguments in onCreate and passed both to the presenter and to the sort screen.
     */
    private int plateId;

    @Override
    public VehicleDetailPresenter newPresenter() {
        return new VehicleDetailPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called, which supplies the delete item.
        setHasOptionsMenu(true);
        Bundle bundle = getArguments();
        if (bundle != null) {
            plateId = bundle.getInt("plate_id");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes items already in the menu before adding the delete item, so it is not listed
        // twice.
        menu.clear();
        inflater.inflate(R.menu.delete_vehicle, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id != R.id.delete_vehicle) {
            // Other items are left unhandled for the rest of the menu chain.
            return false;
        }
        confirmDeleteVehicle();
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_vehicle_detail, container, false);
        unbinder = ButterKnife.bind(this, root);
        // The sort entry stays visible only when UiConfig.isTypeThree() is true.
        if (!UiConfig.isTypeThree()) {
            mThirdAutoDeductionSortLayout.setVisibility(View.GONE);
        }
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
        setToolbarTitle(getString(R.string.vehicle_info));
    }

    @Override
    public boolean shouldRefresh() {
        // Reloads on each refresh; the result arrives through showVehicleInfo.
        this.presenter.loadVehicle(plateId);
        return false;
    }

    @OnClick(R.id.balance_deduction_chk_img)
    public void onDeductionChkImgClicked() {
        // The tag is set whenever the row is made visible, so a tap finds 1 or 0. Turning off
        // needs confirmation; turning on goes straight to the presenter.
        if ((Integer) mBalanceDeductionChkImg.getTag() == 1) {
            final ConfirmDialog dialog = new ConfirmDialog();
            dialog.setContent(getString(R.string.confirm_to_disable_balance_deduction));
            dialog.setSecondaryContent(getString(R.string.disable_balance_auto_deduction_result_tip));

            dialog.setListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm(boolean confirm) {
                    if (confirm) {
                        // Only on confirm; cancelling leaves the state unchanged.
                        presenter.toggleBalanceDeduction();
                    }
                }
            });
            dialog.show(getChildFragmentManager(), null);
        } else {
            presenter.toggleBalanceDeduction();
        }
    }

    @OnClick(R.id.third_auto_deduction_sort_tv)
    public void onDeductionSortTvClicked() {
        Intent intent = new Intent(getActivity(), DeductionSortActivity.class);
        // Same key DeductionSortActivity reads back.
        intent.putExtra("plate_id", plateId);
        startActivity(intent);
    }

    @Override
    public void showMessage(String msg) {
        ToastUtils.showShortToast(getActivity(), msg, false);
    }

    @Override
    public void showDeleteSuccess() {
        ToastUtils.showShortToast(getActivity(), R.string.vehicle_delete_success, true);
        // Leaves the screen once the vehicle is gone.
        getActivity().onBackPressed();
    }

    @Override
    public void showBalanceDeductionOn() {
        mBalanceDeductionChkImg.setImageResource(R.drawable.chk_on);
        // Keeps the tag in step with the image for the next tap.
        mBalanceDeductionChkImg.setTag(1);
    }

    @Override
    public void showBalanceDeductionOff() {
        mBalanceDeductionChkImg.setImageResource(R.drawable.chk_off);
        mBalanceDeductionChkImg.setTag(0);
    }

    @Override
    public void showVehicleInfo(VehicleInfo vehicleInfo) {
        // The row is shown only when the cached app config exists and both balance and deduction
        // are enabled (value 1); otherwise it is hidden and its tag is left as it was.
        AppConfigInfo appConfigInfo = SessionCache.getInstance(getActivity()).getAppConfigInfo();

        if (appConfigInfo != null) {
            if (appConfigInfo.getBalanceEnable() == 1
                    && appConfigInfo.getDeductionEnable() == 1) {
                mBalanceDeductionChkImg.setImageResource(
                        vehicleInfo.getPlateDeductionState() == 1 ? R.drawable.chk_on : R.drawable.chk_off);
                // A deduction state of 1 maps to tag 1; any other value, such as 2 after the
                // switch is turned off, maps to 0.
                mBalanceDeductionChkImg.setTag(vehicleInfo.getPlateDeductionState() == 1 ? 1 : 0);
                mBalanceAutoDeductionLayout.setVisibility(View.VISIBLE);
            } else {
                mBalanceAutoDeductionLayout.setVisibility(View.GONE);
            }
        } else {
            mBalanceAutoDeductionLayout.setVisibility(View.GONE);
        }
        // Plate text color and background both follow the plate color.
        mPlateNumTv.setTextColor(PlateUtils.getPlateTextColor(getResources(),
                vehicleInfo.getPlateColor()));
        mPlateNumTv.setScalingText(PlateUtils.formatPlateNo(vehicleInfo.getPlateNo()));
        mPlateNumTv.setBackgroundResource(PlateUtils.getPlateBackground(vehicleInfo.getPlateColor()));
    }

    private void confirmDeleteVehicle() {
        final ConfirmDialog dialog = new ConfirmDialog();
        dialog.setContent(getString(R.string.confirm_to_delete_vehicle));
        dialog.setListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm(boolean confirm) {
                if (confirm) {
                    // The presenter uses the vehicle cached by the last load to choose what to
                    // delete.
                    presenter.deleteVehicle();
                }
            }
        });
        dialog.show(getChildFragmentManager(), null);
    }
}
