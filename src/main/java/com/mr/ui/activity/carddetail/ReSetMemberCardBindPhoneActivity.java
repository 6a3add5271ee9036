/*
 * Shows the bound phone number from the mblNo extra and offers two ways to reset it: verify with
 * an SMS code sent to the current number, or bind a new number using the card passwords. Both
 * choices open the next screen with the same extras bundle, so chkNo and mblNo are carried
 * forward. A QryOkCardBindInfo response that reaches this listener refreshes the shown number and
 * the mblNo extra.
 */
package com.mr.ui.activity.carddetail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.QryOkCardBindInfo;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.misc.ToastUtils;

import org.json.JSONObject;

/**
 * 自助服务——重置绑定手机——会员卡详情——详情页面
 *
 */
public class ReSetMemberCardBindPhoneActivity extends CommonBaseActivity implements IRequestListener{
	/**
	 * 有可用短信发送额度
	 */
	private TextView tv_sms_available;
	/**
	 * 没有可用短信发送额度
	 */
	private TextView tv_sms_not_available;
	/**
	 * 绑定的手机号码
	 */
	private TextView tv_member_number;
	/**
	 * 查询绑定卡信息model
	 */
	private QryOkCardBindInfo cardBindInfoModel;
	
	@Override
	protected void initViews() {
		setContentView(R.layout.activity_reset_bind_card_phone);
		tv_sms_available = (TextView) findView(R.id.tv_sms_available);
		tv_sms_not_available = (TextView) findView(R.id.tv_sms_not_available);
		tv_member_number = (TextView) findView(R.id.tv_member_number);
	}

	protected void initTitle() {
		initBackButton();
		setTitleText("重置绑定手机");
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	@Override
	protected void initExtras() {
		initTitle();
		// 手机号码
		tv_member_number.setText(extras.getString("mblNo"));
	}

	@Override
	protected void initListeners() {
		// 有可用短信发送额度
		tv_sms_available.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The SMS choice opens the verification screen, which reads mblNo and chkNo from
				// these extras.
				ActivityNavigator.start(context,ReSetMemberCardBindPhoneSmsActivity.class,"",extras);
			}
		});
		// 没有可用短信发送额度
		tv_sms_not_available.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The other choice opens the screen that binds a new number and asks for both
				// passwords.
				ActivityNavigator.start(context,ReSetBindNewPhoneActivity.class,"",extras);
			}
		});
	}


	@Override
	protected void handleMessage2(Message arg0) {

	}

	@Override
	public void onErrorResponse(String action, MR_VolleyError error, String url) 
	{

	}

	@Override
	public void onResponse(String action, JSONObject result, String url) 
	{
		switch (action) 
		{
			case "QryOkCardBindInfo": // 查询绑定卡信息
				if(TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode()))
				{
					// After parsing, mblNo is written back to extras so screens started afterwards
					// see the refreshed number.
					cardBindInfoModel.response.parseResponseParams(result);
					tv_member_number.setText(cardBindInfoModel.response.mblNo);
					extras.putString("mblNo", cardBindInfoModel.response.mblNo);
				}
				else
				{
					ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
				}
				break;
			default:
				break;
		}
		// The dialog is closed whichever action arrives.
		dialog.dismiss();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the started screen's result code back and closes this screen.
		setResult(resultCode);
		finish();
	}
	
}
