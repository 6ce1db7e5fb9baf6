/*
 * Stand-in for zhy base-rvadapter 3.0.3 (com.zhy.adapter.recyclerview), which no registry serves,
 * ported to AndroidX: wraps an adapter and, while that adapter has no rows, shows the empty view
 * as the only row instead.
 */
package com.zhy.adapter.recyclerview.wrapper;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zhy.adapter.recyclerview.base.ViewHolder;

/**
 * Unlike the library's wrapper, this one does not make the empty row span every column of a grid
 * layout manager, so in a grid it fills one cell.
 */
public class EmptyWrapper<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int ITEM_TYPE_EMPTY = Integer.MAX_VALUE - 1;

    @SuppressWarnings("rawtypes")
    private final RecyclerView.Adapter mInnerAdapter;
    private View mEmptyView;

    @SuppressWarnings("rawtypes")
    public EmptyWrapper(RecyclerView.Adapter adapter) {
        mInnerAdapter = adapter;
        WrapperUtils.forwardChanges(adapter, this);
    }

    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
    }

    private boolean isEmpty() {
        return mEmptyView != null && mInnerAdapter.getItemCount() == 0;
    }

    @Override
    public int getItemCount() {
        return isEmpty() ? 1 : mInnerAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return isEmpty() ? ITEM_TYPE_EMPTY : mInnerAdapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_EMPTY) {
            return ViewHolder.createViewHolder(parent.getContext(), mEmptyView);
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!isEmpty()) {
            mInnerAdapter.onBindViewHolder(holder, position);
        }
    }
}
