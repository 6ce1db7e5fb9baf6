/*
 * RecyclerView adapter for balance rows that also serves as a StickyHeaderAdapter. Rows and
 * headers are both inflated through data binding and get the BargainItem at their position under
 * one binding variable id. getHeaderId returns the row's month number, so rows with the same
 * number next to each other share a header. The item list is held by reference, so rows the owner
 * appends show after notifyDataSetChanged.
 */
package com.hikvision.park.recharge.detail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.common.base.RecyclerViewAdapter;
import com.hikvision.common.base.RecyclerViewHolder;
import com.hikvision.common.widget.titlerecyclerview.StickyHeaderAdapter;

import java.util.List;

/*粘性日期样式*/
public class BargainListStickyAdapter extends RecyclerView.Adapter implements StickyHeaderAdapter {


    /**
     * Click and long-click listeners are attached only when this is non-null.
     */
    protected RecyclerViewAdapter.OnItemClickListener itemClickListener;
    private List<BargainItem> items;
    private int itemLayoutRes;
    private int bindingVariableId;  // BR class中的成员id
    private int headerLayoutRes;

    public BargainListStickyAdapter(List<BargainItem> items, int itemLayoutRes,
                                    int headLayoutRes, int bindingVariableId) {
        this.items = items;
        this.itemLayoutRes = itemLayoutRes;
        this.bindingVariableId = bindingVariableId;
        this.headerLayoutRes = headLayoutRes;
    }


    /**
     * 创建item view holder。
     */
    public RecyclerViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // The null check turns a failed binding inflate into an immediate error, rather than a
        // NullPointerException later in bindItem.
        ViewDataBinding binding = DataBindingUtil.inflate(
                LayoutInflater.from(parent.getContext()), itemLayoutRes, parent, false);
        if (binding == null) {
            throw new RuntimeException("Data binding inflate return null!");
        }
        RecyclerViewHolder holder = new RecyclerViewHolder(binding.getRoot());
        holder.setBinding(binding);
        return holder;
    }

    /**
     * 绑定数据至指定位置的item view
     */
    public void bindItem(final RecyclerViewHolder holder, int position) {
        // The variable is set before the forced execution below, so the row shows this item at
        // once instead of on the next frame.
        holder.getBinding().setVariable(bindingVariableId, items.get(position));
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition is read at click time, so the listener gets the row's
                    // current position even if rows moved after binding.
                    itemClickListener.onItemClick(holder.getBinding(), holder.getLayoutPosition());
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemClickListener.onLongItemClick(holder.getBinding(), holder.getLayoutPosition());
                    // Returning true consumes the long press, so the view does not go on to handle
                    // it as a normal click.
                    return true;
                }
            });
        }
        // 将item 的binding 对象强制刷新
        holder.getBinding().executePendingBindings();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public long getHeaderId(int position) {
        // Example: rows with month numbers 3, 3, 2 give header ids 3, 3, 2. The first two rows
        // share one header group and the third starts a new one.
        return items.get(position).monthNumber.get();
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return createHeaderHolder(parent);
    }

    public RecyclerViewHolder createHeaderHolder(ViewGroup parent) {
        ViewDataBinding binding = DataBindingUtil.inflate(
                LayoutInflater.from(parent.getContext()), headerLayoutRes, parent, false);

        if (binding == null) {
            throw new RuntimeException("Data binding inflate return null!");
        }

        RecyclerViewHolder holder = new RecyclerViewHolder(binding.getRoot());
        holder.setBinding(binding);
        return holder;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHeader((RecyclerViewHolder) holder, position);
    }

    public void bindHeader(RecyclerViewHolder holder, int position) {
        // The header layout gets the whole BargainItem at this position, under the same variable
        // id the rows use.
        holder.getBinding().setVariable(bindingVariableId, items.get(position));
        holder.getBinding().executePendingBindings();

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((RecyclerViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        if (items != null)
            return items.size();
        return 0;
    }
}
