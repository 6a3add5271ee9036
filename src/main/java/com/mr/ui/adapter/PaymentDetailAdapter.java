/*
 * Shows account statement entries, giving each row a transaction-type label, a signed amount, the
 * resulting balance and a reformatted date. addDetails appends pages of entries to an internal
 * list and clear empties it, and each change calls notifyDataSetChanged so the list redraws.
 * getView reuses row views through a PaymentDetailViewHolder kept in the view's tag.
 */
package com.mr.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.model.entity.EntityPaymentDetail;
import com.mr.utils.format.AmountFormatter;
import com.mr.utils.text.StringUtils;

import java.util.ArrayList;

/**
 * 账户明细列表adapter
 */
public class PaymentDetailAdapter extends BaseAdapter {
    private Context context;
    /**
     * Entries are copied in by the constructor and by addDetails, so this list is never the same
     * object as a list the caller passed.
     */
    private ArrayList<EntityPaymentDetail> details = new ArrayList<EntityPaymentDetail>();

    public PaymentDetailAdapter(Context context, ArrayList<EntityPaymentDetail> arrayList) {
        this.context = context;
        details.addAll(arrayList);
        notifyDataSetChanged();
    }

    /**
     * Appends to the entries already shown. Passing null instead replaces them with a new empty
     * list, which has the same effect as clear.
     */
    public void addDetails(ArrayList<EntityPaymentDetail> arrayList) {
        if (arrayList != null) {
            details.addAll(arrayList);
        } else {
            details = new ArrayList<EntityPaymentDetail>();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return details != null ? details.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return details.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void clear() {
        details.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PaymentDetailViewHolder holder;
        if (convertView == null) {
            holder = new PaymentDetailViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_payment_details, null);
            holder.typeView = (TextView) convertView.findViewById(R.id.tv_pay_type);
            holder.balanceView = (TextView) convertView.findViewById(R.id.tv_money);
            holder.dateView = (TextView) convertView.findViewById(R.id.tv_date);
            holder.amountView = (TextView) convertView.findViewById(R.id.tv_pay);
            convertView.setTag(holder);
        } else {
            holder = (PaymentDetailViewHolder) convertView.getTag();
        }
        EntityPaymentDetail temp = details.get(position);
        // Codes "01" (top-up) and "03" (refund) show crAmt with a plus sign. Codes "02" (purchase)
        // and "04" (withdrawal) show drAmt with a minus sign. Any other code sets neither the type
        // label nor the amount label.
        switch (temp.txTyp) {
            case "01":
                holder.typeView.setText("充值");
                holder.amountView.setText("+" + AmountFormatter.format(temp.crAmt, 2));
                break;
            case "02":
                holder.typeView.setText("消费");
                holder.amountView.setText("-" + AmountFormatter.format(temp.drAmt, 2));
                break;
            case "03":
                holder.typeView.setText("退款");
                holder.amountView.setText("+" + AmountFormatter.format(temp.crAmt, 2));
                break;
            case "04":
                holder.typeView.setText("提现");
                holder.amountView.setText("-" + AmountFormatter.format(temp.drAmt, 2));
                break;
            case "05":
                holder.typeView.setText("转账");
                // A transfer's direction comes from dcFlg: "D" is a debit shown as minus drAmt,
                // and "C" is a credit shown as plus crAmt. Any other flag leaves the amount label
                // unset.
                switch (temp.dcFlg) {
                    case "D":
                        holder.amountView.setText("-" + AmountFormatter.format(temp.drAmt, 2));
                        break;
                    case "C":
                        holder.amountView.setText("+" + AmountFormatter.format(temp.crAmt, 2));
                        break;
                }
                break;
        }
        // AmountFormatter formats every amount to two decimal places. The balance gets the "余额"
        // (balance) prefix.
        holder.balanceView.setText("余额: " + AmountFormatter.format(temp.curBal, 2));
        holder.dateView.setText(formatDate(temp.sysDt));
        return convertView;
    }

    /**
     * Formats a yyyyMMdd date as yyyy-MM-dd; empty input gives "".
     */
    public String formatDate(String str) {
        // Expects at least eight characters. Characters after the eighth are dropped, and a
        // shorter non-empty string throws from substring. For example, "12345678" becomes
        // "1234-56-78".
        if (!StringUtils.isEmpty(str)) {
            StringBuffer buffer = new StringBuffer("");
            buffer.append(str.substring(0, 4)).append("-").append(str.substring(4, 6)).append("-").append(str.substring(6, 8));
            return buffer.toString();
        } else {
            return "";
        }
    }

    public class PaymentDetailViewHolder {
        public TextView typeView, balanceView, dateView, amountView;
    }
}
