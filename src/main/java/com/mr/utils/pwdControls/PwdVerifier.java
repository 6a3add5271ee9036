package com.mr.utils.pwdControls;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.dalrelia.DalreLiaEdit;

import com.mr.app.callback.PayPasswordCallback;
import com.mr.utils.misc.ToastUtils;

/**
 * Reads the password of DalreLia secure fields in the form the server checks (the field's
 * ciphertext) and hands it to the screen's PayPasswordCallback. The callback comes on the main
 * thread after verify has returned, as the answer of an encryptor does, so a screen may still show
 * its loading dialog after calling verify. An empty field gives no callback: the loading dialog is
 * closed and the user is asked for the password.
 */
public class PwdVerifier {

	private final PayPasswordCallback callback;
	private final Context context;
	/** Names the calling screen in the log. */
	private final String tag;
	private final Dialog loadingDialog;

	public PwdVerifier(PayPasswordCallback callback, Context context, String tag,
			Dialog loadingDialog) {
		this.callback = callback;
		this.context = context;
		this.tag = tag;
		this.loadingDialog = loadingDialog;
	}

	/** One field: the callback gets its ciphertext, then "" twice. */
	public void verify(DalreLiaEdit edit) {
		deliver(edit);
	}

	/** Two fields: the callback gets their ciphertexts in the order given, then "". */
	public void verify(DalreLiaEdit first, DalreLiaEdit second) {
		deliver(first, second);
	}

	private void deliver(DalreLiaEdit... edits) {
		final String[] values = { "", "", "" };
		for (int i = 0; i < edits.length; i++) {
			if (edits[i] == null || edits[i].getLength() == 0) {
				Log.w(tag, "password field " + (i + 1) + " is empty");
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				ToastUtils.show(context, "请输入密码");
				return;
			}
			// Read now: callers may clear the fields before the callback runs.
			values[i] = edits[i].getRSAAESCiphertext();
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onPasswordConfirmed(values[0], values[1], values[2]);
			}
		});
	}
}
