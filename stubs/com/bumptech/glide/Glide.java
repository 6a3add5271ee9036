/*
 * Stand-in for Glide (com.bumptech.glide; not served in a form the app can call: the app calls
 * centerCrop_2 and crossFade_2, which no Glide release has). Glide.with(context).load(url) starts
 * a request that is shown in an ImageView.
 */
package com.bumptech.glide;

import android.content.Context;

public class Glide {

	public static RequestManager with(Context context) {
		return new RequestManager(context);
	}
}
