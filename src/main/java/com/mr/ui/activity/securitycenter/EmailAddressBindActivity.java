/*
 * Binds an email address to the account after payment-password confirmation. Both fields get a
 * ButtonStateWatcher holding the button and the two fields, so typing in either one re-evaluates
 * confirm. Confirm checks the trimmed email with AccountValidator, shows the loading dialog and
 * passes the password field to PwdVerifier with this activity as callback. onPasswordConfirmed
 * then sends the password, the userNo from extras and the email to the bind endpoint. A success
 * reply shows a dialog telling the user to activate by email, and its button finishes the screen.
 */
package com.mr.ui.activity.securitycenter;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.dalrelia.DalreLiaEdit;

import com.syrilix.okpayment.android.R;
import com.mr.app.callback.PayPasswordCallback;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.BindEmailTrans;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.dialog.MessageDialog;
import com.mr.ui.view.viewhelper.ButtonStateWatcher;
import com.mr.utils.ResponseChecker;
import com.mr.utils.misc.ToastUtils;
import com.mr.utils.pwdControls.DalreLiaHelper;
import com.mr.utils.pwdControls.PwdVerifier;

import org.json.JSONObject;
import com.mr.utils.text.AccountValidator;

/**
 * 邮箱绑定页
 */
public class EmailAddressBindActivity extends CommonBaseActivity implements
        PayPasswordCallback, IRequestListener {
    private EditText emailEdit;
    private DalreLiaEdit payPwdEdit;
    private Button sureButton;

    private BindEmailTrans bindEmailTrans;

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_security_email_bind_address);

        emailEdit = findView(R.id.edt_emailAddress);
        payPwdEdit = findView(R.id.pgedt_payPwd);
        sureButton = findView(R.id.btn_sure);
        DalreLiaHelper.init(payPwdEdit, false, 6, true);
    }

    @Override
    protected void initViews() {
        initBackButton();
        setTitleText("绑定邮箱");
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initExtras() {
        // Attaching the same watcher to both fields keeps the button state current, whichever
        // field changes last.
        emailEdit.addTextChangedListener(new ButtonStateWatcher(sureButton, emailEdit, payPwdEdit));
        payPwdEdit.addTextChangedListener(new ButtonStateWatcher(sureButton, emailEdit, payPwdEdit));

        sureButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                    /*校验邮箱格式*/
                String email = emailEdit.getText().toString().trim();
                // A malformed address stops here with a toast, before the loading dialog is shown,
                // so nothing needs dismissing.
                if (!AccountValidator.isEmail(email)) {
                    ToastUtils.show(EmailAddressBindActivity.this, R.string.register_please_mail);
                    return;
                }

                dialog.show();
                // 校验密码输入
                PwdVerifier payPwdVerifier = new PwdVerifier(
                        EmailAddressBindActivity.this, context, className, dialog);
                // The bind request is not sent from here; it follows from onPasswordConfirmed.
                payPwdVerifier.verify(payPwdEdit);
            }
        });
    }

    @Override
    protected void handleMessage2(Message msg) {

    }

    /**
     * 提交绑定邮箱请求
     */
    @Override
    public void onPasswordConfirmed(String payPwd, String second, String third) {
        dialog.show();
        bindEmailTrans = new BindEmailTrans();
        bindEmailTrans.request.payPwd = payPwd;
        bindEmailTrans.request.userNo = extras.getString("userNo");
        // The email is sent trimmed here, matching the value used by the format check above.
        bindEmailTrans.request.email = emailEdit.getText().toString().trim();
        sendRequest(ApiPaths.BIND_EMAIL, bindEmailTrans.request.toMap(), this);
    }

    @Override
    public void onResponse(String serviceType, JSONObject response, String url) {
        // The return code comes from the shared MR_ApplicationController.responseCommon. If
        // ResponseChecker handles it, only the loading dialog is dismissed.
        if (ResponseChecker.handleReturnCode(context, MR_ApplicationController.responseCommon.getReturnCode(), extras)) {
            dialog.dismiss();
            return;
        }
        switch (serviceType) {
            case "BindEmailTrans":
                if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                    final MessageDialog resultDialog = new MessageDialog(this, R.style.toast_dialog);
                    resultDialog.messageView.setText("提交成功，请登录邮箱激活绑定");
                    // Confirming finishes the activity without setting a result for the caller.
                    resultDialog.confirmButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                    resultDialog.show();
                } else {
                    ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                }
                break;
            default:
                break;
        }
        dialog.dismiss();
    }

    @Override
    public void onErrorResponse(String serviceType, MR_VolleyError error,
                                String url) {
        // A network failure only dismisses the loading dialog, and the typed email stays for
        // another attempt.
        dialog.dismiss();
    }
}
