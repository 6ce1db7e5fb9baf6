/*
 * Lets a debug user point the app at another MSP server and leave debug mode, with both settings
 * stored in shared preferences. initView reads the saved URL, and initData shows it (or a built-in
 * default when none is saved) and wires the close button. The save menu item writes the edited URL
 * back. Both actions end the screen after a toast.
 */
package com.hikvision.park.setting.debug;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cloud.api.SessionCache;
import com.hikvision.common.util.SPUtils;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.park.common.base.BaseActivity;
import com.hikvision.park.common.dialog.ConfirmDialog;
import com.hikvision.park.zhoushan.R;

public class DebugSettingActivity extends BaseActivity {

    private String mspUrl;
    private EditText mspUrlEdit;

    @Override
    protected void initView() {
        // Empty when no custom URL has been saved.
        mspUrl = ((String) SPUtils.get(this, "DEBUG_MSP_URL", ""));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_debug_setting);
        mspUrlEdit = ((EditText) findViewById(R.id.msp_url_edit));
        String url = mspUrl;
        // The default is only shown here; it reaches preferences only if the user saves.
        if (TextUtils.isEmpty(mspUrl)) {
            url = "http://msp-server.example:8180/msp/";
        }
        mspUrlEdit.setText(url);
        ((Button) findViewById(R.id.close_debug_mode_btn))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ConfirmDialog closeDebugModeDialog = new ConfirmDialog();
                        closeDebugModeDialog.setButtonTexts(getString(R.string.cancel),
                                getString(R.string.confirm));
                        closeDebugModeDialog.setContent(getString(R.string.confirm_close_debug_mode));
                        closeDebugModeDialog.setListener(new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onConfirm(boolean confirm) {
                                if (!confirm) {
                                    return;
                                }
                                // Closing debug mode resets the flag to 0, forgets the custom
                                // server URL and the UI config type, and clears the session cache
                                // before leaving.
                                SPUtils.put(DebugSettingActivity.this, "DEBUG_MODE",
                                        0);
                                SPUtils.remove(DebugSettingActivity.this,
                                        "DEBUG_MSP_URL");
                                SPUtils.remove(DebugSettingActivity.this,
                                        "UI_CONFIG_TYPE");
                                SessionCache.getInstance(DebugSettingActivity.this).clear();
                                ToastUtils.showShortToast(DebugSettingActivity.this, R.string.tip_after_close_debug_mode,
                                        true);
                                finish();
                            }
                        });
                        closeDebugModeDialog.show(getSupportFragmentManager(), null);
                    }
                });
    }

    @Override
    protected void initListeners() {

    }

    /**
     * 跳转到UI配置界面
     *
     * @param view 跳转到UI配置界面的按钮
     */
    public void configUI(View view) {
        // The View argument is not used; the call only opens the UI configuration screen.
        Intent intent = new Intent(this, UIConfigActivity.class);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        int id = item.getItemId();
        switch (id) {
            case R.id.save:
                String url = mspUrlEdit.getText().toString();
                // An empty field saves nothing and keeps the screen open.
                if (TextUtils.isEmpty(url)) {
                    return true;
                }
                // A trailing slash is appended when missing, so abc becomes abc/ and abc/ stays
                // unchanged.
                SPUtils.put(this, "DEBUG_MSP_URL",
                        url.endsWith("/") ? url : (url + "/"));
                ToastUtils.showShortToast(this, R.string.tip_after_debug_setting_saved,
                        true);
                finish();
        }
        // Every item, including unhandled ones, is reported as consumed after the superclass has
        // seen it.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        setupToolbar(getString(R.string.debug_setting));
    }
}
