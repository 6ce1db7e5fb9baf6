/*
 * Shows the privacy policy in an embedded web page and keeps the user on this screen until they
 * decide. buildPolicyUrl makes a signed server address, which is handed to a web view fragment.
 * The agree button stores the policy version taken from the launching intent and closes the
 * screen. The disagree button only shows a tip dialog. Back presses are swallowed, so agreeing is
 * the only exit the screen itself offers.
 */
package com.hikvision.park.privacy;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.cloud.api.ApiServiceFactory;
import com.cloud.api.util.SignUtils;
import com.hikvision.common.logging.Log4J;
import com.hikvision.common.util.ActivityUtils;
import com.hikvision.common.util.SPUtils;
import com.hikvision.park.common.activity.CommonWebViewFragment;
import com.hikvision.park.common.base.BaseActivity;
import com.hikvision.park.common.dialog.TipDialog;
import com.hikvision.park.zhoushan.R;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 隐私协议页面
 */
public class PrivacyPolicyActivity extends BaseActivity {

    private static final Logger logger = Logger.getLogger(PrivacyPolicyActivity.class);

    /**
     * Version of the policy being shown, read from the "version" intent extra (0 when the extra is
     * absent) and saved when the user agrees.
     */
    private int policyVersion;

    @Override
    protected void initView() {
        Intent intent = getIntent();
        policyVersion = intent.getIntExtra("version", 0);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_privacy_policy);

        setupToolbar(getString(R.string.privacy_policy));

        // 创建webview Fragment
        CommonWebViewFragment webViewFragment = new CommonWebViewFragment();
        Bundle bundle = new Bundle();
        // buildPolicyUrl returns null when signing fails, and in that case the fragment receives a
        // null address.
        bundle.putString("web_url", buildPolicyUrl());
        bundle.putBoolean("is_intercept", true);
        webViewFragment.setArguments(bundle);
        // On recreation the fragment manager restores the earlier web fragment, so the one built
        // above is added only on first creation; otherwise two fragments would stack in the
        // container.
        if (savedInstanceState == null) {
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), webViewFragment, R.id.ui_container);
        }

        Button notAgreeBtn = findViewById(R.id.not_agree_btn);
        notAgreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disagreeing does not close anything; the dialog only explains, and the user
                // stays on this screen.
                showDisagreeDialog();
            }
        });

        Button agreeBtn = findViewById(R.id.agree_btn);
        agreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving the shown version under this key is the record of consent, and the screen
                // closes right after.
                SPUtils.put(PrivacyPolicyActivity.this, "PRIVACY_POLICY_VERSION", policyVersion);
                finish();
            }
        });
    }

    private void showDisagreeDialog() {
        TipDialog tipDialog = new TipDialog();
        Bundle bundle = new Bundle();
        bundle.putString("tip_title", getString(R.string.warm_prompt));
        bundle.putString("tip_content", getString(R.string.disagree_privacy_policy_tip,
                getString(com.hikvision.common.R.string.app_name)));
        bundle.putString("button_text", getString(R.string.get_it));
        tipDialog.setArguments(bundle);
        tipDialog.show(getSupportFragmentManager(), null);
    }

    @Override
    protected void initListeners() {

    }

    /**
     * Without a call to super, the back key does nothing here.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Appends "v1/mobile/viewNotes" to the API base URL and signs a map of a random sr, the
     * current time in milliseconds as ts, the package name as appId, parkId 0 and note type 99. It
     * returns null, with a warning, when signing throws or gives an empty result.
     */
    protected String buildPolicyUrl() {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(ApiServiceFactory.getBaseUrl()).append("v1/mobile/viewNotes");
        Map<String, String> paramMap = new HashMap<>();
        String sr = String.valueOf(SignUtils.getRandom());
        String ts = String.valueOf(System.currentTimeMillis());
        paramMap.put("sr", sr);
        paramMap.put("ts", ts);
        paramMap.put("appId", getPackageName());
        paramMap.put("parkId", "0");
        paramMap.put("noteType", String.valueOf(99));
        String sign = null;
        try {
            sign = SignUtils.sign(paramMap);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            logger.fatal(Log4J.getErrorInfoFromException(e));
        }
        if (TextUtils.isEmpty(sign)) {
            logger.warn("sign failed");
            return null;
        }
        // The query repeats exactly the five values that were signed, plus the resulting sign,
        // appended as they are without URL encoding.
        urlBuilder.append("?").append("noteType=" + 99).append("&")
                .append("parkId=0").append("&")
                .append("appId=" + getPackageName()).append("&")
                .append("sr=" + sr).append("&")
                .append("ts=" + ts).append("&")
                .append("sign=" + sign);
        return urlBuilder.toString();
    }
}
