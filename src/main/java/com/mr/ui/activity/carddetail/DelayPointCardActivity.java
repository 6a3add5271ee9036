/*
 * Lets the user extend a point card, sending the card number as code to CRD_SCORE_DELAY. If
 * ResponseChecker does not handle the reply's return code itself, the reply is parsed into
 * delayRequest.response. MCA00000 then shows the new date from valDat, and any other code shows
 * the server message. Both outcomes share one dialog that finishes the activity when confirmed.
 */
package com.mr.ui.activity.carddetail;

import android.annotation.SuppressLint;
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
import com.mr.model.CrdScoreDelay;
import com.mr.model.QryCardInfo;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.dialog.LoadingDialog2;
import com.mr.ui.dialog.MessageDialog;
import com.mr.utils.ResponseChecker;

import org.json.JSONObject;

/**
 * 延期积点卡
 */
@SuppressLint("NewApi")
public class DelayPointCardActivity extends CommonBaseActivity implements IRequestListener{
	//Card no
	private TextView cardNoView;
	//Submit
	private Button delayButton;
	//Request bodies
	private CrdScoreDelay delayRequest;
	//Result dialog
	private MessageDialog resultDialog;
	//Loading dialog
	private LoadingDialog2 loadingDialog;
	//Card info
	private QryCardInfo cardInfo;
	private String cardNo;
	
	@Override
	protected void initData(Bundle savedInstanceState) {
		setContentView(R.layout.activity_delay_point_card);
		cardNoView = (TextView) findView(R.id.tv_card_no);
		delayButton = (Button) findView(R.id.btn_delay);
	}

	@Override
	protected void initViews() {
		setTitleText("延期积点卡");
		initBackButton();
	}

	@Override
	protected void initListeners() {
		delayRequest = new CrdScoreDelay();
		// The card number from the launch extras is shown here and sent as the request code on
		// each tap.
		cardNo = extras.getString("cardNo");
		cardNoView.setText(cardNo);
		resultDialog = new MessageDialog(this);

		loadingDialog = new LoadingDialog2(context);
		cardInfo = new QryCardInfo();
	}

	@Override
	protected void initExtras() {
		
		delayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.show();
				// One request model is reused for every tap, and only code is overwritten before
				// toMap builds the parameters.
				delayRequest.request.code = cardNo;
				sendRequest(ApiPaths.CRD_SCORE_DELAY, delayRequest.request.toMap(),DelayPointCardActivity.this);
			}
		});
	}
	
	@Override
	protected void handleMessage2(Message msg) {
	}
	
	/** 网络请求响应 */
	@Override
	public void onResponse(String serviceType, JSONObject response, String url) {
		if (ResponseChecker.handleReturnCode(context, MR_ApplicationController.responseCommon.getReturnCode(),extras)) {
			dialog.dismiss();
			return;
		}else{
			// The response is parsed only on this path, so valDat is filled before
			// showDelaySuccessDialog reads it.
			delayRequest.response.parseResponseParams(response);
		}
		dialog.dismiss();
		// The service type is matched against the same ApiPaths constant used when sending, so a
		// reply for any other service only closes the loading dialog.
		if (TextUtils.equals(serviceType, ApiPaths.CRD_SCORE_DELAY)) {
			if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
				showDelaySuccessDialog();
			}else{
				showResultDialog();
			}
		} 
	}
	
	private void showResultDialog() {
		// Success and failure reuse one MessageDialog, so each path sets its own text. Only this
		// failure path relabels the confirm button.
		resultDialog.messageView.setPaddingRelative(10, 0, 10, 0);
		resultDialog.messageView.setText(MR_ApplicationController.responseCommon.getMessage());
		resultDialog.messageView.setTextSize(18);
		resultDialog.confirmButton.setText("我知道了");
		resultDialog.show();
		resultDialog.confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resultDialog.dismiss();
				finish();
			}
		});
	}
	
	private void showDelaySuccessDialog() {
		resultDialog.messageView.setPaddingRelative(10, 0, 10, 0);
		// valDat is shown exactly as parseResponseParams stored it in onResponse, with no
		// formatting.
		resultDialog.messageView.setText("成功延期至"+delayRequest.response.valDat);
		resultDialog.messageView.setTextSize(18);
		resultDialog.show();
		resultDialog.confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resultDialog.dismiss();
				finish();
			}
		});

	}
	
	@Override
	public void onErrorResponse(String serviceType, MR_VolleyError error, String url) {
		// A network error only closes the loading dialog, so the screen stays open and the delay
		// button can be tapped again.
		dialog.dismiss();
	}
}
