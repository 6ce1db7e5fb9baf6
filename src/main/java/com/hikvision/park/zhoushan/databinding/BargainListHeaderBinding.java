/*
 * Keeps a BargainItem and copies its month into the header's text view on each rebind.
 * setBargainItem, or setVariable with id 10, stores the item, marks the binding dirty and requests
 * a rebind. executeBindings then clears the mark and writes the text.
 */
package com.hikvision.park.zhoushan.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.hikvision.park.recharge.detail.BargainItem;
import com.hikvision.park.zhoushan.BR;
import com.hikvision.park.zhoushan.R;

/**
 * Binding of bargain_list_header, written by hand as the data binding compiler (not served) would
 * make it: the month of the variable bargainItem.
 */
public class BargainListHeaderBinding extends ViewDataBinding {

    public final TextView bargainMonthTv;
    private BargainItem mBargainItem;
    /**
     * Only read or written inside blocks synchronized on this binding, so hasPendingBindings sees
     * the latest value.
     */
    private boolean dirty;

    public BargainListHeaderBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        bargainMonthTv = root.findViewById(R.id.bargain_month_tv);
        setRootTag(root);
        // The binding starts dirty, so the first rebind runs even before an item is set.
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
        // Only the bargainItem id (10) is accepted. Any other id returns false, telling the caller
        // this layout has no such variable.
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
        // With no item the text view keeps what it had.
        if (mBargainItem != null) {
            bargainMonthTv.setText(mBargainItem.month.get());
        }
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
        // Returns false because month is read once per rebind and not observed. A later change to
        // it shows only after the item is set again or invalidateAll is called.
        return false;
    }
}
