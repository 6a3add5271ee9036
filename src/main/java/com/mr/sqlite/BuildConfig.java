package com.mr.sqlite;

public final class BuildConfig {
	
	/**
	 * 正式发布环境为false,调试开发环境为ture
	 */
	public static final boolean DEBUG = true;
}
