/*
 * Checks the screen's resultDialog when it runs, so nothing happens if the dialog was never made
 * or has already been closed.
 */
package com.mr.ui.activity.receivingyards;

/**
 * Posted one second after PayMoneyActivity shows its pay result dialog: closes that dialog.
 */
class CloseRunnable implements Runnable {

	private final PayMoneyActivity activity;

	CloseRunnable(PayMoneyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.resultDialog != null && activity.resultDialog.isShowing()) {
			activity.resultDialog.dismiss();
		}
	}
}
