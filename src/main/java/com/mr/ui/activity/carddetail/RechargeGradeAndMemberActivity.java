/*
 * Shows the card number, grade points and balance taken from the extras and sends one recharge
 * request when the user confirms. The request pairs the chkNo extra with the ScorePwd extra from
 * RechargeActivity as proCardId. On success it adds the recharge details to the extras and opens
 * ChangeSuccessActivity. Only result codes 45 and 46 from later screens are passed back and close
 * this screen.
 */
package com.mr.ui.activity.carddetail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.OKCrdRecharge;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.misc.ToastUtils;

import org.json.JSONObject;

/**
 *	充值——》充值等级及会员号
 * 
 */
public class RechargeGradeAndMemberActivity extends CommonBaseActivity implements IRequestListener{
	
	/**
	 * 等级积分
	 */
	private TextView tv_gradeNum;
	/**
	 * 积分余额
	 */
	private TextView tv_money;
	/**
	 * 会员卡号
	 */
	private TextView tv_memberNum;
	/**
	 * 确定按钮
	 */
	private Button btn_sure;
	/**
	 * 会员号
	 */
	private String memberNum;
	/**
	 * 会员卡等级
	 */
	private String pointCard;
	/**
	 * 会员卡余额
	 */
	String cardBalance;
	/**
	 * 充值model
	 */
	private OKCrdRecharge rechargeModel;
	@Override
	protected void initViews() {
		setContentView(R.layout.activity_recharge_grade_and_member);
		tv_gradeNum = (TextView) findView(R.id.tv_gradeNum);
		tv_money = (TextView) findView(R.id.tv_money);
		tv_memberNum = (TextView) findView(R.id.tv_memberNum);
		btn_sure = (Button) findView(R.id.btn_sure);
	}

	protected void initTitle() {
		initBackButton();
		setTitleRes(R.string.member_recharge);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	@Override
	protected void initExtras() {
		// All three values are shown exactly as received; nothing is computed here.
		memberNum = extras.getString("chkNo");
		pointCard = extras.getString("pointCrd");
		cardBalance = extras.getString("cardBal");
		tv_gradeNum.setText(pointCard);
		tv_money.setText(cardBalance);
		tv_memberNum.setText(memberNum);
		
	}

	@Override
	protected void initListeners() {
		// 确定
		btn_sure.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				submitRecharge();
			}
		});
		
	}

	/**
	 * 是否正确的金额
	 * @param proAmout 金额字符串
	 * @return 金额大于0时为true
	 */
	public boolean isPositiveAmount(String proAmout) {
		// Parses the text as a double, so "12.5" gives true, and "0" or "-3" give false. A null
		// argument throws NullPointerException and non-numeric text throws NumberFormatException.
		Double amount = Double.valueOf(Double.parseDouble(proAmout));
		if (amount > 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * 充值
	 */
	public void submitRecharge() {
		dialog.show();
		rechargeModel = new OKCrdRecharge();
		// proCardId carries the password the user typed on the previous screen, already stripped
		// of spaces.
		rechargeModel.request.chkNo = extras.getString("chkNo");
		rechargeModel.request.proCardId = extras.getString("ScorePwd");
		sendRequest(ApiPaths.OK_CRD_RECHARGE, rechargeModel.request.toMap(), this);
	}
	@Override
	protected void handleMessage2(Message arg0) {

	}

	@Override
	public void onErrorResponse(String action, MR_VolleyError error, String url) {
		dialog.dismiss();
	}

	@Override
	public void onResponse(String action, JSONObject result, String url) 
	{
		switch (action) 
		{
			case "OKCrdRecharge": //充值
				// Success is decided by the return code "MCA00000" in the shared responseCommon,
				// not by result.
				if(TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode()))
				{
					// txAmt is read from the parsed response. rechargeFrom "member" marks this
					// path; RechargeToMemberCardActivity sends "grade".
					rechargeModel.response.parseResponseParams(result);
					extras.putString("successType", "recharge");
					extras.putString("txAmt", rechargeModel.response.txAmt);
					extras.putString("rechargeFrom", "member");
					ActivityNavigator.start(context,ChangeSuccessActivity.class,"",extras);
				}
				else
				{
					ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
				}
				break;
			default:
				break;
		}
		// Closes the dialog whatever the outcome.
		dialog.dismiss();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only codes 45 and 46 are forwarded and close this screen; any other code leaves it open.
		switch (resultCode) 
		{
			case 45:
				setResult(resultCode);
				finish();
				break;
			case 46:
				setResult(resultCode);
				finish();
				break;
			default:
				break;
		}
	}
}
