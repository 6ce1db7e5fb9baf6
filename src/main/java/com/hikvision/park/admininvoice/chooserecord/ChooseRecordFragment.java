/*
 * Lists one invoice type's billable records with sticky month headers, asks for the next page when
 * the list is scrolled to its end, and keeps a summary bar of the chosen count and amount above a
 * submit button. The fragment only forwards taps and scroll ends. ChooseRecordPresenter, given the
 * type from the arguments, owns the records and the selection. It calls back to redraw the list,
 * the summary, the empty state and notices, and finally to open the invoice page URL in a web
 * view.
 */
package com.hikvision.park.admininvoice.chooserecord;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cloud.api.bean.InvoiceBill;
import com.hikvision.common.util.AmountUtils;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.common.widget.titlerecyclerview.StickyHeaderDecoration;
import com.hikvision.park.common.activity.CommonWebViewActivity;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.zhoushan.R;

import java.util.List;

/**
 * 账单选择: the records of one invoice type (argument "invoice_type": 5 park, 4 book, 2 bag),
 * under month headers. Records of one group are chosen together and then invoiced on the page
 * the server gives.
 */
public class ChooseRecordFragment extends BaseMvpFragment<ChooseRecordPresenter>
        implements ChooseRecordContract.ChooseRecordView {

    private RecyclerView recordListRv;
    private View emptyView;
    private TextView summaryTv;
    private Button submitBtn;

    /**
     * This is the only place the invoice_type argument is set; createPresenter reads it, and
     * getArguments() is null for a fragment made any other way.
     */
    public static ChooseRecordFragment newInstance(int invoiceType) {
        ChooseRecordFragment fragment = new ChooseRecordFragment();
        Bundle args = new Bundle();
        args.putInt("invoice_type", invoiceType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public ChooseRecordPresenter createPresenter() {
        ChooseRecordPresenter presenter = new ChooseRecordPresenter();
        presenter.setInvoiceType(getArguments().getInt("invoice_type"));
        return presenter;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_choose_record, container, false);
        recordListRv = view.findViewById(R.id.record_list_rv);
        recordListRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        recordListRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Fires once the list settles with its last item fully on screen; with 20 items,
                // that is position 19 == 20 - 1. An empty list gives -1 == -1, so it matches too.
                // Whether another page exists is the presenter's call.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lm.findLastCompletelyVisibleItemPosition() == lm.getItemCount() - 1) {
                    presenter.loadMore();
                }
            }
        });
        emptyView = view.findViewById(R.id.empty_view_fl);
        ((TextView) emptyView.findViewById(R.id.empty_tip_tv)).setText(R.string.no_invoice_record);
        summaryTv = view.findViewById(R.id.invoice_summary_tv);
        submitBtn = view.findViewById(R.id.invoice_submit_btn);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.submitInvoice();
            }
        });
        // Shows zero records and disables submit until the presenter reports a choice.
        showSummary(0, 0);
        return view;
    }

    @Override
    public void showRecords(List<InvoiceBill> bills) {
        emptyView.setVisibility(View.GONE);
        recordListRv.setVisibility(View.VISIBLE);
        // The presenter keeps one list, so a list shown again after an empty page needs only a
        // refresh.
        if (recordListRv.getAdapter() != null) {
            refreshList();
            return;
        }
        // Built only once, around the list the presenter passes in; the sticky header decoration
        // is added only here, so later loads never add a second one.
        RecordListStickyAdapter adapter = new RecordListStickyAdapter(bills, getActivity());
        adapter.setItemClickListener(new RecordListStickyAdapter.ItemClickListener() {
            @Override
            public void onItemClick(InvoiceBill bill, int position) {
                // Only the position goes back to the presenter, which holds the selection.
                presenter.toggleRecord(position);
            }
        });
        recordListRv.setAdapter(adapter);
        recordListRv.addItemDecoration(new StickyHeaderDecoration(adapter));
    }

    @Override
    public void showSummary(int totalCount, int totalAmount) {
        summaryTv.setText(getString(R.string.invoice_summary_format, totalCount,
                AmountUtils.fen2yuan(totalAmount)));
        // Submit is enabled only while at least one record is chosen; totalAmount is an integer
        // amount passed through AmountUtils.fen2yuan for display.
        submitBtn.setEnabled(totalCount > 0);
    }

    @Override
    public void showCannotSelect() {
        ToastUtils.showShortToast(getActivity(), R.string.invoice_record_other_group, false);
    }

    @Override
    public void showEmpty() {
        recordListRv.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNoMore() {
        ToastUtils.showShortToast(getActivity(), R.string.no_more_records, false);
    }

    @Override
    public void refreshList() {
        // Does nothing before the first showRecords has set an adapter.
        if (recordListRv.getAdapter() != null) {
            recordListRv.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void showInvoiceUrl(String parkInvoiceURL) {
        // The web view screen gets the server-given URL and the issue-invoice title under web_url
        // and web_title.
        Intent intent = new Intent(getActivity(), CommonWebViewActivity.class);
        intent.putExtra("web_url", parkInvoiceURL);
        intent.putExtra("web_title", getString(R.string.issue_invoice));
        startActivity(intent);
    }
}
