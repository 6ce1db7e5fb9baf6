/*
 * Resends an existing invoice to an email address the user can edit. The invoice comes from the
 * arguments and its email pre-fills the field. The send button passes the trimmed address and the
 * invoice id to SendInvoiceAgainPresenter. The presenter calls back showEmailError when the
 * address fails validation, or onSendSuccess once the request returns, which shows a toast and
 * navigates back. The arguments must hold an InvoiceInfo under "invoiceInfo" before onCreate runs.
 */
package com.hikvision.park.admininvoice.invoicerecord.sendinvoiceagain;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;

import com.cloud.api.bean.InvoiceInfo;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.common.widget.AdvancedEditText;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.zhoushan.R;

/**
 * Description: 再次发送
 */

public class SendInvoiceAgainFragment extends BaseMvpFragment implements SendInvoiceAgainContract.SendInvoiceAgainView {

    private InvoiceInfo invoiceInfo;

    @Override
    public boolean shouldRefresh() {
        return false;
    }

    @Override
    public void onSendSuccess() {
        ToastUtils.showShortToast(getActivity(), R.string.send_invoice_again_success, true);
        // Leaves the screen through the activity's back handling once the resend has returned.
        getActivity().onBackPressed();
    }

    @Override
    public SendInvoiceAgainPresenter newPresenter() {
        return new SendInvoiceAgainPresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires a Serializable InvoiceInfo with a non-null invoice id. Either one missing fails
        // here rather than later in the click handler, which reads the id.
        invoiceInfo = (InvoiceInfo) getArguments().getSerializable("invoiceInfo");
        if (invoiceInfo == null || invoiceInfo.getInvoiceId() == null) {
            throw new RuntimeException("invoice or invoice id is null!");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_send_invoice_again, container, false);
        AdvancedEditText emailEt = view.findViewById(R.id.email_address_et);
        Button sendButton = view.findViewById(R.id.send_invoice_again_btn);
        emailEt.setText(invoiceInfo.getEmail());
        // Focuses the field and puts the cursor at the start of the pre-filled address.
        emailEt.requestFocus();
        emailEt.setSelection(0);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SendInvoiceAgainPresenter) presenter).sendInvoice(emailEt.getText().toString().trim(), invoiceInfo.getInvoiceId());
            }
        });
        emailEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs only on edits, so the button's state before the first edit comes from the
                // layout. A whitespace-only address such as "  " trims to empty and disables it.
                sendButton.setEnabled(!TextUtils.isEmpty(emailEt.getText().toString().trim()));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        return view;
    }

    @Override
    public void showEmailError() {
        ToastUtils.showShortToast(getActivity(), R.string.email_illegal, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        setToolbarTitle(getString(R.string.send_invoice_again));
    }
}
