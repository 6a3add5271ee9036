/*
 * Two-pane category picker: the left list holds top-level categories and the right list holds the
 * children of the selected category. If appContext.categoryList already has entries, they are
 * copied in and shown at once. Otherwise a loading view is shown and AccountService.loadCategories
 * is asked to fetch them, reporting to this activity's handler. Row highlighting is kept in the
 * static AreaListAdapter.selectedMap, which onCreate clears and selectCategory rewrites. The item
 * click listeners are given this activity so they can act on its fields.
 */
package com.syrilix.okpayment.android.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.syrilix.okpayment.android.AppContext;
import com.syrilix.okpayment.android.R;
import com.syrilix.okpayment.android.adapter.AreaListAdapter;
import com.syrilix.okpayment.android.adapter.SubAreaListAdapter;
import com.syrilix.okpayment.android.bean.MerchantArea;

import java.util.ArrayList;
import java.util.List;

public class SearchAllCategoryActivity extends BaseActivity implements
		View.OnClickListener {

	/* 控件相关 */
	private Button backButton;
	ProgressBar progressBar; // 等待对话框
	LinearLayout loadingLayout;
	LinearLayout emptyLayout;
	LinearLayout contentLayout;
	private TextView titleView;
	private ListView categoryList;
	private ListView subCategoryList;
	private AreaListAdapter categoryAdapter;
	SubAreaListAdapter subCategoryAdapter;
	/**
	 * Index into categories whose children fill the right-hand list; the cached path in onCreate
	 * uses 0.
	 */
	int selectedIndex = 0; // 一级分类当前选中的位置
	/**
	 * The same list objects are handed to the adapters, so data is replaced by clearing and
	 * refilling them in place and then calling notifyDataSetChanged.
	 */
	List categories = new ArrayList();
	List subCategories = new ArrayList();
	/* 数据相关 */
	private Handler handler = new SearchAllCategoryHandler(this);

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

	/**
	 * 一级分类 当前选中
	 */
	final void selectCategory(int position) {
		// Sets every entry to false, then sets only the chosen position to true. For example, with
		// 3 categories and position 1 the map becomes {0:false, 1:true, 2:false}. With an empty
		// list nothing is written, which is the case for the call in onCreate, because it runs
		// before categories is filled.
		for (int i = 0; i < categories.size(); i++) {
			AreaListAdapter.selectedMap.put(Integer.valueOf(i), Boolean.valueOf(false));
			if (i == position) {
				AreaListAdapter.selectedMap.put(Integer.valueOf(i), Boolean.valueOf(true));
			}
		}
		categoryAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.select_merchant_all_category);
		this.appContext = (AppContext) this.getApplication();

		this.backButton = (Button) this.findViewById(R.id.backButton);
		this.titleView = (TextView) findViewById(R.id.titleView);
		this.titleView.setText("更多分类");
		this.titleView.requestFocus();
		this.titleView.setFocusableInTouchMode(true);
		this.backButton.setOnClickListener(this);
		this.progressBar = (ProgressBar) this.findViewById(R.id.progressBar);
		
		this.contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
		this.emptyLayout = (LinearLayout) this.findViewById(R.id.emptyLayout);
		this.loadingLayout = (LinearLayout) this.findViewById(R.id.categoryLoadingLayout);

		this.categoryList = (ListView) this.findViewById(R.id.categoryList);
		this.subCategoryList = (ListView) this
				.findViewById(R.id.subCategoryList);
		this.subCategoryList.setDivider(null);
		this.subCategoryList.setDividerHeight(0);

		this.categoryAdapter = new AreaListAdapter(this, this.categories);
		// selectedMap is static, so it is shared by every adapter instance and is cleared here to
		// drop highlight state left over from an earlier screen.
		AreaListAdapter.selectedMap.clear();
		this.categoryList.setAdapter(categoryAdapter);
		this.categoryList.setOnItemClickListener(new CategoryItemClickListener(this));

		this.subCategoryAdapter = new SubAreaListAdapter(this, subCategories);
		subCategoryList.setAdapter(subCategoryAdapter);
		subCategoryList.setOnItemClickListener(new SubCategoryItemClickListener(this));

		// 初始化选中第一行
		selectCategory(0);

		// 如果有缓存数据就展示出来，否则从服务器获取
		if (this.appContext.categoryList.size() == 0) {
			this.loadingLayout.setVisibility(View.VISIBLE);
			AccountService.showProgress(progressBar);
			AccountService.loadCategories(appContext, handler);
		} else {
			contentLayout.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
			categories.clear();
			categories.addAll(appContext.categoryList);

			subCategories.clear();
			// The right-hand list is filled from the children of the category at selectedIndex; if
			// that category has none, a "暂无数据" toast is shown and the list stays empty.
			MerchantArea areaInfo = (MerchantArea) categories
					.get(selectedIndex);
			subCategories.addAll(areaInfo.getChildren());
			if (subCategories.size() == 0) {
				Toast.makeText(SearchAllCategoryActivity.this, "暂无数据",
						Toast.LENGTH_SHORT).show();
			}
			subCategoryAdapter.notifyDataSetChanged();
		}
	}
}
