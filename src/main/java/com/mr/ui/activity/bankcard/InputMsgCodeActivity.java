/*
 * SMS code entry step. It shows the masked bnkPhone number and starts a 60-second countdown on the
 * get-code button as soon as the screen opens. The codeFlag extra decides which phone number
 * applies. The buttons and input field get separate listener classes, each constructed with this
 * activity. When a screen started from here returns result code 1, this screen passes that code
 * back and closes too.
 */
package com.mr.ui.activity.bankcard;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.util.IRequestListener;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.dialog.LoadingDialog;
import com.mr.utils.text.StringUtils;
import com.mr.utils.SmsCountDownTimer;
import com.mr.utils.misc.ToastUtils;

import org.json.JSONObject;

public class InputMsgCodeActivity extends CommonBaseActivity
    implements IRequestListener {

    Button nextButton;
    private Button getCodeButton;
    EditText codeInput;
    private TextView phoneText;

    /**
     * Created and started in initData, and given getCodeButton as its button.
     */
    SmsCountDownTimer countDownTimer;
    String codeFlag, pendingCode;
    private String phoneNumber;
    private LoadingDialog loadingDialog;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_input_msgcode);

        nextButton = (Button)findView(R.id.btn_next);
        getCodeButton = (Button)findView(R.id.btn_get_msgcode);
        codeInput = (EditText)findView(R.id.et_inputCode);
        phoneText = (TextView)findView(R.id.tv_phone);
        // The hint joins three parts: a prompt string, the bnkPhone extra passed through
        // StringUtils.maskMobile, and a closing string.
        phoneText.setText(getString(R.string.code_please_input) +
                StringUtils.maskMobile( extras.getString("bnkPhone") ) +
                getString(R.string.code_received_sms));
    }

    @Override
    protected void initTitle() {
        setTitleText(R.string.title_safe_auth);
        showBackButton();
    }

    @Override
    protected void initData() {

        // The success toast and the countdown both start on entry, with no request made from this
        // screen first.
        ToastUtils.show(context, R.string.toast_send_code_success);
        loadingDialog = new LoadingDialog(this, R.style.toast_dialog);
        // 60 second countdown, ticking every second
        countDownTimer = new SmsCountDownTimer(context,
                60000L, 1000L, getCodeButton);
        countDownTimer.start();
        codeFlag = extras.getString("codeFlag");

        // For the "resetPayPwd" flow the number comes from the mobileNo extra. Any other flag, or
        // none, uses bnkPhone, and TextUtils.equals accepts a null codeFlag without throwing.
        if (TextUtils.equals("resetPayPwd", codeFlag)){
            phoneNumber = extras.getString("mobileNo");
        } else {
            phoneNumber = extras.getString("bnkPhone");
        }
    }

    @Override
    protected void bindListeners() {

        nextButton.setOnClickListener( new InputMsgNextClickListener( this ) );
        getCodeButton.setOnClickListener( new InputMsgGetCodeClickListener( this ) );
        codeInput.addTextChangedListener( new InputMsgCodeWatcher(this) );
    }

    @Override
    protected void handleMessage(Message msg) {
    }

    final void resetCountdown() {
    }

    final void hideLoading() {
    }

    @Override
    public void onResponse(String resTag, JSONObject dataObj, String jsonRoot) {

    }

    @Override
    public void onErrorResponse(String resTag, MR_VolleyError error, String errMsg) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is checked, whatever the requestCode. For code 1 this screen sets 1 as
        // its own result and finishes, so the code travels back to whatever started it. Other
        // codes leave the screen open.
        switch (resultCode) {

            case 1:
                setResult(resultCode);
                finish();
                break;
            default:
                break;
        }
    }

}
