/*
 * Lets the user choose how to reset the bound phone: one choice opens CanReceiveMsgActivity and
 * the other opens ResetBindPhoneActivity, both with the shared extras. On start it shows the
 * masked mblNo from the extras and queries the card's bind info by chkNo. A reply that matches
 * MCA00000 replaces both the number on screen and mblNo in the extras, so screens opened after
 * that get the number from the server.
 */
package com.mr.ui.activity.resetbindphone;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.QryOkCardBindInfo;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.utils.ResponseChecker;
import com.mr.utils.text.StringUtils;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.misc.ToastUtils;

import org.json.JSONObject;

public class ChooseWayToResetActivity extends CommonBaseActivity implements IRequestListener{

	private TextView canReceiveTextView;
	private TextView notReceiveTextView;
	private TextView phoneTextView;
	
	private QryOkCardBindInfo qryCardBindInfoModel;
	
	
	@Override
	protected void initData(Bundle savedInstanceState) {
		setContentView(R.layout.activity_choose_way_to_reset);
		
		
		canReceiveTextView = (TextView) findView(R.id.tv_can_receive);
		notReceiveTextView = (TextView) findView(R.id.tv_not_receive);
		phoneTextView = (TextView) findView(R.id.tv_phone);
		
	}

	@Override
	protected void initViews() {
		setTitleText("\u91cd\u7f6e\u624b\u673a");
		initBackButton();
				
	}

	@Override
	protected void initListeners() {
				
		// Shows the number this screen was given until the query below answers.
		phoneTextView.setText(StringUtils.maskMobile(extras.getString("mblNo")));
		qryCardBindInfoModel = new QryOkCardBindInfo();
		queryCardBindInfo();
	}
	
	private void queryCardBindInfo(){
		dialog.show();
		// A new model for each query, so parsed response fields from an earlier query are not
		// reused.
		qryCardBindInfoModel = new QryOkCardBindInfo();
		qryCardBindInfoModel.request.chkNo = extras.getString("chkNo");
		sendRequest(ApiPaths.QRY_OK_CARD_BIND_INFO, qryCardBindInfoModel.request.toMap(), this);
		
		
	}

	@Override
	protected void initExtras() {
		canReceiveTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// If tapped before the query answers, the extras still hold the mblNo this screen
				// was started with.
				ActivityNavigator.start(context, CanReceiveMsgActivity.class, "",
						extras);		
			}
		});
		
		notReceiveTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActivityNavigator.start(context, ResetBindPhoneActivity.class, "",
						extras);
			}
		});

	}

	@Override
	protected void handleMessage2(Message msg) {
		
	}

	@Override
	public void onResponse(final String serviceType, final JSONObject response, final String url) {
		dialog.dismiss();
		
		//判断返回码是及逆行相应处理
				if(ResponseChecker.handleReturnCode(context, MR_ApplicationController.responseCommon
		                .getReturnCode(), extras)){
					return ;
				}
		
		if(TextUtils.equals(serviceType, ApiPaths.QRY_OK_CARD_BIND_INFO)){
			//查询卡片是否绑定手机
			if(TextUtils.equals(MR_ApplicationController.responseCommon.getReturnCode(), "MCA00000")){
				// The response is parsed only on the MCA00000 path; on other codes the extras keep
				// the old mblNo.
				qryCardBindInfoModel.response.parseResponseParams(response);
				phoneTextView.setText(StringUtils.maskMobile(qryCardBindInfoModel.response.mblNo));
				// Overwrites mblNo in the shared extras, and CanReceiveMsgActivity later sends its
				// code to this number.
				extras.putString("mblNo", qryCardBindInfoModel.response.mblNo);
			
			}else{
				ToastUtils.show(context, 
						MR_ApplicationController.responseCommon.getMessage());
			}
		}
		
	}

	@Override
	public void onErrorResponse(final String serviceType, final MR_VolleyError error, final String url) {
		dialog.dismiss();
	}
	
	/**
	 * 接收上一操作的信息
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// When a screen started from here finishes with result code 35, this screen passes the
		// code back to its caller and closes.
		if (resultCode == 35) {
			setResult(resultCode);
			finish();
		}
	}
	
	
}
