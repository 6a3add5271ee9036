/*
 * Asks the old-wallet user for a payment password and sends it, together with account, accountType
 * and logPwd taken from extras, in a GetCrdPkgId request that returns the old wallet id. Unless
 * crdTransferFrom is "CrdPkgList", that id is put into extras as oldCrdPkgId and
 * OldAccountTransferActivity opens. With "CrdPkgList", an OKCrdPkg request links the old id to the
 * current user's number and, on success, opens TransferResultActivity. One progress dialog spans
 * both requests.
 */
package com.mr.ui.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.app.callback.PayPasswordCallback;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.GetCrdPkgId;
import com.mr.model.OKCrdPkg;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.dialog.MessageDialog;
import com.mr.ui.view.viewhelper.ButtonStateWatcher;
import com.mr.utils.ResponseChecker;
import com.mr.utils.UserUtils;
import com.mr.utils.input.KeyboardUtils;
import com.mr.utils.text.StringUtils;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.misc.ToastUtils;

import org.json.JSONObject;

/**
 * 安全验证   对接验证老钱包密码功能
 */
public class SecureVerifyActivity extends CommonBaseActivity implements PayPasswordCallback, IRequestListener {
    private EditText payPwdEdit;
    private Button nextButton;
    private TextView forgetPayPwdView;
    private MessageDialog messageDialog;
    /**
     * Request models are kept in fields so onResponse can parse replies into them.
     */
    private GetCrdPkgId getCrdPkgIdTask;
    private ImageView progressImage;

    /**
     * Login credentials handed over through extras by the login screen; payPwd is captured here on
     * the next tap.
     */
    private String accountType;
    private String account;
    private String logPwd;
    private String payPwd;

    private OKCrdPkg okCrdPkgTask;

    private String transferFrom;
    /**
     * Wallet id from the GetCrdPkgId reply. It is either forwarded through extras or sent on in
     * OKCrdPkg.
     */
    private String oldWalletId;

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_secure_verify);
        payPwdEdit = findView(R.id.et_old_pay_pwd);
        nextButton = findView(R.id.btn_next);
        forgetPayPwdView = findView(R.id.tv_forget_pay_pwd);
        messageDialog = new MessageDialog(this, R.style.toast_dialog);
        progressImage = findView(R.id.iv_progress_bar);
    }

    @Override
    protected void initViews() {
        setTitleText(getString(R.string.title_old_account_transfer));
        initBackButton();
    }

    @Override
    protected void initListeners() {
        // The "CrdPkgList" entry swaps the progress image and title, and later routes the wallet
        // id to OKCrdPkg.
        transferFrom = extras.getString("crdTransferFrom");
        if (StringUtils.isEqual(transferFrom, "CrdPkgList")) {
            progressImage.setImageResource(R.mipmap.regi_transfer_to);
            setTitleText(getString(R.string.title_old_package_transfer));
        }
        // These must already be in extras, because requestCardPackageId sends them unchanged.
        accountType = extras.getString("accountType");
        account = extras.getString("account");
        logPwd = extras.getString("logPwd");
    }

    @Override
    protected void initExtras() {
        payPwdEdit.addTextChangedListener(new ButtonStateWatcher(nextButton, payPwdEdit));
        forgetPayPwdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showForgetPayPwdDialog(getString(R.string.retrieve_pay_pwd));
            }
        });
    }

    @Override
    protected void handleMessage2(Message msg) {

    }

    @Override
    public void onPasswordConfirmed(String password, String second, String third) {

    }

    @Override
    public void onErrorResponse(String serviceType, MR_VolleyError error, String url) {
        dialog.dismiss();
    }

    @Override
    public void onResponse(String serviceType, JSONObject response, String url) {
        // ResponseChecker handles the common return code first; if it acts, only the spinner is
        // closed.
        if (ResponseChecker.handleReturnCode(context, MR_ApplicationController.responseCommon.getReturnCode(), extras)) {
            dialog.dismiss();
            return;
        }

        switch (serviceType) {
            case "GetCrdPkgId":
                getCrdPkgIdTask.response.parseResponseParams(response);
                if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                    oldWalletId = getCrdPkgIdTask.response.walletId;
                    if (TextUtils.equals(transferFrom, "CrdPkgList")) {
                        // The spinner stays up because requestCardPackage does not show its own.
                        requestCardPackage();
                        break;
                    } else {
                        // The old wallet id travels to OldAccountTransferActivity in the same
                        // bundle as the credentials.
                        extras.putString("oldCrdPkgId", oldWalletId);
                        ActivityNavigator.start(context, OldAccountTransferActivity.class, "", extras);
                        dialog.dismiss();
                        break;
                    }
                }else {
                    ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                    dialog.dismiss();
                }
                break;
            case "OKCrdPkg":
                // OKCrdPkg is judged only by the common return code; on MCA00000 the result screen
                // opens with the current extras.
                if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                    ActivityNavigator.start(context,TransferResultActivity.class,"",extras);
                }else {
                    ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                }
                dialog.dismiss();
                break;
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                KeyboardUtils.hideSoftInput(context, nextButton);
                // Spaces are stripped and the field is cleared before sending, so a failed attempt
                // needs the password typed again.
                payPwd = payPwdEdit.getText().toString().replaceAll(" ", "");
                payPwdEdit.setText("");
                requestCardPackageId();
                break;
        }
    }

    /**
     * 忘记支付密码弹窗
     *
     * @param hintWord 提示文本
     */
    private void showForgetPayPwdDialog(String hintWord) {
        messageDialog.messageView.setText(hintWord);
        messageDialog.messageView.setTextColor(getResources().getColor(R.color.main_word_highly));
        messageDialog.messageView.setGravity(Gravity.CENTER);
        messageDialog.confirmButton.setText(getString(R.string.ok));
        messageDialog.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageDialog.dismiss();
            }
        });
        messageDialog.show();
    }

    private void requestCardPackageId() {
        getCrdPkgIdTask = new GetCrdPkgId();
        getCrdPkgIdTask.request.accountType = accountType;
        getCrdPkgIdTask.request.account = account;
        getCrdPkgIdTask.request.logPwd = logPwd;
        getCrdPkgIdTask.request.payPwd = payPwd;
        sendRequest(ApiPaths.GET_CRD_PKG_ID, getCrdPkgIdTask.request.toMap(), this);
        // This spinner stays up through the possible OKCrdPkg follow-up and is closed in
        // onResponse or onErrorResponse.
        dialog.show();
    }

    private void requestCardPackage() {
        okCrdPkgTask = new OKCrdPkg();
        // The user number comes from UserUtils and the old wallet id from the GetCrdPkgId reply,
        // so this must run after that reply.
        okCrdPkgTask.request.userNo = UserUtils.getUserNo();
        okCrdPkgTask.request.oldCrdPkgId = oldWalletId;
        sendRequest(ApiPaths.OK_CRD_PKG, okCrdPkgTask.request.toMap(), this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results 102 and 103 are set as this screen's own result, without data, before it
        // finishes.
        switch (resultCode) {
            case 102:
                setResult(resultCode);
                finish();
                break;
            case 103:
                setResult(resultCode);
                finish();
                break;
        }
    }
}
