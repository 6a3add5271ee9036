/*
 * Picks one of five user-facing texts from the type of the wrapped VolleyError, testing timeout,
 * connection, server and parse errors in that order.
 */
package com.mr.http.error;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

/**
 * Turns a failed request into the text shown to the user.
 */
public class MR_VolleyErrorHelper {

	public static String getMessage(MR_VolleyError error) {
		VolleyError cause = error.getVolleyError();
		if (cause instanceof TimeoutError) {
			return "网络请求超时，请稍后重试";
		}
		if (cause instanceof NoConnectionError || cause instanceof NetworkError) {
			return "网络连接失败，请检查网络";
		}
		if (cause instanceof ServerError) {
			return "服务器繁忙，请稍后重试";
		}
		if (cause instanceof ParseError) {
			return "数据解析失败";
		}
		// Any other type gets this general network text, including the AuthFailureError that
		// MultipartRequest throws for an unreadable file.
		return "网络异常，请稍后重试";
	}
}
