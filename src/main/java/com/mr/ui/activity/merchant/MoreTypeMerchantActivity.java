/*
 * Builds a two-column category browser from fixed data: six top categories on the left and, for
 * each of them, eight generated sub-entries on the right. initExtras fills both lists, highlights
 * index 0 on each side and shows the sub-entries of the first category.
 */
package com.mr.ui.activity.merchant;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.ListView;

import com.syrilix.okpayment.android.R;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.view.expandtabview.adapter.AllStoreLeftListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MoreTypeMerchantActivity extends CommonBaseActivity {
	private ListView leftListView;
	private ListView rightListView;
	private List<String> categories;
	/**
	 * Index of the highlighted top category; it starts at 0, which matches the sub-list shown
	 * first.
	 */
	int selectedIndex = 0;
	List<String> subCategories = new ArrayList<String>();
	HashMap<Integer, List<String>> subCategoryMap;
	
	AllStoreLeftListAdapter rightAdapter;
	@Override
	protected void initViews() {
		setContentView(R.layout.more_classfica_layout_new);
		leftListView = (ListView) findView(R.id.listView);
		rightListView = (ListView) findView(R.id.listView2);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	@Override
	protected void initExtras() {
		setTitleText("更多分类");
		categories = new ArrayList<String>();
		categories.add("餐饮");
		categories.add("休闲娱乐");
		categories.add("购物");
		categories.add("丽人");
		categories.add("运动健身");
		categories.add("宾馆酒店");
		subCategoryMap = new HashMap<Integer, List<String>>();
		// Every category gets its own list built the same way, the same text followed by 0 to 7,
		// so all six lists hold equal content.
		for (int i = 0; i < categories.size(); i++) {
			List<String> list = new ArrayList<String>();
			for (int j = 0; j < 8; j++) {
				list.add("超级市场"+ j);
			}
			subCategoryMap.put(i, list);
		}
		AllStoreLeftListAdapter adapter = new AllStoreLeftListAdapter(context,categories, R.color.white, R.color.merchant_view);
		leftListView.setAdapter(adapter);
		adapter.setSelectedPosition(selectedIndex);
		adapter.setOnItemClickListener(new AllStoreLeftListAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(String clickString, int clickPoint) {
				// Taps in the adapter are forwarded as ListView item clicks at the same position,
				// with R.id.text passed as the id, so any OnItemClickListener on the list receives
				// them.
				leftListView.performItemClick(leftListView, clickPoint,R.id.text);
			}
		});

		// Key 0 is the first category, the one that selectedIndex highlights.
		subCategories = subCategoryMap.get(0);
		rightAdapter = new AllStoreLeftListAdapter(context,subCategories, R.color.white, R.color.merchant_view);
		Log.i("子目录数据", subCategories.toString() + "");
		rightListView.setAdapter(rightAdapter);
		rightAdapter.setSelectedPosition(0);
	}

	@Override
	protected void initListeners() {
		
	}

	@Override
	protected void handleMessage2(Message msg) {
	}

}
