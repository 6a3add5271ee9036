/*
 * Shows the verified name, ID number and, when given, a phone value in locked fields, then either
 * finishes the flow or offers an upgrade dialog. loadData reads the displayed values and the
 * finishFlow and upDialogTitle flags from the extras. onClick uses finishFlow to choose between
 * opening AuthenResultActivity and showing upgradeDialog. Any result a started screen returns is
 * passed straight back to this screen's caller before it finishes.
 */
package com.mr.ui.activity.authen;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.syrilix.okpayment.android.R;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.dialog.AuthenDialog;
import com.mr.utils.misc.ActivityNavigator;

/**
 * 实名认证列表页面
 */
public class AuthenListActivity extends CommonBaseActivity implements View.OnClickListener {
    private ListView listView;
    private Button sureButton;
    private EditText realNameEdit;
    private EditText idNoEdit;
    private EditText phoneEdit;
    private LinearLayout phoneLayout;
    /**
     * True unless the extras say otherwise; false makes the confirm button show the dialog instead
     * of the result screen.
     */
    private boolean finishFlow = true;
    private AuthenDialog upgradeDialog;
    private String upDialogTitle;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_authen_list);
        listView = findView(R.id.listView);
        sureButton = findView(R.id.btn_sure);
        phoneLayout = findView(R.id.lly_phoneNum);
        phoneEdit = findView(R.id.edt_phoneNum);
        realNameEdit = findView(R.id.edt_realName);
        idNoEdit = findView(R.id.edt_IDNo);

        upgradeDialog = new AuthenDialog(this);
        // The three fields are display only; loadData sets their text.
        realNameEdit.setEnabled(false);
        phoneEdit.setEnabled(false);
        idNoEdit.setEnabled(false);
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
            finishFlow = extras.getBoolean("finishFlow", true);
            upDialogTitle = extras.getString("upDialogTitle", "--");
            realNameEdit.setText(extras.getString("userName", "--"));
            // When realName is missing or "--" the phone row is hidden; otherwise its value fills
            // phoneEdit and the dialog's primary button is disabled.
            String realName = extras.getString("realName", "--");
            //判断用户手机是否可用
            if (TextUtils.equals(realName, "--")) {
                phoneLayout.setVisibility(View.GONE);
            } else {
                phoneLayout.setVisibility(View.VISIBLE);
                phoneEdit.setText(realName);
                upgradeDialog.primaryButton.setEnabled(false);
            }
            idNoEdit.setText(extras.getString("IDNo", "--"));
        }
    }

    @Override
    protected void initListeners() {
        // Both dialog buttons send their clicks to this activity's onClick.
        upgradeDialog.secondaryButton.setOnClickListener(this);
        upgradeDialog.primaryButton.setOnClickListener(this);
    }

    @Override
    protected void handleMessage2(Message msg) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Relays the child's result code, whatever it is, and then finishes, so the result travels
        // back along the chain of screens.
        setResult(resultCode);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure:
                if (finishFlow) {
                    ActivityNavigator.start(this, AuthenResultActivity.class, "", extras);
                } else {
                    upgradeDialog.showWithTitle(upDialogTitle);
                }
                break;
            // Both dialog choices return result 0 and close this screen.
            case R.id.btn_usePhone:
                setResult(0);
                finish();
                break;
            case R.id.btn_useCard:
                setResult(0);
                finish();
                break;
        }
    }

}
