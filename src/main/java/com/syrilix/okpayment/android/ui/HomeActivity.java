/*
 * Main menu that wires eight tiles to their screens, starts location updates on creation and stops
 * them on destroy. It also refreshes a login indicator on every resume. The eCity tile needs a
 * login and otherwise redirects to login or binding, passing 2. Back uses a double-press exit: the
 * first press sets the static exitPending flag, shows a toast and schedules an ExitTimerTask on
 * the Timer for two seconds later. A second press while the flag is set cancels that task, cleans
 * up the AppContext and exits through ActivityStack.
 */
package com.syrilix.okpayment.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.syrilix.okpayment.android.ActivityStack;
import com.syrilix.okpayment.android.AppContext;
import com.syrilix.okpayment.android.DisplayHelper;
import com.syrilix.okpayment.android.R;
import com.syrilix.okpayment.android.bbb.BbbbAccountInfoActivity;
import com.syrilix.okpayment.android.bbb.TuanActivity;
import com.syrilix.okpayment.android.util.Logger;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.Timer;

public class HomeActivity extends BaseActivity implements OnClickListener {
    private static final String logTag = HomeActivity.class.getSimpleName();
    private LinearLayout unbindCardButton;
    private LinearLayout pointCardButton;
    private LinearLayout eCityButton;
    private LinearLayout paymentButton;
    private LinearLayout merchantsButton;
    private LinearLayout moreButton;
    private AppContext appContext;

    private ImageView loginIndicator;

    /**
     * The Timer runs its tasks on its own background thread. exitTask holds the currently
     * scheduled task so a later back press can cancel it.
     */
    private Timer timer = new Timer();
    private ExitTimerTask exitTask = null;
    private LinearLayout tuanButton;
    private LinearLayout accountButton;

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
        case R.id.eCityButton:
            if (!appContext.isLogin()) {
                if (appContext.hasAccount()) {
                    AccountService.openLogin(this, 2);
                    overridePendingTransition(R.anim.slide_left_in,
                            R.anim.slide_left_out);
                } else {
                    AccountService.openBind(this, 2);
                    overridePendingTransition(R.anim.slide_left_in,
                            R.anim.slide_left_out);
                }
                return;
            }
            startActivity(new Intent(this, ECityDetailActivity.class));
            break;

        case R.id.merchantButton:
            startActivity(new Intent(this, MerchantsActivity.class));
            break;
        case R.id.moreButton:
            startActivity(new Intent(this, MoreActivity.class));
            break;
        case R.id.unbindCardButton:
            Intent intent = new Intent(this, UnbindCardLoginActivity.class);
            intent.putExtra("fromType", 0);
            startActivity(intent);
            break;
        case R.id.paymentButton:
            startActivity(new Intent(this, PaymentHomeActivity.class));
            break;
        case R.id.pointCardButton:
            Intent intent2 = new Intent(this, PointcardLoginActivity.class);
            intent2.putExtra("fromType", 0);
            startActivity(intent2);
            break;
        case R.id.tuanButton:
            startActivity(new Intent(this, TuanActivity.class));
            break;
        case R.id.accountButton:
            startActivity(new Intent(this, BbbbAccountInfoActivity.class));
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.syrilix_main);
        appContext = (AppContext) getApplication();

        Display d = getWindowManager().getDefaultDisplay();
        // Fills the static AppContext.displayMetrics in place from the default display, then logs
        // the result.
        d.getMetrics(AppContext.displayMetrics);
        Logger.log("---metrics=[ " + AppContext.displayMetrics.toString() + " ]");

        unbindCardButton = (LinearLayout) findViewById(R.id.unbindCardButton);
        pointCardButton = (LinearLayout) findViewById(R.id.pointCardButton);
        eCityButton = (LinearLayout) findViewById(R.id.eCityButton);
        paymentButton = (LinearLayout) findViewById(R.id.paymentButton);
        merchantsButton = (LinearLayout) findViewById(R.id.merchantButton);
        moreButton = (LinearLayout) findViewById(R.id.moreButton);
        loginIndicator = (ImageView) findViewById(R.id.loginIndicator);
        tuanButton = (LinearLayout) findViewById(R.id.tuanButton);
        accountButton = (LinearLayout) findViewById(R.id.accountButton);

        tuanButton.setOnClickListener(this);
        accountButton.setOnClickListener(this);
        unbindCardButton.setOnClickListener(this);
        pointCardButton.setOnClickListener(this);
        eCityButton.setOnClickListener(this);
        paymentButton.setOnClickListener(this);
        merchantsButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);

        Log.i(logTag, "----------------location start---------");
        // initLocation is called before locationClient is used. onDestroy stops the client only
        // when it exists and isStarted reports true.
        appContext.initLocation();
        appContext.locationClient.start();
        appContext.locationClient.requestLocation();
        
        Display defaultDisplay = this.getWindowManager().getDefaultDisplay();
        DisplayHelper.getInstance().init(this, defaultDisplay);
    }

    @Override
    protected void onDestroy() {
        // The null and isStarted checks let destroy run even when location was never started;
        // stopping happens before super.onDestroy.
        if (appContext.locationClient != null && appContext.locationClient.isStarted()) {
            Log.i(logTag, "----------------location stop---------");
            appContext.locationClient.stop();
        }
        super.onDestroy();
    }

    // Set after the first back press; a second press within two seconds exits.
    static Boolean exitPending = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: a back press at 0 ms sets the flag and schedules the task for 2000 ms. A
            // second press at 1500 ms finds the flag still set, cancels the task and exits.
            if (exitPending) {
                exitPending = false;
                if (exitTask != null) {
                    exitTask.cancel();
                    exitTask = null;
                }
                appContext.cleanup();
                ActivityStack.getInstance();
                ActivityStack.exitApp((Context) this);
            } else {
                exitPending = true;
                Toast.makeText(this, getString(R.string.press_for_exit),
                        Toast.LENGTH_SHORT).show();
                // Cancelling any leftover task before scheduling a new one keeps at most one exit
                // task pending.
                if (exitTask != null) {
                    exitTask.cancel();
                }
                exitTask = new ExitTimerTask(this);
                timer.schedule(exitTask, 2000);
            }
            // Back is consumed in both branches, so this key never reaches the default finish.
            return true;
        }

        // Only the back key is consumed; other keys reach the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so returning from a login screen updates the indicator without
        // recreating the menu.
        if (appContext.isLogin()) {
            loginIndicator.setVisibility(View.VISIBLE);
        } else {
            loginIndicator.setVisibility(View.GONE);
        }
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
