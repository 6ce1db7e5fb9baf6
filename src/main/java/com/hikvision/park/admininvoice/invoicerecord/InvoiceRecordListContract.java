/*
 * Declares the calls InvoiceRecordListPresenter makes on its screen: the invoice list, an empty
 * state, an end-of-pages notice and one invoice's details.
 */
package com.hikvision.park.admininvoice.invoicerecord;

import com.cloud.api.bean.InvoiceInfo;

import java.util.List;

/**
 * 开票记录.
 */
public class InvoiceRecordListContract {

    interface InvoiceRecordListView {
        /**
         * The presenter passes the same list each time, with later pages appended.
         */
        void showInvoices(List<InvoiceInfo> invoices);

        void showEmpty();

        void showNoMore();

        void showInvoiceDetail(InvoiceInfo invoiceInfo);
    }
}
