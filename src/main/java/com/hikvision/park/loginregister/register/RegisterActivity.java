/*
 * Phone registration screen that collects a phone number, password and SMS code and hands them to
 * RegisterPresenter. Text watchers and the terms checkbox re-evaluate two buttons after every
 * change. The code button depends on a valid phone and on no countdown running. The register
 * button needs a valid phone, a password of at least 8 characters, a 6-character code and accepted
 * terms. Requesting a code makes the presenter check registration first, then call back to show
 * the sent toast and start a 60-second VerificationCountDownTimer; a phone passed in the launching
 * intent is loaded once into the account field on resume.
 */
package com.hikvision.park.loginregister.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.hikvision.common.util.InspectionUtils;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.common.widget.AdvancedEditText;
import com.hikvision.park.common.activity.CommonWebViewActivity;
import com.hikvision.park.common.analytics.AnalyticsUtils;
import com.hikvision.park.common.base.BaseMvpActivity;
import com.hikvision.park.common.base.BasePresenter;
import com.hikvision.park.common.dialog.ConfirmDialog;
import com.hikvision.park.common.helper.NoteUrlBuilder;
import com.hikvision.park.loginregister.PhoneNumberWatcher;
import com.hikvision.park.loginregister.login.LoginActivity;
import com.hikvision.park.user.vehicle.binding.PlateBindingActivity;
import com.hikvision.park.zhoushan.R;

public class RegisterActivity extends BaseMvpActivity implements RegisterContract.RegisterView {

    private AdvancedEditText accountEt;
    private AdvancedEditText passwordEt;
    private AdvancedEditText verificationCodeEt;
    private Button verificationGetBtn;
    private Button loginRegisterBtn;
    private CheckBox serviceTermChk;
    /**
     * Created anew for each countdown; null until the first code request.
     */
    private VerificationCountDownTimer countDownTimer;

    /**
     * Strips every space, so formatted input such as "123 4567 8901" validates and is sent as 11
     * digits.
     */
    private String getTrimmedText(EditText editText) {
        return editText.getText().toString().replace(" ", "");
    }

    /**
     * Switching the transformation method can move the cursor, so it is put back at the end of the
     * text.
     */
    private void setPasswordVisible(boolean visible) {
        passwordEt.setTransformationMethod(visible
                ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        passwordEt.setSelection(passwordEt.getText().length());
    }

    /**
     * Sets enabled state, label and colour together so the button never looks active while
     * disabled.
     */
    private void updateVerificationButton(boolean active, String text) {
        verificationGetBtn.setEnabled(active);
        verificationGetBtn.setText(text);
        verificationGetBtn.setTextColor(getResources().getColor(
                active ? R.color.txt_black_color : R.color.verification_btn_text_color));
    }

    /**
     * Returns early while counting so typing a valid phone cannot re-enable the button mid
     * countdown; otherwise the button is enabled exactly when the phone is valid.
     */
    private void updateVerificationButtonState() {
        if (countDownTimer != null && countDownTimer.isCounting()) {
            return;
        }
        boolean validPhone = InspectionUtils.isPhoneNum(getTrimmedText(accountEt));
        updateVerificationButton(validPhone, getString(R.string.get_verification_code));
    }

    private void updateLoginButtonState() {
        // The terms checkbox is checked apart from isFormValid, so both typing and toggling the
        // box call this.
        loginRegisterBtn.setEnabled(isFormValid() && serviceTermChk.isChecked());
    }

    private boolean isFormValid() {
        boolean validPhone = InspectionUtils.isPhoneNum(getTrimmedText(accountEt));
        // Only length is checked here; the presenter applies the full password rule and shows an
        // error if it fails.
        boolean passwordLengthEnough = passwordEt.getText().toString().length() >= 8;
        // Exactly 6 characters: both 5 and 7 keep the button disabled.
        boolean verificationCodeExist = verificationCodeEt.getText().toString().length() == 6;
        return validPhone && passwordLengthEnough && verificationCodeExist;
    }

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * createPresenter delegates here, so overriding this one method changes the presenter used.
     */
    public RegisterPresenter newPresenter() {
        return new RegisterPresenter();
    }

    @Override
    protected boolean shouldRefresh() {
        // Reads the phone extra into a field; onResume consumes it.
        phone = getIntent().getStringExtra("phone");
        return false;
    }

    @Override
    protected void initView() {
    }

    @Override
    public void showPhoneRegistered(String phone) {
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setContent(getString(R.string.phone_is_register));
        dialog.setButtonTexts(getString(R.string.i_know), getString(R.string.goto_login));
        dialog.setListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm(boolean btn2Clicked) {
                if (btn2Clicked) {
                    Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                    intent.putExtra("phone", phone);
                    startActivity(intent);
                }
            }
        });
        dialog.show(getSupportFragmentManager(), null);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_register);
        serviceTermChk = (CheckBox) findViewById(R.id.service_term_chk);
        serviceTermChk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                updateLoginButtonState();
            }
        });
        TextView serviceTermTv = (TextView) findViewById(R.id.app_service_term_tv);
        // Builds the quoted terms title and colours everything but the first and last characters;
        // for a 12-character string, the span covers indices 1 through 10.
        SpannableStringBuilder sb = new SpannableStringBuilder(getString(R.string.quotes_format,
                getString(R.string.service_term_title_format,
                        getString(com.hikvision.common.R.string.app_name))));
        sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.light_blue)), 1,
                sb.length() - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        serviceTermTv.setText(sb);
        verificationGetBtn = (Button) findViewById(R.id.verification_get_btn);
        passwordEt = (AdvancedEditText) findViewById(R.id.password_et);
        passwordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateLoginButtonState();
                // Activated marks the field as meeting its length rule, here 8 or more characters.
                passwordEt.setActivated(passwordEt.getText().toString().length() >= 8);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
        });
        accountEt = (AdvancedEditText) findViewById(R.id.register_account_et);
        accountEt.addTextChangedListener(new PhoneNumberWatcher(accountEt) {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                updateLoginButtonState();
                updateVerificationButtonState();
                // 13 counts the raw text with any spaces, while validation uses the space-free
                // text; for example, 11 digits plus two spaces reach 13.
                accountEt.setActivated(accountEt.getText().toString().length() == 13);
            }
        });
        verificationCodeEt = (AdvancedEditText) findViewById(R.id.verification_code_et);
        verificationCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateLoginButtonState();
                verificationCodeEt.setActivated(
                        verificationCodeEt.getText().toString().length() == 6);
            }
        });
        CheckBox showPlaintextPasswordChk = (CheckBox) findViewById(
                R.id.show_plaintext_password_chk);
        showPlaintextPasswordChk.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                        setPasswordVisible(checked);
                    }
                });
        loginRegisterBtn = (Button) findViewById(R.id.login_register_btn);
    }

    @Override
    public void showVerificationCodeSent() {
        ToastUtils.showShortToast(this, getString(R.string.verification_code_send_success), true);
    }

    @Override
    public void startCountDown() {
        // The label shows 60 straight away, before the timer's ticks replace it.
        updateVerificationButton(false,
                getString(R.string.retry_in_some_time, 60));
        // 60 000 ms in total, with a tick every 1 000 ms.
        countDownTimer = new VerificationCountDownTimer(
                60000L, 1000L);
        countDownTimer.start();
    }

    @Override
    public void showPasswordIllegal() {
        ToastUtils.showShortToast(this, getString(R.string.password_pattern_illegal), false);
    }

    @Override
    public void showRegisterSuccess() {
        ToastUtils.showShortToast(this, getString(R.string.register_login_success), false);
        // RESULT_OK tells the launching screen that registration succeeded before this screen
        // closes.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Entry point for the code button; the presenter checks that the number is unregistered before
     * a code is sent.
     */
    public void getVerificationCode(View view) {
        ((RegisterPresenter) presenter).checkPhoneAndSendCode(getTrimmedText(accountEt));
    }

    /**
     * Only the phone is stripped of spaces; password and code are sent as typed.
     */
    public void registerButtonClick(View view) {
        String phone = getTrimmedText(accountEt);
        ((RegisterPresenter) presenter).register(phone, passwordEt.getText().toString(),
                verificationCodeEt.getText().toString());
    }

    /**
     * Records an analytics event, then opens the terms page in the shared web view with a URL and
     * a title.
     */
    public void showAppServiceTerm(View view) {
        AnalyticsUtils.onCountEvent(this, "set_service_policy", "注册");
        Intent intent = new Intent(this, CommonWebViewActivity.class);
        intent.putExtra("web_url", NoteUrlBuilder.buildNoteUrl(98, 0));
        intent.putExtra("web_title", getString(R.string.service_term));
        startActivity(intent);
    }

    @Override
    public void navigateToPlateBinding() {
        // The flag travels inside a nested Bundle under the key "bundle", not as a direct extra.
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_first_login", true);
        Intent intent = new Intent(this, PlateBindingActivity.class);
        intent.putExtra("bundle", bundle);
        startActivity(intent);
    }

    /**
     * Phone handed in through the intent; set in shouldRefresh and cleared once onResume has used
     * it.
     */
    private String phone;

    /**
     * Tracks whether a countdown is running, which updateVerificationButtonState checks before
     * touching the button.
     */
    class VerificationCountDownTimer extends CountDownTimer {

        /**
         * Becomes true at the first tick, so it is false between start and that tick, and again
         * after finish.
         */
        private boolean counting = false;

        public boolean isCounting() {
            return counting;
        }

        public VerificationCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When the timer ends, the button comes back only if the current phone is still valid,
            // labelled for a second request.
            counting = false;
            boolean validPhone = InspectionUtils.isPhoneNum(getTrimmedText(accountEt));
            updateVerificationButton(validPhone, getString(R.string.get_verification_code_again));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            counting = true;
            verificationGetBtn.setEnabled(false);
            // Integer division floors the seconds: 45 500 ms left shows 45.
            verificationGetBtn.setText(String.format(getString(R.string.retry_in_some_time),
                    millisUntilFinished / 1000));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks from updating views of a destroyed activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setupToolbar(getString(R.string.register_by_phone));
        // The phone is applied once: clearing the field and removing the extra stop later resumes
        // from overwriting what the user typed.
        if (!TextUtils.isEmpty(phone)) {
            accountEt.setText(phone);
            accountEt.setSelection(accountEt.getText().toString().length());
            phone = null;
            getIntent().removeExtra("phone");
        }
    }
}
