/*
 * Feeds a sticky-header list of bill records grouped by month. Each row shows a weekday or
 * today/yesterday label, a date or time, an icon and description chosen by recordType, the order
 * state and a formatted amount. getStarts scans the list once for the indexes where orderMonth
 * changes, and getLabels builds one label per such index. Both arrays must be rebuilt in that
 * order whenever the list is swapped. The SectionIndexer methods answer from those arrays, while
 * the sticky header methods read the row's own month and year directly, and row views are recycled
 * through a holder kept in each view's tag.
 */
package com.mr.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.app.config.Config;
import com.mr.model.entity.EntityQryCommondInfo;
import com.mr.ui.view.sticklistview.StickyHeaderAdapter;
import com.mr.utils.ImageLoader;
import com.mr.utils.format.AmountFormatter;
import com.mr.utils.date.DateFormatUtils;

import java.util.ArrayList;
import java.util.List;

public class BillRecordAdapter extends BaseAdapter implements SectionIndexer,
        StickyHeaderAdapter {

    private LayoutInflater inflater;
    /**
     * Shared with the caller rather than copied, so clear() empties the caller's list too.
     */
    private List<EntityQryCommondInfo> billList;
    private Context context;
    private int[] sectionStarts;//每个分组中的开始位置
    /**
     * One display label per entry of sectionStarts, handed out unchanged by getSections.
     */
    private String[] sectionLabels;
    /**
     * Matched against the codes "0" to "4" in getView to choose the icon and description; replaced
     * through setOrdersWithType.
     */
    private String recordType;

    public BillRecordAdapter(Context context, List<EntityQryCommondInfo> billList) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.billList = billList;
        // Starts must exist before labels are built, because getLabels reads sectionStarts.
        sectionStarts = getStarts();
        sectionLabels = getLabels();
        this.recordType = recordType;
    }

    /**
     * Records index 0 plus every index whose orderMonth, parsed as an int, differs from the row
     * before it; months 05,05,04,04,03 give [0, 2, 4]. Only month numbers are compared, so
     * adjacent rows with the same month but different orderYear fall into one section. An empty
     * list yields null, and a non-numeric orderMonth throws NumberFormatException.
     */
    private int[] getStarts() {
        int[] res = null;
        if (billList.size() == 0)
            return res;
        List<Integer> positions = new ArrayList<>();
        int month = Integer.parseInt(billList.get(0).orderMonth);
        positions.add(0);
        for (int i = 1; i < billList.size(); i++) {
            int rowMonth = Integer.parseInt(billList.get(i).orderMonth);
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
     * Labels each section with its first row's orderMonth, leading zero kept, followed by the
     * month string resource; stays null when sectionStarts is null.
     */
    private String[] getLabels() {
        String[] res = null;
        if (sectionStarts == null) {
            return res;
        }
        res = new String[sectionStarts.length];
        for (int i = 0; i < sectionStarts.length; i++) {
            res[i] = billList.get(sectionStarts[i]).orderMonth + context.getString(R.string.month);
        }
        return res;
    }

    @Override
    public int getCount() {
        return billList.size();
    }

    @Override
    public Object getItem(int position) {
        // Delegates to getOrder, so both throw IndexOutOfBoundsException for a position outside
        // the list.
        return getOrder(position);
    }

    public EntityQryCommondInfo getOrder(int position) {
        return billList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever rows are inserted or removed.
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
        BillItemHolder billItemHolder;
        // Child views are looked up only when a new row is inflated; a recycled row brings its
        // holder back through the tag, skipping repeated findViewById calls.
        if (convertView == null) {
            billItemHolder = new BillItemHolder();
            convertView = inflater.inflate(R.layout.item_bill, parent, false);
            billItemHolder.dateView = (TextView) convertView.findViewById(R.id.tv_bill_date);
            billItemHolder.weekView = (TextView) convertView.findViewById(R.id.tv_bill_week);
            billItemHolder.amountView = (TextView) convertView.findViewById(R.id.tv_bill_money);
            billItemHolder.descView = (TextView) convertView.findViewById(R.id.tv_bill_desc);
            billItemHolder.iconView = (ImageView) convertView.findViewById(R.id.iv_head);
            billItemHolder.stateView = (TextView) convertView.findViewById(R.id.tv_order_state);
            convertView.setTag(billItemHolder);
        } else {
            billItemHolder = (BillItemHolder) convertView.getTag();
        }
        dateTextView = billItemHolder.dateView;
        weekTextView = billItemHolder.weekView;
        moneyTextView = billItemHolder.amountView;
        descTextView = billItemHolder.descView;
        headIcon = billItemHolder.iconView;
        tvOrderState = billItemHolder.stateView;

        String orderWeek = DateFormatUtils.getWeekDay(billList.get(position).orderDate);
        // Default date text is orderMonth, a dash, and the characters at indexes 6 and 7 of
        // orderDate.
        String orderDate = billList.get(position).orderMonth + "-" + billList.get(position).orderDate.substring(6, 8);
        // For today's and yesterday's orders the weekday becomes the today or yesterday label and
        // the date text becomes the formatted orderTime.
        if (DateFormatUtils.isToday(billList.get(position).orderDate)) {
            orderWeek = context.getString(R.string.today);
            orderDate = DateFormatUtils.formatTime(billList.get(position).orderTime);
        }
        if (DateFormatUtils.isYesterday(billList.get(position).orderDate)) {
            orderWeek = context.getString(R.string.yesterday);
            orderDate = DateFormatUtils.formatTime(billList.get(position).orderTime);
        }
        // Codes outside "0" to "4" set neither the icon nor the description, so a recycled row
        // keeps whatever the previous row showed.
        switch (recordType){
            case "0":
                setTypeIcon(position, billItemHolder);
                descTextView.setText(billList.get(position).prdcName);
                break;
            case "1":
                headIcon.setImageResource(R.mipmap.icon_shop);
                descTextView.setText(billList.get(position).prdcName);
                break;
            case "2":
                // The logo URL is the configured bank icon base, the lower-cased bnkNo and ".png",
                // with bill_account_found passed for both fallback images.
                ImageLoader.loadImage(context,Config.getBankIconUrl()+billList.get(position).bnkNo.toLowerCase()+".png",headIcon,R.mipmap.bill_account_found,R.mipmap.bill_account_found);
                descTextView.setText("充值-"+billList.get(position).bnkName);
                break;
            case "3":
                headIcon.setImageResource(R.mipmap.transfer_fee);
                descTextView.setText(billList.get(position).orderNo);
                break;
            case "4":
                // Same URL scheme as the top-up case, with the withdrawal drawable as fallback.
                ImageLoader.loadImage(context,Config.getBankIconUrl()+billList.get(position).bnkNo.toLowerCase()+".png",headIcon,R.mipmap.bill_account_withdrawals,R.mipmap.bill_account_withdrawals);
                descTextView.setText("提现-"+billList.get(position).bnkName);
                break;
        }
        weekTextView.setText(orderWeek);
        dateTextView.setText(orderDate);
        // The state text comes straight from orderStateInfo, while the amount gets the yuan string
        // appended after AmountFormatter formats payAmt.
        tvOrderState.setText(billList.get(position).orderStateInfo);
        String tradeAmt = AmountFormatter.format(billList.get(position).payAmt, 2) + context.getString(R.string.yuan);
        moneyTextView.setText(tradeAmt);
        return convertView;
    }

    /**
     * Maps tradeType codes "01" to "11" to icons, with "07" through "10" sharing mobile_fee. Any
     * other code leaves the icon untouched, so a recycled row keeps its old image.
     */
    private void setTypeIcon(int position, BillItemHolder billItemHolder) {
        switch (billList.get(position).tradeType){
            case "01":
                billItemHolder.iconView.setImageResource(R.mipmap.water_fee);
                break;
            case "02":
                billItemHolder.iconView.setImageResource(R.mipmap.electric_fee);
                break;
            case "03":
                billItemHolder.iconView.setImageResource(R.mipmap.gas_fee);
                break;
            case "04":
                billItemHolder.iconView.setImageResource(R.mipmap.ocn_fee);
                break;
            case "05":
                billItemHolder.iconView.setImageResource(R.mipmap.rail);
                break;
            case "06":
                billItemHolder.iconView.setImageResource(R.mipmap.sh_tel);
                break;
            case "07":
            case "08":
            case "09":
            case "10":
                billItemHolder.iconView.setImageResource(R.mipmap.mobile_fee);
                break;
            case "11":
                billItemHolder.iconView.setImageResource(R.mipmap.tel_fee);
                break;
        }

    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        TextView headTitle;
        HeaderHolder headerHolder;
        if (convertView == null) {
            headerHolder = new HeaderHolder();
            convertView = inflater.inflate(R.layout.header, parent, false);
            headerHolder.titleView = (TextView) convertView.findViewById(R.id.tv_head);
            convertView.setTag(headerHolder);
        } else {
            headerHolder = (HeaderHolder) convertView.getTag();
        }
        headTitle = headerHolder.titleView;
        String orderMonth = billList.get(position).orderMonth;
        // Compares as strings, so orderYear must match the plain decimal form of the current year
        // exactly.
        if (TextUtils.equals(DateFormatUtils.getCurrentYear() + "", billList.get(position).orderYear)) {
            if (DateFormatUtils.getCurrentMonth() == Integer.parseInt(orderMonth)) {
                headTitle.setText(R.string.current_month);
            } else {
                orderMonth = trimLeadingZero(orderMonth);
                headTitle.setText(orderMonth + context.getString(R.string.month));
            }
        } else {
            orderMonth = trimLeadingZero(orderMonth);
            headTitle.setText(billList.get(position).orderYear + "年" + orderMonth + "月");
        }
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // The header id is the numeric month only, so rows of the same month in different years
        // get the same id.
        return Long.parseLong(billList.get(position).orderMonth);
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
     * Empties the shared list in place and swaps in zero-length arrays before asking the list to
     * redraw.
     */
    public void clear() {
        billList.clear();
        sectionStarts = new int[0];
        sectionLabels = new String[0];
        notifyDataSetChanged();
    }

    /**
     * Takes the new list by reference, then recomputes starts before labels and notifies
     * observers.
     */
    public void setOrders(List<EntityQryCommondInfo> orders) {
        this.billList = orders;
        sectionStarts = getStarts();
        sectionLabels = getLabels();
        notifyDataSetChanged();
    }

    /**
     * The type is stored before setOrders, because the redraw that setOrders triggers already
     * reads recordType.
     */
    public void setOrdersWithType(List<EntityQryCommondInfo> orders,String recordType) {
        this.recordType  = recordType;
        setOrders(orders);
    }

    /**
     * Cached title view for a header row, stored in the header view's tag.
     */
    class HeaderHolder {
        TextView titleView;
    }

    /**
     * Cached child views for a bill row, stored in the row view's tag.
     */
    class BillItemHolder {
        TextView dateView;
        TextView weekView;
        TextView amountView;
        TextView descView;
        ImageView iconView;
        TextView stateView;
    }

    /**
     * Drops the first character only from a two-character string starting with "0": "03" gives
     * "3", while "10", "3" and "003" come back unchanged.
     */
    private String trimLeadingZero(@NonNull String str) {
        return str.length() == 2 && str.startsWith("0") ? str.substring(1) : str;
    }

}
