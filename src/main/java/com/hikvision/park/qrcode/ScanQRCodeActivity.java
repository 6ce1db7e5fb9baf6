/*
 * Hosts the scanning fragment and keeps checking camera access. The fragment receives the bundle
 * sent as the "bundle" intent extra and is placed in the container only on first creation. Each
 * time the screen resumes, the camera permission is checked, and if it is missing a dialog offers
 * to open the system permission settings. Both the back key and the toolbar home button simply
 * close the screen.
 */
package com.hikvision.park.qrcode;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.hikvision.common.permission.OpenPermissionSettingHelper;
import com.hikvision.common.util.ActivityUtils;
import com.hikvision.common.util.PermissionUtils;
import com.hikvision.park.common.base.BaseActivity;
import com.hikvision.park.common.dialog.ConfirmDialog;
import com.hikvision.park.zhoushan.R;

/**
 * 扫码页面
 */
public class ScanQRCodeActivity extends BaseActivity {

    private ScanQRCodeFragment scanQRCodeFragment;

    private ConfirmDialog permissionDialog;

    @Override
    protected void initView() {
        Intent intent = getIntent();
        // Null when the intent carries no such extra; the fragment then has no arguments and falls
        // back to its default business type of -1.
        Bundle bundle = intent.getBundleExtra("bundle");

        scanQRCodeFragment = new ScanQRCodeFragment();
        scanQRCodeFragment.setArguments(bundle);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_scan_qrcode);

        if (savedInstanceState == null) {
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), scanQRCodeFragment, R.id.ui_container);
        }
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 检查相机权限
        if (!PermissionUtils.checkSelfPermissionWrapper(this, PermissionUtils.REQUEST_PERMISSIONS[2])) {
            showPermissionDialog();
        }
    }

    private void showPermissionDialog() {
        // A still-visible earlier dialog is dismissed first, so repeated resumes do not stack
        // several dialogs.
        if (permissionDialog != null && !permissionDialog.isHidden()) {
            permissionDialog.dismiss();
        }

        permissionDialog = new ConfirmDialog();
        permissionDialog.setContent(getString(R.string.open_camera_permission));
        permissionDialog.setButtonTexts(getString(R.string.cancel), getString(R.string.open_permission));
        permissionDialog.setListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm(boolean isOK) {
                // Cancel only closes the dialog; the confirm button sends the user to the
                // permission settings.
                if (isOK) {
                    OpenPermissionSettingHelper openPermissionSettingHelper = new OpenPermissionSettingHelper();
                    openPermissionSettingHelper.openPermissionSetting(ScanQRCodeActivity.this);
                }
            }
        });
        permissionDialog.show(getSupportFragmentManager(), null);
    }
}
