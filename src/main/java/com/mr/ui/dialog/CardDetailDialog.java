/*
 * Builds the card bind success dialog in code: a close mark at the top right, the title, a
 * message, the card number and a confirm button. The close mark and the button start out
 * dismissing the dialog, and the caller can replace either listener through the public fields.
 */
package com.mr.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;

/**
 * Card bind result dialog: a close mark, the title "绑定成功", a message (empty unless the caller
 * sets one), the card number and a "确定" button. The close mark and the button dismiss the
 * dialog unless the caller sets its own listeners.
 */
public class CardDetailDialog extends Dialog {

	public TextView closeView;
	public TextView messageText;
	public TextView cardNoText;
	public Button confirmButton;

	/**
	 * Uses the toast_dialog style.
	 */
	public CardDetailDialog(Context context) {
		this(context, R.style.toast_dialog);
	}

	public CardDetailDialog(Context context, int theme) {
		super(context, theme);
		LinearLayout panel = DialogViews.panel(context);
		closeView = DialogViews.text(context, "×", 22, DialogViews.HINT_COLOR);
		// The same 12 dp padding frames the close mark at its sides and the card number at its
		// sides and bottom.
		int padding = DialogViews.dp(context, 12);
		closeView.setPadding(padding, 0, padding, 0);
		closeView.setOnClickListener(DialogViews.dismisser(this));
		LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Gravity.RIGHT in the layout params places the close mark at the panel's right edge.
		closeParams.gravity = Gravity.RIGHT;
		panel.addView(closeView, closeParams);
		panel.addView(DialogViews.title(context, "绑定成功"));
		messageText = DialogViews.message(context, "");
		panel.addView(messageText);
		cardNoText = DialogViews.text(context, "", 18, DialogViews.TEXT_COLOR);
		cardNoText.setPadding(padding, 0, padding, padding);
		panel.addView(cardNoText);
		confirmButton = DialogViews.button(context, "确定");
		// A listener the caller sets later replaces this dismisser, so it must dismiss the dialog
		// itself if it needs to.
		confirmButton.setOnClickListener(DialogViews.dismisser(this));
		DialogViews.addButtons(panel, confirmButton);
		setContentView(panel);
	}
}
