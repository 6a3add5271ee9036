/*
 * Builds the update prompt in code as one vertical panel: title, left-aligned notes, a hidden
 * download area and a button bar; touches outside do not close it. The caller fills
 * tvRechargeResult and gives cardList its click handler. When the download starts, the caller can
 * hide the button bar, show hcardTransferLayout, feed updateProgress with percentages and write
 * status text to tvDescription. Only eleCrdCharge has a handler of its own, and that handler
 * dismisses the dialog.
 */
package com.mr.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * App update dialog. Field names are the ones the splash screen uses: tvRechargeResult holds
 * the update notes, cardList is "立即更新", eleCrdCharge is "以后再说" (dismisses; hidden for a
 * forced update), titleRight is the bar of these two buttons, hcardTransferLayout the download
 * area (hidden until the download starts) with its status line tvDescription and a progress bar.
 */
public class UpdateDialog extends Dialog {

	public TextView tvRechargeResult;
	public TextView tvDescription;
	public View hcardTransferLayout;
	public View titleRight;
	public Button cardList;
	public Button eleCrdCharge;
	/**
	 * Kept private, so updateProgress is the only way to move it; its maximum is 100.
	 */
	private ProgressBar progressBar;

	public UpdateDialog(Context context, int theme) {
		super(context, theme);
		LinearLayout panel = DialogViews.panel(context);
		panel.addView(DialogViews.title(context, "发现新版本"));
		tvRechargeResult = DialogViews.message(context, "");
		tvRechargeResult.setGravity(Gravity.LEFT);
		panel.addView(tvRechargeResult);

		LinearLayout downloadLayout = new LinearLayout(context);
		downloadLayout.setOrientation(LinearLayout.VERTICAL);
		int padding = DialogViews.dp(context, 16);
		downloadLayout.setPadding(padding, 0, padding, padding);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setMax(100);
		downloadLayout.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		tvDescription = DialogViews.text(context, "", 14, DialogViews.HINT_COLOR);
		downloadLayout.addView(tvDescription);
		// GONE rather than INVISIBLE, so the area takes no space until the caller makes it
		// visible.
		downloadLayout.setVisibility(View.GONE);
		hcardTransferLayout = downloadLayout;
		panel.addView(downloadLayout);

		eleCrdCharge = DialogViews.button(context, "以后再说");
		eleCrdCharge.setTextColor(DialogViews.HINT_COLOR);
		eleCrdCharge.setOnClickListener(DialogViews.dismisser(this));
		// No click listener is set here, so tapping it does nothing until the caller sets one.
		cardList = DialogViews.button(context, "立即更新");
		LinearLayout buttonBar = new LinearLayout(context);
		buttonBar.setOrientation(LinearLayout.VERTICAL);
		buttonBar.addView(DialogViews.line(context));
		buttonBar.addView(DialogViews.buttonRow(context, eleCrdCharge, cardList));
		titleRight = buttonBar;
		panel.addView(buttonBar);
		setContentView(panel);
		setCanceledOnTouchOutside(false);
	}

	/** Shows the download progress in percent (0-100). */
	public void updateProgress(int percent) {
		// ProgressBar clamps the value to 0..100, so 130 shows as full and -5 as empty.
		progressBar.setProgress(percent);
	}
}
