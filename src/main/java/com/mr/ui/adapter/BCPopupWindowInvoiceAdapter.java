/*
 * Shows a list of strings, one per row in a single TextView, reusing recycled rows through a
 * ViewHolder.
 */
package com.mr.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;

import java.util.List;

public class BCPopupWindowInvoiceAdapter extends BaseAdapter
{
    private Context context;
    /**
     * Kept by reference; changes to the caller's list appear once the adapter is notified.
     */
    private List<String> items;
    private LayoutInflater inflater;

    public BCPopupWindowInvoiceAdapter(Context context, List<String> items)
    {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position doubles as the id, so ids do not follow a string when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        String item = items.get(position);
        ViewHolder holder;
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.bc_popup_window_invoice_list_item, parent, false);

            holder = new ViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.tvBCInvoiceName);

            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // Set on every bind because a recycled row still holds the previous string.
        holder.nameText.setText(item);

        return convertView;
    }

    public class ViewHolder
    {
        TextView nameText;
    }
}
