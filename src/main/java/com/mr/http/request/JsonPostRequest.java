/*
 * Sends a form POST whose fields are the common parameters merged with the request's own, then
 * parses the reply into a JSONObject off the main thread. deliverResponse records the reply's
 * common fields before calling the listener. Every failure, including a reply that is not a JSON
 * object, reaches deliverError and is wrapped in MR_VolleyError.
 */
package com.mr.http.request;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mr.http.MR_Response;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A POST of the common parameters and the request's own fields as form fields, answered by one
 * flat JSON object. A payment is not sent twice: the request is not retried.
 */
public class JsonPostRequest extends Request<JSONObject> {

	private final MR_Response.Listener<JSONObject> listener;
	private final MR_Response.ErrorListener errorListener;
	private final Map<String, String> params;

	public JsonPostRequest(String url, MR_Response.Listener<JSONObject> listener,
			MR_Response.ErrorListener errorListener, Map<String, String> params) {
		// No Volley error listener is passed, because failures go through the deliverError
		// override instead.
		super(Method.POST, url, null);
		this.listener = listener;
		this.errorListener = errorListener;
		this.params = params;
		// Sets a 30 s timeout and zero retries, so the backoff multiplier never applies.
		setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1f));
	}

	@Override
	protected Map<String, String> getParams() {
		return mergeParams(params);
	}

	/**
	 * Common fields go in first, so a request field with the same key wins, and null values become
	 * empty fields. E.g. common {a:"1"} and own {a:"2", b:null} give {a:"2", b:""}. A new map is
	 * built on each call, so the common map is left unchanged.
	 */
	static Map<String, String> mergeParams(Map<String, String> params) {
		Map<String, String> all = new HashMap<>();
		for (Map.Entry<String, String> entry : MR_ApplicationController.getCommonParams().entrySet()) {
			all.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
		}
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				all.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
			}
		}
		return all;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		return parseJson(response);
	}

	static Response<JSONObject> parseJson(NetworkResponse response) {
		try {
			// The body is decoded as UTF-8 whatever the reply header says. The null cache entry
			// keeps the answer out of Volley's cache.
			return Response.success(new JSONObject(new String(response.data, StandardCharsets.UTF_8)), null);
		} catch (JSONException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		MR_ApplicationController.responseCommon.parse(response);
		listener.onResponse(response, getUrl());
	}

	@Override
	public void deliverError(VolleyError error) {
		errorListener.onErrorResponse(new MR_VolleyError(error), getUrl());
	}
}
