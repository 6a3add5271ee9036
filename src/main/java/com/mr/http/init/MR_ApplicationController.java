/*
 * Keeps the network layer's process-wide state in static fields. initData must run before the
 * first request, because getRequestQueue builds its disk cache from the stored context. Requests
 * merge getCommonParams into their own fields. After each answer arrives, its common fields are
 * parsed into responseCommon, and later answers overwrite them.
 */
package com.mr.http.init;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the request queue, the common parameters sent with every request, and the common part of
 * the last answer (return code, message and server time), which is filled on the main thread just
 * before the answer reaches its listener.
 */
public class MR_ApplicationController {

	/**
	 * A single shared object that every delivered answer overwrites. Read it inside the listener
	 * to get the values of the answer being handled.
	 */
	public static ResponseCommon responseCommon = new ResponseCommon();

	private static Context context;
	/**
	 * Starts empty, so requests sent before initData carry no common fields.
	 */
	private static Map<String, String> commonParams = new HashMap<>();
	private static RequestQueue requestQueue;

	/**
	 * The map is kept by reference, so later changes to it (a new IP address) go out with the
	 * requests that follow.
	 */
	public static void initData(Context appContext, Map<String, String> params) {
		// The application context is stored so the static field does not hold on to a screen; the
		// given context is used if that is null.
		context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
		commonParams = params;
	}

	public static Map<String, String> getCommonParams() {
		return commonParams;
	}

	public static synchronized RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			requestQueue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")),
					new BasicNetwork(new HurlStack()));
			// start() launches the queue's worker threads; without it, added requests would never
			// run.
			requestQueue.start();
		}
		return requestQueue;
	}

	public static <T> void addToRequestQueue(Request<T> request, String tag) {
		request.setTag(tag);
		getRequestQueue().add(request);
	}

	public static void cancelPendingRequests(Object tag) {
		// Does nothing before the first request, rather than creating the queue just to cancel.
		if (requestQueue != null) {
			requestQueue.cancelAll(tag);
		}
	}

	/**
	 * The common fields of an answer: returnCode, returnMsg and serviceTime (yyyyMMddHHmmss).
	 */
	public static class ResponseCommon {
		private String returnCode = "";
		private String message = "";
		private String serviceTime = "";

		public void parse(JSONObject json) {
			returnCode = json.optString("returnCode");
			message = json.optString("returnMsg");
			serviceTime = json.optString("serviceTime");
		}

		public String getReturnCode() {
			return returnCode;
		}

		public String getMessage() {
			return message;
		}

		public String getServiceTime() {
			return serviceTime;
		}
	}
}
