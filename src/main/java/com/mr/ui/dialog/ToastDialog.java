/*
 * Modal dialog that holds only a progress view with the text "处理中...". The theme comes from the
 * caller, and touches outside do not close it.
 */
package com.mr.ui.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * A "processing" progress dialog shown while a payment or record request runs.
 */
public class ToastDialog extends Dialog {

	public ToastDialog(Context context, int theme) {
		super(context, theme);
		setContentView(DialogViews.progress(context, "处理中..."));
		setCanceledOnTouchOutside(false);
	}
}
