/*
 * Shows the merchant tab as a WebView page. The page is loaded from Config.getLifeUrl(), with the
 * userNo and mobileNo from the fragment bundle as query values. PageClient handles special URLs
 * (dial, logout, login, share), shows a loading dialog while pages load and swaps in a native
 * error view with retry when loading fails. FileChooserClient starts a system picker and keeps the
 * WebView's callback until onActivityResult, forwarded by MainActivity, delivers the chosen file.
 * After a login started from the page, the result reloads either a checked redirect target or the
 * login entry URL with the new bundle.
 */
package com.mr.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.syrilix.okpayment.android.R;
import com.mr.app.config.Config;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.LogManager;
import com.mr.ui.activity.login.LoginActivity;
import com.mr.ui.base.CommonBaseFragment;
import com.mr.ui.dialog.LoadingDialog;
import com.mr.ui.view.statusbar.StatusBarUtils;
import com.mr.utils.PermissionUtils;
import com.mr.utils.misc.ToastUtils;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.UriPathUtil;
import com.mr.utils.ShareUtils;
import com.mr.utils.ViewUtils;

import java.io.File;
import java.net.URLDecoder;

import org.json.JSONObject;
import org.nukuil.j4a.JFString;

/**
 * 商家服务
 */
@SuppressLint("ResourceAsColor") public class ManagerFragment extends CommonBaseFragment {
    private WebView webView;
    private WebSettings webSettings;
    private String homeUrl;
    /**
     * Created in loadHomePage; PageClient shows it when a page starts and dismisses it when the
     * page finishes.
     */
    public LoadingDialog loadingDialog = null;
    /**
     * This is MainActivity's bottom tab panel, shared with the other tabs, not a view of this
     * fragment.
     */
    private LinearLayout bottomPanel;
    private View errorView;
    private Button retryButton;
    /**
     * Kept in a field so onActivityResult can reach the pending file callbacks.
     */
    private FileChooserClient chromeClient;
    /**
     * Set from a /ios/tologin URL and read by resolveRedirectUrl once the login result returns.
     */
    private String redirectUrl;

    @Override public void onResume() {
        super.onResume();
        // Lets MainActivity skip re-showing this tab, and lets onPageFinished know the tab is
        // current.
        MainActivity.currentTag = "manager";
        if (webView != null) {
            if (!JFString.isNull(webView.getUrl())) {
                // The shared panel may have been changed by another tab, so it is set again for
                // the page already loaded.
                updateBottomPanel(webView.getUrl());
            }
        }

    }

    @Override protected View inflateLayout(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.merchant_layout_new, container, false);
        bottomPanel = (LinearLayout) getActivity().findViewById(R.id.bottom_panel);
        errorView = findView(R.id.llH5Error);
        retryButton = (Button) findView(R.id.btnH5Retry);
        // Retry hides the error view, drops history so back cannot return to the failed page, and
        // reloads homeUrl.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                ViewUtils.hide(errorView);
                webView.clearHistory();
                clearWebView();
                webView.loadUrl(homeUrl);
            }
        });
        StatusBarUtils.setStatusBarColor(getActivity(), R.color.main_blue_color);
        return rootView;
    }

    /**
     * Settings and clients must be set before loadHomePage, so the first load already goes through
     * PageClient.
     */
    @Override public void initViews() {
        webView = (WebView) rootView.findViewById(R.id.mWebView);
        initWebSettings();
        loadHomePage();
    }

    @SuppressLint("SetJavaScriptEnabled") private void initWebSettings() {
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);// 设置可以支持Flash
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setEnableSmoothTransition(true);
        webSettings.setDatabaseEnabled(true);
        String dir = getActivity().getApplicationContext().getDir("database", Context.MODE_PRIVATE)
                .getPath();
        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath(dir);
        webSettings.setDomStorageEnabled(true);
        // Network images stay blocked until a page finishes while this tab is current;
        // onPageFinished lifts the block.
        webSettings.setBlockNetworkImage(true);

        String cacheDirPath = activity.getDir("netMerchant",
                Context.MODE_PRIVATE).getAbsolutePath();
        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCachePath(cacheDirPath);//缓存路径
        // 1024 * 1024 * 5 = 5,242,880 bytes; onReachedMaxAppCacheSize raises the quota beyond
        // this.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 5);//缓存大小
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        String databaseDirPath = activity.getDir("databases",
                Context.MODE_PRIVATE).getPath();
        webSettings.setDatabasePath(databaseDirPath);
        chromeClient = new FileChooserClient(getActivity());
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(new PageClient());
    }

    private void loadHomePage() {
        // Missing values become empty strings; logged out, the URL ends in
        // "login/mobileLogin?userId=&mobile=".
        homeUrl =
                Config.getLifeUrl() + "login/mobileLogin?userId=" + bundle.getString("userNo", "")
                        + "&mobile=" + bundle.getString("mobileNo", "");
        webView.loadUrl(homeUrl);
        // Pages call JsBridge under the name "Loadding".
        webView.addJavascriptInterface(new JsBridge(), "Loadding");
        loadingDialog = new LoadingDialog(getActivity(), R.style.toast_dialog);
    }

    @Override protected void initData() {
        webView.setOnKeyListener(new View.OnKeyListener() {

            @Override public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back steps through WebView history. On the first page it cancels requests tagged
                // with className and returns false, so the activity handles the key.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (webView.canGoBack()) {
                        webView.goBack();// 返回
                        return true;
                    } else {
                        ToastUtils.cancel();
                        LogManager.i(className,
                                getString(R.string.net_request_cancel));
                        MR_ApplicationController.cancelPendingRequests(className);
                    }
                }
                return false;
            }
        });
    }

    @Override protected void handleMessage(Message msg) {
    }

    @Override public void onResponse(String requestTag, JSONObject responseJson, String msg) {
    }

    @Override public void onErrorResponse(String requestTag, MR_VolleyError error, String msg) {
    }

    public class JsBridge {
        /**
         * The number argument is not used; the login screen gets the fragment bundle as it is.
         */
        @JavascriptInterface public void getLogin(String number) {
            ActivityNavigator.start(activity, LoginActivity.class, "", bundle);
        }
    }

    private class PageClient extends WebViewClient {
        /**
         * Stops loading, clears the view, steps back one page if possible, then shows the native
         * error view.
         */
        @Override public void onReceivedError(WebView view, int errorCode, String description,
                String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            try {
                webView.stopLoading();
            } catch (Exception e) {
            }
            clearWebView();
            if (webView.canGoBack()) {
                webView.goBack();
            }
            showErrorPage();
        }

        @Override public void onReceivedSslError(WebView view, SslErrorHandler handler,
                SslError error) {
            // 证书校验失败时不继续加载
            handler.cancel();
        }

        @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Shown on every page start, including redirects; onPageFinished dismisses it.
            loadingDialog.show();
            super.onPageStarted(view, url, favicon);
        }

        @Override public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            webView.setActivated(true);
            loadingDialog.dismiss();
            // Only while this tab is current, so a page finishing in the background leaves the
            // other tabs' panel alone.
            if (MainActivity.currentTag == "manager") {
                updateBottomPanel(url);
                webSettings.setBlockNetworkImage(false);
            }
        }

        /**
         * tel: links open the dialer, with a toast if no app handles them. A logout URL reloads
         * the login entry page, a login URL opens LoginActivity with loginFrom "mainLife", and a
         * share URL goes to ShareUtils. Any other URL is loaded into the view and false is
         * returned.
         */
        @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean result;
            if (url.startsWith("tel:")) {
                result = true;
                try {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    ToastUtils.show(activity, "没有找到打电话程序！");
                }
            } else if (url.contains("/ios/loginout")) {
                result = true;
                webView.loadUrl(Config.getLifeUrl() + "login/mobileLogin?userId=" + bundle
                        .getString("userNo", "") + "&mobile=" + bundle.getString("mobileNo", ""));
            } else if (url.contains("/ios/tologin")) {
                result = true;
                // Keeps everything after the first '='. For "…/ios/tologin?r=A%2Fp" that is
                // "A%2Fp"; with no '=', indexOf gives -1 and the whole URL is kept.
                redirectUrl = url.substring(url.indexOf("=") + 1);
                bundle.putString("loginFrom", "mainLife");
                ActivityNavigator.start(activity, LoginActivity.class, "", bundle);
            } else if (url.contains("/shop/share")) {
                result = true;
                ShareUtils.share(getActivity(), url);
            } else {
                result = false;
                view.loadUrl(url);
            }
            return result;
        }
    }

    // 5.0上传图片
    private class FileChooserClient extends WebChromeClient {

        public ValueCallback<Uri> filePathCallback;
        /**
         * Set by onShowFileChooser and delivered, then cleared, in onActivityResult under request
         * code 1.
         */
        public ValueCallback<Uri[]> filePathCallbacks;
        Activity hostActivity;

        public FileChooserClient(Activity activity) {
            hostActivity = activity;
        }


        @Override
        public void onGeolocationPermissionsShowPrompt(String origin,
                GeolocationPermissions.Callback callback) {
            // The prompt is handed to PermissionUtils with the page origin and the WebView
            // callback.
            PermissionUtils.askGeolocation(hostActivity, origin, callback);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        //For Android 5.0+
        @Override
        public boolean onShowFileChooser(WebView webView,
                ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            // Starts the picker from the host activity, so the result reaches MainActivity, which
            // forwards it here. Returning true tells the WebView its callback will be answered.
            filePathCallbacks = filePathCallback;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            hostActivity
                    .startActivityForResult(Intent.createChooser(intent, "File Chooser"), 1);
            return true;
        }

        @Override
        public void onReachedMaxAppCacheSize(long requiredStorage, long quota,
                WebStorage.QuotaUpdater quotaUpdater) {
            // Doubles what the page needs; for example, a need of 6 MB sets the quota to 12 MB.
            quotaUpdater.updateQuota(requiredStorage * 2);
        }
    }

    /**
     * Request 1 turns the picked content URI into a file path with UriPathUtil and returns it as a
     * file URI. A cancel or missing data sends null, and both callbacks are cleared afterwards.
     * resultCode 24 and 66 take the returned bundle and reload the page.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 1) {
            if (null != chromeClient.filePathCallback) {
                Uri result = intent == null || resultCode != Activity.RESULT_OK ? null
                        : intent.getData();
                if (result != null) {
                    String path = UriPathUtil.getPath(activity, result);
                    Uri uri = Uri.fromFile(new File(path));
                    chromeClient.filePathCallback.onReceiveValue(uri);
                } else {
                    chromeClient.filePathCallback.onReceiveValue(null);
                }
            }
            if (null != chromeClient.filePathCallbacks) {
                Uri result = intent == null || resultCode != Activity.RESULT_OK ? null
                        : intent.getData();
                if (result != null) {
                    String path = UriPathUtil.getPath(activity, result);
                    Uri uri = Uri.fromFile(new File(path));
                    chromeClient.filePathCallbacks.onReceiveValue(new Uri[] { uri });
                } else {
                    chromeClient.filePathCallbacks.onReceiveValue(null);
                }
            }
            chromeClient.filePathCallback = null;
            chromeClient.filePathCallbacks = null;
        } else if (resultCode == 24) {
            bundle = intent.getExtras();
            String targetUrl = resolveRedirectUrl();
            if (targetUrl != null) {
                // Appends with "&", so the target keeps its own query; "…/p?a=1" becomes
                // "…/p?a=1&userId=U&mobile=M".
                webView.loadUrl(targetUrl + "&userId=" + bundle
                        .getString("userNo") + "&mobile=" + bundle.getString("mobileNo", ""));
            } else {
                webView.loadUrl(
                        Config.getLifeUrl() + "login/mobileLogin?userId=" + bundle
                                .getString("userNo", "") + "&mobile=" + bundle
                                .getString("mobileNo", ""));
            }
        } else if (resultCode == 66) {
            bundle = intent.getExtras();
            String targetUrl = resolveRedirectUrl();
            if (targetUrl != null) {
                String lostUrl =
                        targetUrl + "&userId=" + bundle
                                .getString("userNo") + "&mobile=" + bundle.getString("mobileNo", "");
                webView.loadUrl(lostUrl);
            } else {
                String initUrl =
                        Config.getLifeUrl() + "login/mobileLogin?userId=" + bundle
                                .getString("userNo", "") + "&mobile=" + bundle
                                .getString("mobileNo", "");
                webView.loadUrl(initUrl);
            }
        }
    }

    /**
     * Returns null if no redirect is stored, if the life URL has no scheme or authority, or if the
     * decoded target's host differs, ignoring case. For example, with authority A, the value
     * "A%2Fp%3Fx%3D1" becomes scheme + "://A/p?x=1"; the value "B%2Fp" gives null.
     */
    private String resolveRedirectUrl() {
        if (TextUtils.isEmpty(redirectUrl)) {
            return null;
        }
        Uri lifeUri = Uri.parse(Config.getLifeUrl());
        String scheme = lifeUri.getScheme();
        String authority = lifeUri.getAuthority();
        if (scheme == null || authority == null) {
            return null;
        }
        String target = scheme + "://" + URLDecoder.decode(redirectUrl);
        if (!authority.equalsIgnoreCase(Uri.parse(target).getAuthority())) {
            return null;
        }
        return target;
    }

    private void showErrorPage() {
        // Blanks the page under the error view; the panel is shown so the other tabs stay
        // reachable.
        webView.loadData("", "", "UTF-8");
        ViewUtils.showViews(new View[] { errorView });
        bottomPanel.setVisibility(View.VISIBLE);
    }

    private void updateBottomPanel(String url) {
        // A true result from shouldHideBottom makes the panel visible, as does a visible error
        // view; every other page hides it.
        if (shouldHideBottom(url) || isErrorShown()) {
            bottomPanel.setVisibility(View.VISIBLE);
        } else {
            bottomPanel.setVisibility(View.GONE);
        }
    }

    private boolean isErrorShown() {
        return errorView.getVisibility() == View.VISIBLE;
    }

    private boolean shouldHideBottom(String url) {
        // Matches the zhshsy page and the login entry page anywhere in the URL.
        return url.contains("/show/zhshsy.html") || url.contains("/login/mobileLogin");
    }

    private void clearWebView() {
        try {
            // Any exception from clearView is ignored.
            webView.clearView();
        } catch (Exception e) {
        }
    }

    /**
     * These lifecycle overrides only call super.
     */
    @Override public void onDetach() {
        super.onDetach();
    }

    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override public void onDestroy() {
        super.onDestroy();
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
    }

    @Override public void onPause() {
        super.onPause();
    }

    @Override public void onStart() {
        super.onStart();
    }

    @Override public void onStop() {
        super.onStop();
    }

}
