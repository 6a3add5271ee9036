/*
 * Confirms or cancels a QR-code login identified by the "token" value in extras. Either button
 * sends one CONFIRM_LOGIN request with an action code, and onResponse finishes the screen on
 * success, setting result 105 only when the login was confirmed.
 */
package com.mr.ui.activity.scan;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.ConfirmLogin;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.view.statusbar.StatusBarUtils;
import com.mr.utils.ResponseChecker;
import com.mr.utils.misc.ToastUtils;

import org.json.JSONObject;

/**
 * 扫描web页面二维码之后进入此页面
 * 此页面用于二维码登录确认
 * 登录确认并且成功返回成功提示
 */

public class WebLoginActivity extends CommonBaseActivity implements View.OnClickListener, IRequestListener {

    private TextView loginSureView; //登录确认
    private TextView loginCancelView; //取消登录
    private ConfirmLogin confirmLoginRequest; //登录 确认取消 请求

    /**
     * Kept in a field because onResponse checks it to decide whether to set the result.
     */
    private String loginAction;//登录操作标识

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_web_login);
        loginSureView = (TextView)findView(R.id.tv_login_sure);
        loginCancelView = (TextView)findView(R.id.tv_login_cancle);
    }

    @Override
    protected void initViews() {
        setTitleText("扫码登录");
        initBackButton();
        //更改标题背景颜色
        findView(R.id.rll_title).setBackgroundColor(getResources().getColor(R.color.title_web_login));
        StatusBarUtils.setStatusBarColor(WebLoginActivity.this, R.color.title_web_login);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initExtras() {
        loginSureView.setOnClickListener(this);
        loginCancelView.setOnClickListener(this);
    }

    @Override
    protected void handleMessage2(Message msg) {

    }

    @Override
    public void onClick(View v) {
        // Only the two views registered in initExtras reach this handler, so loginAction is always
        // "C" or "A" when confirmLogin is called.
        switch (v.getId()){
            case R.id.tv_login_sure://确认登录
                loginAction = "C";
                break;
            case R.id.tv_login_cancle://取消登录
                loginAction = "A";
                break;
        }

        confirmLogin(loginAction);
    }

    //确认、取消登录二维码
    private void confirmLogin(String action){
        confirmLoginRequest = new ConfirmLogin();
        // The token is read from extras on every call, so a retry after an error sends the same
        // token again.
        confirmLoginRequest.request.tokenId = extras.getString("token");
        confirmLoginRequest.request.updSts = action;

        dialog.show();
        sendRequest(ApiPaths.CONFIRM_LOGIN, confirmLoginRequest.request.toMap(), this);
    }

    @Override
    public void onResponse(String serviceType, JSONObject response, String url) {
        // The dialog is closed before the code is checked, so it is hidden on every reply, even
        // when ResponseChecker handles the code.
        dialog.dismiss();

        if (ResponseChecker.handleReturnCode(context, MR_ApplicationController.responseCommon.getReturnCode(), extras)) {
            return;
        }

        if (TextUtils.equals(serviceType, ApiPaths.CONFIRM_LOGIN)){
            if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())){
                if (TextUtils.equals(loginAction, "C")) {
                    // Only a confirmed login returns 105. A successful cancel finishes without
                    // setting a result, which Android reports to the caller as RESULT_CANCELED.
                    setResult(105);
                }
                finish();
            } else {
                ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
            }
        }
    }

    @Override
    public void onErrorResponse(String serviceType, MR_VolleyError error, String url) {
        // On failure the screen stays open, so either button can be pressed again.
        dialog.dismiss();
    }
}
