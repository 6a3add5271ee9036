/*
 * Wraps a VolleyError as a checked Exception, keeping it both as the cause and in a field for
 * MR_VolleyErrorHelper.
 */
package com.mr.http.error;

import com.android.volley.VolleyError;

/**
 * A failed request: the Volley error that ended it, or a reply that is not a JSON object.
 */
public class MR_VolleyError extends Exception {

	private final VolleyError volleyError;

	public MR_VolleyError(VolleyError volleyError) {
		// The argument must not be null, because its message is read here.
		super(volleyError.getMessage(), volleyError);
		this.volleyError = volleyError;
	}

	public VolleyError getVolleyError() {
		return volleyError;
	}
}
