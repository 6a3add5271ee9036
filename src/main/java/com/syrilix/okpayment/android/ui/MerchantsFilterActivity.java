/*
 * Lists merchants under four filter panels (area, category, distance, sort) that slide down over a
 * translucent mask, and pages results into a list with a footer row. Most filter state sits in
 * static fields reached through the class name, such as filterArea, filterType, pageNo and
 * typeIndex, so it outlives any one instance. Listener and handler classes receive this activity
 * and change its fields through the static helpers. onCreate copies the intent into that state and
 * loads page one through filterHandler. onResume reloads areas and redraws labels, selections and
 * footer state.
 */
package com.syrilix.okpayment.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrilix.okpayment.android.AppContext;
import com.syrilix.okpayment.android.R;
import com.syrilix.okpayment.android.adapter.AreaListAdapter;
import com.syrilix.okpayment.android.adapter.CategoryListAdapter;
import com.syrilix.okpayment.android.adapter.MerchantListAdapter;
import com.syrilix.okpayment.android.adapter.SortAdapter;
import com.syrilix.okpayment.android.adapter.SubAreaListAdapter;
import com.syrilix.okpayment.android.bean.DistrictInfo;
import com.syrilix.okpayment.android.bean.MerchantArea;
import com.syrilix.okpayment.android.util.ListScroller;
import com.syrilix.okpayment.android.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens both for clicks on tabs, mask and buttons and for the end of the panel and
 * distance-indicator animations.
 */
public class MerchantsFilterActivity extends MerchantsBaseActivity implements View.OnClickListener, Animation.AnimationListener {

	private RelativeLayout categoryTab;
	private RelativeLayout distanceTab;
	private RelativeLayout sortTab;
	/**
	 * Shown behind whichever panel is open; clicking it closes the first visible panel.
	 */
	LinearLayout filterMaskPanel;
	private ImageView areaTabIcon;
	private ImageView categoryTabIcon;
	private ImageView distanceTabIcon;
	private ImageView sortTabIcon;
	private LinearLayout areaFilterPanel;
	private LinearLayout categoryFilterPanel;
	private LinearLayout distanceFilterPanel;
	private LinearLayout sortFilterPanel;
	private Animation showAnimation;
	private Animation hideAnimation;
	
	private ListView categoryList;
	private ListView subCategoryList;
	private ListView areaList;
	private ListView subAreaList;
	private ListView sortList;
	
	private CategoryListAdapter categoryAdapter;
	ArrayAdapter subCategoryAdapter;
	private AreaListAdapter areaAdapter;
	SubAreaListAdapter subAreaAdapter;
	private SortAdapter sortAdapter;
	
	private TextView distanceValueText;
	TextView areaText;
	TextView categoryText;
	private TextView sortText;
	
	private TextView distance500mText;
	private TextView distance1kmText;
	private TextView distance2kmText;
	private TextView distance5kmText;
	private TextView distanceCityText;
	private TextView distanceIndicator;
	/**
	 * Window x offset where the distance indicator was last sent, used as the start point of the
	 * next move.
	 */
	private int previousDistance;
	
	ListView merchantList;
	MerchantListAdapter merchantAdapter;
	View footerView;
	TextView footerText;
	ProgressBar footerProgress;
	
	private LinearLayout typeFilterRow;
	private LinearLayout areaFilterRow;
	
	AppContext appContext;
	private Button backButton;
	private TextView titleText;
	Button mapButton;
	ProgressBar progressBar;
	LinearLayout rootLayout;
	LinearLayout loadingPanel;
	
	List categories;
	List subCategories;
	List areas;
	List subAreas;
	/**
	 * Stops loadAreas from sending a second area request while one is pending;
	 * clearCategoriesRequested lets it request again.
	 */
	boolean categoriesRequested;
	/**
	 * Starts true; onResume clears it before calling loadAreas, so the loading panel shows only
	 * when markFirstLoad has set it again beforehand.
	 */
	boolean firstLoad;
	/**
	 * When true, the end of the distance-indicator animation clears the list and reloads page one.
	 * Opening the distance tab clears it so just positioning the indicator does not reload.
	 */
	boolean refreshOnAnimEnd;
	
	/**
	 * Passed to ListScroller.animateTranslate as its fourth argument. It is set to 0 when the
	 * distance panel opens and back to 500 by resetDistanceRadius.
	 */
	int distanceRadius;
	/**
	 * The typeIndex the indicator was last moved for. applyDistanceRadius does nothing while
	 * typeIndex still equals it, and since it starts at 0, option 0 needs no first move.
	 */
	private int lastDistanceIndex;
	boolean loadingInProgress;
	
	private Handler filterHandler;
	
	private LinearLayout areaPanel;
	private LinearLayout categoryPanel;
	private RelativeLayout areaTab;

	/**
	 * These static helpers take the activity as an argument so classes outside it, such as the
	 * listeners built in onCreate, can change its package-private state.
	 */
	static void enableRefreshOnAnimEnd(MerchantsFilterActivity activity) {
		activity.refreshOnAnimEnd = true;
	}

	static void resetDistanceRadius(MerchantsFilterActivity activity) {
		activity.distanceRadius = 500;
	}

	/**
	 * Returns the view's x in the window minus half its width, e.g. x 300 and width 120 give 240.
	 * If measuring throws, it returns 0.
	 */
	private static int getViewLeftOffset(View view) {
		int x = 0;
		try {
			int location[] = new int[2];
			view.getLocationInWindow(location);
			x = location[0];
			x -= view.getWidth() / 2;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return x;
	}

	/**
	 * dyType is 1 from resetToFirstPage and 2 from loadMoreMerchants, and is passed unchanged to
	 * the request together with filterHandler. The map button is hidden and loadingInProgress is
	 * set for the whole request.
	 */
	private void loadMerchants(int dyType) {
		mapButton.setVisibility(View.GONE);
		PaymentUtils.showProgress(progressBar);
		loadingInProgress = true;
		String filterAreaId = MerchantsFilterActivity.filterArea;
		String filterTypeId = MerchantsFilterActivity.filterType;
		// A filter equal to this literal label is sent as an empty id instead of the label itself.
		if ("\u5168\u90E8".equals(MerchantsFilterActivity.filterArea))
			filterAreaId = "";
		if ("\u5168\u90E8".equals(MerchantsFilterActivity.filterType))
			filterTypeId = "";
		// fromType 100 searches around the current location
		if (fromType == 100)
			PaymentUtils.requestNearbyMerchants(appContext, String.valueOf(appContext.longitude), String.valueOf(appContext.latitude), serviceFee, filterCategory, filterTypeId, filterCity, filterSort, pageNo, filterHandler, dyType);
		else
			PaymentUtils.requestMerchants(appContext, filterCategory, "", MerchantsFilterActivity.filterKeyword, filterAreaId, filterTypeId, MerchantsFilterActivity.filterCity, pageNo, filterHandler, dyType);
			
	}

	/**
	 * Only runs when filterType is empty. With areas loaded, the label is the name of the area at
	 * selectedSortIndex. Otherwise a literal is picked, and later checks override earlier ones:
	 * index 0 with filterCategory "02" ends with the "02" label.
	 */
	private void updateCategoryLabel() {
		if (StringUtils.isEmpty(MerchantsFilterActivity.filterType)) {
			String s = "\u5168\u90E8";
			if (areas.size() > 0) {
				s = ((MerchantArea)areas.get(selectedSortIndex)).getName();
			} else {
				if (selectedSortIndex == 0)
					s = "\u9910\u996E";
				if ("01".equals(filterCategory) && StringUtils.isEmpty(MerchantsFilterActivity.filterType))
					s = "\u9910\u996E";
				if ("02".equals(filterCategory) && StringUtils.isEmpty(MerchantsFilterActivity.filterType))
					s = "\u4F11\u95F2\u5A31\u4E50";
				if ("09".equals(filterCategory) && StringUtils.isEmpty(MerchantsFilterActivity.filterType))
					s = "\u751F\u6D3B\u670D\u52A1";
			}
			categoryText.setText(s);
		}
	}

	/**
	 * Every row's entry in the static selection map is cleared, then only index is set. An index
	 * outside the list leaves nothing selected.
	 */
	final void setCategorySelected(int index) {
		for (int i = 0; i < categories.size(); i++) {
			CategoryListAdapter.selectedStates.put(i, false);
			if (i == index)
				CategoryListAdapter.selectedStates.put(i, true);
		}

		categoryAdapter.notifyDataSetChanged();
	}

	/**
	 * Restarts paging at page 1 with the footer showing the loading text. onAnimationEnd clears
	 * filterItems before calling this, so the list does not keep old rows.
	 */
	final void resetToFirstPage() {
		MerchantsFilterActivity.pageNo = 1;
		footerText.setText(R.string.loading);
		footerProgress.setVisibility(View.VISIBLE);
		loadMerchants(1);
	}

	final void setAreaSelected(int index) {
		for (int i = 0; i < areas.size(); i++) {
			AreaListAdapter.selectedStates.put(i, false);
			if (i == index)
				AreaListAdapter.selectedStates.put(i, true);
		}
		areaAdapter.notifyDataSetChanged();
	}

	/**
	 * The label starts as the sortOptions entry at categoryIndex, which must be in range. Indexes
	 * 1 to 4 replace it with a fixed literal and store a code in filterCity, which the general
	 * request sends. Index 0 clears filterCity, and any other index leaves it as it was.
	 */
	final void updateSortLabel() {
		String s = (String)sortOptions.get(MerchantsFilterActivity.categoryIndex);
		switch (MerchantsFilterActivity.categoryIndex) {
			case 1:
				filterCity = "tjzs";
				s = "\u63a8\u8350\u6307\u6570";
				break;
			case 4:
				filterCity = "jyl";
				s = "\u4ea4\u6613\u91cf";
				break;
			case 2:
				filterCity = "kdj";
				s = "\u5ba2\u5355\u4ef7";
				break;
			case 3:
				filterCity = "sc";
				s = "\u6536\u85cf\u91cf";
				break;
			case 0:
				filterCity = "";
				break;
			default:
				break;
		}
		sortText.setText(s);
	}

	/**
	 * Same single-selection pattern as the category and area lists, over the static sortOptions.
	 */
	final void setSortSelected(int index) {
		for (int i = 0; i < sortOptions.size(); i++) {
			SortAdapter.selectedStates.put(i, false);
			if (i == index)
				SortAdapter.selectedStates.put(i, true);
		}
		sortAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Builds a new listener on each call; onCreate gives each of the five distance options its own
	 * instance.
	 */
	private View.OnClickListener createFilterClickListener() {
		return new DistanceOptionClickListener(this);
	}

	static void clearLoadingInProgress(MerchantsFilterActivity activity) {
		activity.loadingInProgress = false;
	}
	
	/**
	 * Moves the indicator from previousDistance to the offset of the option for typeIndex; option
	 * 0 always goes to 0. For example, typeIndex 2 with the 2 km text at x 400 and width 100
	 * targets 350. Passing this makes onAnimationEnd set the label and serviceFee.
	 */
	final void applyDistanceRadius() {
		if (lastDistanceIndex != typeIndex) {
			lastDistanceIndex = typeIndex;
			switch (typeIndex) {
				case 0:
					ListScroller.animateTranslate(distanceIndicator, previousDistance, 0, distanceRadius, this);
					previousDistance = 0;
					break;
				case 1:
					ListScroller.animateTranslate(distanceIndicator, previousDistance, getViewLeftOffset(distance1kmText), distanceRadius, this);
					previousDistance = getViewLeftOffset(distance1kmText);
					break;			
				case 2:
					ListScroller.animateTranslate(distanceIndicator, previousDistance, getViewLeftOffset(distance2kmText), distanceRadius, this);
					previousDistance = getViewLeftOffset(distance2kmText);
					break;
				case 3:
					ListScroller.animateTranslate(distanceIndicator, previousDistance, getViewLeftOffset(distance5kmText), distanceRadius, this);
					previousDistance = getViewLeftOffset(distance5kmText);
					break;
				case 4:
					ListScroller.animateTranslate(distanceIndicator, previousDistance, getViewLeftOffset(distanceCityText), distanceRadius, this);
					previousDistance = getViewLeftOffset(distanceCityText);
					break;
			}
		}
	}
	
	/**
	 * With the app-wide area cache empty, a request is sent only once until cleared. Otherwise the
	 * cache is copied in, and a selectedSortIndex of -1 selects the last area. Its children become
	 * the sub-area list, so the index must lie inside the cache.
	 */
	final void loadAreas() {
		if (appContext.merchantAreaList.size() == 0) {
			if (!categoriesRequested) {
				categoriesRequested = true;
				if (firstLoad) {
					mapButton.setVisibility(View.GONE);
					loadingPanel.setVisibility(View.VISIBLE);
					PaymentUtils.showProgress(progressBar);
				}
				PaymentUtils.requestMerchantAreas(appContext, filterHandler);
			}
		} else {
			areas.clear();
			areas.addAll(appContext.merchantAreaList);
			if (selectedSortIndex == -1 && areas.size() > 0)
				selectedSortIndex = areas.size() - 1;
			setAreaSelected(selectedSortIndex);
			subAreas.clear();
			subAreas.addAll(((MerchantArea)areas.get(selectedSortIndex)).getChildren());
			subAreaAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Closes every panel at once without animation and points every arrow down, so opening one tab
	 * afterwards leaves exactly one panel visible.
	 */
	final void resetFilterIcons() {
		areaTabIcon.setBackgroundResource(R.drawable.heading_arrow_down);
		categoryTabIcon.setBackgroundResource(R.drawable.heading_arrow_down);
		distanceTabIcon.setBackgroundResource(R.drawable.heading_arrow_down);
		sortTabIcon.setBackgroundResource(R.drawable.heading_arrow_down);
		areaFilterPanel.setVisibility(View.GONE);
		categoryFilterPanel.setVisibility(View.GONE);
		distanceFilterPanel.setVisibility(View.GONE);
		sortFilterPanel.setVisibility(View.GONE);
	}

	/**
	 * The mask disappears at once, while the panel slides up and only becomes GONE in
	 * onAnimationEnd.
	 */
	private void hideAreaPanel() {
		filterMaskPanel.setVisibility(View.GONE);
		areaFilterPanel.startAnimation(hideAnimation);
		areaTabIcon.setBackgroundResource(R.drawable.heading_arrow_down);
	}

	private void hideCategoryPanel() {
		filterMaskPanel.setVisibility(View.GONE);
		categoryFilterPanel.startAnimation(hideAnimation);
		categoryTabIcon.setBackgroundResource(R.drawable.heading_arrow_down);
	}

	private void hideDistancePanel() {
		filterMaskPanel.setVisibility(View.GONE);
		distanceFilterPanel.startAnimation(hideAnimation);
		distanceTabIcon.setBackgroundResource(R.drawable.heading_arrow_down);
	}

	static void clearCategoriesRequested(MerchantsFilterActivity activity) {
		activity.categoriesRequested = false;
	}

	private void hideSortPanel() {
		filterMaskPanel.setVisibility(View.GONE);
		sortFilterPanel.startAnimation(hideAnimation);
		sortTabIcon.setBackgroundResource(R.drawable.heading_arrow_down);
	}

	static void loadMoreMerchants(MerchantsFilterActivity activity) {
		activity.loadMerchants(2);
	}

	static void markFirstLoad(MerchantsFilterActivity activity) {
		activity.firstLoad = true;
	}

	/**
	 * hideAnimation is shared by all four panels, so its end cannot tell which panel it was and
	 * hides them all.
	 */
	public void onAnimationEnd(Animation animation) {
		if (animation == hideAnimation) {
			areaFilterPanel.setVisibility(View.GONE);
			categoryFilterPanel.setVisibility(View.GONE);
			distanceFilterPanel.setVisibility(View.GONE);
			sortFilterPanel.setVisibility(View.GONE);
		} else if (animation == showAnimation) {
		} else {
			// the distance indicator animation has finished
			switch (MerchantsFilterActivity.typeIndex) {
				case 4:
					distanceValueText.setText("\u5168\u57ce");
					serviceFee = "";
					break;
				case 0:
					distanceValueText.setText("500\u7c73");
					serviceFee = "0.5";
					break;
				case 2:
					distanceValueText.setText("2\u516c\u91cc");
					serviceFee = "2";
					break;
				case 1:
					distanceValueText.setText("1\u516c\u91cc");
					serviceFee = "1";
					break;
				case 3:
					distanceValueText.setText("5\u516c\u91cc");
					serviceFee = "5";
					break;
				default:
					break;
			}
			// Only when refreshOnAnimEnd is set are the rows cleared, the panels closed and page
			// one reloaded.
			if (refreshOnAnimEnd) {
				filterItems.clear();
				merchantAdapter.notifyDataSetChanged();
				filterMaskPanel.setVisibility(View.GONE);
				resetFilterIcons();
				resetToFirstPage();
			}
		}
	}
	
	public void onAnimationRepeat(Animation animation) {
	}
	
	public void onAnimationStart(Animation animation) {
	}
	
	/**
	 * Each tab toggles its panel. If it is already open, it slides away; otherwise all panels
	 * close, its arrow points up, the mask appears and the panel slides in. Clicks on the
	 * category, distance and sort panels themselves reach default and do nothing.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.filter_mask:
			if (areaFilterPanel.getVisibility() == View.VISIBLE)
				hideAreaPanel();
			else if (categoryFilterPanel.getVisibility() == View.VISIBLE)
				hideCategoryPanel();
			else if (distanceFilterPanel.getVisibility() == View.VISIBLE)
				hideDistancePanel();
			else if (sortFilterPanel.getVisibility() == View.VISIBLE)
				hideSortPanel();
			break;
		case R.id.back_button:
			finish();
			break;
		case R.id.distance:
			if (distanceFilterPanel.getVisibility() == View.VISIBLE)
				hideDistancePanel();
			else {
				// Cleared first so repositioning the indicator for the current typeIndex does not
				// reload the list when its animation ends.
				refreshOnAnimEnd = false;
				distanceRadius = 0;
				applyDistanceRadius();
				resetFilterIcons();
				distanceTabIcon.setBackgroundResource(R.drawable.heading_arrow_up);
				filterMaskPanel.setVisibility(View.VISIBLE);
				distanceFilterPanel.setVisibility(View.VISIBLE);
				distanceFilterPanel.startAnimation(showAnimation);
			}
			break;
		case R.id.area:
			if (areaFilterPanel.getVisibility() == View.VISIBLE)
				hideAreaPanel();
			else {
				resetFilterIcons();
				areaTabIcon.setBackgroundResource(R.drawable.heading_arrow_up);
				filterMaskPanel.setVisibility(View.VISIBLE);
				areaFilterPanel.setVisibility(View.VISIBLE);
				areaFilterPanel.startAnimation(showAnimation);
			}
			break;
		// Closes any open panel before opening the map screen, which gets no extras.
		case R.id.map_button:
			filterMaskPanel.setVisibility(View.GONE);
			resetFilterIcons();
			Intent intent = new Intent(this, BMapActivity2.class);
			startActivity(intent);
			break;
		case R.id.category:
			if (categoryFilterPanel.getVisibility() == View.VISIBLE)
				hideCategoryPanel();
			else {
				resetFilterIcons();
				categoryTabIcon.setBackgroundResource(R.drawable.heading_arrow_up);
				filterMaskPanel.setVisibility(View.VISIBLE);
				categoryFilterPanel.setVisibility(View.VISIBLE);
				categoryFilterPanel.startAnimation(showAnimation);
			}
			break;
		case R.id.sort:
			if (sortFilterPanel.getVisibility() == View.VISIBLE)
				hideSortPanel();
			else {
				resetFilterIcons();
				sortTabIcon.setBackgroundResource(R.drawable.heading_arrow_up);
				filterMaskPanel.setVisibility(View.VISIBLE);
				sortFilterPanel.setVisibility(View.VISIBLE);
				sortFilterPanel.startAnimation(showAnimation);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Sets the starting state before onCreate runs: empty backing lists, reload on indicator end
	 * enabled, distanceRadius 500 and indicator index 0.
	 */
	public MerchantsFilterActivity() {
		categories = new ArrayList();
		subCategories = new ArrayList();
		areas = new ArrayList();
		subAreas = new ArrayList();
		categoriesRequested = false;
		firstLoad = true;
		refreshOnAnimEnd = true;
		
		distanceRadius = 500;
		lastDistanceIndex = 0;
		
		loadingInProgress = false;
	
		filterHandler = new MerchantFilterHandler(this);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.merchants2);
		
		appContext = (AppContext)getApplication();
		
		backButton = (Button)findViewById(R.id.back_button);
		mapButton = (Button)findViewById(R.id.map_button);
		titleText = (TextView)findViewById(R.id.heading);
		titleText.setText("\u5168\u90E8\u5546\u6237");
		titleText.requestFocus();
		titleText.setFocusableInTouchMode(true);
		backButton.setOnClickListener(this);
		mapButton.setOnClickListener(this);
		
		progressBar = (ProgressBar)findViewById(R.id.progress_bar);
		rootLayout = (LinearLayout)findViewById(R.id.root);
		
		typeFilterRow = (LinearLayout)findViewById(R.id.merchants_filter_type_row);
		areaFilterRow = (LinearLayout)findViewById(R.id.merchants_filter_area_row);
		
		areaTab = (RelativeLayout)findViewById(R.id.area);
		categoryTab = (RelativeLayout)findViewById(R.id.category);
		distanceTab = (RelativeLayout)findViewById(R.id.distance);
		sortTab = (RelativeLayout)findViewById(R.id.sort);
		areaTab.setOnClickListener(this);
		categoryTab.setOnClickListener(this);
		distanceTab.setOnClickListener(this);
		sortTab.setOnClickListener(this);
		
		areaTabIcon = (ImageView)findViewById(R.id.area_icon);
		filterMaskPanel = (LinearLayout)findViewById(R.id.filter_mask);
		areaFilterPanel = (LinearLayout)findViewById(R.id.area_filter);
		// Alpha 50 out of 255 leaves the mask mostly transparent.
		filterMaskPanel.getBackground().setAlpha(50);
		filterMaskPanel.setOnClickListener(this);
		categoryTabIcon = (ImageView)findViewById(R.id.category_icon);
		categoryFilterPanel = (LinearLayout)findViewById(R.id.category_filter);
		categoryFilterPanel.setOnClickListener(this);
		distanceTabIcon = (ImageView)findViewById(R.id.distance_icon);
		distanceFilterPanel = (LinearLayout)findViewById(R.id.distance_filter);
		distanceFilterPanel.setOnClickListener(this);
		sortTabIcon = (ImageView)findViewById(R.id.sort_icon);
		sortFilterPanel = (LinearLayout)findViewById(R.id.sort_filter);
		sortFilterPanel.setOnClickListener(this);
		areaText = (TextView)findViewById(R.id.area_text);
		categoryText = (TextView)findViewById(R.id.category_text);
		distanceValueText = (TextView)findViewById(R.id.distance_text);
		sortText = (TextView)findViewById(R.id.sort_text);
		
		footerView = getLayoutInflater().inflate(R.layout.list_footer, null);
		footerText = (TextView)footerView.findViewById(R.id.list_footer_text);
		footerProgress = (ProgressBar)footerView.findViewById(R.id.list_footer_progress);
		
		merchantList = (ListView)findViewById(R.id.list);
		// The footer is added before setAdapter, because older Android versions reject
		// addFooterView on a list that already has an adapter.
		merchantList.addFooterView(footerView);
		// The adapter is backed by filterItems, so clearing that list and notifying empties the
		// screen.
		merchantAdapter = new MerchantListAdapter(this, filterItems);
		merchantList.setAdapter(merchantAdapter);
		merchantList.setOnItemClickListener(new MerchantItemClickListener(this));
		merchantList.setOnScrollListener(new MerchantScrollListener(this));
		
		categoryPanel = (LinearLayout)findViewById(R.id.category_panel);
		categoryPanel.setVisibility(View.VISIBLE);
		categoryList = (ListView)findViewById(R.id.category_list);
		subCategoryList = (ListView)findViewById(R.id.subcategory_list);
		subCategoryList.setDivider(null);
		subCategoryList.setDividerHeight(0);
	
		categoryAdapter = new CategoryListAdapter(this, categories);
		// The selection map is static, so entries left by an earlier instance are cleared before
		// the adapter draws.
		CategoryListAdapter.selectedStates.clear();
		categoryList.setAdapter(categoryAdapter);
		categoryList.setOnItemClickListener(new CategoryClickListener(this));
		
		subCategoryList = (ListView)findViewById(R.id.subcategory_list);
		subCategoryAdapter = new ArrayAdapter(this, R.layout.category_filter_option, R.id.text1, subCategories);
		subCategoryList.setAdapter(subCategoryAdapter);
		subCategoryList.setOnItemClickListener(new SubCategoryClickListener(this));
		
		areaPanel = (LinearLayout)findViewById(R.id.area_panel);
		areaPanel.setVisibility(View.VISIBLE);
		loadingPanel = (LinearLayout)findViewById(R.id.loading);
		areaList = (ListView)findViewById(R.id.area_list);
		subAreaList = (ListView)findViewById(R.id.subarea_list);
		subAreaList.setDivider(null);
		subAreaList.setDividerHeight(0);
	
		areaAdapter = new AreaListAdapter(this, areas);
		areaList.setAdapter(areaAdapter);
		areaList.setOnItemClickListener(new AreaClickListener(this));
		subAreaAdapter = new SubAreaListAdapter(this, subAreas);
		subAreaList.setAdapter(subAreaAdapter);
		subAreaList.setOnItemClickListener(new SubAreaClickListener(this));
		distance500mText = (TextView)findViewById(R.id.distance_500m);
		distance1kmText = (TextView)findViewById(R.id.distance_1km);
		distance2kmText = (TextView)findViewById(R.id.distance_2km);
		distance5kmText = (TextView)findViewById(R.id.distance_5km);
		distanceCityText = (TextView)findViewById(R.id.distance_city);
		distanceIndicator = (TextView)findViewById(R.id.distance_highlight_box);
		distance500mText.setOnClickListener(createFilterClickListener());
		distance1kmText.setOnClickListener(createFilterClickListener());
		distance2kmText.setOnClickListener(createFilterClickListener());
		distance5kmText.setOnClickListener(createFilterClickListener());
		distanceCityText.setOnClickListener(createFilterClickListener());
		
		sortList = (ListView)findViewById(R.id.sort_list);
		sortAdapter = new SortAdapter(this, MerchantsFilterActivity.sortOptions);
		sortList.setAdapter(sortAdapter);
		sortList.setOnItemClickListener(new SortClickListener(this));
		
		// Each animation object is shared by all four panels; onAnimationEnd tells them apart from
		// the indicator animation by identity.
		showAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_down);
		showAnimation.setAnimationListener(this);
		hideAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_up);
		hideAnimation.setAnimationListener(this);
		
		// Extra keys map to fields with other names, e.g. "currentCategoryIndex" to
		// selectedSortIndex and "keyword" to filterSort. fromType defaults to 101, and -1 lets
		// loadAreas choose the last area.
		Intent intent = getIntent();
		fromType = intent.getIntExtra("fromType", 101);
		sortIndex = intent.getIntExtra("currentDistrictIndex", 0);
		selectedSortIndex = intent.getIntExtra("currentCategoryIndex", -1);
		filterKeyword = intent.getStringExtra("areaid");
		filterArea = intent.getStringExtra("sqmc");
		filterCategory = intent.getStringExtra("categoryName");
		filterType = intent.getStringExtra("typeName");
		filterSort = intent.getStringExtra("keyword");
		
		// A non-empty keyword starts at distance option 4 with an empty serviceFee. Otherwise
		// fromType 100 starts at option 1 with "1", and any other case keeps the static typeIndex
		// and serviceFee as they were.
		if (!StringUtils.isEmpty(filterSort)) {
			typeIndex = 4;
			serviceFee = "";
			distanceFilterPanel.setVisibility(View.INVISIBLE);
		} else if (fromType == 100) {
			typeIndex = 1;
			serviceFee = "1";
			distanceFilterPanel.setVisibility(View.INVISIBLE);
		}
		
		// The first page is requested right away, before onResume fills the filter labels.
		resetToFirstPage();
	}
	
	protected void onDestroy() {
		super.onDestroy();
		// Filter fields are static and outlive this instance; resetFilters runs as it is
		// destroyed.
		resetFilters();
	}
	
	protected void onResume() {
		super.onResume();
		// Cleared before loadAreas, so a request sent from here does not show the full-screen
		// loading panel.
		firstLoad = false;
		loadAreas();
		// fromType 100 shows the type row and labels the distance from typeIndex; 101 shows the
		// area row and fills the district lists from the app-wide cache.
		if (fromType == 100) {
			typeFilterRow.setVisibility(View.VISIBLE);
			areaFilterRow.setVisibility(View.GONE);
			categoryText.setText(filterType);
			updateCategoryLabel();
			switch (typeIndex) {
			case 4:
				distanceValueText.setText("\u5168\u57ce");
				break;
			case 0:
				distanceValueText.setText("500\u7c73");
				break;
			case 2:
				distanceValueText.setText("2\u516c\u91cc");
				break;
			case 1:
				distanceValueText.setText("1\u516c\u91cc");
				break;
			case 3:
				distanceValueText.setText("5\u516c\u91cc");
				break;
			}
		} else if (fromType == 101) {
			if (merchantAdapter != null)
				merchantAdapter.refresh();
			typeFilterRow.setVisibility(View.GONE);
			areaFilterRow.setVisibility(View.VISIBLE);
			if (appContext.districtList.size() != 0) {
				categories.clear();
				categories.addAll(appContext.districtList);
				setCategorySelected(sortIndex);
				// Requires sortIndex to be inside districtList. Sub-categories are replaced only
				// when the chosen district has children, so otherwise the previous ones stay.
				if (((DistrictInfo)categories.get(sortIndex)).getChildren().size() > 0) {
					subCategories.clear();
					subCategories.addAll(((DistrictInfo)categories.get(sortIndex)).getChildren());
					subCategoryAdapter.notifyDataSetChanged();
				}
			}
			areaText.setText(filterArea);
			// With no area name from the intent, the selected district's name is used, or the
			// literal label when no districts are cached.
			if (StringUtils.isEmpty(filterArea)) {
				String s;
				if (categories.size() > 0)
					s = ((DistrictInfo)categories.get(sortIndex)).getName();
				else
					s = "\u5168\u90E8";
				areaText.setText(s);
			}
			categoryText.setText(filterType);
			updateCategoryLabel();
		}
		updateSortLabel();
		setSortSelected(categoryIndex);
		if (initialized) {
			// pages hold 20 items; the tag tells the scroll listener whether more can be loaded
			int page = MerchantsFilterActivity.pageNo;
			if (filterItems.size() % 20 == 0)
				page--;
			if (filterItems.size() == 0) {
				merchantList.setTag(4);
				footerText.setText(R.string.no_data);
			} else if (filterItems.size() < page * 20) {
				merchantList.setTag(3);
				footerText.setText(R.string.end_of_list);
			} else if (filterItems.size() == page * 20) {
				merchantList.setTag(1);
				footerText.setText(R.string.load_more);
			}
			merchantAdapter.notifyDataSetChanged();
			// Cleared so this footer recalculation runs only once until initialized is set again.
			initialized = false;
		}
	}
}
