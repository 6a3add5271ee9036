/*
 * Recharges a member card from points after a password check. The card number comes from the
 * launching extras. The recharge button sends a password check, and a passed check chains straight
 * into the recharge request. Both replies arrive in onResponse, which tells them apart by service
 * type. A successful recharge adds result fields to the shared extras bundle and opens
 * RechargeResultActivity. Result codes 79 and 85 from a started screen are passed on to this
 * screen's caller.
 */
package com.mr.ui.activity.recharge;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.OKCrdRecharge;
import com.mr.model.ScorecrdpwdCheck;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.view.viewhelper.AmountTextWatcher;
import com.mr.utils.ResponseChecker;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.misc.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 充值到会员卡（用积分中的会员卡充值）
 * 
 *
 */
public class RechargeToVipCardActivity extends CommonBaseActivity implements IRequestListener{
	private TextView cardNoText;
	private EditText pwdInput;
	private String cardId;
	private Button rechargeButton;
	private Button clearButton;
    private Map<Integer, EditText> pwdInputsById;
    
    private ScorecrdpwdCheck pwdCheckRequest;
    /**
     * Held as a field so onResponse can parse the recharge reply into this object's response part;
     * each requestRecharge call replaces it.
     */
    private OKCrdRecharge rechargeRequest;
	
	@Override
	protected void initData(Bundle savedInstanceState) {
		setContentView(R.layout.activity_recharge_to_vipcard);
		cardNoText = (TextView) findView(R.id.tv_gradecard_no);
		pwdInput = (EditText) findView(R.id.et_gradecard_psd);
		rechargeButton = (Button) findView(R.id.btn_recharge);
		clearButton = (Button) findView(R.id.btn_pwd_clear);
		pwdInputsById = new HashMap<Integer, EditText>(1);
		pwdInputsById.put(R.id.btn_pwd_clear, pwdInput);
	}


	@Override
	protected void initViews() {
		setTitleRes(R.string.recharge_member_card);
		initBackButton();
		Map<EditText, String> mapInput = new HashMap<EditText, String>();
		mapInput.put(pwdInput, "16");
		pwdInput.addTextChangedListener(new AmountTextWatcher(clearButton,
				rechargeButton, mapInput));
	}

	@Override
	protected void initListeners() {
		cardId = extras.getString("cardId");
		cardNoText.setText(cardId);
	}

	@Override
	protected void handleMessage2(Message msg) {
	}
	private void requestPwdCheck() {
		// On a passed check this dialog stays up through the recharge call that follows; otherwise
		// onResponse or onErrorResponse dismisses it.
		dialog.show();
		pwdCheckRequest = new ScorecrdpwdCheck();
		pwdCheckRequest.request.pswWd = pwdInput.getText().toString();
		sendRequest(ApiPaths.SCORE_CARD_PWD_CHECK, pwdCheckRequest.request.toMap(), this);
	}
	
	
	/**
	 * Called from onResponse once the password check succeeds; it shows no dialog of its own
	 * because the check's dialog is still open.
	 */
	public void requestRecharge() {
		rechargeRequest = new OKCrdRecharge();
		rechargeRequest.request.chkNo = cardId;
		//判断密码是否为空
		if(TextUtils.isEmpty(pwdInput.getText().toString().trim())){
			rechargeRequest.request.proCardId = extras.getString("proCardId");
		}else{
			rechargeRequest.request.proCardId = pwdInput.getText().toString().trim();
		}
		sendRequest(ApiPaths.OK_CARD_RECHARGE, rechargeRequest.request.toMap(), this);
		
	}
	
	@Override
	public void onResponse(String serviceType, JSONObject response, String url) {
		// The return code is read from the shared responseCommon, not from the response argument;
		// if handleReturnCode takes over the code, nothing below runs.
		if (ResponseChecker.handleReturnCode(context, MR_ApplicationController.responseCommon.getReturnCode(), extras)) {
			dialog.dismiss();
			return;
		}
		if (TextUtils.equals(serviceType, ApiPaths.OK_CARD_RECHARGE)) {
			if (TextUtils.equals("MCA00000",
					MR_ApplicationController.responseCommon.getReturnCode())) {
				rechargeRequest.response.parseResponseParams(response);
				// These entries are written into the same extras bundle that launched this screen,
				// and that bundle goes on to the result screen.
				extras.putString("successType", "recharge");//充值成功
				extras.putString("txAmt", rechargeRequest.response.txAmt);
				extras.putString("rechargeFrom", "grade");
				ActivityNavigator.start(context, RechargeResultActivity.class, "", extras);
			} else {
				//失败
				ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
			}
		} else if (TextUtils.equals(serviceType,ApiPaths.SCORE_CARD_PWD_CHECK)) {
			if (TextUtils.equals("MCA00000",
					MR_ApplicationController.responseCommon.getReturnCode())) {
				// Returning here skips the dismiss at the end, so the dialog covers the recharge
				// request too.
				requestRecharge();
				return;
			} else {
				//失败
				ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
			}
		}
		dialog.dismiss();
		
	}

	@Override
	public void onErrorResponse(String serviceType, MR_VolleyError error, String url) {
		dialog.dismiss();
	}
	
	@Override
	protected void initExtras() {
		rechargeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				requestPwdCheck();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode, not requestCode: 79 and 85 are passed on to this screen's caller
		// and the screen finishes; any other code leaves it open.
		switch (resultCode) {
		case 79:
			setResult(79);
			finish();
			break;
		case 85:
			setResult(85);
			finish();
			break;
		}
	}
}
