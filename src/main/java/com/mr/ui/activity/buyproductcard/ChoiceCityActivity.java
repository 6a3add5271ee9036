/*
 * Lists the cities of one province and hands the tapped one back to the caller. The province
 * arrives as a serializable extra under TAG. initExtras builds an empty list and adapter, then
 * sends a QryCityList request with that province's provCd. onResponse parses the reply, replaces
 * the cities field with the parsed list and pushes it into the adapter. A tap returns the city at
 * that position under TAG with result code 56 and finishes. The progress dialog is shown before
 * the request and dismissed on both error and response.
 */
package com.mr.ui.activity.buyproductcard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.buyproductcard.QryCityList;
import com.mr.model.entity.buyproductcard.EntityQryCityList;
import com.mr.model.entity.buyproductcard.EntityQryProvList;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.base.CommonBaseAdapter;
import com.mr.ui.view.holder.ViewHolder;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.misc.ToastUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ChoiceCityActivity extends CommonBaseActivity implements IRequestListener
{
	public static final String TAG = ChoiceCityActivity.class.getSimpleName();
	
	private ListView listView;
	private CommonBaseAdapter<EntityQryCityList> adapter;
	/**
	 * Package-visible so the click listener can read it. onResponse reassigns it and then hands
	 * the same list to the adapter, so tap positions index the list the adapter was given.
	 */
	ArrayList<EntityQryCityList> cities;
	private QryCityList cityQuery;
	
	private EntityQryProvList province;
	
	/**
	 * Packs the province under this class's TAG, which initExtras reads back with the same key. A
	 * null province would make loadCities fail when it reads provCd.
	 */
	public static final void start(Context context, EntityQryProvList province)
	{
		Bundle bundle = new Bundle();
		bundle.putSerializable(TAG, province);
		ActivityNavigator.start(context, ChoiceCityActivity.class, "",bundle);
	}
	
	@Override
	protected void initViews()
	{
		setContentView(R.layout.activity_choice_city);
		
		// 列表
		listView = (ListView) findView(android.R.id.list);
	}

	protected void initTitle()
	{
		initBackButton();
		setTitleText("");
	}

	@Override
	protected void initData(Bundle savedInstanceState)
	{
	}

	@Override
	protected void initExtras()
	{
		initTitle();
		province = (EntityQryProvList) extras.getSerializable(TAG);
		cities = new ArrayList<EntityQryCityList>();
		// The adapter starts with the empty list, so the screen draws before the request returns.
		adapter = new ChoiceCityAdapter(ChoiceCityActivity.this,cities,R.layout.activity_choice_city_item);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ChoiceCityItemClickListener(this));
		
		// Must come after the adapter and listener are set, because onResponse feeds the parsed
		// list straight into the adapter.
		loadCities();
	}

	@Override
	protected void initListeners()
	{
		// empty
	}

	@Override
	protected void handleMessage2(Message msg)
	{
		// empty
	}

	/**
	 * 发起请求获取市列表
	 */
	private void loadCities()
	{
		cityQuery = new QryCityList();
		// The province code from the extra is the only request field set here.
		cityQuery.request.provCd = province.provCd;
		
		dialog.show();
		// The path string is also the switch key in onResponse, so the two must stay identical or
		// the reply is ignored.
		sendRequest("QryCityList", cityQuery.request.toMap(), this);
	}

	@Override
	public void onErrorResponse(String path, MR_VolleyError error,
								String errorMsg)
	{
		dialog.dismiss();
	}

	@Override
	public void onResponse(String path, JSONObject respponse, String reCode)
	{
		switch (path)
		{
		case "QryCityList":
			// Success is judged only by the shared responseCommon return code, not by reCode. Any
			// code other than MCA00000 toasts the server message and leaves the list as it was.
			if (TextUtils.equals("MCA00000",
					MR_ApplicationController.responseCommon.getReturnCode()))
			{
				try
				{
					cityQuery.response.parseResponseParams(respponse);
					
					cities = cityQuery.response.data;
					
					showCities(cities);
				}
				catch (JSONException e)
				{
					// A parse failure is only logged. cities keeps its previous contents and the
					// dialog still closes below.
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
		// Runs for every path, including unmatched ones, so the dialog opened in loadCities closes
		// once per response.
		dialog.dismiss();
		
	}

	/**
	 * 显示市到列表
	 * @param cities
	 */
	private void showCities(ArrayList<EntityQryCityList> cities)
	{
		adapter.setItems(cities);
		adapter.notifyDataSetChanged();
	}

	/** Shows each city's name. */
	static class ChoiceCityAdapter extends CommonBaseAdapter<EntityQryCityList>
	{
		ChoiceCityAdapter(ChoiceCityActivity activity, ArrayList<EntityQryCityList> items, int layoutResId)
		{
			super(items, layoutResId);
		}

		@Override
		public void bindView(ViewHolder holder, EntityQryCityList item)
		{
			holder.setText(R.id.tvCity, item.cityNm);
		}
	}

	/** The tapped city goes back to the province picker under TAG (result 56). */
	static class ChoiceCityItemClickListener implements AdapterView.OnItemClickListener
	{
		private final ChoiceCityActivity activity;

		ChoiceCityItemClickListener(ChoiceCityActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			Intent intent = new Intent();
			// Reads the activity's current cities list at the tapped position.
			// ChoiceProvinceActivity.onActivityResult fetches it with ChoiceCityActivity.TAG.
			intent.putExtra(TAG, activity.cities.get(position));
			activity.setResult(56, intent);
			activity.finish();
		}
	}
}
