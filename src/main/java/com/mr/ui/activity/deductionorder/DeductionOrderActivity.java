/*
 * Lists the user's bound bank cards in a draggable list, for setting the order in which cards are
 * deducted. initListeners builds an empty list and adapter and then fires the bind-card query. The
 * query's JSON reply comes back through onResponse, which parses it into the request object's
 * response and hands the card list to the adapter. onClick flips a pair of green and gray toggle
 * images and shows or hides the bottom panel to match. The loading dialog is shown before each
 * request and dismissed on every response path, including errors.
 */
package com.mr.ui.activity.deductionorder;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syrilix.okpayment.android.R;
import com.mr.app.callback.PayPasswordCallback;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.QryBindCrdInfo;
import com.mr.model.entity.EntityBankCardInfo;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.adapter.BnkCrdDragListAdapter;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.view.BnkCrdDragListView;
import com.mr.utils.ResponseChecker;
import com.mr.utils.UserUtils;
import com.mr.utils.misc.ToastUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class DeductionOrderActivity extends CommonBaseActivity implements PayPasswordCallback, IRequestListener {

	private BnkCrdDragListView orderListView;
	private ArrayList<EntityBankCardInfo> cardList;
	private BnkCrdDragListAdapter cardAdapter;
	/**
	 * Holds both the outgoing parameters and the parsed reply. onResponse reads the reply from
	 * this same instance, so it must be the one that was sent.
	 */
	private QryBindCrdInfo queryRequest;
	private ImageView greenToggle,grayToggle;
	private LinearLayout bottomPart;
	
	@Override
	protected void initData(Bundle savedInstanceState) {
		setContentView(R.layout.activity_deduction_order);
		
		greenToggle = (ImageView) findView(R.id.iv_toggle_green);
		grayToggle = (ImageView) findView(R.id.iv_toggle_gray);
		bottomPart = (LinearLayout) findView(R.id.ll_bottom_part);
		orderListView = (BnkCrdDragListView) findView(R.id.dlv_card_order);
	}
	
	@Override
	protected void initViews() {
		setTitleText(getString(R.string.deduction_order));
		initBackButton();
	}
	
	@Override
	protected void initListeners() {
		cardList = new ArrayList<EntityBankCardInfo>();
		cardAdapter = new BnkCrdDragListAdapter(context, cardList);
		orderListView.setAdapter(cardAdapter);
		
		// requestBindCards replaces this object at once with a fresh one, so each query starts
		// with an empty request and response.
		queryRequest = new QryBindCrdInfo();
		requestBindCards();
	}
	
	private void requestBindCards() {
		queryRequest = new QryBindCrdInfo();
		queryRequest.request.userNo = UserUtils.getUserNo();
		dialog.show();
		// This activity is the listener, so the reply arrives in onResponse, or in onErrorResponse
		// on a failure.
		sendRequest(ApiPaths.QRY_BIND_CRD_INFO, queryRequest.request.toMap(), this);
	}
	
	@Override
	protected void initExtras() {
		
	}

	@Override
	protected void handleMessage2(Message msg) {
		
	}

	@Override
	public void onPasswordConfirmed(String password, String second, String third) {
		
	}

	@Override
	public void onResponse(String serviceType, JSONObject response, String url) {
		// The return code is read from the shared MR_ApplicationController.responseCommon, not
		// from the response argument, so it must have been filled for this reply before the
		// callback runs. When ResponseChecker reports that it handled the code, the dialog closes
		// and nothing else is done.
		if (ResponseChecker.handleReturnCode(context, MR_ApplicationController.responseCommon.getReturnCode(), extras)) {
			dialog.dismiss();
			return;
		}
		
		switch (serviceType) {
		case "QryBindCrdInfo":
			// Only this return code counts as success. Any other code shows the server's message
			// as a toast and leaves the current list unchanged.
			if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
				queryRequest.response.parseResponseParams(response);
				// The field is pointed at the parsed data and passed to the adapter with setCards,
				// so the adapter shows the new list instead of the empty one it was built with.
				cardList = queryRequest.response.data;
				cardAdapter.setCards(cardList);
			} else {
				ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
			}
			break;

		default:
			break;
		}
		dialog.dismiss();
	}

	@Override
	public void onErrorResponse(String serviceType, MR_VolleyError error, String url) {
		// On a network failure the dialog is closed and the list stays as it was, with no message
		// to the user.
		dialog.dismiss();
	}

	/**
	 * Tapping the green toggle hides it, shows the gray one and opens the bottom panel. Tapping
	 * the gray toggle does the reverse, so exactly one toggle is visible at a time.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_toggle_green:
			greenToggle.setVisibility(View.GONE);
			grayToggle.setVisibility(View.VISIBLE);
			bottomPart.setVisibility(View.VISIBLE);
			break;
		case R.id.iv_toggle_gray:
			greenToggle.setVisibility(View.VISIBLE);
			grayToggle.setVisibility(View.GONE);
			bottomPart.setVisibility(View.GONE);
			break;
		}
	}

}
