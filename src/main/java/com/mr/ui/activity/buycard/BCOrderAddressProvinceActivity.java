/*
 * Lists provinces fetched from the server, opens the city screen for the province the user taps,
 * and returns the chosen province and city to its caller with result code 55. initListeners starts
 * with an empty list bound to the adapter and sends the QryProvList request. onResponse passes a
 * successful reply to handleProvListResponse, which swaps the parsed list into the adapter. The
 * province tapped in onItemClick is stored in provList and paired later in onActivityResult with
 * the city the city screen sends back, so a tap must come before that result arrives.
 */
package com.mr.ui.activity.buycard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.model.bcapi.QryProvList;
import com.mr.model.bcback.BCProvinceCityInfo;
import com.mr.model.entity.buyproductcard.EntityQryCityList;
import com.mr.model.entity.buyproductcard.EntityQryProvList;
import com.mr.ui.base.CommonBaseAdapter;
import com.mr.ui.view.holder.ViewHolder;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.ViewUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收货地点-省市县-省
 */
public class BCOrderAddressProvinceActivity extends BCBaseActivity {
	public static final String TAG = BCOrderAddressProvinceActivity.class.getSimpleName();
    /** startMethod */
	public static final void start(Context context) {
		ActivityNavigator.start(context, BCOrderAddressProvinceActivity.class, "", null);
	}

	/**
	 * Kept in a field so the reply can be parsed into its response object once onResponse routes
	 * the QryProvList tag here.
	 */
	private QryProvList provListRequest;
	private CommonBaseAdapter<EntityQryProvList> provListAdapter;
	private ListView listView;
	private ArrayList<EntityQryProvList> provLists;
	/**
	 * Set on each item click and read in onActivityResult; it is the province half of the pair
	 * sent back to the caller.
	 */
	private EntityQryProvList provList;
	private EntityQryCityList cityList;
	@Override
	protected void initData(Bundle savedInstanceState) {
		setContentView(R.layout.bc_order_address_province);
		listView = (ListView) findView(android.R.id.list);
	}

	@Override
	protected void initExtras() {
	}

	@Override
	protected void initViews() {
		setTitleBar("返回", "选择地区", 0, "");
	}

	@Override
	protected void initListeners() {
		// The list is created before the adapter because the adapter and the click handler both
		// read from it.
		provLists = new ArrayList<>();
		provListAdapter = new CommonBaseAdapter<EntityQryProvList>(provLists,
				R.layout.bc_order_address_province_item) {
			@Override
			public void bindView(ViewHolder holder, EntityQryProvList item) {
				// A checkmark drawable marks an item whose isChecked is true; other items get the
				// transparent color, so every row keeps the same layout.
				holder.setText(R.id.tvProvince, (CharSequence) item.provNm);
				ViewUtils.setRightDrawable((TextView) holder.getView(R.id.tvProvince),
						ViewUtils.getDrawable(item.isChecked ? R.mipmap.bc_duihao : R.color.transparent));
			}
		};
		listView.setAdapter(provListAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes provLists, which handleProvListResponse keeps pointing at
				// the same list the adapter shows.
				provList = provLists.get(position);
				BCOrderAddressCityActivity.start(context, provList);
			}
		});

		// The request is sent only after the adapter is attached, so the reply always has a list
		// view to fill.
		requestProvList();
	}

	@Override
	protected void handleMessage2(Message msg) {
	}

	@Override
	public void onErrorResponse(String requestTag, MR_VolleyError error, String other) {
		super.onErrorResponse(requestTag, error, other);
	}

	@Override
	public void onResponse(String tag, JSONObject response, String other) {
		switch (tag) {
			case "QryProvList":
				// The response is parsed only when isSuccess passes; otherwise the server
				// message is shown and the list is left unchanged.
				if (isSuccess()) {
					handleProvListResponse(response);
				} else {
					showResponseMessage();
				}
				break;
		}
		// Every reply, matched or not, is also passed to the base class once handled here.
		super.onResponse(tag, response, other);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
			case 56:
				// The city comes from the extras under the city screen's TAG; result code 56 is
				// the only one handled, and any other code leaves this screen open.
				cityList = (EntityQryCityList) data.getExtras().get(BCOrderAddressCityActivity.TAG);
				Intent intent = new Intent();
				BCProvinceCityInfo provinceCityInfo = new BCProvinceCityInfo();
				provinceCityInfo.province = provList;
				provinceCityInfo.city = cityList;
				intent.putExtra(TAG, provinceCityInfo);
				// The province and city are returned together under this class's TAG so the caller
				// can read both from one extra.
				setResult(55, intent);
				finish();
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tvBCTitleLeft:
				finish();
				break;
			default:
				break;
		}
	}

	///////////////////////////////////////////////////////////////////////////
	//网络请求
	///////////////////////////////////////////////////////////////////////////
	private void requestProvList() {
		provListRequest = new QryProvList();
		dialog.show();
		sendRequest("QryProvList", provListRequest.request.toMap(), this);
	}

	private void handleProvListResponse(JSONObject response) {
		try {
			provListRequest.response.parseResponseParams(response);
			// provLists is reassigned as well as passed to the adapter, so item clicks index the
			// list that is on screen.
			provLists = provListRequest.response.data;
			provListAdapter.setItems(provLists);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
