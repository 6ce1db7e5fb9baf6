/*
 * Holds the integer ids that the binding classes compare in setVariable to choose which variable
 * is being set.
 */
package com.hikvision.park.zhoushan;

/**
 * Binding variable ids, which the data binding compiler (not served) would generate. The ids are
 * the ones the code passes (BargainListFragment: 10, SearchParkingFragment: 7).
 */
public class BR {

    /**
     * Id 0 is reserved for all variables at once and is not used by the bindings here.
     */
    public static final int _all = 0;

    /**
     * BargainItem of bargain_list_item_layout and bargain_list_header
     */
    public static final int bargainItem = 10;

    /**
     * CityItemViewModel of search_city_list_item_layout and search_city_list_header_city_first_letter
     */
    public static final int cityItem = 7;
}
