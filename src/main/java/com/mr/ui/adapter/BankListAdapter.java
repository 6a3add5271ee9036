/*
 * Backs a bank card list for an Android list view: the size of cards sets the row count and
 * getItem returns the card at a position. getView reuses rows through BankViewHolder, which
 * inflates item_pop_bank and stores itself as that view's tag. Each row is filled with the same
 * drawable and the same currency string plus "99", whatever its position.
 */
package com.mr.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.model.entity.EntityBindCrdInfo;

import java.util.List;

/**
 * 银行卡列表适配器
 */
public class BankListAdapter extends BaseAdapter {

	/**
	 * Both fields are set by the constructor; getView needs context and getCount needs cards.
	 */
	private Context context;
	private List<EntityBindCrdInfo> cards;

	public BankListAdapter(Context context, List<EntityBindCrdInfo> cards) {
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
		BankViewHolder holder;

		if (convertView == null) {
			holder = new BankViewHolder();
			convertView = holder.getItemView();
		} else {
			// Recycled rows always come from a BankViewHolder, which tagged its own view, so this
			// cast finds the holder made when the row was first inflated.
			holder = (BankViewHolder) convertView.getTag();
		}
		
		holder.logoImage.setImageResource(R.drawable.card_icon_tietong);
		holder.chooseImage.setImageResource(R.drawable.card_icon_tietong);
		holder.bankNameText.setText(context.getResources().getString(R.string.cardpackage_currency) + "99");
		holder.cardNumText.setText(context.getResources().getString(R.string.cardpackage_currency) + "99");

		return convertView;
	}


	class BankViewHolder {

		/**
		 * Field initializers run in order before the constructor body, so itemView exists before
		 * the lookups below and before setTag. Inflating here reads the outer adapter's context,
		 * so a holder can only be made from an adapter instance.
		 */
		private View itemView = LayoutInflater.from(context).inflate(R.layout.item_pop_bank, null);

		/** 银行LOGO图片 **/
		public ImageView logoImage = (ImageView) itemView.findViewById(R.id.img_bank);
		/** 选中图标 **/
		public ImageView chooseImage = (ImageView) itemView.findViewById(R.id.img_choose);
		/** 银行名称 **/
		public TextView bankNameText = (TextView) itemView.findViewById(R.id.tv_bank_name);
		/** 银行卡号 **/
		public TextView cardNumText = (TextView) itemView.findViewById(R.id.tv_bank_num);


		public BankViewHolder() {
			itemView.setTag(this);
		}

		public View getItemView() {
			return itemView;
		}
	}

}
