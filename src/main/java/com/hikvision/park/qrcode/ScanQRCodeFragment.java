/*
 * Runs the camera scanner, passes each decoded text to the presenter, then shows whatever outcome
 * the presenter reports. The business type from the arguments picks the route. Type 1 sends the
 * text straight to a parking lock lookup and offers a menu item for adding a lock by hand; any
 * other value lets the server classify the code. On success the scanner is replaced by a
 * confirmation fragment, or a full-screen toast is shown. Every error path shows a toast and
 * closes the hosting activity.
 */
package com.hikvision.park.qrcode;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.cloud.api.bean.HikLock;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.park.adminlock.add.AddLockActivity;
import com.hikvision.park.adminlock.add.ConfirmAddLockFragment;
import com.hikvision.park.agv.launchagv.ConfirmParkingFragment;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.common.navigation.UiConfig;
import com.hikvision.park.zhoushan.R;

import org.apache.log4j.Logger;

/**
 * 二维码扫描业务（优惠券领取、车位锁添加）
 */
public class ScanQRCodeFragment extends BaseMvpFragment<ScanQRCodePresenter>
        implements QRCodeView.Delegate, ScanQRCodeContract.View {

    private static final Logger logger = Logger.getLogger(ScanQRCodeFragment.class);

    private ZXingView zxingView;

    private CheckBox flashCheckBox;

    /**
     * Stays -1 when there are no arguments or no "scan_business_type"; only the value 1 is tested
     * anywhere below.
     */
    private int scanBusinessType = -1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            scanBusinessType = arguments.getInt("scan_business_type", -1);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        setHasOptionsMenu(true);

        View rootView = inflater.inflate(R.layout.fragment_scan_qrcode, container, false);

        zxingView = rootView.findViewById(R.id.zxingview);
        zxingView.setDelegate(this);
        // The tip lists what may be scanned. With both flags set it reads coupon text, "、", lock
        // text; with neither set, the format gets an empty string.
        StringBuilder builder = new StringBuilder();
        if (UiConfig.isCoupon()) {
            builder.append(getString(R.string.coupon_issue_code));
        }
        if (UiConfig.isLock()) {
            if (builder.length() > 0) {
                builder.append("、");
            }
            builder.append(getString(R.string.parking_lock_device_code_or_share_code));
        }
        String qrcodeTip = getString(R.string.scan_code_tip_format, builder.toString());
        zxingView.getScanBoxView().setQRCodeTipText(qrcodeTip);
        // Puts the scan box in QR mode rather than barcode mode.
        zxingView.getScanBoxView().setIsBarcode(false);

        flashCheckBox = rootView.findViewById(R.id.flash_state_chk);
        flashCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The label always names the action the next tap will perform, so it reads "close"
                // while the flash is on.
                if (isChecked) {
                    zxingView.openFlashlight();
                    flashCheckBox.setText(getString(R.string.flash_close));
                } else {
                    zxingView.closeFlashlight();
                    flashCheckBox.setText(getString(R.string.flash_open));
                }
            }
        });

        return rootView;
    }

    @Override
    public ScanQRCodePresenter createPresenter() {
        return new ScanQRCodePresenter();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The camera preview starts here; decoding only begins in onResume through startSpot.
        zxingView.startCamera();
        zxingView.showScanRect();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        zxingView.onDestroy();
    }

    @Override
    public void onResume() {
        setToolbarTitle(getString(R.string.scan_qrcode));

        super.onResume();

        // Starts decoding; each result comes back through onScanQRCodeSuccess.
        zxingView.startSpot();
    }

    @Override
    public void onPause() {
        super.onPause();

        zxingView.stopCamera();
        // If the box was checked, unchecking fires the listener above, which closes the flashlight
        // and resets the label to match the stopped camera.
        flashCheckBox.setChecked(false);
    }

    @Override
    public void onScanQRCodeSuccess(final String result) {
        // Type 1 treats the whole text as a lock device code. Otherwise the server classifies the
        // code, and its type 3 ends in the same loadLock call.
        if (scanBusinessType == 1) {
            presenter.loadLock(result);
        } else {
            presenter.handleScanResult(result);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops any items already in the menu, so only type 1 shows the manual-add
        // entry.
        menu.clear();
        if (scanBusinessType == 1) {
            inflater.inflate(R.menu.add_code_by_hand, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.add_lock_by_hand:
                Intent intent = new Intent(getActivity(), AddLockActivity.class);
                startActivity(intent);
                // Finishing here means the manual add screen replaces the scanner instead of
                // sitting on top of it.
                getActivity().finish();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        ToastUtils.showShortToast(getActivity(), R.string.scan_qrcode_open_camera_error, false);
        getActivity().finish();
    }

    @Override
    public void showQRCodeError() {
        ToastUtils.showShortToast(getActivity(), R.string.qrcode_error, false);
        getActivity().finish();
    }

    @Override
    public void showGetCouponSuccess() {
        View toastView = LayoutInflater.from(getActivity()).inflate(R.layout.toast_dialog_scan_qrcode_get_coupon_success,
                null);
        Toast toast = new Toast(getActivity());
        // FILL gravity stretches the custom view over the screen. The toast is shown by the
        // system, so it stays for its short duration even though the activity finishes just after.
        toast.setGravity(Gravity.FILL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(toastView);
        toast.show();

        getActivity().finish();
    }

    @Override
    public void showQRCodeTypeError() {
        ToastUtils.showShortToast(getActivity(), R.string.qrcode_type_error, false);
        getActivity().finish();
    }

    @Override
    public void showNetworkNotConnected() {
        ToastUtils.showShortToast(getActivity(), R.string.network_not_connected, false);
        getActivity().finish();
    }

    @Override
    public boolean interceptError() {
        return false;
    }

    @Override
    public void showServerOrNetworkError() {
        ToastUtils.showShortToast(getActivity(), R.string.server_or_network_error, false);
        getActivity().finish();
    }

    @Override
    public void showErrorMsg(String msg) {
        ToastUtils.showShortToast(getActivity(), msg, false);
        getActivity().finish();
    }

    @Override
    public void showConfirmParking(Integer parkId) {
        // The scanner is swapped for the confirmation in the same container. Because the
        // transaction is on the back stack, popping it brings the scanner fragment back.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        ConfirmParkingFragment confirmParkingFragment = new ConfirmParkingFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("park_id", parkId);
        confirmParkingFragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.ui_container, confirmParkingFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public void showConfirmAddLock(HikLock lock) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        ConfirmAddLockFragment confirmAddLockFragment = new ConfirmAddLockFragment();
        Bundle bundle = new Bundle();
        // The business type travels with the lock, so the confirmation fragment gets the same
        // value this scan ran under.
        bundle.putInt("scan_business_type", scanBusinessType);
        bundle.putSerializable("hik_lock", lock);
        confirmAddLockFragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.ui_container, confirmAddLockFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }
}
