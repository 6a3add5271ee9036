/*
 * Security question step of registration. A spinner filled from the question array supplies the
 * question, and an EditText takes the answer. initExtras reads the phone number, login password,
 * pay password and SMS code passed down by earlier steps. question follows the trimmed spinner
 * choice, starting from the selection in initViews. AnswerTextWatcher enables Submit only while
 * the trimmed answer is non-empty. Submit runs validateAnswer, which stores the trimmed answer and
 * shows a toast when it is empty. A result of 1 from a later step is passed back with 1 and closes
 * this screen.
 */
package com.mr.ui.activity.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.util.IRequestListener;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.utils.misc.ToastUtils;

import org.json.JSONObject;

/**
 * 设置安全问题
 */
public class RegisterQuestionActivity extends CommonBaseActivity implements IRequestListener {

    /** 安全问题 下拉框 */
    Spinner questionSpinner;
    /** 答案 */
    EditText answerEdit;
    /** 提交 */
    Button submitButton;

    /** 安全问题 */
    String question;
    /** 安全问题答案 */
    private String answer;
    /** 手机号码 */
    private String phone;
    /** 登陆密码 */
    private String loginPwd;
    /** 支付密码 */
    private String payPwd;
    /** 短信验证码 */
    private String smsCode;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_register_question);
        questionSpinner = (Spinner) findView(R.id.s_question);
        answerEdit = (EditText) findView(R.id.et_answer);
        submitButton = (Button) findView(R.id.btn_submit);

        // item_spinner draws the closed spinner and list_spinner draws the drop-down rows. Both
        // use the R.array.question entries.
        ArrayAdapter<CharSequence> questionAdapter = ArrayAdapter.createFromResource(this, R.array.question, R.layout.item_spinner);
        questionAdapter.setDropDownViewResource(R.layout.list_spinner);
        questionSpinner.setAdapter(questionAdapter);
        // Reads the default selection right after the adapter is set, so question has a value
        // before any selection callback. The array must not be empty, or getSelectedItem returns
        // null.
        question = questionSpinner.getSelectedItem().toString().trim();
    }

    protected void initTitle() {
        setTitleRes(R.string.title_set_safe_question);
        initBackButton();
    }

    @Override
    protected void initListeners() {
        questionSpinner.setOnItemSelectedListener(new QuestionSelectedListener(this));
        submitButton.setOnClickListener(new QuestionSubmitListener(this));
        answerEdit.addTextChangedListener(new AnswerTextWatcher(this));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initExtras() {
        initTitle();
        // These keys match what earlier steps put in extras. A missing key leaves the field null.
        phone = extras.getString("phoneNum");
        loginPwd = extras.getString("loginPwd");
        payPwd = extras.getString("payPwd");
        smsCode = extras.getString("smsCode");
    }

    @Override
    protected void handleMessage2(Message msg) {
    }

    final void validateAnswer() {
        // The answer is trimmed first, so "   " becomes "" and gets the empty-answer toast.
        answer = answerEdit.getText().toString().trim();
        if (TextUtils.isEmpty(answer)) {
            ToastUtils.show(context, R.string.toast_answer_can_not_empty);
        }
    }

    @Override
    public void onResponse(String serviceType, JSONObject response, String url) {
    }

    @Override
    public void onErrorResponse(String serviceType, MR_VolleyError error, String url) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result of 1 closes this screen and passes 1 up the registration chain.
        if (resultCode == 1) {
            setResult(1);
            finish();
        }
    }

    /** Keeps the chosen question, trimmed, as the selection changes. */
    static class QuestionSelectedListener implements AdapterView.OnItemSelectedListener {
        private final RegisterQuestionActivity activity;

        QuestionSelectedListener(RegisterQuestionActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Stores the trimmed label of the newly selected item.
            activity.question = parent.getItemAtPosition(position).toString().trim();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /** Submit checks the answer. */
    static class QuestionSubmitListener implements View.OnClickListener {
        private final RegisterQuestionActivity activity;

        QuestionSubmitListener(RegisterQuestionActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.validateAnswer();
        }
    }

    /** Submit is enabled while an answer is typed. */
    static class AnswerTextWatcher implements TextWatcher {
        private final RegisterQuestionActivity activity;

        AnswerTextWatcher(RegisterQuestionActivity activity) {
            this.activity = activity;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads the EditText itself rather than s and trims it, so an answer of only spaces
            // keeps Submit disabled.
            activity.submitButton.setEnabled(!TextUtils.isEmpty(activity.answerEdit.getText().toString().trim()));
        }
    }
}
