/*
 * Collects a recharge amount and a bound bank card, then runs the recharge in two requests: an SMS
 * code request followed by the recharge itself. On start it loads the user's bound cards, drops
 * those whose card type ends in 1, and preselects the first remaining card; the card list dialog
 * offers the others. Once the pay password arrives through onPasswordConfirmed, it requests an SMS
 * code. That response supplies ppdOutOrd and upopTxnTm, which submitRecharge sends along with the
 * code. onResponse dispatches every reply by service type, and a successful recharge opens
 * ResultActivityNew, whose result codes onActivityResult handles.
 */
package com.mr.ui.activity.recharge;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.app.callback.PayPasswordCallback;
import com.mr.app.config.Config;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.QpSendSmsCode;
import com.mr.model.QryBindCrdInfo;
import com.mr.model.QuickRecharge;
import com.mr.model.entity.EntityBankCardInfo;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.dialog.BankCardDialog;
import com.mr.ui.dialog.ConfirmDialog;
import com.mr.ui.dialog.ErrorDialog;
import com.mr.ui.dialog.SmsCodeDialog;
import com.mr.ui.view.viewhelper.PaySmsHandlerHelper;
import com.mr.utils.ImageLoader;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.misc.ToastUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 输入充值金额
 */
public class RechargeInputmoneyActivity extends CommonBaseActivity implements PayPasswordCallback, IRequestListener {

	private LinearLayout      mainLayout;
	private LinearLayout      bankCardLayout;
	private TextView userPhoneText;
	private TextView userNameText;
	TextView    bankNameText;
	TextView    bankNumText;
	EditText moneyInput;
	ImageView bankImage;
	Button    nextButton;
	
	BankCardDialog bankListDialog;
	SmsCodeDialog smsCodeDialog;
	ConfirmDialog inputDialog;
	ErrorDialog tipDialog;

	private String  userName;
	private String mobileNo;
	private String  payAccBal;
	/**
	 * These fields hold the selected card. They are set from the first remaining card after each
	 * bank card query and sent with the SMS and recharge requests.
	 */
	String agrNo;
	String  talCrdNo;
	String bankPhone;
	/**
	 * Also reused as the loop variable while filtering cards. It ends up holding the first
	 * remaining card's type, or, when none remain, the type of the last card checked.
	 */
	String crdTyp;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_recharge_input);
		this.mainLayout = (LinearLayout) findView(R.id.ll_main);

		this.userNameText = (TextView) findView(R.id.tv_user_name);
		this.userPhoneText = (TextView) findView(R.id.tv_user_phone);
		this.bankCardLayout = (LinearLayout) findView(R.id.ll_bankcard);
		this.bankImage = (ImageView) findView(R.id.img_bank);
		this.bankNameText = (TextView) findView(R.id.tv_bank_name);
		this.bankNumText = (TextView) findView(R.id.tv_bank_num);
		this.moneyInput = (EditText) findView(R.id.et_money);
		this.nextButton = (Button) findView(R.id.btn_payNext);
	}

	@Override
	protected void initTitle() {
		initBackButton();
		setTitleText(R.string.title_account_recharge);
	}

	@Override
	protected void initData() {
		this.moneyInput.addTextChangedListener(new AmountTextWatcher(this));
		this.mobileNo = extras.getString("mobileNo");
		this.userName = extras.getString("userName");
		this.payAccBal = extras.getString("payAccBal");
		// Both mask helpers throw on a null value, so the mobileNo and userName extras must be
		// passed in.
		this.userPhoneText.setText("(" + this.maskPhone(this.mobileNo) + ")");
		this.userNameText.setText(this.maskName(this.userName));

		inputDialog = new ConfirmDialog(context, R.style.toast_dialog);

		this.smsCodeDialog = new SmsCodeDialog(this, R.style.toast_dialog);

		// The helper is bound to the SMS dialog's resend button, so that dialog must be created
		// first.
		this.smsHelper = new PaySmsHandlerHelper(smsCodeDialog.resendButton);

		// Gives bankCards an empty list before the query returns, so it is not null if the card
		// dialog opens early.
		this.bankCards = new ArrayList();
		this.queryBankCards();
	}

	@Override
	protected void initListener() {
		this.bankCardClickListener = new BankCardClickListener(this);
		this.bankCardLayout.setOnClickListener(this.bankCardClickListener);

		// 下一步
		this.nextButton.setOnClickListener(new NextClickListener(this));
	}

	/**
	 * The loading dialog shown here is dismissed at the end of onResponse or in onErrorResponse.
	 */
	private void queryBankCards() {
		// A fresh model is created for each query; its response part is filled in onResponse under
		// the QryBindCrdInfo case.
		this.qryBindCrdInfo = new QryBindCrdInfo();
		((QryBindCrdInfo.Request) this.qryBindCrdInfo.request).userNo = this.extras.getString("userNo");
		this.loadingDialog.show();
		this.sendRequest(ApiPaths.QRY_BIND_CRD_INFO, ((QryBindCrdInfo.Request) this.qryBindCrdInfo.request).toMap(), this);
	}

	@Override
	protected void handleMessage(Message msg) {
	}

	public void showTipDialog() {
		this.inputDialog.show();
		hideKeyboard();
		this.inputDialog.cancelButton.setOnClickListener(new InputCancelListener(this));
		this.inputDialog.confirmButton.setOnClickListener(new InputSureListener(this));
	}



	// 显示银行卡列表
	protected void showBankListDialog() {
		// A new dialog is built on every call from the current bankCards list.
		this.bankListDialog = new BankCardDialog(this, -1, 200, bankCards);
		this.bankListDialog.listView.setOnItemClickListener(new BankItemClickListener(this));
		this.bankListDialog.show();

		// 设置宽度为屏幕宽度
		Display d = this.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
		// The width is changed after show(), once the dialog window exists, and is set to the full
		// screen width.
		WindowManager.LayoutParams p = this.bankListDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
		p.width = d.getWidth();
		this.bankListDialog.getWindow().setAttributes(p); // 设置生效
	}

	private QpSendSmsCode qpSendSmsCode;
	private QuickRecharge quickRecharge;
	private QryBindCrdInfo qryBindCrdInfo;
	private String ppdOutOrd;
	private String upopTxnTm;

	List<EntityBankCardInfo> bankCards;
	private View.OnClickListener bankCardClickListener;
	String bankNo;

	@Override
	public void onResponse(String serviceType, JSONObject response, String url) {
		switch (serviceType) {
			case "QryBindCrdInfo": {
				// MCA00000 is the success code checked for every service here. The common result
				// is read from MR_ApplicationController, not from the response JSON.
				if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
					this.qryBindCrdInfo.response.parseResponseParams(response);
					this.bankCards = ((QryBindCrdInfo.Response) this.qryBindCrdInfo.response).data;
					// Cards whose type ends in 1 are removed in place. After each removal, i is
					// stepped back so the card that slides into slot i is checked too. For
					// example, types A0, B1, C0 leave A0 and C0.
					for (int i = 0; i < bankCards.size(); i++) {
						crdTyp = bankCards.get(i).crdTyp;
						if (crdTyp.endsWith("1")) {
							bankCards.remove(i);
							i--;
						}
					}
					if (bankCards.size() > 0) {
						this.bankNameText.setText(this.bankCards.get(0).bnkName);
						this.bankNumText.setText(this.bankCards.get(0).crdNoLast);
						this.agrNo = this.bankCards.get(0).agrNo;
						this.bankNo = this.bankCards.get(0).bnkNo;
						this.talCrdNo = this.bankCards.get(0).crdNoLast;
						this.crdTyp = this.bankCards.get(0).crdTyp;
						this.bankPhone = this.bankCards.get(0).bankPhone;

						// The icon URL is the configured base plus the lowercased bank number and
						// .png. back_icon is passed for both remaining image arguments.
						ImageLoader.loadImage(context, Config.getBankIconUrl() + this.bankNo.toLowerCase() + ".png", this.bankImage, R.drawable.back_icon, R.drawable.back_icon);
					} else {
						this.bankNameText.setText("未绑定银行卡");
					}
				} else {
					ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
				}
				break;
			}
			case "QuickRecharge": {
				if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
					// trade "1" makes ResultActivityNew show the recharge texts. That screen
					// answers next with 52 and complete with 12, and both codes are handled in
					// onActivityResult.
					this.extras.putString("trade", "1");
					ActivityNavigator.start(context, ResultActivityNew.class, "", this.extras);
				} else {
					ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
				}
				break;
			}
			case "QpSendSmsCode": {
				if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
					// submitRecharge needs the ppdOutOrd and upopTxnTm from this response, so the
					// recharge can only follow a successful SMS request.
					this.qpSendSmsCode.response.parseResponseParams(response);
					this.ppdOutOrd = ((QpSendSmsCode.Response) this.qpSendSmsCode.response).ppdOutOrd;
					this.upopTxnTm = ((QpSendSmsCode.Response) this.qpSendSmsCode.response).upopTxnTm;
					this.loadingDialog.dismiss();
					// The countdown starts before the dialog opens; requestSmsCode has already
					// made the resend button unclickable.
					this.smsHelper.startCountdown();
					this.showSmsCodeDialog();
				} else {
					ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
				}
				break;
			}
			default:
		}
		// Runs for every serviceType, including failures, so the loading dialog is always closed.
		this.loadingDialog.dismiss();
	}

	@Override
	public void onErrorResponse(String serviceType, MR_VolleyError error, String url) {
		this.loadingDialog.dismiss();
	}

	PaySmsHandlerHelper smsHelper;

	private void showSmsCodeDialog() {
		// The confirm dialog is closed so that only the SMS dialog remains on screen.
		this.inputDialog.dismiss();
		this.smsCodeDialog.cancelButton.setText(R.string.cancel);
		this.smsCodeDialog.sureButton.setText(R.string.sure);
		// The tip shows the masked bank phone of the selected card, not the account mobile number.
		this.smsCodeDialog.tipText.setText("已向" + this.maskPhone(this.bankPhone) + "发送验证码");
		this.smsCodeDialog.tipText.setTextColor(this.getResources().getColor(R.color.main_word_highly));
		this.smsCodeDialog.show();

		// Listeners are set on every show, replacing those from an earlier show.
		this.smsCodeDialog.sureButton.setOnClickListener(new SmsSureListener(this));
		this.smsCodeDialog.cancelButton.setOnClickListener(new SmsCancelListener(this));
		this.smsCodeDialog.resendButton.setOnClickListener(new SmsResendListener(this));
		this.smsCodeDialog.setOnDismissListener(new BankDialogDismissListener(this));
	}

	public void hideKeyboard() {
		// "input_method" is the value of Context.INPUT_METHOD_SERVICE.
		InputMethodManager manager = (InputMethodManager) this.getApplicationContext().getSystemService("input_method");
		manager.hideSoftInputFromWindow(this.moneyInput.getWindowToken(), 0);
	}

	// 请求短信验证码
	public void requestSmsCode() {
		// Resend is made unclickable while this request is pending. The amount is sent in fen, the
		// same way submitRecharge does it.
		this.smsCodeDialog.resendButton.setClickable(false);
		this.qpSendSmsCode = new QpSendSmsCode();
		((QpSendSmsCode.Request) this.qpSendSmsCode.request).rechargeAmt = this.toFenAmount(this.moneyInput.getText().toString());
		((QpSendSmsCode.Request) this.qpSendSmsCode.request).corpOrg = this.bankNo;
		((QpSendSmsCode.Request) this.qpSendSmsCode.request).qpAgrNo = this.agrNo;
		((QpSendSmsCode.Request) this.qpSendSmsCode.request).bnkPhone = this.bankPhone;
		((QpSendSmsCode.Request) this.qpSendSmsCode.request).userNo = this.extras.getString("userNo");
		this.sendRequest(ApiPaths.QP_SEND_SMS_CODE, ((QpSendSmsCode.Request) this.qpSendSmsCode.request).toMap(), this);

	}

	public String maskPhone(String phone) {
		// Keeps the first three characters and everything from index 7 on, so 12345678901 becomes
		// 123****8901. A value shorter than seven characters throws
		// StringIndexOutOfBoundsException.
		String mask = phone.substring(0, 3) + "****" + phone.substring(7, phone.length());
		return mask;
	}

	public String maskName(String name) {
		// Keeps the first and last characters and stars the ones between, so ABCDE gives A***E. A
		// two-character name keeps only its first character, so AB gives A*. The name must not be
		// empty, since nameChar[0] is read unconditionally.
		char[] nameChar = name.toCharArray();
		StringBuffer masterName = new StringBuffer().append(nameChar[0]);
		if (nameChar.length != 2) {
			for (int i = 1; i < nameChar.length - 1; i++) {
				masterName.append("*");
			}
			masterName.append(nameChar[nameChar.length - 1]);
		} else {
			masterName.append("*");
		}
		return masterName.toString();
	}

	// 银行卡密码输入框完成事件
	String payPassword;

	@Override
	public void onPasswordConfirmed(String password, String end, String currentIndex) {
		// The password is kept in payPassword, and the SMS code request starts immediately. No
		// recharge request is sent from here.
		this.payPassword = password;
		this.requestSmsCode();
	}

	String smsCode;

	// 提交充值
	final void submitRecharge(String payPasswd) {
		// A fresh request model is built each time. The card fields come from the selected card,
		// and ppdOutOrd and upopTxnTm come from the last successful SMS response.
		this.quickRecharge = new QuickRecharge();
		// 金额需转换成分为单位
		((QuickRecharge.Request) this.quickRecharge.request).rechargeAmt = this.toFenAmount(this.moneyInput.getText().toString());
		((QuickRecharge.Request) this.quickRecharge.request).bnkNo = this.bankNo;
		((QuickRecharge.Request) this.quickRecharge.request).agrNo = this.agrNo;
		((QuickRecharge.Request) this.quickRecharge.request).talCrdNo = this.talCrdNo;
		((QuickRecharge.Request) this.quickRecharge.request).smsCode = this.smsCode + "";
		((QuickRecharge.Request) this.quickRecharge.request).bnkPhone = this.bankPhone;
		((QuickRecharge.Request) this.quickRecharge.request).payPwd = payPasswd;
		((QuickRecharge.Request) this.quickRecharge.request).userNo = this.extras.getString("userNo");
		((QuickRecharge.Request) this.quickRecharge.request).crdTyp = this.crdTyp;
		((QuickRecharge.Request) this.quickRecharge.request).ppdOutOrd = this.ppdOutOrd;
		((QuickRecharge.Request) this.quickRecharge.request).upopTxnTm = this.upopTxnTm;
		this.loadingDialog.show();

		this.sendRequest(ApiPaths.QUICK_RECHARGE, ((QuickRecharge.Request) this.quickRecharge.request).toMap(), this);
	}

	private void clearMoneyInput() {
		this.moneyInput.setText("");
	}

	/**
	 * Yuan to fen by exact decimal truncation: "12.34" gives 1234 and "0.29" gives 29.
	 * Non-numbers throw NumberFormatException.
	 */
	public String toFenAmount(String amount) {
		BigDecimal f = new BigDecimal(amount);
		String s = f.movePointRight(2).intValue() + "";
		return s;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Codes 12 and 52 match what ResultActivityNew sets for complete and next after a
		// recharge. 12 is passed up before this screen finishes; 52 clears the amount and closes
		// the SMS dialog for another recharge. 70 reloads the card list.
		switch (resultCode) {
			case 12: {
				this.setResult(12);
				this.finish();
				break;
			}
			case 70: {
				this.queryBankCards();
				break;
			}
			case 52: {
				this.clearMoneyInput();
				this.smsCodeDialog.dismiss();
				break;
			}
			default:
		}
	}

	public void showMinAmountTip() {
		// A new dialog is built on each call, with a fixed message saying the amount must be
		// greater than 0 yuan.
		this.tipDialog = new ErrorDialog(this, R.style.toast_dialog);
		this.tipDialog.messageText.setText("充值金额需大于0元");
		this.tipDialog.confirmButton.setOnClickListener(new TipSureListener(this));
		this.tipDialog.show();
	}
}
