/*
 * Runs one login form in three modes: password, verification code, and the phone-binding step
 * shown after WeChat authorization. Field watchers re-check isFormValid and the code button on
 * every edit, and login picks a ThirdPartyLoginPresenter call based on bindPhoneMode and
 * codeLoginMode. The presenter answers through the LoginView callbacks here. finishWithLogin runs
 * after onLoginSuccess, or when a register or retrieve-password screen returns RESULT_OK with a
 * logged-in session. A VerificationCountDownTimer keeps the code button disabled for 60 seconds
 * after a code is sent and is cancelled in onDestroy.
 */
package com.hikvision.park.loginregister.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.hikvision.common.util.InspectionUtils;
import com.hikvision.common.util.SPUtils;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.common.widget.AdvancedEditText;
import com.hikvision.park.common.analytics.AnalyticsUtils;
import com.hikvision.park.common.base.BaseMvpActivity;
import com.hikvision.park.common.dialog.ConfirmDialog;
import com.hikvision.park.loginregister.PhoneNumberWatcher;
import com.hikvision.park.loginregister.register.RegisterActivity;
import com.hikvision.park.loginregister.retrieve.RetrievePasswordActivity;
import com.hikvision.park.user.vehicle.binding.PlateBindingActivity;
import com.hikvision.park.zhoushan.R;

/**
 * 登录页面：手机号+密码、手机号+验证码、微信登录（未绑定手机号时先绑定手机号）。
 * 登录成功后以 RESULT_OK 返回，并把打开者传来的 target_class、target_fragment_bundle 带回，
 * 由打开者在 onActivityResult 中打开目标页面。
 */
public class LoginActivity extends BaseMvpActivity<ThirdPartyLoginPresenter>
        implements LoginContract.LoginView {

    /**
     * Request codes matched in onActivityResult, where both lead to the same logged-in check.
     */
    private static final int REQUEST_REGISTER = 1;
    private static final int REQUEST_RETRIEVE_PASSWORD = 2;

    /**
     * 认证类型 1：微信
     */
    private static final int AUTH_TYPE_WECHAT = 1;

    private AdvancedEditText accountEt;
    private AdvancedEditText passwordEt;
    private AdvancedEditText verificationCodeEt;
    private View passwordLayout;
    private View verificationCodeLayout;
    private Button verificationGetBtn;
    private Button loginBtn;
    private TextView loginModeSwitchTv;
    private View accountLinksLayout;
    private View thirdPartyLoginLayout;

    /**
     * true：验证码登录；false：密码登录
     */
    private boolean codeLoginMode = false;
    /**
     * 微信授权后账号未绑定手机号，正在绑定手机号
     */
    private boolean bindPhoneMode = false;

    /**
     * Read from the launching intent in initView and handed back unchanged by finishWithLogin.
     */
    private Class<?> targetClass;
    private Bundle targetBundle;

    /**
     * Null until the first code is sent, and replaced by each startCountDown.
     */
    private VerificationCountDownTimer countDownTimer;

    /**
     * Removes the spaces PhoneNumberWatcher inserts, so "138 0013 8000" becomes "13800138000".
     * Every phone value passed on goes through this.
     */
    private String getTrimmedText(EditText editText) {
        return editText.getText().toString().replace(" ", "");
    }

    @Override
    public ThirdPartyLoginPresenter createPresenter() {
        return new ThirdPartyLoginPresenter();
    }

    @Override
    protected boolean shouldRefresh() {
        return false;
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        targetClass = (Class<?>) intent.getSerializableExtra("target_class");
        targetBundle = intent.getBundleExtra("target_fragment_bundle");
        // Falls back to the plain "bundle" extra when no target_fragment_bundle was passed; both
        // may be null.
        if (targetBundle == null) {
            targetBundle = intent.getBundleExtra("bundle");
        }
        // A true has_login extra only adds the please-login-first toast.
        if (intent.getBooleanExtra("has_login", false)) {
            ToastUtils.showShortToast(this, R.string.please_login_first, false);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
        passwordLayout = findViewById(R.id.password_layout);
        verificationCodeLayout = findViewById(R.id.verification_code_layout);
        accountLinksLayout = findViewById(R.id.account_links_layout);
        thirdPartyLoginLayout = findViewById(R.id.third_party_login_layout);

        accountEt = (AdvancedEditText) findViewById(R.id.login_account_et);
        accountEt.addTextChangedListener(new PhoneNumberWatcher(accountEt) {
            @Override
            public void afterTextChanged(Editable editable) {
                // super runs first so the text is already formatted when the checks read it. 13
                // characters means 11 digits plus the two group spaces.
                super.afterTextChanged(editable);
                updateLoginButtonState();
                updateVerificationButtonState();
                accountEt.setActivated(accountEt.getText().toString().length() == 13);
            }
        });
        passwordEt = (AdvancedEditText) findViewById(R.id.password_et);
        passwordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginButtonState();
                // The activated state uses the same thresholds as isFormValid: at least 8 password
                // characters here, and exactly 6 code characters below.
                passwordEt.setActivated(passwordEt.getText().toString().length() >= 8);
            }
        });
        verificationCodeEt = (AdvancedEditText) findViewById(R.id.verification_code_et);
        verificationCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginButtonState();
                verificationCodeEt.setActivated(verificationCodeEt.getText().toString().length() == 6);
            }
        });
        CheckBox showPlaintextPasswordChk = (CheckBox) findViewById(R.id.show_plaintext_password_chk);
        showPlaintextPasswordChk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                passwordEt.setTransformationMethod(isChecked
                        ? HideReturnsTransformationMethod.getInstance()
                        : PasswordTransformationMethod.getInstance());
                passwordEt.setSelection(passwordEt.getText().length());
            }
        });

        verificationGetBtn = (Button) findViewById(R.id.verification_get_btn);
        verificationGetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.getVerificationCode(getTrimmedText(accountEt));
            }
        });
        loginBtn = (Button) findViewById(R.id.login_btn);
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        loginModeSwitchTv = (TextView) findViewById(R.id.login_mode_switch_tv);
        loginModeSwitchTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCodeLoginMode(!codeLoginMode);
            }
        });
        findViewById(R.id.forget_password_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, RetrievePasswordActivity.class);
                intent.putExtra("busi_type", 1);
                intent.putExtra("phone", getTrimmedText(accountEt));
                startActivityForResult(intent, REQUEST_RETRIEVE_PASSWORD);
            }
        });
        findViewById(R.id.register_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRegister(getTrimmedText(accountEt));
            }
        });
        findViewById(R.id.wechat_login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.onCountEvent(LoginActivity.this, "login", "微信");
                presenter.thirdPartyLogin(AUTH_TYPE_WECHAT, null, null);
            }
        });

        // 传入的手机号优先，否则填入上次登录的手机号
        String phone = getIntent().getStringExtra("phone");
        if (TextUtils.isEmpty(phone)) {
            phone = (String) SPUtils.get(this, "PHONE_NUM", "");
        }
        if (!TextUtils.isEmpty(phone)) {
            // setText runs the watcher, so a passed or stored number is formatted and both button
            // states are updated.
            accountEt.setText(phone);
            accountEt.setSelection(accountEt.getText().length());
        }
        // Called last because it updates loginBtn and verificationGetBtn, which must already be
        // bound; it also sets the first layout visibility.
        setCodeLoginMode(false);
    }

    private void login() {
        String phone = getTrimmedText(accountEt);
        // bindPhoneMode is checked before codeLoginMode because binding also runs in code mode. It
        // sends the phone and code through thirdPartyLogin instead of a normal code login.
        if (bindPhoneMode) {
            presenter.thirdPartyLogin(AUTH_TYPE_WECHAT, phone, verificationCodeEt.getText().toString());
        } else if (codeLoginMode) {
            AnalyticsUtils.onCountEvent(this, "login", "验证码");
            presenter.loginWithVerificationCode(phone, verificationCodeEt.getText().toString());
        } else {
            AnalyticsUtils.onCountEvent(this, "login", "密码");
            // Only the phone is stripped of spaces; the password and the code are sent as typed.
            presenter.login(phone, passwordEt.getText().toString());
        }
    }

    private void openRegister(String phone) {
        Intent intent = new Intent(this, RegisterActivity.class);
        intent.putExtra("phone", phone);
        startActivityForResult(intent, REQUEST_REGISTER);
    }

    private void setCodeLoginMode(boolean codeMode) {
        codeLoginMode = codeMode;
        passwordLayout.setVisibility(codeMode ? View.GONE : View.VISIBLE);
        verificationCodeLayout.setVisibility(codeMode ? View.VISIBLE : View.GONE);
        // The switch label names the other mode, so code mode offers password login.
        loginModeSwitchTv.setText(codeMode ? R.string.login_by_password : R.string.login_by_verification_code);
        // Validity depends on the mode, so both buttons are re-evaluated after each switch.
        updateLoginButtonState();
        updateVerificationButtonState();
    }

    /**
     * Once the phone passes isPhoneNum, a 7-character password still fails because 8 are needed. A
     * 6-character code passes in code or bind mode.
     */
    private boolean isFormValid() {
        if (!InspectionUtils.isPhoneNum(getTrimmedText(accountEt))) {
            return false;
        }
        if (codeLoginMode || bindPhoneMode) {
            return verificationCodeEt.getText().toString().length() == 6;
        }
        return passwordEt.getText().toString().length() >= 8;
    }

    private void updateLoginButtonState() {
        loginBtn.setEnabled(isFormValid());
    }

    /**
     * Active uses txt_black_color, otherwise verification_btn_text_color, together with the
     * enabled state.
     */
    private void updateVerificationButton(boolean active, String text) {
        verificationGetBtn.setEnabled(active);
        verificationGetBtn.setText(text);
        verificationGetBtn.setTextColor(getResources().getColor(
                active ? R.color.txt_black_color : R.color.verification_btn_text_color));
    }

    private void updateVerificationButtonState() {
        // While the countdown runs, phone edits must not re-enable the button or overwrite its
        // remaining-time text.
        if (countDownTimer != null && countDownTimer.isCounting()) {
            return;
        }
        updateVerificationButton(InspectionUtils.isPhoneNum(getTrimmedText(accountEt)),
                getString(R.string.get_verification_code));
    }

    /**
     * 登录成功（含注册、找回密码后自动登录）：带回目标页面并关闭
     */
    private void finishWithLogin() {
        Intent data = new Intent();
        // Without a target class the result carries no extras, and the opener only learns that
        // login succeeded.
        if (targetClass != null) {
            data.putExtra("target_class", targetClass);
            data.putExtra("target_fragment_bundle", targetBundle);
        }
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void showBindPhoneView() {
        // Forces code mode because binding uses a verification code. Nothing here clears
        // bindPhoneMode, so the activity stays in binding mode.
        bindPhoneMode = true;
        setCodeLoginMode(true);
        setupToolbar(getString(R.string.bind_phone_num));
        ToastUtils.showShortToast(this, R.string.bind_phone_num_tip, true);
        // Hides mode switching, the register and forgot-password links and third-party login,
        // leaving phone, code and the bind button.
        loginModeSwitchTv.setVisibility(View.GONE);
        accountLinksLayout.setVisibility(View.GONE);
        thirdPartyLoginLayout.setVisibility(View.GONE);
        loginBtn.setText(R.string.bind_and_login);
    }

    @Override
    public void openPlateBinding() {
        // Starts plate binding on top, without finishing this activity or setting a result.
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_first_login", true);
        Intent intent = new Intent(this, PlateBindingActivity.class);
        intent.putExtra("bundle", bundle);
        startActivity(intent);
    }

    @Override
    public void onLoginSuccess() {
        ToastUtils.showShortToast(this, R.string.login_success, true);
        finishWithLogin();
    }

    @Override
    public void showAppNotInstalledToast(int authType) {
        // Any auth type other than 1 is named with the generic authorize text.
        String appName = authType == AUTH_TYPE_WECHAT ? getString(R.string.wxchat)
                : getString(R.string.authorize);
        ToastUtils.showShortToast(this, getString(R.string.app_not_installed_format, appName), false);
    }

    @Override
    public void showAuthLoginFail() {
        ToastUtils.showShortToast(this, R.string.auth_login_fail, false);
    }

    @Override
    public void showPhoneUnregisteredDialog(final String phone) {
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setContent(getString(R.string.phone_is_unregistered));
        dialog.setButtonTexts(getString(R.string.i_know), getString(R.string.goto_register));
        dialog.setListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm(boolean goToRegister) {
                // Only a true goToRegister opens registration, prefilled with the unregistered
                // phone.
                if (goToRegister) {
                    openRegister(phone);
                }
            }
        });
        dialog.show(getSupportFragmentManager(), null);
    }

    @Override
    public void showInputPhoneError() {
        ToastUtils.showShortToast(this, R.string.input_correct_phone_num, false);
    }

    @Override
    public void showVerificationCodeSent() {
        ToastUtils.showShortToast(this, getString(R.string.verification_code_send_success), true);
    }

    @Override
    public void startCountDown() {
        // The button is disabled with 60 seconds shown at once, before the timer's first tick.
        updateVerificationButton(false, getString(R.string.retry_in_some_time, 60));
        // Runs for 60000 ms with a tick every 1000 ms.
        countDownTimer = new VerificationCountDownTimer(60000L, 1000L);
        countDownTimer.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 注册、找回密码成功后都已自动登录
        if ((requestCode == REQUEST_REGISTER || requestCode == REQUEST_RETRIEVE_PASSWORD)
                && resultCode == RESULT_OK && session.isLoggedIn()) {
            // The session must also be logged in; RESULT_OK alone does not close this screen.
            finishWithLogin();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume, so the title matches binding mode after returning from another
        // screen.
        setupToolbar(getString(bindPhoneMode ? R.string.bind_phone_num : R.string.login));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick and onFinish from touching the button after the activity is
        // gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    class VerificationCountDownTimer extends CountDownTimer {

        /**
         * Becomes true on a tick and false on finish; updateVerificationButtonState reads it to
         * leave the button alone in between.
         */
        private boolean counting = false;

        public VerificationCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public boolean isCounting() {
            return counting;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            counting = true;
            verificationGetBtn.setEnabled(false);
            // Shows whole seconds left, rounded down: 59400 ms shows 59.
            verificationGetBtn.setText(String.format(getString(R.string.retry_in_some_time),
                    millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            counting = false;
            // Re-enabled only if the field still holds a valid phone, this time with the get-again
            // text.
            updateVerificationButton(InspectionUtils.isPhoneNum(getTrimmedText(accountEt)),
                    getString(R.string.get_verification_code_again));
        }
    }
}
