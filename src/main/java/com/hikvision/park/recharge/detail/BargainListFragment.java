/*
 * Shows the balance detail list. The presenter loads the first page when the view attaches and
 * passes its own items list to showBargains. showBargains switches between the empty view and a
 * RecyclerView backed by a sticky month-header adapter over that same list. Later pages are
 * appended to the list by the presenter and shown through notifyDataChanged. A scroll listener
 * asks for the next page when a downward scroll stops near the end of the list.
 */
package com.hikvision.park.recharge.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.common.base.RecyclerViewDivider;
import com.hikvision.common.widget.titlerecyclerview.StickyHeaderDecoration;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.common.base.BasePresenter;
import com.hikvision.park.zhoushan.R;

import java.util.List;

/**
 * Description : 收支明细页面
 */
public class BargainListFragment extends BaseMvpFragment implements
        BargainListContract.BargainListView {

    private RecyclerView recyclerView;
    private FrameLayout emptyView;

    public BargainListPresenter newPresenter() {
        return new BargainListPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bargain_list, container, false);
        recyclerView = view.findViewById(R.id.bargain_list_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new RecyclerViewDivider(getActivity(),
                LinearLayoutManager.HORIZONTAL, 2,
                getResources().getColor(R.color.navigation_divider_line_color)));
        // The empty view's tip text is set once here and reused whenever the first page comes back
        // empty.
        emptyView = view.findViewById(R.id.empty_view_fl);
        ((TextView) (emptyView.findViewById(R.id.empty_tip_tv))).setText(R.string.no_bargain);
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        setToolbarTitle(getString(R.string.balance_detail));
    }

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public boolean shouldRefresh() {
        return false;
    }


    @Override
    public void showBargains(List<BargainItem> items) {
        // 根据items数量选择显示emptyView还是内容
        if (items.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);

            // The layout manager is replaced before the adapter is attached. This is the one the
            // scroll listener below casts and queries.
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            // 10: data binding variable id of the bargain item
            BargainListStickyAdapter adapter = new BargainListStickyAdapter(items,
                    R.layout.bargain_list_item_layout,
                    R.layout.bargain_list_header,
                    10);
            // The adapter keeps a reference to the presenter's list. Pages appended later then
            // show after notifyDataChanged without a new adapter.
            recyclerView.setAdapter(adapter);
            // The decoration gets its header ids and header views from the adapter, so rows are
            // grouped by month number.
            recyclerView.addItemDecoration(new StickyHeaderDecoration(adapter));
            recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

                // Records the direction of the most recent onScrolled call, so a page is requested
                // only after scrolling down.
                boolean scrolledDown = false;

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // The check runs only when scrolling comes to rest, so one stop makes at most
                    // one request. Example: with 20 rows, stopping with position 15 or later fully
                    // visible after a downward scroll calls loadMore.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                            lm.findLastCompletelyVisibleItemPosition() >= lm.getItemCount() - 5 &&
                            scrolledDown) {
                        ((BargainListPresenter) presenter).loadMore();
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // The flag is reset first, so an upward or zero movement clears it and
                    // stopping after that does not load.
                    scrolledDown = false;
                    if (dy > 0) {
                        scrolledDown = true;
                    }
                }
            });

        }
    }


    @Override
    public void notifyDataChanged() {
        // This uses the adapter set in showBargains, which holds the same list the presenter has
        // just appended to.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Nothing happens when there are no more pages, and the list stays as it is.
     */
    @Override
    public void onLoadEnd() {
    }
}
