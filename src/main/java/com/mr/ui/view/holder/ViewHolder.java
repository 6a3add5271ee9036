/*
 * A row layout is inflated only in the private constructor, which also stores the holder as the
 * row's tag. get() returns that tag for a recycled row or makes a new holder, updating position
 * either way. The setters all go through getView, which finds a child by id once and serves it
 * from the SparseArray after that. An adapter calls get(), binds through the setters, then returns
 * getConvertView().
 */
package com.mr.ui.view.holder;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.utils.ImageLoader;

/**
 * Row holder for list adapters: inflates the row once, keeps it as the row's tag and caches
 * the child views looked up by id.
 */
public class ViewHolder {

	private final SparseArray<View> views = new SparseArray<View>();
	private final Context context;
	private final View convertView;
	private int position;

	private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
		this.context = context;
		this.position = position;
		// attachToRoot false: the parent's layout params are applied, but the list adds the row
		// itself.
		this.convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		this.convertView.setTag(this);
	}

	/** The holder of a recycled row, or a new one with the row inflated from layoutId. */
	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
		// A convertView tagged with anything else, or nothing, is not reused; a new row is
		// inflated instead.
		if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
			return new ViewHolder(context, parent, layoutId, position);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		// One holder serves many positions over its life, so position is refreshed on every
		// rebind.
		holder.position = position;
		return holder;
	}

	/** The child view with this id, cast to the type the caller expects. */
	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		// An id with no child gives null; the stored null reads the same as a miss, so such an id
		// is searched again on each call.
		View view = views.get(viewId);
		if (view == null) {
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
		}
		// Unchecked cast: asking for the wrong type fails with ClassCastException where the caller
		// assigns the result, not here.
		return (T) view;
	}

	public View getConvertView() {
		return convertView;
	}

	/** Position of the item now bound to this row. */
	public int getPosition() {
		return position;
	}

	public void setText(int viewId, CharSequence text) {
		TextView view = getView(viewId);
		view.setText(text);
	}

	public void setTextColor(int viewId, int color) {
		TextView view = getView(viewId);
		view.setTextColor(color);
	}

	public void setVisibility(int viewId, int visibility) {
		getView(viewId).setVisibility(visibility);
	}

	/** VISIBLE when visible, otherwise GONE. */
	public void setVisible(int viewId, boolean visible) {
		getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setBackgroundResource(int viewId, int resId) {
		getView(viewId).setBackgroundResource(resId);
	}

	public void setImageResource(int viewId, int resId) {
		ImageView view = getView(viewId);
		view.setImageResource(resId);
	}

	/** Loads the picture at url into the ImageView, showing the default card picture meanwhile. */
	public void setImageUrl(int viewId, String url) {
		ImageView view = getView(viewId);
		ImageLoader.loadImage(context, url, view, R.mipmap.bc_card_default, R.mipmap.bc_card_default);
	}

	public void setOnClickListener(int viewId, View.OnClickListener listener) {
		getView(viewId).setOnClickListener(listener);
	}
}
