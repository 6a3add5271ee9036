/*
 * Groups the success and failure callbacks that JsonPostRequest and MultipartRequest call on
 * delivery. Both pass the request url, so one listener can serve several requests.
 */
package com.mr.http;

import com.mr.http.error.MR_VolleyError;

/**
 * The two callbacks of a request sent through the app's network layer; unlike Volley's own, each is
 * also handed the url of the request.
 */
public class MR_Response {

	public interface Listener<T> {
		void onResponse(T response, String url);
	}

	public interface ErrorListener {
		void onErrorResponse(MR_VolleyError error, String url);
	}
}
