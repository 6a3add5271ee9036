/*
 * Displays a merchant order read from the extras and hands the choice of payment method to a
 * PayPanel built over the order's list layout. onPayTypeSelected routes that choice: the two card
 * options open CaptureActivity for scanning when the camera permission check passes, while pay
 * types "0", "1" and "2" build and send a balance, SMS quick-pay or OK-card request. Each request
 * shows the shared loading dialog and names this activity as its listener. onResponse then judges
 * the result by the shared return code and, on success, stores the amount in yuan in the extras
 * and opens RechargeResultActivity. Quick pay takes two round trips, because the SMS response
 * supplies order fields for the pay request.
 */
package com.mr.ui.activity.scan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.AccPay;
import com.mr.model.OKCrdPay;
import com.mr.model.QuickCrdPay;
import com.mr.model.QuickPaySendMsgCode;
import com.mr.model.entity.EntityBankCardInfo;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.activity.moblierecharge.RechargeResultActivity;
import com.mr.ui.activity.payment.view.OnPayTypeSelectedListener;
import com.mr.ui.activity.payment.view.PayPanel;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.utils.PermissionUtils;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.misc.ToastUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 商户订单详情
 *
 */

public class MerchantOrderDeails extends CommonBaseActivity implements IRequestListener, OnPayTypeSelectedListener {

	private TextView merchantNameView;
	private TextView goodsView;
	private TextView dealFlowView;
	private TextView orderTimeView;
	private TextView payMoneyView;
	private Button sureButton;

	private LinearLayout listLayout;

	String totalAmount;// 总金额
	String goodsName;

	private String token;

	PayPanel payPanel;

	/**
	 * Created empty in initExtras and passed to the PayPanel constructor as this same list object.
	 */
	private ArrayList<EntityBankCardInfo> bankCards;

	private AccPay accPay;
	private OKCrdPay okCrdPay;
	private QuickCrdPay quickCrdPay;
	/**
	 * Replaced on every sendSmsCode; submitQuickPay reads ppdOutOrd and upopTxnTm from its
	 * response, so the SMS request and its onResponse must come before the user confirms the code.
	 */
	private QuickPaySendMsgCode quickPaySendMsgCode;

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_merchant_order_detail);
		merchantNameView = (TextView) findView(R.id.tv_merchant_name);
		goodsView = (TextView) findView(R.id.tv_goods);
		dealFlowView = (TextView) findView(R.id.tv_deal_flow);
		orderTimeView = (TextView) findView(R.id.tv_orde_time);
		payMoneyView = (TextView) findView(R.id.tv_pay_money);
		sureButton = (Button) findView(R.id.btn_sure);
		listLayout = (LinearLayout) findView(R.id.lly_merchant_order_detail);
	}

	protected void initTitle() {
		setTitleText("商户详情");
		initBackButton();
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	@Override
	protected void initExtras() {
		initTitle();
		token = extras.getString("token");
		merchantNameView.setText(extras.getString("mercName"));
		goodsName = extras.getString("goodNm");
		goodsView.setText(goodsName);
		dealFlowView.setText(extras.getString("ordNo"));
		orderTimeView.setText(extras.getString("creDt"));
		totalAmount = extras.getString("totAmt");
		// totAmt arrives in fen; for example "1250" is divided by 100 and shown as ¥12.5.
		payMoneyView.setText("¥" + formatFenToYuan(totalAmount));

		bankCards = new ArrayList<EntityBankCardInfo>();
		// bankCards is the empty list created just above; the loading dialog and mainHandler are
		// handed over as well.
		payPanel = new PayPanel(this, this, listLayout, bankCards, dialog, mainHandler);
	}

	@Override
	protected void initListeners() {
		sureButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	/**
	 * Divides the fen string by 100 as a double and appends it to "": null or "" give "0", "5"
	 * gives "0.05", "100" gives "1.0", and "1000000000" gives "1.0E7" because Double's string form
	 * switches to exponent notation at ten million. Non-numeric text makes Double.parseDouble
	 * throw NumberFormatException.
	 */
	public String formatFenToYuan(String fen) {
		String yuan;
		if (fen != null) {
			if (fen.equals("")) {
				yuan = "0";
			} else {
				Double money = Double.parseDouble(fen);
				yuan = money / (double) 100 + "";
			}
		} else {
			yuan = "0";
		}

		return yuan;
	}

	@Override
	protected void handleMessage2(Message msg) {

	}

	@Override
	public void onResponse(String serviceType, JSONObject response, String url) {

		// serviceType names the request that produced this response. Success is judged by the shared
		// responseCommon return code "MCA00000", not by the response argument.
		switch (serviceType) {
			case "QuickPaySendMsgCode":
				if (TextUtils.equals("MCA00000", MR_ApplicationController
						.responseCommon.getReturnCode())) {
					ToastUtils.show(context, "短信下发成功");
					// Parsing happens only on success; submitQuickPay later reads ppdOutOrd and
					// upopTxnTm from this response.
					quickPaySendMsgCode.response.parseResponseParams(response);
					payPanel.onSmsSent();
				} else {
					ToastUtils.show(this, MR_ApplicationController
							.responseCommon.getMessage());
				}
				break;
			case "QuickCrdPay":
				if (TextUtils.equals("MCA00000", MR_ApplicationController
						.responseCommon.getReturnCode())) {
					// QuickCrdPay and AccPay share this success path: the SMS dialog is closed,
					// and the yuan amount, payGoal false and detailType are added to the extras
					// before RechargeResultActivity opens.
					extras.putString("paymentMoney", formatFenToYuan(totalAmount));
					payPanel.smsDialog.dismiss();
					extras.putBoolean("payGoal", false);
					extras.putString("detailType", "MerchantOrderDeails");
					ActivityNavigator.start(context, RechargeResultActivity.class,
							"", extras);
				} else {
					ToastUtils.show(context, MR_ApplicationController
							.responseCommon.getMessage());
				}
				break;
			case "AccPay":
				if (TextUtils.equals("MCA00000", MR_ApplicationController
						.responseCommon.getReturnCode())) {
					extras.putString("paymentMoney", formatFenToYuan(totalAmount));
					payPanel.smsDialog.dismiss();
					extras.putBoolean("payGoal", false);
					extras.putString("detailType", "MerchantOrderDeails");
					ActivityNavigator.start(context, RechargeResultActivity.class,
							"", extras);
				} else {
					ToastUtils.show(context, MR_ApplicationController
							.responseCommon.getMessage());
				}
				break;
			case "OKCrdPay":
				if (TextUtils.equals("MCA00000", MR_ApplicationController
						.responseCommon.getReturnCode())) {
					// OK-card success closes the loading dialog here instead of the SMS dialog;
					// the dismiss after the switch runs as well.
					dialog.dismiss();
					extras.putString("paymentMoney", formatFenToYuan(totalAmount));
					extras.putBoolean("payGoal", false);
					extras.putString("detailType", "MerchantOrderDeails");
					ActivityNavigator.start(context, RechargeResultActivity.class,
							"", extras);
				} else {
					ToastUtils.show(context, MR_ApplicationController
							.responseCommon.getMessage());
				}
				break;
		}
		// The loading dialog is dismissed for every serviceType, including unknown ones and failures.
		dialog.dismiss();

	}

	@Override
	public void onErrorResponse(String serviceType, MR_VolleyError error,
			String url) {
		// A network error only closes the loading dialog; no message is shown and the page stays
		// open.
		dialog.dismiss();
	}

	@Override
	public void onPayTypeSelected(String selectedAccount, String payType, String bnkCard, String gradeCard) {

		// Card choices are matched on the labels "会员卡" and "积点卡"; payType is not read for them,
		// and scanType tells the capture page which card is being paid. When checkPermission
		// returns false, nothing is started here.
		if (TextUtils.equals(selectedAccount,"会员卡")) {
			extras.putString("scanType", "cashierMember");
			if (PermissionUtils.checkPermission(this, context,
					"android.permission.CAMERA", 0)) {
				ActivityNavigator.start(context, CaptureActivity.class, "", extras);
			}
		} else if (TextUtils.equals(selectedAccount,"积点卡")) {
			extras.putString("scanType", "cashierGrade");
			if (PermissionUtils.checkPermission(this, context,
					"android.permission.CAMERA", 0)) {
				ActivityNavigator.start(context, CaptureActivity.class, "", extras);
			}
		} else {

			// payType must be non-null here, since a switch on a null String throws
			// NullPointerException; values other than "0", "1" and "2" do nothing.
			switch (payType) {
				case "0":
					submitAccPay();
					break;
				case "1":
					// The button listeners are attached after showSmsDialog. sendSmsCode then runs
					// at once, so the first code is requested as the dialog opens, and resend
					// repeats the same request.
					payPanel.showSmsDialog();
					payPanel.smsDialog.confirmButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							submitQuickPay(payPanel.smsDialog.smsCodeInput.getText().toString());
						}
					});
					payPanel.smsDialog.resendButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							sendSmsCode();
						}
					});
					sendSmsCode();
					break;
				case "2":
					// The panel's gradeCard becomes okcardPayFee and bnkCard becomes okcardPayAmt,
					// following the parameter order of submitOkCardPay.
					submitOkCardPay(gradeCard, bnkCard);
					break;
			}
		}
	}

	/**
	 * OK卡支付
	 */
	public void submitOkCardPay(String okcardPayFee, String okcardPayAmt) {
		dialog.show();
		okCrdPay = new OKCrdPay();
		okCrdPay.request.userNo = extras.getString("userNo");
		// The password is read from payPanel.payPassword at call time, so the panel must already
		// hold it when this request is built.
		okCrdPay.request.payPwd = payPanel.payPassword;
		okCrdPay.request.token = token;
		// Order number and date go out as empty strings here, as in the quick-pay and balance
		// requests.
		okCrdPay.request.creDt = "";
		okCrdPay.request.ordNo = "";
		okCrdPay.request.okcardPayFee = okcardPayFee;
		okCrdPay.request.okcardPayAmt = okcardPayAmt;
		sendRequest(ApiPaths.OK_CRD_PAY, okCrdPay.request.toMap(),
				this);
	}

	/**
	 * 发送短信
	 */
	public void sendSmsCode() {
		dialog.show();
		quickPaySendMsgCode = new QuickPaySendMsgCode();
		quickPaySendMsgCode.request.agrNo = payPanel.agreementNo;
		quickPaySendMsgCode.request.bnkPhone = payPanel.bankPhone;
		// The amount is sent in fen exactly as received in the "totAmt" extra, without the yuan
		// conversion used for display.
		quickPaySendMsgCode.request.totAmt = totalAmount;
		quickPaySendMsgCode.request.userNo = extras.getString("userNo");
		sendRequest(ApiPaths.QUICK_PAY_SEND_MSG_CODE,
				quickPaySendMsgCode.request.toMap(), this);
	}


	/**
	 * 快捷支付
	 */
	public void submitQuickPay(String smsCode) {
		dialog.show();
		quickCrdPay = new QuickCrdPay();
		quickCrdPay.request.userNo = extras.getString("userNo");
		quickCrdPay.request.totAmt = totalAmount;
		quickCrdPay.request.payPwd = payPanel.payPassword;
		quickCrdPay.request.token = token;
		quickCrdPay.request.smsCode = smsCode;
		quickCrdPay.request.creDt = "";
		quickCrdPay.request.ordNo = "";
		// Both values come from the SMS response parsed in onResponse.
		quickCrdPay.request.ppdOutOrd = quickPaySendMsgCode.response.ppdOutOrd;
		quickCrdPay.request.upopTxnTm = quickPaySendMsgCode.response.upopTxnTm;
		quickCrdPay.request.agrNo = payPanel.agreementNo;
		sendRequest(ApiPaths.QUICK_CRD_PAY, quickCrdPay.request.toMap(),
				this);
	}

	/**
	 * 余额支付
	 */
	public void submitAccPay() {
		dialog.show();
		accPay = new AccPay();
		accPay.request.ordNo = "";
		accPay.request.creDt = "";
		accPay.request.payPwd = payPanel.payPassword;
		accPay.request.token = token;
		accPay.request.userNo = extras.getString("userNo");
		sendRequest(ApiPaths.ACC_PAY, accPay.request.toMap(),
				this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 59 is passed up to the caller before this page closes; any other result
		// leaves it open.
		switch (resultCode) {
			case 59:
				setResult(resultCode);
				finish();
				break;
		}
	}

}
