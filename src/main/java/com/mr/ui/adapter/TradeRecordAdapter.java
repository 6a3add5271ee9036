/*
 * Lists trade records grouped by month for a sticky-header list and a section indexer. Section
 * starts and titles are derived from orderMonth each time the records are set, so each month's
 * records must sit next to each other. getHeaderId and getHeaderView read the same month field, so
 * consecutive records of one month share one header. getView turns each record's date, status code
 * and amount into row labels.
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
import com.mr.model.entity.EntityQryBleCrdInfoDetails;
import com.mr.ui.view.sticklistview.StickyHeaderAdapter;
import com.mr.utils.date.DateFormatUtils;
import com.mr.utils.format.AmountFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易记录列表adapter
 */
public class TradeRecordAdapter extends BaseAdapter implements SectionIndexer, StickyHeaderAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * The list is held by reference, not copied, so clear also empties the list the caller passed
     * in.
     */
    private List<EntityQryBleCrdInfoDetails> orders;
    private int[] sectionPositions;
    private String[] sectionTitles;

    public TradeRecordAdapter(Context context, List<EntityQryBleCrdInfoDetails> orders) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.orders = orders;
        // Positions must be computed before titles, because computeSectionTitles reads the records
        // at those positions.
        sectionPositions = computeSectionPositions();
        sectionTitles = computeSectionTitles();
    }

    // Positions at which the order month changes
    private int[] computeSectionPositions() {
        if (orders.size() == 0) {
            return null;
        }

        ArrayList<Integer> list = new ArrayList<Integer>();
        int currentMonth = Integer.parseInt(orders.get(0).orderMonth);
        list.add(0);

        for (int i = 1; i < orders.size(); i++) {
            int month = Integer.parseInt(orders.get(i).orderMonth);

            if (month != currentMonth) {
                list.add(i);
                currentMonth = month;
            }
        }

        int[] positions = new int[list.size()];
        for (int i = 0; i < list.size(); i++) {
            positions[i] = list.get(i);
        }
        return positions;
    }

    private String[] computeSectionTitles() {
        if (sectionPositions == null) {
            return null;
        }

        String[] titles = new String[sectionPositions.length];
        for (int i = 0; i < sectionPositions.length; i++) {
            // Each title is the month text of the section's first record plus the localized month
            // suffix.
            titles[i] = orders.get(sectionPositions[i]).orderMonth + context.getString(R.string.month);
        }
        return titles;
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return getOrder(position);
    }

    public EntityQryBleCrdInfoDetails getOrder(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BillViewHolder holder;
        if (convertView == null) {
            holder = new BillViewHolder();
            convertView = inflater.inflate(R.layout.item_bill, parent, false);
            holder.dateView = (TextView) convertView.findViewById(R.id.tv_bill_date);
            holder.weekView = (TextView) convertView.findViewById(R.id.tv_bill_week);
            holder.amountView = (TextView) convertView.findViewById(R.id.tv_bill_money);
            holder.descView = (TextView) convertView.findViewById(R.id.tv_bill_desc);
            holder.logoView = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.stateView = (TextView) convertView.findViewById(R.id.tv_order_state);
            convertView.setTag(holder);
        } else {
            holder = (BillViewHolder) convertView.getTag();
        }
        String bottomDate = DateFormatUtils.getWeekDay(orders.get(position).orderDate, "yyyy-MM-dd");
        // orderDate is expected as yyyy-MM-dd, so characters 5 to 9 give the MM-dd part for the
        // top label. The bottom label shows the weekday.
        String topDate = orders.get(position).orderDate.substring(5, 10);
        // For today's and yesterday's records, the top label switches to orderTime and the bottom
        // label to the localized today or yesterday word. A date can match at most one of the two
        // checks.
        if (DateFormatUtils.isToday(orders.get(position).orderDate, "yyyy-MM-dd")) {
            bottomDate = context.getString(R.string.today);
            topDate = orders.get(position).orderTime;
        }
        if (DateFormatUtils.isYesterday(orders.get(position).orderDate, "yyyy-MM-dd")) {
            bottomDate = context.getString(R.string.yesterday);
            topDate = orders.get(position).orderTime;
        }
        holder.descView.setText(orders.get(position).merchantNm);
        holder.weekView.setText(bottomDate);
        holder.dateView.setText(topDate);
        // Status codes "0" to "6" map to created, success, payment failed, pre-payment assessment
        // failed, refunding, refund succeeded and refund failed. Any other code leaves the state
        // label unset.
        switch (orders.get(position).status) {
            case "0":
                holder.stateView.setText("订单创建");
                break;
            case "1":
                holder.stateView.setText("交易成功");
                break;
            case "2":
                holder.stateView.setText("支付失败");
                break;
            case "3":
                holder.stateView.setText("预支付评估失败");
                break;
            case "4":
                holder.stateView.setText("退款中");
                break;
            case "5":
                holder.stateView.setText("退款成功");
                break;
            case "6":
                holder.stateView.setText("退款失败");
                break;
        }

        String str = AmountFormatter.format(orders.get(position).txnAmt, 2) + context.getString(R.string.yuan);
        holder.amountView.setText(str);
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = inflater.inflate(R.layout.header, parent, false);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_head);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        String buf = orders.get(position).orderMonth;
        // The month text is compared as a number, so "03" matches when getCurrentMonth returns 3.
        // Otherwise the header shows the month text plus the month suffix.
        if (DateFormatUtils.getCurrentMonth() == Integer.parseInt(buf)) {
            holder.titleView.setText(R.string.current_month);
        } else {
            holder.titleView.setText(buf + context.getString(R.string.month));
        }
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Records with the same parsed month get the same id, which is how the sticky list decides
        // that consecutive rows share one header.
        return Long.parseLong(orders.get(position).orderMonth);
    }

    @Override
    public int getPositionForSection(int section) {
        // Out-of-range sections are clamped to the first or last section. With positions [0, 2,
        // 5], section 7 maps to 5 and section -1 maps to 0.
        if (section >= sectionPositions.length) {
            section = sectionPositions.length - 1;
        } else if (section < 0) {
            section = 0;
        }
        return sectionPositions[section];
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the last section whose start is at or before position. With [0, 2, 5], position
        // 3 stops at index 2 and returns 1, and position 6 runs past the end and returns 2.
        int i = 0;
        for (; i < sectionPositions.length; i++) {
            if (position < sectionPositions[i]) {
                return i - 1;
            }
        }
        return i - 1;
    }

    @Override
    public Object[] getSections() {
        return sectionTitles;
    }

    /**
     * The section arrays are reset along with the records, so the indexer and headers describe the
     * now empty list.
     */
    public void clear() {
        orders.clear();
        sectionPositions = new int[0];
        sectionTitles = new String[0];
        notifyDataSetChanged();
    }

    /**
     * Replaces the records by reference and rebuilds the sections before notifying, so headers and
     * indexer match the new data when the list redraws.
     */
    public void setOrders(List<EntityQryBleCrdInfoDetails> orders) {
        this.orders = orders;
        sectionPositions = computeSectionPositions();
        sectionTitles = computeSectionTitles();
        notifyDataSetChanged();
    }

    class HeaderViewHolder {
        TextView titleView;
    }

    class BillViewHolder {
        TextView dateView, weekView, amountView, descView, stateView;
        ImageView logoView;
    }
}
