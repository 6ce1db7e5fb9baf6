/*
 * Collects the withdrawal form and hands it to WithdrawalPresenter, which answers through the
 * WithdrawalView methods. One shared text watcher keeps the button disabled until all four fields
 * have text. The click converts the amount from yuan to fen and leaves the final checks to the
 * presenter, and success shows a toast and closes the activity.
 */
package com.hikvision.park.recharge.withdrawal;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.hikvision.common.util.AmountUtils;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.zhoushan.R;

/**
 * 余额提现: the amount in yuan, the Alipay account with its real name, and the login password.
 */
public class WithdrawalFragment extends BaseMvpFragment<WithdrawalPresenter>
        implements WithdrawalContract.WithdrawalView {

    private TextView withdrawableAmountTv;
    private EditText amountEt;
    private EditText accountEt;
    private EditText realNameEt;
    private EditText passwordEt;
    private Button withdrawalBtn;

    @Override
    public WithdrawalPresenter createPresenter() {
        return new WithdrawalPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_withdrawal, container, false);
        withdrawableAmountTv = view.findViewById(R.id.withdrawable_amount_tv);
        amountEt = view.findViewById(R.id.withdrawal_amount_et);
        accountEt = view.findViewById(R.id.alipay_account_et);
        realNameEt = view.findViewById(R.id.real_name_et);
        passwordEt = view.findViewById(R.id.password_et);
        withdrawalBtn = view.findViewById(R.id.withdrawal_btn);
        // The button starts disabled because the watcher runs only on edits and all the fields
        // start empty.
        withdrawalBtn.setEnabled(false);
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // All four fields are rechecked on any edit, because one watcher serves every
                // field and never needs to know which one changed.
                withdrawalBtn.setEnabled(!TextUtils.isEmpty(amountEt.getText())
                        && !TextUtils.isEmpty(accountEt.getText())
                        && !TextUtils.isEmpty(realNameEt.getText())
                        && !TextUtils.isEmpty(passwordEt.getText()));
            }
        };
        amountEt.addTextChangedListener(watcher);
        accountEt.addTextChangedListener(watcher);
        realNameEt.addTextChangedListener(watcher);
        passwordEt.addTextChangedListener(watcher);
        withdrawalBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account and name are trimmed, but the password is sent exactly as typed, so
                // spaces around it count.
                presenter.withdraw(toFen(amountEt.getText().toString().trim()),
                        accountEt.getText().toString().trim(),
                        realNameEt.getText().toString().trim(),
                        passwordEt.getText().toString());
            }
        });
        return view;
    }

    /**
     * The input is in yuan, so "12.5" becomes 1250 fen; text that is not a number gives 0.
     */
    private int toFen(String yuan) {
        try {
            // A value with more than two decimals is rounded to the nearest fen; for example 3.456
            // gives 346.
            return Math.round(100 * Float.valueOf(yuan));
        } catch (NumberFormatException e) {
            // Text such as "  " trims to an empty string and lands here. The resulting 0 fails the
            // presenter's amount check, so malformed input shows the illegal-amount message.
            return 0;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setToolbarTitle(getString(R.string.withdrawal));
    }

    @Override
    public void showWithdrawableAmount(int amount) {
        withdrawableAmountTv.setText(getString(R.string.rmb_sign_format,
                AmountUtils.fen2yuan(amount)));
    }

    @Override
    public void onFillIncomplete() {
        ToastUtils.showShortToast(getActivity(), R.string.withdrawal_fill_incomplete, false);
    }

    @Override
    public void onAmountIllegal() {
        ToastUtils.showShortToast(getActivity(), R.string.withdrawal_amount_illegal, false);
    }

    @Override
    public void onWithdrawalSuccess() {
        ToastUtils.showShortToast(getActivity(), R.string.withdrawal_request_success, true);
        // Finishes the hosting activity, because WithdrawalActivity holds only this fragment.
        getActivity().finish();
    }
}
