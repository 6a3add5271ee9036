/*
 * Collects a bank card number, a phone number and an SMS code for card binding during real-name
 * verification. initViews colours the countdown bar and passes it, with the SMS button, to an
 * SmsHandlerHelper. initListeners attaches watchers that tie the confirm and SMS buttons to the
 * three fields. The SMS button moves focus to the code field and starts the countdown through
 * AccountPwdValidator; the confirm button opens the verification list with the same extras.
 */
package com.mr.ui.activity.authen;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.util.IRequestListener;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.view.CircleProgressBarView;
import com.mr.ui.view.viewhelper.ButtonStateWatcher;
import com.mr.ui.view.viewhelper.AccountPwdValidator;
import com.mr.ui.view.viewhelper.SmsHandlerHelper;
import com.mr.utils.EditTextUtils;
import com.mr.utils.misc.ActivityNavigator;

import org.json.JSONObject;

/**
 * 实名认证-绑定银行卡-输入卡号
 */
public class AuthenBankCardNoActivity extends CommonBaseActivity implements IRequestListener {
    private EditText cardNoEdit;
    private EditText phoneEdit;
    private EditText smsCodeEdit;
    private Button smsButton;
    private Button sureButton;
    private CircleProgressBarView progressBar;
    private SmsHandlerHelper smsHelper;
    private String cardNo;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_authen_bnkcrd_no);
        cardNoEdit = findView(R.id.edt_bnkCrdNo);
        phoneEdit = findView(R.id.edt_phoneNum);
        smsCodeEdit = findView(R.id.edt_smsCode);
        smsButton = findView(R.id.btn_smsCode);
        sureButton = findView(R.id.btn_sure);
        progressBar = findView(R.id.progressbar_smsCode);

        // The colours are set in code before smsHelper is created with this bar.
        progressBar.setmBackgroudColor(this.getResources().getColor(R.color.color45a142));
        progressBar.setmColor(this.getResources().getColor(R.color.colorwhite));
        progressBar.setmTextColor(this.getResources().getColor(R.color.colorblack));


        // Phone formatting is attached before initListeners adds the button watchers to the same
        // field.
        EditTextUtils.formatPhoneInput(phoneEdit);

        // smsHelper holds the same smsButton and progressBar that onClick later passes to
        // startCountdownWithPhone.
        smsHelper = new SmsHandlerHelper(smsButton, progressBar);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initExtras() {
        initBackButton();
        setTitleText(getString(R.string.title_auth));
        loadData();
    }

    private void loadData() {
        if (extras != null) {
            cardNo = extras.getString("", "--");
        }
    }

    @Override
    protected void initListeners() {
        // Each watcher is given sureButton and all three fields, so the confirm button's state is
        // checked against every field whichever one changes.
        cardNoEdit.addTextChangedListener(new ButtonStateWatcher(sureButton, cardNoEdit, phoneEdit, smsCodeEdit));
        // Only the phone field's watcher also receives smsButton, together with a null first
        // argument.
        phoneEdit.addTextChangedListener(new ButtonStateWatcher(null, sureButton, smsButton, cardNoEdit, phoneEdit, smsCodeEdit));
        smsCodeEdit.addTextChangedListener(new ButtonStateWatcher(sureButton, cardNoEdit, phoneEdit, smsCodeEdit));
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_smsCode:
                smsCodeEdit.requestFocus();
                // Focus moves to the code field before the countdown starts; the value returned by
                // startCountdownWithPhone goes to onSmsCode.
                onSmsCode(AccountPwdValidator.startCountdownWithPhone(this, phoneEdit, smsButton, progressBar, smsHelper));
                break;
            case R.id.btn_sure:
                goNext();
                break;
        }
    }

    private void goNext() {
        openAuthenList();
    }

    //完成本次流程，返回开户列表界面
    private void openAuthenList() {
        // Forwards the extras unchanged, so AuthenListActivity reads its fields from what started
        // this screen.
        ActivityNavigator.start(this, AuthenListActivity.class, "", extras);
    }

    private void onSmsCode(String phoneNum) {
    }

    @Override
    protected void handleMessage2(Message msg) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResponse(String serviceType, JSONObject response, String url) {

    }

    @Override
    public void onErrorResponse(String serviceType, MR_VolleyError error, String url) {

    }
}
