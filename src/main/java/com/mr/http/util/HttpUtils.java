/*
 * Wraps network calls for screens. Each method builds a request whose success and error callbacks
 * forward to an IRequestListener along with the caller's serviceType, then queues it under the
 * caller's tag and returns at once. Error callbacks also show the error message on the given
 * activity. Two overloads send multipart uploads of one file or a list of files; request sends a
 * JSON POST built from params.
 */
package com.mr.http.util;

import android.app.Activity;

import com.mr.http.MR_Response;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.error.MR_VolleyErrorHelper;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.request.JsonPostRequest;
import com.mr.http.request.MultipartRequest;
import com.mr.http.ui.MessageHelper;

import org.json.JSONObject;

import java.io.File;
import java.util.List;
import java.util.Map;

public class HttpUtils {
	/**
	 * 单个文件上传
	 */
	public static void multipartRequest(final Activity activity,
			final String serviceType, final IRequestListener requestListener, File file,
			final Map<String, String> params, final String url, final String tag) {
		// The return value is discarded; the call only runs before the request is built and
		// queued.
		MR_ApplicationController.getRequestQueue();
		// The file goes under the part name f_file[]; the trailing empty braces create an
		// anonymous subclass with no overrides.
		MultipartRequest request = new MultipartRequest(url,
				new MR_Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response, String url) {
						// serviceType lets one listener tell apart several requests it started.
						requestListener.onResponse(serviceType,response ,url);
					}
				}, new MR_Response.ErrorListener() {
					@Override
					public void onErrorResponse(MR_VolleyError error, String url) {
						// Here the message is shown before the listener is told; in request below
						// the order is reversed.
						MessageHelper.show(activity, MR_VolleyErrorHelper.getMessage(error));
						requestListener.onErrorResponse(serviceType,error ,url);
					}
				}, "f_file[]", file, params) {

		};
		// Marks the request as cacheable by the queue.
		request.setShouldCache(true);
		MR_ApplicationController.addToRequestQueue(request, tag);
	}

	/**
	 * 多个文件上传
	 */
	public static void multipartRequest(final Activity activity,
			final String serviceType, final IRequestListener requestListener, List<File> fileList,
			final Map<String, String> params, final String url, final String tag) {

		MR_ApplicationController.getRequestQueue();

		// Same as the single-file overload, but the whole fileList is passed with the same part
		// name.
		MultipartRequest request = new MultipartRequest(url,
				new MR_Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response, String url) {
						requestListener.onResponse(serviceType,response, url);
					}
				}, new MR_Response.ErrorListener() {
					@Override
					public void onErrorResponse(MR_VolleyError error, String url) {
						MessageHelper.show(activity, MR_VolleyErrorHelper.getMessage(error));
						requestListener.onErrorResponse(serviceType,error, url);
					}
				}, "f_file[]", fileList, params) {

		};
		request.setShouldCache(true);
		MR_ApplicationController.addToRequestQueue(request, tag);
	}

	/**
	 * 网络异步请求数据封装
	 * 
	 * @param url
	 * @param requestListener
	 */
	public static void request(final Activity activity,
			final String serviceType, final IRequestListener requestListener,
			final Map<String, String> params, final String url, final String tag) {
		MR_ApplicationController.getRequestQueue();
		JsonPostRequest request = new JsonPostRequest(url,
				new MR_Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response, String url) {
						requestListener.onResponse(serviceType,response, url);
					}
				}, new MR_Response.ErrorListener() {
					@Override
					public void onErrorResponse(MR_VolleyError error, String url) {
						// The listener runs before the message is shown here.
						requestListener.onErrorResponse(serviceType,error, url);
						MessageHelper.show(activity, MR_VolleyErrorHelper.getMessage(error));
					}
				}, params) {

		};
		request.setShouldCache(true);
		MR_ApplicationController.addToRequestQueue(request, tag);
	}
}
