/*
 * Shows a paged list of merchants as markers on a Baidu map, with four drop-down filter panels
 * (area, category, distance, sort) above it. Filter values, paging fields and the fetched list
 * filterItems are inherited from MerchantsBaseActivity. loadMerchants sends the request through
 * AccountService with the handler. Pages of 20 are cut from filterItems into pageMerchants, and
 * refreshMapOverlays draws them. Panels open in onClick with showAnimation and close with
 * hideAnimation. onAnimationEnd hides the panels after a close, and after any other animation it
 * applies the chosen distance and may reload from page one.
 */
package com.syrilix.okpayment.android.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.syrilix.okpayment.android.AppContext;
import com.syrilix.okpayment.android.MapEventListener;
import com.syrilix.okpayment.android.R;
import com.syrilix.okpayment.android.adapter.AreaListAdapter;
import com.syrilix.okpayment.android.adapter.CategoryListAdapter;
import com.syrilix.okpayment.android.adapter.SortAdapter;
import com.syrilix.okpayment.android.adapter.SubAreaListAdapter;
import com.syrilix.okpayment.android.bean.DistrictInfo;
import com.syrilix.okpayment.android.bean.MerchantArea;
import com.syrilix.okpayment.android.bean.MerchantInfo;
import com.syrilix.okpayment.android.util.AnimUtils;
import com.syrilix.okpayment.android.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own click listener for the tabs, mask and paging buttons, and its own
 * listener for the shared show and hide animations.
 */
public class BMapActivity2 extends MerchantsBaseActivity implements View.OnClickListener, Animation.AnimationListener {
	//百度地图
	MapView mapView = null;
	MyLocationOverlay myLocationOverlay = null;
	private MerchantOverlay merchantOverlay = null;
	/**
	 * Built with this activity; it is registered on locationClient in onCreate.
	 */
	private BMapLocationListener locationListener = new BMapLocationListener(this);
	LocationClient locationClient;
	LocationData locationData = null;
	/**
	 * Reused on every refreshMapOverlays call; it is cleared before each new page is added and
	 * also by clearMapOverlays.
	 */
	private ArrayList<OverlayItem> overlayItems = new ArrayList<OverlayItem>();
	MapController mapController;	

	//筛选面板
	private LinearLayout topPanel;
	private ListView categoryListView;
	private ListView subCategoryListView;
	private LinearLayout leftPanel;
	LinearLayout loadingPanel;
	private ListView areaListView;
	private ListView subAreaListView;
	
	private RelativeLayout areaTab;
	private RelativeLayout categoryTab;
	private RelativeLayout distanceTab;
	private RelativeLayout sortTab;

	private ImageView areaTabIcon;
	private ImageView categoryTabIcon;
	private ImageView distanceTabIcon;
	private ImageView sortTabIcon;

	//遮罩
	LinearLayout filterMaskPanel;
	private LinearLayout areaFilterPanel;
	private LinearLayout categoryFilterPanel;
	private LinearLayout distanceFilterPanel;
	private LinearLayout sortFilterPanel;

	//数据
	List categories = new ArrayList();
	List subCategories = new ArrayList();
	List areas = new ArrayList();
	List subAreas = new ArrayList();
    private CategoryListAdapter categoryAdapter;
    ArrayAdapter subCategoryAdapter;
	private AreaListAdapter areaAdapter;
	SubAreaListAdapter subAreaAdapter;
		
	//页面
	private Button backButton;
	private TextView titleText;
	ProgressBar progressBar;
	
	FrameLayout loadingOverlay;
	private LinearLayout loadingMask;
	private TextView loadingText;
	TextView pageInfoText;
	private LinearLayout mapTopBar;
	private LinearLayout locateBar;
	ImageButton prevPageButton;
	ImageButton nextPageButton;
	private Button locateButton;

	
	private Animation showAnimation;
	private Animation hideAnimation;	
	AppContext appContext;
	/**
	 * Current x offset of distanceIndicator, used as the start point of the next translation in
	 * applyDistanceRadius.
	 */
	private int distanceScrollOffset;
	
	/**
	 * Keeps loadAreas from requesting the area list more than once while the cached
	 * appContext.areaList is still empty.
	 */
	boolean merchantsRequested = false;
	/**
	 * loadAreas shows loadingPanel only while this is true; onCreate clears it before its own call
	 * to loadAreas.
	 */
	boolean initialLoad = true;

	/**
	 * When false, the distance branch of onAnimationEnd only updates the label and serviceFee,
	 * with no reload; opening the distance tab sets it to false.
	 */
	boolean refreshOnAnimEnd = true;
	/**
	 * Passed as the fourth argument of AnimUtils.translateX for each indicator move; opening the
	 * distance tab sets it to 0.
	 */
	int searchRadius = 500;
	/**
	 * Distance index the indicator was last moved to; applyDistanceRadius does nothing while
	 * typeIndex still equals it.
	 */
	private int lastDistanceIndex = 0;
	
	/**
	 * One-based page shown on the map, 20 merchants per page, kept apart from the inherited pageNo
	 * sent to the server.
	 */
	private int pageNumber = 1;
	List pageMerchants = new ArrayList();

	//从主页点"附近"或"搜索"进来此页面,并作相应设置
	private LinearLayout nearbyPanel;
	private LinearLayout searchPanel;
	private TextView distanceText;
	TextView categoryText;
	TextView areaText;
	private TextView sortText;

	private TextView distance500mText;
	private TextView distance1kmText;
	private TextView distance2kmText;
	private TextView distance5kmText;
	private TextView distanceCityText;
	private TextView distanceIndicator;
	
	//排序
	private ListView sortListView;
	private SortAdapter sortAdapter;

	boolean loadingPage = false;
    Handler handler = new LoadHandler(this);
    /**
     * While true, refreshMapOverlays does not pan to the first merchant; every paging button sets
     * it to false.
     */
    boolean autoCenter = true;

	/**
	 * Returns the view's x position in the window minus half its width, for example left 300 and
	 * width 100 give 250; any exception is printed and 0 is returned.
	 */
	private static int getViewLeftOffset(View v) {
		int offset = 0;

		try {
			int[] location = new int[2];
            v.getLocationInWindow(location);
            
            int controlXViewLeft = location[0];
            int halfOfControlX = v.getWidth() / 2;
            offset = controlXViewLeft - halfOfControlX;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
       return offset;
	}

	/**
	 * 按条件加载商家列表
	 */
	private void loadMerchants(int requestKey) {
		loadingOverlay.setVisibility(View.VISIBLE);
		AccountService.startProgress(progressBar);
		loadingPage = true;
		String areaCode = filterArea;
		
		if ("全部".equals(filterArea)) {
			areaCode = "";
		}
			
		if (fromType == 100) {
			AccountService.loadNearbyMerchants(appContext, String.valueOf(appContext.longitude), String.valueOf(appContext.latitude), 
					serviceFee, filterCategory, filterType, filterCity, filterSort, pageNo, handler, requestKey);	
		} else {
			AccountService.searchMerchants(appContext, filterCategory, "", filterKeyword, areaCode, filterType, filterCity, pageNo, handler, requestKey);
		}		
		
	}

	/**
	 * 按页面索引更新第几页的商家
	 */
	final void updateMerchantPage() {
		pageMerchants.clear();
		
		if (filterItems.size() < pageNumber * 20) {
			nextPageButton.setEnabled(false);
			pageMerchants.addAll(filterItems.subList((pageNumber -1) * 20, filterItems.size()));
		} else if (filterItems.size() >= pageNumber * 20) {
			nextPageButton.setEnabled(true);
			pageMerchants.addAll(filterItems.subList((pageNumber -1) * 20, pageNumber * 20));
		}
	}
	
    /**
     * Rewrites the static selectedStates shared by all CategoryListAdapter instances so that only
     * index is true; an index outside categories leaves every entry false.
     */
    final void setCategorySelected(int index) {
    	for (int i = 0; i < categories.size(); i++) {
    		CategoryListAdapter.selectedStates.put(i, false);
    		
    		if (i == index) {
    			CategoryListAdapter.selectedStates.put(i, true);
    		}    		
    	}
    	
    	categoryAdapter.notifyDataSetChanged();
    }
    
    /**
     * Runs only when filterType is empty. With areas loaded, it labels the tab with the area at
     * selectedSortIndex, so that index must be valid for areas. Otherwise it falls back to fixed
     * labels: index 0 first, then category codes 01, 02 and 09, where the later match wins.
     */
    private void updateAreaText() {
    	if (StringUtils.isEmpty(filterType)) {
    		String selectedCategoryName = "全部";
    		
        	if (areas.size() > 0) {
        		MerchantArea type = (MerchantArea) areas.get(selectedSortIndex);
        		selectedCategoryName = type.getName();
        	} else {
        		if (selectedSortIndex == 0) {
        			selectedCategoryName = "餐饮";
        		}
        		
        		if ("01".equals(filterCategory) && StringUtils.isEmpty(filterType)) {
        			selectedCategoryName = "餐饮";
            	}
        		
    			if ("02".equals(filterCategory) && StringUtils.isEmpty(filterType)) {
    				selectedCategoryName = "休闲娱乐";
            	}
        		
    			if ("09".equals(filterCategory) && StringUtils.isEmpty(filterType)) {
    				selectedCategoryName = "生活服务";
            	}
        	}
        	
        	areaText.setText(selectedCategoryName);
    	}    	
    }

    /**
     * Same single-selection rewrite as setCategorySelected, but over the static state of
     * AreaListAdapter.
     */
    final void setAreaSelected(int index) {
    	for (int i = 0; i < areas.size(); i++) {
    		AreaListAdapter.selectedStates.put(i, false);
    		
    		if (i == index) {
    			AreaListAdapter.selectedStates.put(i, true);
    		}    		
    	}
    	
    	areaAdapter.notifyDataSetChanged();
    }
    
    
    /**
     * Both the server page pageNo and the local pageNumber must go back to 1 together, or the page
     * label and the slices in updateMerchantPage would be offset.
     */
    final void resetToFirstPage() {
    	pageNo = 1;
		pageNumber = 1;
		loadMerchants(1);
    }
 
    //排序设定
    final void setSortSelected(int index) {
    	for (int i = 0; i < sortOptions.size(); i++) {
    		SortAdapter.selectedStates.put(i, false);
    		
    		if (i == index) {
    			SortAdapter.selectedStates.put(i, true);
    		}    		
    	}
    	
    	sortAdapter.notifyDataSetChanged();
    }
    
	/**
	 * Rebuilds every overlay for the current pageMerchants. The old pop view is removed from
	 * mapView first because a new MerchantOverlay replaces the old one. myLocationOverlay is added
	 * back first so the location marker survives the clear.
	 */
	final void refreshMapOverlays() {
		if (merchantOverlay != null) {
			View view = merchantOverlay.getPopView();

			if(view != null){
				mapView.removeView(view);
			}			
		}
		
		mapView.getOverlays().clear();
		mapView.getOverlays().add(myLocationOverlay);

    	// The same marker drawable is set on every item of the page.
    	Drawable marker = getApplicationContext().getResources().getDrawable(R.drawable.icon_marka);  //得到需要标在地图上的资源
    	merchantOverlay = new MerchantOverlay(marker, this, mapView);  //创建 图层    	
		merchantOverlay.initPopView();		
		merchantOverlay.setHandler(handler);
		mapView.getOverlays().add(merchantOverlay);
		mapView.getController().setZoom(15);

		if (pageMerchants != null && pageMerchants.size() > 0) {
			overlayItems.clear();
			
			for (Object merchant : pageMerchants) {
				MerchantInfo info = (MerchantInfo) merchant;
				// Merchants with a zero latitude are treated as having no position and are left
				// off the map.
				if (0.0 == info.getLatitude() && 0.0 == info.getLatitude()) {
					continue;
				}
				// Baidu GeoPoint takes integer microdegrees, for example latitude 31.2304 becomes
				// 31230400.
				GeoPoint loc = new GeoPoint((int)(info.getLatitude() * 1E6), (int)(info.getLongitude() * 1E6));
				OverlayItem item = new OverlayItem(loc,info.getName(),info.getAddress()); 
				item.setMarker(marker);
				overlayItems.add(item);
			}

			merchantOverlay.addItem(overlayItems);

			if (!autoCenter) {
				MerchantInfo merchant = (MerchantInfo) pageMerchants.get(0);

				if (0.0 != merchant.getLatitude() || 0.0 != merchant.getLatitude()) {
					GeoPoint loc = new GeoPoint((int)(merchant.getLatitude() * 1E6), (int)(merchant.getLongitude() * 1E6));
					mapView.getController().animateTo(loc);
				}
			}
			
			// Page label range, for example page 1 with 20 items shows 1 to 20 and page 3 with 5
			// items shows 41 to 45.
			int pageStart = pageNumber;
			int pageEnd = pageMerchants.size() + (pageNumber - 1) * 20;
			if (pageNumber > 1) {
				pageStart = (pageNumber - 1) * 20 + 1;
			}
			
			pageInfoText.setText(getResources().getString(R.string.page_info, pageStart, pageEnd));
		} else {
			// With nothing to show, the location client is started again so the map can fall back
			// to the user's position.
			locationClient.start();
			pageInfoText.setText("暂无数据");
		}

		mapView.refresh();
	}
	
	/**
	 * 清空地图覆盖物
	 */
	final void clearMapOverlays() {
		mapView.getOverlays().clear();
		mapView.getOverlays().add(myLocationOverlay);
		overlayItems.clear();
		mapView.refresh();
	}
	
	/**
	 * Uses categoryIndex as the index into sortOptions. It sets the tab title and the sort code in
	 * filterCity, which loadMerchants sends with both kinds of request. Index 0 keeps the title
	 * from sortOptions and clears the code, and any index above 4 leaves filterCity unchanged.
	 */
	final void updateSortLabel() {
    	String title = (String) sortOptions.get(categoryIndex);

    	switch (categoryIndex) {
		case 0:
			filterCity = "";
			break;
		case 1:
			title = "推荐指数";
			filterCity = "tjzs";
			break;
		case 2:
			title = "客单价";
			filterCity = "kdj";
			break;
		case 3:
			title = "收藏量";
			filterCity = "sc";
			break;
		case 4:
			title = "交易量";
			filterCity = "jyl";
			break;
		}
		
		sortText.setText(title);
	}

	/**
	 * Gives each distance option its own DistanceClickListener instance.
	 */
	private View.OnClickListener createFilterClickListener() {
		return new DistanceClickListener(this);
	}

	//把距离指示条移动到当前选中的距离下方
	final void applyDistanceRadius() {
		if (lastDistanceIndex != typeIndex) {
			lastDistanceIndex = typeIndex;

			switch (typeIndex) {
			case 0:
				AnimUtils.translateX(distanceIndicator, distanceScrollOffset, 0, searchRadius, this);
				distanceScrollOffset = 0;
				break;
			case 1:
				AnimUtils.translateX(distanceIndicator, distanceScrollOffset, getViewLeftOffset(distance1kmText), searchRadius, this);
				distanceScrollOffset = getViewLeftOffset(distance1kmText);
				break;
			case 2:
				AnimUtils.translateX(distanceIndicator, distanceScrollOffset, getViewLeftOffset(distance2kmText), searchRadius, this);
				distanceScrollOffset = getViewLeftOffset(distance2kmText);
				break;
			case 3:
				AnimUtils.translateX(distanceIndicator, distanceScrollOffset, getViewLeftOffset(distance5kmText), searchRadius, this);
				distanceScrollOffset = getViewLeftOffset(distance5kmText);
				break;
			case 4:
				AnimUtils.translateX(distanceIndicator, distanceScrollOffset, getViewLeftOffset(distanceCityText), searchRadius, this);
				distanceScrollOffset = getViewLeftOffset(distanceCityText);
				break;
			}
		}
	}

	/**
	 * Copies the cached appContext.districtList and selects sortIndex; the area tab button calls
	 * this. The child list is replaced only when the selected entry has children, otherwise the
	 * previous subCategories stay shown. An empty cache leaves everything unchanged.
	 */
	private void loadCategories() {
		if (appContext.districtList.size() != 0) {
			categories.clear();
			categories.addAll(appContext.districtList);
			setCategorySelected(sortIndex);

			if (((DistrictInfo) categories.get(sortIndex)).getChildren().size() > 0) {
				subCategories.clear();
				subCategories.addAll(((DistrictInfo) categories.get(sortIndex)).getChildren());
				subCategoryAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * With an empty cache, it asks AccountService for the areas once, guarded by
	 * merchantsRequested. Otherwise it copies the cache, and a selectedSortIndex of -1 defaults to
	 * the last entry, for example 8 areas give index 7. It then fills subAreas from the selected
	 * area.
	 */
	final void loadAreas() {
		if (appContext.areaList.size() == 0) {
			if (!merchantsRequested) {
				merchantsRequested = true;

				if (initialLoad) {
					loadingPanel.setVisibility(View.VISIBLE);
					AccountService.startProgress(progressBar);
				}

				AccountService.loadMerchantAreas(appContext, handler);
			}
		} else {
			areas.clear();
			areas.addAll(appContext.areaList);

			if (selectedSortIndex == -1 && areas.size() > 0) {
				selectedSortIndex = areas.size() - 1;
			}

			setAreaSelected(selectedSortIndex);
			subAreas.clear();
			subAreas.addAll(((MerchantArea) areas.get(selectedSortIndex)).getChildren());
			subAreaAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Hides all four panels at once without animation; callers then set the one arrow they need to
	 * the up arrow.
	 */
	final void resetFilterIcons() {
		areaTabIcon.setBackgroundResource(R.drawable.map_down_arrow);
		categoryTabIcon.setBackgroundResource(R.drawable.map_down_arrow);
		distanceTabIcon.setBackgroundResource(R.drawable.map_down_arrow);
		areaFilterPanel.setVisibility(View.GONE);
		categoryFilterPanel.setVisibility(View.GONE);
		distanceFilterPanel.setVisibility(View.GONE);
		sortFilterPanel.setVisibility(View.GONE);
	}

	/**
	 * The mask goes away at once, but the panel stays visible until hideAnimation ends and
	 * onAnimationEnd sets it to GONE.
	 */
	private void hideAreaPanel() {
		filterMaskPanel.setVisibility(View.GONE);
		areaFilterPanel.startAnimation(hideAnimation);
		areaTabIcon.setBackgroundResource(R.drawable.map_down_arrow);
	}

	private void hideCategoryPanel() {
		filterMaskPanel.setVisibility(View.GONE);
		categoryFilterPanel.startAnimation(hideAnimation);
		categoryTabIcon.setBackgroundResource(R.drawable.map_down_arrow);
	}

	private void hideDistancePanel() {
		filterMaskPanel.setVisibility(View.GONE);
		distanceFilterPanel.startAnimation(hideAnimation);
		distanceTabIcon.setBackgroundResource(R.drawable.map_down_arrow);
	}

	/**
	 * Same close sequence for the sort panel.
	 */
	private void hideSortPanel() {
		filterMaskPanel.setVisibility(View.GONE);
		sortFilterPanel.startAnimation(hideAnimation);
		sortTabIcon.setBackgroundResource(R.drawable.map_down_arrow);
	}
	
	/**
	 * hideAnimation is shared by all four panels, so its end hides every panel whichever one was
	 * closing.
	 */
	@Override
	public void onAnimationEnd(Animation anim) {

		if (anim == hideAnimation) {
			areaFilterPanel.setVisibility(View.GONE);
			categoryFilterPanel.setVisibility(View.GONE);
			distanceFilterPanel.setVisibility(View.GONE);
			sortFilterPanel.setVisibility(View.GONE);
			
		} else if (anim != showAnimation) {

			// Maps typeIndex to the distance label and to serviceFee, which the nearby request
			// sends, for example index 1 gives "1" and the city-wide index 4 gives an empty value.
			if (typeIndex == 0) {
				distanceText.setText("500米");
				serviceFee = "0.5";
			} else if (typeIndex == 1) {
				distanceText.setText("1公里");
				serviceFee = "1";
			} else if (typeIndex == 2) {
				distanceText.setText("2公里");
				serviceFee = "2";
			} else if (typeIndex == 3) {
				distanceText.setText("5公里");
				serviceFee = "5";
			} else if (typeIndex == 4) {
				distanceText.setText("全城");
				serviceFee = "";
			}
			
			// A new distance restarts the result list: filterItems and markers are cleared, the
			// panels close, and page one is requested.
			if (refreshOnAnimEnd) {
				filterItems.clear();
				clearMapOverlays();
				filterMaskPanel.setVisibility(View.GONE);
				resetFilterIcons();
				resetToFirstPage();
			}
		}
	}
	
	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	/**
	 * Sets the inherited initialized flag after the default back handling, as the title back
	 * button does.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		initialized = true;
	}

	/**
	 * Every tab button toggles its own panel, and opening one first resets the others through
	 * resetFilterIcons.
	 */
	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		// A tap on the mask closes the first visible panel in the order area, category, distance,
		// sort.
		case R.id.filter_mask_panel:
			if (areaFilterPanel.getVisibility() == View.VISIBLE) {
				hideAreaPanel();
			} else if (categoryFilterPanel.getVisibility() == View.VISIBLE) {
				hideCategoryPanel();
			} else if (distanceFilterPanel.getVisibility() == View.VISIBLE) {
				hideDistancePanel();
			} else if (sortFilterPanel.getVisibility() == View.VISIBLE) {
				hideSortPanel();
			}
			break;

		case R.id.top_area_btn:

			if (areaFilterPanel.getVisibility() == View.VISIBLE) {
				hideAreaPanel();
			} else {
				loadCategories();
				resetFilterIcons();
				areaTabIcon.setBackgroundResource(R.drawable.map_up_arrow);
				filterMaskPanel.setVisibility(View.VISIBLE);
				areaFilterPanel.setVisibility(View.VISIBLE);
				areaFilterPanel.startAnimation(showAnimation);
			}
			break;

		case R.id.top_category_btn:

			if (categoryFilterPanel.getVisibility() == View.VISIBLE) {
				hideCategoryPanel();
			} else {
				resetFilterIcons();
				categoryTabIcon.setBackgroundResource(R.drawable.map_up_arrow);
				filterMaskPanel.setVisibility(View.VISIBLE);
				categoryFilterPanel.setVisibility(View.VISIBLE);
				categoryFilterPanel.startAnimation(showAnimation);
			}
			break;

		case R.id.top_distance_btn:

			if (distanceFilterPanel.getVisibility() == View.VISIBLE) {
				hideDistancePanel();
			} else {
				// With refreshOnAnimEnd false and radius 0, the indicator is placed on the current
				// choice without starting a reload when its animation ends.
				refreshOnAnimEnd = false;
				searchRadius = 0;
				applyDistanceRadius();
				
				resetFilterIcons();
				distanceTabIcon.setBackgroundResource(R.drawable.map_up_arrow);
				filterMaskPanel.setVisibility(View.VISIBLE);
				distanceFilterPanel.setVisibility(View.VISIBLE);
				distanceFilterPanel.startAnimation(showAnimation);
			}
			break;

		case R.id.top_sort_btn:

			if (sortFilterPanel.getVisibility() == View.VISIBLE) {
				hideSortPanel();
			} else {
				resetFilterIcons();
				sortTabIcon.setBackgroundResource(R.drawable.map_up_arrow);
				filterMaskPanel.setVisibility(View.VISIBLE);
				sortFilterPanel.setVisibility(View.VISIBLE);
				sortFilterPanel.startAnimation(showAnimation);
			}
			break;

		case R.id.title_back_btn:
			initialized = true;
			finish();
			break;

		case R.id.locate_search:
			// Pans to the last stored location; any exception here is ignored.
			try {
				GeoPoint loc = new GeoPoint((int)(appContext.latitude * 1E6), (int)(appContext.longitude * 1E6));
				mapView.getController().animateTo(loc);
			} catch (Exception e) {}
			break;
			
		case R.id.prev_page_btn:
	    	// Made unclickable while the page is rebuilt to block repeated taps, and made
	    	// clickable again after the refresh.
	    	prevPageButton.setClickable(false);
			pageMerchants.clear();
			clearMapOverlays();
			pageNumber--;
			
			if (pageNumber > 1) {
	    		nextPageButton.setEnabled(true);
	    		prevPageButton.setEnabled(true);
				// Earlier pages are always full, so a fixed 20-item slice is taken.
				pageMerchants.addAll(filterItems.subList((pageNumber-1) * 20, pageNumber * 20));
				autoCenter = false;
				refreshMapOverlays();
				prevPageButton.setClickable(true);
	    	} else if (pageNumber == 1) {
	    		nextPageButton.setEnabled(true);
	    		prevPageButton.setEnabled(false);
				pageMerchants.addAll(filterItems.subList((pageNumber-1) * 20, pageNumber * 20));
				autoCenter = false;
				refreshMapOverlays();
				prevPageButton.setClickable(true);
	    	}
			break;

		case R.id.next_page_btn:
			nextPageButton.setClickable(false);
			pageMerchants.clear();
			clearMapOverlays();
			pageNumber++;
			
			// oldPage is lowered by one when filterItems is a multiple of 20, so that a list
			// ending exactly on a page boundary is kept apart from a shorter one.
			int oldPage = pageNumber;
			if (filterItems.size() % 20 == 0) {oldPage--;}

			// Partial last page, for example 45 items moving to page 3: oldPage is 3, 45 < 60,
			// items 40..45 are shown and next is disabled.
			if (filterItems.size() < oldPage * 20) {
				prevPageButton.setEnabled(true);
				nextPageButton.setEnabled(false);
				
				pageMerchants.addAll(filterItems.subList((pageNumber -1) * 20, filterItems.size()));
				autoCenter = false;
				refreshMapOverlays();
				nextPageButton.setClickable(true);
				
			} else if (filterItems.size() > oldPage * 20) {
	    		prevPageButton.setEnabled(true);
	    		nextPageButton.setEnabled(true);
				pageMerchants.addAll(filterItems.subList((pageNumber - 1) * 20, pageNumber * 20));
				autoCenter = false;
				refreshMapOverlays();
				nextPageButton.setClickable(true);
				
			} else if (filterItems.size() == oldPage * 20) {
				prevPageButton.setEnabled(true);
				nextPageButton.setEnabled(true);

				//已加载的数据看完, 继续请求下一页
				loadMerchants(2);
				
			}
			break;	
		}
	}
	
	/**
	 * Wires all views and listeners, and then draws the page already held in filterItems before
	 * the entry-specific setup. The setup after the first page is drawn sits in a try block whose
	 * exceptions are ignored.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		appContext = ((AppContext) this.getApplication());
		
		// One BMapManager is created per application and kept in appContext, where onPause and
		// onResume stop and start it.
		if (appContext.mapManager == null) {
			appContext.mapManager = new BMapManager(this);
			appContext.mapManager.init("YOUR_BAIDU_MAP_KEY", new MapEventListener());
		}
		
		// The layout must be set before any findViewById below.
		setContentView(R.layout.bmaps2);
		showAnimation = AnimationUtils.loadAnimation(this, R.anim.pger_top_in);
		showAnimation.setAnimationListener(this);
		hideAnimation = AnimationUtils.loadAnimation(this, R.anim.pager_top_out);
		hideAnimation.setAnimationListener(this);
		backButton = (Button) findViewById(R.id.title_back_btn);
		locateButton = (Button) findViewById(R.id.locate_search);		
    	locateButton.setOnClickListener(this);
    	titleText = (TextView) findViewById(R.id.title_text);
    	titleText.setText("全部商户");
    	backButton.setOnClickListener(this);
    	progressBar = (ProgressBar) findViewById(R.id.node_progress);
    	
    	loadingOverlay = (FrameLayout) findViewById(R.id.loadingOverlay);
    	loadingMask = (LinearLayout) findViewById(R.id.loadingMask);
    	// Alpha 30 out of 255 keeps the loading mask almost transparent while it still catches
    	// taps.
    	loadingMask.getBackground().setAlpha(30);
    	loadingMask.setOnClickListener(this);
    	loadingText = (TextView) findViewById(R.id.loadingText);
    	loadingText.setText("加载数据中");
    	
    	mapTopBar = (LinearLayout) findViewById(R.id.mapTopBar);
    	mapTopBar.setVisibility(View.VISIBLE);
    	locateBar = (LinearLayout) findViewById(R.id.locateBar);
    	locateBar.setVisibility(View.VISIBLE);
    	locateBar.setOnClickListener(this);
    	
    	pageInfoText = (TextView) findViewById(R.id.page_info);
    	prevPageButton = (ImageButton) findViewById(R.id.prev_page_btn);
    	prevPageButton.setEnabled(false);
    	
    	nextPageButton = (ImageButton) findViewById(R.id.next_page_btn);
		prevPageButton.setOnClickListener(this);
		nextPageButton.setOnClickListener(this);
		
		mapView = (MapView) findViewById(R.id.bmapsView);
		mapController = mapView.getController();
		
		//定位服务配置
		locationClient = new LocationClient(this);
		locationClient.registerLocationListener(locationListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// Location fixes are requested in bd09ll coordinates, Baidu's latitude and longitude
		// format.
		option.setCoorType("bd09ll");
		locationClient.setLocOption(option);
		locationClient.start();

		mapView.getController().setZoom(15);  
		mapView.getController().enableClick(true);
		mapView.setBuiltInZoomControls(false);		
		myLocationOverlay = new MyLocationOverlay(mapView);
		locationData = new LocationData();
		myLocationOverlay.setData(locationData);	
		// Added before any merchant overlay; refreshMapOverlays and clearMapOverlays rely on
		// putting it back first after a clear.
		mapView.getOverlays().add(myLocationOverlay);
		
		nearbyPanel = (LinearLayout) findViewById(R.id.nearby_panel);
    	searchPanel = (LinearLayout) findViewById(R.id.search_panel);
    	
		areaTab = (RelativeLayout) findViewById(R.id.top_area_btn);
		categoryTab = (RelativeLayout) findViewById(R.id.top_category_btn);
		distanceTab = (RelativeLayout) findViewById(R.id.top_distance_btn);
		sortTab = (RelativeLayout) findViewById(R.id.top_sort_btn);

		areaTab.setOnClickListener(this);
		categoryTab.setOnClickListener(this);
		distanceTab.setOnClickListener(this);
		sortTab.setOnClickListener(this);

		areaTabIcon = (ImageView) findViewById(R.id.top_area_icon);
		filterMaskPanel = (LinearLayout) findViewById(R.id.filter_mask_panel);
		areaFilterPanel = (LinearLayout) findViewById(R.id.top_area_panel);
		filterMaskPanel.getBackground().setAlpha(50);
		filterMaskPanel.setOnClickListener(this);
		
    	categoryTabIcon = (ImageView) findViewById(R.id.top_category_icon);
		categoryFilterPanel = (LinearLayout) findViewById(R.id.top_category_panel);
		categoryFilterPanel.setOnClickListener(this);

		distanceTabIcon = (ImageView) findViewById(R.id.top_distance_icon);
		distanceFilterPanel = (LinearLayout) findViewById(R.id.top_distance_panel);
		distanceFilterPanel.setOnClickListener(this);

		sortTabIcon = (ImageView) findViewById(R.id.top_sort_icon);
		sortFilterPanel = (LinearLayout) findViewById(R.id.top_sort_panel);
		sortFilterPanel.setOnClickListener(this);

		categoryText = (TextView) findViewById(R.id.top_category_text);

		areaText = (TextView) findViewById(R.id.top_area_text);
		distanceText = (TextView) findViewById(R.id.top_distance_text);
		sortText = (TextView) findViewById(R.id.top_sort_text);
		
		topPanel = (LinearLayout) findViewById(R.id.top_panel);
		topPanel.setVisibility(View.VISIBLE);
		categoryListView = (ListView) findViewById(R.id.top_list_category);
		subCategoryListView = (ListView) findViewById(R.id.top_list_sub_category);
		subCategoryListView.setDivider(null);
		subCategoryListView.setDividerHeight(0);
		//清空选中状态
		categoryAdapter = new CategoryListAdapter(this, categories);
		// selectedStates is static, so selections left by another instance are cleared before the
		// list is shown.
		CategoryListAdapter.selectedStates.clear();
		categoryListView.setAdapter(categoryAdapter);
		categoryListView.setOnItemClickListener(new CategoryItemClickListener(this));
		
		subCategoryListView = (ListView) findViewById(R.id.top_list_sub_category);
		subCategoryAdapter = new ArrayAdapter<String>(this, R.layout.merchant_cat_item, R.id.category_name, subCategories);
		subCategoryListView.setAdapter(subCategoryAdapter);
		subCategoryListView.setOnItemClickListener(new SubCategoryItemClickListener(this));
		
		leftPanel = (LinearLayout) findViewById(R.id.top_area_list);
		leftPanel.setVisibility(View.VISIBLE);
		
		loadingPanel = (LinearLayout) findViewById(R.id.loading_panel);
		areaListView = (ListView) findViewById(R.id.top_list_area);
		subAreaListView = (ListView) findViewById(R.id.top_list_sub_area);
		subAreaListView.setDivider(null);
		subAreaListView.setDividerHeight(0);
		areaAdapter = new AreaListAdapter(this, areas);
		areaListView.setAdapter(areaAdapter);
		areaListView.setOnItemClickListener(new AreaItemClickListener(this));
		
		subAreaAdapter = new SubAreaListAdapter(this, subAreas);
		subAreaListView.setAdapter(subAreaAdapter);
		subAreaListView.setOnItemClickListener(new SubAreaItemClickListener(this));
		
		distance500mText = (TextView) findViewById(R.id.top_distance_500m);
		distance1kmText = (TextView) findViewById(R.id.top_distance_1km);
		distance2kmText = (TextView) findViewById(R.id.top_distance_2km);
		distance5kmText = (TextView) findViewById(R.id.top_distance_5km);
		distanceCityText = (TextView) findViewById(R.id.top_distance_city);
		distanceIndicator = (TextView) findViewById(R.id.top_distance_position);
		distance500mText.setOnClickListener(createFilterClickListener());
		distance1kmText.setOnClickListener(createFilterClickListener());
		distance2kmText.setOnClickListener(createFilterClickListener());
		distance5kmText.setOnClickListener(createFilterClickListener());
		distanceCityText.setOnClickListener(createFilterClickListener());

		sortListView = (ListView) findViewById(R.id.top_list_sort);
		sortAdapter = new SortAdapter(this, sortOptions);		
		sortListView.setAdapter(sortAdapter);
		sortListView.setOnItemClickListener(new SortItemClickListener(this));
		
		// Fills pageMerchants from inherited filterItems so that refreshMapOverlays can draw
		// without a new request.
		updateMerchantPage();
		
		try {
			refreshMapOverlays();

			initialLoad = false;			
			loadAreas();
					
			// fromType 100 shows the nearby panel with the distance label; 101 shows the search
			// panel with the category label.
			if (fromType == 100) {
				nearbyPanel.setVisibility(View.VISIBLE);
				distanceFilterPanel.setVisibility(View.INVISIBLE);
				searchPanel.setVisibility(View.GONE);
				areaText.setText(filterType);
				updateAreaText();
				
				if (typeIndex == 0) {
					distanceText.setText("500米");
					
				} else if (typeIndex == 1) {
					distanceText.setText("1公里");
					
				} else if (typeIndex == 2) {
					distanceText.setText("2公里");
					
				} else if (typeIndex == 3) {
					distanceText.setText("5公里");
					
				} else if (typeIndex == 4) {
					distanceText.setText("全城");
					
				}
				
			} else if (fromType == 101) {
				nearbyPanel.setVisibility(View.GONE);
				searchPanel.setVisibility(View.VISIBLE);
				loadCategories();
				categoryText.setText(filterArea);
				
				// With no area filter, the category tab shows the selected district name, or "全部"
				// when none are loaded.
				if (StringUtils.isEmpty(filterArea)) {
					String cityName = "全部";
					
					if (categories.size() > 0) {
						DistrictInfo categap = (DistrictInfo) categories.get(sortIndex);
						cityName = categap.getName();
					}					
					
					categoryText.setText(cityName);
				}
				
				areaText.setText(filterType);
				updateAreaText();
			}
			
			updateSortLabel();
			setSortSelected(categoryIndex);
			
		} catch (Exception e) {}
	}
    
	@Override
	protected void onDestroy() {
		// The map view is destroyed before the activity's own teardown.
		mapView.destroy();
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		// Pausing the map also stops the shared map manager; onResume starts both again.
		mapView.onPause();

		if (appContext.mapManager != null) {
			appContext.mapManager.stop();
		}
		
		super.onPause();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// The map view restores its own state from the same bundle.
		mapView.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onResume() {
		mapView.onResume();

		if (appContext.mapManager != null) {
			appContext.mapManager.start();
		}
		
		super.onResume();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The map view saves its own state into the same bundle.
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

}
