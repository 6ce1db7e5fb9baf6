/*
 * Sets up the invoice management screen: a tab strip over a ViewPager that holds one
 * ChooseRecordFragment per invoice type, plus a toolbar item that opens the invoice record list.
 * The type codes and their tab titles sit in two arrays read by the same index, so position 0 is
 * type 5, titled with invoice_type_park.
 */
package com.hikvision.park.admininvoice;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.hikvision.park.admininvoice.chooserecord.ChooseRecordFragment;
import com.hikvision.park.admininvoice.invoicerecord.InvoiceRecordListActivity;
import com.hikvision.park.common.base.BaseActivity;
import com.hikvision.park.zhoushan.R;

/**
 * 发票管理: one tab of billable records per invoice type, and the invoice records in the menu.
 */
public class AdminInvoiceActivity extends BaseActivity {

    /**
     * 开票类型: 5 停车, 4 预约, 2 包月
     */
    private static final int[] INVOICE_TYPES = {5, 4, 2};
    /**
     * Must keep the same length and order as INVOICE_TYPES, because getCount uses
     * INVOICE_TYPES.length and a shorter array here would fail in getPageTitle.
     */
    private static final int[] INVOICE_TYPE_NAMES = {R.string.invoice_type_park,
            R.string.invoice_type_book, R.string.invoice_type_bag};

    @Override
    protected void initView() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The layout is set here because initView is empty, and every view lookup in this class
        // comes after it.
        setContentView(R.layout.activity_admin_invoice);
        setupToolbar(getString(R.string.invoice_manage));
        ViewPager viewPager = findViewById(R.id.invoice_vp);
        // Only the shown tab is resumed, so each list loads when its tab is first opened.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return ChooseRecordFragment.newInstance(INVOICE_TYPES[position]);
            }

            @Override
            public int getCount() {
                return INVOICE_TYPES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(INVOICE_TYPE_NAMES[position]);
            }
        });
        TabLayout tabLayout = findViewById(R.id.invoice_type_tl);
        // Builds the tabs from the adapter's getPageTitle and keeps tab and page selection in
        // step.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.invoice_record, menu);
        // Returning true lets the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.invoice_record) {
            startActivity(new Intent(this, InvoiceRecordListActivity.class));
            // Consumes the tap; other items go to the base class.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
