/*
 * Carries one address string: the page to open for issuing an invoice.
 */
package com.cloud.api.bean;

/**
 * Address of the page that issues an invoice.
 */
public class InvoiceURL extends BaseBean {

    private String invoiceURL;// 开票地址

    public String getInvoiceURL() {
        return invoiceURL;
    }

    public void setInvoiceURL(String invoiceURL) {
        this.invoiceURL = invoiceURL;
    }
}
