/*
 * Form for changing the password, with two masked fields, a show-plaintext checkbox for each, and
 * a submit button enabled only while both fields are non-empty. Submit passes the raw texts to
 * PasswordChangePresenter, which answers through the PasswordChangeView methods. On success the
 * fragment shows a toast and leaves through onBackPressed. Each text watcher also sets its field's
 * activated state once the text reaches eight characters.
 */
package com.hikvision.park.setting.account;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;

import com.hikvision.common.util.KeyBoardUtils;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.common.widget.AdvancedEditText;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.zhoushan.R;

public class PasswordChangeFragment extends BaseMvpFragment<PasswordChangePresenter>
        implements PasswordChangeContract.PasswordChangeView {

    private AdvancedEditText originalPasswordEt;

    private AdvancedEditText newPasswordEt;

    private Button submitBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_change_password, container,
                false);
        originalPasswordEt = (AdvancedEditText) view.findViewById(R.id
                .original_password_et);
        originalPasswordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // afterTextChanged fires only on later edits, by which time newPasswordEt and
                // submitBtn are both assigned.
                updateSubmitState(s.toString(), newPasswordEt.getText().toString());
                // 输入满8位后，清楚按钮常亮
                if (originalPasswordEt.getText().toString().length() >= 8) {
                    originalPasswordEt.setActivated(true);
                } else {
                    originalPasswordEt.setActivated(false);
                }

            }
        });

        newPasswordEt = (AdvancedEditText) view.findViewById(R.id.new_password_et);
        newPasswordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitState(originalPasswordEt.getText().toString(), s.toString());

                // Same 8-character activation rule as the original-password field.
                if (newPasswordEt.getText().toString().length() >= 8) {
                    newPasswordEt.setActivated(true);
                } else {
                    newPasswordEt.setActivated(false);
                }
            }
        });

        submitBtn = (Button) view.findViewById(R.id.submit_modification_btn);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is gated only on non-empty input; the pattern check on the new
                // password happens in the presenter.
                presenter.changePassword(originalPasswordEt.getText().toString(),
                        newPasswordEt.getText().toString());
            }
        });

        CompoundButton passwordPlaintextShowNewChk =
                (CheckBox) view.findViewById(R.id.show_plaintext_new_password_chk);

        passwordPlaintextShowNewChk.setOnCheckedChangeListener(new CompoundButton
                .OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each checkbox controls only its own field, so the two visibilities are
                // independent.
                setPasswordVisible(newPasswordEt, isChecked);
            }
        });

        CompoundButton passwordPlaintextShowChk =
                (CheckBox) view.findViewById(R.id.show_plaintext_original_password_chk);

        passwordPlaintextShowChk.setOnCheckedChangeListener(new CompoundButton
                .OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setPasswordVisible(originalPasswordEt, isChecked);
            }
        });

        return view;
    }

    /**
     * Switches a field between masked and plain display, then moves the cursor to the end so
     * typing continues after the last character, for example at index 8 for an 8-character
     * password.
     */
    private void setPasswordVisible(AdvancedEditText passwordEt, boolean visible) {
        // set transformation method
        TransformationMethod method = visible ? HideReturnsTransformationMethod
                .getInstance() : PasswordTransformationMethod.getInstance();

        passwordEt.setTransformationMethod(method);

        // set cursor to the end
        passwordEt.setSelection(passwordEt.getText().length());
    }

    private void updateSubmitState(String charSequence, String charSequence2) {
        // Only emptiness is checked here. For example, "abc" with an empty second field disables
        // submit, while "abc" with "x" enables it.
        boolean enable = !TextUtils.isEmpty(charSequence) && !TextUtils.isEmpty(charSequence2);

        submitBtn.setEnabled(enable);
    }

    @Override
    public void onChangeSuccess() {
        ToastUtils.showShortToast(getActivity(), R.string.password_change_success, true);

        // Pops back to the AccountFragment back-stack entry; when hosted alone in
        // PasswordChangeActivity with no back stack, it finishes the activity instead.
        getActivity().onBackPressed();
    }

    @Override
    public void onFillIncomplete() {
        ToastUtils.showShortToast(getActivity(), R.string.fill_not_complete, false);
    }

    @Override
    public void onPasswordIllegal() {
        ToastUtils.showShortToast(getActivity(), getString(R.string.password_pattern_illegal), false);
    }

    @Override
    public PasswordChangePresenter createPresenter() {
        return new PasswordChangePresenter();
    }

    @Override
    public void onResume() {
        setToolbarTitle(getString(R.string.change_password));
        super.onResume();
    }

    @Override
    public boolean shouldRefresh() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Hides the soft keyboard when the fragment is destroyed, using the original-password
        // field as the view for that call.
        KeyBoardUtils.closeKeyboard(originalPasswordEt);
    }
}
