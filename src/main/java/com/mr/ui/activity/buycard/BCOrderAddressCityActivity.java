/*
 * Lists the cities of one province for the user to pick. start passes in the province, and
 * initListeners builds the adapter and sends QryCityList with the province code. The reply
 * replaces the shown list. Tapping a row returns that city under this class's TAG with result code
 * 0x0038.
 */
package com.mr.ui.activity.buycard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.model.bcapi.QryCityList;
import com.mr.model.entity.buyproductcard.EntityQryCityList;
import com.mr.model.entity.buyproductcard.EntityQryProvList;
import com.mr.ui.base.CommonBaseAdapter;
import com.mr.ui.view.holder.ViewHolder;
import com.mr.utils.ViewUtils;
import com.mr.utils.misc.ActivityNavigator;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BCOrderAddressCityActivity extends BCBaseActivity {
    public static final String TAG = BCOrderAddressCityActivity.class.getSimpleName();
    private QryCityList cityListRequest = null;
    private ListView cityListView = null;
    /**
     * The province received through start; only its provCd is used, in requestCityList.
     */
    private EntityQryProvList provinceInfo = null;
    /**
     * handleCityListResponse replaces this field. The click listener indexes into it, so it
     * matches the rows the adapter shows.
     */
    private ArrayList<EntityQryCityList> cities = null;
    private CommonBaseAdapter<EntityQryCityList> cityAdapter = null;
    public static final void start(Context from, EntityQryProvList provinceInfo) {
        Bundle data = new Bundle();
        data.putSerializable(TAG, provinceInfo);
        ActivityNavigator.start(from, BCOrderAddressCityActivity.class, "", data);
    }
    @Override
    protected void initData(Bundle savedInstanceState) {
        provinceInfo = (EntityQryProvList)getExtraObject();
        setContentView(R.layout.bc_order_address_city);
        cityListView = (ListView) findView(android.R.id.list);
    }

    @Override
    protected void initViews() {
        setTitleBar("返回", "选择地区", 0, "");
    }

    @Override
    protected void initListeners() {
        cities = new ArrayList<EntityQryCityList>();
        // Starts over an empty list so the view can be bound before the reply arrives.
        cityAdapter = new CommonBaseAdapter<EntityQryCityList>(cities, R.layout.bc_order_address_city_item) {
            @Override
            public void bindView(ViewHolder holder, final EntityQryCityList city) {
                holder.setText(R.id.tvCity, (CharSequence) city.cityNm);
                TextView checkView = (TextView) holder.getView(R.id.tvCity);
                // Unchecked rows get a transparent colour drawable, so only rows with isChecked
                // show the tick icon.
                Drawable checkedIcon = getResources().getDrawable(city.isChecked ? R.mipmap.bc_duihao : R.color.transparent);
                ViewUtils.setDrawable(checkView, checkedIcon);
            }
        };
        cityListView.setAdapter(cityAdapter);
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                EntityQryCityList cityInfo = cities.get(position);
                // 返回选择的城市
                finishWithResult(cityInfo, BCOrderAddressCityActivity.TAG, 0x0038);
            }
        });
        // Sent only after the adapter and click listener are in place, so the reply has a list to
        // fill.
        requestCityList();
    }

    @Override
    protected void initExtras() {
    }

    @Override
    protected void handleMessage2(Message msg) {
    }

    @Override
    public void onErrorResponse(String serviceType, MR_VolleyError error, String url) {
        super.onErrorResponse(serviceType, error, url);
    }

    @Override
    public void onResponse(String serviceType, JSONObject response, String url) {
        switch (serviceType) {
            case "QryCityList":
                if (isSuccess()) {
                    handleCityListResponse(response);
                } else {
                    showResponseMessage();
                }
                break;
        }
        super.onResponse(serviceType, response, url);
    }

    private void showCities(ArrayList<EntityQryCityList> cities) {
        // Gives the adapter the new list and asks the view to redraw.
        cityAdapter.setItems(cities);
        cityAdapter.notifyDataSetChanged();
    }
    
    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.tvBCTitleLeft:
                finish();
                break;
        }
    }
    
    /**
     * Shows the progress dialog and asks the server for the cities of the province code passed in
     * through start.
     */
    private void requestCityList() {
        cityListRequest = new QryCityList();
        cityListRequest.request.provCd = provinceInfo.provCd;
        dialog.show();
        sendRequest("QryCityList", cityListRequest.request.toMap(), this);
    }

    private void handleCityListResponse(JSONObject response) {
        try {
            cityListRequest.response.parseResponseParams(response);
            cities = cityListRequest.response.data;
            showCities(cities);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
