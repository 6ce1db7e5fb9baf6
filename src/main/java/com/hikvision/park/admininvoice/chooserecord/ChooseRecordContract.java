/*
 * Declares the callbacks the invoice bill-selection presenter uses to show bills, the selection
 * summary, notices and the returned invoice URL.
 */
package com.hikvision.park.admininvoice.chooserecord;

import com.cloud.api.bean.InvoiceBill;

import java.util.List;

public class ChooseRecordContract {
    interface ChooseRecordView {
        void showRecords(List<InvoiceBill> bills);
        void showSummary(int totalCount, int totalAmount);
        void showCannotSelect();
        void showEmpty();
        void showNoMore();
        void refreshList();
        void showInvoiceUrl(String parkInvoiceURL);
    }
}
