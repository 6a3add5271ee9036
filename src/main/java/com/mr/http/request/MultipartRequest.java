/*
 * Builds a multipart/form-data body by hand. Each merged field becomes a text part, each file
 * becomes a binary part under the same partName, and a closing boundary ends the body. Parsing and
 * delivery are shared with JsonPostRequest, so answers and errors reach the listeners the same
 * way.
 */
package com.mr.http.request;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mr.http.MR_Response;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A multipart/form-data POST of files, each under partName, and of the common parameters and the
 * request's own fields; answered like JsonPostRequest.
 */
public class MultipartRequest extends Request<JSONObject> {

	/**
	 * Computed once when the class loads and shared by all instances. The header from
	 * getBodyContentType and every delimiter in getBody must use this same value.
	 */
	private static final String BOUNDARY = "----mrpay" + Long.toHexString(System.nanoTime());

	private final MR_Response.Listener<JSONObject> listener;
	private final MR_Response.ErrorListener errorListener;
	private final String partName;
	private final List<File> files;
	private final Map<String, String> params;

	public MultipartRequest(String url, MR_Response.Listener<JSONObject> listener,
			MR_Response.ErrorListener errorListener, String partName, File file, Map<String, String> params) {
		// A single file is wrapped in a one-element list, so both constructors take the same path.
		this(url, listener, errorListener, partName, Collections.singletonList(file), params);
	}

	public MultipartRequest(String url, MR_Response.Listener<JSONObject> listener,
			MR_Response.ErrorListener errorListener, String partName, List<File> files, Map<String, String> params) {
		super(Method.POST, url, null);
		this.listener = listener;
		this.errorListener = errorListener;
		this.partName = partName;
		this.files = files;
		this.params = params;
		setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1f));
	}

	@Override
	public String getBodyContentType() {
		return "multipart/form-data; boundary=" + BOUNDARY;
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			// Fields are written first. For a field a=1 and one file x.jpg under part "file", the
			// body is: --B, the Content-Disposition line for a, a blank line and 1. Then comes --B
			// with name="file"; filename="x.jpg", the octet-stream type, a blank line and the
			// bytes. Last comes --B--. Each line ends with CRLF.
			for (Map.Entry<String, String> entry : JsonPostRequest.mergeParams(params).entrySet()) {
				write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
						+ "\"\r\n\r\n" + entry.getValue() + "\r\n");
			}
			for (File file : files) {
				write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + partName
						+ "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
				// The whole file is read into memory at once.
				out.write(Files.readAllBytes(file.toPath()));
				write(out, "\r\n");
			}
			write(out, "--" + BOUNDARY + "--\r\n");
		} catch (IOException e) {
			// getBody may only throw AuthFailureError, so a read failure is rethrown as one
			// carrying the IOException's message.
			throw new AuthFailureError(e.getMessage());
		}
		return out.toByteArray();
	}

	private static void write(ByteArrayOutputStream out, String text) throws IOException {
		out.write(text.getBytes(StandardCharsets.UTF_8));
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		return JsonPostRequest.parseJson(response);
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
