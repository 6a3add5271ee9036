/*
 * Collects the member password and network member password for the card whose number arrives in
 * the "chkNo" extra, then moves on to the SMS step. The two EditTexts share one pwdInputs array
 * with btnSure, and each field gets a text watcher and a focus listener paired with its own clear
 * button. The confirm button opens MemberCardBindPhoneSmsActivity for result. Whatever result code
 * comes back is handed to this screen's caller before this screen closes.
 */
package com.mr.ui.activity.carddetail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.view.viewhelper.ButtonStateWatcher;
import com.mr.ui.view.viewhelper.ButtonFocusListener;

/**
 *          绑定手机输入密码
 *          确定键
 */
public class MemberCardBindPhonePwdActivity extends CommonBaseActivity {

    private TextView tvMemberNumber;
    EditText edtMemberPwd;
    EditText edtNetMemberPwd;
    private Button btnSure;
    private Button btnClearMemberPwd;
    private Button btnClearNetMemberPwd;
    /**
     * Built in initExtras, after initViews has found both fields; the same array instance is given
     * to all four helpers.
     */
    private EditText[] pwdInputs;//会员密码  网络会员密码


    @Override
    protected void initViews() {
        setContentView(R.layout.activity_bind_phone_pwd);

        tvMemberNumber = (TextView) findView(R.id.tv_member_number);
        edtMemberPwd = (EditText) findView(R.id.edt_member_pwd);
        edtNetMemberPwd = (EditText) findView(R.id.edt_net_member_pwd);
        btnSure = (Button) findView(R.id.btn_sure);
        btnClearNetMemberPwd = (Button) findView(R.id.btn_clear_net_member_pwd);
        btnClearMemberPwd = (Button) findView(R.id.btn_clear_member_pwd);

    }

    protected void initTitle() {
        initBackButton();
        setTitleText("绑定手机");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initExtras() {
        initTitle();
        // Shows the card number from the inherited extras bundle, so tvMemberNumber must already
        // have been found in initViews.
        tvMemberNumber.setText(extras.getString("chkNo"));

        pwdInputs= new EditText[]{edtMemberPwd, edtNetMemberPwd};
        //edt与清除按钮状态判断
        edtMemberPwd.addTextChangedListener(new ButtonStateWatcher(btnClearMemberPwd, btnSure, pwdInputs));
        edtNetMemberPwd.addTextChangedListener(new ButtonStateWatcher(btnClearNetMemberPwd, btnSure, pwdInputs));
        //edt与清除按钮焦点变化 状态判断
        edtMemberPwd.setOnFocusChangeListener(new ButtonFocusListener(btnClearMemberPwd, btnSure, pwdInputs));
        edtNetMemberPwd.setOnFocusChangeListener(new ButtonFocusListener(btnClearNetMemberPwd, btnSure, pwdInputs));
    }

    @Override
    protected void initListeners() {

        //确定
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The SMS screen reads "chkNo" from its own extras, so it is passed on here.
               Intent intent = new Intent(MemberCardBindPhonePwdActivity.this,MemberCardBindPhoneSmsActivity.class);
               intent.putExtra("chkNo", extras.getString("chkNo"));
               // Request code 0 is not checked in onActivityResult; any result ends this screen.
               startActivityForResult(intent,0);
            }
        });

        btnClearMemberPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText fires the field's ButtonStateWatcher, so clearing updates the button
                // states just as typing does.
                edtMemberPwd.setText("");
            }
        });
        btnClearNetMemberPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtNetMemberPwd.setText("");
            }
        });
    }

    @Override
    protected void handleMessage2(Message message) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the SMS screen's result code up unchanged, then finish() pops this screen so its
        // caller sees the same outcome.
        setResult(resultCode);
        finish();
    }
}
