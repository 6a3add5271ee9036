/*
 * Stand-in for Glide's RequestManager (see Glide.java): starts image requests.
 */
package com.bumptech.glide;

import android.content.Context;

public class RequestManager {

	RequestManager(Context context) {
	}

	/** An image URL, e.g. "file:///sdcard/DCIM/a.jpg" or "https://...". */
	public DrawableRequestBuilder load(String url) {
		return new DrawableRequestBuilder(url);
	}
}
