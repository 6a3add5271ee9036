/*
 * Feeds a sticky-header list of payment history records using the bill row layout. Each row shows
 * a weekday or today/yesterday label, a date or time, the merchant name, a state text picked by
 * the type code and a formatted amount. getStarts and getLabels precompute section start indexes
 * and labels from changes in orderMonth, and the SectionIndexer methods answer from them. Header
 * titles and ids come from each row's own orderMonth, and dates are read with the yyyy-MM-dd
 * pattern.
 */
package com.mr.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.model.entity.EntityQryMigHistory;
import com.mr.ui.view.sticklistview.StickyHeaderAdapter;
import com.mr.utils.date.DateFormatUtils;
import com.mr.utils.format.AmountFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * 账单记录
 */
public class MigHistoryAdapter extends BaseAdapter implements SectionIndexer,
        StickyHeaderAdapter {

    private LayoutInflater inflater;
    /**
     * Shared with the caller, so clear() empties the caller's list as well.
     */
    private List<EntityQryMigHistory> orders;
    private Context context;
    private int[] sectionStarts;
    private String[] sectionLabels;

    public MigHistoryAdapter(Context context, List<EntityQryMigHistory> orders) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.orders = orders;
        // Starts come first because getLabels reads sectionStarts.
        sectionStarts = getStarts();
        sectionLabels = getLabels();
    }

    /**
     * Collects index 0 plus every index where the parsed orderMonth differs from the row before;
     * months 05,05,04 give [0, 2]. Returns null for an empty list and throws NumberFormatException
     * on a non-numeric month.
     */
    private int[] getStarts() {
        int[] res = null;
        if (orders.size() == 0)
            return res;
        List<Integer> positions = new ArrayList<>();
        int month = Integer.parseInt(orders.get(0).orderMonth);
        positions.add(0);
        for (int i = 1; i < orders.size(); i++) {
            int rowMonth = Integer.parseInt(orders.get(i).orderMonth);
            if (rowMonth != month) {
                month = rowMonth;
                positions.add(i);
            }
        }
        res = new int[positions.size()];
        for (int k = 0; k < positions.size(); k++) {
            res[k] = positions.get(k);
        }
        return res;
    }

    /**
     * One label per section: the first row's orderMonth followed by the month string; null when
     * there are no starts.
     */
    private String[] getLabels() {
        String[] res = null;
        if (sectionStarts == null) {
            return res;
        }
        res = new String[sectionStarts.length];
        for (int i = 0; i < sectionStarts.length; i++) {
            res[i] = orders.get(sectionStarts[i]).orderMonth + context.getString(R.string.month);
        }
        return res;
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return getOrder(position);
    }

    public EntityQryMigHistory getOrder(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so ids move when rows shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView dateTextView;
        TextView weekTextView;
        TextView moneyTextView;
        TextView descTextView;
        ImageView headIcon;
        TextView tvOrderState;
        MigItemHolder migItemHolder;
        // Child lookups happen only for a newly inflated row; recycled rows bring their holder
        // back via the tag.
        if (convertView == null) {
            migItemHolder = new MigItemHolder();
            convertView = inflater.inflate(R.layout.item_bill, parent, false);
            migItemHolder.dateView = (TextView) convertView.findViewById(R.id.tv_bill_date);
            migItemHolder.weekView = (TextView) convertView.findViewById(R.id.tv_bill_week);
            migItemHolder.amountView = (TextView) convertView.findViewById(R.id.tv_bill_money);
            migItemHolder.descView = (TextView) convertView.findViewById(R.id.tv_bill_desc);
            migItemHolder.iconView = (ImageView) convertView.findViewById(R.id.iv_head);
            migItemHolder.stateView = (TextView) convertView.findViewById(R.id.tv_order_state);
            convertView.setTag(migItemHolder);
        } else {
            migItemHolder = (MigItemHolder) convertView.getTag();
        }
        dateTextView = migItemHolder.dateView;
        weekTextView = migItemHolder.weekView;
        moneyTextView = migItemHolder.amountView;
        descTextView = migItemHolder.descView;
        headIcon = migItemHolder.iconView;
        tvOrderState = migItemHolder.stateView;

        String orderWeek = DateFormatUtils.getWeekDay(orders.get(position).orderDate, "yyyy-MM-dd");
        // Characters 5 to 9 of a yyyy-MM-dd date are its MM-dd part.
        String orderDate = orders.get(position).orderDate.substring(5, 10);

        // For today's and yesterday's records the weekday becomes the today or yesterday label and
        // orderTime is shown unformatted.
        if (DateFormatUtils.isToday(orders.get(position).orderDate, "yyyy-MM-dd")) {
            orderWeek = context.getString(R.string.today);
            orderDate = orders.get(position).orderTime;
        }
        if (DateFormatUtils.isYesterday(orders.get(position).orderDate, "yyyy-MM-dd")) {
            orderWeek = context.getString(R.string.yesterday);
            orderDate = orders.get(position).orderTime;
        }
        descTextView.setText(orders.get(position).merchantName);
        weekTextView.setText(orderWeek);
        dateTextView.setText(orderDate);
        String orderState = orders.get(position).type;
        // Codes "1" to "7" set a state text. Any other code leaves the recycled row's previous
        // text in place.
        switch (orderState) {
            case "1":
                tvOrderState.setText("支付成功");
                break;
            case "2":
                tvOrderState.setText("退款");
                break;
            case "3":
                tvOrderState.setText("冲正");
                break;
            case "4":
                tvOrderState.setText("被冲正");
                break;
            case "5":
                tvOrderState.setText("支付中");
                break;
            case "6":
                tvOrderState.setText("冲正中");
                break;
            case "7":
                tvOrderState.setText("退款中");
                break;
        }
        // The transaction amount is formatted by AmountFormatter with 2 as its second argument,
        // and the yuan string is appended.
        String tradeAmt = AmountFormatter.format(orders.get(position).transactionAmount, 2) + context.getString(R.string.yuan);
        moneyTextView.setText(tradeAmt);
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        TextView headTitle;
        MigHeaderHolder headerHolder;
        if (convertView == null) {
            headerHolder = new MigHeaderHolder();
            convertView = inflater.inflate(R.layout.header, parent, false);
            headerHolder.titleView = (TextView) convertView.findViewById(R.id.tv_head);
            convertView.setTag(headerHolder);
        } else {
            headerHolder = (MigHeaderHolder) convertView.getTag();
        }
        headTitle = headerHolder.titleView;
        String orderMonth = orders.get(position).orderMonth;
        // Only the month number is compared with the current month, so the same month of an
        // earlier year also gets the current-month title. Other months keep any leading zero, e.g.
        // "03" followed by the month string.
        if (DateFormatUtils.getCurrentMonth() == Integer.parseInt(orderMonth)) {
            headTitle.setText(R.string.current_month);
        } else {
            headTitle.setText(orderMonth + context.getString(R.string.month));
        }
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // The id is the numeric month alone, so equal months in different years share a header id.
        return Long.parseLong(orders.get(position).orderMonth);
    }

    @Override
    public int getPositionForSection(int section) {
        if (section >= sectionStarts.length) {
            section = sectionStarts.length - 1;
        } else if (section < 0) {
            section = 0;
        }
        return sectionStarts[section];
    }

    @Override
    public int getSectionForPosition(int position) {
        for (int i = 0; i < sectionStarts.length; i++) {
            if (position < sectionStarts[i]) {
                return i - 1;
            }
        }
        return sectionStarts.length - 1;
    }

    @Override
    public Object[] getSections() {
        return sectionLabels;
    }

    /**
     * Empties the shared list and swaps in zero-length arrays before redrawing.
     */
    public void clear() {
        orders.clear();
        sectionStarts = new int[0];
        sectionLabels = new String[0];
        notifyDataSetChanged();
    }

    /**
     * Keeps the new list by reference, recomputing starts before labels, then notifies observers.
     */
    public void setOrders(List<EntityQryMigHistory> orders) {
        this.orders = orders;
        sectionStarts = getStarts();
        sectionLabels = getLabels();
        notifyDataSetChanged();
    }

    /**
     * Cached header title view kept in the header view's tag.
     */
    class MigHeaderHolder {
        TextView titleView;
    }

    /**
     * Cached row views kept in the row's tag; iconView is looked up but never set by getView.
     */
    class MigItemHolder {
        TextView dateView;
        TextView weekView;
        TextView amountView;
        TextView descView;
        ImageView iconView;
        TextView stateView;
    }
}
