/*
 * Takes a card number, prefilled from the chkNo extra, and shows a password dialog once it has at
 * least 9 characters. Whenever the dialog's password view reports a change, the password is sent
 * for a card password check. Only a successful check sends the points query for the same number. A
 * points reply without one of three listed error codes passes its three point values in extras to
 * SearchScoreResultActivity. Replies are told apart by their serviceType name, and the password
 * dialog is dismissed after each one that ResponseChecker does not handle.
 */
package com.mr.ui.activity.vipservice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.CrdPasswordCheck;
import com.mr.model.QryMemCrdPoint;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.dialog.PasswordDialog2;
import com.mr.ui.view.pwd.PasswordSixView;
import com.mr.ui.view.viewhelper.ButtonStateWatcher;
import com.mr.utils.ResponseChecker;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.misc.ToastUtils;

import org.json.JSONObject;

/**
 * 已有会员卡积分查询
 *
 */
public class SearchScoreActivity extends CommonBaseActivity implements IRequestListener{
	private Button searchButton;
	private EditText cardNoInput;
	private String cardNo;

	private QryMemCrdPoint pointQuery;
	private String rewardPoint;// 消费积点
	private String lotteryPoint; // 抽奖积点
	private String pointValidity;// 积点有效期
	/**
	 * Error code from the last points reply; a null or unlisted value counts as success.
	 */
	private String errCode;

	private PasswordDialog2 passwordDialog;
	private PasswordSixView passwordView;
	private CrdPasswordCheck passwordCheckBody;
	private String password;

	@Override
	protected void initData(Bundle savedInstanceState) {
		setContentView(R.layout.activity_input_member_card);
		cardNoInput = (EditText) findView(R.id.et_member_no);
		searchButton = (Button) findView(R.id.btn_search);
	}

	@Override
	protected void initViews() {
		setTitleText("积分查询");
		initBackButton();
	}

	@Override
	protected void initListeners() {
		// Only a non-empty chkNo enables the search button here.
		cardNo = extras.getString("chkNo");
		cardNoInput.setText(cardNo);
		if(!TextUtils.isEmpty(cardNo)){
			searchButton.setEnabled(true);
		}
		passwordDialog = new PasswordDialog2(context);
		// The password is read from this view when the dialog reports a change.
		passwordView	= (PasswordSixView) passwordDialog.findViewById(R.id.pwd);
	}

	@Override
	protected void initExtras() {
		cardNoInput.addTextChangedListener(new ButtonStateWatcher(searchButton,cardNoInput));
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(cardNoInput.getWindowToken(), 0);
				// cardNo is captured at tap time, and both requests send this value.
				cardNo = cardNoInput.getText().toString();
				int cardNoLength = cardNo.length();
				// Only a lower bound is checked: 8 characters show the toast, while 9 or more open
				// the password dialog.
				if (cardNoLength < 9) {
					ToastUtils.show(context, "请输入9位卡号");
				} else {
					passwordDialog.show();
				}
			}
		});
		passwordDialog.passwordView.setOnPasswordChangedListener(new PasswordSixView.OnPasswordChangedListener() {
			@Override
			public void onPasswordChanged(String typedPassword) {
				password = passwordView.getStrPassword();
				requestPasswordCheck();
			}
		});
	}

	protected void requestPasswordCheck() {
		passwordCheckBody = new CrdPasswordCheck();
		passwordCheckBody.request.chkNo = cardNo;
		passwordCheckBody.request.chkPswd = password;
		dialog.show();
		sendRequest(ApiPaths.CRD_PASSWORD_CHECK, passwordCheckBody.request.toMap(), this);
	}

	protected void requestPoints(){
		// pointQuery is replaced on each query, and the QryMemCrdPoint branch parses into this
		// latest one.
		pointQuery = new QryMemCrdPoint();
		pointQuery.request.cardNo = cardNo;
		dialog.show();
		sendRequest(ApiPaths.QRY_MEM_CRD_POINT, pointQuery.request.toMap(), this);
	}

	@Override
	protected void handleMessage2(Message msg) {
	}

	@Override
	public void onResponse(String serviceType, JSONObject response, String url) {
		// Dismissed before dispatch; the check branch dismisses again before requestPoints shows
		// it anew.
		dialog.dismiss();
		if (ResponseChecker.handleReturnCode(context, MR_ApplicationController.responseCommon.getReturnCode(), extras))
			return;
		// The serviceType names are compared to literal strings, so they must equal the names the
		// request layer reports back.
		switch (serviceType) {
		case "QryMemCrdPoint":
			if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
				pointQuery.response.parseResponseParams(response);
				errCode = pointQuery.response.errCode;
				// Three error codes map to their own toasts. Anything else, null included, reads
				// the points and opens the result screen.
				if (TextUtils.equals(errCode, "4001001")) {
					ToastUtils.show(context, "会员卡卡号错误");
				} else if (TextUtils.equals(errCode, "4001003")) {
					ToastUtils.show(context, "mac加密错误");
				} else if (TextUtils.equals(errCode, "4003013")) {
					ToastUtils.show(context, "查询不到积分，请联系客服");
				} else {
					rewardPoint = pointQuery.response.rewardPoint;
					lotteryPoint = pointQuery.response.lotteryPoint;
					pointValidity = pointQuery.response.pointValidity;
					extras.putString("rewardPoint",rewardPoint);
					extras.putString("lotteryPoint",lotteryPoint);
					extras.putString("pointValidity",pointValidity);
					ActivityNavigator.start(context, SearchScoreResultActivity.class, "", extras);
				}
			} else {
				ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
			}
			break;
		case "CrdPasswordCheck":
			if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
				dialog.dismiss();
				requestPoints();
			} else {
				ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
			}
			break;
		}
		// Runs after both reply types, even after a failed check, so another try starts from the
		// search button; a network error leaves the password dialog open.
		passwordDialog.dismiss();
	}

	@Override
	public void onErrorResponse(String serviceType, MR_VolleyError error, String url) {
		dialog.dismiss();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 87 is passed on to this screen's caller before finishing.
		if(resultCode==87){
			setResult(87);
			finish();
		}
	}
}
