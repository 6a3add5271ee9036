/*
 * City and district picker built the same way as the category screen: a city list on the left and
 * the districts of the selected city on the right. Cities come from appContext.cityList when it
 * has entries; otherwise a progress bar is shown and a CityListThread fetches them and reports to
 * this activity's handler. Highlighting lives in the static CategoryListAdapter.selectedMap, which
 * is cleared on creation. Click listeners for both lists are given this activity.
 */
package com.syrilix.okpayment.android.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syrilix.okpayment.android.AppContext;
import com.syrilix.okpayment.android.R;
import com.syrilix.okpayment.android.adapter.CategoryListAdapter;
import com.syrilix.okpayment.android.bean.DistrictInfo;

import java.util.ArrayList;
import java.util.List;

public class SearchAllCityActivity extends BaseActivity implements
		View.OnClickListener {

	/* 控件相关 */
	private Button backButton;
	private TextView titleView;
	
	ProgressBar progressBar; // 等待对话框
	LinearLayout contentLayout;
	LinearLayout emptyLayout;
	private ListView cityList;
	private ListView districtList;
	CategoryListAdapter cityAdapter;
	/**
	 * A plain ArrayAdapter puts each district object's toString into the R.id.bt_text view of the
	 * simple_list_item_3 row layout.
	 */
	ArrayAdapter districtAdapter;

	TextView emptyText;

	/**
	 * Index of the city whose children fill the district list; the cached path reads the city at
	 * 0.
	 */
	int selectedIndex = 0; // 一级分类当前选中的位置
	/**
	 * Both lists are shared with their adapters and are refilled in place, followed by
	 * notifyDataSetChanged.
	 */
	List cities = new ArrayList();
	List districts = new ArrayList();
	private Handler handler = new SearchAllCityHandler(this);

	AppContext appContext;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backButton:
			finish();
			break;
		default:
			;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.select_all_city);
		this.appContext = (AppContext) this.getApplication();
		
		this.backButton = (Button) this.findViewById(R.id.backButton);
		this.titleView = (TextView) findViewById(R.id.titleView);
		this.titleView.setText("搜商圈");
		this.titleView.requestFocus();
		this.titleView.setFocusableInTouchMode(true);
		this.backButton.setOnClickListener(this);
		
		this.progressBar = (ProgressBar) this.findViewById(R.id.progressBar);
		this.contentLayout = (LinearLayout) findViewById(R.id.cityContentLayout);
		this.emptyLayout = (LinearLayout) this.findViewById(R.id.cityEmptyLayout);

		this.cityList = (ListView) this.findViewById(R.id.cityList);
		this.districtList = (ListView) this.findViewById(R.id.districtList);

		this.cityAdapter = new CategoryListAdapter(this, cities);
		// Static and shared across instances, so it is reset here before the new adapter uses it.
		CategoryListAdapter.selectedMap.clear();// 数据清空
		this.cityList.setAdapter(cityAdapter);
		this.cityList.setOnItemClickListener(new CityItemClickListener(this));

		this.districtList = (ListView) this.findViewById(R.id.districtList);
		this.districtAdapter = new ArrayAdapter(this, R.layout.simple_list_item_3, R.id.bt_text, districts);
		this.districtList.setDivider(null);
		this.districtList.setDividerHeight(0);
		this.districtList.setAdapter(districtAdapter);
		this.districtList.setOnItemClickListener(new DistrictItemClickListener(this));

		this.emptyText = (TextView) this.findViewById(R.id.emptyTextView);

		// 如果有缓存数据就展示出来，否则从服务器获取
		if (this.appContext.cityList.size() == 0) {
			AccountService.showProgress(this.progressBar);
			new CityListThread(this.appContext, this.handler).start();
		} else {
			contentLayout.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
			cities.clear();
			cities.addAll(this.appContext.cityList);
			cityAdapter.notifyDataSetChanged();// 刷新数据
			// Shows the first city's districts. If that city has no children, the district list is
			// left as it was and emptyText is made visible instead.
			DistrictInfo districtInfo = (DistrictInfo) cities.get(selectedIndex);
			if (districtInfo.getChildren().size() > 0) {
				districts.clear();
				districts.addAll(districtInfo.getChildren());
				districtAdapter.notifyDataSetChanged();
			} else {
				emptyText.setVisibility(View.VISIBLE);
			}
		}
	}
}
