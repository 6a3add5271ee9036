/*
 * Static helpers for the "user" table, with rows matched by userId. Each call opens a new UserDao,
 * runs one insert, update, delete or query, closes the DAO and returns the raw result. Inserts and
 * full updates also stamp loginTime with MaskUtils.currentTime() at the moment of the call.
 */
package com.mr.sqlite.utils;

import android.content.ContentValues;
import android.content.Context;

import com.mr.sqlite.dao.UserDao;
import com.mr.sqlite.entity.User;
import com.mr.utils.MaskUtils;

import java.util.List;

public class UserDaoUtils {
	
	/**
	 * Returns whatever dao.insert yields for the new row. Nothing checks first whether a row for
	 * this userId already exists.
	 */
	public static long insertUser(final Context context,final String userId,final String openGesture,final String gesturePwd){
		UserDao dao = new UserDao(context);
		ContentValues values = new ContentValues();
		values.put("userId", userId);
		values.put("loginTime", MaskUtils.currentTime());
		values.put("openGesture", openGesture);
		values.put("gesturePwd", gesturePwd);
		long insert = dao.insert("user", values);
		// The DAO is closed before returning, so no instance outlives a single helper call.
		dao.close();
		return insert;
	}
	
	public static int updateUser(final Context context,final String userId,final String openGesture,final String gesturePwd){
		UserDao dao = new UserDao(context);
		ContentValues values = new ContentValues();
		values.put("userId", userId);
		values.put("loginTime", MaskUtils.currentTime());
		values.put("openGesture", openGesture);
		values.put("gesturePwd", gesturePwd);
		// Writes every column on the rows whose userId matches, writing userId back to its own
		// value, and returns the int that dao.update gives.
		int update =  dao.update("user",values, "userId=?", new String[]{userId});
		dao.close();
		return update;
	}
	
	/**
	 * Works the same as the four-argument insert but also stores imgUrl.
	 */
	public static long insertUser(final Context context,final String userId,final String openGesture,final String gesturePwd,String imgUrl){
		UserDao dao = new UserDao(context);
		ContentValues values = new ContentValues();
		values.put("userId", userId);
		values.put("loginTime", MaskUtils.currentTime());
		values.put("openGesture", openGesture);
		values.put("gesturePwd", gesturePwd);
		values.put("imgUrl", imgUrl);
		long insert = dao.insert("user", values);
		dao.close();
		return insert;
	}
	
	/**
	 * Works the same as the four-argument update but also overwrites imgUrl.
	 */
	public static int updateUser(final Context context,final String userId,final String openGesture,final String gesturePwd,String imgUrl){
		UserDao dao = new UserDao(context);
		ContentValues values = new ContentValues();
		values.put("userId", userId);
		values.put("loginTime", MaskUtils.currentTime());
		values.put("openGesture", openGesture);
		values.put("gesturePwd", gesturePwd);
		values.put("imgUrl", imgUrl);
		int update =  dao.update("user",values, "userId=?", new String[]{userId});
		dao.close();
		return update;
	}
	
	/**
	 * Changes only imgUrl and leaves loginTime and the gesture columns as they were.
	 */
	public static int updateUserImgUrl(final Context context,final String userId,String imgUrl){
		UserDao dao = new UserDao(context);
		ContentValues values = new ContentValues();
		values.put("imgUrl", imgUrl);
		int update =  dao.update("user",values, "userId=?", new String[]{userId});
		dao.close();
		return update;
	}

	public static User queryUser(final Context context,final String userId){
		UserDao dao = new UserDao(context);
		// Selects all columns of the row matching userId and maps the result to a User through
		// queryObject.
		User user = dao.queryObject(User.class, "user",new String[]{"*"},"userId=?", new String[]{userId});
		dao.close();
		return user;
	}
	
	public static int deleteUser(final Context context,final String userId){
		UserDao dao = new UserDao(context);
		int delete = dao.delete("user", "userId=?", new String[]{userId});
		dao.close();
		return delete;
	}

	public static List<User> queryUserAll(final Context context){
		UserDao dao = new UserDao(context);
		// Passes null for the selection and every later argument, so every row of the table is
		// read.
		List<User> queryList = dao.queryList(User.class, "user",new String[]{"*"},null, null, null, null, null);
		dao.close();
		return queryList;
	}

}
