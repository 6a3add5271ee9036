/*
 * Static helpers that screens call on their views: typed look-ups, text and visibility setters,
 * compound-drawable placement, shared listeners, and top padding for the status bar. No method
 * keeps state; each acts only on the views it is given at call time. The one outside value read is
 * the application's resources, through ApplicationController's instance, in getDrawable. The
 * methods that take many views skip null entries, so callers can pass views a layout may lack.
 */
package com.mr.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.mr.app.application.ApplicationController;

/**
 * Small helpers for views: look-up, text, visibility, compound drawables and listeners.
 */
public class ViewUtils {

	/**
	 * The view with the id in the activity, cast to the type the caller wants.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends View> T findView(Activity activity, int id) {
		// The cast is unchecked: asking for a type the view does not have fails with
		// ClassCastException where the caller assigns the result, not here.
		return (T) activity.findViewById(id);
	}

	/**
	 * The view with the id under the given view, or null when there is no view.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends View> T findView(View view, int id) {
		return view == null ? null : (T) view.findViewById(id);
	}

	/**
	 * Sets the text (plain or styled); null shows nothing.
	 */
	public static void setText(TextView view, CharSequence text) {
		view.setText(text == null ? "" : text);
	}

	/**
	 * The text of the view without leading and trailing blanks.
	 */
	public static String getText(TextView view) {
		// A blank-only entry gives ""; only the returned copy is trimmed, and the view's own text
		// is left as it is.
		return view.getText().toString().trim();
	}

	/**
	 * Sets the text colour (a colour value, not a resource id).
	 */
	public static void setTextColor(TextView view, int color) {
		view.setTextColor(color);
	}

	/**
	 * Gives the card-relation label the look of its state, linked or a prompt to link.
	 */
	public static void setStyle(TextView view, RelationHints hint) {
		view.setTextColor(hint.getTextColor());
	}

	/**
	 * Gives the views one typeface, so the title texts look alike.
	 */
	public static void applyFont(Context context, TextView... views) {
		// One SANS_SERIF NORMAL typeface is made per call and shared by all the views; null
		// entries are skipped.
		Typeface typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
		for (TextView view : views) {
			if (view != null) {
				view.setTypeface(typeface);
			}
		}
	}

	/**
	 * Makes the views visible.
	 */
	public static void showViews(View... views) {
		setVisibility(View.VISIBLE, views);
	}

	/**
	 * Hides the views, taking no room (GONE).
	 */
	public static void hide(View... views) {
		setVisibility(View.GONE, views);
	}

	/**
	 * Hides the views, keeping their room (INVISIBLE).
	 */
	public static void setInvisible(View... views) {
		setVisibility(View.INVISIBLE, views);
	}

	/**
	 * Shared by the three public setters; an empty array changes nothing.
	 */
	private static void setVisibility(int visibility, View... views) {
		for (View view : views) {
			if (view != null) {
				view.setVisibility(visibility);
			}
		}
	}

	/**
	 * True when the view is VISIBLE.
	 */
	public static boolean isVisible(View view) {
		// INVISIBLE and GONE both give false; the visibility of the parents is not looked at.
		return view.getVisibility() == View.VISIBLE;
	}

	/**
	 * The visibility of the view: VISIBLE, INVISIBLE or GONE.
	 */
	public static int getVisibility(View view) {
		return view.getVisibility();
	}

	/**
	 * Replaces the compound drawable the view already shows, on the same side; on the left when it
	 * shows none.
	 */
	public static void setDrawable(TextView view, Drawable drawable) {
		// getCompoundDrawables is ordered left, top, right, bottom, and the loop takes the first
		// side that has one. Example: a view with a drawable only on top (index 1) gets the new
		// one on top; a view with none keeps side 0, left.
		Drawable[] drawables = view.getCompoundDrawables();
		int side = 0;
		for (int i = 0; i < drawables.length; i++) {
			if (drawables[i] != null) {
				side = i;
				break;
			}
		}
		// A fresh array, so every side but the chosen one is cleared, even when several sides had
		// a drawable; the new one is shown at its intrinsic size.
		Drawable[] updated = new Drawable[4];
		updated[side] = drawable;
		view.setCompoundDrawablesWithIntrinsicBounds(updated[0], updated[1], updated[2], updated[3]);
	}

	/**
	 * Shows the drawable left of the text.
	 */
	public static void setDrawableLeft(TextView view, Drawable drawable) {
		view.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
	}

	/**
	 * Shows the drawable above the text.
	 */
	public static void setDrawableTop(TextView view, Drawable drawable) {
		view.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
	}

	/**
	 * Shows the drawable right of the text.
	 */
	public static void setRightDrawable(TextView view, Drawable drawable) {
		view.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
	}

	/**
	 * The drawable (or colour) resource, read from the application.
	 */
	public static Drawable getDrawable(int resId) {
		// Goes through the application's resources, so the caller needs no Context.
		return ApplicationController.getInstance().getResources().getDrawable(resId);
	}

	/**
	 * Sets one click listener on all the views.
	 */
	public static void setOnClickListener(View.OnClickListener listener, View... views) {
		for (View view : views) {
			if (view != null) {
				view.setOnClickListener(listener);
			}
		}
	}

	/**
	 * Adds one text watcher to all the views.
	 */
	public static void addTextChangedListeners(TextWatcher watcher, TextView... views) {
		for (TextView view : views) {
			if (view != null) {
				view.addTextChangedListener(watcher);
			}
		}
	}

	/**
	 * Sets the view's top padding to the height of the status bar, so that its content starts
	 * below it.
	 */
	public static void adjustTopPadding(View view) {
		if (view == null) {
			return;
		}
		// The system dimension is looked up by name at run time; getIdentifier gives 0 when it
		// does not exist, and top is then 0.
		int id = view.getResources().getIdentifier("status_bar_height", "dimen", "android");
		int top = id > 0 ? view.getResources().getDimensionPixelSize(id) : 0;
		// The top padding is replaced, not added to, and the other three sides are kept, so
		// calling this twice gives the same padding.
		view.setPadding(view.getPaddingLeft(), top, view.getPaddingRight(), view.getPaddingBottom());
	}
}
