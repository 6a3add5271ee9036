/*
 * Base fragment that runs a fixed view setup and routes messages and network results back to the
 * subclass. onCreateView resolves the host context and bundle, asks the subclass to inflate its
 * layout, binds this fragment's own handler, then calls initViews and initData. Unlike the
 * activity base, each fragment has a separate handler, so fragments do not compete for messages.
 * Requests are sent with the fragment itself as listener and tagged with the subclass name, which
 * onDestroy uses to cancel them. createFragment maps a tab tag to one of four fragment classes.
 */
package com.mr.ui.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syrilix.okpayment.android.R;
import com.mr.app.callback.MessageCallback;
import com.mr.app.config.Config;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.HttpUtils;
import com.mr.http.util.IRequestListener;
import com.mr.ui.fragment.HomeFragment;
import com.mr.ui.fragment.ListFragment;
import com.mr.ui.fragment.ManagerFragment;
import com.mr.ui.fragment.SettingFragment;
import com.mr.ui.thread.UIHandler;
import com.mr.utils.NetworkChecker;
import com.mr.utils.misc.ToastUtils;
import com.mr.utils.ViewUtils;

import java.util.Map;

/**
 * 
 * Description:抽象一个公共的fragment，方便继承后重写相关方法
 */
@SuppressLint("NewApi")
public abstract class CommonBaseFragment extends Fragment  implements IRequestListener {

    /**
     * Runtime subclass name, used as the tag for sending and cancelling requests.
     */
    protected final String className = getClass().getSimpleName(); // 类名

    /**
     * Each fragment's own handler; its messages go to that fragment's handleMessage.
     */
    protected UIHandler handler = new UIHandler(Looper.getMainLooper());
    
    /**
     * Set on the first onCreateView and not refreshed afterwards.
     */
    protected Context activity; // 上下文(包含的页面activity的上下文, 防止出现null空现象)
    protected View rootView;//根布局容器
    protected String pageTitle = null;//页面呈现的标题
    /**
     * Becomes an empty bundle if still null when the view is created; setBundle may replace it at
     * any time.
     */
    protected Bundle bundle;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

	        this.initActivityAndBundle();
        // findView searches rootView, so it works only after this line.
        rootView = inflateLayout(inflater, container, savedInstanceState);//实现该方法设置布局
	        // Bound before initViews so messages sent during view setup are delivered.
	        this.initMessageHandler();
        initViews();//初始化UI
	        // Runs after initViews so data loading can fill views already found.
	        this.initData(); //紧跟着initViews()之后就调用,初始化数据
        return rootView;
    }
    /**
     * Description:初始化activity和bundle
     */
    private void initActivityAndBundle() {
        // 判断使用Activity是否为空，如果是，则重新赋值
        if(this.activity == null) 
        	this.activity = this.getActivity();
        // 判断bundel是否为空，如果是，则重新赋值
        if(this.bundle == null)
            this.bundle = new Bundle();
    }
    
    /**
     * 初始化界面
     */
    public abstract void initViews();
      
    /**
     * 设置布局文件
     * @param inflater
     * @return 一个界面布局
     */
	protected abstract View inflateLayout(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState);

    /**
     * 初始化监听器
     */
    protected void initListeners() {} 
    
    /**
     * 消息处理回调类
     * @param msg
     */
    protected abstract void handleMessage(Message msg); 
    
    
    /**
     * 获取数据;<br>
     * 默认会在{@link #initViews()}之后调用
     */
    protected abstract void initData();

    // 初始化消息处理
    private void initMessageHandler() {
        // Forwards every message on this fragment's handler to the subclass handleMessage.
        handler.setListener(new MessageCallback() {
            @Override
            public void onMessage(Message msg) {
                handleMessage(msg);
            }
        });
    }
    
    /**
     * Description:为fragment的bundle初始化，可以后续调用来再次设置所需要传入的数据
     */
    public void setBundle(Bundle bundle){
    	// A null passed here is replaced with an empty bundle on the next onCreateView.
    	this.bundle = bundle;
    }
    
    /**
     * Description:发送服务器网络请求
     * 
     * @param methodName 网络请求方法名
     * @param params 参数值
     */
    public void sendRequest(String methodName, Map<String, String> params) {
        // Same rule as the activity base: pay base URL, method name, then the configured suffix.
        String url = Config.getPayUrl() + methodName + Config.getConfigWebUrlSuffix();
        boolean haveNetForConn = NetworkChecker.isConnected(this.activity);
        // When connected, the fragment itself is passed as the listener, so results arrive through
        // its IRequestListener methods.
        if (haveNetForConn)
	    	HttpUtils.request((Activity)this.activity, methodName, this, params, url, className);
        else
            ToastUtils.show(this.activity, this.getResources().getString(R.string.no_internet));
    }
    
    /**
     * Description:获取控件
     * 
     * @param resIDs
     * @return
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView (int resIDs) // 获取控件
    {
    	// Searches only inside rootView, so it finds views of this fragment's layout and needs
    	// inflateLayout to have run.
    	return ViewUtils.findView(this.rootView, resIDs);
    }

    
    /**
     * Description:根据标签创建对应页面的UI
     * @param tag
     * @return
     */
    public static CommonBaseFragment createFragment(String tag){
    	// Stays null for any tag other than the four handled, for example "profile" returns null,
    	// so callers must check.
    	CommonBaseFragment fragment= null;
    	// TextUtils.equals accepts a null tag, which also ends with a null result.
    	if(TextUtils.equals(tag, "home")){
    		fragment = new HomeFragment();
    	}else if(TextUtils.equals(tag, "list")){
    		fragment =  new ListFragment();
    	}else if(TextUtils.equals(tag, "manager")){
    		fragment =  new ManagerFragment();
    	}else if(TextUtils.equals(tag, "set")){
    		fragment =  new SettingFragment();
    	}
    	return fragment;
    }

    
    @Override
    public void onDestroy() {
    	super.onDestroy();
	    ToastUtils.cancel();
    	// Cancels requests tagged with this fragment's class name.
    	MR_ApplicationController.cancelPendingRequests(className);
    }


	protected int getColorValue(int resId) {
		// Needs the fragment to be attached, since getResources fails otherwise.
		return getResources().getColor(resId);
	}


	protected Drawable getDrawableValue(int resId) {
		return getResources().getDrawable(resId);
	}
	
	protected void showToast(String msg) {
		// Uses the stored context, so it works only after onCreateView has set it.
		ToastUtils.show(this.activity, msg);
	}
	
}
