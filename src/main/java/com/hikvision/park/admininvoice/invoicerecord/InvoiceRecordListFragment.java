/*
 * Shows the user's invoices in a paged list with request time, title, amount and status, and asks
 * the presenter for the next page when the list is scrolled to its end. A tap asks the presenter
 * for that invoice's details, which come back through showInvoiceDetail as a dialog. Confirming
 * the dialog swaps this fragment for the resend screen on the back stack. The list object belongs
 * to the presenter, which appends pages to it and passes the same object each time.
 */
package com.hikvision.park.admininvoice.invoicerecord;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cloud.api.bean.InvoiceInfo;
import com.hikvision.common.util.AmountUtils;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.park.admininvoice.invoicerecord.sendinvoiceagain.SendInvoiceAgainFragment;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.common.dialog.InvoiceDialog;
import com.hikvision.park.zhoushan.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * 开票记录: a tapped invoice is shown in InvoiceDialog, whose confirm button opens
 * SendInvoiceAgainFragment to send it again by e-mail.
 */
public class InvoiceRecordListFragment extends BaseMvpFragment<InvoiceRecordListPresenter>
        implements InvoiceRecordListContract.InvoiceRecordListView {

    private RecyclerView invoiceListRv;
    private View emptyView;

    @Override
    public InvoiceRecordListPresenter createPresenter() {
        return new InvoiceRecordListPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invoice_record_list, container, false);
        invoiceListRv = view.findViewById(R.id.invoice_record_list_rv);
        invoiceListRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        invoiceListRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Matches when the list settles with its last row fully visible, for example
                // position 19 of 20; the presenter then chooses between another page and the
                // no-more notice.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lm.findLastCompletelyVisibleItemPosition() == lm.getItemCount() - 1) {
                    presenter.loadMore();
                }
            }
        });
        emptyView = view.findViewById(R.id.empty_view_fl);
        ((TextView) emptyView.findViewById(R.id.empty_tip_tv)).setText(R.string.no_invoice);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on each resume, so the list's title comes back after the resend screen is popped.
        setToolbarTitle(getString(R.string.invoice_record));
    }

    @Override
    public void showInvoices(final List<InvoiceInfo> invoices) {
        emptyView.setVisibility(View.GONE);
        invoiceListRv.setVisibility(View.VISIBLE);
        // Later pages only need a redraw. After the view is recreated, the new RecyclerView has no
        // adapter, so the held list is bound afresh below.
        if (invoiceListRv.getAdapter() != null) {
            invoiceListRv.getAdapter().notifyDataSetChanged();
            return;
        }
        CommonAdapter<InvoiceInfo> adapter = new CommonAdapter<InvoiceInfo>(getActivity(),
                R.layout.invoice_record_list_item_layout, invoices) {
            @Override
            protected void convert(ViewHolder holder, InvoiceInfo invoice, int position) {
                holder.setText(R.id.invoice_request_time_tv, invoice.getInvoiceRequestTime());
                holder.setText(R.id.invoice_title_tv, invoice.getInvoiceTitle());
                holder.setText(R.id.invoice_amount_tv, getString(R.string.rmb_sign_format,
                        AmountUtils.fen2yuan(invoice.getInvoiceAmount() == null ? 0
                                : invoice.getInvoiceAmount())));
                holder.setText(R.id.invoice_status_tv, getString(statusText(invoice)));
            }
        };
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // invoices is the presenter's live list, so positions stay valid as pages are
                // appended.
                presenter.loadInvoiceDetail(invoices.get(position));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder,
                                           int position) {
                // Long presses are not consumed.
                return false;
            }
        });
        invoiceListRv.setAdapter(adapter);
    }

    /**
     * 开票状态: 1 开票中, 2 已开票, 3 开票失败
     */
    private int statusText(InvoiceInfo invoice) {
        Integer status = invoice.getInvoiceStatus();
        if (status != null && status == 2) {
            return R.string.invoice_status_done;
        } else if (status != null && status == 3) {
            return R.string.invoice_status_failed;
        }
        // null, 1 and any code other than 2 or 3 all show as handling.
        return R.string.invoice_status_handling;
    }

    @Override
    public void showEmpty() {
        invoiceListRv.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNoMore() {
        ToastUtils.showShortToast(getActivity(), R.string.no_more_records, false);
    }

    @Override
    public void showInvoiceDetail(final InvoiceInfo invoiceInfo) {
        InvoiceDialog dialog = new InvoiceDialog();
        final Bundle args = new Bundle();
        // One Bundle serves both the dialog and the resend fragment, so the resend screen gets the
        // same detail under invoiceInfo.
        args.putSerializable("invoiceInfo", invoiceInfo);
        dialog.setArguments(args);
        dialog.setInvoiceConfirmListener(new InvoiceDialog.InvoiceConfirmListener() {
            @Override
            public void onConfirm(boolean confirm) {
                if (confirm) {
                    SendInvoiceAgainFragment fragment = new SendInvoiceAgainFragment();
                    fragment.setArguments(args);
                    // Uses the activity's manager because this list fragment itself is replaced in
                    // ui_container; addToBackStack lets back bring the list back.
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.ui_container, fragment)
                            .addToBackStack(null)
                            .commit();
                }
            }
        });
        // Shown through the child manager, so the dialog belongs to this fragment.
        dialog.show(getChildFragmentManager(), null);
    }
}
