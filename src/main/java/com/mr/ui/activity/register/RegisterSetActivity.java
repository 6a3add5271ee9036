/*
 * Lets a registering user pick three security questions, type their answers and enter a payment
 * password twice, then chains up to three network calls: register, log in, and for the "account"
 * registration type an OKCrdPkg request. Chosen questions come back through onActivityResult under
 * result codes 17, 18 and 19. They are kept both in pwdQes1..3 and in questionUnits, which is
 * handed back to the chooser each time it opens. SubmitClickListener validates all input and calls
 * submitRegister, and onResponse then routes by service type, with each success starting the next
 * request or the next screen. The extras bundle is shared state: it brings userId, logPwd,
 * regEmail and registerType in, collects the chooser parameters, and is forwarded unchanged to the
 * following screen.
 */
package com.mr.ui.activity.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.dalrelia.DalreLiaEdit;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.OKCrdPkg;
import com.mr.model.Register;
import com.mr.model.UserLogin;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.activity.lifepayment.PayCostUnitActivity;
import com.mr.ui.activity.login.UpdateFinishedActivity;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.view.viewhelper.ButtonStateWatcher;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.misc.ToastUtils;
import com.mr.utils.text.StringUtils;
import com.mr.utils.pwdControls.DalreLiaHelper;

import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 设置支付密码和设置密码问题的界面
 */
public class RegisterSetActivity extends CommonBaseActivity implements IRequestListener {

	/** 密码问题之一的TextView */
	private TextView queOneView;
	/** 密码问题之一的EditText */
	EditText queOneEdit;
	/** 密码问题之一 */
	String pwdQes1;
	/** 密码问题之二的TextView */
	private TextView queTwoView;
	/** 密码问题之二的EditText */
	EditText queTwoEdit;
	/** 密码问题之二 */
	String pwdQes2;
	/** 密码问题之三的TextView */
	private TextView queThreeView;
	/** 密码问题之三的EditText */
	EditText queThreeEdit;
	/** 密码问题之三 */
	String pwdQes3;
	/** 密码问题之一的答案 */
	String pwdAns1;
	/** 密码问题之二的答案 */
	String pwdAns2;
	/** 密码问题之三的答案 */
	String pwdAns3;
	/** 按钮"完成" */
	private Button sureButton;
	/** 支付密码 */
	DalreLiaEdit payPwdEdit;
	/** 确认支付密码 */
	DalreLiaEdit surePayPwdEdit;
	/** 用户名 */
	private String userId;
	/** 用户密码 */
	private String logPwd;
	/** 输入框的数组 */
	private EditText[] answerEdits;
	/** 支付密码 */
	String payPwd;
	/********** Model ***********/
	/** 注册Model */
	private Register registerModel;
	/** 用户登录Model */
	private UserLogin userLoginModel;
	/** OKCrdPkg请求Model */
	private OKCrdPkg okCrdPkgModel;

	/********** InfoVo ***********/
	/** 账号 */
	private String userNo;
	/**
	 * Chosen question per slot, indexed 0 to 2; initExtras seeds it with three empty strings so
	 * onActivityResult can set by index, and the question listeners pass it to the chooser as
	 * quesData.
	 */
	ArrayList<String> questionUnits = new ArrayList<String>();

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_security_question_paypwd);
		// 支付密码
		payPwdEdit = (DalreLiaEdit) findView(R.id.edt_paywd);
		surePayPwdEdit = (DalreLiaEdit) findView(R.id.edt_surePayPwd);
		// 安全问题1/2/3
		queOneView = (TextView) findView(R.id.tv_queOne);
		queOneEdit = (EditText) findView(R.id.edt_queOne);
		queTwoView = (TextView) findView(R.id.tv_queTwo);
		queTwoEdit = (EditText) findView(R.id.edt_queTwo);
		queThreeView = (TextView) findView(R.id.tv_queThree);
		queThreeEdit = (EditText) findView(R.id.edt_queThree);
		sureButton = (Button) findView(R.id.sure);
		// 设置密码输入框
		DalreLiaHelper.init(payPwdEdit, Boolean.valueOf(false), 6, true);
		DalreLiaHelper.init(surePayPwdEdit, Boolean.valueOf(false), 6, true);
	}

	public void onClick(View v) {

	}

	protected void initTitle() {
		setTitleRes(R.string.account_settings);
		initBackButton();
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	@Override
	protected void initExtras() {
		initTitle();
		userId = extras.getString("userId");
		logPwd = extras.getString("logPwd");
		// The three placeholders keep questionUnits at size 3; without them questionUnits.set in
		// onActivityResult would throw IndexOutOfBoundsException.
		questionUnits.add("");
		questionUnits.add("");
		questionUnits.add("");
		// Reads the view fields, so it depends on initViews having already run; the two
		// pay-password fields come first, then the three answers.
		answerEdits = new EditText[] { payPwdEdit, surePayPwdEdit, queOneEdit, queTwoEdit, queThreeEdit };
		// Every field gets its own ButtonStateWatcher, each built over the same sureButton and the
		// same five-field array.
		payPwdEdit.addTextChangedListener(new ButtonStateWatcher(sureButton, answerEdits));
		surePayPwdEdit.addTextChangedListener(new ButtonStateWatcher(sureButton, answerEdits));
		queOneEdit.addTextChangedListener(new ButtonStateWatcher(sureButton, answerEdits));
		queTwoEdit.addTextChangedListener(new ButtonStateWatcher(sureButton, answerEdits));
		queThreeEdit.addTextChangedListener(new ButtonStateWatcher(sureButton, answerEdits));
	}

	@Override
	protected void initListeners() {
		queOneView.setOnClickListener(new QuestionOneClickListener(this));
		queTwoView.setOnClickListener(new QuestionTwoClickListener(this));
		queThreeView.setOnClickListener(new QuestionThreeClickListener(this));
		sureButton.setOnClickListener(new SubmitClickListener(this));
	}

	/**
	 * 检测密码问题回答的长度，不短于2位，不长于20位
	 * 
	 * @param length
	 *            回答的长度
	 * @return true-检测合格 false-检测不合格
	 */
	protected boolean isValidLength(int length) {
		// Accepts 2 to 20 inclusive: a length of 2 gives true, while 1 and 21 give false.
		return (length > 1) && (length < 21) ? true : false;
	}

	/**
	 * 问题一是否为空
	 * 
	 * @return true为空，false为有值
	 */
	protected boolean isQuestion1Empty() {
		return StringUtils.isEmpty(pwdQes1);
	}

	/**
	 * 问题二是否为空
	 * 
	 * @return true为空，false为有值
	 */
	protected boolean isQuestion2Empty() {
		return StringUtils.isEmpty(pwdQes2);
	}

	/**
	 * 问题三是否为空
	 * 
	 * @return true为空，false为有值
	 */
	protected boolean isQuestion3Empty() {
		return StringUtils.isEmpty(pwdQes3);
	}

	/**
	 * 三个问题是否均有值
	 * 
	 * @return true为均有值，false为有空值
	 */
	protected boolean allQuestionsFilled() {
		// Combines the three isQuestionNEmpty tests: any one empty question makes the result
		// false.
		return !(StringUtils.isEmpty(pwdQes1) || StringUtils.isEmpty(pwdQes2) || StringUtils.isEmpty(pwdQes3));
	}

	/**
	 * 读取三个答案，并判断是否均有值
	 * 
	 * @return true为均有值，false为有空值
	 */
	protected boolean areAnswersFilled() {
		// Reading the answers here is a side effect the submit checks rely on: the duplicate and
		// length checks that follow use pwdAns1..3 as set by this call, and submitRegister sends
		// them.
		pwdAns1 = queOneEdit.getText().toString();
		pwdAns2 = queTwoEdit.getText().toString();
		pwdAns3 = queThreeEdit.getText().toString();
		return !(StringUtils.isEmpty(pwdAns1) || StringUtils.isEmpty(pwdAns2) || StringUtils.isEmpty(pwdAns3));
	}

	/**
	 * 去除所有空格
	 */
	private String removeSpaces(CharSequence s) {
		return s.toString().replaceAll(" ", "");
	}

	/**
	 * 提交注册信息
	 */
	final void submitRegister() {
		// Only the first field is sent; SubmitClickListener has already checked that the
		// confirmation field matches it by comparing getMD5 values.
		payPwd = DalreLiaHelper.getPassword(payPwdEdit);
		// 初始化Request
		registerModel = new Register();
		registerModel.request.userId = userId;
		registerModel.request.logPwd = logPwd;
		registerModel.request.payPwd = payPwd;
		registerModel.request.pwdQes1 = pwdQes1;
		registerModel.request.pwdAns1 = pwdAns1;
		registerModel.request.pwdQes2 = pwdQes2;
		registerModel.request.pwdAns2 = pwdAns2;
		registerModel.request.pwdQes3 = pwdQes3;
		registerModel.request.pwdAns3 = pwdAns3;
		// regEmail comes straight from the incoming extras; regTyp is always sent as an empty
		// string.
		registerModel.request.regEmail =  extras.getString("regEmail");
		registerModel.request.regTyp ="";

		// Dismissed in the Register case of onResponse or in onErrorResponse.
		dialog.show();
		sendRequest(ApiPaths.REGISTER, registerModel.request.toMap(), this);
	}

	/**
	 * 提交登录信息
	 */
	private void submitUserLogin() {
		// No dialog.show here: this is only called from the Register branch of onResponse, which
		// dismisses the dialog right after this call returns.
		userLoginModel = new UserLogin();
		userLoginModel.request.userId = userId;
		userLoginModel.request.logPwd = logPwd;
		userLoginModel.request.smsCode = "";
		userLoginModel.request.gestureFlg = "1";

		// Only 11-digit numbers starting 13 to 19 count as phone logins; anything else is sent
		// as an email login.
		if(isPhoneNumber(userId)){
			userLoginModel.request.logTyp = "MBL";
		}else{
			userLoginModel.request.logTyp = "EML";
		}

		sendRequest(ApiPaths.USER_LOGIN, userLoginModel.request.toMap(),
				this);
	}

	/**
	 * 提交OKCrdPkg请求
	 */
	protected void submitOkCrdPkg() {
		okCrdPkgModel = new OKCrdPkg();
		okCrdPkgModel.request.userNo = userNo;
		// A missing oldCrdPkgId is sent as an empty string; userNo was stored from the login
		// response just before this method is called.
		okCrdPkgModel.request.oldCrdPkgId = extras.getString("oldCrdPkgId", "");
		dialog.show();

		sendRequest(ApiPaths.OK_CRD_PKG, okCrdPkgModel.request.toMap(), this);
	}

	@Override
	public void onResponse(String serviceType, JSONObject response, String url) {
		// Every case reads the return code from the shared MR_ApplicationController.responseCommon
		// rather than from the response argument; MCA00000 is the value taken as success, and
		// anything else shows that object's message as a toast.
		switch (serviceType) {
		case "Register":
			if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
				// Logs in with the same userId and logPwd this screen received, so a success here
				// leads on to the UserLogin case below.
				submitUserLogin();
			} else {
				ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
			}
			dialog.dismiss();
			break;
		// 请求登录返回的Response
		case "UserLogin":
			// response转换成Model对象
			userLoginModel.response.parseResponseParams(response);
			// 若登录成功
			if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon
					.getReturnCode())) {
				userNo = userLoginModel.response.userNo;
				// Only registerType "account" goes on to OKCrdPkg; any other value, including a
				// missing one, opens CompleteRegisterActivity with the same extras.
				if (TextUtils.equals(extras.getString("registerType"), "account")) {
					submitOkCrdPkg();
				} else {
					ActivityNavigator.start(context,
							CompleteRegisterActivity.class, "", extras);
				}
			} else {
				ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
			}
			dialog.dismiss();
			break;
		case "OKCrdPkg":
			if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
				// 跳转至UpdateFinishedActivity
				ActivityNavigator.start(context, UpdateFinishedActivity.class, "", extras);
			} else {
				ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
			}
			dialog.dismiss();
			break;
		}
	}

	@Override
	public void onErrorResponse(String serviceType, MR_VolleyError error,
			String url) {
		// A failure of any of the three requests only closes the dialog; no message is shown here.
		dialog.dismiss();
	}

	@Override
	protected void handleMessage2(Message msg) {

	}

	/**
	 * 重写回调方法
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Dispatches on resultCode, not requestCode; 17, 18 and 19 equal the security_id values
		// 0x11, 0x12 and 0x13 set by the question listeners.
		switch (resultCode) {
		// 显示结果后settext
		case 17:
			pwdQes1 = data.getStringExtra("unit");
			queOneView.setText(pwdQes1);
			questionUnits.set(0, pwdQes1);
			break;
		case 18:
			// For example, result 18 stores the returned unit in pwdQes2, shows it in queTwoView
			// and writes it to questionUnits index 1.
			pwdQes2 = data.getStringExtra("unit");
			queTwoView.setText(pwdQes2);
			questionUnits.set(1, pwdQes2);
			break;
		case 19:
			pwdQes3 = data.getStringExtra("unit");
			queThreeView.setText(pwdQes3);
			questionUnits.set(2, pwdQes3);
			break;
		}
		// Codes 26 and 72 are passed back to this screen's caller unchanged, and the screen
		// closes.
		if (resultCode == 26 || resultCode == 72) {
			this.setResult(resultCode, data);
			finish();
		}
	}

	// 正则表达式匹配手机号码
	public static boolean isPhoneNumber(String mobile) {
		// Eleven digits: a 1, then 3 to 9, then nine more digits; 13812345678 matches, while
		// 12812345678 and 1381234567 do not.
		String telRegex = "^1[3-9]\\d{9}$";
		return Pattern.compile(telRegex).matcher(mobile).matches();
	}

	/** Opens the question chooser for one slot; the choice comes back with the slot as result code. */
	static class QuestionSlotListener implements View.OnClickListener {
		private final RegisterSetActivity activity;
		private final int securityId;

		QuestionSlotListener(RegisterSetActivity activity, int securityId) {
			this.activity = activity;
			this.securityId = securityId;
		}

		@Override
		public void onClick(View v) {
			// Writes into the activity's own extras bundle, so type, security_id and quesData stay
			// in it and travel to every later screen started with extras.
			activity.extras.putString("type", "register");
			activity.extras.putInt("security_id", securityId);
			// quesData is the questionUnits list itself, holding the three current choices.
			activity.extras.putStringArrayList("quesData", activity.questionUnits);
			ActivityNavigator.start(activity, PayCostUnitActivity.class, "", activity.extras);
		}
	}

	/** Chooses question one (result code 17). */
	static class QuestionOneClickListener extends QuestionSlotListener {
		QuestionOneClickListener(RegisterSetActivity activity) {
			super(activity, 0x11);
		}
	}

	/** Chooses question two (result code 18). */
	static class QuestionTwoClickListener extends QuestionSlotListener {
		QuestionTwoClickListener(RegisterSetActivity activity) {
			super(activity, 0x12);
		}
	}

	/** Chooses question three (result code 19). */
	static class QuestionThreeClickListener extends QuestionSlotListener {
		QuestionThreeClickListener(RegisterSetActivity activity) {
			super(activity, 0x13);
		}
	}

	/**
	 * Submit checks the questions, the answers and the two pay passwords with the screen's own
	 * checks, then registers.
	 */
	static class SubmitClickListener implements View.OnClickListener {
		private final RegisterSetActivity activity;

		SubmitClickListener(RegisterSetActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Checks run in a fixed order and only the first failure is shown: questions chosen,
			// answers filled, questions distinct, answers distinct, answer lengths, then matching
			// pay passwords.
			if (!activity.allQuestionsFilled()) {
				ToastUtils.show(activity, "请选择密保问题");
				// Only the answer field of the first slot without a question is cleared.
				if (activity.isQuestion1Empty()) {
					activity.queOneEdit.setText("");
				} else if (activity.isQuestion2Empty()) {
					activity.queTwoEdit.setText("");
				} else if (activity.isQuestion3Empty()) {
					activity.queThreeEdit.setText("");
				}
			} else if (!activity.areAnswersFilled()) {
				ToastUtils.show(activity, "密保答案不能为空");
			} else if (TextUtils.equals(activity.pwdQes1, activity.pwdQes2) || TextUtils.equals(activity.pwdQes1, activity.pwdQes3)
					|| TextUtils.equals(activity.pwdQes2, activity.pwdQes3)) {
				ToastUtils.show(activity, "密保问题不能重复");
			} else if (TextUtils.equals(activity.pwdAns1, activity.pwdAns2) || TextUtils.equals(activity.pwdAns1, activity.pwdAns3)
					|| TextUtils.equals(activity.pwdAns2, activity.pwdAns3)) {
				ToastUtils.show(activity, "密保答案不能重复");
			} else if (!(activity.isValidLength(activity.pwdAns1.length()) && activity.isValidLength(activity.pwdAns2.length())
					&& activity.isValidLength(activity.pwdAns3.length()))) {
				// Each answer must have 2 to 20 characters; for example, answers "ab", "cde" and
				// "x" fail here on the third.
				ToastUtils.show(activity, "密保答案必须是2-20位");
			} else if (!TextUtils.equals(activity.payPwdEdit.getMD5(), activity.surePayPwdEdit.getMD5())) {
				// The two pay-password fields are compared through their getMD5 values, not their
				// text.
				ToastUtils.show(activity, R.string.toast_pwd_not_match_twice);
			} else {
				activity.submitRegister();
			}
		}
	}
}
