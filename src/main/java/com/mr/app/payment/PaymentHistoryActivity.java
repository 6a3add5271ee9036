/*
 * Lists the account numbers the user has paid before for the current bill type. bindData calls
 * requestHistory, which builds a QryHistoryCode request from the stored user number and the
 * pay-kind code for the type. onResponse turns each returned entry's "corgNo" into a list row. The
 * same string list feeds both UnitListAdapter and UnitItemClickListener, so row positions match
 * the values the listener sees.
 */
package com.mr.app.payment;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ListView;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.QryHistoryCode;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.utils.ResponseChecker;
import com.mr.utils.misc.ToastUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentHistoryActivity extends CommonBaseActivity implements IRequestListener {
	private String payType;
	private QryHistoryCode historyQuery;
	private ListView historyListView;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.layout_payment_history);
		historyListView = findView(R.id.lv_payment_history);
	}

	@Override
	protected void initData() {
		setTitleText("历史户号");
		initTitleBar();
	}

	@Override
	protected void bindData() {
		// The request is sent from bindData, after the list view has been bound in initView.
		requestHistory();
	}

	private void requestHistory() {
		// Each call builds a new request with qryTyp "0" and an empty corgNo.
		historyQuery = new QryHistoryCode();
		((QryHistoryCode.Request) historyQuery.request).usrNo = preferences.getString("userNo");
		((QryHistoryCode.Request) historyQuery.request).qryTyp = "0";
		((QryHistoryCode.Request) historyQuery.request).corgNo = "";
		// The type is read from preferences at request time; the codes match
		// PaymentBillDetail.requestPayByType, and an unknown type leaves payKind unset but still
		// sends the request.
		payType = preferences.getString("type");
		// 根据支付的类型，设置支付的类型
		switch (payType) {
		case "gas": {
			((QryHistoryCode.Request) historyQuery.request).payKind = "03";
			break;
		}
		case "water": {
			((QryHistoryCode.Request) historyQuery.request).payKind = "01";
			break;
		}
		case "electricity": {
			((QryHistoryCode.Request) historyQuery.request).payKind = "02";
			break;
		}
		case "telecom": {
			((QryHistoryCode.Request) historyQuery.request).payKind = "06";
			break;
		}
		case "east": {
			((QryHistoryCode.Request) historyQuery.request).payKind = "04";
			break;
		}
		case "rail": {
			((QryHistoryCode.Request) historyQuery.request).payKind = "05";
			break;
		}
		default:
			break;
		}
		loadingDialog.show();
		sendRequest(ApiPaths.QRY_HISTORY_CODE, ((QryHistoryCode.Request) historyQuery.request).toMap(), this);
	}

	@Override
	protected void setListeners() {

	}

	@Override
	protected void onHandleMessage(Message msg) {

	}

	@Override
	public void onErrorResponse(String e, MR_VolleyError error, String code) {
		// A transport failure only closes the loading dialog, leaving the list as it was.
		loadingDialog.dismiss();
	}

	@Override
	public void onResponse(String e, JSONObject response, String code) {
		// Same shared return-code check as the other payment screens; a handled code stops
		// processing.
		boolean isShow = ResponseChecker.handleReturnCode(context, MR_ApplicationController.responseCommon.getReturnCode(), preferences);
		if (isShow) {
			loadingDialog.dismiss();
			return;
		}
		switch (e) {
		case "QryHistoryCode":
			if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
				try {
					historyQuery.response.parseResponseParams(response);
					JSONArray historyList = ((QryHistoryCode.Response) historyQuery.response).data;
					ArrayList<String> dataList = new ArrayList<>();
					// A null data array still installs an empty adapter, and entries without
					// "corgNo" become "" through optString.
					if (null != historyList) {
						for (int i = 0; i < historyList.length(); i++) {
							JSONObject list = historyList.getJSONObject(i);
							dataList.add(list.optString("corgNo"));
						}
					}
					UnitListAdapter adapter = new UnitListAdapter(this, dataList, R.layout.unit_item);
					// The listener receives the same list as the adapter, so a tapped position
					// indexes the matching account number.
					historyListView.setOnItemClickListener(new UnitItemClickListener(this, dataList));
					historyListView.setAdapter(adapter);
					
				} catch (JSONException e1) {
					// A malformed entry only prints the stack trace; the list is not updated, and
					// the loading dialog is still closed below.
					e1.printStackTrace();
				}
			} else {
				// 获取户号不成功，直接提示错误
				ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
			}
			break;
		}
		loadingDialog.dismiss();
	}
}
