/*
 * Shows one picture as the whole dialog content. A tap anywhere on the picture dismisses the
 * dialog, and setImageResource swaps the picture.
 */
package com.mr.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;

/**
 * Help picture dialog (where to find an account or card number); a tap on the picture closes it.
 */
public class ImageDialog extends Dialog {

	private ImageView imageView;

	public ImageDialog(Context context, int theme) {
		super(context, theme);
		imageView = new ImageView(context);
		// Lets the view resize to the picture's aspect ratio instead of keeping empty bands.
		imageView.setAdjustViewBounds(true);
		imageView.setOnClickListener(DialogViews.dismisser(this));
		setContentView(imageView);
	}

	public void setImageResource(int resId) {
		imageView.setImageResource(resId);
	}
}
