/*
 * Lets the user pick a province and then a city, and returns both names as one string. initExtras
 * builds an empty adapter and sends QryProvList; onResponse parses the reply into provinces and
 * shows it. Tapping a province stores it in selectedProvince and opens ChoiceCityActivity for it.
 * When result code 56 comes back, onActivityResult reads the city under ChoiceCityActivity.TAG and
 * joins the province and city names with a space. It returns that string under TAG with result
 * code 55 and finishes.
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
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.buyproductcard.QryProvList;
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

public class ChoiceProvinceActivity extends CommonBaseActivity implements
		IRequestListener
{
	public static final String TAG = ChoiceProvinceActivity.class
			.getSimpleName();

	private TextView titleView;
	private ListView listView;
	private CommonBaseAdapter<EntityQryProvList> adapter;
	ArrayList<EntityQryProvList> provinces;
	private QryProvList provQuery;

	/**
	 * Set by the item click listener before the city screen opens. onActivityResult needs it to be
	 * set when result 56 arrives.
	 */
	EntityQryProvList selectedProvince;
	private EntityQryCityList selectedCity;

	/**
	 * Takes no extras; the chosen place comes back as a result string under this class's TAG.
	 */
	public static final void start(Context context)
	{
		ActivityNavigator.start(context, ChoiceProvinceActivity.class, "", null);
	}

	@Override
	protected void initViews()
	{
		setContentView(R.layout.activity_choice_province);

		titleView = (TextView) findView(R.id.title_back);
		listView = (ListView) findView(android.R.id.list);
	}

	protected void initTitle()
	{
		initBackButton();
		setTitleText("");
		// Writes straight into the title_back view found in initViews, so initViews must already
		// have run.
		titleView.setText("选择地区");
	}

	@Override
	protected void initData(Bundle savedInstanceState)
	{
	}

	@Override
	protected void initExtras()
	{
		initTitle();
		provinces = new ArrayList<EntityQryProvList>();
		adapter = new ChoiceProvinceAdapter(ChoiceProvinceActivity.this, provinces,
				R.layout.activity_choice_province_item);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ChoiceProvinceItemClickListener(this));

		// Runs after the adapter is attached because onResponse feeds the parsed list into it.
		loadProvinces();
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
	 * 发起请求获取省列表
	 */
	private void loadProvinces()
	{
		provQuery = new QryProvList();

		dialog.show();
		// No request fields are set before sending, unlike the city query. The path string must
		// match the case label in onResponse.
		sendRequest("QryProvList", provQuery.request.toMap(),
				this);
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
		case "QryProvList":
			// Only the shared responseCommon return code decides success. Other codes toast the
			// server message and keep the old list.
			if (TextUtils.equals("MCA00000",
					MR_ApplicationController.responseCommon.getReturnCode()))
			{
				try
				{
					provQuery.response.parseResponseParams(respponse);

					// Replacing the field keeps the click listener indexing the same list the
					// adapter shows.
					provinces = provQuery.response.data;

					showProvinces(provinces);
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
		dialog.dismiss();

	}

	/**
	 * 显示省到列表
	 * 
	 * @param provinces
	 */
	private void showProvinces(ArrayList<EntityQryProvList> provinces)
	{
		adapter.setItems(provinces);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only the result code is checked, not the request code. Any other code, such as
		// RESULT_CANCELED after a back press on the city screen, leaves this screen open.
		switch (resultCode)
		{
		case 56:
			selectedCity = (EntityQryCityList) data.getExtras().get(
					ChoiceCityActivity.TAG);
			
			Intent resultIntent = new Intent();
			// Example: a province named A and a city named B give the string "A B".
			resultIntent.putExtra(TAG, new StringBuilder()
					.append(selectedProvince.provNm).append(" ")
					.append(selectedCity.cityNm).toString());
			
			// Returns result 55 with the joined name as the only extra. The city screen has
			// already finished itself, so closing here ends the whole selection.
			setResult(55, resultIntent);
			finish();
			break;
		default:
		}
	}

	/** Shows each province's name. */
	static class ChoiceProvinceAdapter extends CommonBaseAdapter<EntityQryProvList>
	{
		ChoiceProvinceAdapter(ChoiceProvinceActivity activity, ArrayList<EntityQryProvList> items, int layoutResId)
		{
			super(items, layoutResId);
		}

		@Override
		public void bindView(ViewHolder holder, EntityQryProvList item)
		{
			holder.setText(R.id.tvProvince, item.provNm);
		}
	}

	/** A tapped province is kept and its cities are listed (result 56). */
	static class ChoiceProvinceItemClickListener implements AdapterView.OnItemClickListener
	{
		private final ChoiceProvinceActivity activity;

		ChoiceProvinceItemClickListener(ChoiceProvinceActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// Kept on the activity because the city screen returns only the city, and
			// onActivityResult combines the two.
			activity.selectedProvince = activity.provinces.get(position);
			ChoiceCityActivity.start(activity, activity.selectedProvince);
		}
	}
}
