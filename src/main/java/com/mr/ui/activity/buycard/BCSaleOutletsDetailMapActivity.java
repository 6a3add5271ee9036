/*
 * Shows one offline outlet on a Baidu map and plans a route to it from the user's position by bus,
 * car or on foot. start packs the outlet into a bundle, and initData reads it back and wires up
 * the map, the route search and the location client. initData then either asks for runtime
 * permissions or starts locating. Each usable location fix replaces currentLatLng and calls
 * searchButtonProcess for selectedTabView, and tab taps call it directly. Results arrive in the
 * onGet*RouteResult callbacks, which draw a single route at once or let the user pick one in
 * RouteListDialog. The chosen line and overlay are kept in fields that nodeClick and
 * changeRouteIcon read later.
 */
package com.mr.ui.activity.buycard;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.BikingRouteOverlay;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.MassTransitRouteOverlay;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.overlayutil.TransitRouteOverlay;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteLine;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteLine;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.syrilix.okpayment.android.R;
import com.mr.app.application.ApplicationController;
import com.mr.http.error.MR_VolleyError;
import com.mr.model.bca2b.BCSaleOutletsDetailMapA2B;
import com.mr.utils.LogUtils;
import com.mr.utils.MoneyUtils;
import com.mr.utils.ViewUtils;
import com.mr.utils.misc.ActivityNavigator;

import java.util.List;

import org.json.JSONObject;

/**
 * 线下门店详情-百度地图
 * 
 */
public class BCSaleOutletsDetailMapActivity extends BCBaseActivity implements
		BaiduMap.OnMapClickListener, OnGetRoutePlanResultListener {
	/**
	 * Doubles as the bundle key under which start stores the outlet for getExtraObject to return.
	 */
	public static final String TAG = BCSaleOutletsDetailMapActivity.class
			.getSimpleName();

	/**
	 * Read in initData and dereferenced by initListeners and searchButtonProcess; its current and
	 * target coordinates are strings turned into doubles by MoneyUtils.parseDouble on every use.
	 */
	private BCSaleOutletsDetailMapA2B outletData = null;

	private TextView nameText;
	private TextView addrText;

	private TextView busText;
	private TextView driveText;
	private TextView walkText;
	/**
	 * The tab whose mode is searched when a location fix arrives; it starts as busText, so the
	 * first automatic search is a transit search.
	 */
	private View selectedTabView;

	/**
	 * nodeClick uses this as a list index, so it must point at an existing step before nodeClick
	 * runs; every successful route result puts it back to -1.
	 */
	int selectedIndex = -1; // 浏览节点的下标.默认-1
	/**
	 * The single-mode line shown on the map; searchButtonProcess clears it and the result
	 * callbacks set it when a line is drawn.
	 */
	RouteLine selectedRoute = null;
	/**
	 * Set only when a line is picked in the mass-transit dialog; nodeClick reads it while
	 * searchMode is 0.
	 */
	MassTransitRouteLine selectedMassTransitRoute = null;
	/**
	 * The last overlay added; changeRouteIcon removes and re-adds it so its marker getters are
	 * asked again.
	 */
	OverlayManager currentOverlay = null;
	/**
	 * Read by every overlay subclass below: true yields the bdmap_start and bdmap_endin drawables,
	 * false makes them return null.
	 */
	boolean useCustomIcon = true; // 是否使用自定义起终点图标

	private TextView infoView = null; // 点击后的信息
	MapView mapView = null;
	BaiduMap baiduMap = null;

	/**
	 * Seeded from the outlet in initListeners; each usable location fix overwrites it before a new
	 * search.
	 */
	private LatLng currentLatLng;  // 当前位置
	/**
	 * Rebuilt from the outlet's target strings on each search.
	 */
	private LatLng targetLatLng;   // 目标位置
	RoutePlanSearch routeSearch = null;

	/**
	 * These result fields let a dialog callback fetch the chosen line later; the single-mode
	 * callbacks store them only when more than one line came back.
	 */
	WalkingRouteResult walkingResult = null;
	BikingRouteResult bikingResult = null;
	TransitRouteResult transitResult = null;
	DrivingRouteResult drivingResult = null;
	MassTransitRouteResult massTransitResult = null;

	/**
	 * searchButtonProcess sets 1, 2 or 3. nodeClick treats any value other than 0 and -1 as a
	 * single-mode route.
	 */
	int searchMode = -1; // searchMode=0:综合交通,1:驾车,2:公交路线,3:步行

	LocationClient locationClient;
	/**
	 * Registered in initData and unregistered in onDestroy.
	 */
	public LocationListener locationListener = new LocationListener();
	boolean locating = true;

	public static final void start(Context context,
			BCSaleOutletsDetailMapA2B outlet) {
		// Initialises the map SDK with the application context before the activity and its MapView
		// are created.
		SDKInitializer.initialize(ApplicationController.getInstance());
		Bundle bundle = new Bundle();
		bundle.putSerializable(TAG, outlet);
		// The outlet travels as a Serializable extra under TAG.
		ActivityNavigator.start(context, BCSaleOutletsDetailMapActivity.class,
				bundle, false);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		outletData = (BCSaleOutletsDetailMapA2B) getExtraObject();

		// The layout must be set before the findView calls below, or they find nothing.
		setContentView(R.layout.bc_sale_outlets_detail_map);

		busText = (TextView) findView(R.id.tvBCSODMBus);
		driveText = (TextView) findView(R.id.tvBCSODMDrive);
		walkText = (TextView) findView(R.id.tvBCSODMWalk);
		nameText = (TextView) findView(R.id.tvBCSODMName);
		addrText = (TextView) findView(R.id.tvBCSODMAddr);

		// Default tab, matching the transit search that the first location fix will trigger.
		selectedTabView = busText;

		mapView = (MapView) findViewById(R.id.bdmap);
		mapView.showZoomControls(false);
		baiduMap = mapView.getMap();
		baiduMap.setOnMapClickListener(this); // 地图点击事件处理

		// Created once per activity and destroyed in onDestroy; its results come back to this
		// activity's onGet*RouteResult methods.
		routeSearch = RoutePlanSearch.newInstance();
		routeSearch.setOnGetRoutePlanResultListener(this);

		locationClient = new LocationClient(this);
		// The listener is registered before startLocation can run, so the first fix is not lost.
		locationClient.registerLocationListener(locationListener);

		ViewUtils.setOnClickListener(this, busText, driveText, walkText);

		// Runtime permissions exist only from API 23; older devices start locating at once.
		if (android.os.Build.VERSION.SDK_INT >= 23) {
			requestLocationPermission();
		} else {
			startLocation();
		}
	}

	/**
	 * If any of the four permissions is missing, all four are requested under code 1, and
	 * onRequestPermissionsResult then decides whether to locate; otherwise locating starts
	 * straight away.
	 */
	public void requestLocationPermission() {
		if (lacksLocationPermission()) {
			ActivityCompat
					.requestPermissions(
							this,
							new String[] {
									Manifest.permission.ACCESS_COARSE_LOCATION,
									Manifest.permission.ACCESS_FINE_LOCATION,
									Manifest.permission.READ_PHONE_STATE,
									Manifest.permission.WRITE_SETTINGS }, 1);
		} else {
			startLocation();
		}
	}

	/**
	 * 判断是否缺少权限
	 */
	private boolean lacksLocationPermission() {
		// True as soon as one of the four permissions is not granted, so a partial grant still
		// leads to a new request.
		return ActivityCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
				|| ActivityCompat
						.checkSelfPermission(this,
								Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				|| ActivityCompat.checkSelfPermission(this,
						Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
				|| ActivityCompat.checkSelfPermission(this,
						Manifest.permission.WRITE_SETTINGS) != PackageManager.PERMISSION_GRANTED;
	}

	@Override
	protected void initViews() {
		setTitleBar("返回", getString(R.string.bc_offline_store), 0,
				""); 
	}

	@Override
	protected void initListeners() {
		// Gives searchButtonProcess an origin taken from the outlet data before any location fix
		// arrives.
		currentLatLng = new LatLng(MoneyUtils.parseDouble(outletData.latCurrent) , MoneyUtils.parseDouble(outletData.lngCurrent));
		LogUtils.log("mLatLngCurrent.latitude=]"+currentLatLng.latitude);
		LogUtils.log("mLatLngCurrent.longitude=]"+currentLatLng.longitude);
		LogUtils.log("mLatLngCurrent.latitudeE6=]"+currentLatLng.latitudeE6);
		LogUtils.log("mLatLngCurrent.longitudeE6=]"+currentLatLng.longitudeE6);
			
		
		// Fills the header with the outlet's name and address.
		ViewUtils.setText(nameText, outletData.targetName);
		ViewUtils.setText(addrText, outletData.targetAddr);
	}

	/**
	 * Configures and starts the location client, which then reports to locationListener.
	 */
	private void startLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// bd09ll makes the fix come in the coordinate type the map and route search are given.
		option.setCoorType("bd09ll"); // 设置定位结果类型
		// The client keeps reporting every second until LocationListener stops it after the first
		// usable fix.
		option.setScanSpan(1000); // 设置发起定位请求的间隔时间为1000ms
		locationClient.setLocOption(option);
		locationClient.start();
	}

	/**
	 * The empty overrides below give this screen no behaviour for extras, messages, network
	 * replies or activity results.
	 */
	@Override
	protected void initExtras() {

	}

	@Override
	protected void handleMessage2(Message msg) {

	}

	@Override
	public void onErrorResponse(String TAG, MR_VolleyError error, String msg) {

	}

	@Override
	public void onResponse(String TAG, JSONObject json, String msg) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}


	/**
	 * The title's left view closes the screen; each transport tab is restyled first, so
	 * selectedTabView already names it if a permission request interrupts the search.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tvBCTitleLeft:
				// header
				finish();
				break;
			case R.id.tvBCSODMBus:
			case R.id.tvBCSODMDrive:
			case R.id.tvBCSODMWalk:
				updateTransportTabs(v);
				if (android.os.Build.VERSION.SDK_INT >= 23) {
					// When permissions are missing, this tap only requests them and plans nothing;
					// once permission is granted, startLocation runs and the fix that follows
					// plans the route for the tab already stored.
					if (lacksLocationPermission()) {
						ActivityCompat
								.requestPermissions(
										this,
										new String[] {
												Manifest.permission.ACCESS_COARSE_LOCATION,
												Manifest.permission.ACCESS_FINE_LOCATION,
												Manifest.permission.READ_PHONE_STATE,
												Manifest.permission.WRITE_SETTINGS },
										1);
					} else {
						searchButtonProcess(v);
					}
				} else {
					searchButtonProcess(v);
				}
				break;
		}
	}

	/**
	 * Stores the tapped view as selectedTabView and paints that tab blue with its selected icon,
	 * while the other two become black with normal icons; a view with another id changes only
	 * selectedTabView.
	 */
	private void updateTransportTabs(View v) {
		selectedTabView =  v;
		if (v.getId() == R.id.tvBCSODMBus) {
			ViewUtils.setTextColor(busText,getColorValue(R.color.bc2_blue));
			ViewUtils.setDrawableTop(busText,getDrawableValue(R.drawable.bdmap_bus_selected));
			ViewUtils.setTextColor(driveText,getColorValue(R.color.bc2_black));
			ViewUtils.setDrawableTop(driveText,getDrawableValue(R.drawable.bdmap_drive_normal));
			ViewUtils.setTextColor(walkText,getColorValue(R.color.bc2_black));
			ViewUtils.setDrawableTop(walkText,getDrawableValue(R.drawable.bdmap_walk_normal));	
		}else if (v.getId() == R.id.tvBCSODMDrive) {
			ViewUtils.setTextColor(busText,getColorValue(R.color.bc2_black));
			ViewUtils.setDrawableTop(busText,getDrawableValue(R.drawable.bdmap_bus_normal));
			ViewUtils.setTextColor(driveText,getColorValue(R.color.bc2_blue));
			ViewUtils.setDrawableTop(driveText,getDrawableValue(R.drawable.bdmap_drive_selected));
			ViewUtils.setTextColor(walkText,getColorValue(R.color.bc2_black));
			ViewUtils.setDrawableTop(walkText,getDrawableValue(R.drawable.bdmap_walk_normal));	
		}else if (v.getId() == R.id.tvBCSODMWalk){
			ViewUtils.setTextColor(busText,getColorValue(R.color.bc2_black));
			ViewUtils.setDrawableTop(busText,getDrawableValue(R.drawable.bdmap_bus_normal));
			ViewUtils.setTextColor(driveText,getColorValue(R.color.bc2_black));
			ViewUtils.setDrawableTop(driveText,getDrawableValue(R.drawable.bdmap_drive_normal));
			ViewUtils.setTextColor(walkText,getColorValue(R.color.bc2_blue));
			ViewUtils.setDrawableTop(walkText,getDrawableValue(R.drawable.bdmap_walk_selected));
		}
	}
	
	/**
	 * 搜索按钮响应
	 * @param v
	 */
	public void searchButtonProcess(View v) {
		// Drops the old line and clears the map before sending the new request, so a previous
		// route is not left under the new one.
		selectedRoute = null;
		baiduMap.clear();
		// 起点检索节点
		PlanNode startnode = PlanNode.withLocation(currentLatLng);
		// The target is rebuilt from the outlet strings every time, while the start comes from the
		// last fix or the outlet seed.
		targetLatLng = new LatLng(MoneyUtils.parseDouble(outletData.latTarget) , MoneyUtils.parseDouble(outletData.lngTarget));
		// 终点检索节点
		PlanNode endnode = PlanNode.withLocation(targetLatLng);
		
		LogUtils.log("mLatLngCurrent="+currentLatLng.latitude);
		LogUtils.log("mLatLngCurrent="+currentLatLng.longitude);
		LogUtils.log("mLatLngTarget="+targetLatLng.latitude);
		LogUtils.log("mLatLngTarget="+targetLatLng.longitude);
		// Each branch sends an asynchronous request whose answer arrives in the matching
		// onGet*RouteResult; a view with none of these ids sends nothing and leaves searchMode as
		// it was.
		if (v.getId() == R.id.tvBCSODMDrive) {
			// 驾车路线检索
			routeSearch.drivingSearch((new DrivingRoutePlanOption())
					.from(startnode).to(endnode));
			searchMode = 1;
		} else if (v.getId() == R.id.tvBCSODMBus) {
			// 公交路线检索
			routeSearch.transitSearch((new TransitRoutePlanOption()).from(
					startnode).city("上海").to(endnode));
			searchMode = 2;
		} else if (v.getId() == R.id.tvBCSODMWalk) {
			// 步行路线检索
			routeSearch.walkingSearch((new WalkingRoutePlanOption())
					.from(startnode).to(endnode));
			searchMode = 3;
		}
	}

	/**
	 * 节点浏览示例
	 * 
	 * @param v
	 */
	public void nodeClick(View v) {
		// Centres the map on step selectedIndex of the shown route and pops up its instruction
		// text; it returns quietly when no route is held or the step yields no location or title.
		LatLng nodeLocation = null;
		String nodeTitle = null;
		Object step = null;
		// Single-mode routes share getAllStep, and the runtime class of the step decides which
		// cast reads its entrance and instructions.
		if ((searchMode != 0) && (searchMode != -1)) {
			// 非跨城综合交通
			if (selectedRoute != null && selectedRoute.getAllStep() != null) {
				step = selectedRoute.getAllStep().get(selectedIndex);
			} else {
				return;
			}

			if (step instanceof DrivingRouteLine.DrivingStep) {
				nodeLocation = ((DrivingRouteLine.DrivingStep) step).getEntrance()
						.getLocation();
				nodeTitle = ((DrivingRouteLine.DrivingStep) step).getInstructions();
			} else if (step instanceof WalkingRouteLine.WalkingStep) {
				nodeLocation = ((WalkingRouteLine.WalkingStep) step).getEntrance()
						.getLocation();
				nodeTitle = ((WalkingRouteLine.WalkingStep) step).getInstructions();
			} else if (step instanceof TransitRouteLine.TransitStep) {
				nodeLocation = ((TransitRouteLine.TransitStep) step).getEntrance()
						.getLocation();
				nodeTitle = ((TransitRouteLine.TransitStep) step).getInstructions();
			} else if (step instanceof BikingRouteLine.BikingStep) {
				nodeLocation = ((BikingRouteLine.BikingStep) step).getEntrance()
						.getLocation();
				nodeTitle = ((BikingRouteLine.BikingStep) step).getInstructions();
			}
		} else if (searchMode == 0) {
			// 跨城综合交通
			if (selectedMassTransitRoute == null
					|| selectedMassTransitRoute.getNewSteps() == null) {
				return;
			}
			// For a mass-transit line, getNewSteps is a list of sub-lists; whether origin and
			// destination share a city id decides how selectedIndex maps onto it.
			boolean isSameCity = massTransitResult.getOrigin().getCityId() == massTransitResult
					.getDestination().getCityId();
			// 总步数(未使用)
			int totalStep = 0;
			if (isSameCity) {
				totalStep = selectedMassTransitRoute.getNewSteps().size();
			} else {
				for (int i = 0; i < selectedMassTransitRoute.getNewSteps().size(); i++) {
					totalStep += selectedMassTransitRoute.getNewSteps().get(i).size();
				}
			}

			// Across cities the index counts steps through all sub-lists in order: with sizes
			// [2,3] and selectedIndex 3, num becomes 2 (3-2 not negative), then 5 (3-5 < 0), so k
			// = 3+3-5 = 1, the second step of the second sub-list.
			if (!isSameCity) {
				// 跨城时按累计步数定位到所在的子路段
				int num = 0;
				for (int i = 0; i < selectedMassTransitRoute.getNewSteps().size(); i++) {
					num += selectedMassTransitRoute.getNewSteps().get(i).size();
					if (selectedIndex - num < 0) {
						int k = selectedMassTransitRoute.getNewSteps().get(i).size()
								+ selectedIndex - num;
						step = selectedMassTransitRoute.getNewSteps().get(i).get(k);
						break;
					}
				}
			} else {
				// Within one city each sub-list counts as one step, and only its first entry is
				// shown.
				step = selectedMassTransitRoute.getNewSteps().get(selectedIndex).get(0);
			}
			nodeLocation = ((MassTransitRouteLine.TransitStep) step).getStartLocation();
			nodeTitle = ((MassTransitRouteLine.TransitStep) step).getInstructions();
		}

		// Steps of a type not handled above leave both values null and end here without moving the
		// map.
		if (nodeLocation == null || nodeTitle == null) {
			return;
		}
		baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(nodeLocation));

		// show popup
		infoView = new TextView(BCSaleOutletsDetailMapActivity.this);
		infoView.setBackgroundResource(R.drawable.popup);
		infoView.setTextColor(0xFF000000);
		infoView.setText(nodeTitle);
		baiduMap.showInfoWindow(new InfoWindow(infoView, nodeLocation, 0));
	}

	/**
	 * 切换路线图标，刷新地图使其生效
	 */
	public void changeRouteIcon(View v) {
		if (currentOverlay == null) {
			return;
		}
		if (useCustomIcon) {
			((Button) v).setText("自定义起终点图标");
			Toast.makeText(this, "将使用系统起终点图标", Toast.LENGTH_SHORT).show();

		} else {
			((Button) v).setText("系统起终点图标");
			Toast.makeText(this, "将使用自定义起终点图标", Toast.LENGTH_SHORT).show();

		}
		useCustomIcon = !useCustomIcon;
		currentOverlay.removeFromMap();
		currentOverlay.addToMap();
	}

	@Override
	protected void onRestoreInstanceState(Bundle state) {
		super.onRestoreInstanceState(state);
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			showToast("抱歉，未找到结果，正在重新查找，请确保已开启定位功能。");
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			// 起终点或途经点地址有岐义
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {

			selectedIndex = -1;
			if (result.getRouteLines().size() > 1) {
				walkingResult = result;
				RouteListDialog dialog = new RouteListDialog(this,
						result.getRouteLines(),
						RouteLineAdapter.RouteType.WALKING_ROUTE);
				dialog.setOnRouteSelectedListener(new RouteSelectListener() {

					@Override
					public void onRouteSelected(int index) {
						selectedRoute = walkingResult.getRouteLines().get(index);
						WalkingRouteOverlay overlay = new WalkingOverlay(
								baiduMap);
						// Registering the overlay as the marker listener lets taps on its markers
						// reach the overlay.
						baiduMap.setOnMarkerClickListener(overlay);
						currentOverlay = overlay;
						overlay.setData(walkingResult.getRouteLines().get(index));
						overlay.addToMap();
						// Fits the camera to the whole route after its markers and lines are on
						// the map.
						overlay.zoomToSpan();
					}
				});
				dialog.show();

			} else if (result.getRouteLines().size() == 1) {
				selectedRoute = result.getRouteLines().get(0);
				WalkingRouteOverlay overlay = new WalkingOverlay(baiduMap);
				baiduMap.setOnMarkerClickListener(overlay);
				currentOverlay = overlay;
				overlay.setData(result.getRouteLines().get(0));
				overlay.addToMap();
				overlay.zoomToSpan();

			} else {
				Log.d("route result", "结果数<0");
				return;
			}

		}

	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			showToast("抱歉，未找到结果，正在重新查找，请确保已开启定位功能。");
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			// 起终点或途经点地址有岐义
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			selectedIndex = -1;
			if (result.getRouteLines().size() > 1) {
				transitResult = result;
				RouteListDialog dialog = new RouteListDialog(this,
						result.getRouteLines(),
						RouteLineAdapter.RouteType.TRANSIT_ROUTE);
				dialog.setOnRouteSelectedListener(new RouteSelectListener() {

					@Override
					public void onRouteSelected(int index) {
						selectedRoute = transitResult.getRouteLines().get(index);
						TransitRouteOverlay overlay = new TransitOverlay(
								baiduMap);
						baiduMap.setOnMarkerClickListener(overlay);
						currentOverlay = overlay;
						overlay.setData(transitResult.getRouteLines().get(index));
						overlay.addToMap();
						overlay.zoomToSpan();
					}
				});
				dialog.show();

			} else if (result.getRouteLines().size() == 1) {
				selectedRoute = result.getRouteLines().get(0);
				TransitRouteOverlay overlay = new TransitOverlay(baiduMap);
				baiduMap.setOnMarkerClickListener(overlay);
				currentOverlay = overlay;
				overlay.setData(result.getRouteLines().get(0));
				overlay.addToMap();
				overlay.zoomToSpan();
			} else {
				Log.d("route result", "结果数<0");
				return;
			}

		}
	}

	@Override
	public void onGetMassTransitRouteResult(MassTransitRouteResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			showToast("抱歉，未找到结果，正在重新查找，请确保已开启定位功能。");
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			// 起终点或途经点地址有岐义，通过以下接口获取建议查询信息
			result.getSuggestAddrInfo();
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {

			massTransitResult = result;
			selectedIndex = -1;
			RouteListDialog dialog = new RouteListDialog(this,
					result.getRouteLines(),
					RouteLineAdapter.RouteType.MASS_TRANSIT_ROUTE);

			massTransitResult = result;

			dialog.setOnRouteSelectedListener(new RouteSelectListener() {

				@Override
				public void onRouteSelected(int index) {
					MassTransitRouteOverlay overlay = new MassTransitOverlay(
							baiduMap);
					baiduMap.setOnMarkerClickListener(overlay);
					currentOverlay = overlay;
					selectedMassTransitRoute = massTransitResult
							.getRouteLines().get(index);
					overlay.setData(massTransitResult.getRouteLines().get(
							index));
					overlay.setData(massTransitResult.getRouteLines().get(
							index));
					// Equal origin and destination city ids tell the overlay to lay the steps out
					// as a same-city route, matching the index rule in nodeClick.
					if (massTransitResult.getOrigin().getCityId() == massTransitResult
							.getDestination().getCityId()) {
						overlay.setSameCity(true);
					} else {
						overlay.setSameCity(false);
					}
					overlay.addToMap();
					overlay.zoomToSpan();

				}
			});
			dialog.show();
		}
	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			showToast("抱歉，未找到结果，正在重新查找，请确保已开启定位功能。");
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			// 起终点或途经点地址有岐义
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {

			selectedIndex = -1;
			if (result.getRouteLines().size() > 1) {
				drivingResult = result;
				RouteListDialog dialog = new RouteListDialog(this,
						result.getRouteLines(),
						RouteLineAdapter.RouteType.DRIVING_ROUTE);

				dialog.setOnRouteSelectedListener(new RouteSelectListener() {

					@Override
					public void onRouteSelected(int index) {
						selectedRoute = drivingResult.getRouteLines().get(index);
						DrivingRouteOverlay overlay = new DrivingOverlay(
								baiduMap);
						baiduMap.setOnMarkerClickListener(overlay);
						currentOverlay = overlay;
						overlay.setData(drivingResult.getRouteLines().get(index));
						overlay.addToMap();
						overlay.zoomToSpan();
					}
				});
				dialog.show();

			} else if (result.getRouteLines().size() == 1) {
				selectedRoute = result.getRouteLines().get(0);
				DrivingRouteOverlay overlay = new DrivingOverlay(baiduMap);
				currentOverlay = overlay;
				baiduMap.setOnMarkerClickListener(overlay);
				overlay.setData(result.getRouteLines().get(0));
				overlay.addToMap();
				overlay.zoomToSpan();

			} else {
				Log.d("route result", "结果数<0");
				return;
			}
		}
	}

	/**
	 * Indoor results are ignored.
	 */
	@Override
	public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

	}

	@Override
	public void onGetBikingRouteResult(BikingRouteResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			showToast("抱歉，未找到结果，正在重新查找，请确保已开启定位功能。");
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			// 起终点或途经点地址有岐义
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {

			selectedIndex = -1;
			if (result.getRouteLines().size() > 1) {
				bikingResult = result;
				RouteListDialog dialog = new RouteListDialog(this,
						result.getRouteLines(),
						RouteLineAdapter.RouteType.DRIVING_ROUTE);

				dialog.setOnRouteSelectedListener(new RouteSelectListener() {

					@Override
					public void onRouteSelected(int index) {
						selectedRoute = bikingResult.getRouteLines().get(index);
						BikingRouteOverlay overlay = new BikingOverlay(baiduMap);
						baiduMap.setOnMarkerClickListener(overlay);
						currentOverlay = overlay;
						overlay.setData(bikingResult.getRouteLines().get(index));
						overlay.addToMap();
						overlay.zoomToSpan();
					}
				});
				dialog.show();

			} else if (result.getRouteLines().size() == 1) {
				selectedRoute = result.getRouteLines().get(0);
				BikingRouteOverlay overlay = new BikingOverlay(baiduMap);
				currentOverlay = overlay;
				baiduMap.setOnMarkerClickListener(overlay);
				overlay.setData(result.getRouteLines().get(0));
				overlay.addToMap();
				overlay.zoomToSpan();

			} else {
				Log.d("route result", "结果数<0");
				return;
			}

		}
	}

	@Override
	public void onMapClick(LatLng point) {
		baiduMap.hideInfoWindow();
	}

	@Override
	public boolean onMapPoiClick(MapPoi poi) {
		// Returning false leaves POI taps unhandled here.
		return false;
	}

	@Override
	protected void onPause() {
		// MapView needs the activity's lifecycle forwarded to it.
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Releases the route search, then detaches and stops the location client before the map is
		// destroyed, so a late fix does not reach a destroyed map.
		if (routeSearch != null) {
			routeSearch.destroy();
		}
		if (locationClient != null) {
			locationClient.unRegisterLocationListener(locationListener);
			locationClient.stop();
		}
		mapView.onDestroy();
		super.onDestroy();
	}

	/**
	 * Lists the route lines of one result. Because the adapter is built from that same list, a
	 * tapped row's position is a direct index into the result's getRouteLines.
	 */
	class RouteListDialog extends Dialog {

		private List<? extends RouteLine> routeLines;
		private ListView listView;
		private RouteLineAdapter adapter;

		public RouteListDialog(Context context, int theme) {
			super(context, theme);
		}

		public RouteListDialog(Context context,
				List<? extends RouteLine> transitRouteLines,
				RouteLineAdapter.RouteType type) {
			// A theme of 0 leaves the dialog on the default theme.
			this(context, 0);
			routeLines = transitRouteLines;
			adapter = new RouteLineAdapter(context, routeLines, type);
			// Runs in the constructor because a window feature must be requested before the
			// content is set in onCreate.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.bc_sale_outlets_detail_map_ways);
			listView = (ListView) findViewById(R.id.transitList);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The listener must be set before a row is tapped; the dialog closes itself
					// after passing the position on.
					listener.onRouteSelected(position);
					RouteListDialog.this.dismiss();
				}
			});
		}

		RouteSelectListener listener;

		public void setOnRouteSelectedListener(RouteSelectListener listener) {
			this.listener = listener;
		}

	}

	/**
	 * Callback from RouteListDialog carrying the index of the tapped line.
	 */
	interface RouteSelectListener {
		void onRouteSelected(int index);
	}

	// 定制RouteOverly
	private class DrivingOverlay extends DrivingRouteOverlay {

		public DrivingOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		/**
		 * Asked for an icon each time the overlay is added to the map; with useCustomIcon false it
		 * returns null, which changeRouteIcon's toast calls the system icons.
		 */
		@Override
		public BitmapDescriptor getStartMarker() {
			if (useCustomIcon) {
				return BitmapDescriptorFactory.fromResource(R.drawable.bdmap_start);
			}
			return null;
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			if (useCustomIcon) {
				return BitmapDescriptorFactory.fromResource(R.drawable.bdmap_endin);
			}
			return null;
		}
	}

	private class WalkingOverlay extends WalkingRouteOverlay {

		/**
		 * Applies the same useCustomIcon marker rule as DrivingOverlay, for walking lines.
		 */
		public WalkingOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			if (useCustomIcon) {
				return BitmapDescriptorFactory.fromResource(R.drawable.bdmap_start);
			}
			return null;
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			if (useCustomIcon) {
				return BitmapDescriptorFactory.fromResource(R.drawable.bdmap_endin);
			}
			return null;
		}
	}

	private class TransitOverlay extends TransitRouteOverlay {

		/**
		 * Applies the same marker rule, for transit lines.
		 */
		public TransitOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			if (useCustomIcon) {
				return BitmapDescriptorFactory.fromResource(R.drawable.bdmap_start);
			}
			return null;
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			if (useCustomIcon) {
				return BitmapDescriptorFactory.fromResource(R.drawable.bdmap_endin);
			}
			return null;
		}
	}

	private class BikingOverlay extends BikingRouteOverlay {

		/**
		 * Applies the same marker rule, for biking lines.
		 */
		public BikingOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			if (useCustomIcon) {
				return BitmapDescriptorFactory.fromResource(R.drawable.bdmap_start);
			}
			return null;
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			if (useCustomIcon) {
				return BitmapDescriptorFactory.fromResource(R.drawable.bdmap_endin);
			}
			return null;
		}
	}

	private class MassTransitOverlay extends MassTransitRouteOverlay {
		/**
		 * Applies the same marker rule, for cross-city lines.
		 */
		public MassTransitOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			if (useCustomIcon) {
				return BitmapDescriptorFactory.fromResource(R.drawable.bdmap_start);
			}
			return null;
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			if (useCustomIcon) {
				return BitmapDescriptorFactory.fromResource(R.drawable.bdmap_endin);
			}
			return null;
		}
	}

	public class LocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			LogUtils.log("onReceiveLocation="+locating);
			// A null fix, or a fix after the map has gone, is skipped, and the scan carries on.
			if (location == null || mapView == null) {
				return;
			}
			// The my-location data is built from the fix's radius and position with a fixed
			// direction, but it reaches the map only after the route request has gone out.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius()).direction(100)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			LogUtils.log("location.getLatitude()=]"+location.getLatitude());
			LogUtils.log("location.getLongitude()=]"+location.getLongitude());
		
			// Every usable fix replaces the start point and plans the route again for the current
			// tab. The client only stops after a fix whose coordinates are not Double.MIN_VALUE.
			// Until then the one-second scan keeps delivering fixes.
			// Checked before the search, so only a usable fix re-plans the route, draws the blue
			// dot and stops locating.
			if (location.getLatitude() == Double.MIN_VALUE
					|| location.getLongitude() == Double.MIN_VALUE) {
				return;
			}
			currentLatLng  = new LatLng(location.getLatitude(),
					location.getLongitude());
			
			// 规划路线
			searchButtonProcess(selectedTabView);
			// Hands the fix to the map's my-location layer after the search, then stops the
			// client, so one startLocation call plans the route once.
			baiduMap.setMyLocationData(locData);
			locationClient.stop();
		}
	}
	
	/**
	 * 授权回调
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
	                                       int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case 1:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					startLocation();
				}else{
					showToast("获取位置权限失败，请手动开启");
				}
				break;
		}
	}
}
