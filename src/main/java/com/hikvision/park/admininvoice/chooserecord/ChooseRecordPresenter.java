/*
 * Drives the invoice bill-selection screen. It pages bills of one invoice type from the cloud API,
 * 20 at a time, into one list, and lets the user tick bills that all share one group before
 * requesting an invoice. setInvoiceType must be called before the view attaches, because
 * attachView starts the first page load and loadPage chooses the endpoint from that type. Page
 * responses go through onRecordsLoaded, which either replaces or appends to the list. toggleRecord
 * keeps the enable flags and the selected group in step, and submitInvoice sends the chosen record
 * numbers and marks the list for reload.
 */
package com.hikvision.park.admininvoice.chooserecord;

import android.text.TextUtils;

import com.cloud.api.bean.InvoiceBagBill;
import com.cloud.api.bean.InvoiceBill;
import com.cloud.api.bean.InvoiceBookBill;
import com.cloud.api.bean.InvoiceParkBill;
import com.cloud.api.bean.InvoiceURL;
import com.cloud.api.response.ApiResult;
import com.hikvision.park.common.base.BasePresenter;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * 账单选择.
 *
 */
public class ChooseRecordPresenter extends BasePresenter<ChooseRecordContract.ChooseRecordView> {
    /**
     * Invoice category code: 5 is park, 4 is book and 2 is bag; any other value makes loadPage
     * fetch nothing.
     */
    private int invoiceType;
    /**
     * Bills loaded so far, in page order; the enable and choose flags on each bill hold the
     * selection state.
     */
    private List<InvoiceBill> records = new ArrayList<>();
    /**
     * Page flag from the last accepted response; loadMore only requests another page when it is 1.
     */
    private Integer hasMore = 0;
    /**
     * Group id of the current selection, or "-1" when nothing is chosen and every bill may be
     * picked.
     */
    private String selectedGroupId = "-1";
    /**
     * Set after a successful invoice request so that the next attachView reloads the first page.
     */
    private boolean needReload = false;

    /**
     * A recordId of 0 marks a first-page response; any other value is the cursor that was used to
     * request a next page.
     */
    private void onRecordsLoaded(List<InvoiceBill> records, Integer hasMore, Integer recordId) {
        if (recordId == 0) {
            this.hasMore = hasMore;
            // A non-empty list before a first-page load means this is a reload, and the view was
            // already handed this same list through showRecords.
            boolean clearBeforeData = this.records.size() > 0;
            this.records.clear();
            this.records.addAll(records);
            if (this.records.size() == 0) {
                getView().showEmpty();
                return;
            }
            // On reload the group filter is reset and the summary zeroed, since the old selection
            // no longer applies; on the first load the list is handed to the view once.
            if (clearBeforeData) {
                selectedGroupId = "-1";
                getView().refreshList();
                getView().showSummary(0, 0);
            } else {
                getView().showRecords(this.records);
            }
        } else {
            // A next page is appended only while the last loaded bill still has the id used as the
            // cursor, so a page arriving after a reload replaced the list is dropped.
            if (this.records.size() > 0 && this.records.get(this.records.size() - 1).getRecordId() == recordId) {
                this.hasMore = hasMore;
                this.records.addAll(records);

                // Re-applies the group filter so bills from another group show as disabled; with
                // "-1", every bill is enabled.
                for (InvoiceBill record : this.records) {
                    record.setEnable(TextUtils.equals(selectedGroupId, "-1") || TextUtils.equals(selectedGroupId, record.getGroupIdStr()));
                }
                getView().refreshList();
            }
        }
    }

    /**
     * Fetches one page of 20 park bills after the recordId cursor and widens it to the shared
     * InvoiceBill list.
     */
    private void loadParkBills(final Integer recordId) {
        addSubscription(cloudApi.parkBills(recordId, 20).
                subscribe(subscribe(new Action1<ApiResult<InvoiceParkBill>>() {
                    @Override
                    public void call(ApiResult<InvoiceParkBill> result) {
                        List<InvoiceBill> out = new ArrayList<>();
                        out.addAll(result.getList());
                        onRecordsLoaded(out, result.getHasMore(), recordId);
                    }
                }))
        );
    }

    /**
     * Same paging as loadParkBills, for bag bills.
     */
    private void loadBagBills(final Integer recordId) {
        addSubscription(cloudApi.bagBills(recordId, 20).subscribe(subscribe(new Action1<ApiResult<InvoiceBagBill>>() {
            @Override
            public void call(ApiResult<InvoiceBagBill> result) {
                List<InvoiceBill> out = new ArrayList<>();
                out.addAll(result.getList());
                onRecordsLoaded(out, result.getHasMore(), recordId);
            }
        })));
    }

    /**
     * Same paging as loadParkBills, for book bills.
     */
    private void loadBookBills(final Integer recordId) {
        addSubscription(cloudApi.bookBills(recordId, 20).subscribe(subscribe(new Action1<ApiResult<InvoiceBookBill>>() {
            @Override
            public void call(ApiResult<InvoiceBookBill> result) {
                List<InvoiceBill> out = new ArrayList<>();
                out.addAll(result.getList());
                onRecordsLoaded(out, result.getHasMore(), recordId);
            }
        })));
    }

    /**
     * The codes match the view types that RecordListStickyAdapter returns for each bill subtype.
     */
    private void loadPage(int recordId) {
        switch (invoiceType) {
            case 5:
                loadParkBills(recordId);
                break;
            case 4:
                loadBookBills(recordId);
                break;
            case 2:
                loadBagBills(recordId);
                break;
        }
    }

    /**
     * Flips the choice on one bill, then recomputes the count, total amount and selected group
     * from the whole list, so the result does not depend on the order of earlier taps.
     */
    public void toggleRecord(int position) {
        if (position > records.size() - 1) {
            return;
        }
        InvoiceBill bill = records.get(position);
        // While a selection exists, bills of other groups are disabled, so tapping one only shows
        // a notice.
        if (!bill.isEnable()) {
            getView().showCannotSelect();
            return;
        }
        if (bill.isChoose()) {
            bill.setChoose(false);
        } else {
            bill.setChoose(true);
        }

        int selectedCount = 0;
        int selectedAmount = 0;
        for (InvoiceBill record : records) {
            if (record.isChoose()) {
                // All chosen bills share one group because bills of other groups are disabled, so
                // taking the last one still gives that group.
                selectedGroupId = record.getGroupIdStr();
                selectedCount++;
                selectedAmount += record.getInvoiceAmount();
            }
        }

        if (selectedCount == 0) {
            selectedGroupId = "-1";
        }
        // For example, choosing one bill of group "7" gives a count of 1 and disables every bill
        // outside "7"; unchoosing it gives a count of 0, the group "-1" and every bill enabled
        // again.
        for (InvoiceBill record : records) {
            if (selectedCount > 0 && !TextUtils.equals(selectedGroupId, record.getGroupIdStr())) {
                record.setEnable(false);
            } else {
                record.setEnable(true);
            }
        }
        getView().showSummary(selectedCount, selectedAmount);
        getView().refreshList();
    }

    @Override
    protected void attachView(ChooseRecordContract.ChooseRecordView view) {
        super.attachView(view);

        // Loads the first page when nothing is loaded yet or after an invoice was submitted; the
        // flag is cleared either way.
        if (records.size() == 0 || needReload) {
            loadPage(0);
        }
        needReload = false;
    }

    public void setInvoiceType(int invoiceType) {
        this.invoiceType = invoiceType;
    }

    /**
     * The last loaded bill's record id serves as the cursor for the next page.
     */
    public void loadMore() {
        if (hasMore == 1) {
            loadPage(records.get(records.size() - 1).getRecordId());
        } else {
            getView().showNoMore();
        }
    }

    /**
     * Joins the record numbers of the chosen bills with commas, e.g. "A1,B2". The merchant and
     * group ids come from the last chosen bill, whose group every chosen bill shares.
     */
    public void submitInvoice() {
        String groupId = null;
        String merchantId = null;

        StringBuilder recordNoStrBuilder = new StringBuilder();
        for (InvoiceBill record : records) {
            if (record.isChoose()) {
                if (recordNoStrBuilder.length() > 0) {
                    recordNoStrBuilder.append(",");
                }
                recordNoStrBuilder.append(record.getRecordNo());
                merchantId = record.getMerchantId();
                groupId = record.getGroupIdStr();
            }
        }
        // When nothing is chosen, no request is made.
        if (recordNoStrBuilder.length() == 0) {
            return;
        }

        addSubscription(cloudApi.createInvoice(recordNoStrBuilder.toString(), invoiceType, merchantId, groupId).
        subscribe(subscribe(new Action1<InvoiceURL>() {
            @Override
            public void call(InvoiceURL invoiceURL) {
                getView().showInvoiceUrl(invoiceURL.getInvoiceURL());
                // The chosen bills now belong to an issued invoice, so the list is reloaded the
                // next time the view attaches.
                needReload = true;
            }
        })));
    }
}
