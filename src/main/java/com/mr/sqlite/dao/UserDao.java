/*
 * Binds BaseDao to the User entity and only passes the Context up.
 */
package com.mr.sqlite.dao;

import android.content.Context;

import com.mr.sqlite.entity.User;

public class UserDao extends BaseDao<User> {

	public UserDao(Context context) {
		super(context);
	}

}
