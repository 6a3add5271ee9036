/*
 * Shows the chosen card as its bank name and last digits, and collects its CVN2, expiry date and
 * password. The card label comes from the bankName and cardLastNum extras, and each of the three
 * fields gets a watcher given sureButton and all three fields.
 */
package com.mr.ui.activity.authen;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.view.viewhelper.ButtonStateWatcher;

/**
 * 实名认证-绑定银行卡-输入密码
 */
public class AuthenBankCardPwdActivity extends CommonBaseActivity {
    private TextView cardInfoView;
    private EditText cvn2Edit;
    private EditText dateEdit;
    private EditText pwdEdit;
    private Button sureButton;
    private String bankName;
    private String cardLastNum;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_authen_bnkcrd_pwd);
        cardInfoView = findView(R.id.tv_cardInfo);
        cvn2Edit = findView(R.id.edt_cvn2);
        dateEdit = findView(R.id.edt_date);
        pwdEdit = findView(R.id.edt_pwd);
        sureButton = findView(R.id.btn_sure);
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

    /**
     * With extras present, a missing value shows as "--"; for example bankName "ABC" with no
     * cardLastNum gives "ABC(--)". With null extras the label keeps its layout text.
     */
    private void loadData() {
        if (extras != null) {
            bankName = extras.getString("bankName", "--");
            cardLastNum = extras.getString("cardLastNum", "--");
            cardInfoView.setText(new StringBuffer(bankName).append("(").append(cardLastNum).append(")"));
        }
    }

    @Override
    protected void initListeners() {
        // All three watchers get the same arguments, so the confirm button is checked against
        // every field whichever one is edited.
        cvn2Edit.addTextChangedListener(new ButtonStateWatcher(sureButton, cvn2Edit, dateEdit, pwdEdit));
        dateEdit.addTextChangedListener(new ButtonStateWatcher(sureButton, cvn2Edit, dateEdit, pwdEdit));
        pwdEdit.addTextChangedListener(new ButtonStateWatcher(sureButton, cvn2Edit, dateEdit, pwdEdit));
    }

    @Override
    protected void handleMessage2(Message msg) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
