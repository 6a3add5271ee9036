/*
 * Builds one view tree that is used two ways. The theme constructor lays out a title, a message
 * line in its own container, a password grid, and a cancel/confirm row. The mode constructor runs
 * it first, then hides the grid, rewrites the texts, and gives confirm a listener that dismisses
 * and calls openComplementInfo. That method merges the host screen's extras with a fromFlg value
 * and starts the next screen.
 */
package com.mr.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mr.ui.activity.login.ComplementInfoActivity;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.view.pwd.GridPasswordView;
import com.mr.utils.misc.ActivityNavigator;

/**
 * Two-button dialog in two forms. With a mode it is the prompt shown when the wallet is not
 * ready: mode 0 (wallet not opened) and mode 1 (account not verified) lead to the "realname"
 * flow, mode 2 (no pay password) to the "setpaypwd" flow of ComplementInfoActivity. Without a
 * mode it asks for the pay password in passwordView; the caller sets the texts and listeners.
 */
public class PasswordDialog extends Dialog {

	public TextView titleView;
	public TextView messageView;
	/** The message line; callers hide it when the title says enough. */
	public View optionalView;
	public GridPasswordView passwordView;
	public Button cancelButton;
	public Button confirmButton;
	/**
	 * Keeps the context that was passed in. Dialog wraps a themed context around it, so getContext
	 * would not be the host activity that openComplementInfo checks.
	 */
	private final Context hostContext;

	/** Pay-password form. */
	public PasswordDialog(Context context, int theme) {
		super(context, theme);
		hostContext = context;
		LinearLayout panel = DialogViews.panel(context);
		titleView = DialogViews.title(context, "请输入支付密码");
		panel.addView(titleView);
		// The message sits in its own container so callers can hide it as a whole through
		// optionalView.
		LinearLayout optionalLayout = new LinearLayout(context);
		optionalLayout.setOrientation(LinearLayout.VERTICAL);
		messageView = DialogViews.message(context, "");
		optionalLayout.addView(messageView);
		optionalView = optionalLayout;
		panel.addView(optionalLayout);
		passwordView = new GridPasswordView(context, null);
		int margin = DialogViews.dp(context, 16);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				DialogViews.dp(context, 48));
		params.setMargins(margin, 0, margin, margin);
		panel.addView(passwordView, params);
		cancelButton = DialogViews.button(context, "取消");
		cancelButton.setOnClickListener(DialogViews.dismisser(this));
		confirmButton = DialogViews.button(context, "确定");
		DialogViews.addButtons(panel, cancelButton, confirmButton);
		setContentView(panel);
	}

	/** Prompt form: mode 0, 1 or 2 as described above. */
	public PasswordDialog(Context context, int theme, final int mode) {
		this(context, theme);
		passwordView.setVisibility(View.GONE);
		titleView.setText("提示");
		// Only 0 and 1 have their own texts; 2 and every other value fall to the pay-password
		// text.
		switch (mode) {
		case 0:
			messageView.setText("您还未开通钱包，开通后即可使用此功能。");
			confirmButton.setText("立即开通");
			break;
		case 1:
			messageView.setText("您的账户还未完成实名认证，请先完成认证。");
			confirmButton.setText("去认证");
			break;
		default:
			messageView.setText("为了您的账户安全，请先设置支付密码。");
			confirmButton.setText("立即设置");
			break;
		}
		// Gives confirm a listener, which the theme constructor left without one; cancel keeps its
		// plain dismiss.
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				openComplementInfo(mode);
			}
		});
	}

	/**
	 * Opens ComplementInfoActivity with the screen's extras. The "fromFlg" the screen stored just
	 * before showing the dialog wins; without one, mode 2 means "setpaypwd" and the others
	 * "realname".
	 */
	private void openComplementInfo(int mode) {
		Bundle bundle = new Bundle();
		// Copies the host's extras only when the host is a CommonBaseActivity with extras set;
		// otherwise the bundle starts empty.
		if (hostContext instanceof CommonBaseActivity && ((CommonBaseActivity) hostContext).extras != null) {
			bundle.putAll(((CommonBaseActivity) hostContext).extras);
		}
		// A null or empty stored flag is replaced. For example, mode 2 then gives setpaypwd and
		// mode 1 gives realname, while a stored realname survives even in mode 2.
		if (TextUtils.isEmpty(bundle.getString("fromFlg"))) {
			bundle.putString("fromFlg", mode == 2 ? "setpaypwd" : "realname");
		}
		ActivityNavigator.start(hostContext, ComplementInfoActivity.class, "", bundle);
	}
}
