/*
 * Holds one city row as observable fields, so data-bound item and header layouts redraw when a
 * field is set.
 */
package com.hikvision.park.search;

import androidx.databinding.ObservableField;

/**
 * 城市列表的一项：城市名、拼音首字母，以及按首字母分组的粘性标题 id
 */
public class CityItemViewModel {

    public ObservableField<String> cityName = new ObservableField<>("");
    public ObservableField<String> firstLetter = new ObservableField<>("");
    public ObservableField<Long> headerId = new ObservableField<>(0L);
}
