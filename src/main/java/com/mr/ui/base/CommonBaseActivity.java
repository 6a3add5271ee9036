/*
 * Base activity that runs a fixed setup sequence for every screen and shares common plumbing.
 * onCreate prepares the window, intent extras, loading dialog and a close-dialogs/screen-off
 * broadcast receiver, then calls the subclass hooks initData, initViews, initListeners and
 * initExtras in that order, with the message handler bound before the views. One static handler on
 * the main looper serves all subclasses, and whichever activity most recently created or resumed
 * owns it and gets its messages through handleMessage2. Network requests are tagged with the
 * subclass name so the back button, back press and onDestroy can cancel them.
 */
package com.mr.ui.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.stats.agent.AppSetup;
import com.syrilix.okpayment.android.R;
import com.mr.app.callback.MessageCallback;
import com.mr.app.config.Config;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.HttpUtils;
import com.mr.http.util.IRequestListener;
import com.mr.http.util.LogManager;
import com.mr.ui.dialog.LoadingDialog;
import com.mr.ui.thread.UIHandler;
import com.mr.ui.view.statusbar.StatusBarUtils;
import com.mr.utils.NetworkChecker;
import com.mr.utils.SessionManager;
import com.mr.utils.misc.ToastUtils;
import com.mr.utils.ViewUtils;
import com.mr.utils.receiver.HomeWatcherReceiver;

import java.util.HashMap;
import java.util.Map;

/**
 * Description:申明一个BaseActivity，继承此BaseActivity的子类通过实现对应的方法，
 * 按顺序自动完成初始化UI、数据和监听器等操作
 */

@SuppressLint("ResourceAsColor")
public abstract class CommonBaseActivity extends FragmentActivity {
    /**
     * Runtime simple name of the subclass, not of this base class; used as the tag for sending,
     * cancelling and logging network requests.
     */
    protected final String className = getClass().getSimpleName();// 子类名称
    protected Context context = null; // 上下文
    protected Intent intent = null;// 通用的intent
    /**
     * Static, so every activity shares one handler; each call to initMessageHandler replaces its
     * listener, so only the latest activity receives messages.
     */
    protected static UIHandler mainHandler = new UIHandler(Looper.getMainLooper());// 通用handle
    /**
     * The activity whose callback is currently bound to mainHandler; onDestroy checks it before
     * clearing the shared queue.
     */
    private static CommonBaseActivity handlerOwner = null;
    public LoadingDialog dialog = null; // 统一的对话框
    public Bundle extras = null;// 接收上一个页面传递过来的数据，如果没有则为空
    /**
     * Stays null until initTextFieldMap is called.
     */
    protected Map<EditText, String> textFieldValues = null; // 保存输入框的值以及对应名称
    protected HomeWatcherReceiver homeWatcherReceiver;

    /**
     * Description:对应整个activity的生命周期顺序执行的方法，请看具体说明
     */
    protected abstract void initViews(); // 初始化界面(必写)

    protected abstract void initData(Bundle savedInstanceState);// 初始化数据(必写)

    protected abstract void handleMessage2(Message msg); // 处理消息(必写)

    protected abstract void initListeners(); // 初始化监听器(必写)

    protected abstract void initExtras(); // 初始化传递过来的数据(必写)

    /**
     * Description:按正常调用顺序请查看各函数上面的说明.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before any content view is set, because requestWindowFeature is rejected once
        // content has been added; it also fills context, extras and dialog, which the later hooks
        // use.
        this.initWindow();// 初始化Window,首先必要的
        this.initData(savedInstanceState);// 初始化数据,优于initViews之前初始化
        // Bound before initViews so messages posted during view setup already reach this
        // activity's handleMessage2.
        initMessageHandler();
        // Only shows a toast when offline; setup continues either way.
        this.checkNetwork();// 检查有无网络
        this.initViews();// 初始化界面(必写)
        this.initListeners();// 初始化监听器(必写)
        this.initExtras();// 初始化传递过来的数据(必写)
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void setContentView(int layoutResId){
        super.setContentView(layoutResId);
        // Runs after every layout is set so the status bar colour is applied each time; subclasses
        // override applyStatusBarColor to use another colour.
        applyStatusBarColor();
    }

    protected void applyStatusBarColor(){
        StatusBarUtils.setStatusBarColor(this,R.color.gray);
    }

    /**
     * Description:初始化Window，注意有些activity通过代码来设置页面内容的就需要重写此方法
     */
    private void initWindow() {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); // 隐藏键盘
        this.context = this; // 上下文
        // Added to the session manager here and removed again in onDestroy.
        SessionManager.getInstance().addActivity(this);
        // 解析Intent
        this.intent = this.getIntent(); // 接收传入类
        this.extras = this.intent.getExtras();// 从别处获取传入的数据
        if (this.extras == null) // 如果为空
            this.extras = new Bundle(); // 初始化为空值
        if (this.dialog == null) // 如果对话框没有创建或者被释放
            this.dialog = new LoadingDialog(this, R.style.toast_dialog); // 加载对话框

        homeWatcherReceiver = HomeWatcherReceiver.getInstance();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // Paired with unregisterReceiver in onDestroy; the receiver is a shared instance,
        // registered once per live activity.
        registerReceiver(homeWatcherReceiver, intentFilter);
    }

    /**
     * Description:通过恢复配置到默认值的方法来强制不使用切换到其它language的工具来修改UI
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // Builds a fresh default configuration on every call and pushes it into the resources, so
        // settings such as locale and font scale revert to defaults before any resource is read.
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    /**
     * Description:页面恢复时检查网络并重新绑定消息回调
     */
    @Override
    protected void onResume() {
        super.onResume();
        AppSetup.onResume(this);
        this.checkNetwork();
        // Rebinding on resume lets a returning activity take the shared handler back from a screen
        // that was shown over it.
        initMessageHandler();
        JPushInterface.onResume(context);
    }

    /**
     * Description:递归释放视图的背景回调并移除子视图
     */
    public void unbindDrawables(View view) // 释放资源
    {
        // Detaching the callback stops the drawable from keeping a reference to the view.
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        // AdapterView is skipped because its removeAllViews throws UnsupportedOperationException;
        // its children come from its adapter.
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                this.unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    /**
     * Description:初始化返回按钮
     */
    public void initBackButton() {
        if (this.findViewById(R.id.action_bar_back) != null) {
            this.findViewById(R.id.action_bar_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancels requests tagged with this screen's class name before closing it.
                    MR_ApplicationController.cancelPendingRequests(className);
                    finish();
                }
            });
        }
    }

    /**
     * Description:隐藏返回按钮
     */
    public void hideBackButton() {
        if (this.findViewById(R.id.action_bar_back) != null) {
            this.findViewById(R.id.action_bar_back).setVisibility(View.GONE);
        }
    }

    /**
     * 显示边框
     */
    public void showBorder() {
        if (this.findView(R.id.tv_boder) != null) {
            this.findView(R.id.tv_boder).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Description：获取控件
     */
    public <T extends View> T findView(int resIDs) { // 获取控件
        return ViewUtils.findView(this, resIDs);
    }

    /**
     * Description：获取控件
     */
    public <T extends View> T findViewIn(View view, int resIDs) { // 获取控件
        return ViewUtils.findView(view, resIDs);
    }

    /**
     * Description:检查网络是否连接
     */
    private void checkNetwork() {
        // Gives the user a toast only; callers are not told the result.
        if (!NetworkChecker.isConnected(this.context)) {
            ToastUtils.show(context, R.string.toast_please_check_net);
        }
    }

    /**
     * 设置标题Bar的文本
     *
     * @param text
     */
    protected void setTitleRes(int text) {
        ((TextView) this.findViewById(R.id.title_content)).setText(text);
    }

    /**
     * 设置标题Bar的文本，以非资源ID的变量名方式
     *
     * @param text
     */
    protected void setTitleText(String text) {
        ((TextView) this.findViewById(R.id.title_content)).setText(text);
    }

    /**
     * Description:发送服务器网络请求
     *
     * @param methodName 网络请求方法名
     * @param params     参数值
     * @param callBack   请求结果回调
     */
    public void sendRequest(String methodName, Map<String, String> params, IRequestListener callBack) {
        // The URL is the pay base URL, then the method name, then the configured suffix; for a
        // method "login" it is base + "login" + suffix.
        String url = Config.getPayUrl() + methodName + Config.getConfigWebUrlSuffix();
        // Offline requests are not queued: the user sees a toast and callBack is not invoked here.
        boolean haveNetForConn = NetworkChecker.isConnected(this.context);
        if (haveNetForConn)
            HttpUtils.request(this, methodName, callBack, params, url, className);
        else
            ToastUtils.show(context, this.getResources().getString(R.string.no_internet));
    }

    private void initMessageHandler() {
        // Records ownership of the static handler; the latest activity to call this wins.
        handlerOwner = this;
        mainHandler.setListener(new MessageCallback() {
            @Override
            public void onMessage(Message msg) {
                handleMessage2(msg);
            }
        });
    }

    /**
     * Description:保存页面输入的所有值
     */
    public void initTextFieldMap() {
        this.textFieldValues = new HashMap<EditText, String>();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ToastUtils.cancel();
        // Unregisters the receiver that initWindow registered.
        this.unregisterReceiver(homeWatcherReceiver);
        // Drops any requests still pending under this screen's tag.
        MR_ApplicationController.cancelPendingRequests(className);
        SessionManager.getInstance().removeActivity(this);
        // Clears queued messages on the shared handler only while this activity is still the
        // one bound to it.
        if (handlerOwner == this) {
            // A null token removes every pending callback and message; this is skipped when
            // another activity has since taken the handler, so that activity's queue is left
            // alone.
            mainHandler.removeCallbacksAndMessages(null);
            handlerOwner = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ToastUtils.cancel();

        /** 取消未完成的网络请求 */
        LogManager.i(className, getString(R.string.net_request_cancel));
        // Cancels after super has already started the back navigation.
        MR_ApplicationController.cancelPendingRequests(className);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the AppSetup.onResume call in onResume.
        AppSetup.onPause(this);
    }

}
