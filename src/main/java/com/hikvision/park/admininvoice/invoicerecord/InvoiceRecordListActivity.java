/*
 * Hosts the invoice record list in the shared single-container layout.
 */
package com.hikvision.park.admininvoice.invoicerecord;

import android.os.Bundle;

import com.hikvision.common.util.ActivityUtils;
import com.hikvision.park.common.base.BaseActivity;
import com.hikvision.park.zhoushan.R;

/**
 * 开票记录. Resending an invoice opens SendInvoiceAgainFragment over the list in the same
 * container; back returns to the list.
 */
public class InvoiceRecordListActivity extends BaseActivity {

    @Override
    protected void initView() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_common);
        // On recreation, the fragment manager restores the fragments, including a resend screen on
        // top, so adding the list again would duplicate it.
        if (savedInstanceState == null) {
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(),
                    new InvoiceRecordListFragment(), R.id.ui_container);
        }
    }

    @Override
    protected void initListeners() {

    }
}
