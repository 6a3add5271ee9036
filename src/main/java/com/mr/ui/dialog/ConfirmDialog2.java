/*
 * Builds a message dialog in code with a cancel and a confirm button, and reports which one was
 * pressed to a CallDialogListener. The listener constructor hands off to the theme constructor,
 * which builds the whole view tree and both click handlers. The listener field is filled in only
 * afterwards. That works because each handler reads the field when clicked, not when it is
 * created. Callers use the public views and the setters to change texts and colours after
 * construction.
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
 * Confirm dialog of the card-purchase screens: a message with "取消" (left, id rt_cancel) and
 * "确定" (right, id lt_enter). Each button dismisses the dialog and then tells the
 * CallDialogListener, if one was given.
 */
public class ConfirmDialog2 extends Dialog {

	/** Told which button the user pressed. */
	public interface CallDialogListener {
		void onConfirm();

		void onCancel();
	}

	public TextView messageText;
	public Button cancelButton;
	public Button ensureButton;
	/**
	 * Null when the dialog is built through the theme constructor; in that case both buttons only
	 * dismiss.
	 */
	private CallDialogListener listener;

	public ConfirmDialog2(Context context, CallDialogListener listener) {
		this(context, R.style.toast_dialog);
		this.listener = listener;
	}

	public ConfirmDialog2(Context context, int theme) {
		super(context, theme);
		LinearLayout panel = DialogViews.panel(context);
		messageText = DialogViews.message(context, "");
		panel.addView(messageText);
		cancelButton = DialogViews.button(context, "取消");
		cancelButton.setId(R.id.rt_cancel);
		// Grey text marks cancel as the secondary action; setCancelColor or setButtonTextColor
		// overrides it.
		cancelButton.setTextColor(DialogViews.HINT_COLOR);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismiss comes first, so the dialog is already closing when the listener runs.
				dismiss();
				if (listener != null) {
					listener.onCancel();
				}
			}
		});
		ensureButton = DialogViews.button(context, "确定");
		ensureButton.setId(R.id.lt_enter);
		ensureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					listener.onConfirm();
				}
			}
		});
		// The argument order fixes the row: cancel on the left, confirm on the right.
		DialogViews.addButtons(panel, cancelButton, ensureButton);
		setContentView(panel);
	}

	/** The message view, for callers that build styled text for it. */
	public TextView getContentView() {
		return messageText;
	}

	public void setMessage(CharSequence message) {
		messageText.setText(message);
	}

	public void setConfirmText(String text) {
		ensureButton.setText(text);
	}

	public void setCancelText(String text) {
		cancelButton.setText(text);
	}

	/** Colour value (not a resource id) of the confirm button text. */
	public void setConfirmColor(int color) {
		ensureButton.setTextColor(color);
	}

	/** Colour value (not a resource id) of the cancel button text. */
	public void setCancelColor(int color) {
		cancelButton.setTextColor(color);
	}

	/** Colour value (not a resource id) of both button texts. */
	public void setButtonTextColor(int color) {
		setConfirmColor(color);
		setCancelColor(color);
	}
}
