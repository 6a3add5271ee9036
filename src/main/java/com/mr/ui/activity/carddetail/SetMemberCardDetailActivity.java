/*
 * Shows a member card detail form with name, ID number, phone, code and address fields plus a
 * get-code and a confirm button, titled card information management. The base activity's hooks do
 * the work: initViews binds the views and initExtras sets the title. No listeners, data loading or
 * message handling are added, so the two buttons have no click behaviour here.
 */
package com.mr.ui.activity.carddetail;

import android.os.Bundle;
import android.os.Message;
import android.widget.Button;
import android.widget.EditText;

import com.syrilix.okpayment.android.R;
import com.mr.ui.base.CommonBaseActivity;

/**
 * 卡信息管理-会员
 *
 */
public class SetMemberCardDetailActivity extends CommonBaseActivity {

    private EditText nameEdit;
    private EditText idNoEdit;
    private EditText phoneEdit;
    private EditText codeEdit;
    private EditText addressEdit;

    private Button getCodeButton;
    private Button sureButton;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_named);

        nameEdit = findView(R.id.et_name);
        idNoEdit = findView(R.id.et_idno);
        phoneEdit = findView(R.id.et_phone);
        codeEdit = findView(R.id.et_code);
        addressEdit = findView(R.id.et_address);

        getCodeButton = findView(R.id.btn_getcode);
        sureButton = findView(R.id.btn_sure);
    }

    protected void initTitle() {
        setTitleText("卡信息管理");
        initBackButton();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initExtras() {
        // initTitle is not an override; it runs only because initExtras calls it.
        initTitle();

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void handleMessage2(Message msg) {

    }
}
