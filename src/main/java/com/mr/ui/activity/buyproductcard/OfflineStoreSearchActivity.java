/*
 * Lists offline stores and lets the user narrow them by opening schedule or by district through
 * two filter popups. initData builds the fixed option lists, creates both FilterPopup instances
 * sharing the menu bar and container, attaches an empty store adapter and requests the store list.
 * onResponse keeps the full result in stores. Each popup choice arrives in onPopupItemSelected,
 * which tells the popups apart by the flag given at construction, filters a new list from stores
 * and hands it to the adapter. onPopupDismiss resets both toggles, masks and popups together.
 */
package com.mr.ui.activity.buyproductcard;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.buyproductcard.QryOfflineMercList;
import com.mr.model.entity.buyproductcard.EntityQryOfflineMercList;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.base.CommonBaseAdapter;
import com.mr.ui.view.popup.FilterPopup;
import com.mr.ui.view.popup.OnPopupListener;
import com.mr.utils.misc.ToastUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OfflineStoreSearchActivity extends CommonBaseActivity implements
		IRequestListener, OnPopupListener
{
	private View backView;
	private EditText searchEdit;

	private View menuBar;

	private View openTimeLayout;
	ToggleButton openTimeToggle;
	View openTimeMask;

	private View areaLayout;

	ToggleButton areaToggle;
	View areaMask;

	// 菜单容器
	private FrameLayout container;

	FilterPopup openTimePopup;
	FilterPopup areaPopup;

	/**
	 * Row positions in the popup adapters match these lists, so onPopupItemSelected indexes them
	 * directly by the selected position.
	 */
	private ArrayList<TimeOption> timeOptions;
	private ArrayList<AreaOption> areaOptions;

	// 门店数据列表
	private ListView listView;
	private CommonBaseAdapter<EntityQryOfflineMercList> adapter;
	/**
	 * Holds the full response list. Filters build new lists from it rather than changing it, and
	 * the all-options case shows it as is.
	 */
	ArrayList<EntityQryOfflineMercList> stores;
	private QryOfflineMercList storeQuery;

	@Override
	protected void initView(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_offline_store_search);

		backView = findView(R.id.main_header_back);
		searchEdit = (EditText) findView(R.id.main_header_edit_text);

		menuBar = findView(R.id.llOSSMenuBar);
		openTimeLayout = findView(R.id.llOSSOpenTime);
		openTimeToggle = (ToggleButton) findView(R.id.tbOSSOpenTime);
		openTimeMask = findView(R.id.viewOSSOpenTime);
		areaLayout = findView(R.id.llOSSArea);
		areaToggle = (ToggleButton) findView(R.id.tbOSSArea);
		areaMask = findView(R.id.viewOSSArea);

		container = (FrameLayout) findView(R.id.container);

		listView = (ListView) findView(android.R.id.list);

		// Clicks are bound here because the views exist only after setContentView and the findView
		// calls above.
		bindClicks();
	}

	/**
	 * 绑定事件
	 */
	private void bindClicks()
	{
		backView.setOnClickListener(new OfflineStoreBackClickListener(this));

		openTimeLayout.setOnClickListener(new OpenTimeMenuClickListener(this));

		areaLayout.setOnClickListener(new AreaMenuClickListener(this));
	}

	@Override
	protected void initTitle()
	{
		showBackButton();
	}

	@Override
	protected void initData()
	{
		searchEdit.setHint("请输入地址 如：真光路1258号");
		searchEdit.addTextChangedListener(new SearchTextWatcher(this));

		// 初始化地区选择列表
		initAreaOptions();

		// 初始化营业时间选择列表
		initTimeOptions();

		// 初始化营业时间popup
		openTimePopup = new FilterPopup(context,
				291, menuBar, OfflineStoreSearchActivity.this, container,
				new OpenTimeMenuAdapter(this, timeOptions, R.layout.activity_offline_store_search_menu));

		// 初始化地区选择popup
		areaPopup = new FilterPopup(context,
				1110, menuBar, OfflineStoreSearchActivity.this, container,
				new AreaMenuAdapter(this, areaOptions, R.layout.activity_offline_store_search_menu));

		// Built after both popups, and loadStores is called last, so the adapter exists before any
		// reply can arrive.
		stores = new ArrayList<EntityQryOfflineMercList>();
		adapter = new OfflineStoreAdapter(OfflineStoreSearchActivity.this, stores,
				R.layout.activity_offline_store_search_item);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OfflineStoreItemClickListener(this));

		loadStores();
	}

	/**
	 * 初始化营业时间选择列表
	 */
	private void initTimeOptions()
	{
		timeOptions = new ArrayList<TimeOption>();

		// Each time option's code is compared with a store's openingDate, except -1, which shows
		// every store.
		timeOptions.add(new TimeOption("-1", "全部"));
		timeOptions.add(new TimeOption("01", "仅工作日"));
		timeOptions.add(new TimeOption("02", "周一到周日"));
	}

	/**
	 * 初始化地区选择列表
	 */
	private void initAreaOptions()
	{
		areaOptions = new ArrayList<AreaOption>();

		// Each area code is compared with a store's areaId. CNSH is the all-areas entry and skips
		// filtering.
		areaOptions.add(new AreaOption("CNSH", "全部地区"));
		areaOptions.add(new AreaOption("CNSHHGP", "黄浦区"));
		areaOptions.add(new AreaOption("CNSHXHI", "徐汇区"));
		areaOptions.add(new AreaOption("CNSHCNQ", "长宁区"));
		areaOptions.add(new AreaOption("CNSHJAQ", "静安区"));
		areaOptions.add(new AreaOption("CNSHPTQ", "普陀区"));
		areaOptions.add(new AreaOption("CNSHHKQ", "虹口区"));
		areaOptions.add(new AreaOption("CNSHYPU", "杨浦区"));
		areaOptions.add(new AreaOption("CNSHMHQ", "闵行区"));
		areaOptions.add(new AreaOption("CNSHBAO", "宝山区"));
		areaOptions.add(new AreaOption("CNSHJDG", "嘉定区"));
		areaOptions.add(new AreaOption("CNSHPDX", "浦东新区"));
		areaOptions.add(new AreaOption("CNSHJSH", "金山区"));
		areaOptions.add(new AreaOption("CNSHSOJ", "松江区"));
		areaOptions.add(new AreaOption("CNSHQPU", "青浦区"));
		areaOptions.add(new AreaOption("CNSHFXI", "奉贤区"));
		areaOptions.add(new AreaOption("CNSHCMI", "崇明区"));
	}

	@Override
	protected void initListener()
	{
		// empty
	}

	@Override
	protected void handleMessage(Message msg)
	{
		// empty
	}

	// --------------------------------- 菜单和列表交互 -----------------------------------
	/**
	 * 菜单和popup 事件监听
	 */
	@Override
	public void onPopupItemSelected(int popupFlag, int position)
	{
		// The flag is the number passed when the popup was built: 291 for the opening-time popup
		// and 1110 for the area popup.
		switch (popupFlag)
		{
		case 291:
			TimeOption timeOptionSelected = timeOptions.get(position);
			
			String timeCode = timeOptionSelected.code;
			// Each choice filters the full stores list, not the one currently shown. Picking a
			// time therefore drops any earlier area filter, while the area toggle keeps its old
			// label.
			switch (timeCode)
			{
			// 全部
			case "-1":
				// Restores the menu's default label when every store is shown.
				openTimeToggle.setTextOff("营业时间");
				openTimeToggle.setTextOn("营业时间");
				showStores(stores);
				break;

			// 仅工作日
			case "01":
				openTimeToggle.setTextOff(timeOptionSelected.name);
				openTimeToggle.setTextOn(timeOptionSelected.name);
				
				ArrayList<EntityQryOfflineMercList> workDayStores = new ArrayList<EntityQryOfflineMercList>();
				// Example: for stores with openingDate 01, 02 and 01, choosing 01 shows the first
				// and third.
				for(int i=0;i< stores.size(); i++)
				{
					EntityQryOfflineMercList store = stores.get(i);
					// Exact match on openingDate; a store whose openingDate is null is skipped.
					if(timeCode.equals(store.openingDate))
					{
						workDayStores.add(store);
					}
				}
				showStores(workDayStores);
				break;

			// 周一到周日
			case "02":
				openTimeToggle.setTextOff(timeOptionSelected.name);
				openTimeToggle.setTextOn(timeOptionSelected.name);
				

				ArrayList<EntityQryOfflineMercList> workWeekStores = new ArrayList<EntityQryOfflineMercList>();
				for(int i=0;i< stores.size(); i++)
				{
					EntityQryOfflineMercList store = stores.get(i);
					// Uses the same exact match as the 01 case, so a store marked 01 does not
					// appear under 02.
					if (timeCode.equals(store.openingDate))
					{
						workWeekStores.add(store);
					}
				}
				showStores(workWeekStores);
				break;
			}

			break;
		case 1110:

			// 地区筛选
			AreaOption areaOptionSelected = areaOptions.get(position);
			String areaCode = areaOptionSelected.code;
			String areaName = areaOptionSelected.name;

			// Unlike the time filter, the label is set before the code is checked, so the
			// all-areas choice also shows its own name.
			areaToggle.setTextOff(areaName);
			areaToggle.setTextOn(areaName);

			switch (areaCode)
			{
			case "CNSH":
				showStores(stores);
				break;
			default:
				ArrayList<EntityQryOfflineMercList> areaStores = new ArrayList<EntityQryOfflineMercList>();
				for(int i=0;i< stores.size(); i++)
				{
					EntityQryOfflineMercList store = stores.get(i);
					// Exact match of areaId against the option code. A store whose areaId is in no
					// option appears only under CNSH.
					if(store.areaId.equals(areaOptionSelected.code))
					{
						areaStores.add(store);
					}
				}
				showStores(areaStores);
				break;
			}

			break;
		}
	}

	@Override
	public void onPopupDismiss()
	{
		// Toggles, masks and both popups are reset together, whichever popup was open.
		areaToggle.setChecked(false);
		openTimeToggle.setChecked(false);

		areaMask.setVisibility(View.GONE);
		openTimeMask.setVisibility(View.GONE);

		openTimePopup.dismiss();
		areaPopup.dismiss();
	}

	// --------------------------------- 门店加载 -----------------------------------
	/**
	 * 请求加载门店数据
	 */
	private void loadStores()
	{
		storeQuery = new QryOfflineMercList();
		
		// The dialog is closed in both onResponse and onErrorResponse.
		loadingDialog.show();
		// onResponse matches the literal QryOfflineMercList, so this constant must hold that same
		// string for the reply to be handled.
		sendRequest(ApiPaths.QRY_OFFLINE_MERC_LIST,((QryOfflineMercList.Request)storeQuery.request).toMap(), this);
	}

	@Override
	public void onErrorResponse(String path, MR_VolleyError error, String errorMsg)
	{
		loadingDialog.dismiss();
	}

	@Override
	public void onResponse(String path, JSONObject respponse, String reCode)
	{
		switch (path)
		{
		case "QryOfflineMercList":
			if (TextUtils.equals("MCA00000",
					MR_ApplicationController.responseCommon.getReturnCode()))
			{
				try
				{
					storeQuery.response.parseResponseParams(respponse);
					// Replacing stores changes the list every later filter reads from. The toggles
					// keep whatever labels they last showed.
					stores = ((QryOfflineMercList.Response) storeQuery.response).data;
					showStores(stores);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				ToastUtils.show(context,
						MR_ApplicationController.responseCommon.getMessage());
			}
			break;
		default:
		}

		loadingDialog.dismiss();
	}

	/**
	 * 更新门店列表
	 * 
	 * @param stores
	 */
	private void showStores(ArrayList<EntityQryOfflineMercList> stores)
	{
		// Both the full list and the filtered lists come through here, and the adapter is pointed
		// at whichever list it is given.
		adapter.setData(stores);
		adapter.notifyDataSetChanged();
	}

	// --------------------------------- 辅助类 -----------------------------------
	public class TimeOption
	{
		/**
		 * code is matched against a store's openingDate; name is the menu row text and the toggle
		 * label.
		 */
		public String code;
		public String name;

		public TimeOption(String code, String name)
		{
			this.code = code;
			this.name = name;
		}
	}
	
	public class AreaOption
	{
		/**
		 * code is matched against a store's areaId; name becomes the area toggle label.
		 */
		public String code;
		public String name;

		public AreaOption(String code, String name)
		{
			this.code = code;
			this.name = name;
		}
	}
}
