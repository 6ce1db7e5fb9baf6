/*
 * Stand-in for the maker's common library (com.hikvision.common), which no registry serves:
 * what StickyHeaderDecoration asks of a list adapter. Rows with the same header id form one
 * group under one header.
 */
package com.hikvision.common.widget.titlerecyclerview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public interface StickyHeaderAdapter<T extends RecyclerView.ViewHolder> {

    /**
     * The group of the row at this position; -1 for a row without a header.
     */
    long getHeaderId(int position);

    T onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(T holder, int position);
}
