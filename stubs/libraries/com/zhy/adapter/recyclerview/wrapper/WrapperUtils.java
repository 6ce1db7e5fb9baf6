/*
 * Stand-in for zhy base-rvadapter 3.0.3 (com.zhy.adapter.recyclerview), which no registry serves,
 * ported to AndroidX: what the wrappers share. A change the inner adapter reports redraws the
 * whole wrapper, whose rows around the inner ones depend on the inner count.
 */
package com.zhy.adapter.recyclerview.wrapper;

import androidx.recyclerview.widget.RecyclerView;

final class WrapperUtils {

    private WrapperUtils() {
    }

    /**
     * The library's wrappers do not listen to the inner adapter, so there the wrapper itself must
     * be notified, while here notifying the inner adapter is enough.
     */
    static void forwardChanges(RecyclerView.Adapter<?> inner, final RecyclerView.Adapter<?> wrapper) {
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                wrapper.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                wrapper.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                wrapper.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                wrapper.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                wrapper.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                wrapper.notifyDataSetChanged();
            }
        });
    }
}
