/*
 * Shows a bottom sheet holding one full-width cancel button, which dismisses it. There is no
 * separator line, since addButtons is not used.
 */
package com.mr.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;

import com.syrilix.okpayment.android.R;

/**
 * Menu at the bottom of the gesture screens; its "取消" entry closes it.
 */
public class MenuDialog extends Dialog {

	public MenuDialog(Context context) {
		super(context, R.style.toast_dialog);
		LinearLayout panel = DialogViews.panel(context);
		Button cancel = DialogViews.button(context, "取消");
		cancel.setOnClickListener(DialogViews.dismisser(this));
		panel.addView(cancel);
		setContentView(panel);
		// Places the window at the screen bottom across its full width.
		DialogViews.bottomFullWidth(this);
	}
}
