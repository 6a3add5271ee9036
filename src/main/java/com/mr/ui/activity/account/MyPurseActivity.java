/*
 * Shows the wallet screen with the balance, the pay-limit level and entry points for recharge,
 * transfer, withdraw and bank cards. initData first paints the cached balance and account level
 * from sharedData, then calls requestUserInfo to fetch fresh values. onResponse parses the
 * QryUserInfo reply, redraws the balance and writes the profile fields back into sharedData, where
 * other screens and the next initData read them. Coming back from any started activity repeats the
 * same refresh.
 */
package com.mr.ui.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.QryUserInfo;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.utils.misc.ToastUtils;

import java.text.DecimalFormat;

import org.json.JSONObject;

/**
 * Receives its own network replies, because every sendRequest call here passes this activity as
 * the listener.
 */
public class MyPurseActivity extends CommonBaseActivity implements
		IRequestListener {

	private TextView titleRightView;

	private TextView balanceView;
	private ImageView promoteLimitIcon;
	private LinearLayout payLimitLayout;
	private LinearLayout bankCardLayout;
	private LinearLayout rechargeLayout;
	private LinearLayout transferLayout;
	private LinearLayout withdrawLayout;
	private TextView payLimitLevelView;
	private TextView payLimitContentView;

	ImageView arrowIcon;
	LinearLayout payLimitContentLayout;

	/**
	 * Raw balance string in hundredths, taken from the cache or the server, before formatBalance
	 * divides it by 100.
	 */
	String balanceText;

	/**
	 * Kept as a field because onResponse reads the parsed reply from the same object that
	 * requestUserInfo built. Each request replaces it.
	 */
	private QryUserInfo userInfoRequest;

	@Override
	protected void initViews(Bundle savedInstanceState) {

		setContentView(R.layout.activity_my_purse);

		balanceView = (TextView) findView(R.id.tv_balance);
		promoteLimitIcon = (ImageView) findView(R.id.img_promote_limit);
		payLimitLayout = (LinearLayout) findView(R.id.ll_pay_limit);
		payLimitContentLayout = (LinearLayout) findView(R.id.ll_pay_limit_content);
		bankCardLayout = (LinearLayout) findView(R.id.ll_bankcard);
		arrowIcon = (ImageView) findView(R.id.iv_arrow);

		rechargeLayout = (LinearLayout) findView(R.id.lly_recharge);
		transferLayout = (LinearLayout) findView(R.id.lly_transfer);
		withdrawLayout = (LinearLayout) findView(R.id.lly_wthdraw);

		payLimitLevelView = (TextView) findView(R.id.tv_pay_limit);
		payLimitContentView = (TextView) findView(R.id.tv_pay_limit_content);
	}

	@Override
	protected void initTitleBar() {

		initTitleBack();
		setTitleText(R.string.account_my_money);

		titleRightView = (TextView) findView(R.id.title_right);
		titleRightView.setVisibility(View.VISIBLE);
		titleRightView.setText(R.string.detail);
		titleRightView.setOnClickListener(new DetailClickListener(this));
	}

	@Override
	protected void initData() {

		// payAccBal is cached in hundredths, so "12345" is shown as 123.45.
		balanceText = sharedData.getString("payAccBal");
		balanceView.setText(formatBalance(balanceText));

		// Only levels 1 to 3 change the labels, and any other value keeps the layout defaults. A
		// switch on a String needs accLevel to be non-null. Level 3 gets its own content text.
		switch (sharedData.getString("accLevel")) {
		case "1":
			payLimitLevelView.setText(R.string.pay_limit_level1);
			payLimitContentView.setText(R.string.pay_limit_content);
			break;
		case "2":
			payLimitLevelView.setText(R.string.pay_limit_level2);
			payLimitContentView.setText(R.string.pay_limit_content);
			break;
		case "3":
			payLimitLevelView.setText(R.string.pay_limit_level3);
			payLimitContentView.setText(R.string.pay_limit_content_level3);
			break;
		}

		// Cached values appear at once, and the server reply then overwrites both the view and the
		// cache.
		requestUserInfo();
	}

	/**
	 * Uses the cached userNo. The reply comes back to onResponse under the api name QryUserInfo.
	 */
	public void requestUserInfo() {
		userInfoRequest = new QryUserInfo();
		userInfoRequest.request.userNo = sharedData.getString("userNo");
		sendRequest(ApiPaths.QRY_USER_INFO,
				userInfoRequest.request.toMap(), this);
	}

	@Override
	protected void bindListeners() {

		// A single listener instance handles the promote-limit icon and all five layouts.
		WalletClickListener clickListener = new WalletClickListener(this);
		promoteLimitIcon.setOnClickListener(clickListener);
		payLimitLayout.setOnClickListener(clickListener);
		rechargeLayout.setOnClickListener(clickListener);
		transferLayout.setOnClickListener(clickListener);
		withdrawLayout.setOnClickListener(clickListener);
		bankCardLayout.setOnClickListener(clickListener);

	}

	/**
	 * Divides by 100 and formats with at least one integer digit and exactly two decimals. For
	 * example, "5" gives 0.05 and "123456" gives 1234.56. The input must be a numeric string,
	 * because Double.valueOf throws on anything else.
	 */
	public String formatBalance(String rawBalance) {
		Double bal = Double.valueOf(rawBalance) / 100;
		DecimalFormat format = new DecimalFormat("######0.00");
		return (new StringBuilder().append(format.format(bal).toString()))
				.toString();
	}

	@Override
	protected void handleMessage(Message msg) {
	}

	@Override
	public void onResponse(String api, JSONObject data, String errorCode) {

		switch (api) {

		case "QryUserInfo":
			// The return code is read from the shared responseCommon, not from the errorCode
			// argument. Only MCA00000 takes the parsing path, and any other code shows the server
			// message as a toast.
			if (TextUtils.equals("MCA00000",
					MR_ApplicationController.responseCommon
							.getReturnCode())) {
				userInfoRequest.response.parseResponseParams(data);

				// The shown balance becomes drwBal, which is also stored under payAccBal below so
				// that initData shows it next time.
				balanceText = userInfoRequest.response.drwBal;
				balanceView.setText(formatBalance(balanceText));

				sharedData.putString("idNo",
						userInfoRequest.response.idNo); // 身份证
				// accLevel is cached here, but the pay-limit labels are only set in initData, so
				// they change on the next visit to this screen.
				sharedData.putString("accLevel",
						userInfoRequest.response.accLevel); // 账户等级
				sharedData.putString("userName",
						userInfoRequest.response.cusRealName); // 姓名
				sharedData.putString("orderNum",
						userInfoRequest.response.orderNum); // 订单数量
				sharedData.putString("undoNum",
						userInfoRequest.response.undoNum); // 待支付数
				sharedData.putString("payAccBal",
						userInfoRequest.response.drwBal); // OK可提现余额
				sharedData.putString("crdNum",
						userInfoRequest.response.quickCrdNum); // 快捷银行卡数量
				sharedData.putString("imgUrl",
						userInfoRequest.response.imgUrl);// 用户头像
				sharedData.putString("mobileNo",
						userInfoRequest.response.mobileNo);// 手机号码
				sharedData.putString("email",
						userInfoRequest.response.email);// 邮箱

				sharedData.putString("regDt",
						userInfoRequest.response.regDt);// 注册时间
				sharedData.putString("countCrdNo",
						userInfoRequest.response.countCrdNo);// 快捷卡卡号
				sharedData.putString("prof", userInfoRequest.response.prof);// 职业
				sharedData.putString("address",
						userInfoRequest.response.address);// 详细地址
				sharedData.putString("prov", userInfoRequest.response.prov);// 省份

			} else {
				ToastUtils.show(context,
						MR_ApplicationController.responseCommon.getMessage());
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onErrorResponse(String api, MR_VolleyError error,
			String errorCode) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch has only a default branch, so every result code, including a cancel, reloads
		// user info.
		switch (resultCode) {
		default:
			requestUserInfo();
			break;
		}
	}
}
