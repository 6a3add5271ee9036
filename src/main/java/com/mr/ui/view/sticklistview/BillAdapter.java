/*
 * Supplies rows and month headers for a bill list. getView fills each row from one bill, showing
 * weekday and month-day, or a today/yesterday label with the time of day. getHeaderView and
 * getHeaderId key headers by orderMonth read as a number, so bills with the same month share a
 * header id. Section indexing reads the caller-supplied sectionPositions and sectionTitles, which
 * must stay in step with bills. clear empties all three together.
 */
package com.mr.ui.view.sticklistview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.model.entity.EntityBillListInfo;
import com.mr.utils.format.AmountFormatter;
import com.mr.utils.date.DateFormatUtils;

import java.util.List;

/**
 * 账单列表适配器，按月份分组显示头部
 */
public class BillAdapter extends BaseAdapter implements SectionIndexer, StickyHeaderAdapter {
	private String lastTradeType;
	private List<EntityBillListInfo> bills;
	/**
	 * Holds the first list position of each section in ascending order; getSectionForPosition's
	 * linear scan relies on that order.
	 */
	private int[] sectionPositions;
	private String[] sectionTitles;

	private LayoutInflater inflater;
	private Context context;

	/**
	 * Keeps the caller's list and arrays by reference, so clear() also empties the list the caller
	 * passed in.
	 */
	public BillAdapter(Context context, List<EntityBillListInfo> bills, int[] sectionPositions,
			String[] sectionTitles) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.bills = bills;
		this.sectionPositions = sectionPositions;
		this.sectionTitles = sectionTitles;
	}

	@Override
	public int getCount() {
		return bills.size();
	}

	public EntityBillListInfo getBill(int position) {
		return bills.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getBill(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}



	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder viewHolder;
		// Inflates item_bill only for a fresh row and caches its child views in an ItemHolder tag,
		// so recycled rows skip findViewById.
		if (convertView == null) {
			viewHolder = new ItemHolder();
			convertView = inflater.inflate(R.layout.item_bill, parent, false);
			viewHolder.dateView = (TextView) convertView
					.findViewById(R.id.tv_bill_date);
			viewHolder.weekView = (TextView) convertView
					.findViewById(R.id.tv_bill_week);
			viewHolder.moneyView = (TextView) convertView
					.findViewById(R.id.tv_bill_money);
			viewHolder.descView = (TextView) convertView
					.findViewById(R.id.tv_bill_desc);
			viewHolder.headImageView = (ImageView) convertView.findViewById(R.id.iv_head);
			viewHolder.stateView = (TextView) convertView.findViewById(R.id.tv_order_state);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ItemHolder) convertView.getTag();
		}
		// orderDate must have at least eight characters; substring(6, 8) takes its seventh and
		// eighth, which are appended to orderMonth after a dash.
		String week = DateFormatUtils.getWeekDay(bills.get(position).orderDate);
		String date = bills.get(position).orderMonth + "-"
				+ bills.get(position).orderDate.substring(6, 8);

		// For today or yesterday the weekday becomes a label and the date becomes orderTime
		// formatted as a time; the two checks are independent, and the yesterday check runs
		// second.
		if (DateFormatUtils.isToday(bills.get(position).orderDate)) {
			week = context.getString(R.string.today);
			date = DateFormatUtils.formatTime(bills.get(position).orderTime);
		}
		if (DateFormatUtils.isYesterday(bills.get(position).orderDate)) {
			week = context.getString(R.string.yesterday);
			date = DateFormatUtils.formatTime(bills.get(position).orderTime);
		}

		viewHolder.descView.setText(bills.get(position).orderDesc);
		viewHolder.weekView.setText(week);
		viewHolder.dateView.setText(date);
		viewHolder.stateView.setText(bills.get(position).orderStateInfo);

		// The amount is formatted with the argument 2 and followed by the currency-unit string.
		String money = AmountFormatter.format(bills
				.get(position).payAmt, 2)
				+ context.getString(R.string.yuan);

		if (!TextUtils.isEmpty(bills.get(position).tradeType))
			lastTradeType = bills.get(position).tradeType;

		viewHolder.moneyView.setText(money);
		return convertView;

	}

	class ItemHolder {
		TextView dateView;
		TextView weekView;
		TextView moneyView;
		TextView descView;
		TextView stateView;
		ImageView headImageView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderHolder headHolder;
		if (convertView == null) {
			headHolder = new HeaderHolder();
			convertView = inflater.inflate(R.layout.header, parent, false);
			headHolder.titleView = (TextView) convertView
					.findViewById(R.id.tv_head);
			convertView.setTag(headHolder);
		} else {
			headHolder = (HeaderHolder) convertView.getTag();
		}
		// orderMonth must be a numeric string, or Integer.parseInt throws NumberFormatException;
		// only the month number is compared with the current month.
		String month = bills.get(position).orderMonth;

		if (DateFormatUtils.getCurrentMonth() == Integer.parseInt(month)) {
			headHolder.titleView.setText(R.string.current_month);
		}else {
			headHolder.titleView.setText(month+context.getString(R.string.month));
		}
		return convertView;
	}

	class HeaderHolder {
		TextView titleView;
	}

	@Override
	public long getHeaderId(int position) {
		// The numeric month is the header id, so every row sharing an orderMonth value maps to one
		// header.
		return Long.parseLong(bills.get(position).orderMonth);
	}

	@Override
	public int getPositionForSection(int section) {
		// Clamps out-of-range sections to the last or first entry; with three sections, a request
		// for section 5 reads index 2.
		if (section >= sectionPositions.length) {
			section = sectionPositions.length - 1;
		}else if (section < 0) {
			section = 0;
		}
		return sectionPositions[section];
	}

	@Override
	public int getSectionForPosition(int position) {
		// Finds the first section start beyond the position and returns the section before it.
		// With starts {0, 4, 9}, position 6 fails 6<0 and 6<4, then matches 6<9 and returns 1. A
		// position before the first start returns -1, and one at or past the last start returns
		// the last section.
		for (int i = 0; i < sectionPositions.length; i++) {
			if (position < sectionPositions[i]) {
				return i - 1;
			}
		}
		return sectionPositions.length - 1;
	}

	@Override
	public Object[] getSections() {
		return sectionTitles;
	}

	/**
	 * Resets the arrays alongside the list so section lookups stay consistent, then notifies the
	 * list to redraw.
	 */
	public void clear() {
		bills.clear();
		sectionPositions = new int[]{};
		sectionTitles = new String[]{};
		notifyDataSetChanged();
	}
}
