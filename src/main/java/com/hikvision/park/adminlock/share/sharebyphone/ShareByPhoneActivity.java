/*
 * Reads the lock code from the launching intent, shows it, and collects a phone number for
 * ShareByPhonePresenter. The share button stays disabled until the trimmed input is 11 characters
 * long. A tap sends the trimmed number, and the presenter answers either with an invalid-number
 * tip or with success, which closes the screen.
 */
package com.hikvision.park.adminlock.share.sharebyphone;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.hikvision.common.util.ToastUtils;
import com.hikvision.park.common.base.BaseMvpActivity;
import com.hikvision.park.zhoushan.R;

/**
 * Shares a lock with the user behind a phone number. The lock code comes under "lock_code" in the
 * "bundle" extra; the screen closes once the share is made.
 */
public class ShareByPhoneActivity extends BaseMvpActivity<ShareByPhonePresenter> implements ShareByPhoneContract.View {

    private String lockCode;
    private EditText phoneEt;

    @Override
    protected void initView() {
        Bundle bundle = getIntent().getBundleExtra("bundle");
        // Without a code there is nothing to share, so the activity fails at start.
        if (bundle == null || TextUtils.isEmpty(bundle.getString("lock_code"))) {
            throw new RuntimeException("lock code is null!");
        }
        lockCode = bundle.getString("lock_code");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_share_by_phone);
        setupToolbar(getString(R.string.share_by_phone));

        TextView lockNumberTv = (TextView) findViewById(R.id.lock_number_tv);
        lockNumberTv.setText(lockCode);
        phoneEt = (EditText) findViewById(R.id.phone_et);
        final Button shareBtn = (Button) findViewById(R.id.share_btn);
        // Enabled once the field holds 11 characters.
        shareBtn.setEnabled(false);
        phoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the length is checked: an 11-digit number with spaces around it enables the
                // button, 10 characters disable it, and the content is left to the presenter.
                shareBtn.setEnabled(s.toString().trim().length() == 11);
            }
        });
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.share(lockCode, phoneEt.getText().toString().trim());
            }
        });
    }

    @Override
    public ShareByPhonePresenter newPresenter() {
        return new ShareByPhonePresenter();
    }

    @Override
    public void showPhoneInvalidTip() {
        ToastUtils.showShortToast(this, R.string.phone_num_invalid, false);
    }

    @Override
    public void onShareSuccess() {
        ToastUtils.showShortToast(this, R.string.share_lock_success, true);
        // Closes after the toast, returning to the screen that opened this one.
        finish();
    }
}
