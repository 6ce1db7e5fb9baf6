/*
 * Stand-in for zhy base-rvadapter 3.0.3 (com.zhy.adapter.recyclerview), which no registry serves,
 * ported to AndroidX: one kind of row of a MultiItemTypeAdapter, its layout, which items it shows
 * and how it fills a row with an item.
 */
package com.zhy.adapter.recyclerview.base;

public interface ItemViewDelegate<T> {

    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T t, int position);
}
