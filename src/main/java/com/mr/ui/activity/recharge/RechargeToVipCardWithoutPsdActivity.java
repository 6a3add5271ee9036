/*
 * Recharges a member card from points without asking for a password. The card number, the id sent
 * as proCardId and the balance all come from the launching extras. The recharge button is disabled
 * when that balance is not above zero. A recharging flag allows one recharge request at a time,
 * and either reply callback clears it. onResponse also handles a balance-inquiry reply: it
 * refreshes the shown balance and disables the button when that balance is zero or the inquiry
 * failed.
 */
package com.mr.ui.activity.recharge;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.CrdScoreInquiry;
import com.mr.model.OKCrdRecharge;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.utils.NetworkChecker;
import com.mr.utils.ResponseChecker;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.misc.ToastUtils;

import org.json.JSONObject;

/**
 * 充值到会员卡（用积分中的会员卡充值）
 * 
 *
 */
public class RechargeToVipCardWithoutPsdActivity extends CommonBaseActivity implements IRequestListener{
	private TextView cardNoText;
	private String cardId;
	private TextView balanceText;
	private Button rechargeButton;
    
    private OKCrdRecharge rechargeRequest;
    private CrdScoreInquiry balanceRequest;
	private String proCardId;
	private String cardBalance;
	/**
	 * True from sending a recharge request until onResponse or onErrorResponse sees its reply.
	 */
	private boolean recharging;
	
	@Override
	protected void initData(Bundle savedInstanceState) {
		setContentView(R.layout.activity_recharge_to_vipcard_without_psd);
		cardNoText = (TextView) findView(R.id.tv_gradecard_no);
		balanceText = (TextView) findView(R.id.tv_gradecard_num);
		rechargeButton = (Button) findView(R.id.btn_recharge);
	}
	
	
	@Override
	protected void initViews() {
		setTitleRes(R.string.recharge_member_card);
		initBackButton();
	}
	
	@Override
	protected void initListeners() {
		cardId = extras.getString("cardId");
		proCardId = extras.getString("proCardId");
		cardBalance = extras.getString("cardBal");
		
		cardNoText.setText(cardId);
		balanceText.setText(cardBalance);
		// A balance of "0" or "0.00" greys out and disables the button; "12.5" leaves it as laid
		// out.
		if (!isPositiveBalance(cardBalance)) {
			ToastUtils.show(context, "当前积点为0无法充值");
			rechargeButton.setBackgroundResource(R.drawable.bg_btn_disable);
			rechargeButton.setEnabled(false);
		}
	}
	
	/**
	 * Parses with Double.valueOf, so the text must be numeric: "3.2" gives true, while "0" and
	 * "-1" give false.
	 */
	private boolean isPositiveBalance(String balanceStr) {
		Double bal = Double.valueOf(balanceStr);
		if (bal != null && bal > 0) {
			return true;
		}
		return false;
	}
	
	@Override
	protected void handleMessage2(Message msg) {
		
	}
	
	/**
	 * 发送充值请求
	 */
	public void requestRecharge() {
		// A tap while a recharge is pending is ignored, so only one recharge request is out at a
		// time.
		if (recharging) {
			return;
		}
		// With no network sendRequest sends nothing and no reply will come, so nothing is marked
		// in flight.
		recharging = NetworkChecker.isConnected(context);
		rechargeRequest = new OKCrdRecharge();
		rechargeRequest.request.chkNo = cardId;
		rechargeRequest.request.proCardId = proCardId;
		sendRequest(ApiPaths.OK_CARD_RECHARGE, rechargeRequest.request.toMap(), this);
		
	}
	
	@Override
	public void onResponse(String serviceType, JSONObject response, String url) {
		// The flag is cleared before the return-code check, so a reply that handleReturnCode takes
		// over still allows a new attempt.
		if (TextUtils.equals(serviceType, ApiPaths.OK_CARD_RECHARGE)) {
			recharging = false;
		}
		if (ResponseChecker.handleReturnCode(context, MR_ApplicationController.responseCommon.getReturnCode(), extras)) {
			dialog.dismiss();
			return;
		}
		if (TextUtils.equals(serviceType, ApiPaths.OK_CARD_RECHARGE)) {
			if (TextUtils.equals("MCA00000",
					MR_ApplicationController.responseCommon.getReturnCode())) {
				rechargeRequest.response.parseResponseParams(response);
				// The balance passed on is the one held here before the recharge, not a value
				// taken from the reply.
				extras.putString("cardBal", cardBalance);
				extras.putString("rechargeFrom", "gradetovip");
				ActivityNavigator.start(context, RechargeResultActivity.class, "", extras);
			} else {
				//失败
				ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
			}
		} else if (TextUtils.equals(serviceType,ApiPaths.CARD_SCORE_INQUIRY)) {
			if (TextUtils.equals("MCA00000",
					MR_ApplicationController.responseCommon.getReturnCode())) {
				// The inquiry reply replaces both the stored and the shown balance; a non-positive
				// value disables the button here, without changing its background.
				balanceRequest.response.parseResponseParams(response);
				cardBalance = balanceRequest.response.cardBal;
				balanceText.setText(cardBalance);
				if (!isPositiveBalance(cardBalance)) {
					ToastUtils.show(context, "当前积点为0无法充值");
					rechargeButton.setEnabled(false);
				}
			} else {
				//失败
				ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
				// A failed inquiry shows the server message and also disables recharging.
				rechargeButton.setEnabled(false);
			}
		}
		dialog.dismiss();
		
	}

	@Override
	public void onErrorResponse(String serviceType, MR_VolleyError error, String url) {
		// The first argument is the request's method name; the last one is its URL.
		if (TextUtils.equals(serviceType, ApiPaths.OK_CARD_RECHARGE)) {
			recharging = false;
		}
		dialog.dismiss();
	}
	
	@Override
	protected void initExtras() {
		// Enables the button whenever the balance text is non-empty and disables it when empty;
		// the value itself is not checked here.
		balanceText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (balanceText.length() > 0) {
					rechargeButton.setEnabled(true);
				} else {
					rechargeButton.setEnabled(false);
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		rechargeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				requestRecharge();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 79 and 85 are passed on to this screen's caller and the screen finishes; other result
		// codes leave it open.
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
