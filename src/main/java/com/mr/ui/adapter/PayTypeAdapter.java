/*
 * Shows payment sources from a list of EntityBankCardInfo, where positions 0 and 1 are fixed
 * entries and every later position is a bank card. getView picks the icon and label by position
 * and reuses row views through a PayTypeViewHolder stored as the view's tag. It also shows a
 * marker on any entry whose isUsed flag is set.
 */
package com.mr.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.app.config.Config;
import com.mr.model.entity.EntityBankCardInfo;
import com.mr.utils.ImageLoader;

import java.util.ArrayList;

public class PayTypeAdapter extends BaseAdapter {
    private Context context;
    /**
     * The constructor copies the caller's entries into this list, so later adds or removes on the
     * caller's list do not change what the adapter shows.
     */
    private ArrayList<EntityBankCardInfo> cards = new ArrayList<EntityBankCardInfo>();

    public PayTypeAdapter(Context context, ArrayList<EntityBankCardInfo> cards) {
        this.context = context;
        this.cards.addAll(cards);
    }

    @Override
    public int getCount() {
        return cards != null ? cards.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return cards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PayTypeViewHolder holder;
        if (convertView == null) {
            holder = new PayTypeViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pay_type, parent, false);
            holder.logoView = (ImageView) convertView.findViewById(R.id.iv_typeLogo);
            holder.usedView = (ImageView) convertView.findViewById(R.id.iv_is_used);
            holder.typeView = (TextView) convertView.findViewById(R.id.tv_payType);
            convertView.setTag(holder);
        } else {
            holder = (PayTypeViewHolder) convertView.getTag();
        }
        // Position 0 shows its bnkName with the card-package icon resource loaded through
        // ImageLoader. Position 1 shows its bnkName with the cash-balance icon set directly.
        if (position == 0) {
            holder.typeView.setText(cards.get(position).bnkName);
            ImageLoader.loadImage(context, R.mipmap.icon_card_package, holder.logoView, R.mipmap.back_icon, R.mipmap.back_icon);
        } else if (position == 1) {
            holder.logoView.setImageResource(R.mipmap.icon_cash_balance);
            holder.typeView.setText(cards.get(position).bnkName);
        } else if (position > 1) {
            // The label is bnkName plus a savings-card suffix when crdTyp is "0" or a credit-card
            // suffix for any other value, then the card's last digits in parentheses.
            holder.typeView.setText(cards.get(position).bnkName + (TextUtils.equals(cards.get(position).crdTyp,"0") ? " 储蓄卡" : " 信用卡") + "(" + cards.get(position).crdNoLast + ")");
            // The icon URL is the configured base plus the lowercased bank number and ".png", so
            // bnkNo "ABC" loads base + "abc.png". back_icon is passed for both fallback image
            // arguments.
            ImageLoader.loadImage(context, Config.getBankIconUrl() + cards.get(position).bnkNo.toLowerCase() + ".png", holder.logoView, R.mipmap.back_icon, R.mipmap.back_icon);
        }
        // Visibility is set on every call because a recycled row may still show the marker from
        // the position it displayed before.
        if (cards.get(position).isUsed) {
            holder.usedView.setVisibility(View.VISIBLE);
        } else {
            holder.usedView.setVisibility(View.GONE);
        }
        return convertView;
    }

    public class PayTypeViewHolder {
        public ImageView logoView, usedView;
        public TextView typeView;
    }
}
