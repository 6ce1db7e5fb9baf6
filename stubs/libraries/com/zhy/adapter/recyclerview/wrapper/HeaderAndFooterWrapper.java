/*
 * Stand-in for zhy base-rvadapter 3.0.3 (com.zhy.adapter.recyclerview), which no registry serves,
 * ported to AndroidX: wraps an adapter and adds the footer views, in the order added, as rows
 * after its rows. (The library's header views are not used by the app and left out.)
 */
package com.zhy.adapter.recyclerview.wrapper;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library's wrapper, footers here do not span every column of a grid layout manager, so
 * in a grid each fills one cell.
 */
public class HeaderAndFooterWrapper<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int BASE_ITEM_TYPE_FOOTER = 200000;

    @SuppressWarnings("rawtypes")
    private final RecyclerView.Adapter mInnerAdapter;
    private final List<View> mFootViews = new ArrayList<>();

    @SuppressWarnings("rawtypes")
    public HeaderAndFooterWrapper(RecyclerView.Adapter adapter) {
        mInnerAdapter = adapter;
        WrapperUtils.forwardChanges(adapter, this);
    }

    public void addFootView(View view) {
        mFootViews.add(view);
    }

    private boolean isFooter(int position) {
        return position >= mInnerAdapter.getItemCount();
    }

    @Override
    public int getItemCount() {
        return mInnerAdapter.getItemCount() + mFootViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isFooter(position)) {
            return BASE_ITEM_TYPE_FOOTER + position - mInnerAdapter.getItemCount();
        }
        return mInnerAdapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int footer = viewType - BASE_ITEM_TYPE_FOOTER;
        if (footer >= 0 && footer < mFootViews.size()) {
            return ViewHolder.createViewHolder(parent.getContext(), mFootViews.get(footer));
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!isFooter(position)) {
            mInnerAdapter.onBindViewHolder(holder, position);
        }
    }
}
