/*
 * Renders invoice bills as a RecyclerView list with sticky month headers, choosing the row layout
 * and binding code from each bill's subtype: park, book or bag. The numeric view types reuse the
 * presenter's invoice type codes. Each row's colours and checkbox image reflect the bill's enable
 * and choose flags, so the list's owner changes those flags and refreshes rather than calling into
 * the adapter. Headers are grouped by each bill's start-month text, and row taps go to an optional
 * ItemClickListener along with the row's current position.
 */
package com.hikvision.park.admininvoice.chooserecord;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cloud.api.bean.InvoiceBagBill;
import com.cloud.api.bean.InvoiceBill;
import com.cloud.api.bean.InvoiceBookBill;
import com.cloud.api.bean.InvoiceParkBill;
import com.hikvision.common.util.AmountUtils;
import com.hikvision.common.util.StringUtils;
import com.hikvision.common.widget.titlerecyclerview.StickyHeaderAdapter;
import com.hikvision.park.zhoushan.R;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class RecordListStickyAdapter extends RecyclerView.Adapter implements StickyHeaderAdapter {
    /**
     * Held by reference, not copied, so changes the owner makes to this list show after the list
     * is refreshed.
     */
    private List<InvoiceBill> bills;
    private Context context;

    public RecordListStickyAdapter(List<InvoiceBill> bills, Context context) {
        this.bills = bills;
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 5 for park, 4 for book and 2 for bag bills, the same codes the presenter uses as
        // invoice types; any other subtype gets 0.
        InvoiceBill bill = bills.get(position);
        if (bill instanceof InvoiceParkBill) {
            return 5;
        } else if (bill instanceof InvoiceBookBill) {
            return 4;
        } else if (bill instanceof InvoiceBagBill) {
            return 2;
        }
        return 0;
    }

    /**
     * Every header uses one shared layout; bindHeaderViewHolder fills in its month text.
     */
    public ViewHolder createHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.bill_record_for_invoice_list_header, parent, false);
        return new ViewHolder(parent.getContext(), view);
    }

    /**
     * Maps the view type from getItemViewType to the row layout for that bill subtype.
     */
    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        int layoutId = 0;
        switch (viewType) {
            case 5:
                layoutId = R.layout.invoice_bill_park_list_item_layout;
                break;
            case 4:
                layoutId = R.layout.invoice_book_park_list_item_layout;
                break;
            case 2:
                layoutId = R.layout.invoice_bag_park_list_item_layout;
                break;
        }
        View view = inflater.inflate(layoutId, parent, false);
        return new ViewHolder(parent.getContext(), view);
    }

    /**
     * Receives the tapped bill and the holder's layout position at the moment of the tap.
     */
    public interface ItemClickListener {
        void onItemClick(InvoiceBill bill, int position);
    }

    private ItemClickListener itemClickListener;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void bindItemViewHolder(final ViewHolder holder, int position) {
        // The click listener is attached only if one was set before this bind. It reads the
        // holder's layout position at click time, so the reported bill is the one the row shows
        // now, not the one it showed when first bound.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(bills.get(holder.getLayoutPosition()), holder.getLayoutPosition());
                }
            });
        }
        // Binding dispatches on the same subtype checks as getItemViewType, so each bill reaches a
        // holder inflated with its own layout.
        InvoiceBill bill = bills.get(position);
        if (bill instanceof InvoiceParkBill) {
            bindParkBill(holder, (InvoiceParkBill) bill);
        } else if (bill instanceof InvoiceBookBill) {
            bindBookBill(holder, (InvoiceBookBill) bill);
        } else if (bill instanceof InvoiceBagBill) {
            bindBagBill(holder, (InvoiceBagBill) bill);
        }
    }

    /**
     * Shows the start month of the bill at the header's position; for a bill of an unknown subtype
     * the header text is left as it was.
     */
    public void bindHeaderViewHolder(ViewHolder holder, int position) {
        String headerTitle;
        InvoiceBill bill = bills.get(position);
        if (bill instanceof InvoiceParkBill) {
            headerTitle = ((InvoiceParkBill) bill).getParkStartMonth();
        } else if (bill instanceof InvoiceBookBill) {
            headerTitle = ((InvoiceBookBill) bill).getBookStartMonth();
        } else if (bill instanceof InvoiceBagBill) {
            headerTitle = ((InvoiceBagBill) bill).getBagStartMonth();
        } else {
            return;
        }
        holder.setText(R.id.head_year_month_tv, headerTitle);
    }

    /**
     * Bills whose start-month text yields the same digits share one header id and so one sticky
     * header; an unknown subtype falls back to "0".
     */
    @Override
    public long getHeaderId(int position) {
        String groupId = "0";
        InvoiceBill bill = bills.get(position);
        if (bill instanceof InvoiceParkBill) {
            groupId = ((InvoiceParkBill) bill).getParkStartMonth();
        } else if (bill instanceof InvoiceBookBill) {
            groupId = ((InvoiceBookBill) bill).getBookStartMonth();
        } else if (bill instanceof InvoiceBagBill) {
            groupId = ((InvoiceBagBill) bill).getBagStartMonth();
        }
        // The digits taken from the month text are parsed as an int, so the id is numeric no
        // matter how the month is formatted.
        return Integer.valueOf(StringUtils.getDigitsFromText(groupId));
    }


    /**
     * Enabled bills use the normal palette and disabled bills the greyed one; the purchase time
     * and the hint each take their own colour in both states.
     */
    private void bindBagBill(ViewHolder holder, InvoiceBagBill bill) {
        int textColorId;
        if (bill.isEnable()) {
            int textColor = context.getResources().getColor(R.color.invoice_bill_text_color);
            holder.setTextColor(R.id.bag_pay_time_tv, context.getResources().getColor(R.color.shallow_black));
            holder.setTextColor(R.id.plate_no_tv, textColor);
            holder.setTextColor(R.id.parking_name_tv, textColor);
            holder.setTextColor(R.id.bag_start_end_time_tv, textColor);
            holder.setTextColor(R.id.invoice_amount_tv, textColor);
            textColorId = R.color.invoice_bag_hint_color;
        } else {
            int textColor = context.getResources().getColor(R.color.invoice_bill_unenable_text_color);
            holder.setTextColor(R.id.bag_pay_time_tv, context.getResources().getColor(R.color.invoice_unenable_title_color));
            holder.setTextColor(R.id.plate_no_tv, textColor);
            holder.setTextColor(R.id.parking_name_tv, textColor);
            holder.setTextColor(R.id.bag_start_end_time_tv, textColor);
            holder.setTextColor(R.id.invoice_amount_tv, textColor);
            textColorId = R.color.invoice_unenable_bag_hint_color;
        }
        holder.setTextColor(R.id.invoice_bag_hint_tv, context.getResources().getColor(textColorId));
        // Checkbox image: a chosen bill shows as selected; otherwise the image is usable or
        // unusable depending on the enable flag.
        holder.setBackgroundRes(R.id.select_cb, bill.isChoose() ? R.drawable.chk_selected : (bill.isEnable() ? R.drawable.chk_unselected_usable : R.drawable.chk_unselected_unusable));
        holder.setText(R.id.bag_pay_time_tv, bill.getPurchaseTime());
        holder.setText(R.id.plate_no_tv, bill.getPlateNo());
        holder.setText(R.id.parking_name_tv, bill.getParkingName());
        holder.setText(R.id.bag_start_end_time_tv, context.getString(R.string.use_period_format, bill.getStartTime(), bill.getEndTime()));
        String amountStr;
        // A null or 1 package type is shown as a money amount, the invoice amount in fen converted
        // to yuan; any other package type shows the package description text instead.
        if (bill.getPkgType() == null || bill.getPkgType() == 1) {
            amountStr = context.getString(R.string.amount, AmountUtils.fen2yuan(Long.valueOf(bill.getInvoiceAmount())));
        } else {
            amountStr = bill.getBagPackageStr();
        }
        holder.setText(R.id.invoice_amount_tv, amountStr);
        // The hint is visible only for money-type packages whose order state is 1; a null order
        // state hides it.
        holder.setVisible(R.id.invoice_bag_hint_tv, ((bill.getPkgType() == null || bill.getPkgType() == 1) && bill.getOrderState() != null && bill.getOrderState() == 1));
    }

    /**
     * Follows the park-bill colour scheme and adds a line for the booking period.
     */
    private void bindBookBill(ViewHolder holder, InvoiceBookBill bill) {
        int textColor;
        int textColorId;
        if (bill.isEnable()) {
            textColor = context.getResources().getColor(R.color.invoice_bill_text_color);
            textColorId = R.color.shallow_black;
        } else {
            textColor = context.getResources().getColor(R.color.invoice_bill_unenable_text_color);
            textColorId = R.color.invoice_unenable_title_color;
        }
        // The start-time label takes the title colour, and the other text fields share the body
        // colour chosen above.
        holder.setTextColor(R.id.book_effective_time_tv, context.getResources().getColor(textColorId));
        holder.setTextColor(R.id.plate_no_tv, textColor);
        holder.setTextColor(R.id.parking_name_tv, textColor);
        holder.setTextColor(R.id.book_pack_time_tv, textColor);
        holder.setTextColor(R.id.invoice_amount_tv, textColor);
        holder.setBackgroundRes(R.id.select_cb, bill.isChoose() ? R.drawable.chk_selected : (bill.isEnable() ? R.drawable.chk_unselected_usable : R.drawable.chk_unselected_unusable));
        holder.setText(R.id.book_effective_time_tv, bill.getStartTime());
        holder.setText(R.id.plate_no_tv, bill.getPlateNo());
        holder.setText(R.id.parking_name_tv, bill.getParkingName());
        holder.setText(R.id.book_pack_time_tv, context.getString(R.string.book_time, bill.getPeriodTime()));
        holder.setText(R.id.invoice_amount_tv, context.getString(R.string.amount, AmountUtils.fen2yuan(Long.valueOf(bill.getInvoiceAmount()))));
    }

    /**
     * Shows purchase time, plate, parking name and the amount converted from fen to yuan, coloured
     * by the enable flag.
     */
    private void bindParkBill(ViewHolder holder, InvoiceParkBill bill) {
        int textColor;
        int textColorId;
        if (bill.isEnable()) {
            textColor = context.getResources().getColor(R.color.invoice_bill_text_color);
            textColorId = R.color.shallow_black;
        } else {
            textColor = context.getResources().getColor(R.color.invoice_bill_unenable_text_color);
            textColorId = R.color.invoice_unenable_title_color;
        }
        holder.setTextColor(R.id.pay_time_tv, context.getResources().getColor(textColorId));
        holder.setTextColor(R.id.plate_no_tv, textColor);
        holder.setTextColor(R.id.parking_name_tv, textColor);
        holder.setTextColor(R.id.invoice_amount_tv, textColor);
        holder.setBackgroundRes(R.id.select_cb, bill.isChoose() ? R.drawable.chk_selected : (bill.isEnable() ? R.drawable.chk_unselected_usable : R.drawable.chk_unselected_unusable));
        holder.setText(R.id.pay_time_tv, bill.getPurchaseTime());
        holder.setText(R.id.plate_no_tv, bill.getPlateNo());
        holder.setText(R.id.parking_name_tv, bill.getParkingName());
        holder.setText(R.id.invoice_amount_tv, context.getString(R.string.amount, AmountUtils.fen2yuan(Long.valueOf(bill.getInvoiceAmount()))));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (bills != null) {
            return bills.size();
        } else {
            return 0;
        }
    }

    /**
     * The overrides below adapt the typed create and bind helpers to the base adapter and
     * StickyHeaderAdapter. The casts hold because every holder is created by those helpers, which
     * return ViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return createHeaderViewHolder(parent);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHeaderViewHolder((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((ViewHolder) holder, position);
    }
}
