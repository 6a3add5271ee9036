/*
 * Lists plain text options for a popup, each row built by OptViewHolder, which inflates
 * item_pop_opt and tags that view with itself for reuse. The row whose position equals
 * selectedIndex is drawn in text_blue and every other row in black.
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

/**
 * 弹出选项列表适配器
 */
public class PopWinOptAdapter extends BaseAdapter {

	/**
	 * selectedIndex starts at 0, so the first option is highlighted until it is changed.
	 */
	private Context context;
	private List<String> options;
	/** 已选中的ItemPosition **/
	private int selectedIndex;

	public PopWinOptAdapter(Context context, List<String> options) {
		this.context = context;
		this.options = options;
	}

	@Override
	public int getCount() {
		return options.size();
	}

	@Override
	public Object getItem(int position) {
		return getOption(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OptViewHolder holder;

		if (convertView == null) {
			holder = new OptViewHolder();
			convertView = holder.getItemView();
		} else {
			holder = (OptViewHolder) convertView.getTag();
		}

		holder.optionText.setText(getOption(position));
		// Both branches set a color because a recycled row keeps the color it last had.
		if (position == selectedIndex) {
			holder.optionText.setTextColor(context.getResources().getColor(R.color.text_blue));
		} else {
			holder.optionText.setTextColor(context.getResources().getColor(R.color.black));
		}
		
		return convertView;
	}
	
	public String getOption(int index) {
		return options.get(index);
	}

	class OptViewHolder {

		/**
		 * This is initialized before the constructor body runs, so setTag there finds the view;
		 * the inflation reads the outer adapter's context.
		 */
		private View itemView = LayoutInflater.from(context).inflate(R.layout.item_pop_opt, null);

		/** 选项文本 **/
		public TextView optionText = (TextView) itemView.findViewById(R.id.textView);

		public OptViewHolder() {
			itemView.setTag(this);
		}

		public View getItemView() {
			return itemView;
		}
	}

}
