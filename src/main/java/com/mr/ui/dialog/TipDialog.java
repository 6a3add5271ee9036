/*
 * Builds a single-button message dialog that reports the press to a ConfirmListener. The listener
 * constructor hands off to the theme constructor and sets the field afterwards. The click handler
 * reads the field when clicked, so the later assignment still takes effect. When the dialog is
 * built through the theme constructor alone, the button only dismisses.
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
 * One-button tip dialog: the button ("确定") dismisses the dialog and then tells the
 * ConfirmListener, if one was given.
 */
public class TipDialog extends Dialog {

	/** Told when the user presses the dialog's button. */
	public interface ConfirmListener {
		void onConfirm();
	}

	private TextView messageView;
	private Button button;
	private ConfirmListener listener;

	public TipDialog(Context context, ConfirmListener listener) {
		this(context, R.style.toast_dialog);
		this.listener = listener;
	}

	public TipDialog(Context context, int theme) {
		super(context, theme);
		LinearLayout panel = DialogViews.panel(context);
		messageView = DialogViews.message(context, "");
		panel.addView(messageView);
		button = DialogViews.button(context, "确定");
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismiss runs before the listener, so the dialog is already closing when
				// onConfirm is called.
				dismiss();
				if (listener != null) {
					listener.onConfirm();
				}
			}
		});
		DialogViews.addButtons(panel, button);
		setContentView(panel);
	}

	public void setMessage(String message) {
		messageView.setText(message);
	}

	public void setButtonText(String text) {
		button.setText(text);
	}

	/** Colour value (not a resource id) of the button text. */
	public void setButtonColor(int color) {
		button.setTextColor(color);
	}
}
