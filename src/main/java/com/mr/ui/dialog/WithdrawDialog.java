/*
 * Builds the close-account warning: a title, three label-value rows made by addRow and a
 * cancel/confirm button pair. The caller writes the two amounts and the transaction count into
 * drawBalanceView, sumHoldBalView and cntView. The caller also sets both button listeners, since
 * none are set here.
 */
package com.mr.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shown when an account cannot be closed because money is left: the withdrawable balance, the
 * frozen amount and the count of open transactions, with "取消" and "去提现" (the caller sets what
 * the buttons do).
 */
public class WithdrawDialog extends Dialog {

	public TextView drawBalanceView;
	public TextView sumHoldBalView;
	public TextView cntView;
	public Button cancelButton;
	public Button confirmButton;

	public WithdrawDialog(Context context, int theme) {
		super(context, theme);
		LinearLayout panel = DialogViews.panel(context);
		panel.addView(DialogViews.title(context, "您的账户还有余额，请先提现"));
		drawBalanceView = addRow(panel, "可提现金额(元)：");
		sumHoldBalView = addRow(panel, "冻结金额(元)：");
		cntView = addRow(panel, "未完成交易(笔)：");
		cancelButton = DialogViews.button(context, "取消");
		cancelButton.setTextColor(DialogViews.HINT_COLOR);
		confirmButton = DialogViews.button(context, "去提现");
		DialogViews.addButtons(panel, cancelButton, confirmButton);
		setContentView(panel);
	}

	/** Adds a "label value" row and returns its value view. */
	private static TextView addRow(LinearLayout panel, String label) {
		Context context = panel.getContext();
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		int padding = DialogViews.dp(context, 16);
		row.setPadding(padding, DialogViews.dp(context, 6), padding, DialogViews.dp(context, 6));
		TextView labelView = DialogViews.text(context, label, 15, DialogViews.HINT_COLOR);
		labelView.setGravity(Gravity.LEFT);
		// Zero width with weight 1 makes the label take all the space the value does not need,
		// which pushes the value to the right edge.
		row.addView(labelView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		// Starts empty; it is returned so the constructor can keep it as a public field for the
		// caller to fill.
		TextView valueView = DialogViews.text(context, "", 15, DialogViews.TEXT_COLOR);
		valueView.setGravity(Gravity.RIGHT);
		row.addView(valueView);
		panel.addView(row);
		return valueView;
	}
}
