/*
 * Shows the customer service phone number and hours, loaded by CustomerServicePresenter, and
 * offers two actions: calling that number and opening the feedback screen. initData sets the
 * layout and wires both rows. The load starts from shouldRefresh, and showCustomerServiceInfo
 * fills the views and stores the number. A tap on the phone row asks for confirmation, then checks
 * the call permission: if it is granted the call is placed directly, otherwise the dialer opens
 * with the number filled in. A permission result returned under the same request code makes the
 * same choice.
 */
package com.hikvision.park.customerservice;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cloud.api.bean.CustomerServiceInfo;
import com.hikvision.common.util.PermissionUtils;
import com.hikvision.park.common.analytics.AnalyticsUtils;
import com.hikvision.park.common.base.BaseMvpActivity;
import com.hikvision.park.common.dialog.ConfirmDialog;
import com.hikvision.park.feedback.FeedbackActivity;
import com.hikvision.park.zhoushan.R;

/**
 * 客服页面：显示客服电话与服务时间，点击电话确认后拨打；意见反馈入口。
 */
public class CustomerServiceActivity extends BaseMvpActivity<CustomerServicePresenter>
        implements CustomerServiceContract.View {

    /**
     * 权限类型 0：拨打电话，也是申请权限的请求码
     */
    private static final int REQUEST_CALL_PHONE_PERMISSION = 0;

    private TextView phoneTv;
    private TextView serviceTimeTv;
    /**
     * Null until the info arrives; the phone row ignores taps while this is empty.
     */
    private String servicePhone;

    @Override
    public CustomerServicePresenter createPresenter() {
        return new CustomerServicePresenter();
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The views looked up below exist only once the layout is set here.
        setContentView(R.layout.activity_customer_service);
        phoneTv = (TextView) findViewById(R.id.customer_service_phone_tv);
        serviceTimeTv = (TextView) findViewById(R.id.service_time_tv);
        findViewById(R.id.customer_service_phone_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(servicePhone)) {
                    showCallDialog();
                }
            }
        });
        findViewById(R.id.feedback_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.onEvent(CustomerServiceActivity.this, "customer_feedback");
                startActivity(new Intent(CustomerServiceActivity.this, FeedbackActivity.class));
            }
        });
    }

    @Override
    protected boolean shouldRefresh() {
        // Each call issues a fresh request; the data arrives later through
        // showCustomerServiceInfo.
        presenter.loadCustomerServiceInfo();
        return false;
    }

    @Override
    public void showCustomerServiceInfo(CustomerServiceInfo info) {
        servicePhone = info.getPhone();
        phoneTv.setText(servicePhone);
        // With no service time, the label is cleared rather than showing the format with an empty
        // value.
        serviceTimeTv.setText(TextUtils.isEmpty(info.getServiceTime()) ? ""
                : getString(R.string.service_time_format, info.getServiceTime()));
    }

    private void showCallDialog() {
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setContent(getString(R.string.call_customer_service_format, servicePhone));
        dialog.setButtonTexts(getString(R.string.cancel), getString(R.string.call));
        dialog.setListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm(boolean confirm) {
                // The permission check and the call happen only when the user goes ahead.
                if (confirm) {
                    PermissionUtils.checkPermissionStatus(CustomerServiceActivity.this,
                            REQUEST_CALL_PHONE_PERMISSION, new PermissionUtils.OnPermissionStateListener() {
                                @Override
                                public void onPermissionStateListener(int requestCode, int permissionState) {
                                    // 2 已授权：直接拨打；1 被拒绝：打开拨号盘
                                    call(permissionState == 2);
                                }
                            });
                }
            }
        });
        dialog.show(getSupportFragmentManager(), null);
    }

    private void call(boolean canCall) {
        // ACTION_CALL dials at once and needs the call permission; ACTION_DIAL only opens the
        // dialer with the number and needs none.
        Intent intent = new Intent(canCall ? Intent.ACTION_CALL : Intent.ACTION_DIAL,
                Uri.parse("tel:" + servicePhone));
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CALL_PHONE_PERMISSION) {
            // An empty result array, as from an interrupted request, counts as refused and falls
            // back to the dialer.
            call(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setupToolbar(getString(R.string.customer_service));
    }
}
