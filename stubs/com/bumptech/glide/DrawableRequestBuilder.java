/*
 * Stand-in for Glide's DrawableRequestBuilder (see Glide.java). into(view) reads the image on a
 * background thread and shows it in the view on the main thread; a view given a newer request
 * keeps the newer image.
 */
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class DrawableRequestBuilder {

	private static final ExecutorService LOADER = Executors.newFixedThreadPool(2, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "glide-stand-in");
			thread.setDaemon(true);
			return thread;
		}
	});
	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	/** The latest request of each view, read and written on the main thread only. */
	private static final Map<ImageView, DrawableRequestBuilder> LATEST =
			new WeakHashMap<ImageView, DrawableRequestBuilder>();

	private final String url;
	private boolean centerCrop;
	private boolean crossFade;

	DrawableRequestBuilder(String url) {
		this.url = url;
	}

	/** Scales the image to fill the view, cropping what does not fit. */
	public DrawableRequestBuilder centerCrop_2() {
		centerCrop = true;
		return this;
	}

	/** Fades the image in when it is shown. */
	public DrawableRequestBuilder crossFade_2() {
		crossFade = true;
		return this;
	}

	public void into(final ImageView view) {
		LATEST.put(view, this);
		if (centerCrop) {
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		LOADER.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = read();
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						show(view, bitmap);
					}
				});
			}
		});
	}

	private Bitmap read() {
		InputStream in = null;
		try {
			in = new URL(url).openStream();
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	private void show(ImageView view, Bitmap bitmap) {
		if (LATEST.get(view) != this || bitmap == null) {
			return;
		}
		LATEST.remove(view);
		view.setImageBitmap(bitmap);
		if (crossFade) {
			AlphaAnimation fade = new AlphaAnimation(0f, 1f);
			fade.setDuration(300);
			view.startAnimation(fade);
		}
	}
}
