/*
 * Shows a spinner with a fixed loading label that a touch outside cannot close. The back key still
 * can, since cancelable keeps its default.
 */
package com.mr.ui.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * The "loading" progress dialog shown while a request runs (CommonBaseActivity's dialog).
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
		setContentView(DialogViews.progress(context, "加载中..."));
		setCanceledOnTouchOutside(false);
	}
}
