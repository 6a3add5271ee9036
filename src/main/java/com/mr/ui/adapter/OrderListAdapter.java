/*
 * Shows a list of orders of one kind, chosen by listType. Whether listType is empty decides the
 * row layout, and which of four query names it holds decides each row's icon and title. Every row
 * also gets its date and time reformatted by formatDateTime, its state text, and its pay amount
 * converted from cents by formatAmount. addOrders and clear change the list and then call
 * notifyDataSetChanged so the list view rebinds.
 */
package com.mr.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.app.config.Config;
import com.mr.model.entity.EntityQryCommondInfo;
import com.mr.utils.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class OrderListAdapter extends BaseAdapter {
	
	private final String tag = "OrderListAdapter";

	private final Context context;
	private List<EntityQryCommondInfo> orders;
	private String extra = null;
	private String listType;

	public OrderListAdapter(Context context, List<EntityQryCommondInfo> orders,String listType) {
		this.context = context;
		// The new list is replaced at once by the caller's list, so the adapter holds the caller's
		// list itself and addOrders and clear change that same list. A null orders list makes
		// getCount throw.
		this.orders = new ArrayList<>();
		this.orders= orders;
		this.listType = listType ;
	}

	public void addOrders(List<EntityQryCommondInfo> items) {
		orders.addAll(items);
		notifyDataSetChanged();
	}
	
	public void clear() {
		orders.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderViewHolder holder;
		if (convertView == null) {
			holder = new OrderViewHolder();
			// An empty listType picks order_adapter_layout and any other value picks
			// orderlist_item. A null listType throws NullPointerException here.
			if(listType.equals("")){
				convertView = LayoutInflater.from(context).inflate(R.layout.order_adapter_layout, null);
			}else{
				convertView = LayoutInflater.from(context).inflate(R.layout.orderlist_item, null);
			}
			holder.monthText = (TextView) convertView.findViewById(R.id.tv_month);
			holder.typeText = (TextView) convertView.findViewById(R.id.tv_type);
			holder.payMoneyText = (TextView) convertView.findViewById(R.id.tv_paymoney);
			holder.dateText = (TextView) convertView.findViewById(R.id.tv_date);
			holder.statusText = (TextView) convertView.findViewById(R.id.tv_status);
			holder.typeIcon = (ImageView) convertView.findViewById(R.id.iv_type);
			holder.pointIcon = (ImageView) convertView.findViewById(R.id.iv_point);
			holder.billLineLayout = (FrameLayout) convertView.findViewById(R.id.rly_bill_list_line);
			holder.firstLineLayout = (LinearLayout) convertView.findViewById(R.id.lly_first_line);
			holder.monthLayout = (LinearLayout) convertView.findViewById(R.id.lly_month);
			convertView.setTag(holder);
		} else {
			holder = (OrderViewHolder) convertView.getTag();
		}

		// The withdraw, recharge and transfer types fetch the icon from the bank icon base URL
		// plus the lowercased bnkNo and ".png", and pass a type-specific drawable for both image
		// arguments. The consume type uses a fixed drawable and the merchant name. Any other
		// listType sets neither the icon nor typeText, so those views keep what the layout or a
		// recycled row last showed.
		switch (listType){
			case "QryConsumeList":{
				holder.typeIcon.setImageResource(R.drawable.bill_business);
				holder.typeText.setText(orders.get(position).merName);
				break;
			}
			case "QryWithdrawList":{
				ImageLoader.loadImage(context, new StringBuilder(String.valueOf(Config.getBankIconUrl())).append(orders.get(position).bnkNo.toLowerCase()).append(".png").toString(), holder.typeIcon, R.drawable.bill_account_withdrawals, R.drawable.bill_account_withdrawals);
				holder.typeText.setText(orders.get(position).bnkName);
				break;
			}
			case "QryRechargeList":{
				ImageLoader.loadImage(context, new StringBuilder(String.valueOf(Config.getBankIconUrl())).append(orders.get(position).bnkNo.toLowerCase()).append(".png").toString(), holder.typeIcon, R.drawable.bill_account_found, R.drawable.bill_account_found);
				holder.typeText.setText(orders.get(position).bnkName);
				break;
			}
			case "QryTransferList":{
				holder.typeText.setText(orders.get(position).orderNo);
				ImageLoader.loadImage(context, new StringBuilder(String.valueOf(Config.getBankIconUrl())).append(orders.get(position).bnkNo.toLowerCase()).append(".png").toString(), holder.typeIcon, R.drawable.bill_tranfers, R.drawable.bill_tranfers);
				break;
			}
			default:
				break;
		}



		String formattedDateTime = formatDateTime(
				orders.get(position).orderDate,
				orders.get(position).orderTime);

		holder.dateText.setText(formattedDateTime);

		holder.statusText.setText(orders.get(position).orderStateInfo);
		
		String payAmt = formatAmount(orders.get(position).payAmt);
		holder.payMoneyText.setText("\uffe5" + payAmt);

		return convertView;
	}

	/**
	 * 转换交易金额
	 * */
	public String formatAmount(String amt) {
		// Amounts arrive as whole cents in a string: "12345" becomes 123.45 and prints as
		// "123.45", and "5" prints as "0.05". The pattern always gives two decimals and at least
		// one integer digit; non-numeric text makes the Double constructor throw
		// NumberFormatException.
		Double amount = new Double(amt) / 100.0;
		return new DecimalFormat("######0.00").format(amount);
	}
	
	
	/**
	 * YYYYMMDDhhmmss转换为YYYY-MM-DD hh:mm:ss
	 * */
	public  String formatDateTime(String date, String time) {

		// The constants are the end offsets of each field in the joined string: year 0-4, month
		// 4-6, day 6-8, hour 8-10, minute 10-12, second 12-14. For date "abcdefgh" and time
		// "ijklmn" the result is "abcd-ef-gh ij:kl:mn". Fewer than 14 characters in total throws
		// ArrayIndexOutOfBoundsException, and characters past the fourteenth are dropped.
		int j = 0;
		int y = 4;
		int m = 6;
		int d = 8;
		int h = 10;
		int mm = 12;
		int s = 14;
		String datetime = date + time;
		StringBuffer buffer = new StringBuffer();
		char[] dateArray = datetime.toCharArray();

		for (int i = j; i < y; i++) {// YYYY
			buffer.append(dateArray[i]);
		}
		buffer.append("-");

		for (int i = y; i < m; i++) {// MM
			buffer.append(dateArray[i]);
		}
		buffer.append("-");

		for (int i = m; i < d; i++) {// DD
			buffer.append(dateArray[i]);
		}
		buffer.append(" ");
		for (int i = d; i < h; i++) {// hh
			buffer.append(dateArray[i]);
		}
		buffer.append(":");
		for (int i = h; i < mm; i++) {// mm
			buffer.append(dateArray[i]);
		}
		buffer.append(":");
		for (int i = mm; i < s; i++) {// ss
			buffer.append(dateArray[i]);
		}

		return buffer.toString();
	}

	class OrderViewHolder {
		public TextView monthText;
		public TextView typeText;
		public TextView payMoneyText;
		public TextView dateText;
		public TextView statusText;
		public ImageView typeIcon;
		private LinearLayout firstLineLayout;
		private ImageView pointIcon;
		private LinearLayout monthLayout;
		private FrameLayout billLineLayout;
	}

}
