/*
 * Shows a single-sign-on web page in a WebView: either a login page or an account-binding page,
 * chosen by the "shiro" extra. initListeners picks a base address from the environment and builds
 * the page address. It then calls initWebSettings, which sets up caching and storage, attaches
 * ShiroWebViewClient and loads the page. The client watches navigations for "usercancel=" markers
 * and closes the screen; for loginMain it first returns the mobile number with result code 113. On
 * destroy, cookies and the WebView cache are cleared.
 */
package com.mr.ui.activity.html5;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.syrilix.okpayment.android.R;
import com.mr.app.config.Environment2;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.utils.LogUtils;
import com.mr.utils.UserUtils;

public class ShiroActivity extends CommonBaseActivity {

    private WebView webView ;
    private String url;
    private String baseUrl;
    /**
     * Read once when the activity object is created, so an environment change after that does not
     * affect this screen.
     */
    private Environment2 env = UserUtils.getEnvironment();

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_shiro);
        webView = (WebView) findView(R.id.mWebView);
    }

    @Override
    protected void initViews() {
        initBackButton();
        showBorder();
    }

    @Override
    protected void initListeners() {
        if (env == Environment2.DEV) {
            baseUrl = "http://192.168.2.239:8080/";
        } else if (env == Environment2.TEST) {
            baseUrl = "http://192.168.10.139/";
        } else {
            baseUrl = "https://portal.example/";
        }
        // The shiro extra decides the page: "login" opens the login page, and "relevance" opens
        // the binding page with the current user number and mobile number appended as query
        // parameters.
        switch (extras.getString("shiro")) {
            case "login":
                setTitleText("登录");
                url = baseUrl+"sso/corgThdLogin.do";
                break;
            case "relevance":
                setTitleText("关联惠民通账号");
                url = baseUrl+"sso/AppBindThd.do?usr_no="+ UserUtils.getUserNo()+"&mbl_no="+UserUtils.getMobileNo();
                break;
            }
            LogUtils.log(url);
        // Must run after url is set, because initWebSettings loads url at its end.
        initWebSettings();
    }

    @Override
    protected void initExtras() {
    }

    @Override
    protected void handleMessage2(Message msg) {

    }

    private void initWebSettings() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);// 可用JS
        webSettings.setAllowFileAccess(true); // 设置可以访问文件
        webSettings.setBuiltInZoomControls(false); // 不显示缩放控件
        webSettings.setPluginState(WebSettings.PluginState.ON);
        // 提高渲染优先级
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // 平滑过渡
        webSettings.setEnableSmoothTransition(true);
        String appCacheDir = context.getDir("netCache", Context.MODE_PRIVATE).getAbsolutePath();
        // 开启Application Cache功能
        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCachePath(appCacheDir);
        // 1024 * 1024 * 5 = 5,242,880 bytes, a 5 MB cap for the Application Cache in the
        // app-private netCache folder.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 5);
        // WebSettings.LOAD_CACHE_ELSE_NETWORK，只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据。
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setDatabaseEnabled(true);
        // 开启DOM存储功能，开启localStorage功能（HTML5 提供的一种标准的接口，主要是为了解决cookie存储空间不足的问题。）
        webSettings.setDomStorageEnabled(true);
        // 数据库路径
        webSettings.setDatabasePath(context.getDir("databases", Context.MODE_PRIVATE).getPath());
        // The client is attached before loadUrl so that navigations and errors of the first page
        // already go through ShiroWebViewClient.
        webView.setWebViewClient(new ShiroWebViewClient());
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 删除所有Cookie
        CookieSyncManager.createInstance(context);
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();
        // Detaching both clients stops callbacks into the destroyed activity, and clearCache(true)
        // also removes cached files on disk.
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.getSettings().setJavaScriptEnabled(false);
        webView.clearCache(true);
    }

    private class ShiroWebViewClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // 加载失败时停止加载、清空页面并尝试回退
            try {
                webView.stopLoading();
            } catch (Exception e) {
            }
            try {
                webView.clearView();
            } catch (Exception e) {
            }
            // If there is history, the view steps back first, and the notice below is shown after
            // that.
            if (webView.canGoBack()) {
                webView.goBack();
            }
            Toast.makeText(context, "网络异常,请稍后再试", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the request instead of proceeding.
            handler.cancel();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true tells the WebView the navigation was handled here and must not load;
            // the default branch defers to the base class.
            boolean flag = true;
            LogUtils.log(url);
            if (url.contains("usercancel=loginOut") || url.contains("usercancel=account") || url.contains("usercancel=1")) {
                // The three usercancel markers close the screen without setting a result.
                finish();
            } else if (url.contains("usercancel=loginMain")) {
                // "mbl_no=" is 7 characters long, so start points just past it and the next 11
                // characters are taken as the mobile number; if the marker begins at index 40,
                // substring(47, 58) is read.
                int indexOf = url.indexOf("mbl_no=");
                int start = indexOf+7;
                int i = start+11;
                String mobileNo = url.substring(start, i);
                Intent intent = new Intent();
                intent.putExtra("mbl_no",mobileNo);
                // Result code 113 with the "mbl_no" extra goes back to the screen that started
                // this one.
                setResult(113,intent);
                finish();
            } else {
                flag = super.shouldOverrideUrlLoading(view, url);
            }
            return flag;
        }

    }
}
