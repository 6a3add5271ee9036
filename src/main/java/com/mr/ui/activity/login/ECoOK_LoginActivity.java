/*
 * Login screen with two tabs. One tab takes a user name plus login and pay passwords in
 * DalreLiaEdit fields; the other takes a phone number and one password. loginType records the
 * active tab. switchLoginType clears the password fields of the tab being entered, turns login off
 * and swaps the tab views. ButtonStateWatcher and FocusClearListener keep each field's clear
 * button and the login button in step with the input. login stores the user in SharedPrefs and the
 * local user table, then sets result 24 and closes. onClick and clear are public View handlers
 * that act on the clicked view's id.
 */
package com.mr.ui.activity.login;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dalrelia.DalreLiaEdit;

import com.syrilix.okpayment.android.R;
import com.mr.app.callback.PayPasswordCallback;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.util.IRequestListener;
import com.mr.http.util.LogManager;
import com.mr.sqlite.utils.UserDaoUtils;
import com.mr.ui.activity.register.RegisterActivity;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.view.viewhelper.ButtonStateWatcher;
import com.mr.ui.view.viewhelper.AccountPwdValidator;
import com.mr.utils.EditTextUtils;
import com.mr.utils.prefs.SharedPrefs;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.pwdControls.DalreLiaHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ECoOK_LoginActivity extends CommonBaseActivity implements
        PayPasswordCallback, IRequestListener {

    private EditText userNameEdit, telNumberEdit;
    private DalreLiaEdit loginPwdEdit;
    private DalreLiaEdit payPwdEdit;
    private DalreLiaEdit okLoginPwdEdit;
    private Button loginButton;
    /**
     * Maps each clear-button id to the field that button empties. clear uses it for lookups.
     */
    private Map<Integer, EditText> clearViewMap;
    private Button userNameClearButton;
    private Button loginPwdClearButton;
    private Button payPwdClearButton;
    private Button telClearButton;
    private Button okPwdClearButton;
    private LinearLayout loginLeftLayout;
    private LinearLayout loginRightLayout;
    private TextView titleLeftText;
    private TextView titleRightText;
    private ImageView titleLeftImage;

    /**
     * Account stored by login: the user name on one tab, or the phone number without spaces on the
     * other.
     */
    private String loggedInUser;

    /**
     * Tab ids, also passed to AccountPwdValidator.switchTab as the new tab.
     */
    private final int LOGIN_TYPE_EC = 1;
    private final int LOGIN_TYPE_OK = 2;

    /**
     * The screen starts on the user-name tab.
     */
    private int loginType = LOGIN_TYPE_EC;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_ec_ok_login);
        loginLeftLayout = findView(R.id.ll_loginLeft);
        loginRightLayout = findView(R.id.ll_loginRight);
        titleLeftText = findView(R.id.login_title_left_text);
        titleRightText = findView(R.id.login_title_right_text);
        titleLeftImage = findView(R.id.login_title_left_img);

        userNameEdit = findView(R.id.edt_ec_user_name);
        telNumberEdit = findView(R.id.edt_ok_tel_number);

        loginPwdEdit = findView(R.id.pgedt_ec_login_pwd);
        payPwdEdit = findView(R.id.pgedt_ec_pay_pwd);
        okLoginPwdEdit = findView(R.id.pgedt_ok_login_pwd);

        userNameClearButton = findView(R.id.btn_ec_user_name_clear);
        loginPwdClearButton = findView(R.id.btn_ec_login_pwd_clear);
        payPwdClearButton = findView(R.id.btn_ec_pay_pwd_clear);
        telClearButton = findView(R.id.btn_ok_tel_number_clear);
        okPwdClearButton = findView(R.id.btn_ok_login_pwd);

        loginButton = findView(R.id.btn_login);

        // The phone field gets formatted input here; login removes spaces again before storing the
        // number.
        EditTextUtils.formatPhoneInput(telNumberEdit);

        // Maps each clear button to the input it empties
        clearViewMap = new HashMap<Integer, EditText>(5);
        clearViewMap.put(R.id.btn_ec_user_name_clear, userNameEdit);
        clearViewMap.put(R.id.btn_ec_login_pwd_clear, loginPwdEdit);
        clearViewMap.put(R.id.btn_ec_pay_pwd_clear, payPwdEdit);
        clearViewMap.put(R.id.btn_ok_tel_number_clear, telNumberEdit);
        clearViewMap.put(R.id.btn_ok_login_pwd, okLoginPwdEdit);

        // All three password fields are set up by DalreLiaHelper with the same arguments.
        DalreLiaHelper.init(loginPwdEdit, 16, false);
        DalreLiaHelper.init(payPwdEdit, 16, false);
        DalreLiaHelper.init(okLoginPwdEdit, 16, false);

    }

    protected void initTitle() {
        setTitleRes(R.string.login_title_ok_ec);
        // The title bar's back view is wired here because initTitle runs from initExtras, after
        // initViews has set the layout.
        findView(R.id.action_bar_back).setOnClickListener(new LoginBackListener(this));

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initExtras() {
        initTitle();
    }

    @Override
    protected void handleMessage2(Message msg) {

    }

    @Override
    public void onResponse(String serviceType, JSONObject response,
            String url) {

    }

    @Override
    public void onErrorResponse(String serviceType, MR_VolleyError error,
            String url) {

    }

    @Override
    protected void initListeners() {
        // Each watcher gets its own clear button, the shared login button and every field of its
        // tab, so an edit in any field re-checks the whole tab.
        userNameEdit
                .addTextChangedListener(new ButtonStateWatcher(
                        userNameClearButton, loginButton, userNameEdit,
                        loginPwdEdit, payPwdEdit));
        loginPwdEdit.addTextChangedListener(new ButtonStateWatcher(
                loginPwdClearButton, loginButton, userNameEdit, loginPwdEdit,
                payPwdEdit));
        payPwdEdit.addTextChangedListener(new ButtonStateWatcher(
                payPwdClearButton, loginButton, userNameEdit, loginPwdEdit,
                payPwdEdit));

        // The phone-tab watchers see only the phone and its password, so the other tab's fields do
        // not affect them.
        telNumberEdit.addTextChangedListener(new ButtonStateWatcher(
                telClearButton, loginButton, telNumberEdit, okLoginPwdEdit));
        okLoginPwdEdit.addTextChangedListener(new ButtonStateWatcher(
                okPwdClearButton, loginButton, telNumberEdit, okLoginPwdEdit));

        // These listeners show or hide each clear button on focus and re-check the login button
        // for that field's tab.
        userNameEdit.setOnFocusChangeListener(new FocusClearListener(
                userNameClearButton));
        loginPwdEdit.setOnFocusChangeListener(new FocusClearListener(
                loginPwdClearButton));
        payPwdEdit.setOnFocusChangeListener(new FocusClearListener(
                payPwdClearButton));
        telNumberEdit.setOnFocusChangeListener(new FocusClearListener(
                telClearButton));
        okLoginPwdEdit.setOnFocusChangeListener(new FocusClearListener(
                okPwdClearButton));

    }

    /**
     * Inner, not static, because it reads the activity's login button and fields.
     */
    class FocusClearListener implements View.OnFocusChangeListener {

        private Button clearButton;

        public FocusClearListener(Button clearButton) {
            this.clearButton = clearButton;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Password fields are checked through getMD5 and plain fields through their text, so a
            // password field's clear button depends on getMD5 returning non-empty text.
            String text = (v instanceof DalreLiaEdit) ? ((DalreLiaEdit) v)
                    .getMD5() : ((EditText) v).getText().toString();
            // The clear button shows only when the field both has focus and holds text; otherwise,
            // including on focus loss, it is hidden.
            if (!TextUtils.isEmpty(text) && hasFocus) {
                clearButton.setVisibility(View.VISIBLE);

                // The field's id picks which tab's fields are validated to set the login button.
                switch (v.getId()) {
                    case R.id.edt_ec_user_name:
                    case R.id.pgedt_ec_login_pwd:
                    case R.id.pgedt_ec_pay_pwd:
                        loginButton
                                .setEnabled(AccountPwdValidator.isValid(userNameEdit,
                                        loginPwdEdit, payPwdEdit));
                        break;
                    case R.id.edt_ok_tel_number:
                    case R.id.pgedt_ok_login_pwd:
                        loginButton.setEnabled(AccountPwdValidator.isValid(
                                telNumberEdit, okLoginPwdEdit));
                        break;
                }
            } else {
                clearButton.setVisibility(View.GONE);
            }

        }
    }

    public void onClick(View v) {
        // Dispatches by view id. The two title views switch tabs through switchLoginType.
        switch (v.getId()) {
            case R.id.tv_register_again:
                ActivityNavigator.start(this, RegisterActivity.class);
                break;
            case R.id.btn_login:
                Log.e("DEV - TAG:LoginActivity ", "onClick Line 88 -_-! : here");
                login();
                break;
            case R.id.login_title_left_linear:
                switchLoginType(LOGIN_TYPE_EC);
                break;
            case R.id.login_title_right_linear:
                switchLoginType(LOGIN_TYPE_OK);
                break;
        }
    }

    public void clear(View v) {
        // v must be one of the five mapped clear buttons; any other id gets null from the map.
        if (clearViewMap.get(v.getId()) instanceof DalreLiaEdit) {
            ((DalreLiaEdit) clearViewMap.get(v.getId())).clear();
        } else {
            clearViewMap.get(v.getId()).setText("");
        }
    }

    @Override
    public void onPasswordConfirmed(String password, String second, String third) {
        LogManager.i("show", "密码：" + "******");
        login();
    }

    // Marks the user as logged in and stores the account locally
    private void login() {
        // On the user-name tab the account is the text as typed. On the phone tab the text is
        // trimmed and every space is removed, so "123 4567 8901" becomes "12345678901".
        if (loginType == LOGIN_TYPE_EC) {
            loggedInUser = userNameEdit.getText().toString();
            loginPwdEdit.getRSAAESCiphertext();
            payPwdEdit.getRSAAESCiphertext();
        } else if (loginType == LOGIN_TYPE_OK) {
            loggedInUser = telNumberEdit.getText().toString().trim()
                    .replaceAll(" ", "");
            okLoginPwdEdit.getRSAAESCiphertext();
        }
        // A login flag and the account name go into shared preferences under these keys.
        SharedPrefs.put(this, "isLogined", true);
        SharedPrefs.put(this, "the_logged_on_user", loggedInUser);

        // The account is stored with empty strings for the other three values.
        UserDaoUtils.insertUser(this, loggedInUser, "", "", "");

        // The result code is set before finish so the caller receives 24.
        setResult(24);
        finish();
    }

    private void switchLoginType(int newType) {
        // Choosing the active tab does nothing, so its input is kept.
        if (loginType == newType)
            return;

        // Only the password fields of the tab being entered are cleared; the user name and phone
        // number stay.
        if (newType == LOGIN_TYPE_EC) {
            payPwdEdit.clear();
            loginPwdEdit.clear();
        } else {
            okLoginPwdEdit.clear();
        }
        // Login stays off until a watcher or focus change enables it again for the new tab.
        loginButton.setEnabled(false);
        AccountPwdValidator.switchTab(this, loginLeftLayout, loginRightLayout,
                titleLeftText, titleRightText, titleLeftImage, newType);
        // loginType changes last, after the views have been swapped by switchTab.
        loginType = newType;
    }

    /** The title bar's back closes the screen without logging in. */
    static class LoginBackListener implements View.OnClickListener {
        private final ECoOK_LoginActivity activity;

        LoginBackListener(ECoOK_LoginActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Finishes without setting a result, so the caller does not get 24.
            activity.finish();
        }
    }
}
