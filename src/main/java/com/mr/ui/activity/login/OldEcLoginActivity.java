/*
 * Checks an account and password with a QryV3UsrId request, then sends the returned crdUsrNo in a
 * JdgOpenPkgV3 request. The procCode of that reply picks the next step. With "0" the user goes to
 * SecureVerifyActivity, either directly when the extras mark crdTransferFrom as CrdPkgList or
 * after a confirm dialog. With "32152" a prompt leads to RegisterActivity, and any other value
 * shows a toast. The dialogs are built once in initData and given new text and listeners each time
 * they are shown, and the account data for the next screen is passed through the shared extras
 * bundle. Result codes 102 and 103 from child screens are handed back to this screen's caller
 * before it finishes.
 */
package com.mr.ui.activity.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.dalrelia.DalreLiaEdit;

import com.syrilix.okpayment.android.R;
import com.mr.app.callback.PayPasswordCallback;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.JdgOpenPkgV3;
import com.mr.model.QryV3UsrId;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.activity.register.RegisterActivity;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.dialog.ConfirmDialog;
import com.mr.ui.dialog.MessageDialog;
import com.mr.ui.view.EmojiEditText;
import com.mr.ui.view.viewhelper.ButtonStateWatcher;
import com.mr.ui.view.viewhelper.ButtonFocusListener;
import com.mr.ui.view.statusbar.StatusBarUtils;
import com.mr.utils.input.KeyboardUtils;
import com.mr.utils.ResponseChecker;
import com.mr.utils.misc.ToastUtils;
import com.mr.utils.misc.ActivityNavigator;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OldEcLoginActivity extends CommonBaseActivity implements PayPasswordCallback,IRequestListener {

    private EmojiEditText userNameEdit;
    private Button userNameClearButton;
    private EditText pwdEdit;
    private Button pwdClearButton;
    private Button loginButton;
    /**
     * Maps each clear-button id to the field it empties, used by clear(View).
     */
    private Map<Integer,EditText> viewEditMap;
    private TextView oldVersionLoginView;
    private TextView forgetPwdView;
    private MessageDialog tipDialog;
    private ConfirmDialog transferConfirmDialog;
    private MessageDialog registerHintDialog;
    private MessageDialog infoDialog;

    /**
     * Both models are recreated before each request, and onResponse reads the most recent one.
     */
    private QryV3UsrId qryUsrIdModel;
    private JdgOpenPkgV3 jdgOpenPkgModel;
    /**
     * accountNo, accountType and logPwd are captured on the login click and later written into
     * extras under account, accountType and logPwd.
     */
    private String accountNo;//账号
    private String accountType;//账号类型
    private String logPwd;//密码
    /**
     * Taken from the MCA00000 QryV3UsrId reply and sent only in requestJudgeOpenPackage.
     */
    private String crdUsrNo;
    @Override
    protected void initData(Bundle bundle) {
        // The layout must be set before the findView lookups.
        setContentView(R.layout.activity_old_ec_login);
        userNameEdit = (EmojiEditText) findView(R.id.et_ec_user_name);
        userNameClearButton = (Button) findView(R.id.btn_ec_name_clear);
        pwdEdit = (EditText) findView(R.id.et_ec_pwd);
        pwdClearButton = (Button) findView(R.id.btn_ec_pwd_clear);
        loginButton = (Button) findView(R.id.btn_login);
        oldVersionLoginView = (TextView) findView(R.id.tv_old_version_login);
        forgetPwdView = (TextView) findView(R.id.tv_forget_login_pwd);
        viewEditMap = new HashMap<>(2);
        viewEditMap.put(R.id.btn_ec_name_clear,userNameEdit);
        viewEditMap.put(R.id.btn_ec_pwd_clear,pwdEdit);

        // The dialogs are created once here and reused, so each show method overwrites their text
        // and listeners.
        tipDialog = new MessageDialog(OldEcLoginActivity.this, R.style.toast_dialog);//弹出提示层
        transferConfirmDialog = new ConfirmDialog(OldEcLoginActivity.this, R.style.toast_dialog);//弹出确认层,跳转
        registerHintDialog = new MessageDialog(OldEcLoginActivity.this, R.style.toast_dialog);//注册钱包提示层
        infoDialog = new MessageDialog(OldEcLoginActivity.this, R.style.toast_dialog);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void initViews() {
        // Sets the status bar colour for this screen.
        StatusBarUtils.setStatusBarColor(this,R.color.title_btn_color);
        setTitleText(getString(R.string.ec_login));
        initBackButton();
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initExtras() {
        userNameEdit.setOnFocusChangeListener(new ButtonFocusListener(userNameClearButton));
        pwdEdit.setOnFocusChangeListener(new ButtonFocusListener(pwdClearButton));

        userNameEdit.addTextChangedListener(new ButtonStateWatcher(userNameClearButton,loginButton,userNameEdit,pwdEdit));
        pwdEdit.addTextChangedListener(new ButtonStateWatcher(pwdClearButton,loginButton,pwdEdit,userNameEdit));

        // This link only finishes the activity and returns to the previous screen.
        oldVersionLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        forgetPwdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Forgot-password shows an information dialog and does not navigate anywhere.
                showMessageDialog(getString(R.string.retrieve_login_pwd));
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
        // When ResponseChecker.handleReturnCode returns true, only the progress dialog is closed.
        if (!ResponseChecker.handleReturnCode(context, MR_ApplicationController.responseCommon.getReturnCode(),extras)){
            switch (serviceType){
                case "QryV3UsrId"://先根据账号记录查询出用户号码
                    qryUsrIdModel.response.parseResponseParams(response);
                    if (TextUtils.equals("MCA00000",MR_ApplicationController.responseCommon.getReturnCode())){
                        // Clearing the field is safe here because accountNo was already captured.
                        // The progress dialog stays up for the chained JdgOpenPkgV3 request.
                        userNameEdit.setText("");
                        crdUsrNo = qryUsrIdModel.response.crdUsrNo;
                        requestJudgeOpenPackage();
                    }else {
                        ToastUtils.show(context,MR_ApplicationController.responseCommon.getMessage());
                        dialog.dismiss();
                    }
                    break;
                case "JdgOpenPkgV3"://根据用户号码查询是否开卡
                    jdgOpenPkgModel.response.parseResponseParams(response);
                    if (TextUtils.equals("MCA00000",MR_ApplicationController.responseCommon.getReturnCode())){
                        // Both routes below put the same three extras keys before starting
                        // SecureVerifyActivity; they differ only in whether a confirm dialog comes
                        // first.
                        if (TextUtils.equals(jdgOpenPkgModel.response.procCode,"0")){
                            // An absent crdTransferFrom extra defaults to "", which takes the
                            // confirm-dialog route.
                            if (TextUtils.equals(extras.getString("crdTransferFrom",""),"CrdPkgList")){
                                //从卡包列表过来的，直接跳转验证身份页
                                extras.putString("account",accountNo);
                                extras.putString("logPwd",logPwd);
                                extras.putString("accountType",accountType);
                                ActivityNavigator.start(context,SecureVerifyActivity.class,"",extras);
                            }else {
                                //弹出迁移确认层
                                showTransferDialog(getString(R.string.transfer_warn_info),getString(R.string.transfer_instantly),
                                        getString(R.string.cancel));
                            }
                        }else if (TextUtils.equals(jdgOpenPkgModel.response.procCode,"32152")){
                            //提示注册新钱包账户
                            showRegisterDialog(getString(R.string.register_account_hint),getString(R.string.register_instantly));
                        }else {
                            ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                        }
                    }else {
                        ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                    }
                    // The progress dialog opened in requestV3UserId stays up across both requests
                    // and is only closed here or on a failure.
                    dialog.dismiss();
                    break;
            }
        }else {
            dialog.dismiss();
        }
    }

    /**
     * pwdEdit is a plain EditText, so both mapped fields currently reach the setText("") branch.
     */
    public void clear(View view){
        if(viewEditMap.get(view.getId())instanceof DalreLiaEdit){
            ((DalreLiaEdit)viewEditMap.get(view.getId())).clear();
        }else {
            viewEditMap.get(view.getId()).setText("");
        }
    }

    public void onClick(View view){
        switch (view.getId()){
            case R.id.btn_login:
                KeyboardUtils.hideSoftInput(context,loginButton);//隐藏键盘
                // String.replace removes every space, e.g. "ab c" becomes "abc"; the password
                // field is emptied right after its value is read, so a retry requires typing it
                // again.
                accountNo = userNameEdit.getText().toString().replace(" ","");
                accountType = "01";
                logPwd = pwdEdit.getText().toString().replace(" ","");
                pwdEdit.setText("");
                requestV3UserId();
                break;
        }
    }

    /**
     * Shows the progress dialog after sending; it stays open until the JdgOpenPkgV3 reply, a
     * failing QryV3UsrId reply or an error.
     */
    private void requestV3UserId() {
        qryUsrIdModel = new QryV3UsrId();
        qryUsrIdModel.request.accountNo = accountNo;
        qryUsrIdModel.request.accountTyp = accountType;
        qryUsrIdModel.request.logPswd = logPwd;
        sendRequest(ApiPaths.QRY_V3_USR_ID,qryUsrIdModel.request.toMap(),this);
        dialog.show();
    }

    /**
     * A new click listener replaces the old one on each call, so repeated calls do not add more
     * handlers.
     */
    private void showMessageDialog(String message){
        tipDialog.messageView.setText(message);
        tipDialog.messageView.setTextColor(getResources().getColor(R.color.main_word_highly));
        tipDialog.messageView.setGravity(Gravity.CENTER_HORIZONTAL);
        tipDialog.confirmButton.setText(getString(R.string.ok));
        tipDialog.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tipDialog.dismiss();
            }
        });
        tipDialog.show();
    }

    /**
     * 根据用户号码查询是否开卡
     */
    private void requestJudgeOpenPackage() {
        // Relies on the dialog already shown by requestV3UserId.
        jdgOpenPkgModel = new JdgOpenPkgV3();
        jdgOpenPkgModel.request.crdUsrNo = crdUsrNo;
        sendRequest(ApiPaths.JDG_OPEN_PKG_V3,jdgOpenPkgModel.request.toMap(),this);
    }

    /**
     * 转到新版的确认提示层
     * @param title
     * @param confirm
     * @param cancel
     */
    private void showTransferDialog(String title, String confirm, String cancel) {
        // Confirm copies the account data into extras before starting SecureVerifyActivity,
        // matching the direct route in onResponse; cancel only closes the dialog.
        transferConfirmDialog.messageView.setText(title);
        transferConfirmDialog.messageView.setTextColor(getResources().getColor(R.color.main_word_highly));
        transferConfirmDialog.confirmButton.setText(confirm);
        transferConfirmDialog.cancelButton.setText(cancel);
        transferConfirmDialog.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                extras.putString("account",accountNo);
                extras.putString("logPwd",logPwd);
                extras.putString("accountType",accountType);
                ActivityNavigator.start(context,SecureVerifyActivity.class,"",extras);
                transferConfirmDialog.dismiss();
            }
        });
        transferConfirmDialog.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                transferConfirmDialog.dismiss();
            }
        });
        transferConfirmDialog.show();
    }
    /**
     * 显示新钱包注册提示
     * @param message
     * @param confirm
     */
    private void showRegisterDialog(String message, String confirm){
        // Only the message, colour, button text and gravity set here are applied to the dialog.
        registerHintDialog.messageView.setText(message);
        registerHintDialog.messageView.setTextColor(getResources().getColor(R.color.main_word_highly));
        registerHintDialog.confirmButton.setText(confirm);
        registerHintDialog.messageView.setGravity(Gravity.CENTER_HORIZONTAL);

        SpannableString span = new SpannableString(message);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.main_word_medium));
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(getResources().getDimension(R.dimen.dimen20sp));
        span.setSpan(colorSpan, 0, 14, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        span.setSpan(sizeSpan, 0, 14, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        registerHintDialog.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the current extras to RegisterActivity.
                ActivityNavigator.start(context,RegisterActivity.class,"",extras);
                registerHintDialog.dismiss();
            }
        });
        registerHintDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes 102 and 103 are both passed back to this screen's caller and end it; every
        // other result code is ignored, as is requestCode.
        switch (resultCode){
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
