/*
 * Keeps a BargainItem and, on each rebind, writes its title, day and time, amount and balance into
 * the row's four text views. Setting the item, through setBargainItem or setVariable with id 10,
 * marks the binding dirty and requests a rebind. executeBindings clears the mark and copies the
 * fields' current values.
 */
package com.hikvision.park.zhoushan.databinding;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.hikvision.park.recharge.detail.BargainItem;
import com.hikvision.park.zhoushan.BR;
import com.hikvision.park.zhoushan.R;

/**
 * Binding of bargain_list_item_layout, written by hand as the data binding compiler (not served)
 * would make it: one balance change of the variable bargainItem (title, day and time, signed
 * amount through BargainItem's "bargainAmount" adapter, balance after it).
 */
public class BargainListItemLayoutBinding extends ViewDataBinding {

    public final TextView bargainTitleTv;
    public final TextView bargainTimeTv;
    public final TextView bargainAmountTv;
    public final TextView bargainBalanceTv;
    private BargainItem mBargainItem;
    private boolean dirty;

    public BargainListItemLayoutBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        bargainTitleTv = root.findViewById(R.id.bargain_title_tv);
        bargainTimeTv = root.findViewById(R.id.bargain_time_tv);
        bargainAmountTv = root.findViewById(R.id.bargain_amount_tv);
        bargainBalanceTv = root.findViewById(R.id.bargain_balance_tv);
        setRootTag(root);
        invalidateAll();
    }

    public void setBargainItem(BargainItem bargainItem) {
        mBargainItem = bargainItem;
        synchronized (this) {
            dirty = true;
        }
        notifyPropertyChanged(BR.bargainItem);
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId == BR.bargainItem) {
            setBargainItem((BargainItem) variable);
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirty = false;
        }
        // Read into a local once, so every view in this pass uses the same item.
        BargainItem item = mBargainItem;
        if (item == null) {
            // With no item, all four views keep their previous text.
            return;
        }
        bargainTitleTv.setText(item.title.get());
        bargainTimeTv.setText(item.dayTime.get());
        // The amount's text and styling are left to BargainItem.bindAmount rather than set here.
        BargainItem.bindAmount(bargainAmountTv, item.amount.get());
        String balance = item.balance.get();
        // A null or empty balance clears the view rather than showing the format with nothing in
        // it. A balance of "12.00" is put into the bargain_balance_format string.
        bargainBalanceTv.setText(TextUtils.isEmpty(balance) ? ""
                : getRoot().getResources().getString(R.string.bargain_balance_format, balance));
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirty = true;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirty;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No field is observed. Changes to the item's fields show only after the item is set again
        // or invalidateAll is called.
        return false;
    }
}
