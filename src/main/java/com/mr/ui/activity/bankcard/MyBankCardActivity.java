/*
 * Lists the user's bound bank cards and routes either to adding a card or to
 * BankCardServiceActivity for one card. initData sends QryBindCrdInfo at once with the "userNo"
 * extra. onResponse parses the reply into queryRequest.response, replaces cards and refills the
 * adapter. A row click copies that card's fields into the shared extras Bundle and opens the
 * service screen. onActivityResult reloads on result 29, and for 5, 70, 71, 90 and 91 it finishes
 * with the same result so it reaches this screen's caller; leaving by back sets 83.
 */
package com.mr.ui.activity.bankcard;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.app.callback.PayPasswordCallback;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.QryBindCrdInfo;
import com.mr.model.entity.EntityBankCardInfo;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.adapter.BankCardListAdapter;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.view.SwipeListView;
import com.mr.ui.view.statusbar.StatusBarUtils;
import com.mr.utils.ResponseChecker;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.misc.ToastUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 我的银行卡
 */
public class MyBankCardActivity extends CommonBaseActivity implements PayPasswordCallback,IRequestListener{

	public SwipeListView cardListView;

	private BankCardListAdapter cardAdapter;
	private TextView addButton;
	private ImageView addCardImage;
	/**
	 * Holds the data of the last successful query; click positions index into it, so it must match
	 * what cardAdapter shows.
	 */
	private ArrayList<EntityBankCardInfo> cards = new ArrayList<>();
	private QryBindCrdInfo queryRequest ;
	
	@Override
	protected void initData(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_bank_list);
		addCardImage = (ImageView) findView(R.id.iv_addCard);
		cardListView = (SwipeListView) findView(R.id.slv_my_bankcard);
		addButton = (TextView) findView(R.id.title_right);
		// The query is sent as soon as the layout is set, using the "userNo" extra.
		requestBindCards();
	}

	@SuppressLint("ResourceAsColor")
	@Override
	protected void initViews() {
		StatusBarUtils.setStatusBarColor(this, R.color.main_blue_color);
		setTitleText(getString(R.string.my_bankcard));
		// Sizes are in pixels, giving a fixed 50 by 50 icon button.
		addButton.setWidth(50);
		addButton.setHeight(50);
		addButton.setBackgroundResource(R.drawable.selector_add_bankcard_white);
		findViewById(R.id.action_bar_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(83);
				// Cancels requests tagged with this class name, so a late reply is not delivered
				// after finish.
				MR_ApplicationController.cancelPendingRequests(className);
				finish();
			}
		});
	}

	@Override
	protected void initListeners() {
		// The adapter is given the swipe list's right-view width.
		cardAdapter = new BankCardListAdapter(context, cardListView.getRightViewWidth());
		cardListView.setAdapter(cardAdapter);
		cardListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The same extras Bundle is reused, so each click overwrites the five keys read by
				// BankCardServiceActivity.
				extras.putString("bnkNo", cards.get(position).bnkNo);//银行代码
				extras.putString("bnkName", cards.get(position).bnkName);//所属银行
				extras.putString("crdTyp", cards.get(position).crdTyp);//卡类型(0为储蓄卡)
				extras.putString("crdNoLast", cards.get(position).crdNoLast);//卡号尾号
				extras.putString("agrNo",cards.get(position).agrNo);//协议号,用于解绑

				ActivityNavigator.start(context, BankCardServiceActivity.class, "", extras);
			}
		});
	}

	private void requestBindCards(){
		queryRequest = new QryBindCrdInfo();
		queryRequest.request.userNo = extras.getString("userNo");

		// The dialog stays up until onResponse or onErrorResponse dismisses it.
		dialog.show();
		sendRequest(ApiPaths.queryBindCardPath, queryRequest.request.toMap(), this);
	}
	
	private void updateAddButton(boolean hasBankCard) {
		if (hasBankCard) {
			addCardImage.setVisibility(View.VISIBLE);
			addButton.setVisibility(View.INVISIBLE);
		} else {
			addCardImage.setVisibility(View.GONE);
			addButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void initExtras() {
		// Both add controls open AddBankCardActivity with the current extras.
		addButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityNavigator.start(context, AddBankCardActivity.class, "", extras);
			}
		});

		addCardImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				ActivityNavigator.start(context, AddBankCardActivity.class, null, extras);
			}
		});
	}

	@Override
	protected void handleMessage2(Message msg) {}

	@Override
	public void onPasswordConfirmed(String password, String second, String third) {
	}
	

	@Override
	public void onErrorResponse(String serviceType, MR_VolleyError error, String url) {
		dialog.dismiss();
	}

	@Override
	public void onResponse(String serviceType, JSONObject response, String url) {
		// A true result from handleReturnCode means that return code was handled elsewhere, so
		// only the dialog closes.
		if (ResponseChecker.handleReturnCode(context, MR_ApplicationController.responseCommon.getReturnCode(), extras)) {
			dialog.dismiss();
		} else {
			switch (serviceType) {
				case "QryBindCrdInfo":
					if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
						// The reply is parsed into queryRequest.response, whose data list then
						// replaces cards.
						queryRequest.response.parseResponseParams(response);
						cards = queryRequest.response.data;
						updateAddButton(queryRequest.response.bindCrdrdNum.equals("0"));
						// Clearing first keeps a reload after result 29 from duplicating rows.
						cardAdapter.clear();
						cardAdapter.addCards(cards);
					} else {
						ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
					}
					break;
			}
			dialog.dismiss();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results not listed here leave this screen open with nothing refreshed.
		switch (resultCode) {
			case 29:
				// Re-sends the query, so the list and add controls reflect the current bindings.
				requestBindCards();//刷新卡列表
				break;
			case 5:
				setResult(resultCode);
				finish();
				break;
			case 70:
				setResult(resultCode);
				finish();
				break;
			case 71:
				setResult(resultCode);
				finish();
				break;
			case 90:
				setResult(resultCode);
				finish();
				break;
			case 91:
				setResult(resultCode);
				finish();
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The hardware back key sets 83 like the title back button, but without cancelling
			// pending requests.
			setResult(83);
			finish();
		}
		return true;
	}
}
