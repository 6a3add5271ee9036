/*
 * Callback pair that adds serviceType to each answer, so one listener can serve several server
 * methods and tell their answers apart.
 */
package com.mr.http.util;

import com.mr.http.error.MR_VolleyError;

import org.json.JSONObject;

/**
 * Receives the answer of a request, with the server method it was sent to.
 */
public interface IRequestListener {

	void onResponse(String serviceType, JSONObject response, String url);

	void onErrorResponse(String serviceType, MR_VolleyError error, String url);
}
