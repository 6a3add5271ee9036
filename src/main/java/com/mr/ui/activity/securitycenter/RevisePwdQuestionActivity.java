/*
 * Replaces the user's three security questions and answers after payment password verification.
 * Questions start from extras; tapping one opens PayCostUnitActivity with the current list and a
 * slot id, and the chosen text returns through onActivityResult. Confirm checks, in order: all
 * questions set, answers non-empty, questions distinct, answers distinct, lengths 2 to 20. Only
 * then does PwdVerifier call onPasswordConfirmed, which sends ResetQes. A spacer sized to the
 * DalreLiaEdit keyboard is shown and hidden with that keyboard so the scroll view can bring the
 * fields into view.
 */
package com.mr.ui.activity.securitycenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.dalrelia.DalreLiaEdit;
import cn.dalrelia.doAction;

import com.syrilix.okpayment.android.R;
import com.mr.app.callback.PayPasswordCallback;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.ResetQes;
import com.mr.ui.activity.lifepayment.PayCostUnitActivity;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.dialog.MessageDialog;
import com.mr.ui.view.viewhelper.ButtonStateWatcher;
import com.mr.utils.ScrollUtils;
import com.mr.utils.ResponseChecker;
import com.mr.utils.LogUtils;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.misc.ToastUtils;
import com.mr.utils.pwdControls.DalreLiaHelper;
import com.mr.utils.pwdControls.PwdVerifier;
import com.mr.utils.text.StringUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/** 修改密保问题 */
public class RevisePwdQuestionActivity extends CommonBaseActivity implements PayPasswordCallback,
		IRequestListener {

	private TextView question1View, question2View, question3View; // 问题1, 问题2, 问题3
	private EditText answer1Edit, answer2Edit, answer3Edit; // 问题1的答案, 问题2的答案, 问题3的答案
	private Button sureBtn;
	private RelativeLayout keyboardLayout;
	private DalreLiaEdit payPwdEdit;
	private String userNo, question1, question2, question3;
	/**
	 * Holds all three answers and the password field, so each ButtonStateWatcher sees all four
	 * inputs.
	 */
	private EditText[] answerFields;
	private ResetQes resetQesRequest;
	private ScrollView scrollView;
	private MessageDialog toastDialog;
	/**
	 * Indexes 0 to 2 hold question1 to question3 in order; onActivityResult keeps them in step
	 * when a question is re-picked.
	 */
	private ArrayList<String> questionList = new ArrayList<String>();
	/**
	 * Filled by allAnswersSet on each confirm tap; the duplicate check and resetQuestions use
	 * these cached values.
	 */
	private String answer1,answer2,answer3;

	@Override
	protected void initViews() {
		// The soft keyboard starts hidden, and the window resizes when it opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(R.layout.activity_protect_paypwd_question);
		payPwdEdit = (DalreLiaEdit) findView(R.id.edt_surePayPwd_protect);
		question1View = (TextView) findView(R.id.tv_queOne_protect);
		answer1Edit = (EditText) findView(R.id.edt_queOne_protect);
		question2View = (TextView) findView(R.id.tv_queTwo_protect);
		answer2Edit = (EditText) findView(R.id.edt_queTwo_protect);
		question3View = (TextView) findView(R.id.tv_queThree_protect);
		answer3Edit = (EditText) findView(R.id.edt_queThree_protect);
		keyboardLayout = (RelativeLayout) findView(R.id.rl_occupied);
		sureBtn = (Button) findView(R.id.sure_protect);
		scrollView = (ScrollView) findView(R.id.scrollView_pwd_protect);
		answerFields = new EditText[] { answer1Edit, answer2Edit, answer3Edit, payPwdEdit };
		// The scroll view is passed along with the password field so it can be used while that
		// field's keyboard is open.
		DalreLiaHelper.init(payPwdEdit, false, 6, true, scrollView);
		toastDialog = new MessageDialog(this, R.style.toast_dialog);
	}

	protected void initTitle() {
		setTitleRes(R.string.revise_question);
		initBackButton();
		// Uses payPwdEdit, so initViews must have run before this. The spacer is set to the
		// keyboard's height so the content can scroll above the keyboard.
		int h = payPwdEdit.getKeyboardHeight();// 得到安全键盘的高度
		LogUtils.log(h + "");
		keyboardLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h));
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	@Override
	protected void initExtras() {
		initTitle();
		userNo = extras.getString("userNo");
		question1 = extras.getString("ques1");
		question2 = extras.getString("ques2");
		question3 = extras.getString("ques3");
		// Fixed order: index 0 is question 1, 1 is question 2, 2 is question 3; onActivityResult
		// relies on this.
		questionList.add(question1);
		questionList.add(question2);
		questionList.add(question3);
		// The "?" is added only to the displayed text; question1 to question3 keep the raw text
		// that is sent.
		question1View.setText(question1 + "?");
		question2View.setText(question2 + "?");
		question3View.setText(question3 + "?");

	}


	public void onClick(View view) {

	}

	@Override
	protected void initListeners() {
		answer1Edit.addTextChangedListener(new ButtonStateWatcher(sureBtn, answerFields));
		answer2Edit.addTextChangedListener(new ButtonStateWatcher(sureBtn, answerFields));
		answer3Edit.addTextChangedListener(new ButtonStateWatcher(sureBtn, answerFields));
		payPwdEdit.addTextChangedListener(new ButtonStateWatcher(sureBtn, answerFields));
		question1View.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Writes into the shared extras bundle; the same keys are overwritten by whichever
				// question is tapped last.
				extras.putString("type", "register");
				// 0x11, 0x12 and 0x13 mark question 1, 2 and 3, and onActivityResult switches on
				// the same three values.
				extras.putInt("security_id", 0x11);
				extras.putStringArrayList("quesData", questionList);
				ActivityNavigator.start(context, PayCostUnitActivity.class, "", extras);
			}
		});
		question2View.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				extras.putString("type", "register");
				extras.putInt("security_id", 0x12);
				extras.putStringArrayList("quesData", questionList);
				ActivityNavigator.start(context, PayCostUnitActivity.class, "", extras);
			}
		});
		question3View.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				extras.putString("type", "register");
				extras.putInt("security_id", 0x13);
				extras.putStringArrayList("quesData", questionList);
				ActivityNavigator.start(context, PayCostUnitActivity.class, "", extras);
			}
		});
		sureBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (allQuestionsSet()) {
					if (allAnswersSet()) {
						// TextUtils.equals compares each pair of questions and treats two nulls as
						// equal.
						if (!(TextUtils.equals(question1, question2) || TextUtils.equals(question1, question3) || TextUtils
								.equals(question2, question3))) {
							// The answers were cached by allAnswersSet just above. The comparison
							// is exact, so "Abc" and "abc" count as different.
							if (!(TextUtils.equals(answer1, answer2) || TextUtils.equals(answer1, answer3) || TextUtils
									.equals(answer2, answer3))) {
								// All three answer lengths must pass isAnswerLengthValid; a
								// one-character answer fails.
								if (isAnswerLengthValid(answer1Edit.getText().length())
										&& isAnswerLengthValid(answer2Edit.getText().length())
										&& isAnswerLengthValid(answer3Edit.getText().length())) {
									// 校验支付密码
									dialog.show();
									// Payment password verification runs first; resetQuestions is
									// called only from onPasswordConfirmed once verification produces
									// the password.
									PwdVerifier verifier = new PwdVerifier(RevisePwdQuestionActivity.this, context, className, dialog);
									verifier.verify(payPwdEdit);
								} else {
									ToastUtils.show(context, "密保答案必须是2-20位");
								}
							} else {
								ToastUtils.show(context, "密保答案不能重复");
							}
						} else {
							ToastUtils.show(context, "密保问题不能重复");
						}
					} else {
						ToastUtils.show(context, "密保答案不能为空");
					}
				} else {
					ToastUtils.show(context, "请选择密保问题");
					// The else-if chain clears only the answer of the first empty question it
					// finds.
					if (isQuestion1Empty()) {
						answer1Edit.setText("");
					} else if (isQuestion2Empty()) {
						answer2Edit.setText("");
					} else if (isQuestion3Empty()) {
						answer3Edit.setText("");
					}
				}
			}
		});
		payPwdEdit.setKeyBoardHideAction(new doAction() {
			public void doActionFunction() {
				// Collapses the spacer when the DalreLiaEdit keyboard closes.
				keyboardLayout.setVisibility(View.GONE);
			}
		});

		payPwdEdit.setKeyBoardShowAction(new doAction() {
			public void doActionFunction() {
				keyboardLayout.setVisibility(View.VISIBLE);
				// Scrolls after the spacer becomes visible, so the view can be brought up above
				// the keyboard.
				ScrollUtils.scrollToView(scrollView, keyboardLayout);
			}
		});
	}

	@Override
	protected void handleMessage2(Message msg) {

	}

	/** 密保设置 */
	private void resetQuestions(String payPwd) {
		// The dialog was already shown before verification; calling show again keeps it up while
		// the request is in flight.
		dialog.show();
		resetQesRequest = new ResetQes();
		// userNo is read from extras again here rather than from the field set in initExtras; the
		// two hold the same value unless extras change in between.
		resetQesRequest.request.userNo = extras.getString("userNo");
		resetQesRequest.request.payPwd = payPwd;
		resetQesRequest.request.pwdQes1 = question1;
		resetQesRequest.request.pwdAns1 = answer1;
		resetQesRequest.request.pwdQes2 = question2;
		resetQesRequest.request.pwdAns2 = answer2;
		resetQesRequest.request.pwdQes3 = question3;
		resetQesRequest.request.pwdAns3 = answer3;
		sendRequest(com.mr.ui.activity.api.ApiPaths.RESET_QES, resetQesRequest.request.toMap(), this);
	}

	protected boolean isQuestion1Empty() {
		return StringUtils.isEmpty(question1);
	}

	protected boolean isQuestion2Empty() {
		return StringUtils.isEmpty(question2);
	}

	protected boolean isQuestion3Empty() {
		return StringUtils.isEmpty(question3);
	}

	protected boolean allQuestionsSet() {
		return !StringUtils.isEmpty(question1) && !StringUtils.isEmpty(question2) && !StringUtils.isEmpty(question3);
	}

	protected boolean allAnswersSet() {
		answer1 = answer1Edit.getText().toString();
		answer2 = answer2Edit.getText().toString();
		answer3 = answer3Edit.getText().toString();
		return !StringUtils.isEmpty(answer1) && !StringUtils.isEmpty(answer2) && !StringUtils.isEmpty(answer3);
	}

	protected boolean isAnswerLengthValid(int length) {
		// Accepts 2 to 20 characters: 1 fails, 2 and 20 pass, 21 fails.
		return (length > 1 && length < 21);
	}

	private void showResultDialog(String message) {
		toastDialog.messageView.setText(message);
		toastDialog.show();
		// A new listener is set each time; dismissing the dialog and finishing closes this screen.
		toastDialog.confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				toastDialog.dismiss();
				finish();
			}
		});
	}

	@Override
	public void onResponse(final String serviceType, JSONObject response, String url) {
		// Dismissed here because the early return skips the dismiss inside the switch.
		if (ResponseChecker.handleReturnCode(context, MR_ApplicationController.responseCommon.getReturnCode(), extras)) {
			dialog.dismiss();
			return;
		}
		switch (serviceType) {
			case "ResetQes": // 修改密保问题
				if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
					showResultDialog("密保问题修改成功！");
				} else {
					ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
				}
				dialog.dismiss();
				break;
		}
	}

	@Override
	public void onErrorResponse(String serviceType, MR_VolleyError error, String url) {
		dialog.dismiss();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The replacement text comes back in the "unit" extra and updates the field, the shown
		// label and the list entry for that slot.
		switch (resultCode) {
			case 0x11:
				question1 = data.getStringExtra("unit");
				question1View.setText(question1 + "?");
				questionList.set(0, question1);
				break;
			case 0x12:
				question2 = data.getStringExtra("unit");
				question2View.setText(question2 + "?");
				questionList.set(1, question2);
				break;
			case 0x13:
				question3 = data.getStringExtra("unit");
				question3View.setText(question3 + "?");
				questionList.set(2, question3);
				break;
			default:
				break;
		}
		// 0x1a equals 26, so this result is passed back with the same value and the screen closes.
		if (resultCode == 0x1a) {
			setResult(26);
			finish();
		}
	}

	@Override
	public void onPasswordConfirmed(String payPwd, String second, String third) {
		// The only place resetQuestions is called, so ResetQes is sent only after PwdVerifier
		// delivers the password.
		resetQuestions(payPwd);
	}
}
