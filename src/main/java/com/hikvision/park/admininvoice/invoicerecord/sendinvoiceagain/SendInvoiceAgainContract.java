/*
 * Callbacks for the resend screen: a sent invoice or an e-mail error.
 */
package com.hikvision.park.admininvoice.invoicerecord.sendinvoiceagain;

/**
 * Description: 再次发送发票
 */
public class SendInvoiceAgainContract {
    interface SendInvoiceAgainView {
        void onSendSuccess();

        void showEmailError();
    }
}
