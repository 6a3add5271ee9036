/*
 * A single-list sort picker whose five fixed option labels come from getList. initViews inflates
 * its layout, binds the labels to an adapter, marks selectedPosition as selected and sets showText
 * to that label. Item clicks go to a ViewRightClickListener given this view. setmSelectPosition
 * only stores the index; it does not change the adapter's selection or showText.
 */
package com.mr.ui.view.expandtabview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.syrilix.okpayment.android.R;
import com.mr.ui.view.expandtabview.adapter.AllStoreLeftListAdapter;

import java.util.ArrayList;
import java.util.List;

public class ViewRight extends RelativeLayout implements TabContent{
	private ListView listView;
	private AllStoreLeftListAdapter adapter;
	private Context context;
	
		public interface OnSortSelectListener{
			public void onSelect(String distance);
		}
		OnSortSelectListener onSelectListener;
		
	String showText = "";
	List<String> items = new ArrayList<String>();
	int selectedPosition = 0;
	
	

	/**
	 * Both constructors run the same initViews, so the list is built the same way whichever one
	 * inflation uses.
	 */
	public ViewRight(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}
	
	public ViewRight(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public String getShowText() {
		return showText;
	}
	
	
	/**
	 * Load data.
	 * @return the data A list
	 */
	private List<String> getList() {
		List<String> list=new ArrayList<String>();
		list.add("默认排序");
		list.add("客单价排序");
		list.add("推荐指数排序");
		list.add("交易量排序");
		list.add("收藏量排序");
		return list;
	}

	private void initViews(Context context) {
		this.context = context;
		// The list is replaced before the adapter is built, so the adapter receives the filled
		// list and the empty list from the field initializer is dropped.
		items = getList();
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_distance, this, true);
		listView = (ListView) findViewById(R.id.listView);
		adapter = new AllStoreLeftListAdapter(context, items, R.color.white, R.color.white);
		adapter.setTextSize(16.0F);
		listView.setAdapter(adapter);
		adapter.setOnItemClickListener(new ViewRightClickListener(this));
		adapter.setSelectedPosition(selectedPosition);
		// Field initializers run before the constructor body, so selectedPosition is 0 here and
		// showText becomes the first label.
		showText = items.get(selectedPosition);
	}
	
	public void setOnSelectListener(OnSortSelectListener onSelectListener) {
		this.onSelectListener = onSelectListener;
	}

  

	@Override
	public void reset() {
		
		
	}

	/**
	 * 
	 * @return selectedPosition
	 */
	public int getmSelectPosition() {
		return selectedPosition;
	}
	
	/**
	 * No range check: any int is stored, and the value is only read back through
	 * getmSelectPosition.
	 */
	public void setmSelectPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

}
