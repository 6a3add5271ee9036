/*
 * Shows the user's three verification levels as buttons and lets the user open or raise a level.
 * On start, initExtras reads where the screen was opened from, wires the title-bar back to
 * onKeyDown and sends the user-info query. onResponse parses the reply into userInfoRequest, and
 * showAuthState copies its fields into the shared extras bundle and sets each button's text and
 * enabled state from accLevel. onClick passes that same bundle, with an added action key, to the
 * real-name or bank-card screen. Returning from a child screen with result code 51 or 49 queries
 * the user again.
 */
package com.mr.ui.activity.authen;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.QryUserInfo;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.activity.bankcard.AddBankCardActivity;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.utils.text.StringUtils;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.misc.ToastUtils;

import org.json.JSONObject;

/**
 * 用户申请实名认证页面
 */
public class AuthenActivity extends CommonBaseActivity implements IRequestListener {

    /**
     * Buttons for levels one, two and three; showAuthState decides which stay usable.
     */
    private Button firstLevelButton;
    private Button secondLevelButton;
    private Button thirdLevelButton;
    /**
     * Holds both the outgoing request and, after a success reply, the parsed response; each
     * requestUserInfo call recreates it.
     */
    private QryUserInfo userInfoRequest;
    /**
     * Level from the last successful reply, or "--" when the reply had none; null until the first
     * reply arrives.
     */
    private String accLevel;
    /**
     * Value of the authenFrom extra, empty when absent; "openWallet" makes back return the extras
     * with result code 73.
     */
    String fromPage;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_authen);
        firstLevelButton = findView(R.id.btn_openAuthen1);
        secondLevelButton = findView(R.id.btn_openAuthen2);
        thirdLevelButton = findView(R.id.btn_openAuthen3);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initExtras() {
        setTitleText(getString(R.string.title_auth));
        fromPage = extras.getString("authenFrom", "");
        // The title-bar back goes through onKeyDown so it gets the same result handling as the
        // hardware back key.
        findViewById(R.id.action_bar_back).setOnClickListener(new AuthenBackClickListener(this));
        loadData();
    }

    /**
     * Must run only after parseResponseParams has filled userInfoRequest.response. The copied
     * fields stay in extras, so every screen opened by onClick, and the result sent on back,
     * receive them.
     */
    public void showAuthState() {
        extras.putString("idNo", userInfoRequest.response.idNo);
        extras.putString("accLevel", userInfoRequest.response.accLevel);
        extras.putString("userName", userInfoRequest.response.cusRealName);
        extras.putString("orderNum", userInfoRequest.response.orderNum);
        extras.putString("undoNum", userInfoRequest.response.undoNum);
        extras.putString("payAccBal", userInfoRequest.response.drwBal);
        extras.putString("crdNum", userInfoRequest.response.quickCrdNum);
        extras.putString("imgUrl", userInfoRequest.response.imgUrl);
        extras.putString("mobileNum", userInfoRequest.response.mobileNo);
        extras.putString("email", userInfoRequest.response.email);
        extras.putString("regDt", userInfoRequest.response.regDt);
        extras.putString("countCrdNo", userInfoRequest.response.countCrdNo);
        extras.putString("prof", userInfoRequest.response.prof);
        extras.putString("address", userInfoRequest.response.address);
        extras.putString("prov", userInfoRequest.response.prov);

        // An empty level becomes "--", which matches no case, so all three buttons keep the state
        // the layout gave them.
        accLevel = emptyToDash(userInfoRequest.response.accLevel);
        switch (accLevel) {
            // Level 1: levels 2 and 3 offer an upgrade. Level 1 is disabled and then relabelled,
            // so its final text is the literal set below, not the cleared string.
            case "1":
                setUpgradeText(secondLevelButton);
                setUpgradeText(thirdLevelButton);

                disableButton(firstLevelButton);
                firstLevelButton.setText("已开通");
                break;
            // Level 2: only level 3 stays usable; levels 1 and 2 are disabled with the cleared
            // text.
            case "2":

                setUpgradeText(thirdLevelButton);

                disableButton(secondLevelButton);
                disableButton(firstLevelButton);
                break;
            // Level 3: all three buttons are disabled.
            case "3":

                disableButton(thirdLevelButton);

                disableButton(secondLevelButton);
                disableButton(firstLevelButton);
                break;
        }
    }

    //状态按钮显示
    public void setUpgradeText(Button button) {
        button.setText(R.string.upgrade);
    }

    //空显示为占位符
    public String emptyToDash(String input) {
        // Any input that isEmpty reports as empty gives "--"; any other value, such as "2", is
        // returned unchanged.
        return (StringUtils.isEmpty(input) ? "--" : input);
    }

    private void loadData() {
        requestUserInfo();
    }

    /**
     * Disables the button and replaces its text with the cleared string; showAuthState may
     * overwrite that text afterwards.
     */
    private void disableButton(Button button) {
        button.setEnabled(false);
        button.setText(R.string.cleared);
    }

    @Override
    protected void initListeners() {

    }

    /**
     * Each branch writes an action key into the shared extras before starting the next screen, so
     * the next screen sees the value from the last click.
     */
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.btn_openAuthen1:
                extras.putString("action", "open_first_type");
                ActivityNavigator.start(this, AuthenRealNameActivity.class, "", extras);
                break;
            case R.id.btn_openAuthen2:
                // Only level 1 goes to bank-card binding as an upgrade; any other value, including
                // "--" or null before a reply, opens real-name verification.
                if (TextUtils.equals(accLevel, "1")) {
                    extras.putString("action", "upgrade_count");
                    ActivityNavigator.start(this, AddBankCardActivity.class, "", extras);
                } else {
                    extras.putString("action", "open_first_type");
                    ActivityNavigator.start(this, AuthenRealNameActivity.class, "", extras);
                }
                break;
            case R.id.btn_openAuthen3:
                // Levels 1 and 2 upgrade through bank-card binding; other levels go to real-name
                // verification.
                if (StringUtils.isEqual(accLevel, "2") || StringUtils.isEqual(accLevel, "1")) {
                    extras.putString("action", "upgrade_count");
                    ActivityNavigator.start(this, AddBankCardActivity.class, "", extras);
                } else {
                    extras.putString("action", "open_first_type");
                    ActivityNavigator.start(this, AuthenRealNameActivity.class, "", extras);
                }

                intent.setClass(AuthenActivity.this, AuthenBankCardNoActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    protected void handleMessage2(Message msg) {

    }

    /**
     * Shows the loading dialog that onResponse or onErrorResponse dismisses, and replaces
     * userInfoRequest so the reply is parsed into a fresh response. userNo comes from the extras
     * this screen was started with.
     */
    public void requestUserInfo() {
        dialog.show();
        userInfoRequest = new QryUserInfo();
        userInfoRequest.request.userNo = extras.getString("userNo");
        sendRequest(ApiPaths.QRY_USER_INFO, userInfoRequest.request.toMap(), this);
    }

    @Override
    public void onResponse(String serviceType, JSONObject response, String url) {
        switch (serviceType) {
            case "QryUserInfo":
                // "MCA00000" is the success return code. It is read from the shared
                // responseCommon, not from response.
                if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                    userInfoRequest.response.parseResponseParams(response);
                    showAuthState();
                } else {
                    // On failure the shared message is shown and the buttons keep their current
                    // state.
                    ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                }
                break;
        }
        // Dismissed for every service type, including a failed return code.
        dialog.dismiss();
    }

    @Override
    public void onErrorResponse(String serviceType, MR_VolleyError error, String url) {
        // Network errors only close the dialog; no message is shown and the buttons stay as they
        // were.
        dialog.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A held back key's repeat events fail this check and go to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            if (TextUtils.equals(fromPage, "openWallet")) {
                Intent intent = getIntent();
                // Puts the extras, including the user fields from showAuthState, on the starting
                // intent so the caller receives them with result code 73.
                intent.putExtras(extras);
                setResult(73, intent);
                finish();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result codes 51 and 49 trigger a new user-info query; any other code leaves the
        // screen unchanged.
        switch (resultCode) {
            case 51:
                requestUserInfo();
            case 49:
                requestUserInfo();
                break;
        }
    }

    /** The title bar's back acts as the back key. */
    static class AuthenBackClickListener implements View.OnClickListener {
        private final AuthenActivity activity;

        AuthenBackClickListener(AuthenActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        }
    }
}
