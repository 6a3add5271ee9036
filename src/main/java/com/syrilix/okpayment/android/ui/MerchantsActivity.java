/*
 * Serves as the merchant search hub: a keyword box, category tiles, an all-cities entry and a list
 * of nearby merchants. onCreate wires every tile to onClick and starts MerchantListTask, whose
 * results go to MerchantsHandler along with the merchants list that the adapter displays. Every
 * search path except the all-cities entry first compares appContext.longitude with the
 * unknown-position marker and shows a toast instead of leaving. The all-category tile opens
 * SearchAllCategoryActivity. The other tiles and searchByKeyword open MerchantsFilterActivity with
 * fromType 100, a category code and a type name.
 */
package com.syrilix.okpayment.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syrilix.okpayment.android.AppContext;
import com.syrilix.okpayment.android.R;
import com.syrilix.okpayment.android.adapter.MerchantListAdapter;
import com.syrilix.okpayment.android.util.StringUtils;
import com.syrilix.okpayment.android.widget.CategoryNearLinearlayout;
import com.syrilix.okpayment.android.widget.NoScrollListView;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.List;

public class MerchantsActivity extends BaseActivity implements OnClickListener {
	AppContext appContext;
	private Button backButton;
	private TextView titleView;
	EditText searchEdit;
	private CategoryNearLinearlayout supermarketCategory;
	private CategoryNearLinearlayout shoppingMallCategory;
	private CategoryNearLinearlayout categoryFirst;
	private CategoryNearLinearlayout categorySecond;
	private CategoryNearLinearlayout categoryNinth;
	private CategoryNearLinearlayout categoryAllEntry;
	private RelativeLayout allCitiesLayout;
	View footerView;
	TextView emptyText;
	NoScrollListView merchantList;
	MerchantListAdapter merchantAdapter;
	/**
	 * Handed to merchantAdapter in onCreate, so the adapter displays this same list and its
	 * contents change in place.
	 */
	List merchants = new ArrayList();

	/**
	 * Created with this activity so that replies from MerchantListTask can reach its list and
	 * adapter.
	 */
	private Handler handler = new MerchantsHandler(this);

	/**
	 * Static and package-visible, taking the activity as an argument. The text is trimmed first,
	 * so input of only spaces is checked as an empty string. The position check runs only once a
	 * keyword is present.
	 */
	static void searchByKeyword(MerchantsActivity activity) {
		String keyword = activity.searchEdit.getText().toString().trim();
		if (StringUtils.isEmpty(keyword)) {
			Toast.makeText(activity, "\u8bf7\u8f93\u5165\u641c\u7d22\u5173\u952e\u5b57", Toast.LENGTH_SHORT).show();
		} else if (activity.appContext.longitude == Double.MIN_VALUE) {
			// Double.MIN_VALUE marks a position that could not be determined
			Toast.makeText(activity, "\u83b7\u53d6\u5f53\u524d\u4f4d\u7f6e\u5931\u8d25,\u8bf7\u5230\u8bbe\u7f6e\u91cc\u9762\u67e5\u770b\u5b9a\u4f4d\u670d\u52a1\u662f\u5426\u6253\u5f00", Toast.LENGTH_LONG).show();
		} else {
			// Keyword searches send an empty category code and type name and, unlike the tile
			// clicks, no currentCategoryIndex.
			Intent intent = new Intent(activity, MerchantsFilterActivity.class);
			intent.putExtra("fromType", 100);
			intent.putExtra("categoryName", "");
			intent.putExtra("typeName", "");
			intent.putExtra("keyword", keyword);
			activity.startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;
		case R.id.search_all_category:
		
			// Same unknown-position check as in searchByKeyword; return leaves onClick before any
			// screen opens.
			if (appContext.longitude == Double.MIN_VALUE) {
				Toast.makeText(this, "\u83b7\u53d6\u5f53\u524d\u4f4d\u7f6e\u5931\u8d25,\u8bf7\u5230\u8bbe\u7f6e\u91cc\u9762\u67e5\u770b\u5b9a\u4f4d\u670d\u52a1\u662f\u5426\u6253\u5f00", Toast.LENGTH_LONG).show();
				return;
			}
			Intent intent0 = new Intent(this, SearchAllCategoryActivity.class);
			startActivity(intent0);
			break;
		// Apart from back, this is the only entry here that opens without the position check.
		case R.id.search_all_city:
			Intent intent6 = new Intent(this, SearchAllCityActivity.class);
			startActivity(intent6);
			break;
		
		case R.id.supermarket_category:
			// The supermarket and shopping mall tiles send the same code 03 and index 2 and differ
			// only in typeName.
			if (appContext.longitude == Double.MIN_VALUE) {
				Toast.makeText(this, "\u83b7\u53d6\u5f53\u524d\u4f4d\u7f6e\u5931\u8d25,\u8bf7\u5230\u8bbe\u7f6e\u91cc\u9762\u67e5\u770b\u5b9a\u4f4d\u670d\u52a1\u662f\u5426\u6253\u5f00", Toast.LENGTH_LONG).show();
				return;
			}
			Intent intent5 = new Intent(this, MerchantsFilterActivity.class);
			intent5.putExtra("fromType", 100);
			intent5.putExtra("categoryName", "03");
			intent5.putExtra("typeName", "\u8d85\u5e02");
			intent5.putExtra("currentCategoryIndex", 2);
			startActivity(intent5);
			break;
		case R.id.shoppingmall_category:
			if (appContext.longitude == Double.MIN_VALUE) {
				Toast.makeText(this, "\u83b7\u53d6\u5f53\u524d\u4f4d\u7f6e\u5931\u8d25,\u8bf7\u5230\u8bbe\u7f6e\u91cc\u9762\u67e5\u770b\u5b9a\u4f4d\u670d\u52a1\u662f\u5426\u6253\u5f00", Toast.LENGTH_LONG).show();
				return;
			}
			Intent intent4 = new Intent(this, MerchantsFilterActivity.class);
			intent4.putExtra("fromType", 100);
			intent4.putExtra("categoryName", "03");
			intent4.putExtra("typeName", "\u767e\u8d27\u5e7f\u573a");
			intent4.putExtra("currentCategoryIndex", 2);
			startActivity(intent4);
			break;
		
		// The numbered tiles send codes 01, 02 and 09 with an empty typeName. The index is the
		// code minus one, e.g. 09 gives 8.
		case R.id.category_first:
			if (appContext.longitude == Double.MIN_VALUE) {
				Toast.makeText(this, "\u83b7\u53d6\u5f53\u524d\u4f4d\u7f6e\u5931\u8d25,\u8bf7\u5230\u8bbe\u7f6e\u91cc\u9762\u67e5\u770b\u5b9a\u4f4d\u670d\u52a1\u662f\u5426\u6253\u5f00", Toast.LENGTH_LONG).show();
				return;
			}
			Intent intent = new Intent(this, MerchantsFilterActivity.class);
			intent.putExtra("fromType", 100);
			intent.putExtra("categoryName", "01");
			intent.putExtra("typeName", "");
			intent.putExtra("currentCategoryIndex", 0);
			startActivity(intent);
			break;
		case R.id.category_second:
			if (appContext.longitude == Double.MIN_VALUE) {
				Toast.makeText(this, "\u83b7\u53d6\u5f53\u524d\u4f4d\u7f6e\u5931\u8d25,\u8bf7\u5230\u8bbe\u7f6e\u91cc\u9762\u67e5\u770b\u5b9a\u4f4d\u670d\u52a1\u662f\u5426\u6253\u5f00", Toast.LENGTH_LONG).show();
				return;
			}
			Intent intent2 = new Intent(this, MerchantsFilterActivity.class);
			
			intent2.putExtra("fromType", 100);
			intent2.putExtra("categoryName", "02");
			intent2.putExtra("typeName", "");
			intent2.putExtra("currentCategoryIndex", 1);
			startActivity(intent2);
			break;
		case R.id.category_ninth:
			if (appContext.longitude == Double.MIN_VALUE) {
				Toast.makeText(this, "\u83b7\u53d6\u5f53\u524d\u4f4d\u7f6e\u5931\u8d25,\u8bf7\u5230\u8bbe\u7f6e\u91cc\u9762\u67e5\u770b\u5b9a\u4f4d\u670d\u52a1\u662f\u5426\u6253\u5f00", Toast.LENGTH_LONG).show();
				return;
			}
			Intent intent3 = new Intent(this, MerchantsFilterActivity.class);
			intent3.putExtra("fromType", 100);
			intent3.putExtra("categoryName", "09");
			intent3.putExtra("typeName", "");
			intent3.putExtra("currentCategoryIndex", 8);
			startActivity(intent3);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903099);
		appContext = (AppContext) getApplication();
		backButton = (Button) findViewById(R.id.back_button);
		titleView = (TextView) findViewById(R.id.title_text);
		titleView.setText(2131165274);
		titleView.requestFocus();
		titleView.setFocusableInTouchMode(true);
		backButton.setOnClickListener(this);
		
		searchEdit = (EditText) findViewById(R.id.search_edit);
		// Key events in the search box go to SearchKeyListener, which is given this activity.
		searchEdit.setOnKeyListener(new SearchKeyListener(this));
		supermarketCategory = (CategoryNearLinearlayout) findViewById(R.id.supermarket_category);
		shoppingMallCategory = (CategoryNearLinearlayout) findViewById(R.id.shoppingmall_category);
		categoryFirst = (CategoryNearLinearlayout) findViewById(R.id.category_first);
		categorySecond = (CategoryNearLinearlayout) findViewById(R.id.category_second);
		categoryNinth = (CategoryNearLinearlayout) findViewById(R.id.category_ninth);
		categoryAllEntry = (CategoryNearLinearlayout) findViewById(R.id.search_all_category);
		supermarketCategory.setOnClickListener(this);
		shoppingMallCategory.setOnClickListener(this);
		categoryFirst.setOnClickListener(this);
		categorySecond.setOnClickListener(this);
		categoryNinth.setOnClickListener(this);
		categoryAllEntry.setOnClickListener(this);
		
		allCitiesLayout = (RelativeLayout) findViewById(R.id.search_all_city);
		allCitiesLayout.setOnClickListener(this);
		footerView = this.getLayoutInflater().inflate(2130903174, null);
		emptyText = (TextView) findViewById(R.id.empty_text);
		merchantList = (NoScrollListView) findViewById(R.id.near_merchants_list);
		// The footer is added before setAdapter, the order older ListView versions require for
		// addFooterView.
		merchantList.addFooterView(footerView);
		merchantAdapter = new MerchantListAdapter(this, merchants);
		merchantAdapter.setNearbyMode();
		merchantList.setAdapter(merchantAdapter);
		merchantList.setOnItemClickListener(new MerchantItemClickListener(this));
		// Nearby merchants are requested once per creation of the activity. The task reports to
		// handler, so the list fills after onCreate returns.
		new MerchantListTask(appContext, handler).start();
	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
}
