/*
 * Confirmation screen shown after a phone bind or rebind: the "bindFlg" extra picks the title and
 * message, and the single button just closes the screen.
 */
package com.mr.ui.activity.carddetail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.utils.text.StringUtils;

/**
 *       绑定手机成功
 */
public class MemeberCardBindSuccess extends CommonBaseActivity {

    String bindFlg;
    private TextView tvChangeType;
    private Button btnLookAccount;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_card_bind_phone_success);
        tvChangeType = (TextView) findView(R.id.tv_change_type);
        btnLookAccount = (Button) findView(R.id.btn_look_acount);
    }

    protected void initTitle() {
        initBackButton();

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initExtras() {
        initTitle();
        //获取bindflg判断是绑定还是重置手机号
        bindFlg = extras.getString("bindFlg");

        // Only "01" selects the reset wording; any other value shows the bind wording.
        if(StringUtils.isEqual(bindFlg,"01")){
            setTitleText("重置绑定手机");
            tvChangeType.setText("重置绑定手机成功");
        }
        else {
            setTitleText("绑定手机");
            tvChangeType.setText("绑定成功");
        }
    }

    @Override
    protected void initListeners() {


        btnLookAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // finish() returns to the screen that started this one; no result code is set.
                finish();
            }
        });

    }

    @Override
    protected void handleMessage2(Message message) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates to the base class; results are not forwarded the way the bind screens
        // forward them.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
