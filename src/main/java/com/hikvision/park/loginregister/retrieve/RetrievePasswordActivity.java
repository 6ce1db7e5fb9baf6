/*
 * Drives the screen for resetting, or first setting, an account password with a phone verification
 * code. It forwards every user action to RetrievePasswordPresenter and acts on its callbacks.
 * Asking for a code first checks registration: a registered phone gets a code and starts a
 * 60-second countdown on the code button, while an unregistered one gets a dialog offering
 * registration. Submitting chains password validation, code verification and the reset, each
 * started by the callback of the step before, and ends with a toast, RESULT_OK and finish. Text
 * watchers keep the submit and code buttons enabled only while the input qualifies.
 */
package com.hikvision.park.loginregister.retrieve;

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

import com.hikvision.common.util.InspectionUtils;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.common.widget.AdvancedEditText;
import com.hikvision.park.common.base.BaseMvpActivity;
import com.hikvision.park.common.dialog.ConfirmDialog;
import com.hikvision.park.loginregister.PhoneNumberWatcher;
import com.hikvision.park.loginregister.register.RegisterActivity;
import com.hikvision.park.zhoushan.R;

/**
 * 找回密码页面
 */
public class RetrievePasswordActivity extends BaseMvpActivity<RetrievePasswordPresenter> implements
        RetrievePasswordContract.RetrievePasswordView {

    private Button getCodeButton;

    private AdvancedEditText passwordEdit;

    private AdvancedEditText accountEdit;

    private AdvancedEditText codeEdit;

    private Button submitButton;

    /**
     * Mode read from the launching intent in shouldRefresh: 2 means setting the password of the
     * logged-in user and any other value means retrieving it. It picks the button text, the
     * toolbar title and the success message.
     */
    private int busiType = 1;

    /**
     * Null until the first code is sent; startCountDown replaces it with a new timer each time.
     */
    private CodeCountDownTimer countDownTimer;


    /**
     * Removes every space, not only leading and trailing ones, so input such as "123 4567 8901"
     * becomes "12345678901" before it is checked or sent.
     */
    private String getTrimmedText(EditText editText) {
        return editText.getText().toString().replace(" ", "");
    }

    private void setPasswordVisible(boolean visible) {
        // HideReturnsTransformationMethod shows the characters as plain text; the selection is
        // then put back at the end so the cursor stays after the last character.
        passwordEdit.setTransformationMethod(visible ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        passwordEdit.setSelection(passwordEdit.getText().length());
    }

    /**
     * 获取验证码倒计时
     */
    @SuppressWarnings("deprecation")
    class CodeCountDownTimer extends CountDownTimer {

        /**
         * Set by onTick and cleared by onFinish. refreshGetCodeButton reads it, so typing in the
         * account field cannot overwrite the countdown label or re-enable the button
         * mid-countdown.
         */
        private boolean counting = false;

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public boolean isCounting() {
            return counting;
        }

        @Override
        public void onFinish() {
            counting = false;
            // When the countdown ends, the button is re-enabled only if the current account text
            // still forms a valid phone number.
            updateGetCodeButton(InspectionUtils.isPhoneNum(getTrimmedText(accountEdit)),
                    getString(R.string.get_verification_code_again));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            counting = true;
            getCodeButton.setEnabled(false);
            // Integer division drops the fraction, so 59,500 ms left shows as 59 seconds.
            getCodeButton.setText(String.format(getString(R.string.retry_in_some_time),
                    millisUntilFinished / 1000));
        }
    }

    /**
     * Enabled state, label and text color are always set together, so the color matches whether
     * the button can be pressed.
     */
    private void updateGetCodeButton(boolean enable, String testContent) {
        getCodeButton.setEnabled(enable);
        getCodeButton.setText(testContent);
        getCodeButton.setTextColor(getResources().getColor(
                enable ? R.color.txt_black_color : R.color.verification_btn_text_color));
    }

    private void refreshGetCodeButton() {
        if (countDownTimer != null && countDownTimer.isCounting()) {
            return;
        }
        updateGetCodeButton(InspectionUtils.isPhoneNum(getTrimmedText(accountEdit)),
                getString(R.string.get_verification_code));
    }


    @Override
    public RetrievePasswordPresenter createPresenter() {
        return new RetrievePasswordPresenter();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Views are bound and listeners attached here, so every later method relies on initData
        // having run first.
        setContentView(R.layout.activity_retrieve_password);
        getCodeButton = (Button) findViewById(R.id.verification_get_btn);
        passwordEdit = (AdvancedEditText) findViewById(R.id.password_et);
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshSubmitButton();
                // The field is marked activated once it holds at least eight characters, the same
                // length threshold that isInputValid applies.
                passwordEdit.setActivated(passwordEdit.getText().toString().length() >= 8);

            }
        });

        accountEdit = (AdvancedEditText) findViewById(R.id.register_account_et);
        accountEdit.addTextChangedListener(new PhoneNumberWatcher(accountEdit) {
            @Override
            public void afterTextChanged(Editable s) {
                // The parent watcher runs before the refreshes, so whatever it does to the text
                // happens before the text is read.
                super.afterTextChanged(s);
                refreshSubmitButton();
                refreshGetCodeButton();
                // This length test counts the raw text with spaces included, whereas isPhoneNum in
                // the refreshes checks the space-stripped text.
                accountEdit.setActivated(accountEdit.getText().toString().length() == 13);
            }
        });

        codeEdit = (AdvancedEditText) findViewById(R.id.verification_code_et);
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshSubmitButton();
                // Six characters is also the exact code length that isInputValid requires.
                codeEdit.setActivated(codeEdit.getText().toString().length() == 6);

            }
        });
        CheckBox showPlainTextBox = (CheckBox) findViewById(R.id.show_plaintext_password_chk);
        showPlainTextBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setPasswordVisible(isChecked);
            }
        });

        submitButton = (Button) findViewById(R.id.login_btn);

    }


    @Override
    protected void initView() {
    }

    @Override
    protected boolean shouldRefresh() {
        Intent intent = getIntent();
        // A missing extra falls back to 2, the set-password mode, replacing the field's initial
        // value of 1.
        busiType = intent.getIntExtra("busi_type", 2);
        Button submitButton = (Button) findViewById(R.id.login_btn);

        if (busiType == 2) {
            submitButton.setText(getString(R.string.submit));
            // In set-password mode the number comes from the session and the field is locked, so
            // only that phone can be used.
            accountEdit.setText(session.getPhone());
            accountEdit.setEnabled(false);
        } else {
            submitButton.setText(getString(R.string.submit_verification_psw));
            String phone = intent.getStringExtra("phone");
            if (!TextUtils.isEmpty(phone)) {
                accountEdit.setText(phone);
                // Moves the cursor after the prefilled number so the user can keep typing or
                // deleting from the end.
                accountEdit.setSelection(accountEdit.getText().toString().length());
            }
        }
        return false;
    }


    public void loginButtonClick(View view) {
        // Starts the submit chain; code verification and the reset follow only from the
        // presenter's callbacks once the password passes.
        presenter.validatePassword(passwordEdit.getText().toString());
    }


    @Override
    public void showPhoneUnregistered(final String phone) {
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setContent(getString(R.string.phone_is_unregistered));
        dialog.setButtonTexts(getString(R.string.i_know), getString(R.string.goto_register));
        dialog.setListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm(boolean isPositive) {
                if (isPositive) {
                    // The phone is passed on under the same "phone" extra that this screen itself
                    // reads, so the register screen can receive it.
                    Intent intent = new Intent(RetrievePasswordActivity.this, RegisterActivity.class);
                    intent.putExtra("phone", phone);
                    startActivity(intent);
                }
            }
        });
        dialog.show(getSupportFragmentManager(), null);
    }

    @Override
    public void showVerificationCodeSent() {
        ToastUtils.showShortToast(this, getString(R.string.verification_code_send_success), true);
    }

    @Override
    public void startCountDown() {
        // The button is disabled with the full 60-second label at once, before the timer delivers
        // any tick.
        updateGetCodeButton(false,
                getString(R.string.retry_in_some_time, 60));
        // Counts down 60,000 ms in steps of 1,000 ms.
        countDownTimer = new CodeCountDownTimer(60000L,
                1000L);
        countDownTimer.start();
    }


    @Override
    public void showPasswordIllegal() {
        ToastUtils.showShortToast(this, getString(R.string.password_pattern_illegal), false);
    }

    @Override
    public void showRegisterSuccess() {
        // busiType chooses between the set-password and login success messages, so it must still
        // hold the value read in shouldRefresh.
        ToastUtils.showShortToast(this,
                getString(busiType == 2
                        ?
                        R.string.setting_password_success : R.string.login_success),
                true);
        // RESULT_OK reaches the caller only after the presenter has reset the password and logged
        // in with it.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onCodeVerified() {
        // Third step, run after the server accepts the code; it sends the trimmed phone and the
        // raw password, which the presenter hashes.
        presenter.resetPassword(RetrievePasswordActivity.this.getTrimmedText(accountEdit), passwordEdit.getText().toString());

    }

    @Override
    public void onPasswordValidated() {
        // Second step, reached only after validatePassword accepts the password.
        presenter.verifyCode(getTrimmedText(accountEdit), codeEdit.getText()
                .toString());

    }

    public void getVerificationCode(@SuppressWarnings("unused") View view) {
        // Registration is checked before any code is requested.
        presenter.checkPhoneRegistered(getTrimmedText(accountEdit));
    }

    private void refreshSubmitButton() {
        submitButton.setEnabled(isInputValid());
    }

    private boolean isInputValid() {
        // Uses the same thresholds as the activated states: a valid phone once spaces are removed,
        // a password of at least eight characters and a code of exactly six.
        return InspectionUtils.isPhoneNum(getTrimmedText(accountEdit))
                && passwordEdit.getText().toString().length() >= 8
                && codeEdit.getText().toString().length() == 6;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            // Stops further ticks from updating the button once the activity is destroyed.
            countDownTimer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title depends on busiType, so it reflects whatever mode has been read by the time
        // the activity resumes.
        setupToolbar(getString(busiType == 2 ? R.string.set_password
                : R.string.retrieve_password));
    }
}
