/*
 * Keeps the invoice list across view attachments and pages it from the server 20 at a time, with
 * each later request carrying the record id of the last invoice held. A lastId of 0 means the
 * first page, which replaces the list; later pages append to it. The view always receives that
 * same list object.
 */
package com.hikvision.park.admininvoice.invoicerecord;

import com.cloud.api.bean.InvoiceInfo;
import com.cloud.api.response.ApiResult;
import com.hikvision.park.common.base.BasePresenter;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * Pages through the user's invoices, 20 at a time, the last invoice's record id being the cursor.
 */
public class InvoiceRecordListPresenter
        extends BasePresenter<InvoiceRecordListContract.InvoiceRecordListView> {

    private List<InvoiceInfo> invoices = new ArrayList<>();
    /**
     * The server's flag: only 1 allows another page, while null or 0 make loadMore show the
     * no-more notice.
     */
    private Integer hasMore = 0;

    @Override
    protected void attachView(InvoiceRecordListContract.InvoiceRecordListView view) {
        super.attachView(view);
        // A view made again (back from resending) shows the invoices already held.
        if (invoices.size() == 0) {
            loadInvoices(0);
        } else {
            getView().showInvoices(invoices);
        }
    }

    private void loadInvoices(final Integer lastId) {
        addSubscription(cloudApi.getUserInvoiceList(lastId, 20)
                .subscribe(subscribe(new Action1<ApiResult<InvoiceInfo>>() {
                    @Override
                    public void call(ApiResult<InvoiceInfo> result) {
                        hasMore = result.getHasMore();
                        if (lastId == 0) {
                            invoices.clear();
                        }
                        invoices.addAll(result.getList());
                        if (invoices.size() == 0) {
                            getView().showEmpty();
                        } else {
                            getView().showInvoices(invoices);
                        }
                    }
                })));
    }

    public void loadMore() {
        if (hasMore != null && hasMore == 1) {
            // For example, after a first page of 20 with hasMore 1, this asks for the page after
            // the 20th invoice's record id.
            loadInvoices(invoices.get(invoices.size() - 1).getRecordId());
        } else {
            getView().showNoMore();
        }
    }

    /**
     * Asks for the invoice's details (title, taxpayer id, e-mail) before they are shown.
     */
    public void loadInvoiceDetail(InvoiceInfo invoice) {
        addSubscription(cloudApi.getInvoiceDetailInfo(invoice.getInvoiceId(), invoice.getInvoiceNo())
                .subscribe(subscribe(new Action1<InvoiceInfo>() {
                    @Override
                    public void call(InvoiceInfo invoiceInfo) {
                        // The view gets the server's detail object, not the list entry that was
                        // tapped.
                        getView().showInvoiceDetail(invoiceInfo);
                    }
                })));
    }
}
