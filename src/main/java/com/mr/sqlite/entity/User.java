/*
 * Every field is a String because BaseDao fills rows from the cursor's string values.
 */
package com.mr.sqlite.entity;

/**
 * A row of the table user: a user who logged in on this device, with the gesture lock settings.
 */
public class User {
	public String userId;
	public String loginTime;
	public String openGesture;
	public String gesturePwd;
	public String imgUrl;
}
