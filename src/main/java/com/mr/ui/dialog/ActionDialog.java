/*
 * A plain Dialog with the theme given and no content of its own.
 */
package com.mr.ui.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Alert dialog field of the transfer amount screen; that screen only declares it.
 */
public class ActionDialog extends Dialog {

	public ActionDialog(Context context, int theme) {
		super(context, theme);
	}
}
