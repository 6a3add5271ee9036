/*
 * Displays the outcome of a recharge or utility payment. initExtras shows the paid amount from the
 * extras. Unless detailType names the consumption list or merchant order detail, it also disables
 * the finish button and schedules a RefreshTask every second. The two request methods query a
 * utility-payment or mobile-recharge result with this activity as listener. onResponse sets the
 * result text from the shared response code, and both it and onErrorResponse re-enable the finish
 * button and close the progress dialog that the requests opened.
 */
package com.mr.ui.activity.moblierecharge;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.QryLifePayResult;
import com.mr.model.QryMblResult;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.utils.misc.ToastUtils;

import java.util.Timer;

import org.json.JSONObject;

/**
 *  类：手机流量充值结果页 <br/>
 *  功能 <br/>
 *  包名：com.mr.ui.activity.moblierecharge <br/>
 */
public class RechargeResultActivity extends CommonBaseActivity implements
		IRequestListener {
	
	private String paymentMoney;
	private Boolean payGoal;
	private TextView tvPayMoney;
	private Button btnFinish;
	TextView tvExplain;
	TextView tvRechargeResult;
	Timer timer;
	int countdown = 5;
	private QryMblResult mblResult;
	/**支付类型*/
	String type;

	/**路由*/
	String pesBusType;
	/**详情类型*/
	private String detailType;
	private QryLifePayResult lifePayResult;

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_mobileflow_recharge_result);

		tvPayMoney = (TextView) findView(R.id.tv_payMoney);
		btnFinish = (Button) findView(R.id.btn_finish);
		tvExplain = (TextView) findView(R.id.tv_explain);
		tvRechargeResult = (TextView) findView(R.id.tv_rechargeResult);

		
		// The timer has to exist before initExtras schedules the refresh task on it.
		timer = new Timer();
	}

	protected void initTitle() {
		setTitleRes(R.string.ok_cashier);
		findView(R.id.action_bar_back).setVisibility(View.INVISIBLE);
			
	}

	@Override
	protected void initExtras() {
		initTitle();
		type = extras.getString("type");
		pesBusType = extras.getString("pesBusTyp");
		// A missing payGoal extra counts as true.
		payGoal = extras.getBoolean("payGoal", true);
		detailType = extras.getString("detailType");
		// Both branches below set tvExplain to GONE, so this choice lasts only until then; the
		// QryMblResult response shows it again.
		if (!payGoal) {
			tvExplain.setVisibility(View.INVISIBLE);
		} else {
			tvExplain.setVisibility(View.VISIBLE);
		}

		paymentMoney = extras.getString("paymentMoney");		
		tvPayMoney.setText(paymentMoney);

		/*从消费列表或商户订单详情进入时直接可完成，否则每秒执行一次刷新任务*/
		if (TextUtils.equals(detailType, "QryConsumeList")||TextUtils.equals(detailType, "MerchantOrderDeails")) {
			tvExplain.setVisibility(View.GONE);
			tvRechargeResult.setVisibility(View.GONE);
			btnFinish.setEnabled(true);
			btnFinish.setBackgroundResource(R.drawable.bg_corner_btn_blue);
		} else {
			RefreshTask refreshTask = new RefreshTask(this);
			// First run after 1000 ms, then every 1000 ms on the timer's own thread.
			timer.schedule(refreshTask, 1000, 1000);
			// Stays disabled until onResponse or onErrorResponse enables it.
			btnFinish.setEnabled(false);
			tvExplain.setVisibility(View.GONE);
		}
	}

	/** 查询生活缴费结果 */
	final void requestLifePayResult() {
		lifePayResult = new QryLifePayResult();
		lifePayResult.request.returnCode = "000000";
		lifePayResult.request.status = "SUCCESS";
		lifePayResult.request.service = "PAGERESULT";
		lifePayResult.request.ordNo = extras.getString("ordNo");
		lifePayResult.request.mercId = "";
		lifePayResult.request.mercOrdNo = "";
		dialog.show();
		sendRequest(ApiPaths.lifePayResult, lifePayResult.request.toMap(), this);
	}
	
	/** 查询手机充值结果 */
	final void requestMblResult() {
		dialog.show();
		// mblResult is assigned only here, and the QryMblResult branch of onResponse parses into
		// it.
		mblResult = new QryMblResult();
		mblResult.request.returnCode = "000000";
		mblResult.request.status = "SUCCESS";
		mblResult.request.ordNo = extras.getString("ordNo");
		sendRequest(ApiPaths.mblResult, mblResult.request.toMap(), this);
	}
	
	@Override
	protected void initListeners() {
		btnFinish.setOnClickListener(new FinishClickListener(this));
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	@Override
	protected void handleMessage2(Message msg) {
	}

	@SuppressWarnings("resource")
	@Override
	public void onResponse(String serviceType, JSONObject response, String url) {
		// Codes come from MR_ApplicationController.responseCommon, not from the response argument.
		// For a utility payment, MCA00000 shows 缴费成功, PES00015 shows 订单处理中, and anything else
		// shows 缴费失败 plus the server message.
		switch (serviceType) {
		case "QryLifePayResult":
			/*支付结果状态码为：MCA00000支付成功 ：PES00015处理中*/
			if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
				tvRechargeResult.setText("缴费成功");				
			}else if(TextUtils.equals("PES00015", MR_ApplicationController.responseCommon.getReturnCode())){
				tvRechargeResult.setText("订单处理中");	
			}else {
				tvRechargeResult.setText("缴费失败");	
				ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
			}
			btnFinish.setEnabled(true);
			btnFinish.setBackgroundResource(R.drawable.bg_corner_btn_blue);
			dialog.dismiss();
			break;
		case "QryMblResult":
			mblResult.response.parseResponseParams(response);
			tvExplain.setVisibility(View.VISIBLE);
			// returnMsg becomes the explanation only when the code is not MCA00000.
			String returnMsg = mblResult.response.returnMsg;
			if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
				tvRechargeResult.setText("充值成功");
				tvExplain.setText("预计一小时内到账，以实际到账时间为准。");
			} else {
				tvRechargeResult.setText("充值失败");
				tvExplain.setText(returnMsg);
			}
			btnFinish.setEnabled(true);
			btnFinish.setBackgroundResource(R.drawable.bg_corner_btn_blue);
			dialog.dismiss();
			break;

		// Other service types leave the button and dialog as they are.
		default:
			break;
		}
	}

	@Override
	public void onErrorResponse(String serviceType, MR_VolleyError error,
			String url) {
		// A network failure re-enables finish so the screen can be left, while the result text
		// stays unchanged.
		btnFinish.setEnabled(true);
		btnFinish.setBackgroundResource(R.drawable.bg_corner_btn_blue);
		dialog.dismiss();
	}
}
