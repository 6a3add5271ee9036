/*
 * Queries the outstanding bills for an account and lists them. initData reads the account details
 * from the preferences store, maps the bill type to a pay-kind code and calls requestQuery.
 * onResponse parses the reply, and showBills fills the list through PaymentCostBillAdapter, with
 * BillItemClickListener handling taps. A failed or empty query hides the bill layout, and result
 * code 59 from a child screen is passed back up before this screen closes.
 */
package com.mr.app.payment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.LifeOrderQuery;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.base.CommonBaseAdapter;
import com.mr.utils.ResponseChecker;
import com.mr.utils.misc.ToastUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONObject;

public class PaymentCostBillActivity extends CommonBaseActivity implements IRequestListener {
	private LinearLayout billLayout;
	private String payType;
	private String instNm;
	private String instCd;
	private String cityId;
	private String provId;
	private String billKey;
	private String qryMon;
	private String qryPwd;
	private ListView billListView;
	private LifeOrderQuery lifeOrderQuery;
	/**
	 * Package-visible copy of the last non-empty query result, rebuilt by each showBills call and
	 * backing billAdapter.
	 */
	ArrayList<LifeOrderQuery.EntityWaterOrder> billList;
	private CommonBaseAdapter<LifeOrderQuery.EntityWaterOrder> billAdapter;
	private boolean isFirstLoad = true;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_payment_cost_bill);
		billLayout = findView(R.id.lly_payment_bill);
		billListView = findView(R.id.lv_payment_bill);
	}

	@Override
	protected void initData() {
		initTitleBar();
		// 获取用户的信息
		payType = preferences.getString("type");
		instNm = preferences.getString("instNm");
		instCd = preferences.getString("instCd");
		// City and province both default to "021" when their keys are absent.
		cityId = preferences.getString("cityId", "021");
		provId = preferences.getString("provId", "021");
		billKey = preferences.getString("billKey");
		qryMon = preferences.getString("qryMon");
		qryPwd = preferences.getString("qryPwd");
		// 根据支付的类型，设置支付的类型
		switch (payType) {
		// Same type-to-code mapping as PaymentBillDetail.requestPayByType; a null type throws
		// NullPointerException on the switch, and an unknown one sends no query.
		case "gas": {
			requestQuery("03");
			setTitleRes(R.string.pay_gas);
			break;
		}
		case "water": {
			setTitleRes(R.string.pay_water);
			requestQuery("01");
			break;
		}
		case "electricity": {
			requestQuery("02");
			setTitleRes(R.string.pay_electricity);
			break;
		}
		case "telecom": {
			requestQuery("06");
			setTitleRes(R.string.pay_dian_xin);
			break;
		}
		case "east": {
			requestQuery("04");
			setTitleRes(R.string.pay_east_tv);
			break;
		}
		case "rail": {
			requestQuery("05");
			setTitleRes(R.string.pay_railway);
			break;
		}
		default:
			break;
		}
	}
	
	/**
	 * 查询账单
	 * @param payKind
	 */
	public void requestQuery(String payKind) {
		// The loading dialog stays up until onResponse or onErrorResponse closes it.
		loadingDialog.show();
		// A new query object per call; the bill key is sent with spaces stripped, so "1234 5678"
		// goes out as "12345678".
		lifeOrderQuery = new LifeOrderQuery();
		((LifeOrderQuery.Request) lifeOrderQuery.request).billKey = stripSpaces(billKey);
		((LifeOrderQuery.Request) lifeOrderQuery.request).cityId = cityId;
		((LifeOrderQuery.Request) lifeOrderQuery.request).instCd = instCd;
		((LifeOrderQuery.Request) lifeOrderQuery.request).instNm = instNm;
		((LifeOrderQuery.Request) lifeOrderQuery.request).provId = provId;
		((LifeOrderQuery.Request) lifeOrderQuery.request).payKind = payKind;
		((LifeOrderQuery.Request) lifeOrderQuery.request).pesTyp = "2";
		// The fixed pesTyp "2" is also stored under "pesTyp", where
		// PaymentBillDetail.requestPayLifeOrder reads it for the order.
		preferences.putString("pesTyp", "2");
		((LifeOrderQuery.Request) lifeOrderQuery.request).qryMon = qryMon;
		((LifeOrderQuery.Request) lifeOrderQuery.request).qryPwd = qryPwd;
		// The reply arrives in onResponse with the tag "LifeOrderQuery".
		sendRequest(ApiPaths.LIFE_ORDER_QUERY, ((LifeOrderQuery.Request) lifeOrderQuery.request).toMap(), this);
	}

	/**
	 * Removes only the space character matched by the regex " ", leaving tabs and other
	 * whitespace; a null input throws NullPointerException.
	 */
	public String stripSpaces(String checkStr) {
		String result = checkStr.replaceAll(" ", "");
		return result;
	}

	@Override
	protected void bindData() {
	}

	@Override
	protected void onHandleMessage(Message msg) {

	}

	@Override
	protected void setListeners() {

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
		case "LifeOrderQuery":
			// On "MCA00000" the parsed data list goes to showBills; any other code hides the list
			// and toasts the server message.
			if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
				lifeOrderQuery.response.parseResponseParams(response);
				showBills(((LifeOrderQuery.Response) lifeOrderQuery.response).data);
			} else {
				billLayout.setVisibility(View.GONE);
				// 获取帐单不成功，直接提示错误
				ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
			}
			break;
		}
		loadingDialog.dismiss();
	}

	/**
	 * A non-empty list is copied into a new billList with a new adapter and click listener each
	 * time, replacing earlier results, and an empty list hides the layout. data must not be null,
	 * since size() is called on it; onResponse dismisses the loading dialog again afterwards.
	 */
	public void showBills(ArrayList<LifeOrderQuery.EntityWaterOrder> data) {
		if (data.size() > 0) {
			loadingDialog.dismiss();
			billLayout.setVisibility(View.VISIBLE);
			billList = new ArrayList<>();
			billList.addAll(data);
			billAdapter = new PaymentCostBillAdapter(this, billList, R.layout.payment_bill_item);
			// 设置选项点击事件
			billListView.setOnItemClickListener(new BillItemClickListener(this));
			billListView.setAdapter(billAdapter);
		} else {
			loadingDialog.dismiss();
			billLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Same conversion as PaymentBillDetail.formatAmount: hundredths to a two-decimal string, "5"
	 * giving "0.05".
	 */
	@SuppressLint("UseValueOf")
	public String formatAmount(String value) {
		Double a = new Double(value) / 100;
		DecimalFormat df = new DecimalFormat("######0.00");
		return df.format(a) + "";
	}

	/**
	 * Same as PaymentBillDetail.formatDate: eight- or six-character compact dates gain 年/月/日
	 * markers, null gives "", other lengths pass through.
	 */
	public String formatDate(String date) {
		if (null == date) {
			date = "";
		} else {
			if (date.length() == 8) {
				date = date.substring(0, 4) + "年" + date.substring(4, 6) + "月" + date.substring(6, 8) + "日";
			} else if (date.length() == 6) {
				date = date.substring(0, 4) + "年" + date.substring(4, 6) + "月";
			}
		}
		return date;
	}

	@Override
	public void onErrorResponse(String e, MR_VolleyError error, String code) {
		// A transport failure hides the bill list as well as the loading dialog.
		billLayout.setVisibility(View.GONE);
		loadingDialog.dismiss();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 59 is handed to the caller and this screen finishes, continuing the chain started
		// in PaymentBillDetail.
		switch (resultCode) {
		case 59:
			this.setResult(59);
			this.finish();
			break;
		}
	}

}
