/*
 * Login form that validates the trimmed username and password, shows progress, disables the login
 * button and hands the credentials to AccountService.login with a LoginHandler2 bound to this
 * activity. The username is prefilled from the cached "lastcache_loginusername" property.
 * afterLoginTo comes from the launching intent and selects which screen openAfterLoginTarget opens
 * before this one closes. Both fields have text watchers and focus listeners, the password field
 * also has a key listener, and each is a separate class built around this activity. Both ways of
 * leaving with back set exitRequested.
 */
package com.syrilix.okpayment.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.syrilix.okpayment.android.ActivityStack;
import com.syrilix.okpayment.android.AppContext;
import com.syrilix.okpayment.android.R;
import com.syrilix.okpayment.android.util.StringUtils;
import com.google.analytics.tracking.android.EasyTracker;

public class LoginActivity extends BaseActivity implements OnClickListener {
    AppContext appContext;
    private TextView titleView;
    private Button backButton;
    ProgressBar progressBar;
    Button loginButton;
    EditText usernameField;
    EditText passwordField;
    Button clearUsernameButton;
    Button clearPasswordButton;
    private Button bindCardButton;
    int afterLoginTo = 0;

    /**
     * Both fields are trimmed, so input made only of spaces counts as empty. The username is
     * checked first, so at most one toast appears per attempt.
     */
    final void attemptLogin() {
        String email = usernameField.getText().toString().trim();
        String password = passwordField.getText().toString().trim();
        if (StringUtils.isEmpty(email)) {
            Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
        } else if (StringUtils.isEmpty(password)) {
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
        } else {
            AccountService.showProgress(progressBar);
            loginButton.setClickable(false);
            AccountService.login(appContext, email, password,
                    handler);
        }

    }

    static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }
    }

    // Opens the screen that asked for the login, then closes this one.
    static void openAfterLoginTarget(LoginActivity activity) {
        // Values other than 1, 2 and 3, including the default 0, open no screen, so the login
        // screen simply closes.
        switch (activity.afterLoginTo) {
        case 1:
            activity.startActivity(new Intent(activity, MembercardDetailActivity.class));
            break;
        case 2:
            activity.startActivity(new Intent(activity, ECityDetailActivity.class));
            break;
        case 3:
            activity.startActivity(new Intent(activity, PaymentHomeActivity.class));
            break;
        }
        ActivityStack.getInstance();
        ActivityStack.finishActivity(activity);
    }

    @Override
    public void onClick(View arg0) {
        // Runs before the switch, so any handled click, including the clear and bind buttons,
        // closes the soft keyboard first.
        hideKeyboard(arg0);
        switch (arg0.getId()) {
        case R.id.eloginBtn:
            attemptLogin();
            break;
        case R.id.back_btn:
            exitRequested = true;
            finish();
            break;
        case R.id.username_clear:
            usernameField.setText("");
            // INVISIBLE rather than GONE keeps the clear button's space in the layout, so the
            // field does not shift.
            clearUsernameButton.setVisibility(View.INVISIBLE);
            break;
        case R.id.password_clear:
            passwordField.setText("");
            clearPasswordButton.setVisibility(View.INVISIBLE);
            break;
        case R.id.goto_bind:
            Intent intent = new Intent(this, MobileBindActivity.class);
            // The bind screen gets fromType 1 from here, while HomeActivity opens the card screens
            // with 0.
            intent.putExtra("fromType", 1);
            startActivity(intent);
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.elogin);
        appContext = (AppContext) getApplication();
        backButton = (Button) findViewById(R.id.back_btn);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title_text);
        titleView.setText("示例商城登录");
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        loginButton = (Button) findViewById(R.id.eloginBtn);
        loginButton.setOnClickListener(this);
        usernameField = (EditText) findViewById(R.id.ename);
        usernameField.addTextChangedListener(new UsernameWatcher(this));
        usernameField.setOnFocusChangeListener(new UsernameFocusListener(this));
        clearUsernameButton = (Button) findViewById(R.id.username_clear);
        clearUsernameButton.setOnClickListener(this);

        passwordField = (EditText) findViewById(R.id.epassword);
        passwordField.addTextChangedListener(new PasswordWatcher(this));
        passwordField.setOnFocusChangeListener(new PasswordFocusListener(this));
        passwordField.setOnKeyListener(new PasswordKeyListener(this));
        clearPasswordButton = (Button) findViewById(R.id.password_clear);
        clearPasswordButton.setOnClickListener(this);
        bindCardButton = (Button) findViewById(R.id.goto_bind);
        bindCardButton.setOnClickListener(this);

        // Defaults to 0 when the extra is absent, which makes openAfterLoginTarget open no further
        // screen.
        afterLoginTo = getIntent().getIntExtra("afterLoginTo", 0);
        // Only the username is restored from the cache, and only when the cached value is
        // non-empty.
        String cachedEmail = appContext.getProperty("lastcache_loginusername");
        if (!StringUtils.isEmpty(cachedEmail)) {
            usernameField.setText(cachedEmail);
        }
    }

    /**
     * Field initializers run before onCreate, so the handler exists before attemptLogin can be
     * triggered.
     */
    private Handler handler = new LoginHandler2(this);
    int retryCount = 0;
    boolean exitRequested = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The flag is set but the key is not consumed, so the default back handling still finishes
        // the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitRequested = true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        EasyTracker.getInstance().activityStart(this);
        
    }

    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance().activityStop(this);
        
    }
}
