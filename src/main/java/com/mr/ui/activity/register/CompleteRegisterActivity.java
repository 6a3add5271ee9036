/*
 * Last registration screen. It shows where the activation mail was sent, or a plain note when no
 * email was given. Finish and Open wallet both record the button in action and call requestLogin,
 * which logs the new user in with the userId from extras. onResponse handles the reply: on
 * success, saveLoginInfo stores the login state, copies the profile into extras and finishes with
 * result 26 or 72, depending on action. Back, from the title bar, the key, or a child result of
 * 49, finishes with 26 and no login.
 */
package com.mr.ui.activity.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.UserLogin;
import com.mr.sqlite.utils.UserDaoUtils;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.activity.login.LoginActivity;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.utils.SessionManager;
import com.mr.utils.UserUtils;
import com.mr.utils.text.StringUtils;
import com.mr.utils.prefs.SharedPrefs;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.misc.ToastUtils;

import org.json.JSONObject;

/***
 * 完成注册
 */
public class CompleteRegisterActivity extends CommonBaseActivity implements IRequestListener {

    /** 注册邮箱 */
    private TextView emailView;
    /** 打开钱包 */
    private Button openWalletButton;
    /** 完成 */
    private Button finishButton;
    /** 提示语 */
    private TextView successNoteView;

    /**
     * Set by the two button listeners just before requestLogin. saveLoginInfo reads it after the
     * login reply: "finish" gives result 26, and any other value gives 72.
     */
    String action;
    /** 登陆交易 */
    private UserLogin userLoginModel;
    /** 用户ID 用户编号 */
    private String userId;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_complete_register);
        emailView = (TextView) findView(R.id.tv_register_email);
        openWalletButton = (Button) findView(R.id.btn_open_wallet);
        finishButton = (Button) findView(R.id.btn_finish);
        successNoteView = (TextView) findView(R.id.tv_note_success);
    }

    protected void initTitle() {
        setTitleRes(R.string.register_success);
        findViewById(R.id.action_bar_back).setOnClickListener(new CompleteRegisterBackListener(this));
    }

    @Override
    protected void initListeners() {
        finishButton.setOnClickListener(new CompleteRegisterFinishListener(this));
        openWalletButton.setOnClickListener(new CompleteRegisterOpenWalletListener(this));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initExtras() {
        initTitle();
        // The id is kept for the login request and for the rows and prefs that saveLoginInfo
        // writes.
        userId = extras.getString("userId");
        String regEmail = extras.getString("regEmail");
        // With no registration email, the email line is cleared and a short note is shown.
        // Otherwise the email sentence is built from two string resources around the address, and
        // a longer note is shown.
        if (StringUtils.isEmpty(regEmail)) {
            successNoteView.setText("\u60a8\u7684\u6ce8\u518c\u4fe1\u606f\u5df2\u63d0\u4ea4");
            emailView.setText("");
        } else {
            // Html.fromHtml returns a Spanned. The + concatenation uses its toString, so the
            // address goes in as plain text, with any markup dropped.
            String emailNote = getResources().getString(R.string.register_email_send_to_you) + Html.fromHtml(regEmail)
                    + getResources().getString(R.string.register_email_send_to);
            emailView.setText(emailNote);
            successNoteView.setText("\u60a8\u7684\u6ce8\u518c\u4fe1\u606f\u5df2\u63d0\u4ea4\uff0c\u8bf7\u524d\u5f80\u6fc0\u6d3b\u90ae\u7bb1\u767b\u9646");
        }
    }

    @Override
    protected void handleMessage2(Message msg) {
    }

    /**
     * Shows the progress dialog and builds a fresh UserLogin on each call, so the reply is parsed
     * into a new model. The request sends only the userId, with an empty password and SMS code,
     * logTyp "MBL" and gestureFlg "0". The reply comes back to this activity's onResponse or
     * onErrorResponse.
     */
    final void requestLogin() {
        dialog.show();

        userLoginModel = new UserLogin();

        // 设置发送参数
        userLoginModel.request.userId = userId;
        userLoginModel.request.logPwd = "";
        userLoginModel.request.logTyp = "MBL";
        userLoginModel.request.gestureFlg = "0";
        userLoginModel.request.smsCode = "";

        // 发送登录请求
        sendRequest(ApiPaths.UserLogin, userLoginModel.request.toMap(), this);
    }

    @Override
    public void onResponse(String serviceType, JSONObject response, String url) {
        // Only "UserLogin" replies are handled, and the dialog is dismissed only inside that case.
        switch (serviceType) {
            case "UserLogin": // 登录交易
                // The outcome is judged by the return code in the shared responseCommon, not by
                // the response argument. The response is parsed only on success.
                if ("MCA00000".equals(MR_ApplicationController.responseCommon.getReturnCode())) {
                    // 解析登录响应参数
                    userLoginModel.response.parseResponseParams(response);
                    saveLoginInfo();
                } else if (TextUtils.equals("MCA60018", MR_ApplicationController.responseCommon.getReturnCode())) {
                    SharedPrefs.put(context, "isLogined", false);
                    extras.clear();
                    extras.putString("loginFrom", "exit");
                    ActivityNavigator.start(context, LoginActivity.class, null, extras);
                    SessionManager.getInstance().clear();
                } else {
                    ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                }
                // Reached after each of the three branches, so the dialog closes whatever the
                // return code was.
                dialog.dismiss();
                break;
        }
    }

    @Override
    public void onErrorResponse(String serviceType, MR_VolleyError error, String url) {
        // A transport error only closes the dialog. The screen stays open and no message is shown.
        dialog.dismiss();
    }

    /**
     * Runs only after a successful login. It writes the login flag and userId to prefs, inserts a
     * user row with empty other columns, caches four fields in UserUtils, and copies fourteen
     * response fields into extras for the caller.
     */
    private void saveLoginInfo() {
        // 保存用户登录状态等信息
        SharedPrefs.put(this, "isLogined", true);
        SharedPrefs.put(this, "userId", userId);
        // 存用户登陆信息到本地sqlite数据库
        UserDaoUtils.insertUser(this, userId, "", "", "");

        UserUtils.setUserNo(userLoginModel.response.userNo);
        UserUtils.setAccLevel(userLoginModel.response.accLevel);
        UserUtils.setUserName(userLoginModel.response.userName);
        UserUtils.setMobileNo(userLoginModel.response.mobileNo);

        extras.putString("userNo",          userLoginModel.response.userNo);
        extras.putString("userName",        userLoginModel.response.userName);
        extras.putString("mobileNo",        userLoginModel.response.mobileNo);
        extras.putString("idNo",            userLoginModel.response.idNo);
        extras.putString("authenFlg",       userLoginModel.response.authenFlg);
        extras.putString("accLevel",        userLoginModel.response.accLevel);
        extras.putString("payAccBal",       userLoginModel.response.payAccBal);
        extras.putString("crdNum",          userLoginModel.response.crdNum);
        extras.putString("imgUrl",          userLoginModel.response.imgUrl);
        extras.putString("regDt",           userLoginModel.response.regDt);
        extras.putString("email",           userLoginModel.response.email);
        extras.putString("connectMobileNo", userLoginModel.response.connectMobileNo);
        extras.putString("countCrdNo",      userLoginModel.response.countCrdNo);
        extras.putString("vipLevel",        userLoginModel.response.vipLevel);

        // 根据身份证号码获取用户性别
        String idNo = userLoginModel.response.idNo;
        if (!StringUtils.isEmpty(idNo)) {
            // Takes the second-to-last character of idNo as a digit and keeps its parity. For
            // example, an id ending in "37" gives 3 % 2 = 1, so "M"; an id ending in "48" gives 0,
            // so "F". This needs at least two characters, with that one a digit. Otherwise
            // substring or parseInt throws.
            int sex = Integer.parseInt(idNo.substring(idNo.length() - 2, idNo.length() - 1)) % 2;
            if (sex == 0) {
                extras.putString("sex", "F");
            } else {
                extras.putString("sex", "M");
            }
        }

        // The collected extras ride back on this activity's own launch intent as the result data.
        Intent passIntent = getIntent();
        passIntent.putExtras(extras);

        if (TextUtils.equals("finish", action)) {
            setResult(26, passIntent);
        } else {
            setResult(72, passIntent);
        }

        // finish runs after setResult, so the caller gets the code and the data.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event of a press, with repeat count 0, is handled: result 26,
        // finish, and the key is consumed. Held-key repeats and all other keys go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            setResult(26);
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child result of 49 closes this screen too, passing 26 up. Other codes are ignored.
        switch (resultCode) {
            case 49:
                setResult(26);
                finish();
                break;

            default:
        }
    }

    /** The title bar's back acts as the back key. */
    static class CompleteRegisterBackListener implements View.OnClickListener {
        private final CompleteRegisterActivity activity;

        CompleteRegisterBackListener(CompleteRegisterActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Sends a synthetic back-key down event with repeat count 0, so the title back takes
            // the same path as the hardware key.
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        }
    }

    /** Finish logs the new user in and returns with result 26. */
    static class CompleteRegisterFinishListener implements View.OnClickListener {
        private final CompleteRegisterActivity activity;

        CompleteRegisterFinishListener(CompleteRegisterActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.action = "finish";
            activity.requestLogin();
        }
    }

    /** Open wallet logs the new user in and returns with result 72. */
    static class CompleteRegisterOpenWalletListener implements View.OnClickListener {
        private final CompleteRegisterActivity activity;

        CompleteRegisterOpenWalletListener(CompleteRegisterActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.action = "openWallet";
            activity.requestLogin();
        }
    }
}
