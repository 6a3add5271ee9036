/*
 * Shows one utility bill whose fields were stored in the preferences store, then runs its payment.
 * initData reads the bill and picks the title, and bindData fills the views and decides which
 * controls are visible. The package-visible showPaymentDialog builds a CardPaymentView whose mode
 * depends on vipLevel, the card or balance flag and real-name status, and it fixes payAmount.
 * Confirming in the dialog calls requestPayByType, which sends a life-order request; onResponse
 * hands the returned order number and creation date back to the dialog to pay, and onPaySuccess
 * opens the result screen. showPaymentDialog must run before the order request and before any card
 * result arrives, since both use paymentVerifyDialog and payAmount.
 */
package com.mr.app.payment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.PayLifeOrder;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.view.pay.PayDialogListener;
import com.mr.ui.view.pay.CardPaymentView;
import com.mr.ui.view.popup.listener.PopupListener;
import com.mr.utils.MoneyUtils;
import com.mr.utils.UserUtils;
import com.mr.utils.ResponseChecker;
import com.mr.utils.text.StringUtils;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.misc.ToastUtils;

import java.text.DecimalFormat;

import org.json.JSONObject;

/**
 * Shows one bill picked from the bill list and drives payment through CardPaymentView; this
 * activity is the dialog's card, popup and pay-result listener, and receives its order response.
 */
public class PaymentBillDetail extends CommonBaseActivity implements IRequestListener, PayDialogListener, PopupListener {
	/**
	 * Bill category key read from preferences; initData and requestPayByType both switch on it, so
	 * a null value throws NullPointerException there, and an unrecognised value leaves the title
	 * and payTypeName unset and sends no order.
	 */
	private String payType;
	private String billDate;
	private String billKey;
	/**
	 * Bill amount as a string in hundredths of the displayed unit, since formatAmount divides it
	 * by 100; the order charges this amount for vipLevel "1" and for balance mode.
	 */
	String payAmt;
	private String instName;
	private String penalty;
	private String instCode;
	private String contractNo;
	private LinearLayout penaltyLayout;
	private LinearLayout paymentWayLayout;
	private TextView dateText;
	private TextView billText;
	private TextView instNmText;
	private TextView billKeyText;
	private TextView penaltyText;
	private LinearLayout prePaymentCardLayout;
	private LinearLayout balanceCardLayout;
	TextView prePaymentCardText;
	TextView balanceCardText;
	ImageView prePaymentCardChooseIcon;
	ImageView balanceCardChooseIcon;
	private String vipLevel;
	Button payButton;
	/**
	 * Package-visible mode flags, not assigned in this class; showPaymentDialog checks vipLevel
	 * "1" first, then isCardPayment, then isBalanceMode, and requestPayLifeOrder sends ordPayTyp
	 * "O" only when isCardPayment is true, "C" otherwise.
	 */
	boolean isBalanceMode;
	boolean isCardPayment;
	/**
	 * Amount charged in card mode; surchargeAmount is derived from it and payAmt in initData.
	 */
	String afbPayAmt;
	private String payTypeName;
	//每笔交易的总额
	private String payAmount;
	//每笔交易需要附加的手续费
	String surchargeAmount;
	TextView serviceFeeText;
	/**
	 * Null until showPaymentDialog first runs; onResponse, onActivityResult and onPopupDismiss all
	 * dereference it, so they rely on that call having happened.
	 */
	private CardPaymentView paymentVerifyDialog;
	/**
	 * Replaced by each requestPayLifeOrder call, and onResponse parses into whichever instance is
	 * current, pairing the latest request with its reply.
	 */
	private PayLifeOrder payLifeOrder;

	@Override
	protected void initView(Bundle savedInstanceState) {
		// Every view field is looked up here, so bindData and setListeners must run after
		// initView.
		setContentView(R.layout.activity_payment_bill_detail);
		prePaymentCardLayout = findView(R.id.lly_prePaymentCard);
		balanceCardLayout = findView(R.id.lly_balanceCard);
		penaltyLayout = findView(R.id.lly_penalty);
		paymentWayLayout = findView(R.id.lly_paymentWay);
		payButton = findView(R.id.btn_immed_pay);
		dateText = findView(R.id.tv_date);
		billText = findView(R.id.tv_bill);
		instNmText = findView(R.id.tv_instNm);
		billKeyText = findView(R.id.tv_billKey);
		penaltyText = findView(R.id.tv_penalty);
		prePaymentCardText = findView(R.id.tv_prePaymentCard);
		balanceCardText = findView(R.id.tv_balanceCard);
		prePaymentCardChooseIcon = findView(R.id.iv_prePaymentCardChoose);
		balanceCardChooseIcon = findView(R.id.iv_balanceCardChoose);
		serviceFeeText = findView(R.id.tv_service_fee);
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler = new PaymentBillHandler(this);

	@Override
	protected void initData() {
		// 获取用户的信息
		payType = preferences.getString("type");
		billDate = preferences.getString("billDate");
		billKey = preferences.getString("billKey");
		payAmt = preferences.getString("payAmt");
		instName = preferences.getString("instNm");
		penalty = preferences.getString("penalty");
		instCode = preferences.getString("instCd");
		contractNo = preferences.getString("contractNo");
		afbPayAmt = preferences.getString("afbPayAmt");
		// The card-mode surcharge is computed once here from afbPayAmt and payAmt by
		// MoneyUtils.subtract and kept as a string.
		surchargeAmount = MoneyUtils.subtract(afbPayAmt, payAmt);
		vipLevel = preferences.getString("vipLevel");
		// 根据支付的类型，设置支付的类型
		switch (payType) {
		case "gas": {
			setTitleRes(R.string.pay_gas);
			payTypeName = "燃气费缴费";
			break;
		}
		case "water": {
			setTitleRes(R.string.pay_water);
			payTypeName = "水费缴费";
			break;
		}
		case "electricity": {
			setTitleRes(R.string.pay_electricity);
			payTypeName = "电费缴费";
			break;
		}
		case "telecom": {
			setTitleRes(R.string.pay_dian_xin);
			payTypeName = "电信分帐号缴费";
			break;
		}
		case "east": {
			setTitleRes(R.string.pay_east_tv);
			payTypeName = "东方卫视缴费";
			break;
		}
		case "rail": {
			setTitleRes(R.string.pay_broadband);
			payTypeName = "上海铁通缴费";
			break;
		}
		default:
			break;
		}
		initTitleBar();
	}

	@Override
	protected void bindData() {
		// 判断罚款金额是否为0，为0的时候不显示罚款金额
		if (StringUtils.isEqual(penalty, "0")) {
			penaltyLayout.setVisibility(View.GONE);
		} else {
			penaltyLayout.setVisibility(View.VISIBLE);
			penaltyText.setText("需要缴纳" + formatAmount(penalty) + "元的滞纳金");
			paymentWayLayout.setVisibility(View.GONE);
			payButton.setVisibility(View.GONE);
		}
		billText.setText(formatAmount(payAmt));
		// vipLevel "1" skips the card or balance choice: the fee row and payment choices are
		// hidden and the button is shown as "下一步", even when a penalty hid it above.
		if (TextUtils.equals(vipLevel, "1")) {
			serviceFeeText.setVisibility(View.GONE);
			paymentWayLayout.setVisibility(View.GONE);
			payButton.setVisibility(View.VISIBLE);
			payButton.setText("下一步");
		} else {
			paymentWayLayout.setVisibility(View.VISIBLE);
		}
		dateText.setText(formatDate(billDate));
		instNmText.setText(instName);
		billKeyText.setText(billKey);
	}

	/**
	 * Eight characters are read as year(4) month(2) day(2) and become year年month月day日, six
	 * characters become year年month月; null yields "" and any other length comes back unchanged.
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

	@SuppressLint("UseValueOf")
	public String formatAmount(String value) {
		Double a = new Double(value) / 100;
		DecimalFormat df = new DecimalFormat("######0.00");
		return df.format(a) + "";
	}

	@Override
	protected void onHandleMessage(Message msg) {

	}

	@Override
	protected void setListeners() {
		prePaymentCardLayout.setOnClickListener(new CardLayoutClickListener(this));
		balanceCardLayout.setOnClickListener(new BalanceCardClickListener(this));
		payButton.setOnClickListener(new PayButtonClickListener(this));
	}

	/**
	 * vipLevel "1" wins over isCardPayment, which wins over isBalanceMode. The VIP and card
	 * branches pick their dialog mode from real-name status and share mode 2326 when unverified,
	 * while balance mode has a single mode; only the card branch charges afbPayAmt, the others
	 * charge payAmt.
	 */
	final void showPaymentDialog() {
		if (TextUtils.equals(vipLevel, "1")) {
			if (UserUtils.isRealNameVerified()) {
				paymentVerifyDialog = new CardPaymentView(this, 2320, this, this);
			} else {
				paymentVerifyDialog = new CardPaymentView(this, 2326, this, this);
			}
			payAmount = payAmt;
		// 卡支付方式
		} else if (isCardPayment) {
			if (UserUtils.isRealNameVerified()) {
				paymentVerifyDialog = new CardPaymentView(this, 2322, this, this);
			} else {
				paymentVerifyDialog = new CardPaymentView(this, 2326, this, this);
			}
			payAmount = afbPayAmt;
			// 余额支付方式
		} else if (isBalanceMode) {
			paymentVerifyDialog = new CardPaymentView(this, 2323, this, this);
			payAmount = payAmt;
		}
		// The payAmount set above is also what requestPayLifeOrder sends and what onResponse
		// passes to requestPayment, so all three stay equal.
		paymentVerifyDialog.setPayInfo(payTypeName, payAmount);
		paymentVerifyDialog.show();
	}

	@Override
	public void onErrorResponse(String e, MR_VolleyError error, String code) {
		// A transport failure only closes the loading dialog; no message is shown and the payment
		// dialog is left as it is.
		loadingDialog.dismiss();
	}

	@Override
	public void onResponse(String e, JSONObject response, String code) {
		// Return codes are read from the shared MR_ApplicationController.responseCommon, not from
		// the response argument; when ResponseChecker reports it has handled the code, processing
		// stops here.
		boolean isShow = ResponseChecker.handleReturnCode(context, MR_ApplicationController.responseCommon.getReturnCode(), preferences);
		if (isShow) {
			loadingDialog.dismiss();
			return;
		}
		// e is the request tag; only "PayLifeOrder" is handled, and any other tag falls through to
		// closing the loading dialog.
		switch (e) {
		case "PayLifeOrder":
			// On the success code "MCA00000" the parsed order number and creation date go to the
			// dialog together with the same payAmount that was ordered; otherwise the server
			// message is toasted.
			if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
				payLifeOrder.response.parseResponseParams(response);
				paymentVerifyDialog.requestPayment(
						((PayLifeOrder.Response) payLifeOrder.response).ordNo, 
						((PayLifeOrder.Response) payLifeOrder.response).creDt,
						payAmount);
			} else {
				// 直接提示错误
				ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
			}
			break;
		}
		// Reached for every tag and outcome that did not return early.
		loadingDialog.dismiss();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 32 delivers a credit card and 33 a debit card, each with a "getType" extra:
		// "scan" passes the scanned "cardNum" with false, "input" passes an empty number with true
		// for manual entry. The Intent and its "getType" extra must be present, since both are
		// dereferenced.
		if (resultCode == 32) {
			String cardType = data.getStringExtra("getType");
			switch (cardType) {
			case "scan":
				String cardNum = data.getStringExtra("cardNum");
				// 扫描获取的信用卡卡号
				paymentVerifyDialog.setCardNumber(false, cardNum);
				break;
			case "input":
				// 手动输入信用卡卡号
				paymentVerifyDialog.setCardNumber(true, "");
				break;
			}
		} else if (resultCode == 33) {
			String cardType = data.getStringExtra("getType");
			switch (cardType) {
			case "scan":
				String cardNum = data.getStringExtra("cardNum");
				// 扫描获取的储蓄卡卡号
				paymentVerifyDialog.setBindCardNumber(false, cardNum);
				break;
			case "input":
				// 手动输入储蓄卡卡号
				paymentVerifyDialog.setBindCardNumber(true, "");
				break;
			}
		} else if (resultCode == 59) {
			// Result 59 is passed up to the caller before finishing, so screens that all do this,
			// like PaymentCostBillActivity, close together.
			setResult(59);
			finish();
		}
	}

	/**
	 * Pay-kind codes are gas 03, water 01, electricity 02, telecom 06, east 04 and rail 05, the
	 * same mapping PaymentCostBillActivity and PaymentHistoryActivity use; an unknown type sends
	 * nothing.
	 */
	private void requestPayByType() {
		// 根据支付的类型，设置缴费代码
		switch (payType) {
		case "gas": {
			requestPayLifeOrder("03");
			break;
		}
		case "water": {
			requestPayLifeOrder("01");
			break;
		}
		case "electricity": {
			requestPayLifeOrder("02");
			break;
		}
		case "telecom": {
			requestPayLifeOrder("06");
			break;
		}
		case "east": {
			requestPayLifeOrder("04");
			break;
		}
		case "rail": {
			requestPayLifeOrder("05");
			break;
		}
		default:
			break;
		}
	}

	/**
	 * 提交缴费订单请求
	 */
	public void requestPayLifeOrder(String payKind) {
		// The loading dialog opened here is closed by onResponse or onErrorResponse.
		loadingDialog.show();
		// A fresh PayLifeOrder per call; its request carries payAmount as chosen by
		// showPaymentDialog, so that method must have run first, and pesTyp is read from the key
		// that PaymentCostBillActivity.requestQuery stores as "2".
		payLifeOrder = new PayLifeOrder();
		((PayLifeOrder.Request) payLifeOrder.request).payKind = payKind;
		((PayLifeOrder.Request) payLifeOrder.request).billDate = billDate;
		((PayLifeOrder.Request) payLifeOrder.request).instNm = instName;
		((PayLifeOrder.Request) payLifeOrder.request).instCd = instCode;
		((PayLifeOrder.Request) payLifeOrder.request).payAmt = payAmount;
		((PayLifeOrder.Request) payLifeOrder.request).billKey = billKey;
		((PayLifeOrder.Request) payLifeOrder.request).usrNo = preferences.getString("userNo");
		((PayLifeOrder.Request) payLifeOrder.request).cusNm = preferences.getString("userName");
		((PayLifeOrder.Request) payLifeOrder.request).mblNo = preferences.getString("mobileNo");
		((PayLifeOrder.Request) payLifeOrder.request).contractNo = contractNo;
		((PayLifeOrder.Request) payLifeOrder.request).pesTyp = preferences.getString("pesTyp");
		((PayLifeOrder.Request) payLifeOrder.request).customerNm = preferences.getString("customerNm", "");
		((PayLifeOrder.Request) payLifeOrder.request).jrnNo = preferences.getString("jrnNo");
		// 卡缴费
		if (isCardPayment) {
			((PayLifeOrder.Request) payLifeOrder.request).ordPayTyp = "O";
		} else {
			((PayLifeOrder.Request) payLifeOrder.request).ordPayTyp = "C";
		}
		((PayLifeOrder.Request) payLifeOrder.request).vipLevel = vipLevel;
		// The reply arrives in onResponse under the tag "PayLifeOrder".
		sendRequest(ApiPaths.PAY_LIFE_ORDER, ((PayLifeOrder.Request) payLifeOrder.request).toMap(), this);
	}

	/**
	 * On success the result screen LifePayMentResultActivity is opened through ActivityNavigator
	 * with an empty string and the preferences store.
	 */
	@Override
	public void onPaySuccess(String verifyCode, String controlVersion, String payAmount) {
		//成功之后，跳转到成功界面
		ActivityNavigator.start(context, LifePayMentResultActivity.class, "", preferences);
	}

	/**
	 * Confirming only starts the order request; the payment itself is requested after the order
	 * reply arrives in onResponse.
	 */
	@Override
	public void onConfirmPay() {
		requestPayByType();
	}

	@Override
	public void onPopupDismiss() {
		// The payment dialog is shown again whenever the popup listener reports a dismissal.
		paymentVerifyDialog.show();
	}
}
