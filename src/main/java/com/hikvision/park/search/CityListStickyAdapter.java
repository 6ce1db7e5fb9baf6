/*
 * Serves both city rows and sticky headers from one list, using the same binding variable for
 * both. Rows whose headerId values match share one header. RecyclerView drives the row methods and
 * the sticky header widget drives getHeaderId and the header methods. Both kinds of holder come
 * from createHolder, so both must use data-binding layouts. getPositionForLetter finds the first
 * row for a letter in that same list.
 */
package com.hikvision.park.search;

import android.text.TextUtils;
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

/**
 * 按拼音首字母分组、带粘性标题的城市列表。城市项和标题都通过 data binding 显示，
 * 绑定变量为同一个 {@link CityItemViewModel}。
 */
public class CityListStickyAdapter extends RecyclerView.Adapter implements StickyHeaderAdapter {

    /**
     * Read only inside the click handler, never at bind time, so it may be replaced or cleared at
     * any point.
     */
    protected RecyclerViewAdapter.OnItemClickListener itemClickListener;
    private List<CityItemViewModel> items;
    private int itemLayoutRes;
    private int headerLayoutRes;
    private int bindingVariableId;  // BR class中的成员id

    public CityListStickyAdapter(List<CityItemViewModel> items, int itemLayoutRes,
                                 int headerLayoutRes, int bindingVariableId) {
        this.items = items;
        this.itemLayoutRes = itemLayoutRes;
        this.headerLayoutRes = headerLayoutRes;
        this.bindingVariableId = bindingVariableId;
    }

    public void setOnItemClickListener(RecyclerViewAdapter.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * 首字母为 letter 的第一个城市的位置，没有时返回 -1
     */
    public int getPositionForLetter(String letter) {
        // Scans from the top, so the first match wins. For letters A, A, B, asking for "B" returns
        // 2. When items is null, getItemCount is 0 and the loop never reads items.
        for (int i = 0, size = getItemCount(); i < size; i++) {
            // TextUtils.equals treats two nulls as equal, so a null letter matches a row whose
            // firstLetter was set to null.
            if (TextUtils.equals(items.get(i).firstLetter.get(), letter)) {
                return i;
            }
        }
        return -1;
    }

    private RecyclerViewHolder createHolder(ViewGroup parent, int layoutRes) {
        ViewDataBinding binding = DataBindingUtil.inflate(
                LayoutInflater.from(parent.getContext()), layoutRes, parent, false);
        // Fails at creation rather than later, because every bind below calls getBinding() on the
        // holder.
        if (binding == null) {
            throw new RuntimeException("Data binding inflate return null!");
        }
        RecyclerViewHolder holder = new RecyclerViewHolder(binding.getRoot());
        holder.setBinding(binding);
        return holder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored: every row uses the same item layout.
        return createHolder(parent, itemLayoutRes);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final RecyclerViewHolder holder = (RecyclerViewHolder) viewHolder;
        // The same view model object the header receives, under the same variable id.
        holder.getBinding().setVariable(bindingVariableId, items.get(position));
        // The listener is read at click time, so one set after the rows are bound still works.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The layout position is taken at click time, so it reflects moves that
                    // happened after this holder was bound.
                    itemClickListener.onItemClick(holder.getBinding(), holder.getLayoutPosition());
                }
            }
        });
        // Applies the new variable now rather than on the next frame, so a recycled holder never
        // shows the previous city's values.
        holder.getBinding().executePendingBindings();
    }

    @Override
    public long getHeaderId(int position) {
        // Unboxes the Long, so setting headerId to null makes this throw. Rows with equal values,
        // such as 0 for every row by default, all fall under one header.
        return items.get(position).headerId.get();
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return createHolder(parent, headerLayoutRes);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewDataBinding binding = ((RecyclerViewHolder) holder).getBinding();
        // The header is bound to the whole item at the position the sticky widget passes.
        binding.setVariable(bindingVariableId, items.get(position));
        binding.executePendingBindings();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, which also keeps getPositionForLetter from touching it.
        return items == null ? 0 : items.size();
    }
}
