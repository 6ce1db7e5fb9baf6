/*
 * Shows one city row in the city list. setVariable takes a CityItemViewModel under id 7, marks the
 * binding dirty and requests a rebind. executeBindings then writes the item's cityName into
 * city_name_tv.
 */
package com.hikvision.park.zhoushan.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.hikvision.park.search.CityItemViewModel;
import com.hikvision.park.zhoushan.R;

/**
 * Binding of R.layout.search_city_list_item_layout, written by hand in the data binding compiler's plain form: shows
 * the cityName (城市名) of its CityItemViewModel.
 */
public class SearchCityListItemLayoutBinding extends ViewDataBinding {

    /**
     * BR id of the city item variable; SearchParkingFragment passes the same number to
     * CityListStickyAdapter.
     */
    public static final int VARIABLE_CITY_ITEM = 7;

    @NonNull
    public final TextView cityNameTv;

    private CityItemViewModel cityItem;
    private boolean dirty;

    public SearchCityListItemLayoutBinding(Object bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        cityNameTv = (TextView) root.findViewById(R.id.city_name_tv);
        setRootTag(root);
        // The binding starts dirty, so the first rebind runs even before any item arrives and
        // leaves the name empty.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId != VARIABLE_CITY_ITEM) {
            // Any other id is refused with false and the stored item stays as it was.
            return false;
        }
        cityItem = (CityItemViewModel) variable;
        invalidateAll();
        return true;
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
        // Nothing is observed, so a later change of cityName shows only after setVariable or
        // invalidateAll.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirty = false;
        }
        // A null item sets null text and so clears the row.
        cityNameTv.setText(cityItem == null ? null : cityItem.cityName.get());
    }
}
