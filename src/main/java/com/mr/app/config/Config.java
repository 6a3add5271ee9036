/*
 * Holds server addresses and path segments for the app. Static getters join the production base
 * URL with fixed paths, and two further values come from a native library that is loaded when the
 * class initializes.
 */
package com.mr.app.config;

import android.os.Environment;

import java.io.File;

public class Config {
	static {
		// Runs on first use of Config, so the native getters below work only after this load; if
		// the library is missing, class initialization fails.
		System.loadLibrary("Config");
	}

	/**
	 * 运行环境
	 */
	public final static Environment2 environment = Environment2.RELEASE;


	private static String testServerUrl = "http://192.168.2.239:8180/mca/";

	private static String devServerUrl = "http://192.168.10.139/mca/";

	private static String uatServerUrl = "https://uatportal.samplepay.example/mca/";

	private static String productionServerUrl = "https://portal.samplepay.example/mca/";
	
	private static String payPath = "mrpay/";

	private static String bankIconPath = "bankIcon/";
	
	private static String htmlPath = "html/";

	/**
	 * Implemented in the native library loaded in the static block above.
	 */
	public static native String getConfigWebUrlSuffix();

	public static native String getConfigVersionUpdateWebUrl();
	
	/**
	 * Appends payPath to the production base, so the result is that base URL followed by mrpay/.
	 */
	public static String getPayUrl() {
		return productionServerUrl + payPath;
	}
	
	public static String getLifeUrl() {
		return "http://life.samplepay.example/";
	}

	public static String getHtmlUrl() {
		return productionServerUrl + htmlPath;
	}

	public static String getBankIconUrl() {
		return productionServerUrl + bankIconPath;
	}
	
	public static String getBaseUrl() {
		return productionServerUrl;
	}

	/*
	 * 保存在Sdcard上的信息获取
	 */
	public static File externalDir = Environment.getExternalStorageDirectory();

}
