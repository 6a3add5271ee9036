/*
 * Builds a two-button confirm dialog in code around the shared panel. The constructor that takes a
 * doWork replaces the confirm button's default dismiss with a dismiss followed by the work. The
 * caller can set the message text through setMessage.
 */
package com.mr.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;

/**
 * Confirm dialog: a message with "取消" (left) and "确定" (right). Both dismiss the dialog unless
 * the caller sets its own listeners; with a doWork, "确定" also runs it.
 */
public class ConfirmDialog extends Dialog {

	/** Work done when the user confirms. */
	public interface doWork {
		void work();
	}

	public TextView messageView;
	public Button cancelButton;
	public Button confirmButton;

	public ConfirmDialog(Context context) {
		this(context, R.style.toast_dialog);
	}

	/**
	 * This delegates to the themed constructor first, so the buttons exist before the confirm
	 * listener is replaced.
	 */
	public ConfirmDialog(Context context, final doWork work) {
		this(context, R.style.toast_dialog);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the work runs. A null work only dismisses.
				dismiss();
				if (work != null) {
					work.work();
				}
			}
		});
	}

	public ConfirmDialog(Context context, int theme) {
		super(context, theme);
		LinearLayout panel = DialogViews.panel(context);
		messageView = DialogViews.message(context, "");
		panel.addView(messageView);
		cancelButton = DialogViews.button(context, "取消");
		// The grey hint color marks cancel as the lesser action next to confirm.
		cancelButton.setTextColor(DialogViews.HINT_COLOR);
		cancelButton.setOnClickListener(DialogViews.dismisser(this));
		confirmButton = DialogViews.button(context, "确定");
		confirmButton.setOnClickListener(DialogViews.dismisser(this));
		DialogViews.addButtons(panel, cancelButton, confirmButton);
		setContentView(panel);
	}

	/**
	 * This only changes the text; it does not show the dialog.
	 */
	public void setMessage(String message) {
		messageView.setText(message);
	}
}
