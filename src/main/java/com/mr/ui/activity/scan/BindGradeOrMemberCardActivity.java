/*
 * Lets the user bind either a points card, with one 16-character password, or a membership card,
 * with a 9-character number, a 6-character password and an 8-character auth code. A radio group
 * chooses which input layout is shown, slides the indicator and sets cardType. The confirm
 * button's click handler switches on cardType to pick a validation method and a request method.
 * Text watchers enable the confirm button only when the visible fields reach their exact lengths.
 * Validation copies the field text into fields that the request builders then read. onResponse
 * routes the server reply by service type, and on success shows a dialog whose button returns
 * result code 81 and closes the screen.
 */
package com.mr.ui.activity.scan;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.BindOKCrd;
import com.mr.model.BindScalCrd;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.dialog.CardDetailDialog;
import com.mr.ui.view.statusbar.StatusBarUtils;
import com.mr.utils.ResponseChecker;
import com.mr.utils.misc.ToastUtils;

import org.json.JSONObject;

/**
 * 类说明：绑定积分卡或会员卡，手动输入页面
 */
public class BindGradeOrMemberCardActivity extends CommonBaseActivity implements IRequestListener {
    private RadioGroup radioGroupType; // 手动输入的单选布局

    private View indicatorView; // 指示器
    private LinearLayout gradeLayout; // 输入积分卡布局
    private LinearLayout memberLayout; // 会员卡布局
    private EditText gradePwdEdit; // 积分卡密码输入框
    private EditText memberNumEdit; // 会员卡号输入框
    private EditText memberPwdEdit; // 会员卡密码输入框
    private EditText memberAuthCodeEdit; // 会员卡认证码输入框
    private Button sureButton; // 确定按钮

    /**
     * These four are filled by the validate methods from the edit texts at click time, not by the
     * text watchers, so they hold the last validated values.
     */
    private String gradePwd; // 积分卡密码
    private String memberNum; // 会员卡号
    private String memberPwd; // 会员卡密码
    private String memberAuthCode; // 会员卡认证码
    /**
     * Holds either "grade" or "member". The confirm click switches on it, so it must be set before
     * the first click, or the String switch throws NullPointerException.
     */
    private String cardType; // 当前选择卡类型

    /**
     * Each flag stays true until its watcher sees its field at the exact required length. All
     * three start true, so the button stays off until every member field is filled.
     */
    private boolean memberNumInvalid = true;
    private boolean memberPwdInvalid = true;
    private boolean authCodeInvalid = true;

    /**
     * A new request object is built on every submit. onResponse reads only the shared
     * responseCommon holder, not these objects.
     */
    private BindOKCrd memberBindRequest; // 绑定会员卡请求
    private BindScalCrd gradeBindRequest; // 绑定积分卡请求
    /**
     * Created once and reused; showBindSuccess resets its text and its button listener each time
     * it is shown.
     */
    private CardDetailDialog resultDialog;


    @SuppressLint("ResourceAsColor")
	@Override
    protected void initData(Bundle savedInstanceState) {
        // setContentView has to run first so that the findView lookups below search this layout.
        setContentView(R.layout.activity_bind_ok_card);
        StatusBarUtils.setStatusBarColor(this, R.color.main_blue_color);
        radioGroupType = (RadioGroup) findView(R.id.rg);

        indicatorView = findView(R.id.v_left);

        memberLayout = (LinearLayout) findView(R.id.lly_member);
        gradeLayout = (LinearLayout) findView(R.id.lly_grade);

        memberNumEdit = (EditText) findView(R.id.et_memberNum); // 会员卡号输入框
        gradePwdEdit = (EditText) findView(R.id.et_grade_pwd); // 积分卡密码输入框
        memberPwdEdit = (EditText) findView(R.id.et_memberpwd); // 会员卡密码输入框
        memberAuthCodeEdit = (EditText) findView(R.id.et_member_authentication_code); // 会员卡认证码输入框
        sureButton = (Button) findView(R.id.btn_sure); // 确定按钮
    }

    @Override
    protected void initViews() {
        setTitleText("\u624b\u52a8\u8f93\u5165");
        initBackButton(); // 绑定返回按钮点击事件
    }

    @Override
    protected void initListeners() {
        cardType = "grade"; // 默认设置为绑定积分卡
        resultDialog = new CardDetailDialog(context);

    }

    @Override
    protected void initExtras() {

        // Switching tabs animates the indicator and resets input. Clearing a field with setText
        // fires that field's TextWatcher, which recomputes the flags and the confirm button state.
        radioGroupType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_grade: // 积分卡
                        // A translation of 0 returns the indicator to its layout position.
                        ObjectAnimator animator = ObjectAnimator.ofFloat(indicatorView, "translationX", 0);
                        animator.setDuration(300);
                        animator.start();
                        gradeLayout.setVisibility(View.VISIBLE);
                        memberLayout.setVisibility(View.GONE);

                        // 清除输入信息
                        memberNumEdit.setText(""); // 会员卡号
                        // Each setText("") here runs the matching watcher. Clearing the member
                        // number sets memberNumInvalid to true and clearing the auth code sets
                        // authCodeInvalid to true, so the confirm button ends up disabled.
                        gradePwdEdit.setText(""); // 积分卡密码
                        memberAuthCodeEdit.setText(""); // 会员卡认证码
                        cardType = "grade"; // 设置为绑定积分卡
                        break;
                    case R.id.rb_member: // 会员卡
                        // Shifts the indicator by half the display width, e.g. 540 px on a 1080 px
                        // wide display.
                        ObjectAnimator animator1 = ObjectAnimator.ofFloat(indicatorView, "translationX",
                                getWindowManager().getDefaultDisplay().getWidth() / 2);
                        animator1.setDuration(300);
                        animator1.start();
                        memberLayout.setVisibility(View.VISIBLE);
                        // Clearing the points password below fires its watcher, which sees length
                        // 0 and disables the confirm button until the member watchers enable it
                        // again.
                        gradeLayout.setVisibility(View.GONE);
                        // 清除积分卡密码信息
                        gradePwdEdit.setText(""); // 积分卡密码

                        cardType = "member"; // 设置为绑定会员卡
                        break;
                }
            }
        });

        sureButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Only the two strings set by the radio handler are matched. The validate method
                // both checks the fields and stores their text, so it must run before the request
                // method, which reads those stored fields.
                switch (cardType) {
                    case "member": // 绑定会员卡
                        if (validateMemberInput())
                            requestBindMemberCard();
                        // 当选择会员卡，点击确定按钮后，将输入的会员卡号、密码和认证码传入initwindow中处理
                        break;
                    case "grade": // 绑定积分卡
                        if (validateGradeInput()){
                            requestBindGradeCard(gradePwd);
                        }
                        break;
                }
            }
        });

        // 积分卡密码输入框
        gradePwdEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Enables the button only at exactly 16 characters; 15 or 17 both disable it. This
                // watcher sets sureButton without looking at cardType, so while this field is
                // edited it alone decides the button.
                if (gradePwdEdit.length() == 16) {
                    // 密码输入框的位数达到16位时，将确定按钮置为可点击状态
                   sureButton.setEnabled(true);
                } else {
                    // 密码输入框的位数不是16位时，确定按钮为不可点击状态
                    sureButton.setEnabled(false);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });

        // 会员卡号输入框
        memberNumEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The length is read from the EditText after the change, so a paste or a
                // multi-character delete is judged the same way as a single keystroke.
                if (memberNumEdit.length() == 9) {
                    // 如果会员卡号输入框的字符个数到达9位，则将会员卡号无效标志置为false
                    memberNumInvalid = false;
                } else {
                    //如果会员卡号输入框字符个数未到达9位，将会员卡号无效标志置为true
                    memberNumInvalid = true;
                }
                //如果会员卡号、会员卡密码和会员卡认证码无效标志都为false的时候，确定按钮为可点击状态
                sureButton.setEnabled(memberNumInvalid || memberPwdInvalid || authCodeInvalid ? false : true);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 会员卡密码输入框
        memberPwdEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Example: with the number at 9 characters and the auth code at 8, typing the
                // sixth password character clears the last flag and enables the button; deleting
                // one character disables it again.
                if (memberPwdEdit.length() == 6) {
                         // 如果密码输入框的字符个数到达6位，则将会员卡密码无效标志置为false
                    memberPwdInvalid = false;
                } else {
                    //如果密码输入框字符个数未到达6位，将会员卡密码无效标志置为true
                    memberPwdInvalid = true;
                }
                 //如果会员卡号、会员卡密码和会员卡认证码无效标志都为false的时候，确定按钮为可点击状态
                sureButton.setEnabled(memberNumInvalid || memberPwdInvalid || authCodeInvalid ? false : true);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });

        // 会员卡认证码输入框
        memberAuthCodeEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Same exact-length rule as the other member fields, here with 8 characters.
                if (memberAuthCodeEdit.length() == 8) {
                        // 如果会员认证码输入框的字符个数到达8位，则将会员卡认证码无效标志置为false
                    authCodeInvalid = false;
                } else {
                    //如果会员卡认证码输入框字符个数未到达8位，将会员卡认证码无效标志置为true
                    authCodeInvalid = true;
                }

                  //如果会员卡号无效标志和会员卡密码无效标志和会员卡认证码无效标志都为false的时候，确定按钮为可点击状态
                sureButton.setEnabled(memberNumInvalid || memberPwdInvalid || authCodeInvalid ? false : true);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    /**
     * 功能：校验手动输入的会员卡号、密码以及认证码
     *
     * @return 校验通过返回true
     */
    private boolean validateMemberInput() {
        // Checks run in a fixed order and only the first failure is toasted. All emptiness checks
        // come before any length check, so a 5-character number with an empty password reports the
        // empty password, not the short number.
        boolean valid = false;
        // Stores the current text in the fields that requestBindMemberCard reads afterwards.
        memberPwd = memberPwdEdit.getText().toString(); // 密码
        memberNum = memberNumEdit.getText().toString(); // 会员卡号
        memberAuthCode = memberAuthCodeEdit.getText().toString(); // 认证码

        if (TextUtils.isEmpty(memberNum)) {
            ToastUtils.show(context, "\u4f1a\u5458\u5361\u53f7\u4e0d\u80fd\u4e3a\u7a7a");
        } else if (TextUtils.isEmpty(memberPwd)) {
            ToastUtils.show(context, "\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
        } else if (TextUtils.isEmpty(memberAuthCode)) {
            ToastUtils.show(context, "\u7f51\u4e0a\u8ba4\u8bc1\u7801\u4e0d\u80fd\u4e3a\u7a7a");
        } else if (memberNum.length() < 9) {
            ToastUtils.show(context, "\u8bf7\u8f93\u51659\u4f4d\u4f1a\u5458\u5361\u53f7");
        } else if (memberPwd.length() < 6) {
            ToastUtils.show(context, "\u8bf7\u8f93\u51656\u4f4d\u5bc6\u7801");
        } else if (memberAuthCode.length() < 6) {
            ToastUtils.show(context, "\u8bf7\u8f93\u51658\u4f4d\u7f51\u4e0a\u8ba4\u8bc1\u7801");
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * 功能：校验积分卡密码
     *
     * @return 校验通过返回true
     */
    private boolean validateGradeInput() {
        // Uses the same first-failure pattern as the member check, but here the length must equal
        // 16 exactly, so 15 and 17 characters both fail.
        boolean valid = false;

        // Stores the text in gradePwd, which the click handler then passes to
        // requestBindGradeCard.
        gradePwd = gradePwdEdit.getText().toString(); // 积分卡密码
        if (TextUtils.isEmpty(gradePwd)) {
            ToastUtils.show(context, "\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
        } else if (gradePwdEdit.getText().length() != 16) {
            ToastUtils.show(context, "\u8bf7\u8f93\u516516\u4f4d\u79ef\u70b9\u5361\u5bc6\u7801");
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * 功能：请求绑定积分卡，包括账户、以及积分卡密码
     *
     * @param pswWd
     *            积分卡账户密码
     */
    protected void requestBindGradeCard(final String pswWd) {
        // Builds a fresh request on each call and fills the user number from the screen's extras,
        // with a fixed empty barCode and a fixed panType. It shows the progress dialog and sends;
        // onResponse or onErrorResponse dismisses the dialog.
        gradeBindRequest = new BindScalCrd();
        gradeBindRequest.request.pswWd = pswWd;
        gradeBindRequest.request.usrNo = extras.getString("userNo");
        gradeBindRequest.request.barCode = "";
        gradeBindRequest.request.panType = "01"; // 绑定类型
        dialog.show();
        sendRequest(ApiPaths.BIND_SCAL_CRD, gradeBindRequest.request.toMap(), this);
    }

    /**
     * 功能：请求绑定会员卡，使用手动输入的会员卡号、密码以及认证码
     */
    public void requestBindMemberCard() {
        // Shows the progress dialog, then builds the request from memberNum, memberPwd and
        // memberAuthCode as last stored by validateMemberInput.
        dialog.show();
        memberBindRequest = new BindOKCrd();
        // A null auth code is sent as an empty string. After validation it is a String from
        // getText().toString(), not null.
        if (memberAuthCode == null) {
            memberBindRequest.request.autCode = "";
        } else {
            memberBindRequest.request.autCode = memberAuthCode;
        }
        memberBindRequest.request.chkNo = memberNum; // 会员卡号
        memberBindRequest.request.chkPswd = memberPwd; // 会员卡密码
        if (memberAuthCode == null) {
            memberBindRequest.request.autCode = "";
        } else {
            memberBindRequest.request.autCode = memberAuthCode; // 认证码
        }
        memberBindRequest.request.usrNo = extras.getString("userNo");
        sendRequest(ApiPaths.BIND_OK_CRD, memberBindRequest.request.toMap(), this);
    }

    /**
     * 功能: 显示绑定成功弹窗，点击后关闭页面
     *
     * 输入参数：卡号
     */
    private void showBindSuccess(String card) {
        // Fills the card-number text with the given value; the points card bind passes an empty
        // string.
        resultDialog.cardNoText.setText(card);

        // Setting a new listener replaces the one from any earlier call, so repeated successes do
        // not stack handlers.
        resultDialog.confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                resultDialog.dismiss();
                // Result code 81 is handed back to the calling screen before the activity closes.
                setResult(81);
                finish();
            }
        });

        resultDialog.show();
    }

    @Override
    protected void handleMessage2(Message msg) {

    }

    @Override
    public void onResponse(String serviceType, JSONObject response, String url) {
        // The progress dialog is dismissed first for every reply. Return codes that
        // ResponseChecker.handleReturnCode handles stop here. Otherwise the service type picks the
        // branch: "MCA00000" counts as success and any other code toasts the server message.
        dialog.dismiss();
        if (!ResponseChecker.handleReturnCode(context, MR_ApplicationController.responseCommon.getReturnCode(),
                extras)) {
            if (TextUtils.equals(serviceType, ApiPaths.BIND_SCAL_CRD)) {
                if (TextUtils.equals("MCA00000",
                        MR_ApplicationController.responseCommon.getReturnCode())) {
                    // A points card bind has no card number to show, so the dialog gets an empty
                    // string.
                    showBindSuccess("");
                } else {
                    ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                }
            } else if (TextUtils.equals(serviceType, ApiPaths.BIND_OK_CRD)) {
                if (TextUtils.equals("MCA00000",
                        MR_ApplicationController.responseCommon.getReturnCode())) {
                    // memberNum is the value stored at validation time, which is the number that
                    // was sent.
                    showBindSuccess(memberNum);
                } else {
                    ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                }
            }
        }
    }

    @Override
    public void onErrorResponse(String serviceType, MR_VolleyError error, String url) {
        // Only the progress dialog is closed; no message is shown here for a failed request.
        dialog.dismiss();
    }

}
