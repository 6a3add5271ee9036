/*
 * Shows a submitted order's summary for one of five payment modes and carries out the next step
 * for that mode. The payment-mode model arrives as an extra, and initListeners fills the texts for
 * its mode and then asks for the pre-order details. Those details supply the sum and date the card
 * payment view uses later. For the two online modes the button checks pre-signing (QryOrdReg).
 * Success opens the payment view, and the return code PWM70002 falls back to ToPayForOrder, which
 * opens it too. The small offline mode resends an activation code and goes to the finish screen,
 * while the other two offline modes open identity upload.
 */
package com.mr.ui.activity.buycard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.model.bca2b.BCOrderPaymentModeA2B;
import com.mr.model.bcapi.BCAPIRequest;
import com.mr.model.bcapi.NewQryPreDetails;
import com.mr.model.buyproductcard.QryOrdReg;
import com.mr.model.bcapi.ResendActCode;
import com.mr.model.bcapi.ToPayForOrder;
import com.mr.model.bcenum.EBCPaymentMode;
import com.mr.ui.view.pay.PayDialogListener;
import com.mr.ui.view.pay.CardPaymentView;
import com.mr.ui.view.popup.listener.PopupListener;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.UserUtils;
import com.mr.utils.network.IpAddressProvider;
import com.mr.utils.MoneyUtils;
import com.mr.utils.SpanUtils;
import com.mr.utils.SpanItem;
import com.mr.utils.ViewUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.nukuil.j4a.JFMath;

public class BCOrderCommitActivity extends BCBaseActivity implements PayDialogListener, PopupListener {
	public static final String TAG = BCOrderCommitActivity.class.getSimpleName();

    /**
     * Holds the order info and payment mode for the whole screen; set in initData and read by
     * every later step.
     */
    private BCOrderPaymentModeA2B paymentModeInfo = null;

	@Override
	protected void initExtras() {
	}

	/** startMethod */
	public static final void start(Context context, BCOrderPaymentModeA2B paymentModeInfo) {
		Bundle bundle = new Bundle();
		// The model is stored under this class's TAG in the bundle that ActivityNavigator passes
		// to the new activity.
		bundle.putSerializable(TAG, paymentModeInfo);
		ActivityNavigator.start(context, BCOrderCommitActivity.class, bundle, false);
	}

	private TextView tvBCOCSummary1;
	private View viewBCOCLine;
	private TextView tvBCOCSummary2;
	private Button btnBCNext;
	@Override
	protected void initData(Bundle savedInstanceState) {
		// This must run before initListeners, which reads orderPaymentModeInfo from this object.
		paymentModeInfo = (BCOrderPaymentModeA2B) getExtraObject();
		setContentView(R.layout.bc_order_commit);
		tvBCOCSummary1 = (TextView) findView(R.id.tvBCOCSummary1);
		viewBCOCLine = findView(R.id.viewBCOCLine);
		tvBCOCSummary2 = (TextView) findView(R.id.tvBCOCSummary2);
		btnBCNext = (Button) findView(R.id.btnBCNext);
		btnBCNext.setOnClickListener(this);
	}

	@Override
	protected void initViews() {
		setTitleBar("返回", "订单提交", 0, "");
	}
    /**
     * Chosen once in initListeners, then reused by onClick and navigateAfterPayment to pick the
     * branch for each action.
     */
    private EBCPaymentMode paymentMode;
	@Override
	protected void initListeners() {
		paymentMode = paymentModeInfo.orderPaymentModeInfo;
		switch (paymentMode) {
			// Both online modes show the 24-hour notice with the amount in red, hide the divider
			// and label the button "去支付".
			case PERSON_ONLINE_LESS_THAN_1W:
				ViewUtils.setText(tvBCOCSummary1, "订单已提交，请您在24小时内完成付款。（逾时订单将自动取消）");
				SpanItem spanItem1 = new SpanItem("应付金额：", 0, false, 0);
				SpanItem spanItem2 = new SpanItem(getOrderMoneyText(), R.color.bc2_red, false, 0);
				SpanItem spanItem3 = new SpanItem("元", 0, false, 0);
				ViewUtils.setText(tvBCOCSummary2, SpanUtils.buildSpan(tvBCOCSummary2, spanItem1, spanItem2, spanItem3));
				ViewUtils.hide(viewBCOCLine);
				ViewUtils.setText(btnBCNext, "去支付");
				break;
			case PERSON_ONLINE_GREATER_THAN_1W:
				ViewUtils.setText(tvBCOCSummary1, "订单已提交，请您在24小时内完成付款。（逾时订单将自动取消）");
				SpanItem spanItem12 = new SpanItem("应付金额：", 0, false, 0);
				SpanItem spanItem22 = new SpanItem(getOrderMoneyText(), R.color.bc2_red, false, 0);
				SpanItem spanItem32 = new SpanItem("元", 0, false, 0);
				ViewUtils.setText(tvBCOCSummary2, SpanUtils.buildSpan(tvBCOCSummary2, spanItem12, spanItem22, spanItem32));
				ViewUtils.hide(viewBCOCLine);
				ViewUtils.setText(btnBCNext, "去支付");
				break;
			// The small offline mode puts the amount in the first line and shows the second text
			// view with its layout text.
			case PERSON_OFFLINE_LESS_THAN_1W:
				SpanItem spanItem13 = new SpanItem("请您尽快完成付款，付款金额", 0, false, 0);
				SpanItem spanItem23 = new SpanItem(getOrderMoneyText(), R.color.bc2_red, false, 0);
				SpanItem spanItem33 = new SpanItem("元", 0, false, 0);
				ViewUtils.setText(tvBCOCSummary1, SpanUtils.buildSpan(tvBCOCSummary1, spanItem13, spanItem23, spanItem33));
				ViewUtils.hide(viewBCOCLine);
				ViewUtils.showViews(tvBCOCSummary2);
				ViewUtils.setText(btnBCNext, "确定");
				break;
			// The large offline and corporate modes show the divider and an upload prompt, and
			// their button leads to identity upload.
			case PERSON_OFFLINE_GREATER_THAN_1W:
				SpanItem spanItem14 = new SpanItem("请您尽快完成付款，付款金额", 0, false, 0);
				SpanItem spanItem24 = new SpanItem(getOrderMoneyText(), R.color.bc2_red, false, 0);
				SpanItem spanItem34 = new SpanItem("元", 0, false, 0);
				ViewUtils.setText(tvBCOCSummary1, SpanUtils.buildSpan(tvBCOCSummary1, spanItem14, spanItem24, spanItem34));
				ViewUtils.setText(tvBCOCSummary2, "由于您购买的OK卡金额大于1万元，需要上传");
				ViewUtils.showViews(new View[]{viewBCOCLine});
				ViewUtils.setText(btnBCNext, "上传身份证信息");
				break;
			case CORPORATE_OFFLINE:
				SpanItem spanItem15 = new SpanItem("请您尽快完成付款，付款金额", 0, false, 0);
				SpanItem spanItem25 = new SpanItem(getOrderMoneyText(), R.color.bc2_red, false, 0);
				SpanItem spanItem35 = new SpanItem("元", 0, false, 0);
				ViewUtils.setText(tvBCOCSummary1, SpanUtils.buildSpan(tvBCOCSummary1, spanItem15, spanItem25, spanItem35));
				ViewUtils.setText(tvBCOCSummary2, "由于您是代表企业购卡，需要上传");
				ViewUtils.showViews(new View[]{viewBCOCLine});
				ViewUtils.setText(btnBCNext, "上传身份证信息");
				break;
		}
		// The pre-order details are requested on every open, whatever the mode, since getOrderSum
		// and onConfirmPay read their parsed values later.
		requestPreDetails();
	}

	@Override
	protected void handleMessage2(Message msg) {
	}

	@Override
	public void onErrorResponse(String requestTag, MR_VolleyError error, String other) {
		super.onErrorResponse(requestTag, error, other);
	}

    @Override
    public void onResponse(String tag, JSONObject response, String other) {
        switch (tag) {
            case "ResendActCode":
                if (isSuccess()) {
                    handleResendActCode(response);
                } else {
                    showResponseMessage();
                }
                break;
            case "NewQryPreDetails"://查询预下单数据
                if (isSuccess()) {
                    handlePreDetails(response);
                } else {
                    showResponseMessage();
                }
                break;
            case "QryOrdReg"://查询用户预签约状态
                if (isSuccess()) {
                    handleOrderReg(response);
                } else if (TextUtils.equals("PWM70002", MR_ApplicationController.responseCommon.getReturnCode())) {
                    requestPayForOrder();
                } else {
                    showResponseMessage();
                }
                break;
            case "ToPayForOrder":
                if(isSuccess()){
                    handlePayForOrder(response);
                }else{
                    showResponseMessage();
                }
                break;
        }
        // Each reply is also handed to the base class after its own case runs.
        super.onResponse(tag, response, other);
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnBCNext:
				switch (paymentMode) {
					case PERSON_ONLINE_LESS_THAN_1W:
						requestOrderReg();
						break;
					case PERSON_ONLINE_GREATER_THAN_1W:
						requestOrderReg();
						break;
					case PERSON_OFFLINE_LESS_THAN_1W:
						// The returned request object is kept so handleResendActCode can parse the
						// reply into its response.
						resendActCodeRequest = BCAPIRequest.requestResendActCode(this, this, paymentModeInfo.orderInfo.orderID);
						break;
					case PERSON_OFFLINE_GREATER_THAN_1W:
						BCOrderIdentityUploadActivity.start(context, paymentModeInfo);
						break;
					case CORPORATE_OFFLINE:
						BCOrderIdentityUploadActivity.start(context, paymentModeInfo);
						break;
				}
				break;
			case R.id.tvBCTitleLeft:
				// The title-bar back button leaves through gotoMainBuyCard, the same route as the
				// hardware back key.
				gotoMainBuyCard();
				break;
			default:
				break;
		}
	}

	private String getOrderMoneyText() {
		// The displayed amount comes from orderInfo.orderMoney, not from the pre-order sum.
		return MoneyUtils.formatMoney(paymentModeInfo.orderInfo.orderMoney);
	}

	///////////////////////////////////////////////////////////////////////////
	//监听返回键
	///////////////////////////////////////////////////////////////////////////
    @Override
    public void onBackPressed() {
        // The default back handling runs first, then gotoMainBuyCard sends the user to the main
        // buy-card screen.
        super.onBackPressed();
        gotoMainBuyCard();
    }

	///////////////////////////////////////////////////////////////////////////
	//网络请求
	///////////////////////////////////////////////////////////////////////////

    private ResendActCode resendActCodeRequest;

    private void handleResendActCode(JSONObject response) {
        resendActCodeRequest.response.parseResponseParams(response);
        showToast("激活码已发送，请注意查收！");
		// The flag on the shared model is cleared before it is passed to the finish screen, since
		// the code has just been sent from here.
		paymentModeInfo.isAutoResendActCode = false;
        BCOrderFinishActivity.start(context, paymentModeInfo);
    }


	// 查询预下单数据

	private NewQryPreDetails preDetailsRequest;

	private void requestPreDetails() {
		preDetailsRequest = new NewQryPreDetails();
		preDetailsRequest.request.orderNo = paymentModeInfo.orderInfo.orderID;
		dialog.show();
		sendRequest("NewQryPreDetails", preDetailsRequest.request.toMap(), this);
	}

	private void handlePreDetails(JSONObject response) {
		try {
			// A JSONException is only printed, so the response may lack orderSum and cDate when
			// the payment view uses them.
			preDetailsRequest.response.parseResponseParams(response);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

    private String getOrderId() {
        return paymentModeInfo.orderInfo.orderID;
    }

    private String getOrderSum() {
        // Valid only after the NewQryPreDetails reply has been parsed; it is the sum shown in and
        // sent by the payment view.
        return preDetailsRequest.response.orderSum;
    }

	/* ####################################### APP预签约 ######################################## **/
    private QryOrdReg orderRegRequest;

    private void requestOrderReg() {
        orderRegRequest = new QryOrdReg();
        orderRegRequest.request.orderNo = getOrderId();
        dialog.show();
        sendRequest("QryOrdReg", orderRegRequest.request.toMap(), this);
    }

    private void handleOrderReg(JSONObject response) {
        orderRegRequest.response.parseResponseParams(response);
		this.showPaymentDialog();
    }

	/* ################################# 去支付（根据APP是否预签约接口） ######################################## **/
	private ToPayForOrder payForOrderRequest;
    private void requestPayForOrder(){
        payForOrderRequest = new ToPayForOrder();
        payForOrderRequest.request.orderNo = getOrderId();
        payForOrderRequest.request.ip = IpAddressProvider.getIpAddress();
        // The order money becomes a string through concatenation before JFMath.yuan2fen converts
        // it for allMony.
        payForOrderRequest.request.allMony = JFMath.yuan2fen("" + paymentModeInfo.orderInfo.orderMoney);
        dialog.show();
        sendRequest("ToPayForOrder", payForOrderRequest.request.toMap(),this);
    }

    private void handlePayForOrder(JSONObject response) {
        payForOrderRequest.response.parseResponseParams(response);
		this.showPaymentDialog();
    }

	/**
	 * Only the two online modes move on after payment; with the small amount it goes to the finish
	 * screen and with the large amount to the personal completion screen, and other modes stay
	 * here.
	 */
	private void navigateAfterPayment() {
		switch (paymentMode) {
			case PERSON_ONLINE_LESS_THAN_1W:
				BCOrderFinishActivity.start(context, paymentModeInfo);
				break;
			case PERSON_ONLINE_GREATER_THAN_1W:
				BCOrderPersonPayCompletionActivity.start(context, paymentModeInfo);
				break;
		}
	}

	private CardPaymentView cardPaymentView;
	private void showPaymentDialog() {
		// This activity is passed as both the payment callback and the popup listener, so
		// onPaySuccess, onPopupDismiss and onConfirmPay are driven by this view.
		cardPaymentView = new CardPaymentView(this, 2324, this, this);
		// The payment view shows the account from BCCardUtils next to the pre-order sum.
		cardPaymentView.setPayInfo(BCCardUtils.getPayAccount(), getOrderSum());
		cardPaymentView.show();
	}

	@Override
	public void onPaySuccess(String payPassword, String kaquanNo, String kaquanYouxiaoqi) {
		this.navigateAfterPayment();
	}

	@Override
	public void onPopupDismiss() {
		// Dismissing the popup shows the same payment view again, so the user stays in the payment
		// step until payment succeeds or they leave the screen.
		cardPaymentView.show();
	}

	@Override
	public void onConfirmPay() {
		// Payment uses the order ID, the pre-order date formatted by UserUtils and the pre-order
		// sum, all from the NewQryPreDetails reply apart from the ID.
		cardPaymentView.requestPayment(getOrderId(), UserUtils.formatDate(preDetailsRequest.response.cDate), getOrderSum());
	}

}
