/*
 * Shows the user's bank cards in a ListView for real-name authentication. setData swaps in the
 * list, and getView fills recycled rows through a ViewHolder that is stored in each row's tag.
 */
package com.mr.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.model.entity.EntityBankCardInfo;

import java.util.ArrayList;

/**
 * Lists the user's bound bank cards for real-name authentication: bank, card type and the last
 * four digits of each card.
 */
public class AuthenBankCardListAdapter extends BaseAdapter {

    private final Context context;
    private ArrayList<EntityBankCardInfo> cards = new ArrayList<>();

    public AuthenBankCardListAdapter(Context context) {
        this.context = context;
    }

    /** Shows these cards; the caller refreshes the list with notifyDataSetChanged. */
    public void setData(ArrayList<EntityBankCardInfo> cards) {
        // A null list becomes an empty one, so getCount and getView never meet null. The list
        // given is kept as it is, not copied, so the caller's later changes show after
        // notifyDataSetChanged.
        this.cards = cards == null ? new ArrayList<EntityBankCardInfo>() : cards;
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public EntityBankCardInfo getItem(int position) {
        return cards.get(position);
    }

    @Override
    public long getItemId(int position) {
        // There are no stable ids; the position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its views are looked up once. A recycled row reuses the holder
        // from its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_bank_card, parent, false);
            holder = new ViewHolder();
            holder.bankNameText = (TextView) convertView.findViewById(R.id.tv_bankName);
            holder.cardTypeText = (TextView) convertView.findViewById(R.id.tv_cardType);
            holder.cardNumText = (TextView) convertView.findViewById(R.id.tv_cardNum);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        EntityBankCardInfo card = cards.get(position);
        holder.bankNameText.setText(card.bnkName);
        holder.cardNumText.setText(card.crdNoLast);
        // crdTyp "0" is a debit card and "1" a credit card, as in BankCardListAdapter.
        if ("0".equals(card.crdTyp)) {
            holder.cardTypeText.setText("储蓄卡");
        } else if ("1".equals(card.crdTyp)) {
            holder.cardTypeText.setText("信用卡");
        } else {
            // Unknown types clear the text, so a recycled row does not keep the previous card's
            // label.
            holder.cardTypeText.setText("");
        }
        return convertView;
    }

    /**
     * Caches a row's three TextViews so that findViewById runs only when a row is first inflated.
     */
    static class ViewHolder {
        TextView bankNameText;
        TextView cardTypeText;
        TextView cardNumText;
    }
}
