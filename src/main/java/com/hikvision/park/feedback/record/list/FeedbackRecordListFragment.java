/*
 * Shows the user's past feedback as a paged list. On each resume it asks the presenter for the
 * first page. The first delivery builds the adapter stack through showFeedbackList, and later
 * deliveries only call notifyListChanged on it. The stack is a CommonAdapter wrapped in an
 * EmptyWrapper for the no-records case, then in a LoadMoreWrapper whose footer requests the next
 * page. Taps go to the presenter by position, and the presenter answers with openFeedbackDetail.
 */
package com.hikvision.park.feedback.record.list;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cloud.api.bean.Feedback;
import com.hikvision.common.base.RecyclerViewDivider;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.feedback.record.detail.FeedbackRecordDetailActivity;
import com.hikvision.park.zhoushan.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;
import com.zhy.adapter.recyclerview.wrapper.LoadMoreWrapper;

import java.util.List;

public class FeedbackRecordListFragment extends BaseMvpFragment
        implements FeedbackRecordListContract.View {

    private RecyclerView recyclerView;

    private View loadMoreView;

    @Override public FeedbackRecordListPresenter createPresenter() {
        return new FeedbackRecordListPresenter();
    }

    @Override public boolean shouldRefresh() {
        return false;
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater,
                                                 @Nullable ViewGroup container,
                                                 @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback_record_list, container, false);

        recyclerView = view.findViewById(R.id.feedback_record_list_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Adds a divider between rows in the navigation divider colour.
        RecyclerViewDivider divider = new RecyclerViewDivider(getActivity(),
                0, 1, getResources().getColor(R.color.
                navigation_divider_line_color));
        recyclerView.addItemDecoration(divider);
        return view;
    }

    @Override public void onResume() {
        super.onResume();
        setToolbarTitle(getString(R.string.feedback_record));
        ((FeedbackRecordListPresenter) presenter).loadFeedbacks((long) 0);
    }

    @Override public void openFeedbackDetail(Long recordId) {
        Intent intent = new Intent(getActivity(), FeedbackRecordDetailActivity.class);
        intent.putExtra("record_id", recordId);
        startActivity(intent);
    }

    @Override public void showFeedbackList(List<Feedback> feedbacks) {
        // Built once, from the presenter's list; later pages and reloads change that list and call
        // notifyListChanged rather than rebuilding this stack.
        CommonAdapter<Feedback> adapter = new CommonAdapter<Feedback>(getActivity(),
                R.layout.feedback_record_list_item_layout, feedbacks) {
            @Override
            protected void convert(ViewHolder viewHolder, Feedback feedback, int position) {
                viewHolder.setText(R.id.feedback_title_tv, feedback.getFeedback());
                viewHolder.setText(R.id.feedback_time, feedback.getCreateTime());
            }
        };
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            // Only the position is passed; the presenter maps it to a record id.
            @Override public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                ((FeedbackRecordListPresenter) presenter).onItemClick(position);
            }

            @Override public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder,
                                                     int position) {
                return false;
            }
        });

        // The empty view with the no-feedback tip is shown when the list has no items.
        EmptyWrapper emptyWrapper = new EmptyWrapper<>(adapter);
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_view, recyclerView, false);
        TextView tipTextView = emptyView.findViewById(R.id.empty_tip_tv);
        tipTextView.setText(R.string.no_feedback_record);
        emptyWrapper.setEmptyView(emptyView);

        LoadMoreWrapper wrapper = new LoadMoreWrapper<>(emptyWrapper);
        // Kept in a field so showNoMoreData can change its text later.
        loadMoreView = LayoutInflater.from(getActivity()).inflate(R.layout.load_more, null, false);
        wrapper.setLoadMoreView(loadMoreView);
        // Fires when the footer is reached; the presenter decides whether to fetch another page or
        // report the end.
        wrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override public void onLoadMoreRequested() {
                ((FeedbackRecordListPresenter) presenter).loadNextPage();
            }
        });
        recyclerView.setAdapter(wrapper);
    }

    @Override public void notifyListChanged() {
        // getAdapter returns the outer LoadMoreWrapper, so showFeedbackList must have run before
        // this is called.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Only the footer text changes to the no-more message; the footer itself stays in the list.
     */
    @Override public void showNoMoreData() {
        ((TextView) loadMoreView.findViewById(R.id.load_more_tv))
                .setText(R.string.no_more);
    }
}
