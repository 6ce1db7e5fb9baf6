/*
 * Shows an invoice for the user to check, and reports confirm or cancel to an
 * InvoiceConfirmListener. onCreate takes the InvoiceInfo from the arguments Bundle. onCreateView
 * fills in the amount, title type, title and email, and switches the layout between a personal and
 * a company form according to the title type. Both buttons notify the listener first and then
 * dismiss the dialog.
 */
package com.hikvision.park.common.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.DialogFragment;

import com.cloud.api.bean.InvoiceInfo;
import com.hikvision.common.util.AmountUtils;
import com.hikvision.common.widget.ComposeTextView;
import com.hikvision.park.zhoushan.R;

import org.apache.log4j.Logger;

public class InvoiceDialog extends AppCompatDialogFragment {

    private InvoiceConfirmListener listener;
    private InvoiceInfo invoiceInfo;
    private static final Logger logger = Logger.getLogger(InvoiceDialog.class);

    public InvoiceDialog() {
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullWindowDialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires an arguments Bundle holding a Serializable InvoiceInfo under the key
        // invoiceInfo. A missing InvoiceInfo fails here, before any view is built.
        Bundle bundle = getArguments();
        invoiceInfo = (InvoiceInfo) bundle.getSerializable("invoiceInfo");
        if (invoiceInfo == null) {
            throw new RuntimeException("invoiceInfo is null!");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_invoice_ensure, container, false);
        // Title type 2 means personal; every other value is treated as a company title.
        boolean isPersonal = invoiceInfo.getInvoiceTitleType() == 2;
        // 个人提示框
        LinearLayout invoicePersonalLayout = (LinearLayout) view.findViewById(R.id.invoice_personal_hint_layout);
        // The personal hint is shown only for personal titles.
        invoicePersonalLayout.setVisibility(isPersonal ? View.VISIBLE : View.GONE);
        ((TextView) view.findViewById(R.id.invoice_amount_tv)).setText(getString(
                R.string.yuan, AmountUtils.fen2yuan((long) (int) invoiceInfo.getInvoiceAmount())));
        ((TextView) view.findViewById(R.id.invoice_type_tv)).setText(getString(
                isPersonal ? R.string.personal : R.string.company));

        ((ComposeTextView) view.findViewById(R.id.invoice_title_tv)).setMText(
                invoiceInfo.getInvoiceTitle());
        ((ComposeTextView) view.findViewById(R.id.invoice_title_title_tv)).setMText(
                getString(R.string.invoice_title_colon));
        ((ComposeTextView) view.findViewById(R.id.invoice_email_tv)).setMText(
                invoiceInfo.getEmail());
        ((ComposeTextView) view.findViewById(R.id.invoice_email_title_tv)).setMText(
                getString(R.string.email_address_colon));


        // 税号
        LinearLayout taxLayout = (LinearLayout) view.findViewById(R.id.invoice_tax_layout);
        // For personal titles the tax row is hidden; for company titles the taxpayer id is shown
        // as given.
        if (isPersonal) {
            taxLayout.setVisibility(View.GONE);
        } else {
            ((TextView) view.findViewById(R.id.invoice_tax_tv))
                    .setText(invoiceInfo.getTaxpayerId());
        }


        // 取消按钮
        ((Button) view.findViewById(R.id.negative_btn)).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is told before dismiss() is called, so it runs while the
                        // dialog is still attached.
                        if (listener != null) {
                            listener.onConfirm(false);
                        }
                        InvoiceDialog.this.dismiss();
                    }
                }
        );

        //确定按钮
        ((Button) view.findViewById(R.id.positive_btn)).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onConfirm(true);
                        }
                        // Same order as the cancel button: the listener hears true, then the
                        // dialog closes.
                        InvoiceDialog.this.dismiss();
                    }
                }
        );
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void setInvoiceConfirmListener(InvoiceConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * confirm is true for the positive button and false for the negative one.
     */
    public interface InvoiceConfirmListener {
        void onConfirm(final boolean confirm);
    }
}
