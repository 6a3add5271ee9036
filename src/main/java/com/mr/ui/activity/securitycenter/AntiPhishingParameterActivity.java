/*
 * Lets the user set an anti-phishing message, guarded by a six-character payment password. Two
 * text watchers share the payPwdInvalid and fishInfoEmpty flags, so the confirm button is enabled
 * only with exactly six password characters and a non-empty message. Confirm hands the password
 * field to PwdVerifier with this activity as its PayPasswordCallback, and onPasswordConfirmed
 * submits the message, the password and the userNo from extras. A success reply shows a dialog
 * whose button returns the message with result code 75 and finishes.
 */
package com.mr.ui.activity.securitycenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import cn.dalrelia.DalreLiaEdit;

import com.syrilix.okpayment.android.R;
import com.mr.app.callback.PayPasswordCallback;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.SetAntiFishInfo;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.dialog.MessageDialog;
import com.mr.ui.view.statusbar.StatusBarUtils;
import com.mr.utils.ResponseChecker;
import com.mr.utils.misc.ToastUtils;
import com.mr.utils.pwdControls.DalreLiaHelper;
import com.mr.utils.pwdControls.PwdVerifier;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 预留信息页面
 */
public class AntiPhishingParameterActivity extends CommonBaseActivity implements PayPasswordCallback, IRequestListener {

    private EditText antiPhishingEdit;
    private DalreLiaEdit payPwdEdit;
    private Button sureButton;
    private ImageView phishingIcon;

    private PopupWindow popupWindow;
    /**
     * Both flags start true, so the button stays disabled until each watcher has cleared its own
     * flag.
     */
    private boolean payPwdInvalid = true;
    private boolean fishInfoEmpty = true;
    private SetAntiFishInfo antiFishInfo;
    private MessageDialog resultDialog;

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_security_anti_phishing_parameter);

        phishingIcon = findView(R.id.iv_antiPhishing);
        payPwdEdit = findView(R.id.edt_payPwd);
        antiPhishingEdit = findView(R.id.edt_antihishing);
        sureButton = findView(R.id.btn_sure);

        DalreLiaHelper.init(payPwdEdit, false, 6, true);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void initViews() {
        StatusBarUtils.setStatusBarColor(this, R.color.gray);
        initBackButton();
        setTitleText("预留信息");
    }

    @Override
    protected void initListeners() {
        // This must run before the icon can be tapped, or showInfoPopup would hit a null popup.
        buildInfoPopup();
    }

    @Override
    protected void initExtras() {
        phishingIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInfoPopup();
            }
        });

        sureButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //校验密码输入
                PwdVerifier payPwdVerifier = new PwdVerifier(AntiPhishingParameterActivity.this,
                        context, className, dialog);
                // The loading dialog and this activity go to PwdVerifier as callback; the
                // submission itself happens in onPasswordConfirmed.
                payPwdVerifier.verify(payPwdEdit);
            }
        });
        payPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only a length of exactly 6 clears the flag, so 5 or 7 characters disable the
                // button again. Example: six characters with an empty message still leave
                // fishInfoEmpty true, and the button stays off.
                if (payPwdEdit.length() == 6) {
                    payPwdInvalid = false;
                } else {
                    payPwdInvalid = true;
                }
                sureButton.setEnabled(!(payPwdInvalid || fishInfoEmpty));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        antiPhishingEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (antiPhishingEdit.length() > 0) {
                    fishInfoEmpty = false;
                } else {
                    fishInfoEmpty = true;
                }
                sureButton.setEnabled(!(payPwdInvalid || fishInfoEmpty));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void handleMessage2(Message msg) {

    }


    /**
     * 提交预留信息
     */
    protected void submitAntiFishInfo(String payPwd) {
        antiFishInfo = new SetAntiFishInfo();
        String phishingStr = antiPhishingEdit.getText().toString();
        // Any one listed character blocks the submission with a toast and sends no request.
        if (containsSpecialChar(phishingStr)) {
            ToastUtils.show(context, "包含特殊字符");
            return;
        }
        antiFishInfo.request.fishInfo = antiPhishingEdit.getText().toString();
        antiFishInfo.request.userNo = extras.getString("userNo");
        antiFishInfo.request.payPwd = payPwd;
        sendRequest(ApiPaths.SET_ANTI_FISH_INFO, antiFishInfo.request.toMap(), this);
    }

    private boolean containsSpecialChar(String str) {
        // A single character class of ASCII and full-width punctuation. find() succeeds on the
        // first match anywhere, so "hello!" returns true, while letters, digits, spaces and
        // Chinese characters alone return false.
        String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.find();
    }

    /**
     * show a little window of fish
     */
    protected void showInfoPopup() {
        // Depends on buildInfoPopup having already created popupWindow.
        popupWindow.showAsDropDown(phishingIcon);
    }

    /**
     * 初始化预留信息说明弹窗
     */
    public void buildInfoPopup() {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View vPopupWindow = layoutInflater.inflate(R.layout.pop_anti_fish, null, false);
        // The popup takes the parent's width and wraps its content height, and the true argument
        // makes it focusable. The non-null background, together with outside touch, lets a tap
        // outside dismiss it.
        popupWindow = new PopupWindow(vPopupWindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setContentView(vPopupWindow);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
    }

    @Override
    public void onResponse(String serviceType, JSONObject response, String url) {//获取回调数据
        // The return code is read from the shared MR_ApplicationController.responseCommon, not
        // from the response argument. When ResponseChecker reports it handled the code, only the
        // loading dialog is dismissed.
        if (ResponseChecker.handleReturnCode(context, MR_ApplicationController.responseCommon.getReturnCode(), extras)) {
            dialog.dismiss();
            return;
        }
        switch (serviceType) {
            case "SetAntiFishInfo":
                // "MCA00000" is the success code all these screens check. The message text is read
                // when the reply arrives and carried under "antiphishing".
                if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                    resultDialog = new MessageDialog(this, R.style.toast_dialog);
                    resultDialog.setCanceledOnTouchOutside(true);
                    resultDialog.messageView.setText("提交成功");
                    final Intent intent = new Intent();
                    intent.putExtra("antiphishing", antiPhishingEdit.getText().toString());
                    resultDialog.confirmButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The caller gets code 75 only after this tap; cancelling the dialog
                            // by touching outside leaves the activity open with no result set.
                            setResult(75, intent);
                            resultDialog.dismiss();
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
        // Reached for every reply except the early return, so the loading dialog is dismissed once
        // per reply.
        dialog.dismiss();
    }

    @Override
    public void onErrorResponse(String serviceType, MR_VolleyError error, String url) {
        // A network failure only dismisses the loading dialog, and the typed message stays for
        // another attempt.
        dialog.dismiss();
    }

    @Override
    public void onPasswordConfirmed(String payPwd, String second, String third) {
        submitAntiFishInfo(payPwd);
    }

}
