/*
 * Stand-in for the maker's common library (com.hikvision.common), which no registry serves:
 * a RecyclerView adapter over data-binding rows. Each row layout is inflated through
 * DataBindingUtil, its item is set as the binding variable bindingVariableId, and taps and long
 * taps on a row go to the OnItemClickListener with the row's binding and position.
 */
package com.hikvision.common.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class RecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {

    public interface OnItemClickListener {

        void onItemClick(ViewDataBinding binding, int position);

        void onLongItemClick(ViewDataBinding binding, int position);
    }

    protected OnItemClickListener itemClickListener;
    private final List<T> items;
    private final int itemLayoutRes;
    private final int bindingVariableId;

    public RecyclerViewAdapter(List<T> items, int itemLayoutRes, int bindingVariableId) {
        this.items = items;
        this.itemLayoutRes = itemLayoutRes;
        this.bindingVariableId = bindingVariableId;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewDataBinding binding = DataBindingUtil.inflate(
                LayoutInflater.from(parent.getContext()), itemLayoutRes, parent, false);
        if (binding == null) {
            throw new IllegalStateException("Layout " + itemLayoutRes + " has no data binding");
        }
        RecyclerViewHolder holder = new RecyclerViewHolder(binding.getRoot());
        holder.setBinding(binding);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, int position) {
        holder.getBinding().setVariable(bindingVariableId, items.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(holder.getBinding(), holder.getLayoutPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onLongItemClick(holder.getBinding(),
                            holder.getLayoutPosition());
                }
                return itemClickListener != null;
            }
        });
        holder.getBinding().executePendingBindings();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
