/*
 * Lists bound bank cards so one can be picked. Each row shows the bank name, card type, last card
 * digits and a logo fetched by URL, and the row at selectedPosition is drawn checked with the
 * selected background. getView also writes that checked state into each EntityBindCrdInfo it
 * binds, so the card objects in the caller's list record which one was drawn as selected.
 */
package com.mr.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.app.config.Config;
import com.mr.model.entity.EntityBindCrdInfo;
import com.mr.utils.ImageLoader;

import java.util.ArrayList;

/**
 * 弹出银行卡选择
 */
public class ChoiceAdapter extends BaseAdapter {

	private Context context;
	private  ArrayList<EntityBindCrdInfo> cards;
	
	/** 已选中的ItemPosition **/
	private int selectedPosition;

	public ChoiceAdapter(Context context, ArrayList<EntityBindCrdInfo> cards) {
		this.context = context;
		this.cards = cards;
	}
	
	@Override
	public int getCount() {
		return cards.size();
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
		ChoiceViewHolder holder;
		if (convertView == null) {
			holder = new ChoiceViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_bindcard, null);
			holder.radioButton = (RadioButton) convertView.findViewById(R.id.rb_choose);
			holder.bankNameText = (TextView) convertView.findViewById(R.id.tv_bank_name);
			holder.cardTypeText = (TextView) convertView.findViewById(R.id.tv_card_type);
			holder.cardLastNoText = (TextView) convertView.findViewById(R.id.tv_card_last_no);
			holder.bankLogoImage = (ImageView) convertView.findViewById(R.id.iv_bank_logo);
			holder.rootLayout = (LinearLayout) convertView.findViewById(R.id.rly_bank);
			convertView.setTag(holder);
		} else {
			holder = (ChoiceViewHolder) convertView.getTag();
		}
	
		EntityBindCrdInfo curCard = cards.get(position);
		
		// Both halves require selectedPosition == position, so the radio button's earlier state
		// does not matter; with selectedPosition at its default 0, the first card is the checked
		// one. Every row is set one way or the other, because a recycled view keeps the previous
		// row's check and background.
		if ((selectedPosition == position && !holder.radioButton.isChecked()) || (selectedPosition == position && holder.radioButton.isChecked())) {
			// 选中项
			holder.radioButton.setChecked(true);
			curCard.setChecked(true);
			holder.rootLayout.setBackgroundResource(R.drawable.bg_bankcard_balance_selected);
			
		} else {
			holder.radioButton.setChecked(false);
			curCard.setChecked(false);
			holder.rootLayout.setBackgroundResource(R.drawable.bg_bankcard_balance);
		}
		// The logo URL is the configured bank icon base plus the lowercased bank number and
		// ".png", so bnkNo "ABC" gives base + "abc.png". default_icon is passed for both image
		// arguments, and a null bnkNo throws here.
		ImageLoader.loadImage(context, Config.getBankIconUrl()+
				curCard.bnkNo.toLowerCase() + 
				".png", 
				holder.bankLogoImage, 
				R.drawable.default_icon, 
				R.drawable.default_icon);
		holder.bankNameText.setText(curCard.bnkName);
		// Only crdTyp "1" maps to the credit label; any other value, including an empty string,
		// shows the debit label.
		holder.cardTypeText.setText(curCard.crdTyp.equals("1")?context.getString(R.string.card_credit):context.getString(R.string.card_debit));
		holder.cardLastNoText.setText(curCard.crdNoLast);

		return convertView;
	}
	
	class ChoiceViewHolder {
		RadioButton radioButton;
		TextView bankNameText;
		TextView cardTypeText;
		TextView cardLastNoText;
		ImageView bankLogoImage;
		LinearLayout rootLayout;
	}

}
