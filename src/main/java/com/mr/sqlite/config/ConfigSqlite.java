/*
 * Holds constants for the SQLite database file name, the schema script's folder and file name, and
 * the version number. It also has one mutable static, oldVersion, which starts at -1.
 */
package com.mr.sqlite.config;

public class ConfigSqlite {
	/**
	 * 数据库名字
	 * 
	 */
	public static final String DB_NAME = "mr.db";
	
	/**
	 * 数据表初始化sql文件路径
	 * 
	 */
	public static final String DB_PATH = "schema";
	
	/**
	 * 数据表初始化sql文件名字
	 * 
	 */
	public static final String DB_SQL_NAME = "schema.sql";
	
	/**
	 * 默认数据库版本为1.0
	 * 
	 */
	public static final int DB_VERSION = 1;
	
	/**
	 * 当前数据库版本
	 * 
	 */
	public static int oldVersion = -1;
}
