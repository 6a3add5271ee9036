package com.mr.ui.activity.authen;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.OpenWallet;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.base.FormViews;
import com.mr.ui.view.viewhelper.ButtonStateWatcher;
import com.mr.utils.ResponseChecker;
import com.mr.utils.UserUtils;
import com.mr.utils.misc.ToastUtils;

import java.util.Locale;

import org.json.JSONObject;

/**
 * Real-name verification, which opens the wallet: the user enters the real name and the ID card
 * number, sent to the server with OpenWallet. On success the account counts as verified
 * (accLevel "1") and the screen closes with result 94 (as AuthenResultActivity's), on which the
 * wallet shows itself opened. Opened from the Mine tab, the wallet, account management,
 * ComplementInfoActivity and the card-order payment mode. Its views are built in code.
 */
public class AuthenRealNameActivity extends CommonBaseActivity implements IRequestListener {

	/** Server method of the OpenWallet model. */
	private static final String OPEN_WALLET = "OpenWallet";
	/** Weights of the first 17 digits of an 18-character ID number (GB 11643). */
	private static final int[] ID_WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	/** Check character for each weighted sum modulo 11. */
	private static final String ID_CHECKS = "10X98765432";

	private EditText nameEdit; // 真实姓名
	private EditText idNoEdit; // 身份证号
	private Button sureButton; // 确定
	private OpenWallet openWallet; // 开通钱包(实名认证)
	private String userNo;
	private String realName;
	private String idNo;

	@Override
	protected void initData(Bundle savedInstanceState) {
		userNo = UserUtils.getUserNo();
		if (TextUtils.isEmpty(userNo)) {
			userNo = extras.getString("userNo");
		}
	}

	@Override
	protected void initViews() {
		LinearLayout page = FormViews.page(this);
		TextView tipView = FormViews.text(this, "为保障您的资金安全，请填写本人的真实姓名和身份证号，认证后不可修改。", 13,
				FormViews.HINT_COLOR);
		int padding = FormViews.dp(this, 16);
		tipView.setPadding(padding, padding / 2, padding, padding / 2);
		page.addView(tipView);
		nameEdit = FormViews.edit(this, "请输入真实姓名", 30);
		page.addView(FormViews.row(this, "姓名", nameEdit));
		idNoEdit = FormViews.edit(this, "请输入身份证号", 18);
		page.addView(FormViews.row(this, "身份证号", idNoEdit));
		sureButton = FormViews.addButton(page, "确定");
		sureButton.setEnabled(false);
		setContentView(page);
		applyStatusBarColor();
	}

	@Override
	protected void initListeners() {
		ButtonStateWatcher watcher = new ButtonStateWatcher(sureButton, nameEdit, idNoEdit);
		nameEdit.addTextChangedListener(watcher);
		idNoEdit.addTextChangedListener(watcher);
		sureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				realName = nameEdit.getText().toString().trim();
				idNo = idNoEdit.getText().toString().trim().toUpperCase(Locale.ROOT);
				if (realName.length() < 2) {
					ToastUtils.show(context, "请输入正确的真实姓名");
				} else if (!isValidIdNo(idNo)) {
					ToastUtils.show(context, "请输入正确的身份证号");
				} else {
					requestOpenWallet();
				}
			}
		});
	}

	@Override
	protected void initExtras() {
		setTitleText("实名认证");
		initBackButton();
	}

	@Override
	protected void handleMessage2(Message msg) {
	}

	/** Sends the name and ID number; the answer comes to onResponse. */
	private void requestOpenWallet() {
		dialog.show();
		openWallet = new OpenWallet();
		openWallet.request.userNo = userNo;
		openWallet.request.cusRealName = realName;
		openWallet.request.idNo = idNo;
		sendRequest(OPEN_WALLET, openWallet.request.toMap(), this);
	}

	/**
	 * An 18-character number is 17 digits and the check character of GB 11643; an older number
	 * is 15 digits.
	 */
	static boolean isValidIdNo(String number) {
		if (number == null) {
			return false;
		}
		if (number.matches("\\d{15}")) {
			return true;
		}
		if (!number.matches("\\d{17}[0-9X]")) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (number.charAt(i) - '0') * ID_WEIGHTS[i];
		}
		return ID_CHECKS.charAt(sum % 11) == number.charAt(17);
	}

	@Override
	public void onResponse(String type, JSONObject response, String url) {
		dialog.dismiss();
		String returnCode = MR_ApplicationController.responseCommon.getReturnCode();
		if (ResponseChecker.handleReturnCode(context, returnCode, extras)) {
			return;
		}
		if (TextUtils.equals(OPEN_WALLET, type)) {
			if (TextUtils.equals("MCA00000", returnCode)) {
				openWallet.response.parseResponseParams(response);
				// The account now counts as verified for every screen that asks UserUtils.
				UserUtils.setAccLevel("1");
				UserUtils.setUserName(realName);
				ToastUtils.show(context, "实名认证成功");
				setResult(94);
				finish();
			} else {
				ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
			}
		}
	}

	@Override
	public void onErrorResponse(String type, MR_VolleyError error, String url) {
		dialog.dismiss();
	}
}
