/*
 * Lets the user recharge a member card they type in twice, using the product card given by the
 * proCardId extra. Both number fields run the same check in their watchers and store the result in
 * numberMatched and amountValid. updateConfirmButton then enables confirm only when the numbers
 * match and the cardBal extra parses above zero. Confirm sends OKCrdRecharge with the typed
 * number, and a success opens ChangeSuccessActivity with rechargeFrom "grade". Only result code 44
 * from later screens is forwarded and closes this screen.
 */
package com.mr.ui.activity.carddetail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
 * 产品卡给其它会员卡充值
 *
 */
public class RechargeToMemberCardActivity extends CommonBaseActivity  implements IRequestListener {

	/**
	 * 会员卡号
	 */
	EditText memberNumEdit;
	/**
	 * 再次输入会员卡号
	 */
	EditText memberNumAgainEdit;
	/**
	 * 充值金额
	 */
	private TextView rechargeMoneyText;
	/**
	 * 确定按钮
	 */
	private Button confirmButton;
	
	/**
	 * 确定按钮启用条件标记
	 */
	boolean numberMatched;
	/**
	 * 确定按钮启用条件标记
	 */
	boolean amountValid;
	/**
	 * 会员卡余额
	 */
	String cardBalance;
	/**
	 * 充值model
	 */
	private OKCrdRecharge rechargeModel;
	@Override
	protected void initViews()
	{
		setContentView(R.layout.activity_recharge_member_card);
		memberNumEdit = (EditText) findView(R.id.et_memberNum);
		memberNumAgainEdit = (EditText) findView(R.id.et_memberNumAgain);
		rechargeMoneyText = (TextView) findView(R.id.tv_rechargeMoney);
		confirmButton = (Button) findView(R.id.btn_sure);
	}

	protected void initTitle() {
		initBackButton();
		setTitleRes(R.string.recharge_member);
		// The amount shown is the cardBal extra. Because this reads extras, initTitle is called
		// from initExtras rather than from initViews.
		rechargeMoneyText.setText(extras.getString("cardBal"));
	}

	@Override
	protected void initData(Bundle savedInstanceState)
	{
	}

	@Override
	protected void initExtras()
	{
		initTitle();
		// Confirm starts disabled; its background stays as the layout set it until the first
		// updateConfirmButton call.
		confirmButton.setEnabled(false);
		// Stored once and rechecked by both watchers on every edit.
		cardBalance = extras.getString("cardBal");
	}

	@Override
	protected void initListeners() {
		// 会员卡号
		memberNumEdit.addTextChangedListener(new MemberNumTextWatcher(this));
		// 确认会员卡号
		memberNumAgainEdit.addTextChangedListener(new MemberNumAgainTextWatcher(this));
		// 确定
		confirmButton.setOnClickListener(new ConfirmRechargeClickListener(this));
	}
	
	/**
	 * 是否正确的金额
	 * @param proAmout 金额字符串
	 * @return 金额大于0时为true
	 */
	public boolean isPositiveAmount(String proAmout) {
		// "50" gives true, and "0.00" or "-1" give false. Non-numeric text throws
		// NumberFormatException, which is why the watchers test for empty first.
		Double amount = Double.valueOf(proAmout);
		if (amount != null && amount > 0) {
			return true;
		}
		return false;
	}

	/**
	 * 充值
	 */
	public void submitRecharge() {
		rechargeModel = new OKCrdRecharge();
		// The card number is sent exactly as typed, without trimming.
		rechargeModel.request.chkNo = memberNumEdit.getText().toString();
		rechargeModel.request.proCardId = extras.getString("proCardId");
		sendRequest(ApiPaths.OK_CRD_RECHARGE, rechargeModel.request.toMap(), this);
		// The dialog is shown after the request is queued and closed in onResponse or
		// onErrorResponse.
		dialog.show();
	}
	
	/**
	 * 更新确定按钮状态
	 */
	final void updateConfirmButton() 
	{
		// Both flags are set by the number watchers, so the button state changes only after an
		// edit in one of those fields.
		if (numberMatched && amountValid) 
		{
			confirmButton.setBackgroundResource(R.drawable.btn_blue_selector);
			confirmButton.setEnabled(true);
		} 
		else 
		{
			confirmButton.setBackgroundResource(R.drawable.bg_btn_disable);
			confirmButton.setEnabled(false);
		}
	}

	@Override
	protected void handleMessage2(Message msg)
	{
	}

	@Override
	public void onErrorResponse(String action, MR_VolleyError error, String url) 
	{
		dialog.dismiss();
	}
	
	@Override
	public void onResponse(String action, JSONObject result, String url) 
	{
		switch (action) 
		{
			case "OKCrdRecharge": //充值
				// The return code "MCA00000" in the shared responseCommon means success; otherwise
				// the server message is shown.
				if(TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode()))
				{
					rechargeModel.response.parseResponseParams(result);
					extras.putString("successType", "recharge");
					extras.putString("txAmt", rechargeModel.response.txAmt);
					// rechargeFrom "grade" marks this path; RechargeGradeAndMemberActivity sends
					// "member".
					extras.putString("rechargeFrom", "grade");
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
		dialog.dismiss();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only code 44 is forwarded and closes this screen; any other code leaves it open.
		switch (resultCode) {
		case 44:
			setResult(resultCode);
			finish();
			break;

		default:
			break;
		}
	}

	/** Confirm needs the two card numbers to match and a balance above zero. */
	static class MemberNumTextWatcher implements TextWatcher {
		/**
		 * The activity whose fields and flags the watcher reads and writes.
		 */
		private final RechargeToMemberCardActivity activity;

		MemberNumTextWatcher(RechargeToMemberCardActivity activity) {
			this.activity = activity;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
		}

		@Override
		public void afterTextChanged(Editable s)
		{
			// Both fields must hold the same non-empty text. "8001" and "8001" match, "8001" and
			// "800" do not, and two empty fields do not. A null or empty balance makes amountValid
			// false without being parsed.
			String number = activity.memberNumEdit.getText().toString();
			activity.numberMatched = !TextUtils.isEmpty(number)
					&& TextUtils.equals(number, activity.memberNumAgainEdit.getText().toString());
			activity.amountValid = !TextUtils.isEmpty(activity.cardBalance) && activity.isPositiveAmount(activity.cardBalance);
			activity.updateConfirmButton();
		}
	}

	/** Confirm needs the two card numbers to match and a balance above zero. */
	static class MemberNumAgainTextWatcher implements TextWatcher {
		private final RechargeToMemberCardActivity activity;

		MemberNumAgainTextWatcher(RechargeToMemberCardActivity activity) {
			this.activity = activity;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
		}

		@Override
		public void afterTextChanged(Editable s)
		{
			// Repeats the check in MemberNumTextWatcher, so the result does not depend on which
			// field is edited last.
			String number = activity.memberNumEdit.getText().toString();
			activity.numberMatched = !TextUtils.isEmpty(number)
					&& TextUtils.equals(number, activity.memberNumAgainEdit.getText().toString());
			activity.amountValid = !TextUtils.isEmpty(activity.cardBalance) && activity.isPositiveAmount(activity.cardBalance);
			activity.updateConfirmButton();
		}
	}

	/** Confirm sends the recharge. */
	static class ConfirmRechargeClickListener implements View.OnClickListener {
		private final RechargeToMemberCardActivity activity;

		ConfirmRechargeClickListener(RechargeToMemberCardActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v)
		{
			// Sends the request directly; the button accepts taps only after updateConfirmButton
			// has enabled it.
			activity.submitRecharge();
		}
	}
}
