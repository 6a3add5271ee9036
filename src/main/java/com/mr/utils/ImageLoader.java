/*
 * Shows a cached bitmap at once if the URL is in memory. Otherwise it shows the placeholder,
 * records the URL as the one the view waits for, and queues a Volley request; the answer is
 * cached, and it is shown only if the view still waits for that same URL. All views share the
 * static cache and the pending map.
 */
package com.mr.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.mr.http.init.MR_ApplicationController;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads an image (a bank icon, an advert, a card face) from a URL into an ImageView through the
 * app's Volley queue: the placeholder shows while it loads, the error image when it fails. Loaded
 * images are kept in a memory cache.
 */
public class ImageLoader {

	/**
	 * Sized in bytes, because sizeOf counts each bitmap's byte count; the limit is an eighth of
	 * the heap maximum, for example 32 MB of a 256 MB heap, and is capped at the int range.
	 */
	private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	/** The URL each view waits for, so a recycled list row shows only its latest image. */
	private static final Map<ImageView, String> PENDING = new WeakHashMap<>();

	public static void loadImage(Context context, String url, final ImageView view, int placeholderRes,
			final int errorRes) {
		Bitmap cached = url == null ? null : CACHE.get(url);
		if (cached != null) {
			// Clearing the entry stops an older request for this view from replacing the cached
			// image when it answers.
			PENDING.remove(view);
			view.setImageBitmap(cached);
			return;
		}
		// The placeholder is set first, so with an empty URL it is replaced at once by the error
		// image.
		view.setImageResource(placeholderRes);
		if (url == null || url.length() == 0) {
			PENDING.remove(view);
			view.setImageResource(errorRes);
			return;
		}
		final String requested = url;
		PENDING.put(view, requested);
		// A maximum width and height of 0 leave the bitmap at its decoded size.
		ImageRequest request = new ImageRequest(requested, new Response.Listener<Bitmap>() {
			@Override
			public void onResponse(Bitmap bitmap) {
				// The bitmap is cached even when the view has moved on, so a later load of the
				// same URL is served from memory.
				CACHE.put(requested, bitmap);
				if (requested.equals(PENDING.get(view))) {
					PENDING.remove(view);
					view.setImageBitmap(bitmap);
				}
			}
		}, 0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (requested.equals(PENDING.get(view))) {
					PENDING.remove(view);
					view.setImageResource(errorRes);
				}
			}
		});
		MR_ApplicationController.addToRequestQueue(request, ImageLoader.class.getSimpleName());
	}

	/**
	 * Shows an image of the app's own resources.
	 */
	public static void loadImage(Context context, int resId, ImageView view, int placeholderRes, int errorRes) {
		// Drops any URL the view waits for, so a late network answer does not overwrite this
		// resource.
		PENDING.remove(view);
		view.setImageResource(resId);
	}
}
