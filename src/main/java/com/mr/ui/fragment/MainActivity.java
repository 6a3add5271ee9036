/*
 * Runs the main screen, where four bottom tabs switch one fragment container between fragments
 * found by tag. On start, a stored login flag triggers a silent login request, and its response
 * fills the shared extras bundle. A tab click goes through selectTab, which sets tab focus and
 * calls showFragment. showFragment puts a detach of the current fragment and an attach or replace
 * of the target into one transaction, keyed by the static currentTag, which the shown fragments
 * also write. Activity results can switch tabs and are then passed on to the fragment under
 * currentTag.
 */
package com.mr.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.UserLogin;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.activity.login.LoginActivity;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.base.CommonBaseFragment;
import com.mr.ui.fragment.controls.BottomPanelLayout;
import com.mr.utils.ResponseChecker;
import com.mr.utils.common.DoubleClickExitHelper;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.misc.ToastUtils;
import com.mr.utils.UserUtils;
import com.mr.utils.prefs.SharedPrefs;
import com.mr.utils.text.StringUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 主界面activity
 */
@SuppressLint("NewApi") public class MainActivity extends CommonBaseActivity
        implements View.OnClickListener, IRequestListener {
    /**
     * Assigned in initListeners; getFragment and beginTransactionIfNeeded dereference it, so
     * neither may run before that assignment.
     */
    public FragmentManager fragmentManager;
    /**
     * Static and shared with the fragments: ManagerFragment writes "manager" here on resume.
     * showFragment compares against it to skip a switch to the tab already shown; null or empty
     * means there is nothing to detach.
     */
    public static String currentTag = null;

    /**
     * Holds the transaction in progress and is null between switches. beginTransactionIfNeeded
     * creates it lazily and commitTransaction resets it, so each showFragment commits once.
     */
    private FragmentTransaction transaction = null;
    /**
     * The same key is used by start to write the tab view ID and by initExtras to read it back.
     */
    public static String tabExtraKey = null;

    private BottomPanelLayout homeTab, listTab, balanceTab, myTab;

    /**
     * Re-read from the "isLogined" preference every time the fourth tab is chosen.
     */
    private boolean loggedIn = false;
    private String userId;
    private UserLogin userLogin;

    /**
     * Maps each tab to its bottom view ID, so callers of start can name a tab; selectTab switches
     * on that ID.
     */
    public enum TabTarget {
        HOME(R.id.bottom_icon_home),

        BUYCARD(R.id.bottom_icon_list),

        MERCHANT(R.id.bottom_icon_balance),

        MINE(R.id.bottom_icon_my);

        private int viewId = 0;

        TabTarget(int viewId) {
            this.viewId = viewId;
        }

        public int getViewId() {
            return viewId;
        }
    }

    private void showHomeTab() {
        showFragment("home");
    }

    /**
     * Requires the layout set in initData. Only the home tab starts focused, which matches the
     * home fragment shown in initListeners. Every tab uses this activity as its click listener, so
     * clicks reach selectTab.
     */
    private void initTabs() {
        homeTab = (BottomPanelLayout) findViewById(R.id.bottom_icon_home);
        listTab = (BottomPanelLayout) findViewById(R.id.bottom_icon_list);
        balanceTab = (BottomPanelLayout) findViewById(R.id.bottom_icon_balance);
        myTab = (BottomPanelLayout) findViewById(R.id.bottom_icon_my);

        homeTab.setNormalIcon(R.mipmap.tabbar_home_nor);
        homeTab.setFocusIcon(R.mipmap.tabbar_home_current);
        homeTab.setIconText(getString(R.string.fm_home));
        homeTab.setFocused(true);
        homeTab.setOnClickListener(this);

        listTab.setNormalIcon(R.mipmap.tabbar_fmbuycard_nor);
        listTab.setFocusIcon(R.mipmap.tabbar_fmbuycard_current);
        listTab.setIconText(getString(R.string.fm_buycard));
        listTab.setFocused(false);
        listTab.setOnClickListener(this);

        balanceTab.setNormalIcon(R.mipmap.tabbar_fmlife_nor);
        balanceTab.setFocusIcon(R.mipmap.tabbar_fmlife_current);
        balanceTab.setIconText(getString(R.string.fm_life));
        balanceTab.setFocused(false);
        balanceTab.setOnClickListener(this);

        myTab.setNormalIcon(R.mipmap.tabbar_my_nor);
        myTab.setFocusIcon(R.mipmap.tabbar_my_current);
        myTab.setIconText(getString(R.string.fm_my));
        myTab.setFocused(false);
        myTab.setOnClickListener(this);
    }

    @Override public void onClick(View v) {
        int i = v.getId();
        selectTab(i);
    }

    /**
     * Each branch focuses exactly one tab and shows the fragment tagged "home", "list", "manager"
     * or "set". An ID with no matching case changes nothing. The fourth tab needs login; case 42
     * shares that branch.
     */
    private void selectTab(int viewId) {
        switch (viewId) {
            case R.id.bottom_icon_home:
                homeTab.setFocused(true);
                listTab.setFocused(false);
                balanceTab.setFocused(false);
                myTab.setFocused(false);
                showFragment("home");
                break;
            case R.id.bottom_icon_list:
                homeTab.setFocused(false);
                listTab.setFocused(true);
                balanceTab.setFocused(false);
                myTab.setFocused(false);
                showFragment("list");
                break;
            case R.id.bottom_icon_balance:
                homeTab.setFocused(false);
                listTab.setFocused(false);
                balanceTab.setFocused(true);
                myTab.setFocused(false);
                showFragment("manager");
                break;
            case 42:
            case R.id.bottom_icon_my:
                // Read fresh rather than cached, so a login or logout since the last check is
                // seen.
                loggedIn =
                        (Boolean) SharedPrefs.get(MainActivity.this, "isLogined", false);
                if (loggedIn == false) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    // Focus and fragment stay unchanged here; onActivityResult picks the tab from
                    // the returned resultCode.
                    startActivityForResult(intent, 42);
                } else {
                    homeTab.setFocused(false);
                    listTab.setFocused(false);
                    balanceTab.setFocused(false);
                    myTab.setFocused(true);
                    showFragment("set");
                }
                break;
        }
    }

    /**
     * (显示一个目标tab页面作为当前页面)
     * @param tag 目标tab页面的tag
     */
    public void showFragment(String tag) {
        // TextUtils.equals accepts nulls. For example, if currentTag is "home" and tag is "home",
        // no transaction is started at all.
        if (!TextUtils.equals(tag, currentTag)) {
            beginTransactionIfNeeded();
            // On the first show currentTag is null, so only the attach happens.
            if (currentTag != null && !currentTag.equals("")) {
                detachFragment(getFragment(currentTag));
            }
            // Detach and attach share one commit, so the old tab leaves and the new one appears in
            // the same step.
            attachFragment(R.id.fragment_panel, getFragment(tag), tag);
            commitTransaction();
        }
    }

    /**
     * Skips null or already-detached fragments so nothing is detached twice; needs the transaction
     * begun by the caller.
     */
    @SuppressLint("NewApi") private void detachFragment(Fragment f) {
        if (f != null && !f.isDetached()) {
            transaction.detach(f);
        }
    }

    /**
     * A detached fragment is reattached with its state kept. Any other fragment not being removed
     * goes in through replace, under its tag, so findFragmentByTag finds it on later switches.
     */
    @SuppressLint("NewApi") private void attachFragment(int layout, Fragment f, String tag) {
        if (f != null) {
            if (f.isDetached()) {
                transaction.attach(f);
            } else if (!f.isRemoving()) {
                transaction.replace(layout, f, tag);
            }
        }
    }

    /**
     * (通过FragmentManager根据tag查找是否已有fragment，没有则新建一个)
     * @param tag 目标tab页面的tag
     * @return 对应的fragment
     */
    public Fragment getFragment(String tag) {
        // Reuses a fragment by tag or creates one. Either way it receives the current extras, so
        // it sees the latest login data; the cast expects every tab fragment to be a
        // CommonBaseFragment.
        Fragment f = fragmentManager.findFragmentByTag(tag);
        if (f == null) {
            f = CommonBaseFragment.createFragment(tag);
        }
        ((CommonBaseFragment) f).setBundle(extras);
        return f;
    }

    private void beginTransactionIfNeeded() {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        }
    }

    private void commitTransaction() {
        if (transaction != null) {
            transaction.commit();
            transaction = null;
        }
    }

    @Override protected void onResume() {
        super.onResume();
    }

    /**
     * (启动此activity并指定目标tab)
     * @param context
     * @param tabTarget 目标tab
     */
    public static void start(Context context, TabTarget tabTarget) {

        // initExtras reads this ID back and selects it. For example, TabTarget.MINE puts
        // bottom_icon_my, which then goes through the login check in selectTab.
        Bundle bundle = new Bundle();
        bundle.putInt(tabExtraKey, tabTarget.getViewId());
        ActivityNavigator.start(context, MainActivity.class, bundle, true);
    }

    @Override protected void initData(Bundle savedInstanceState) {
        // The layout must be set before initTabs, because it looks up the tab views.
        setContentView(R.layout.fragment_activity_main);
        initTabs();
        initLocation();
    }

    @Override protected void initViews() {
    }

    @Override protected void initListeners() {
        fragmentManager = getFragmentManager();
        // currentTag is static: a tab left by an earlier MainActivity must not stop this one from
        // showing its first fragment.
        currentTag = null;
        // Shows home first; the stored login then only adds data and never changes the tab.
        showHomeTab();

        if ((Boolean) SharedPrefs.get(context, "isLogined", false)) {
            // Skips the request when the caller set a non-empty loginFrom; "--" is the fallback
            // when no userId is stored.
            if (TextUtils.isEmpty(extras.getString("loginFrom"))) {
                userId = (String) SharedPrefs.get(this, "userId", "--");
                requestUserLogin();
            }
        }
    }

    /**
     * Re-logs in with the stored userId, an empty password and SMS code, type "MBL", gesture flag
     * "0" and the JPush registration ID. The reply is handled in onResponse under "UserLogin".
     */
    private void requestUserLogin() {
        userLogin = new UserLogin();
        userLogin.request.userId = userId;
        userLogin.request.logPwd = "";
        userLogin.request.logTyp = "MBL";
        userLogin.request.gestureFlg = "0";
        userLogin.request.smsCode = "";
        userLogin.request.registerId = JPushInterface.getRegistrationID(context);
        sendRequest(ApiPaths.USER_LOGIN, userLogin.request.toMap(),
                MainActivity.this);
    }

    @Override protected void initExtras() {
        // start(Context, TabTarget) passes the tab to show under tabExtraKey.
        int tabViewId = extras.getInt(tabExtraKey, 0);
        // A missing key reads as 0, which leaves the home tab from initListeners in place.
        if (tabViewId != 0) {
            selectTab(tabViewId);
        }
    }

    @Override protected void handleMessage2(Message msg) {
    }

    @Override
    public void onResponse(String requestTag, JSONObject responseJson, String msg) {
        // The switch runs only when handleReturnCode returns false.
        if (!ResponseChecker.handleReturnCode(context, MR_ApplicationController.responseCommon.getReturnCode(), extras)) {
            switch (requestTag) {
                case "UserLogin":
                    // Only this return code leads to parsing the response and saving the user
                    // data.
                    if ("MCA00000".equals(MR_ApplicationController.responseCommon.getReturnCode())) {
                        userLogin.response.parseResponseParams(responseJson);
                        saveUserInfo();
                    } else {
                        // Either of these two codes resets the login flag and user data, then
                        // opens LoginActivity with extras holding only loginFrom="main". Any other
                        // code shows the server message as a toast.
                        if (TextUtils.equals("MCA60018", MR_ApplicationController.responseCommon.getReturnCode()) ||
                                TextUtils.equals("MCA60015", MR_ApplicationController.responseCommon.getReturnCode())) {
                            // 清除登录保存的用户信息，跳转登录
                            SharedPrefs.put(context, "isLogined", false);
                            UserUtils.clearUserInfo();
                            extras.clear();
                            extras.putString("loginFrom", "main");
                            ActivityNavigator.start(context, LoginActivity.class, null, extras);
                        } else {
                            ToastUtils
                                    .show(context,
                                            MR_ApplicationController.responseCommon.getMessage());
                        }
                    }
                    break;

            }
        }
        // Dismissed on every path, including codes handled by ResponseChecker.
        dialog.dismiss();
    }

    /**
     * A network error only closes the dialog; the stored login state is left as it was.
     */
    @Override public void onErrorResponse(String requestTag, MR_VolleyError error, String msg) {
        dialog.dismiss();
    }

    /**
     * resultCode 24 takes the returned extras and shows home, 34 shows home, and 66 takes the
     * extras and keeps the current tab. Other codes change nothing here.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (resultCode) {
            case 24:
                extras = intent.getExtras();
                selectTab(R.id.bottom_icon_home);
                break;
            case 34:
                selectTab(R.id.bottom_icon_home);
                break;
            case 66:
                extras = intent.getExtras();
                break;
        }

        // The result is then forwarded to the fragment under currentTag, which getFragment creates
        // if none is found. ManagerFragment relies on this for its file picker and login results.
        if (currentTag != null) {
            ((CommonBaseFragment) getFragment(currentTag))
                    .onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Uses a 1500 ms interval and the double_click_toast message; returning true keeps the
            // default back handling from running.
            DoubleClickExitHelper.getInstance(this).onBackPressed(1500, R.string.double_click_toast);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Stores the login flag and userId, and copies the response into UserUtils and extras;
     * fragments get the new extras on their next getFragment.
     */
    private void saveUserInfo() {
        SharedPrefs.put(MainActivity.this, "isLogined", true);
        SharedPrefs.put(MainActivity.this, "userId", userId);
        UserUtils.setUserNo(userLogin.response.userNo);
        UserUtils.setUserName(userLogin.response.userName);
        UserUtils.setMobileNo(userLogin.response.mobileNo);
        UserUtils.setAccLevel(userLogin.response.accLevel);
        UserUtils.setPaySetFlg(userLogin.response.paySetFlg);
        extras.putString("userNo", userLogin.response.userNo);
        extras.putString("userName", userLogin.response.userName);
        extras.putString("mobileNo", userLogin.response.mobileNo);
        extras.putString("idNo", userLogin.response.idNo);
        extras.putString("accLevel", userLogin.response.accLevel);
        extras.putString("payAccBal", userLogin.response.payAccBal);
        extras.putString("crdNum", userLogin.response.crdNum);
        extras.putString("imgUrl", userLogin.response.imgUrl);
        extras.putString("regDt", userLogin.response.regDt);
        extras.putString("email", userLogin.response.email);
        extras.putString("countCrdNo", userLogin.response.countCrdNo);
        extras.putString("connectMobileNo", userLogin.response.connectMobileNo);
        extras.putString("vipLevel", userLogin.response.vipLevel);
        String idNo = userLogin.response.idNo;
        if (!StringUtils.isEmpty(idNo)) {
            // Parses the second-to-last character of idNo. For an idNo ending in "1234", the
            // character "3" is odd, so sex becomes "M"; an even digit gives "F".
            if (Integer.parseInt(idNo.substring(idNo.length() - 2, idNo.length() - 1)) % 2 == 0) {
                extras.putString("sex", "F");
            } else {
                extras.putString("sex", "M");
            }
        }
    }

    private void initLocation() {
        // Cleared first, so values from an earlier run do not remain when no location is found
        // below.
        UserUtils.setLatitude("");
        UserUtils.setLongitude("");
        LocationManager locationManager;
        String provider;
        Location location;
        locationManager = (LocationManager) this.getSystemService(LOCATION_SERVICE);
        //获取所有可用的位置提供器
        List<String> providers = locationManager.getProviders(true);
        // Prefers GPS, then network, among enabled providers; if neither is enabled, the
        // coordinates stay empty.
        if (providers.contains(LocationManager.GPS_PROVIDER)) {
            //如果是GPS
            provider = LocationManager.GPS_PROVIDER;
        } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            //如果是 网络
            provider = LocationManager.NETWORK_PROVIDER;
        } else {
            return;
        }

        // Either fine or coarse permission is enough to read the location.
        if (ActivityCompat.checkSelfPermission(MainActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(MainActivity.this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
            // 未授予定位权限时不获取位置

        } else {
            // Only the last cached fix is read and no updates are requested, so with no cached fix
            // the coordinates stay empty.
            location = locationManager.getLastKnownLocation(provider);

            if (location != null) {
                UserUtils.setLatitude("" + location.getLatitude());
                UserUtils.setLongitude("" + location.getLongitude());
            }
        }

    }
}
