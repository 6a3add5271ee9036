/*
 * Lets a user switch the app's server environment. Each of four buttons records a target
 * Environment2 value and opens a confirmation dialog. Confirming applies that environment at once,
 * then half a second later clears stored user info and cache and closes the screen. Cancelling
 * only closes the dialog.
 */
package com.mr.ui.activity.login;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.syrilix.okpayment.android.R;
import com.mr.app.config.Environment2;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.dialog.ConfirmDialog3;
import com.mr.utils.UserUtils;

/**
 * 选择服务器Web环境页面
 */
public class ChooseServerWebUrlActivity extends CommonBaseActivity {

    /**
     * Created in initListeners and reused for every button; showConfirmDialog relies on it already
     * existing when a button is tapped.
     */
    private ConfirmDialog3 confirmDialog;

    private Button btn_pro, btn_dev, btn_sit,btn_new_pro;

    /**
     * Every button assigns this before opening the dialog, so the confirm handler applies the last
     * button tapped. The RELEASE default is never applied through the dialog.
     */
    private Environment2 serverConfig = Environment2.RELEASE;

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_choose_web_url);
        btn_dev = (Button) findView(R.id.btn_dev);
        btn_sit = (Button) findView(R.id.btn_sit);
        btn_new_pro = (Button) findView(R.id.btn_new_pro);
        btn_pro = (Button) findView(R.id.btn_pro);
    }

    @Override
    protected void initViews() {
        initBackButton();
        setTitleText("服务器环境选择");
    }

    @Override
    protected void initListeners() {
        confirmDialog = new ConfirmDialog3(ChooseServerWebUrlActivity.this, R.style.toast_dialog);
    }

    /**
     * Button listeners are attached here; each one only stores its environment and asks for
     * confirmation.
     */
    @Override
    protected void initExtras() {
        btn_dev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                serverConfig = Environment2.DEV;
                showConfirmDialog("确定修改为开发环境吗？");
            }
        });

        btn_sit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                serverConfig = Environment2.TEST;
                showConfirmDialog("确定修改为测试环境吗？");
            }
        });

        btn_new_pro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                serverConfig = Environment2.PRE_RELEASE;
                showConfirmDialog("确定修改为 准生产环境吗？");
            }
        });

        btn_pro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                serverConfig = Environment2.RELEASE_TEST;
                showConfirmDialog("确定修改为生产环境吗？");
            }
        });
    }

    private void showConfirmDialog(String message){
        confirmDialog.setMessage(message);
        confirmDialog.show();
        // Both dialog button listeners are replaced on each call, so repeated opens do not stack
        // handlers.
        confirmDialog.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                // Applied before the delayed cleanup, so the new environment is in place when user
                // data and cache are cleared.
                UserUtils.applyEnvironment(serverConfig);
                // mainHandler runs the cleanup 500 ms later. finish comes last, so the screen
                // closes only after the stored session is wiped.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        UserUtils.clearUserInfo();
                        UserUtils.clearCache();

                        finish();
                    }
                }, 500);
            }
        });
    }

    @Override
    protected void handleMessage2(Message msg) {

    }
}
