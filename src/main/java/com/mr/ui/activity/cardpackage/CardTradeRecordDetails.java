/*
 * Shows one card transaction in detail. initData sends a query for the journal number in the jrnNo
 * extra. When the response reports return code MCA00000, fillDetails fills the merchant, amount,
 * order number, time and status views. It also binds the response's item list to a
 * TradeDetailAdapter and makes the confirm button clickable. No loading dialog is shown for the
 * query, and a failed return code only shows its message as a toast.
 */
package com.mr.ui.activity.cardpackage;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.QryOkCrdTransDetails;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.base.CommonBaseAdapter;
import com.mr.utils.text.StringUtils;
import com.mr.utils.misc.ToastUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 交易记录
 * 
 */
public class CardTradeRecordDetails extends CommonBaseActivity implements IRequestListener{
	private TextView merchantNameText;
	private TextView amountText;
	private TextView statusText;
	private TextView orderNumberText;
	private TextView timeText;
	ListView detailList;
	/**
	 * This holds the same list object that the response parsed into, and the adapter is built
	 * directly on it.
	 */
	private ArrayList<QryOkCrdTransDetails.CardTre> detailItems;
	private CommonBaseAdapter<QryOkCrdTransDetails.CardTre> detailAdapter;
	private RelativeLayout containerLayout;
	/**
	 * The listener is kept in a field and attached to the container layout in initListeners.
	 */
	private View.OnClickListener clickListener;
	Button confirmButton;
	private QryOkCrdTransDetails detailRequest; //交易详情请求


	
	@Override
	protected void initViews() {
		setContentView(R.layout.activity_card_trade_record_details);
		merchantNameText = (TextView)findView(R.id.tv_trade_name);
		amountText = (TextView)findView(R.id.tv_trade_money);
		statusText = (TextView)findView(R.id.tv_trade_state);
		detailList = (ListView)findView(R.id.lv_trade_details);
		containerLayout = (RelativeLayout)findView(R.id.rl_trade_details);
		confirmButton = (Button) findView(R.id.btn_trade_details);
		orderNumberText = (TextView)findView(R.id.tv_trade_num);
		timeText = (TextView)findView(R.id.tv_trade_time);
		
	}

	@Override
	protected void initExtras() {
		setTitleRes(R.string.my_card_pay_detail);
		initBackButton();
	}
	
	@Override
	protected void initData(Bundle savedInstanceState) {
		queryDetails();
	}

	private void queryDetails() {
		detailRequest = new QryOkCrdTransDetails();
		detailRequest.request.jrnNo = extras.getString("jrnNo");
		// The reply reaches onResponse under the name QryOkCrdTransDetails, and the views it fills
		// must already exist from initViews.
		sendRequest(ApiPaths.URL_QRY_OK_CRD_TRANS_DETAILS,detailRequest.request.toMap(),this);
	}

	@Override
	protected void initListeners() {
		clickListener = new DetailClickListener(this);
		containerLayout.setOnClickListener(clickListener);
		
	}

	@Override
	protected void handleMessage2(Message msg) {
	}

	@Override
	public void onResponse(String requestName, JSONObject response, String url) {
		switch (requestName) {
			case "QryOkCrdTransDetails":
				if (TextUtils.equals("MCA00000",MR_ApplicationController.responseCommon.getReturnCode())){
					// Unlike CardTradeRecord, parsing here has no try block, so an exception
					// thrown while parsing is not caught in this method.
					detailRequest.response.parseResponseParams(response);
					fillDetails();
				}else {
					ToastUtils.show(context,MR_ApplicationController.responseCommon.getMessage());
				}
				break;
		}
	}

	private void fillDetails() {
		merchantNameText.setText(detailRequest.response.mercNm);
		// totalAmt goes through formatAmount, which divides it by 100 before showing it.
		amountText.setText(formatAmount(detailRequest.response.totalAmt));
		
		// The list is made visible and the confirm button clickable only after a successful reply.
		detailList.setVisibility(View.VISIBLE);
		confirmButton.setClickable(true);
		detailItems = detailRequest.response.data;
		detailAdapter = new TradeDetailAdapter(this, detailItems, R.layout.item_card_trade_detail_list);
		detailList.setAdapter(detailAdapter);

		// The order number and time are shown as returned, with no formatting.
		orderNumberText.setText(detailRequest.response.jrnNo);
		timeText.setText(detailRequest.response.txTme);
		/*
		 * 交易状态(对应卡交易记录)
		 * 0订单创建
		 * 1交易成功
		 * 2支付失败
		 * 3卡包余额不足
		 * 4退款中
		 * 5退款成功
		 * 6退款失败
		 */
		switch (detailRequest.response.txnSts) {
			case "0":
				statusText.setText("订单创建");
				break;
			case "1":
				statusText.setText("交易成功");
				break;
			case "2":
				statusText.setText("支付失败");
				break;
			case "3":
				statusText.setText("卡包余额不足");
				break;
			case "4":
				statusText.setText("退款中");
				break;
			case "5":
				statusText.setText("退款成功");
				break;
			case "6":
				statusText.setText("退款失败");
				break;
		}

	}

	/**
	 * This is the same conversion as in CardTradeRecord: "250" gives "2.50", empty input gives
	 * "0.00", and non-numeric text throws NumberFormatException.
	 */
	public String formatAmount(String inputString){
		String retString = "0.00";
		if (!StringUtils.isEmpty(inputString)) {
			Double inputDouble = new Double(inputString)/100;
			DecimalFormat decimalFormat = new DecimalFormat("######0.00");
			retString = decimalFormat.format(inputDouble)+"";
		}
		return retString;
	}
	@Override
	public void onErrorResponse(String requestName, MR_VolleyError error, String requestUrl) {

	}


}
