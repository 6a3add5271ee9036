/*
 * Runs the account screen for the user named by userNo in the extras. It fetches that user's info
 * from the server and shows the name, verification state, region, registration date, avatar and
 * any linked third-party ID, and it also runs account cancellation. Every server call goes through
 * sendRequest with this activity as listener, and onResponse branches on the response type string.
 * When cancellation is refused because balances remain, the screen chains a withdraw dialog, a
 * bound-card query filtered to debit cards, a card picker and a six-digit pay-password check, and
 * the confirmed password triggers the withdrawal request. Fields such as drawBalance, agreementNo
 * and the request objects carry state between these asynchronous steps.
 */
package com.mr.ui.activity.accset;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.app.callback.PayPasswordCallback;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.CancleAccount;
import com.mr.model.QryBindCrdInfo;
import com.mr.model.QryUserInfo;
import com.mr.model.Withdraw;
import com.mr.model.entity.EntityBankCardInfo;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.activity.authen.AuthenRealNameActivity;
import com.mr.ui.activity.html5.ShiroActivity;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.dialog.BankCardDialog;
import com.mr.ui.dialog.ConfirmDialog;
import com.mr.ui.dialog.LoadingDialog;
import com.mr.ui.dialog.PayPasswordDialog;
import com.mr.ui.dialog.TipDialog;
import com.mr.ui.dialog.WithdrawDialog;
import com.mr.ui.view.viewhelper.AccountPwdValidator;
import com.mr.utils.UserUtils;
import com.mr.utils.ResponseChecker;
import com.mr.utils.text.StringUtils;
import com.mr.utils.prefs.SharedPrefs;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.misc.ToastUtils;
import com.mr.utils.pwdControls.PasswordChangedListener;
import com.mr.utils.pwdControls.PwdVerifier;

import java.util.List;

import org.json.JSONObject;

/**
 * 账户管理
 */
public class AccountManageActivity extends CommonBaseActivity implements
		PayPasswordCallback, IRequestListener {
	private TextView realNameView; // 真实姓名
	private TextView realNameAuthenView; // 真实姓名认证
	private TextView personMsgView; // 个人信息TextView
	private TextView accCancellationView; // 注销账号
	private String accLevel; // 注册等级，0，未认证,非0已认证
	private ImageView headPicView; // 头像
	private String regDate; // 注册时间
	private QryUserInfo userInfo; // 用户信息查询
	private String userNo; // 用户编号
	private String userId; // 用户ID
	/**
	 * Identity number, shown in parentheses after the real name only when accLevel is not "0"; it
	 * falls back to "--" when the server sent none.
	 */
	private String idNo;
	private String realName;
	private String location; // 地区
	/**
	 * Held as a string in cents, converted with centsToYuan for display and sent unchanged as the
	 * withdrawal amount; user info sets it first, and a refused cancellation response overwrites
	 * it.
	 */
	private String drawBalance; // 可提现金额
	private CancleAccount cancelAccount;// 注销用户
	private WithdrawDialog withdrawDialog;
	private Withdraw withdrawRequest;// 请求提现
	private LoadingDialog loadingDialog;
	private ConfirmDialog accountCancel; // 注销账号Dialog
	/**
	 * Agreement number of the debit card picked in the bank-card dialog, sent with the withdrawal
	 * request.
	 */
	private String agreementNo;
	private String thirdUserId;// 第三方id
	private RelativeLayout relevanceLayout; // 关联
	private TextView relevanceView; // 关联TextView
	private TextView relevanceIdView; // 关联第三方ID
	private QryBindCrdInfo bindCardInfo;// 请求银行卡信息
	private List<EntityBankCardInfo> bankCards; // 银行卡列表
	private BankCardDialog bankCardDialog;
	/**
	 * Reused both while filtering bound cards and for the card the user picks; a value ending in
	 * "1" marks a card that is dropped as a credit card.
	 */
	private String crdType;
	private PayPasswordDialog payPwdDialog;

	@Override
	protected void initData(Bundle savedInstanceState) {
		setContentView(R.layout.activity_account_manage);

		realNameView = (TextView) findView(R.id.tv_realName);
		realNameAuthenView = (TextView) findView(R.id.tv_realNameAuthen);
		personMsgView = (TextView) findView(R.id.tv_personMsg);
		accCancellationView = (TextView) findView(R.id.tv_accCancellation);
		headPicView = (ImageView) findView(R.id.iv_headPic);
		relevanceLayout = (RelativeLayout) findView(R.id.rly_bailiantong);
		relevanceView = (TextView) findView(R.id.tv_relevance);
		relevanceIdView = (TextView) findView(R.id.tv_relevance_id);
	}

	@Override
	protected void initViews() {
		initBackButton();
		setTitleRes(R.string.account_settings);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AccountPwdValidator.loadHeadPic(this, userId, headPicView);
	}

	/**
	 * Shows the progress dialog and asks for user info for the userNo in the extras; onResponse
	 * parses the reply into this same userInfo object under "QryUserInfo", so the field must not
	 * be replaced while a reply is pending.
	 */
	public void queryUserInfo() {
		dialog.show();
		userInfo = new QryUserInfo();
		userInfo.request.userNo = extras.getString("userNo");
		sendRequest(ApiPaths.QRY_USER_INFO, userInfo.request.toMap(), this);
	}

	private void showUserInfo() {
		regDate = textOrDash(userInfo.response.regDt);
		idNo = textOrDash(userInfo.response.idNo);
		realName = textOrDash(userInfo.response.cusRealName);
		accLevel = textOrDash(userInfo.response.accLevel);
		drawBalance = textOrDash(userInfo.response.drwBal);
		// Builds location from prof and prov: with both present it is "prof/prov", with one empty
		// it is the other alone, and with both empty it is set to prov.
		if (StringUtils.isEmpty(userInfo.response.prof)
				|| StringUtils.isEmpty(userInfo.response.prov)) {
			if (StringUtils.isEmpty(userInfo.response.prof)) {
				location = userInfo.response.prov;
			} else {
				location = userInfo.response.prof;
			}
		} else {
			location = userInfo.response.prof + "/" + userInfo.response.prov;
		}
		// accLevel "0" means unverified, so only the name shows; any other value, including the
		// "--" fallback, appends the ID number, e.g. "Name(--)".
		if (TextUtils.equals(accLevel, "0")) {
			realNameView.setText(realName);
		} else {
			realNameView.setText(realName + "(" + idNo + ")");
		}
		personMsgView.setText(location);
		accCancellationView.setText("注册时间" + formatRegDate(regDate));

		// The background is set to the female picture here, while updateHeadPic chooses the
		// foreground image from the stored preference.
		headPicView.setBackgroundResource(R.mipmap.img_profilepic_female_color);
		realNameAuthenView.setText(TextUtils.equals("0", accLevel) ? R.string.unverified : R.string.verified);

		updateHeadPic();

		thirdUserId = userInfo.response.thdUsrId;
		// An empty thirdUserId leaves the ID text as it is and offers linking; otherwise the ID is
		// shown and the label offers unbinding, which the click handler set in initExtras answers
		// with a tip dialog.
		if (TextUtils.isEmpty(thirdUserId)) {
			relevanceView.setText("关联");
		} else {
			relevanceIdView.setText(thirdUserId);
			relevanceView.setText("解绑");
		}
	}

	public String textOrDash(String text) {
		return StringUtils.isEmpty(text) ? "--" : text;
	}

	@Override
	protected void initListeners() {
		// userId defaults to "--" and is the value onResume passes to the head-picture loader.
		userId = extras.getString("userId", "--");
		// The dialogs are built here and reused; onActivityResult can run initListeners again,
		// which rebuilds them and queries user info once more.
		withdrawDialog = new WithdrawDialog(AccountManageActivity.this,
				R.style.toast_dialog);
		loadingDialog = new LoadingDialog(AccountManageActivity.this,
				R.style.toast_dialog);
		accountCancel = new ConfirmDialog(AccountManageActivity.this,
				R.style.toast_dialog);
		payPwdDialog = new PayPasswordDialog(this, R.style.toast_dialog);
		queryUserInfo();
	}

	private void updateHeadPic() {
		// The avatar choice is read from SharedPrefs under the userNo key: empty gives the male
		// picture, "1" female, "2" male, and any other value leaves the current image unchanged.
		userNo = extras.getString("userNo");
		// 头像
		String type = (String) SharedPrefs
				.get(context, userNo, "");
		if (TextUtils.isEmpty(type)) {
			headPicView.setImageResource(R.mipmap.img_profilepic_male_color);
		} else {
			switch (type) {
			case "1": // 女
				headPicView.setImageResource(R.mipmap.img_profilepic_female_color);
				break;
			case "2": // 男
				headPicView.setImageResource(R.mipmap.img_profilepic_male_color);
				break;
			}
		}
	}

	private String formatRegDate(String regDt) {
		// Only an eight-character value such as "12345678" is split into "1234-56-78"; any other
		// length, including "--", is returned unchanged.
		if (regDt.length() == 8) {
			regDt = regDt.substring(0, 4) + "-" + regDt.substring(4, 6) + "-"
					+ regDt.substring(6, 8);
		}
		return regDt;
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_headPicTip: // 头像
			ActivityNavigator.start(context, SetHeadPhotoActivity.class, null, extras);
			break;
		case R.id.rl_personMsgTip: // 个人信息
			// Unverified users go to real-name authentication first; verified users edit their
			// personal information.
			if (StringUtils.isEqual(accLevel, "0")) {
				ActivityNavigator.start(context, AuthenRealNameActivity.class, "", extras);
			} else {
				ActivityNavigator.start(context, SetPersonMsgActivity.class, null, extras);
			}
			break;
		case R.id.rl_accCancellationSure: // 注销账号确定
			showCancelAccountDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * The reply is handled under "CancleAccount" in onResponse, where a refusal is parsed into
	 * this same cancelAccount object.
	 */
	private void cancelAccount() {
		cancelAccount = new CancleAccount();
		cancelAccount.request.userNo = extras.getString("userNo");
		sendRequest(ApiPaths.CANCEL_ACCOUNT, cancelAccount.request.toMap(),
				AccountManageActivity.this);
	}

	@Override
	protected void initExtras() {
		// With no linked third-party ID, the extras are tagged "shiro"="relevance" and
		// ShiroActivity opens to link one; otherwise a tip explains that online unbinding is not
		// offered.
		relevanceLayout.setOnClickListener(new View.OnClickListener() { // 关联
					@Override
					public void onClick(View v) {
						if (TextUtils.isEmpty(thirdUserId)) {
							extras.putString("shiro", "relevance");
							ActivityNavigator.start(context, ShiroActivity.class, "", extras);
						} else {
							showOnlineNotSupported();
						}
					}
				});
	}

	@Override
	public void onResponse(String type, JSONObject response, String url) {
		// When ResponseChecker handles the return code itself, only the progress dialog is
		// dismissed; otherwise the type string picks the branch, and "MCA00000" marks success in
		// each branch.
		if (!ResponseChecker.handleReturnCode(context,
				MR_ApplicationController.responseCommon.getReturnCode(), extras)) {
			switch (type) {
			case "QryUserInfo":// 获取用户信息
				if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
					userInfo.response.parseResponseParams(response);
					showUserInfo();
				} else {
					ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
				}
				break;
			case "CancleAccount":// 注销用户
				if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
					extras.putString("concellation", "success");
					payPwdDialog.dismiss();
					ActivityNavigator.start(context,
							ConcellationUserActivity.class, "", extras);
				} else {
					// A refused cancellation carries balances: if the drawable and held balances
					// are both "0", the server message is shown; otherwise the withdraw dialog
					// opens and starts the debit-card withdrawal chain.
					cancelAccount.response.parseResponseParams(response);
					drawBalance = cancelAccount.response.drwBal; // 可提现金额
					String sumHldBal = cancelAccount.response.sumHldBal;
					String cnt = cancelAccount.response.cnt;
					if (TextUtils.equals(drawBalance, "0")
							&& TextUtils.equals("0", sumHldBal)) {
						ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
					} else {
						showWithdrawDialog(cnt, sumHldBal);
					}
				}
				loadingDialog.dismiss();
				break;
			case "QryBindCrdInfo":// 查询绑定银行卡
				if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
					bindCardInfo.response.parseResponseParams(response);
					bankCards = bindCardInfo.response.data;
					// Credit cards, whose crdTyp ends in "1", are removed in place, and i--
					// re-checks the index the next card shifted into; for types "11","11","00"
					// both leading cards go and only "00" stays.
					for (int i = 0; i < bankCards.size(); i++) { //排除信用卡
						crdType = bankCards.get(i).crdTyp;
						if (crdType.endsWith("1")) {
							bankCards.remove(i);
							i--;
						}
					}
					if (bankCards.size() > 0) {
						showBankCardDialog();
					} else {
						ToastUtils.show(context, "没有可以提现的借记卡");
					}
				} else {
					ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
				}
				break;
			case "Withdraw": // 用户提现
				if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
					// A successful withdrawal sends ConcellationUserActivity the value
					// "wait_success", unlike the "success" sent after a direct cancellation.
					extras.putString("concellation", "wait_success");
					payPwdDialog.dismiss();
					withdrawDialog.dismiss();
					ActivityNavigator.start(context, ConcellationUserActivity.class, "", extras);
				} else {
					ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
				}
				break;
			default:
				break;
			}
			dialog.dismiss();
		} else {
			dialog.dismiss();
		}
	}

	@Override
	public void onErrorResponse(String serviceType, MR_VolleyError error, String url) {
		dialog.dismiss();
	}

	/**
	 * 提现Dialog
	 */
	public void showWithdrawDialog(String cnt, String sumHldBal) {
		// Amounts arrive in cents, so a drawBalance of "12345" displays as "123.45".
		withdrawDialog.drawBalanceView.setText(centsToYuan(drawBalance));
		withdrawDialog.cntView.setText(cnt);
		withdrawDialog.sumHoldBalView.setText(centsToYuan(sumHldBal));
		withdrawDialog.show();
		// The button listeners are set again each time the dialog is shown, replacing the previous
		// ones.
		withdrawDialog.confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				queryBindCard(); // 查询绑卡信息
			}
		});
		withdrawDialog.cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				withdrawDialog.dismiss();
			}
		});
	}

	public void showCancelAccountDialog() {
		// The span covers indexes 8 to 18, starting right after the eight-character prefix, so it
		// colors the next 11 characters, where the user ID is placed.
		String message = "您确定要注销账号" + UserUtils.getUserId() + "吗？注销成功后，将解绑卡包里的所有卡。";
		SpannableStringBuilder builder = new SpannableStringBuilder(message);
		builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.btn_txt_color)), 8, 19,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		accountCancel.messageView.setPadding(20, 0, 20, 0);
		accountCancel.messageView.setText(builder);
		accountCancel.show();
		accountCancel.confirmButton.setText("确定");
		accountCancel.cancelButton.setText("取消");
		accountCancel.confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 同时从服务器去注销账号，成功之后跳入注销用户界面
				cancelAccount();
				accountCancel.dismiss();
			}
		});
		accountCancel.cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				accountCancel.dismiss();
			}
		});
	}

	/**
	 * 银行卡Dialog
	 */
	protected void showBankCardDialog() {
		// A new dialog is built each time from the filtered bankCards, and clicked positions are
		// used directly as indexes into that list.
		bankCardDialog = new BankCardDialog(AccountManageActivity.this, -1,200,
				bankCards);
		bankCardDialog.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i,
									long l) {
				agreementNo = bankCards.get(i).agrNo;
				crdType = bankCards.get(i).crdTyp;
				bankCardDialog.dismiss();
				showPayPasswordDialog();
			}
		});
		bankCardDialog.show();
		// The width is applied after show() and widens the dialog to the full display width.
		Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高
		WindowManager.LayoutParams p = bankCardDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
		p.width = d.getWidth();
		bankCardDialog.getWindow().setAttributes(p);
	}

	protected void showPayPasswordDialog() {
		payPwdDialog.show();
		payPwdDialog.passwordView.setOnPasswordChangedListener(new PasswordChangedListener() {
			@Override
			public void onPasswordChanged(String pwd) {
				// Verification starts only once all six digits are entered. The input dialog
				// closes right away, and the verified password comes back through
				// onPasswordConfirmed.
				if (pwd.length() == 6) {
					new PwdVerifier(AccountManageActivity.this, context, className, dialog).verify(payPwdDialog.passwordView.getDalreLiaEdit());
					payPwdDialog.dismiss();
				}
			}
		});
	}

	/**
	 * Sends the whole drawBalance, in cents, to the card chosen in the bank-card dialog, so
	 * agreementNo must already be set; the reply is handled under "Withdraw".
	 */
	public void requestWithdraw(String payPwd) {
		dialog.show();
		withdrawRequest = new Withdraw();
		withdrawRequest.request.agrNo = agreementNo;
		withdrawRequest.request.payPwd = payPwd;
		withdrawRequest.request.userNo = extras.getString("userNo");
		withdrawRequest.request.payAmt = drawBalance;
		sendRequest(ApiPaths.WITHDRAW, withdrawRequest.request.toMap(),
				AccountManageActivity.this);
	}

	public void queryBindCard() {
		bindCardInfo = new QryBindCrdInfo();
		bindCardInfo.request.userNo = extras.getString("userNo");
		dialog.show();
		sendRequest(ApiPaths.QRY_BIND_CRD_INFO, bindCardInfo.request.toMap(), this);
	}

	@Override
	protected void handleMessage2(Message msg) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 28 merges the returned extras, so data must be non-null, and reruns
		// initListeners; 38 refreshes the avatar and passes the code back; 54 passes the code and
		// data back and finishes. Every path, including unknown codes, then queries user info, so
		// code 28 sends two queries.
		switch (resultCode) {
		case 28:
			extras.putAll(data.getExtras());
			initListeners();
			break;
		case 38:
			updateHeadPic();
			setResult(resultCode);
			break;
		case 54:
			setResult(resultCode, data);
			finish();
			break;
		default:
			break;
		}
		queryUserInfo();
	}

	/**
	 * 把分转换成元
	 */
	public String centsToYuan(String returnAmt) {
		// Parses the cent string as a double and divides by 100, so "100" gives "1.0"; null or
		// non-numeric input makes the Double constructor throw.
		Double amount = new Double(returnAmt);
		return amount != null ? "" + amount.doubleValue() / 100.0 : "";
	}

	@Override
	public void onPasswordConfirmed(String password, String second,
			String third) {
		// PwdVerifier calls this back with the verified pay password, and only the first argument
		// is used.
		requestWithdraw(password);
		loadingDialog.dismiss();
	}

	/**
	 * 暂不支持在线操作
	 */
	private void showOnlineNotSupported() {
		// This local TipDialog hides the inherited progress-dialog field of the same name inside
		// this method.
		TipDialog dialog = new TipDialog(this, null);
		dialog.setMessage("暂不支持在线操作，请拨打000-00000进行人工处理");
		dialog.setButtonText("我知道了");
		dialog.show();
	}
}
