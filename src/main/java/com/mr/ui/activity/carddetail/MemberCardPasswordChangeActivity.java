/*
 * First screen of the member card password reset: it takes a card number and a password, enables
 * btnNext through shared watchers, and opens MemberCardPasswordActivity for result. A "bindPhone"
 * marker on the incoming intent is passed on and selects a different request code. The screen
 * closes only when result code 30 comes back.
 */
package com.mr.ui.activity.carddetail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.syrilix.okpayment.android.R;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.view.viewhelper.ButtonStateWatcher;
import com.mr.ui.view.viewhelper.ButtonFocusListener;

/**
 *  会员卡密码---》重置密码界面   下一步
 */
public class MemberCardPasswordChangeActivity extends CommonBaseActivity {

    EditText edtMemberCardNumber;
    private Button btnClearMemberCardNumber;
    EditText edtMemberCardPd;
    private Button btnClearMemberCardPd;
    private Button btnNext;
    /**
     * Holds the card number field, then the password field; each watcher and focus listener
     * receives this same array along with btnNext.
     */
    private EditText[] pwdInputs;//存储控件的数组

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_member_card_pass_change);

        edtMemberCardNumber = (EditText) findView(R.id.edt_member_card_number);
        btnClearMemberCardNumber = (Button) findView(R.id.btn_clear_member_card_number);
        edtMemberCardPd = (EditText) findView(R.id.edt_member_card_pd);
        btnClearMemberCardPd = (Button) findView(R.id.btn_clear_member_card_pd);
        btnNext = (Button) findView(R.id.btn_next);

    }

    @Override
    protected void initTitle() {
        showBackButton();
        setTitleRes(R.string.member_card_password);
    }

    @Override
    protected void initData() {

        //初始化数组
        pwdInputs = new EditText[]{edtMemberCardNumber,edtMemberCardPd};
        //设置输入变化监听器
        edtMemberCardNumber.addTextChangedListener(new ButtonStateWatcher(btnClearMemberCardNumber,btnNext,pwdInputs));
        edtMemberCardPd.addTextChangedListener(new ButtonStateWatcher(btnClearMemberCardPd,btnNext,pwdInputs));
        //设置焦点变化监听器
        edtMemberCardNumber.setOnFocusChangeListener(new ButtonFocusListener(btnClearMemberCardNumber,btnNext,pwdInputs));
        edtMemberCardPd.setOnFocusChangeListener(new ButtonFocusListener(btnClearMemberCardPd,btnNext,pwdInputs));
    }

    @Override
    protected void initListener() {
        //清除按钮
        btnClearMemberCardNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText fires the field's ButtonStateWatcher, so clearing updates the button
                // states just as typing does.
                edtMemberCardNumber.setText("");
            }
        });

        btnClearMemberCardPd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtMemberCardPd.setText("");
            }
        });

        //下一步
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MemberCardPasswordChangeActivity.this,MemberCardPasswordActivity.class);
                // Only the exact value "bindPhone" counts; a missing extra or any other string
                // takes the else branch with request code 60.
                if("bindPhone".equals(getIntent().getStringExtra("bindPhone"))){
                    intent.putExtra("bindPhone","bindPhone");
                    startActivityForResult(intent,40);
                }else {
                    startActivityForResult(intent,60);
                }
            }
        });
    }

    @Override
    protected void handleMessage(Message message) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is ignored. Only resultCode 30 finishes this screen, and any other code,
        // including a cancel (0), leaves it open.
        if(resultCode == 30){
            finish();
        }
    }
}
