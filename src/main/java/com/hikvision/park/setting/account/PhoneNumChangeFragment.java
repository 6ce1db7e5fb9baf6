/*
 * Form for moving the account to a new phone number with a verification code. The get-code button
 * is enabled only for a number that InspectionUtils.isPhoneNum accepts, and never while a
 * countdown runs; submit needs a valid number and a non-empty code. Both buttons call
 * PhoneNumChangePresenter, which validates again and replies through the view callbacks. After a
 * code is sent, startCountDown locks the get-code button for 60 seconds with a per-second label;
 * after a successful change the fragment leaves through onBackPressed.
 */
package com.hikvision.park.setting.account;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.hikvision.common.util.InspectionUtils;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.common.widget.AdvancedEditText;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.zhoushan.R;

public class PhoneNumChangeFragment extends BaseMvpFragment<PhoneNumChangePresenter>
        implements PhoneNumChangeContract.PhoneNumChangeView {

    private AdvancedEditText phoneNumEt;

    private AdvancedEditText verificationCodeEt;

    private Button verificationCodeBtn;

    private Button submitBtn;

    /**
     * The resend countdown, null until the first code is sent. refreshVerificationButton checks it
     * so typing cannot re-enable the button mid-countdown, and onDetach cancels it.
     */
    private VerificationCountDownTimer countDownTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_change_phone_num, container, false);

        TextView currPhoneNumTv = (TextView) view.findViewById(R.id.curr_phone_num_tv);
        // The curr_phone_num resource is a format pattern filled with the session's current
        // number.
        currPhoneNumTv.setText(String.format(getString(R.string.curr_phone_num), session.getPhoneNum()));

        phoneNumEt = (AdvancedEditText) view.findViewById(R.id.phone_num_et);
        phoneNumEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Phone edits can change both buttons, while code edits affect only submit.
                refreshVerificationButton();
                refreshSubmitButton();
            }

        });

        verificationCodeEt = (AdvancedEditText) view.findViewById(R.id.verification_code_et);

        verificationCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshSubmitButton();
            }
        });

        verificationCodeBtn = (Button) view.findViewById(R.id.verification_get_btn);
        verificationCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 获取验证码
                presenter.getVerificationCode(phoneNumEt.getText().toString());
            }
        });

        submitBtn = (Button) view.findViewById(R.id.submit_modification_btn);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.changePhoneNum(phoneNumEt.getText().toString(),
                        verificationCodeEt.getText().toString());
            }
        });
        return view;
    }

    /**
     * Sets enabled state, label and color together so they always agree: accent color when
     * enabled, gray when disabled.
     */
    private void updateVerificationButton(boolean enable, String text) {
        verificationCodeBtn.setEnabled(enable);
        verificationCodeBtn.setText(text);
        verificationCodeBtn.setTextColor(getResources().getColor(enable ? R.color.colorAccent : R
                .color.gray_dis));
    }

    private void refreshVerificationButton() {
        boolean valid = false;
        // 如果正在倒计时，不刷新，否则刷新验证码按钮状态
        if (null != countDownTimer && countDownTimer.isCounting()) {
            return;
        }

        // Outside a countdown, the button follows the typed number: enabled for a valid number,
        // disabled otherwise.
        valid = InspectionUtils.isPhoneNum(phoneNumEt.getText().toString());

        updateVerificationButton(valid, getString(R.string.get_verification_code));
    }

    private void refreshSubmitButton() {
        // For example, a valid number with code "1234" enables submit; an empty code or an invalid
        // number disables it. The code's length and format are not checked.
        boolean valid = !TextUtils.isEmpty
                (verificationCodeEt.getText().toString()) && InspectionUtils.isPhoneNum
                (phoneNumEt.getText().toString());


        submitBtn.setEnabled(valid);
    }

    @Override
    public void onPhoneNumIncorrect() {
        ToastUtils.showShortToast(getActivity(), R.string.input_correct_phone_num,
                false);
    }

    @Override
    public void onVerificationCodeSent() {
        ToastUtils.showShortToast(getActivity(), R.string.verification_code_send_success,
                true);
    }

    @Override
    public void startCountDown() {
        // The button is locked at once with the 60-second label, before the timer's first tick
        // updates it.
        updateVerificationButton(false, getString(R.string.retry_in_some_time, 60));

        // 60 * 1000 = 60000 ms in total, with onTick every 1000 ms, so the label counts down one
        // second at a time.
        countDownTimer = new VerificationCountDownTimer(60 * 1000, 1000);
        countDownTimer.start();
    }

    @Override
    public void onPhoneNumChanged() {
        ToastUtils.showShortToast(getActivity(), R.string.phone_num_change_success,
                true);

        getActivity().onBackPressed();
    }

    @Override
    public PhoneNumChangePresenter createPresenter() {
        return new PhoneNumChangePresenter();
    }

    @Override
    public void onResume() {
        setToolbarTitle(getString(R.string.change_phone_num));
        super.onResume();
    }

    @Override
    public boolean shouldRefresh() {
        return false;
    }

    /**
     * An inner (non-static) class, so its callbacks can reach the fragment's fields, getString and
     * updateVerificationButton; counting is true from the first tick until onFinish.
     */
    class VerificationCountDownTimer extends CountDownTimer {


        private boolean counting = false;

        /**
         * @param millisInFuture    表示以毫秒为单位 倒计时的总数
         *                          <p>
         *                          例如 millisInFuture=1000 表示1秒
         * @param countDownInterval 表示 间隔 多少毫秒 调用一次 onTick
         *                          <p>
         *                          例如: countDownInterval =1000 ; 表示每1000毫秒调用一次onTick()
         */
        public VerificationCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public boolean isCounting() {
            return counting;
        }

        @Override
        public void onFinish() {
            // Cleared before the button is re-evaluated, so later text edits can refresh the
            // button again.
            counting = false;

            // After the countdown the button is enabled only if the number typed now is valid, so
            // edits made during the countdown are respected.
            boolean valid = InspectionUtils.isPhoneNum(phoneNumEt.getText().toString
                    ());

            updateVerificationButton(valid, getString(R.string.get_verification_code));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            counting = true;
            verificationCodeBtn.setEnabled(false);
            // Integer division drops the fraction, so 59400 ms remaining shows as 59.
            verificationCodeBtn.setText(String.format(getString(R.string.retry_in_some_time),
                    millisUntilFinished / 1000));
        }
    }

    @Override
    public void onDetach() {
        // Cancelling on detach stops ticks that would call getString and update the button after
        // the fragment has left its activity.
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }

        super.onDetach();
    }

}
