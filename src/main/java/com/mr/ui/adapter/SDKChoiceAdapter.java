/*
 * Lists bound bank cards, each with a checkbox and a clickable right-hand area. The constructor
 * copies each card's fields into a map in dataList; getView reads the row text from those maps,
 * while checkedMap, keyed by position, records which boxes are ticked. Ticking a box toggles its
 * entry and calls notifyDataSetChanged, so every row rebinds its check state from the map. Tapping
 * the right-hand area passes the view and position to listener when one is set.
 */
package com.mr.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.model.entity.EntityBindCrdInfo;
import com.mr.utils.format.AmountFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SDKChoiceAdapter extends BaseAdapter {
	
	public  static boolean allChecked = false;
	CheckBox allCheckBox;
	public static String selectedInfo = "";
	public static interface ItemClickListener{
		public void onItemClick(View view, int position);
	}
	/**
	 * Public and overwritten by every getView call, so it holds the right-hand layout of the row
	 * bound most recently.
	 */
	public LinearLayout rightLayout;
	
	ItemClickListener listener = null;

	private Context context;
	private ArrayList<EntityBindCrdInfo> cards;
	/**
	 * A key that is present means that position is checked; the stored value is always true, so
	 * only presence is tested.
	 */
	Map<Integer,Boolean> checkedMap;
	private ArrayList<HashMap<String,String>> dataList;
	
	/**
	 * Width in pixels given to each row's right-hand layout, whose height matches its parent.
	 */
	private int itemWidth = 0;

	public SDKChoiceAdapter(Context context,ArrayList<EntityBindCrdInfo> cards,CheckBox allCheckBox,int itemWidth) {
		super();
		this.context = context;
		this.allCheckBox = allCheckBox;
		this.itemWidth = itemWidth;
		this.cards = cards;
		checkedMap = new HashMap<Integer, Boolean>();
		// dataList is built once, from the cards given here.
		dataList = buildData();
	}
	/**
	 * checkId is the card's index as a string, e.g. "0" for the first card, and getView sets it as
	 * the checkbox tag. getCount follows dataList while getItem reads cards, so cards added to the
	 * list after construction get no map and are not counted.
	 */
	private ArrayList<HashMap<String,String>> buildData() {
		ArrayList<HashMap<String,String>> list = new ArrayList<HashMap<String,String>>();
		for (int i = 0; i < cards.size(); i++) {
			HashMap<String,String> map = new HashMap<String,String>();
			EntityBindCrdInfo crdInfo = cards.get(i);
			map.put("checkId",i+"");
			map.put("agrNo",crdInfo.agrNo);
			map.put("bnkNo",crdInfo.bnkNo);
			map.put("bnkName",crdInfo.bnkName);
			map.put("crdTyp",crdInfo.crdTyp);
			map.put("crdNoLast",crdInfo.crdNoLast);
			map.put("bindTyp",crdInfo.bindTyp);
			map.put("stokAmtLimit",crdInfo.stokAmtLimit);
			map.put("dayAmtLimit",crdInfo.dayAmtLimit);
			list.add(map);
		}
		return list;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}
	
	public EntityBindCrdInfo getCard(int index) {
		return cards.get(index);
	}

	@Override
	public Object getItem(int position) {
		 
		return getCard(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		SdkViewHolder holder;
		if (convertView == null) {
			holder = new SdkViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.sdk_item_bank_card, null);
			holder.rightLayout = (LinearLayout) convertView.findViewById(R.id.item_sdk_right);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_sdk_choose);
			holder.bankCardInfoText = (TextView) convertView.findViewById(R.id.tv_sdk_bankCardInfo);
			holder.limitText = (TextView) convertView.findViewById(R.id.tv_sdk_limit);
			holder.bankLogoImage = (ImageView) convertView.findViewById(R.id.iv_sdk_bankLogo);
			convertView.setTag(holder);
		} else {
			holder = (SdkViewHolder) convertView.getTag();
		}
		rightLayout = holder.rightLayout;
		//数据中显示的选中项标记
		HashMap<String, String> map = dataList.get(position);
		holder.checkBox.setTag(map.get("checkId").toString());
		
		String crdTyp="";
		String crdtyp=map.get("crdTyp");
		// Card type "0" gives the debit label and "1" the credit label; any other value leaves the
		// type empty. For bank name "B", the debit label D and last digits "1234", the text is "B
		// D(1234)".
		switch (crdtyp) {
		case "0":
		crdTyp = context.getString(R.string.debit);
		break;
		case "1":
		crdTyp = context.getString(R.string.credit);
		}
		//卡类型（1：信用卡、0：储蓄卡）
		String bankCardInfo = map.get("bnkName") +" "+crdTyp+"("+map.get("crdNoLast")+")";
		holder.bankCardInfoText.setText(bankCardInfo);
		//单笔支付限额
		String stokAmtLimit = AmountFormatter.format(map.get("stokAmtLimit"), 2);
		//单日支付限额
		String dayAmtLimit = AmountFormatter.format(map.get("dayAmtLimit"), 2);

		String limit = context.getString(R.string.stok_amt_limit)+stokAmtLimit+context.getString(R.string.yuan)+" "+
						context.getString(R.string.day_amt_limit)+dayAmtLimit+context.getString(R.string.yuan);
		holder.limitText.setText(limit);

		// position is captured when the row is bound, and the listener is replaced on each bind,
		// so a recycled checkbox toggles the entry for the row it now shows.
		holder.checkBox.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(checkedMap.containsKey(position)) {
                    checkedMap.remove(position);
                }else {
                    checkedMap.put(position, true);
                }
                notifyDataSetChanged();
			}
		});
		
		// Every row sets its check explicitly, because a recycled checkbox otherwise keeps the
		// last row's state.
		if(checkedMap != null && checkedMap.containsKey(position)){
			holder.checkBox.setChecked(true);
		}else {
			holder.checkBox.setChecked(false);
		}
		LayoutParams param=new LayoutParams(itemWidth,LayoutParams.MATCH_PARENT);
		holder.rightLayout.setLayoutParams(param);
		
		holder.rightLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
					if(listener != null){
						listener.onItemClick(v, position);
					}
			}
		});

		return convertView; 
	}
	
	/**
	 * Unchecks every row without removing any card.
	 */
	public void  clearChecked(){
		checkedMap.clear();
		notifyDataSetChanged();
	}
	/**
	 * Empties dataList, cards and the check marks together, so getCount and getItem stay in
	 * agreement. cards is the list passed to the constructor, so the caller's list is emptied too.
	 */
	public void  clear(){
		this.dataList.clear();
		this.cards.clear();
		this.checkedMap.clear();
		notifyDataSetChanged();
	}
	
	class SdkViewHolder {
		LinearLayout rightLayout;
		CheckBox checkBox;
		TextView bankCardInfoText;
		TextView limitText;
		ImageView bankLogoImage;
	}

}
