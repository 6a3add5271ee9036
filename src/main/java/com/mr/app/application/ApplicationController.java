/*
 * Sets up process-wide services when the app starts: logging and a crash handler, then the push
 * SDK, and keeps the application object in a static field.
 */
package com.mr.app.application;

import android.support.multidex.MultiDexApplication;

import cn.jpush.android.api.JPushInterface;

import com.mr.http.util.LogManager;
import com.mr.utils.CrashHandler;

public class ApplicationController extends MultiDexApplication {

	private static ApplicationController instance;

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance returns null until this assignment runs.
		instance = this;
		initLogging();
		initPush();// 初始化推送模块
		initPlaceholder();
	}

	private void initPlaceholder() {
	}

	private void initLogging() {
		LogManager.init(false);
		// Every thread without its own handler now reports uncaught exceptions to CrashHandler.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
	}

	public static synchronized ApplicationController getInstance() {
		return instance;
	}

	private void initPush() {
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
	}
}
