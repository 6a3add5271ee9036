/*
 * Shows a list of utility and phone payment records. Each row gets a type label from the pesBusTyp
 * code, a state label from the ordSts code, an amount converted from cents, and a date and time
 * joined into YYYY-MM-DD hh:mm:ss. The list starts empty; setPayments swaps in the caller's list,
 * while addPayments and clear change whichever list is held. Each of these three calls
 * notifyDataSetChanged so the view rebinds.
 */
package com.mr.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.model.entity.EntityQryPayInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 缴费查询列表适配器
 */
public class PayListAdapter extends BaseAdapter {

	private final Context context;
	private List<EntityQryPayInfo> payments;

	public PayListAdapter(Context context) {
		this.context = context;
		this.payments = new ArrayList<>();
	}

	/**
	 * After this call the adapter holds the caller's list itself, so later addPayments and clear
	 * modify that list; passing null makes getCount throw.
	 */
	public void setPayments(List<EntityQryPayInfo> payments) {
		this.payments = payments;
		notifyDataSetChanged();
	}
	
	public void addPayments(List<EntityQryPayInfo> payments){
		this.payments.addAll(payments);
		notifyDataSetChanged();
	}
	
	public void clear(){
		this.payments.clear();
		notifyDataSetChanged();
	}
	

	@Override
	public int getCount() {
		return payments.size();
	}

	@Override
	public Object getItem(int position) {
		return payments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PayViewHolder holder;
		if (convertView == null) {
			holder = new PayViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.orderlist_item, null);
			holder.monthText = (TextView) convertView.findViewById(R.id.tv_month);
			holder.typeText = (TextView) convertView.findViewById(R.id.tv_type);
			holder.payMoneyText = (TextView) convertView.findViewById(R.id.tv_paymoney);
			holder.dateText = (TextView) convertView.findViewById(R.id.tv_date);
			holder.statusText = (TextView) convertView.findViewById(R.id.tv_status);
			holder.typeIcon = (ImageView) convertView.findViewById(R.id.iv_type);
			convertView.setTag(holder);
		} else {
			holder = (PayViewHolder) convertView.getTag();
		}

		EntityQryPayInfo payment = payments.get(position);
		//交易类型
		String pesBusTyp = "";
		// Codes "07" to "10" share the mobile top-up label. An unknown code leaves the label
		// empty, and a null code makes the string switch throw NullPointerException.
		switch (payment.pesBusTyp) {
		// 公用事业钱缴费
		case "01":
			pesBusTyp = "水费缴费";
			break;
		case "02":
			pesBusTyp = "电费缴费";
			break;
		case "03":
			pesBusTyp = "燃气缴费";
			break;
		case "04":
			pesBusTyp = "东方有线缴费";
			break;
		case "05":
			pesBusTyp = "上海铁通缴费";
			break;
		case "06":
			pesBusTyp = "电信分账号缴费";
			break;
		case "07":
			pesBusTyp = "手机充值";
			break;
		case "08":
			pesBusTyp = "手机充值";
			break;
		case "09":
			pesBusTyp = "手机充值";
			break;
		case "10":
			pesBusTyp = "手机充值";
			break;
		case "11":
			pesBusTyp = "固话充值";
			break;
		}
		holder.typeText.setText(pesBusTyp);

		String orderState = "";
		String ordSts = payment.ordSts;
		// Several codes share a label: U and F4; F2, S2 and S4; F3 and S3. Any other code shows an
		// empty status, and a null ordSts throws in the switch.
		switch (ordSts) {
		// 未支付
		case "U":
			orderState = "待付款";
			break;
		case "F1":
			orderState = "交易失败";
			break;
		case "F2":
			orderState = "订单处理中";
			break;
		case "F3":
			orderState = "已退款";
			break;
		case "F4":
			orderState = "待付款";
			break;
		case "S1":
			orderState = "交易成功";
			break;
		case "S2":
			orderState = "订单处理中";
			break;
		case "S3":
			orderState = "已退款";
			break;
		case "S4":
			orderState = "订单处理中";
			break;
		}

		holder.statusText.setText(orderState);
		// 交易金额
		holder.payMoneyText.setText("\u00a5" + formatAmount(payment.txAmt));

		String formattedDateTime = formatDateTime(payment.ordDt, payment.ordTm);
		holder.dateText.setText(formattedDateTime);
		return convertView;
	}
	

	/**
	 * 转换交易金额
	 */
	public String formatAmount(String amt) {
		// txAmt is in cents: "100" becomes 1.0 and prints as "1.00". Non-numeric text throws
		// NumberFormatException.
		Double amount = new Double(amt) / 100.0;
		return new DecimalFormat("######0.00").format(amount);
	}

	/**
	 * YYYYMMDDhhmmss转换为YYYY-MM-DD hh:mm:ss
	 */
	public String formatDateTime(String date, String time) {

		// Offsets 4, 6, 8, 10, 12 and 14 cut the joined ordDt and ordTm into year, month, day,
		// hour, minute and second. A joined string shorter than 14 characters throws
		// ArrayIndexOutOfBoundsException, and extra characters are ignored.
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

	class PayViewHolder {
		public TextView monthText;
		public TextView typeText;
		public TextView payMoneyText;
		public TextView dateText;
		public TextView statusText;
		public ImageView typeIcon;
	}

}
